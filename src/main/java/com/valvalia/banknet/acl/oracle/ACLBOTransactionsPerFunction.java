/*
 * Returns per-function transaction rows for a user and customer at a bank over a date range,
 * through backofficePkg.totNoOfTransPerDayPerFunc and a cursor. transactionsPerFunction checks the
 * five required inputs, reorders both dates from ddMMyyyy to yyyyMMdd, quotes the values and binds
 * an alias made for this call as the last argument. The call, a reset of out and the fetch sit in
 * a try whose finally destroys the cursor. If out has no attributes afterwards it gets result
 * "cursorempty" and RC_ACL_CURSOR_EMPTY is returned. Otherwise out is marked OK and null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOTransactionsPerFunction extends ACLSQLBase {

    private static final String TRANSFER_CURSOR = "transfercursor";

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOTransactionsPerFunction: execute starting", "Debug", 3);
        return transactionsPerFunction(in, out);
    }

    private BAnything transactionsPerFunction(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;
        String bank = null;
        String customerIdStr = null;
        String uidStr = null;

        String fromdateStr = null;
        String todateStr = null;
        String fromdate = null;
        String todate = null;

        String transfCursorAlias = null;
        BSQLCursor transfCursor = null;


        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (in.existsAttribute("uid"))
            uidStr = in.getString("uid");
        else
            throwMissingAttributeException("uid");


        if (in.existsAttribute("customerid"))
            customerIdStr = in.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        if (in.existsAttribute("fromdate"))
            fromdateStr = in.getString("fromdate");
        else
            throwMissingAttributeException("fromdate");

        // The input is read as day, month, year and reordered to year, month, day; the result is
        // then wrapped in quotes for the call, as todate is below.
        fromdate = DateFormatter.transformDateString(fromdateStr, "ddMMyyyy", "yyyyMMdd");


        if (in.existsAttribute("todate"))
            todateStr = in.getString("todate");
        else
            throwMissingAttributeException("todate");

        todate = DateFormatter.transformDateString(todateStr, "ddMMyyyy", "yyyyMMdd");


        BAnythingPool procResultPool = new BAnythingPool();
        BAnythingPool procCallPool = new BAnythingPool();


        String uidstr = "'" + uidStr.replace("'", "''") + "'";

        String bankstr = sqlText(bank);


        String fromdatestr = "'" + fromdate + "'";

        String todatestr = "'" + todate + "'";


        // The alias is made for this call and reused as the ":" + alias bind, so the procedure's
        // cursor is read through transfCursor.
        transfCursorAlias = createSQLCursorAlias("transfercursor");

        transfCursor = createSQLCursor(transfCursorAlias);

        // Six positional arguments in total: bank, uid, customer id, from date, to date, then the
        // cursor bind.
        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", uidstr);
        procCallPool.add("arg", "'" + customerIdStr.replace("'", "''") + "'");
        procCallPool.add("arg", fromdatestr);
        procCallPool.add("arg", todatestr);

        procCallPool.add("arg", ":" + transfCursorAlias);


        // The finally releases the cursor whether the procedure, the reset or the fetch fails, and
        // also on success.
        try {
            procedure("backofficePkg.totNoOfTransPerDayPerFunc",
                    procCallPool, procResultPool);

            // Clearing out before the fetch makes the emptiness test below count only fetched
            // data, not anything the caller left in out.
            out.reset();
            transfCursor.fetch(out);
        } finally {
            destroySQLCursor(transfCursor);
        }

        // Zero attributes after the fetch is treated as an empty cursor; any fetched content leads
        // to the OK branch.
        if (out.numberOfAttributes() == 0) {

            out.add("result", "cursorempty");


            exception = new BAnything(RC_ACL_CURSOR_EMPTY);


        } else
            fillBOut("OK", "Cursor found", out);

        return exception;


    }

}
