package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetDailyLimit This Class uses the cursorpkg.getDailyLimit cursor to check
 * the daily limits.
 * 
 * @param arg4 :
 *            refid (defaults to '%' if not given)
 */
public class ACLGetDailyLimit extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * @param in BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetDailyLimit: realExecute starting", "Debug", 3);
        return getDailyLimit(in, out);
    }

    private BAnything getDailyLimit(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        String bank = null;
        String customerId = null;
        String type = null;
        String refId = null;
        BSQLCursor cursor = null;
        BAnything result = null;

        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");
            
        if (in.existsAttribute("customerid"))
            customerId = in.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        if (in.existsAttribute("type"))
            type = in.getString("type");
        else
            throwMissingAttributeException("type");

        if (in.existsAttribute("refid"))
            refId = in.getString("refid");
        else
           refId = "%";

        BAnythingPool procParams = new BAnythingPool();

        String cursorAlias = createSQLCursorAlias("getdailylimitcursor");
        cursor = createSQLCursor(cursorAlias);
        try {

        bank = quoteLiteral(bank);
        refId = quoteLiteral(refId);

        // add attributes to procParams
        procParams.set("arg", 1, bank);
        procParams.set("arg", 2, customerId.trim().length() == 0 ? customerId : quoteLiteral(customerId));
        procParams.set("arg", 3, quoteLiteral(type));
        procParams.set("arg", 4, refId);
        procParams.set("arg", 5, ":" + cursorAlias);

        // CALL PROCEDURE
        procedure("cursorpkg.getDailyLimit", procParams, out);

        // Fetches the data from the cursor into the output pool.
        logTrace("Fetching data from cursor", "Debug", 9);
        cursor.fetch(out);

        } finally {
        // Destroys the cursor.
        logTrace("Destroying cursor", "Debug", 9);
        destroySQLCursor(cursor);
        }

        // check
        if (out.numberOfAttributes() == 0){
           fillBOut("NOTOK", "Cursor is empty", out);
           result = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            // fill bAnything object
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
