/*
 * Runs backofficePkg.failedLogin for one bank and user and fetches the rows of the SQL cursor it
 * fills into out. failedLogin reads bank and uid, creates the cursor, and calls the procedure with
 * the quoted values and the colon-prefixed cursor name. It then clears out and fetches. The cursor
 * is destroyed by the catch if the call throws TwisterApplicationException, and by the finally
 * around the fetch otherwise. Empty output gives result cursorempty and RC_ACL_CURSOR_EMPTY, while
 * non-empty output goes through fillBOut with OK and returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOFailedLogin extends ACLSQLBase {

    private static final String TRANSFER_CURSOR = "transfercursor";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBOFailedLogin: execute starting", "Debug",
            3);

        return (failedLogin(in, out));
    }

    private BAnything failedLogin(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        BAnything error_return = null;
        String bank = null;
        String uid = null;

        // Get all fields from the inputdata
        if (in.existsAttribute("bank")) {
            bank = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        // No separator is added, so bank ABC is logged as bankABC.
        logTrace(new StringBuffer("bank").append(bank).toString(),
            "Debug", 3);

        if (in.existsAttribute("uid")) {
            uid = in.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        // Create the reply pool and the input pool to the procedure
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strUid = quoteLiteral(uid);

        String strBank = quoteLiteral(bank);
        // set up the cursor

        String cursorName = createSQLCursorAlias("transfercursor");
        BSQLCursor cursor = createSQLCursor(cursorName);

        pbin.add("arg", strBank);
        pbin.add("arg", strUid);
        pbin.add("arg", new StringBuffer(":").append(cursorName).toString());


        // The procedure call sits outside the later finally, so this catch destroys the cursor
        // itself before rethrowing.
        try {
            procedure("backofficePkg.failedLogin", pbin, pbout);
        } catch (TwisterApplicationException exc) {
            destroySQLCursor(cursor);
            throw exc;
        }

        // Clearing out first means the emptiness test below counts only what the fetch added.
        out.reset();

        try {
        cursor.fetch(out);
        } finally {
        destroySQLCursor(cursor);
        }
        if (out.numberOfAttributes() == 0) {
            out.add("result", "cursorempty");
            error_return = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            // The reply pool is marked OK with the text Cursor found alongside the fetched rows.
            fillBOut("OK", "Cursor found", out);
        }

        return (error_return);
    }

    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
