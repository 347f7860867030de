/*
 * Reads offline transactions for a bank through cursorPkg.readOfflineTrx, sending the quoted bank
 * and the cursor alias and fetching the rows into bOut. The procedure's own output also goes into
 * bOut. A finally block covering both the call and the fetch destroys the cursor. If bOut ends up
 * with no attributes, result is set to EMPTY and RC_ACL_CURSOR_EMPTY is returned; otherwise null
 * is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadOfflineTransaction extends ACLSQLBase {

    public ACLReadOfflineTransaction() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        logTrace("ACLReadOfflineTransaction: execute starting", "Debug", 3);
        return readOfflineTransaction(bIn, bOut);
    }

    private BAnything readOfflineTransaction(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        BAnything result = null;
        String bank = null;

        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        BAnythingPool procIn = new BAnythingPool();
        String cursorAlias = createSQLCursorAlias("readofflinetrx");
        BSQLCursor cursor = createSQLCursor(cursorAlias);
        try {

        bank = quote(bank);
        procIn.add("arg", bank);
        procIn.add("arg", ":" + cursorAlias);
        procedure("cursorPkg.readOfflineTrx", procIn, bOut);

        cursor.fetch(bOut);
        } finally {
            destroySQLCursor(cursor);
        }

        // Because the procedure also writes to bOut, this count includes its output along with the
        // fetched rows.
        if (bOut.numberOfAttributes() == 0) {
            bOut.add("result", "EMPTY");
            return new BAnything(RC_ACL_CURSOR_EMPTY);
        }

        return result;
    }
}
