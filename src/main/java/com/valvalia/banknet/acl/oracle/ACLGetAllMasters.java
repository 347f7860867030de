package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetAllMasters 
 *  Returns all Masters belonging to a certain uid and bank
 * 
 * input parameters: arg1 - bankid or bank name arg2 - uid (login) 
 */
public class ACLGetAllMasters extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * 
     * @param in  BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetAllMasters: execute starting", "Debug", 3);
        
        return readGetAllMasters(in, out);
    }

    /**
     *
     * @param in  BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    private BAnything readGetAllMasters(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        
        BAnything result = null;
        String uid = null;
        String bank = null;

        // check if atributte is in incoming pool
        // if exists get it and save in local var
        if (in.existsAttribute("uid")) {
            uid = in.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (in.existsAttribute("bank")) {
            bank = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        BAnythingPool procParams;
        procParams = new BAnythingPool();

        BAnythingPool outPool = new BAnythingPool();
        
        
        String cursorAlias = createSQLCursorAlias("bankscursor");
        
        logTrace("Cursor alias is: " + cursorAlias, "Debug", 8);
        /*
         * Creates a cursor. The name of the cursor is value of cursorAlias.
         */
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        // add attributes to procParams
        procParams.add("arg", quoteLiteral(bank));
        procParams.add("arg", quoteLiteral(uid));
        procParams.add("arg", ":" + cursorAlias);

        // CALL PROCEDURE
        try {
            procedure("cursorpkg.getUniqueCustomer", procParams, outPool);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(cursor);
            throw e;
        }

        /*
         * Fetches the data from the cursor into the output pool.
         */
        try {
            out.reset();
            cursor.fetch(out);
        } finally {
            /*
             * Destroys the cursor.
             */
            destroySQLCursor(cursor);
        }

        // check
        if (out.numberOfAttributes() == 0) {
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", out);
        }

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
