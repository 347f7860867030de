/*
 * Calls the stored procedure backofficePkg.readnewcustomer with a bank, user, customer, status,
 * product reference, name, wise flag and a date range, and fetches the cursor it fills into the
 * outgoing pool. realExecute logs a trace line and delegates to readBONewCustomerDetail. That
 * method checks nine input attributes, puts defaults in place of an empty uid, customer id, status
 * or product reference, and passes both dates through DateFormatter.transformDateString. It then
 * quotes every value with toSQLLiteral and sends them with a ':'-prefixed cursor alias. The cursor
 * is destroyed both on procedure failure and after the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadNewCustDetail extends ACLSQLBase
{

   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
           throws TwisterApplicationException
   {
       BAnything   out= null;
	   
	   // init
	   logTrace("ACLBOReadCustomerDetail: execute starting", "Debug", 3);
	   
	   // call method
	   out= readBONewCustomerDetail(inPool, outPool);
	   
	   return out;
   }
   
    /**
     * Surrounds the text with single quotes and doubles each inner quote, so a'b becomes 'a''b'. A
     * null value becomes 'null' through String.valueOf.
     */
    private static String toSQLLiteral(String value)
    {
        String text= String.valueOf(value);
        StringBuffer literal= new StringBuffer("'");
        for(int i= 0; i < text.length(); i++)
        {
            char c= text.charAt(i);
            if(c == '\'')
                literal.append('\'');
            literal.append(c);
        }
        return literal.append('\'').toString();
    }

    /**
     * Method readBONewCustomerDetail returns the new customers for a given bank,
     * customer and a given time span requested by the parameters.
     * 
     * @param inPool incoming pool
     * @param outPool outgoing pool
     * @return null on success, an error code if the cursor is empty
     */
    private BAnything readBONewCustomerDetail(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor 		sqlCursor;
        BAnythingPool   ParamPool;
        BAnythingPool   ResultPool;
        
        String bank= null;
        String uid= null;
        String customerid= null;
        String status= null;
        String prodrefid= null;
        String name= null;
        String fromdate= null;
        String todate= null;
        String wiseflag= null;
        
        // These are the source and target patterns for the date conversion. Input dates come day,
        // month, four-digit year and are handed on as year, month, day, so eight characters shaped
        // DDMMYYYY become YYYYMMDD.
        String formatDateF = "ddMMyyyy";
        String formatDateT = "yyyyMMdd";
        
        String cursor;
        String banktemp;
        String uidtemp;
        String prodRefIdTemp;
        String nameTemp;
        String wiseFlagTemp;
        String fromDateTemp;
        String toDateTemp;
        
        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        // Empty uid, customerid and status are each replaced by "-99" before quoting, so the
        // procedure receives '-99' for them.
        if(inPool.existsAttribute("uid")){
            uid= inPool.getString("uid");
            if(uid.length() == 0)
                uid= "-99";
        }
        else
            throwMissingAttributeException("uid");

        if(inPool.existsAttribute("customerid")){
            customerid= inPool.getString("customerid");
            if(customerid.length() == 0)
                customerid= "-99";
        }
        else
            throwMissingAttributeException("customerid");

        if(inPool.existsAttribute("status")){
            status= inPool.getString("status");
            if(status.length() == 0)
                status= "-99";
        }
        else
            throwMissingAttributeException("status");

        // An empty prodrefid is replaced with "%" rather than "-99", so the procedure receives
        // '%'.
        if(inPool.existsAttribute("prodrefid")){
            prodrefid= inPool.getString("prodrefid");
            if(prodrefid.length() == 0)
                prodrefid= "%";
        }
        else
            throwMissingAttributeException("prodrefid");

        // name and wiseflag are required but get no default, so an empty value is sent as ''.
        if(inPool.existsAttribute("name"))
            name= inPool.getString("name");
        else
            throwMissingAttributeException("name");

        if(inPool.existsAttribute("fromdate"))
            fromdate= inPool.getString("fromdate");
        else
            throwMissingAttributeException("fromdate");
 
        // The conversion runs right after fromdate is read and before todate is checked, so
        // fromdate is already in the target pattern when it is quoted below.
        fromdate= DateFormatter.transformDateString(fromdate, formatDateF, formatDateT);

        if(inPool.existsAttribute("todate"))
            todate= inPool.getString("todate");
        else
            throwMissingAttributeException("todate");
 
        // todate gets the same pattern conversion; the converted strings, not the caller's
        // originals, reach the procedure.
        todate= DateFormatter.transformDateString(todate, formatDateF, formatDateT);

        if(inPool.existsAttribute("wiseflag"))
            wiseflag= inPool.getString("wiseflag");
        else
            throwMissingAttributeException("wiseflag");
     
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        // Every value is quoted before the cursor is created. A quote inside name, for example
        // D'Ar, is doubled to 'D''Ar'.
        uidtemp= toSQLLiteral(uid);
        banktemp= toSQLLiteral(bank);
        prodRefIdTemp= toSQLLiteral(prodrefid);
        nameTemp= toSQLLiteral(name);
        wiseFlagTemp= toSQLLiteral(wiseflag);
        fromDateTemp = toSQLLiteral(fromdate);
        toDateTemp = toSQLLiteral(todate);
        // The alias built from detailcursor names the cursor object and, prefixed with ':', forms
        // the tenth argument.
        cursor= createSQLCursorAlias("detailcursor");
        sqlCursor= createSQLCursor(cursor);

        // Ten arguments are added under key arg in this sequence: bank, customer id, uid, status,
        // product reference, name, wise flag, from date, to date, cursor reference. Customer id
        // comes before uid here, the reverse of ACLBOReadCustomer.
        ParamPool.add("arg", banktemp);       
        ParamPool.add("arg", toSQLLiteral(customerid));
        ParamPool.add("arg", uidtemp);
        ParamPool.add("arg", toSQLLiteral(status));
        ParamPool.add("arg", prodRefIdTemp);
        ParamPool.add("arg", nameTemp);
        ParamPool.add("arg", wiseFlagTemp);
        ParamPool.add("arg", fromDateTemp);
        ParamPool.add("arg", toDateTemp);
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        try{
            procedure("backofficePkg.readnewcustomer", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException taEx){
            // Destroying the cursor before rethrowing keeps a failed procedure call from leaving
            // it allocated.
            destroySQLCursor(sqlCursor);
            throw taEx;
        }

        // get result set into outpool
        try{
        // The finally block releases the cursor whether or not the fetch throws. outPool is not
        // reset first, so attributes it already held stay in it.
        sqlCursor.fetch(outPool);

        }
        finally{
        // clean up
        destroySQLCursor(sqlCursor);
        }

        //checking whether cursor is empty 
        if(outPool.numberOfAttributes() == 0)
        {
            // No attributes after the fetch: fillBOut receives result and EMPTY, and the
            // RC_ACL_CURSOR_EMPTY code is returned to realExecute.
            fillBOut( "result", "EMPTY", outPool);
            out = new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }
        
        // Found path: fillBOut gets OK and Cursor found, and out, never assigned, is returned as
        // null.
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    } 
}
