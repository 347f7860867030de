/*
 * Calls the stored procedure backofficePkg.readinactivecustomer with a bank, a user and a number
 * of days, and fetches the cursor it fills into the outgoing pool. realExecute logs a trace line
 * and hands both pools to readInactBOCustomerDetail. That method reads bank, days and uid, quotes
 * them with toSQLLiteral and adds a cursor reference as the last argument. The cursor is destroyed
 * on procedure failure and, through try/finally, after the fetch. The attribute count of outPool
 * then selects the empty or found outcome.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadInactCustDetail extends ACLSQLBase
{

   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
           throws TwisterApplicationException
   {
       BAnything 	   out= null;

	   // init
	   logTrace("ACLBOReadInactCustomerDetail: execute starting", "Debug", 3);

	   // call method
	   out= readInactBOCustomerDetail(inPool, outPool);

	   return out;
   }
   
    /**
     * Wraps the text in single quotes and doubles every quote inside it. An empty input gives '',
     * a'b gives 'a''b', and null gives 'null'.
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
     * Method readInactBOCustomerDetail returns the inactive customers for a given
     * bank and user and a number of days requested by the parameters.
     * 
     * @param inPool incoming pool
     * @param outPool outgoing pool
     * @return null on success, an error code if the cursor is empty
     */
    private BAnything readInactBOCustomerDetail(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor 		sqlCursor;
        BAnythingPool   ParamPool;
        BAnythingPool   ResultPool;
        
        String              bank= null;
        String              uid= null;
        String              days= null;
        
        String              banktemp;
        String              uidtemp;
        String              cursor;
        
        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        // days is passed on only as a quoted string, so 30 becomes '30'; no numeric conversion
        // happens in this class.
        if(inPool.existsAttribute("days"))
            days= inPool.getString("days");
        else
            throwMissingAttributeException("days");

        // An empty uid becomes "-99"; bank and days get no such default and are quoted as they
        // arrive.
        if(inPool.existsAttribute("uid")){
            uid= inPool.getString("uid");
            if(uid.length() == 0)
                uid= "-99";
        }
        else
            throwMissingAttributeException("uid");
        
        // ResultPool is handed to procedure but not read afterwards; the rows come back through
        // the cursor.
        ParamPool= new BAnythingPool();
        ResultPool= new BAnythingPool();
        
        // The alias built from detailcursor names the cursor object and, prefixed with ':', also
        // forms the fourth procedure argument.
        cursor= createSQLCursorAlias("detailcursor");
        sqlCursor= createSQLCursor(cursor);

        banktemp= toSQLLiteral(bank);
        uidtemp= toSQLLiteral(uid);
        // Argument sequence under key arg: bank, uid, days, cursor reference.
        ParamPool.add("arg", banktemp);
        ParamPool.add("arg", uidtemp);
        ParamPool.add("arg", toSQLLiteral(days));
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        
        try{
            procedure("backofficePkg.readinactivecustomer", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException taEx){
            // The cursor is destroyed before the procedure's exception is rethrown, so a failed
            // call does not leave it allocated.
            destroySQLCursor(sqlCursor);
            throw taEx;
        }

        // get result set into outpool
        try{
        // try/finally makes destroySQLCursor run whether the fetch succeeds or throws.
        sqlCursor.fetch(outPool);

        }
        finally{
        // clean up
        destroySQLCursor(sqlCursor);
        }

        //checking whether cursor is empty 
        if(outPool.numberOfAttributes() == 0)
        {
            // With no attributes after the fetch, fillBOut receives result and EMPTY, and the
            // RC_ACL_CURSOR_EMPTY code is returned instead of null.
            fillBOut( "result", "EMPTY", outPool);
            out = new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }
        
        // Found path: fillBOut gets OK and Cursor found, and the unassigned out, null, is
        // returned.
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    } 
}
