package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetDualSig
 * 
 * Reads the dual signature users and the dual signature data of a
 * customer product from two cursors into the output pool.
 */

public class ACLGetDualSig extends ACLSQLBase {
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
        logTrace("ACLGetDualSig : execute starting", "Debug", 3);
        return getDualSig(in, out);
    }

    private BAnything getDualSig(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        String uid = null;
        String bank = null;
        String prodRefId = null;

        // Verify the incoming Attributes
        if (in.existsAttribute("uid"))
            uid = in.getString("uid");
        else
            throwMissingAttributeException("uid");

        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (in.existsAttribute("prodrefid"))
            prodRefId = in.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");

        BAnythingPool procParams = new BAnythingPool();
        BAnythingPool outPool = new BAnythingPool();
        uid = quoteLiteral(uid);
        bank = quoteLiteral(bank);
        prodRefId = quoteLiteral(prodRefId);

        BSQLCursor cursor;
        // Create the first cursor
        String cursorAlias = createSQLCursorAlias(("dualsigcursor"));
        cursor = createSQLCursor(cursorAlias);
        // add attributes to procParams
        procParams.add("arg", bank);
        procParams.add("arg", uid);
        procParams.add("arg", prodRefId);
        procParams.add("arg", ":" + cursorAlias);

        // CALL procedure.
        try {
            procedure("cursorpkg.getDualSigUsers", procParams, outPool);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(cursor);
            throw e;
        }
        out.reset();
        // Fetches the data from the cursor into the output pool.
        try {
        cursor.fetch(outPool);
        out.appendFrom(outPool);

        } finally {
        // Destroy the actual cursor
        destroySQLCursor(cursor);
        }

        // create second cursor

        // Create an Cursor
        // add Attributes to procParams
        cursorAlias = createSQLCursorAlias("dualsigcursor");
        cursor = createSQLCursor(cursorAlias);

        procParams.reset();
        procParams.add("arg", bank);
        procParams.add("arg", uid);
        procParams.add("arg", prodRefId);
        procParams.add("arg", ":" + cursorAlias);

        outPool.reset();
        try {
            logTrace("fecthing second cursor", "Debug", 3);
            procedure("cursorpkg.getDualSig", procParams, outPool);
            logTrace("got second cursor", "Debug", 3);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(cursor);
            throw e;
        }
        // Fetches the data from the cursor into the output pool.
        try {
        cursor.fetch(outPool);
        out.appendFrom(outPool);
        } finally {
        // Destroys the cursor.
        destroySQLCursor(cursor);
        }

        if (out.numberOfAttributes() == 0)
            return new BAnything(RC_ACL_CURSOR_EMPTY);

        fillBOut("OK", "Cursor found", out);

        return null;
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
