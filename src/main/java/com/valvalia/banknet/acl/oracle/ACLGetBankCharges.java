package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetBankCharges This Class uses the cursorPkg.getBankCharges cursor to
 * return the bank charges of a bank.
 * 
 * @param arg1 :bank or bankid
 *  
 */
public class ACLGetBankCharges extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * 
     * @param in BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetBankCharges: execute starting", "Debug", 3);
        return getBankCharges(in, out);
    }

    private BAnything getBankCharges(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        BAnything result = null;
        String bank = null;
        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        BAnythingPool procParams = new BAnythingPool();
        BAnythingPool outPool = new BAnythingPool();
        
        bank = quoteLiteral(bank);

        // Creates a cursor. The name of the cursor is value of cursorAlias.
        String cursorAlias = createSQLCursorAlias("bankchargescursor");
        
        logTrace("Cursor alias is: " + cursorAlias, "Debug", 8);
        BSQLCursor cursor = createSQLCursor(cursorAlias);
        
        // add attributes to procParams
        procParams.add("arg", bank);
        procParams.add("arg", ":" + cursorAlias);

       logTrace("####Before cursorPkg.productsFromOracle", "Debug", 9);
        // CALL PROCEDURE
        try {

            procedure("cursorPkg.getBankCharges", procParams, outPool);
         } catch (TwisterApplicationException e) {
        logTrace("Procedure failed" , "Debug", 9);
           destroySQLCursor(cursor);
           throw e;
        }

        //Fetches the data from the cursor into the output pool.
        logTrace("#######Fetching data from cursor" , "Debug", 9);
        try {
        cursor.fetch(out);
    
        
        } finally {
       // Destroys the cursor.
        logTrace("Destroying cursor" , "Debug", 9);
        destroySQLCursor(cursor);
        }


        // check

        if (out.numberOfAttributes() == 0)
           result = new BAnything(RC_ACL_CURSOR_EMPTY);
        else
           fillBOut("OK", "Cursor found", out);

        return result;
    }

    /**
     * Returns the value as a quoted SQL string literal.
     */
    private static String quoteLiteral(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append('\'').toString();
    }
}
