/*
 * Lists one bank's menu services: backoffice2pkg.dispMenuServices fills an SQL cursor whose rows
 * are fetched into out. displayMenuServ reads bank, creates a cursor alias and cursor, passes the
 * quoted bank and the colon-prefixed cursor name, fetches, and destroys the cursor in a finally
 * block. If out then holds no attributes, it gets result EMPTY and RC_ACL_CURSOR_EMPTY is
 * returned. Otherwise null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBODisplayMenuServ extends ACLSQLBase {
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace(" ACLBODisplayMenuServ: execute starting", "Debug",
            3);

        return (displayMenuServ(in, out));

    }

    private BAnything displayMenuServ(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String bankName = null;
        // Get bank from inputdata
        if (in.existsAttribute("bank") == true) {
            bankName = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strBankName = quoteLiteral(bankName);

        // set up cursorhandling
        String cursorName = createSQLCursorAlias("custdetailcursor");

        BSQLCursor cursor = createSQLCursor(cursorName);
        try {

        // prepare input for proceduer
        pbin.add("arg", strBankName);
        // The cursor is passed by its alias with a leading colon, the same form as the :result and
        // :desc outputs elsewhere.
        pbin.add("arg", new StringBuffer(":").append(cursorName).toString());

        procedure("backoffice2pkg.dispMenuServices", pbin, pbout);

        cursor.fetch(out);

        } finally {
            // Runs even when the procedure or fetch throws, so the cursor created above is
            // released.
            destroySQLCursor(cursor);
        }

        // out is not cleared first, so attributes it held before the fetch also count toward this
        // test.
        if (out.numberOfAttributes() == 0) {
            out.add("result", "EMPTY");
            errorReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
        }
        return (errorReturn);
    }

    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
