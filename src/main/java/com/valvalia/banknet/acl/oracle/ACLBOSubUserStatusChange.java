/*
 * Changes the status of a sub user for a service by calling updateBO2Pkg.subUserStatusChange.
 * subUserStatusChange requires bank, customerid, uid, serviceid and status in the input pool and
 * takes description and family as optional. It passes all seven values plus the :result and :desc
 * output binds in a fixed order. The procedure writes its outputs to a separate pool; only a
 * non-OK result is copied to out, through fillBOut, with RC_INSERT_FAILED as the return value. On
 * OK nothing is written to out and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOSubUserStatusChange extends ACLSQLBase {

    /**
     * Turns an optional value into an SQL literal: null gives the unquoted keyword NULL, and
     * anything else is quoted with inner single quotes doubled, so it's becomes 'it''s'.
     */
    private static String sqlLiteral(String value) {
        if (value == null)
            return "NULL";
        return "'" + value.replace("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOUpdCustBaseStatus: execute starting", "Debug", 3);
        return subUserStatusChange(in, out);
    }

    private BAnything subUserStatusChange(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        String bank = null;
        String familystr = null;
        String customerIdStr = null;
        String uid = null;
        String serviceIdStr = null;
        String statusStr = null;
        String descriptionStr = null;
        String result = null;
        String descStr = null;


        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else throwMissingAttributeException("bank");

        if (in.existsAttribute("customerid"))
            customerIdStr = in.getString("customerid");
        else throwMissingAttributeException("customerid");

        if (in.existsAttribute("uid"))
            uid = in.getString("uid");
        else throwMissingAttributeException("uid");

        if (in.existsAttribute("serviceid"))
            serviceIdStr = in.getString("serviceid");
        else throwMissingAttributeException("serviceid");

        if (in.existsAttribute("status"))
            statusStr = in.getString("status");
        else throwMissingAttributeException("status");


        // A missing description or family stays null and reaches the procedure as SQL NULL through
        // sqlLiteral, not as a quoted string.
        if (in.existsAttribute("description"))
            descriptionStr = in.getString("description");
        else
            descriptionStr = null;

        if (in.existsAttribute("family"))
            familystr = in.getString("family");
        else
            familystr = null;

        BAnythingPool procCallPool = new BAnythingPool();
        BAnythingPool procResultPool = new BAnythingPool();

        String bankstr = sqlText(bank);

        String uidstr = sqlText(uid);

        String serviceIdstr = sqlText(serviceIdStr);

        String descriptionstr = sqlLiteral(descriptionStr);


        String familyStr = sqlLiteral(familystr);


        // The nine adds fix the parameter order: bank, customer id, uid, service id, description,
        // family, status, then the two output binds.
        procCallPool.add("arg", bankstr);
        procCallPool.add("arg", sqlText(customerIdStr));
        procCallPool.add("arg", uidstr);
        procCallPool.add("arg", serviceIdstr);
        procCallPool.add("arg", descriptionstr);
        procCallPool.add("arg", familyStr);
        procCallPool.add("arg", sqlText(statusStr));
        procCallPool.add("arg", ":result");
        procCallPool.add("arg", ":desc");


        // The outputs go to procResultPool rather than out, so out receives only what fillBOut
        // writes on failure.
        procedure("updateBO2Pkg.subUserStatusChange", procCallPool, procResultPool);

        if (procResultPool.existsAttribute("result"))
            result = procResultPool.getString("result");
        else throwMissingAttributeException("result");

        // Both result and desc must be present after the call, even when the result is OK.
        if (procResultPool.existsAttribute("desc"))
            descStr = procResultPool.getString("desc");
        else throwMissingAttributeException("desc");

        // On failure the procedure's own result code and description are copied into out, and the
        // caller also gets RC_INSERT_FAILED.
        if (!(result.equals("OK"))) {

            fillBOut(result, descStr, out);

            return new BAnything(RC_INSERT_FAILED);

        }

        return null;

    }


}
