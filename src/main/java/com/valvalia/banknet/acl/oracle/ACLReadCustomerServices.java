/*
 * Reads the services of one customer through cursorpkg.readCustomerServices and fetches the rows
 * into bOut, timing the read with a log stop watch. bank, uid and customerid are all required.
 * They are sent as quoted literals, followed by the colon-prefixed cursor alias. The cursor is
 * destroyed on a failed call and after fetching. fillBOut records EMPTY with a return of
 * RC_ACL_CURSOR_EMPTY when nothing was fetched, and otherwise records OK with a null return.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustomerServices extends ACLSQLBase {

    public ACLReadCustomerServices() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    /**
     * Starts the stop watch, runs the read, stops the watch and passes the read's return code back
     * unchanged.
     */
    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        Log.StopWatch sWatch = null;
        sWatch = startWatch("ACLReadCustomerServices.realExecute()", 10);
        BAnything result = readCustomerServices(bIn, bOut);
        stopWatch(sWatch);
        return result;
    }

    private BAnything readCustomerServices(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
        BAnything result = null;
        String uid = null;
        String bank = null;
        String customerid = null;

        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bIn.existsAttribute("customerid")) {
            customerid = bIn.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }

        BAnythingPool procIn = new BAnythingPool();
        BAnythingPool procOut = new BAnythingPool();
        bank = quote(bank);
        uid = quote(uid);

        String cursorAlias = createSQLCursorAlias("custservcursor");
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        // The order bank, uid, customerid, cursor alias must match the procedure's parameters;
        // customerid is quoted inline.
        procIn.add("arg", bank);
        procIn.add("arg", uid);
        procIn.add("arg", quote(customerid));
        procIn.add("arg", ":" + cursorAlias);

        try {
            procedure("cursorpkg.readCustomerServices", procIn, procOut);
        } catch (TwisterApplicationException e) {
            // Releasing the cursor before rethrowing keeps a failed call from leaving it
            // allocated.
            destroySQLCursor(cursor);
            throw e;
        }
        try {
        cursor.fetch(bOut);
        } finally {
        destroySQLCursor(cursor);
        }
        logTrace("after fecting the cursor", "Debug", 3);
        // Checked before fillBOut adds result and desc, so zero means no rows were fetched.
        if (bOut.numberOfAttributes() == 0) {
            fillBOut("EMPTY", "Cursor is empty", bOut);
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", bOut);
        }
        return result;
    }

}
