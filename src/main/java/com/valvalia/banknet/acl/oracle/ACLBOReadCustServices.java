/*
 * Calls the stored procedure backOffice2Pkg.readCustomerServices for a bank, user, customer and
 * status, then copies the rows of the cursor it fills into the outgoing pool. realExecute hands
 * both pools to readCustomerServices. That method checks four input attributes, quotes each value
 * with toSQLLiteral, opens a named cursor and passes its reference as the last procedure argument.
 * The cursor is destroyed both when the procedure call fails and after the fetch, and the
 * attribute count of outPool decides the outcome.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadCustServices extends ACLSQLBase {

    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool) 
                    throws TwisterApplicationException
    {
        BAnything out = null;
        
        // realExecute adds no logging or wrapping of its own and returns exactly what
        // readCustomerServices returns.
        out= readCustomerServices(inPool, outPool);
        
		return out;
		
    }


    /**
     * Builds an SQL string literal by surrounding the text with single quotes and doubling each
     * inner quote, so O'Neil becomes 'O''Neil'. An empty string gives '' and, because
     * String.valueOf is used, a null value gives 'null'.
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
     * Method readCustomerServices returns information about services of a
     * customer
     * 
     * @param inPool  incoming pool
     * @param outPool outgoing pool
     * @return null on success, an error code if the cursor is empty
     */
    private BAnything readCustomerServices(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        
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

        // Each key is tested with existsAttribute first; when it is absent,
        // throwMissingAttributeException is called with that key name.
        if(inPool.existsAttribute("uid"))
            uid= inPool.getString("uid");
        else
            throwMissingAttributeException("uid");

        if(inPool.existsAttribute("customerid"))
            customerid= inPool.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        // Only status gets a default here: an empty value is replaced by "-99", so the procedure
        // receives '-99' rather than ''.
        if(inPool.existsAttribute("status")){
            status= inPool.getString("status");
            if(status.length() == 0)
                status= "-99";
        }
        else
            throwMissingAttributeException("status");

        ParamPool= new BAnythingPool();
        ResultPool= new BAnythingPool();
        String banktemp= toSQLLiteral(bank);
        String uidtemp= toSQLLiteral(uid);
        // The alias from createSQLCursorAlias names the BSQLCursor and, prefixed with ':', also
        // forms the last procedure argument, so both refer to the same cursor.
        cursor= createSQLCursorAlias("custservcursor");
        sqlCursor= createSQLCursor(cursor);
        // All five values go under the one key arg, in the sequence bank, uid, customer id,
        // status, cursor reference.
        ParamPool.add("arg", banktemp);
        ParamPool.add("arg", uidtemp);
        ParamPool.add("arg", toSQLLiteral(customerid));
        ParamPool.add("arg", toSQLLiteral(status));
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        
        try{
            procedure("backOffice2Pkg.readCustomerServices", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException taEx)
        {
            // Destroying the cursor here keeps a failed procedure call from leaving it allocated;
            // the original exception is then rethrown unchanged.
            destroySQLCursor(sqlCursor);
            throw taEx;
        }

        // get result set into outpool
        try{
        // The fetch sits in try/finally so destroySQLCursor runs whether the fetch completes or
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
            // The emptiness test counts every attribute in outPool, which is not reset here, so
            // anything the caller already put there counts along with the fetched rows.
            fillBOut("EMPTY","Cursor is empty", outPool);
            // Only this path returns a value; on the found path below out is never assigned and
            // stays null.
            out = new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    }
    
}
