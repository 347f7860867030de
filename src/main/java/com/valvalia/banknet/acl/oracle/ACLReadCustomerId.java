/*
 * Looks up customer id rows for a user at a bank through the cursor procedure
 * cursorpkg.readcustomerid and fetches the result into bOut. uid and bank are both required. The
 * cursor is created before the call, passed by alias, and destroyed if either the call or the
 * fetch fails. An empty fetch returns RC_ACL_CURSOR_EMPTY and adds nothing to bOut; otherwise
 * fillBOut records OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustomerId extends ACLSQLBase {

    /**
     * Base name handed to createSQLCursorAlias; the alias actually used is whatever that call
     * returns.
     */
    public static final String C_READ_CUSTID_CURSOR = "readcustidcursor";

    public ACLReadCustomerId() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        logTrace("ACLReadCustomerId: execute starting", "", 3);
        return readCustomerId(bIn, bOut);
    }

    private BAnything readCustomerId(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        String uid = null;
        String bank = null;

        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        BAnythingPool procIn = new BAnythingPool();
        BAnythingPool procOut = new BAnythingPool();

        String strUId = quote(uid);
        String strBank = quote(bank);

        String cursorAlias = createSQLCursorAlias(C_READ_CUSTID_CURSOR);
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        // Arguments are positional: quoted bank, quoted uid, then the colon-prefixed alias that
        // binds the cursor.
        procIn.add("arg", strBank);
        procIn.add("arg", strUId);
        procIn.add("arg", ":" + cursorAlias);

        try {
            procedure("cursorpkg.readcustomerid", procIn, procOut);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(cursor);
            throw e;
        }

        try {
        cursor.fetch(bOut);
        } finally {
        destroySQLCursor(cursor);
        }

        // The empty case returns before fillBOut, so bOut stays empty and only the return code
        // reports it.
        if (bOut.numberOfAttributes() == 0) {
            return new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", bOut);
        }
        return null;
    }
}
