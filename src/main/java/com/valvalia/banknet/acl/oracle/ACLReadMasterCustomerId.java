/*
 * Resolves the master customer id for a user at a bank and user level by calling
 * selectpkg.readmastercustomerid. The procedure returns result, desc and customerid in procOut.
 * customerid is copied into bOut only when result is OK. result and desc are then passed to
 * fillBOut for either outcome. A non-OK result returns RC_INSERT_FAILED, and OK returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadMasterCustomerId extends ACLSQLBase {

    public ACLReadMasterCustomerId() {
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
        logTrace("ACLReadMasterCustomerId: execute starting", "", 3);
        return readMasterCustomerId(bIn, bOut);
    }

    private BAnything readMasterCustomerId(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {
        BAnything result = null;
        String uid = null;
        String userlevel = null;
        String bank = null;
        String result1 = null;
        String desc = null;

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

        if (bIn.existsAttribute("userlevel")) {
            userlevel = bIn.getString("userlevel");
        } else {
            throwMissingAttributeException("userlevel");
        }

        BAnythingPool procIn = new BAnythingPool();
        BAnythingPool procOut = new BAnythingPool();
        uid = quote(uid);
        bank = quote(bank);

        // Three quoted inputs go in the order bank, uid, userlevel, followed by colon-prefixed out
        // slots that are read back from procOut as result, desc and customerid.
        procIn.add("arg", bank);
        procIn.add("arg", uid);
        procIn.add("arg", quote(userlevel));
        procIn.add("arg", ":result");
        procIn.add("arg", ":desc");
        procIn.add("arg", ":customerid");

        procedure("selectpkg.readmastercustomerid", procIn, procOut);

        if (procOut.existsAttribute("result")) {
            result1 = procOut.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (procOut.existsAttribute("desc")) {
            desc = procOut.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        // The comparison is exact; any other value, such as NOTOK, skips customerid and sets the
        // failure code.
        if (result1.equals("OK")) {
            if (procOut.existsAttribute("customerid")) {
                bOut.add("customerid", procOut.getString("customerid"));
            } else {
                throwMissingAttributeException("customerid");
            }
        } else {
            result = new BAnything(RC_INSERT_FAILED);
        }
        // Runs after the branch, so the caller sees the procedure's result and desc whether or not
        // the lookup succeeded.
        fillBOut(result1, desc, bOut);
        return result;
    }
}
