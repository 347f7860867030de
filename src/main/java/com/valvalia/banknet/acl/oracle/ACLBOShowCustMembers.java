/*
 * Lists the members of a customer at a bank by calling backoffice2Pkg.showCustMembers, which hands
 * back a cursor bound to an alias created for each call. showCustMembers quotes bank and uid,
 * registers the cursor, runs the procedure, fetches the cursor into out and destroys the cursor.
 * If out is empty after the fetch it gets result "CURSOR EMPTY" and RC_ACL_CURSOR_EMPTY is
 * returned. Otherwise fillBOut marks out as OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOShowCustMembers extends ACLSQLBase {

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOShowCustMembers: execute starting", "Debug", 3);
        return showCustMembers(in, out);
    }

    private BAnything showCustMembers(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;

        String bank = null;
        String uid = null;
        String cursorName = null;


        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (in.existsAttribute("uid"))
            uid = in.getString("uid");
        else
            throwMissingAttributeException("uid");


        BAnythingPool procOutPool = new BAnythingPool();
        BAnythingPool procCallPool = new BAnythingPool();


        // Each single quote is doubled inside the literal, so a value ab'c becomes 'ab''c' and
        // cannot end the literal early.
        String bankstr = "'" + bank.replace("'", "''") + "'";

        String uidstr = "'" + uid.replace("'", "''") + "'";


        // The alias from createSQLCursorAlias names both the cursor object and the ":" + alias
        // bind below, which is how the procedure's cursor output reaches detailCursor.
        cursorName = createSQLCursorAlias("detailcursor");

        BSQLCursor detailCursor = createSQLCursor(cursorName);


        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", uidstr);

        procCallPool.add("arg", ":" + cursorName);


        try {

            procedure("backoffice2Pkg.showCustMembers", procCallPool, procOutPool);
        } catch (TwisterApplicationException e) {
            // If the procedure call fails, the cursor is released before the exception is passed
            // on to the caller.
            destroySQLCursor(detailCursor);
            throw e;
        }
        detailCursor.fetch(out);
        destroySQLCursor(detailCursor);

        // The check counts every attribute in out after the fetch, and zero attributes is treated
        // as an empty cursor.
        if (out.numberOfAttributes() == 0) {
            out.add("result", "CURSOR EMPTY");

            exception = new BAnything(RC_ACL_CURSOR_EMPTY);

        } else
            fillBOut("OK", "Cursor found", out);

        return exception;

    }

}
