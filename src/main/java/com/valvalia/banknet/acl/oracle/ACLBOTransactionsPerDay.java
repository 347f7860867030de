/*
 * Fetches the transaction count that backofficePkg.totNoOfTransPerDay returns for a user and
 * customer at a bank between two dates. transactionsperDay requires bank, uid, customerid,
 * fromdate and todate, and converts both dates from ddMMyyyy to yyyyMMdd. It passes them with
 * three output binds, :totnotrx, :result and :desc, whose values are read back from
 * procResultPool. A non-OK result is copied to out and the procedure's description is returned as
 * the error value. On OK, totnotrx is copied to out and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOTransactionsPerDay extends ACLSQLBase {

    private static final String TRANSFER_CURSOR = "transfercursor";
    /**
     * This name is used both to read the output bind from the result pool and as the key of the
     * count written to out.
     */
    private static final String C_TOT_NO_TRX = "totnotrx";


    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOTransactionsPerDay: execute starting", "Debug", 3);
        return transactionsperDay(in, out);
    }

    private BAnything transactionsperDay(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;
        String bank = null;
        String customerIdStr = null;
        String fromdateStr = null;
        String todateStr = null;
        String fromdate = null;
        String todate = null;

        String uidStr = null;

        String result = null;
        String descStr = null;
        String totNoStr = null;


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

        // The input is read as day, month, year and reordered to year, month, day before it is
        // quoted for the call; todate below gets the same conversion.
        fromdate = DateFormatter.transformDateString(fromdateStr, "ddMMyyyy", "yyyyMMdd");


        if (in.existsAttribute("todate"))
            todateStr = in.getString("todate");
        else
            throwMissingAttributeException("todate");

        todate = DateFormatter.transformDateString(todateStr, "ddMMyyyy", "yyyyMMdd");


        BAnythingPool procResultPool = new BAnythingPool();
        BAnythingPool procCallPool = new BAnythingPool();


        // The uid literal is built inline with each single quote doubled, so ab'c becomes 'ab''c';
        // customerid gets the same treatment when it is added below.
        String uidstr = "'" + uidStr.replace("'", "''") + "'";

        String bankstr = "'" + bank + "'";


        String fromdatestr = "'" + fromdate + "'";

        String todatestr = "'" + todate + "'";


        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", uidstr);
        procCallPool.add("arg", "'" + customerIdStr.replace("'", "''") + "'");
        procCallPool.add("arg", fromdatestr);
        procCallPool.add("arg", todatestr);
        // The three output binds are read back by name from procResultPool after the call:
        // totnotrx, result and desc.
        procCallPool.add("arg", ":totnotrx");
        procCallPool.add("arg", ":result");
        procCallPool.add("arg", ":desc");


        procedure("backofficePkg.totNoOfTransPerDay", procCallPool, procResultPool);

        if (procResultPool.existsAttribute("result"))
            result = procResultPool.getString("result");
        else
            throwMissingAttributeException("result");


        if (procResultPool.existsAttribute("desc"))
            descStr = procResultPool.getString("desc");
        else
            throwMissingAttributeException("desc");

        // On failure the error value is a BAnything built from the procedure's desc text rather
        // than an RC constant, and out gets only the raw result.
        if (!(result.equals("OK"))) {

            out.add("result", result);


            exception = new BAnything(descStr);

            return exception;

        } else {
            // The count is read only on OK, so a failing call does not need totnotrx to be
            // present.
            if (procResultPool.existsAttribute(C_TOT_NO_TRX))
                totNoStr = procResultPool.getString(C_TOT_NO_TRX);
            else
                throwMissingAttributeException(C_TOT_NO_TRX);

            out.add(C_TOT_NO_TRX, totNoStr);
        }

        return null;

    }

}
