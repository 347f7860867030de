/*
 * Calls the stored procedure backoffice2Pkg.readcustomer for a bank, user, customer and status,
 * and places the rows of the returned cursor in the outgoing pool. realExecute logs a trace line
 * and delegates to readCustomer. That method checks four input attributes, puts "-99" in place of
 * an empty uid, customer id or status, quotes each value with toSQLLiteral and passes them with a
 * cursor reference. The outgoing pool is reset before the fetch, so the emptiness test afterwards
 * sees only fetched rows. The cursor is destroyed both when the procedure fails and after the
 * fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadCustomer extends ACLSQLBase
{

    /**
     * Base name handed to createSQLCursorAlias; the resulting alias names both the BSQLCursor and
     * the ':'-prefixed procedure argument.
     */
    private static final String TRANSFER_CURSOR= "transfercursor";

   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
           throws TwisterApplicationException
   {
       BAnything out= null;
	   
	   // init
	   logTrace("ACLBOReadCustomer: execute starting", "Debug", 3);
	   
	   // call method
	   out= readCustomer(inPool, outPool);

	   return out;
   }

    /**
     * Quotes value as an SQL string literal by wrapping it in single quotes and doubling each
     * inner quote, so ab'c becomes 'ab''c'. A null value becomes 'null' through String.valueOf.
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
    * Method readCustomer returns the customer data for a given bank,
    * user, customer and status requested by the parameters.
    * 
    * @param inPool  incoming pool
    * @param outPool outgoing pool
    * @return          null on success, an error code if the cursor is empty
    */
    private BAnything readCustomer(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ResultPool;
        BAnythingPool ParamPool;
        
        String bank= null;
        String uid= null;
        String customerid= null;
        String status= null;
        String cursor= null;
        
        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        // For uid, customerid and status an empty string is replaced with "-99", so each reaches
        // the procedure as '-99'. bank has no such default, and an empty bank is sent as ''.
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
        
        // The result pool is passed to procedure but never read afterwards; the data comes back
        // through the cursor instead.
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        String banktemp= toSQLLiteral(bank);
        String uidtemp= toSQLLiteral(uid);
        cursor= createSQLCursorAlias(TRANSFER_CURSOR);
        sqlCursor= createSQLCursor(cursor);
        // Arguments go under the shared key arg in the sequence bank, uid, customer id, status,
        // cursor reference.
        ParamPool.add("arg", banktemp);
        ParamPool.add("arg", uidtemp);
        ParamPool.add("arg", toSQLLiteral(customerid));
        ParamPool.add("arg", toSQLLiteral(status));
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        
        try{
            procedure("backoffice2Pkg.readcustomer", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException taEx)
        {
            // Destroying the cursor before rethrowing keeps a failed procedure call from leaving
            // it allocated, and the caller still receives the original exception.
            destroySQLCursor(sqlCursor);
            throw taEx;
        }

        // get result set into outpool
        outPool.reset();
        try{
        // Because outPool was reset just above, anything the caller put in it is gone and only the
        // fetched attributes remain. The finally block destroys the cursor even if the fetch
        // throws.
        sqlCursor.fetch(outPool);

        }
        finally
        {
        // clean up
        destroySQLCursor(sqlCursor);
        }

        //checking whether cursor is empty 
        if(outPool.numberOfAttributes() == 0)
        {
            // An empty pool after the fetch means the cursor yielded nothing. fillBOut is given
            // NOTOK and CURSOR EMPTY, and the RC_ACL_CURSOR_EMPTY code is returned.
            fillBOut("NOTOK","CURSOR EMPTY", outPool);
            out= new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        // On the found path out was never assigned, so null goes back to realExecute and from
        // there to its caller.
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    } 
}
