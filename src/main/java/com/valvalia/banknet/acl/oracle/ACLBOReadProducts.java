/*
 * Calls the stored procedure backOffice2Pkg.readCustProducts2 for a bank, user, customer and
 * status, and fetches the cursor it fills into the outgoing pool. realExecute logs a trace line
 * and delegates to readCustProducts. That method checks bank, uid, customerid and status, puts
 * "-99" in place of an empty uid or status, and quotes the values with toSQLLiteral. Building the
 * argument list, calling the procedure and fetching share one try block whose finally destroys the
 * cursor, so a failure at any of those steps still releases it.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadProducts extends ACLSQLBase
{

   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
           throws TwisterApplicationException
   {
       BAnything out= null;

	   // init
	   logTrace("ACLBOReadProducts: execute starting", "Debug", 3);

	   // call method
       out= readCustProducts(inPool, outPool);

	   // finish
       return out;
    }

    /**
     * Wraps the text in single quotes, doubling each inner quote, so a'b gives 'a''b' and null
     * gives 'null'.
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
     * Method readCustProducts returns all products of a customer
     * 
     * @param inPool incoming pool
     * @param outPool outgoing pool
     * @return null on success, an error code if the cursor is empty
     */
    private BAnything readCustProducts (BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BAnythingPool   ParamPool;
        BAnythingPool   ResultPool;
        BSQLCursor sqlCursor;
        String bank= null;
        String uid= null;
        String customerid= null;
        String status= null;
        String bankTemp;
        String uidTemp;
        String cursor;
        
        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        // Empty uid and status become "-99". customerid has no default and is sent as '' when
        // empty.
        if(inPool.existsAttribute("uid")){
            uid= inPool.getString("uid");
            if(uid.length() == 0)
                uid= "-99";
        }
        else
            throwMissingAttributeException("uid");

        if(inPool.existsAttribute("customerid"))
            customerid= inPool.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        if(inPool.existsAttribute("status")){
            status= inPool.getString("status");
            if(status.length() == 0)
                status= "-99";
        }
        else
            throwMissingAttributeException("status");
        
        ParamPool= new BAnythingPool();
        ResultPool= new BAnythingPool();
        
        bankTemp= toSQLLiteral(bank);
        uidTemp= toSQLLiteral(uid);
        // The alias built from custprod names the cursor object and, prefixed with ':', forms the
        // last procedure argument.
        cursor= createSQLCursorAlias("custprod");
        
        // The cursor is created before the try, so the finally block below only ever runs for a
        // cursor that exists.
        sqlCursor= createSQLCursor(cursor);
        // There is no separate catch around the procedure call. The single finally covers a failed
        // call and a failed fetch alike, and the exception propagates unchanged.
        try {
        // Argument sequence under key arg: bank, customer id, uid, status, cursor reference.
        ParamPool.add("arg", bankTemp);
        ParamPool.add("arg", toSQLLiteral(customerid));
        ParamPool.add("arg", uidTemp);
        ParamPool.add("arg", toSQLLiteral(status));
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        procedure("backOffice2Pkg.readCustProducts2", ParamPool, ResultPool);
        
        // get result set into outpool 
        sqlCursor.fetch(outPool);
        
        } finally {
            // clean up
            destroySQLCursor(sqlCursor);
        }
        
        //Checking whether cursor is empty
        if(outPool.numberOfAttributes() == 0)
        {
            // The emptiness test counts every attribute in outPool, which is not reset first. With
            // none, fillBOut gets NOTOK and Cursor is empty, and the RC_ACL_CURSOR_EMPTY code is
            // returned.
            fillBOut( "NOTOK", "Cursor is empty",outPool);
            out = new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        // Found path: fillBOut gets OK and Cursor found, and out, still null, is returned.
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    } 
}
