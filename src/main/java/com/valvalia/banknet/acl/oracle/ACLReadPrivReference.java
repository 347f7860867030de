/*
 * Reads the pkrefid for a user through selectpkg.readPKRefid, which writes pkrefid and result
 * straight into bOut. A result of NOTOK returns RC_SELECT_FAILED; any other value returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadPrivReference extends ACLSQLBase {

    public ACLReadPrivReference() {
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
        String result = null;
        String uid = null;

        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        BAnythingPool procIn = new BAnythingPool();

        uid = quote(uid);
        // The quoted uid is followed by two out slots, which land in bOut as pkrefid and result.
        procIn.add("arg", uid);
        procIn.add("arg", ":pkrefid");
        procIn.add("arg", ":result");
        procedure("selectpkg.readPKRefid", procIn, bOut);

        if (bOut.existsAttribute("result")) {
            result = bOut.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (result.equals("NOTOK")) {
            return new BAnything(RC_SELECT_FAILED);
        }
        return null;
    }
}
