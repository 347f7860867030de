/*
 * Lists master products through the cursor procedure cursorPkg.getUniqueCustomer and fetches them
 * into bOut. Only uid is required. bank defaults to the wildcard %, status defaults to 1, and
 * prodrefid is turned into a prefix pattern. Arguments go in the order bank, uid, prodrefid,
 * status, newBin, cursor alias. The cursor is destroyed after the fetch or when the call fails. An
 * empty fetch records NOTOK and returns RC_ACL_CURSOR_EMPTY; otherwise OK is recorded and null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadMasterProducts extends ACLSQLBase {

    public ACLReadMasterProducts() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {
        logTrace("ACLReadMasterProducts: execute starting", "Debug", 3);
        return readMasterProducts(bIn, bOut);
    }

    private BAnything readMasterProducts(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {
        BAnything result = null;

        String uid = null;
        String bank = null;
        String status = null;
        String prodrefid = null;

        String newBin = null;

        // Without a bank in bIn, the procedure receives the literal '%'.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            bank = "%";
        }

        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        // A given prodrefid gets % appended to act as a prefix pattern, so AB is sent as 'AB%';
        // when absent it is just '%'.
        if (bIn.existsAttribute("prodrefid")) {
            prodrefid = bIn.getString("prodrefid");
            prodrefid = prodrefid + "%";
        } else {
            prodrefid = "%";
        }

        if (bIn.existsAttribute("status")) {
            status = bIn.getString("status");
        } else {
            // Without a status in bIn, the procedure receives '1'.
            status = "1";
        }

        BAnythingPool procIn = new BAnythingPool();
        BAnythingPool procOut = new BAnythingPool();

        bank = quote(bank);
        uid = quote(uid);
        prodrefid = quote(prodrefid);

        String cursorAlias = createSQLCursorAlias("readmastprodcursor");
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        procIn.add("arg", bank);
        procIn.add("arg", uid);
        procIn.add("arg", prodrefid);
        procIn.add("arg", quote(status));
        procIn.add("arg", newBin);
        procIn.add("arg", ":" + cursorAlias);

        logTrace("Running procedure", "Debug", 9);
        try {
            procedure("cursorPkg.getUniqueCustomer", procIn, procOut);
        } catch (TwisterApplicationException e) {
            // A failed call destroys the cursor before the exception is passed on.
            logTrace("Procedure failed", "Debug", 9);
            destroySQLCursor(cursor);
            throw e;
        }
        logTrace("Fetching data from cursor", "Debug", 9);
        cursor.fetch(bOut);
        logTrace("Destroying cursor", "Debug", 9);
        destroySQLCursor(cursor);

        // Tested before fillBOut, so only fetched data is counted; note that the empty case writes
        // NOTOK rather than EMPTY.
        if (bOut.numberOfAttributes() == 0) {
            fillBOut("NOTOK", "Cursor is empty", bOut);
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", bOut);
        }

        return result;
    }
}
