/*
 * Calls the stored procedure deletebopkg.removeAllScrapSubs for a bank and an optional customer
 * and user id, and reports failure when the procedure's result is not OK. realExecute logs the
 * start and delegates to removeScrapSubs, which reads the input pool, builds the ordered argument
 * list, runs the procedure and inspects its output. Success returns null, and a non-OK result
 * returns a BAnything holding RC_DELETE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBORemoveAllScrapSubs extends ACLSQLBase {

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace(" ACLBORemoveAllScrapSubs : execute starting", "Debug", 3);
        return removeScrapSubs(in, out);
    }

    private BAnything removeScrapSubs(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;

        String bank = null;
        String customerId = null;
        String uidStr = null;
        String result = null;

        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (in.existsAttribute("customerid")) {
            customerId = in.getString("customerid");
            // An empty or absent customerid is sent as "-99", so a value is passed for this
            // argument on every call; uid below follows the same rule.
            if (customerId.length() == 0) customerId = "-99";
        } else
            customerId = "-99";

        if (in.existsAttribute("uid")) {
            uidStr = in.getString("uid");
            if (uidStr.length() == 0) uidStr = "-99";
        } else
            uidStr = "-99";

        BAnythingPool procResultPool = new BAnythingPool();
        BAnythingPool procCallPool = new BAnythingPool();


        String bankstr = sqlText(bank);
        String uidstr = sqlText(uidStr);


        // Arguments are added as repeated "arg" entries, so the order of these adds is the call's
        // parameter order: bank, customer id, uid, then the :result and :desc output binds.
        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", sqlText(customerId));
        procCallPool.add("arg", uidstr);
        procCallPool.add("arg", ":result");
        procCallPool.add("arg", ":desc");

        // The output pool here is out itself, so whatever the procedure returns, including result,
        // stays in the caller's response pool.
        procedure("deletebopkg.removeAllScrapSubs", procCallPool, out);

        if (out.existsAttribute("result"))
            result = out.getString("result");

        else
            throwMissingAttributeException("result");


        // Any value other than exactly "OK" counts as a failure, including a differently cased
        // "ok".
        if (!(result.equals("OK"))) {

            exception = new BAnything(RC_DELETE_FAILED);


        }

        return exception;

    }

}
