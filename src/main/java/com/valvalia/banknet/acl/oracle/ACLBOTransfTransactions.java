/*
 * Lists transfer transactions for a bank, filtered by user, customer, service, date range and a
 * flag, through backofficePkg.TransfTransactions and a cursor. transfTrans requires bank, uid,
 * customerid, fromdate, todate and serviceid. It maps an empty uid or customerid to "-99",
 * defaults flag to "0" and converts both dates from ddMMyyyy to yyyyMMdd. It binds eight arguments
 * with the cursor alias last, clears out, fetches the cursor into it and then destroys the cursor.
 * An empty out is filled through fillBOut with "result" and "EMPTY" and RC_ACL_CURSOR_EMPTY is
 * returned; otherwise out is marked OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOTransfTransactions extends ACLSQLBase {

    private static final String TRANSFER_CURSOR = "transfercursor";

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOTransfTransactions: execute starting", "Debug", 3);
        return transfTrans(in, out);
    }

    private BAnything transfTrans(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;
        String bank = null;
        String customerIdStr = null;
        String uidStr = null;
        String serviceIdStr = null;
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

        // uid must be present, but an empty value is sent as "-99"; customerid below follows the
        // same rule.
        if (in.existsAttribute("uid")) {
            uidStr = in.getString("uid");
            if (uidStr.length() == 0) uidStr = "-99";
        } else
            throwMissingAttributeException("uid");


        if (in.existsAttribute("customerid")) {
            customerIdStr = in.getString("customerid");
            if (customerIdStr.length() == 0) customerIdStr = "-99";
        } else
            throwMissingAttributeException("customerid");

        if (in.existsAttribute("fromdate")) {
            fromdateStr = in.getString("fromdate");
        } else
            throwMissingAttributeException("fromdate");

        // The input is read as day, month, year and reordered to year, month, day before sqlText
        // is applied; todate gets the same conversion.
        fromdate = DateFormatter.transformDateString(fromdateStr, "ddMMyyyy", "yyyyMMdd");


        if (in.existsAttribute("todate"))
            todateStr = in.getString("todate");
        else
            throwMissingAttributeException("todate");

        todate = DateFormatter.transformDateString(todateStr, "ddMMyyyy", "yyyyMMdd");
        if (in.existsAttribute("serviceid"))
            serviceIdStr = in.getString("serviceid");
        else
            throwMissingAttributeException("serviceid");

        // flag is optional and defaults to "0"; a supplied value, even an empty one, is passed on
        // as given.
        String flag = "0";
        if (in.existsAttribute("flag")) {
            flag = in.getString("flag");
        }

        BAnythingPool procCallPool = new BAnythingPool();
        BAnythingPool procOutPool = new BAnythingPool();


        String bankstr = sqlText(bank);

        String uidstr = sqlText(uidStr);


        String fromdatestr = sqlText(fromdate);

        String todatestr = sqlText(todate);

        String serviceIdstr = sqlText(serviceIdStr);


        // The alias is made for this call and bound as the last argument, so the procedure's
        // result cursor is read through transfCursor.
        transfCursorAlias = createSQLCursorAlias("transfercursor");

        transfCursor = createSQLCursor(transfCursorAlias);

        // Argument order is bank, uid, customer id, from date, to date, service id, flag, then the
        // cursor bind.
        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", uidstr);
        procCallPool.add("arg", sqlText(customerIdStr));

        procCallPool.add("arg", fromdatestr);
        procCallPool.add("arg", todatestr);


        procCallPool.add("arg", serviceIdstr);
        procCallPool.add("arg", sqlText(flag));


        procCallPool.add("arg", ":" + transfCursorAlias);

        try {
            procedure("backofficePkg.TransfTransactions", procCallPool, procOutPool);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(transfCursor);
            throw e;
        }
        // Clearing out first lets the check below treat zero attributes as a cursor that returned
        // nothing.
        out.reset();
        transfCursor.fetch(out);

        destroySQLCursor(transfCursor);

        if (out.numberOfAttributes() == 0) {

            // Here fillBOut gets "result" and "EMPTY" as its first two arguments, while the
            // success branch passes "OK" and "Cursor found".
            fillBOut("result", "EMPTY", out);

            exception = new BAnything(RC_ACL_CURSOR_EMPTY);


        } else
            fillBOut("OK", "Cursor found", out);

        return exception;

    }
}
