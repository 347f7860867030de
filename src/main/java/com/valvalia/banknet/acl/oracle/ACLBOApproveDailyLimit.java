/*
 * Approves a customer's daily limit by calling insertBOpkg.approveDailyLimit with bank, customer
 * id and flag as quoted SQL literals, plus result and desc output binds. approveBODailyLimit
 * requires those three attributes and reads both outputs from a private pool. A non-OK result is
 * forwarded through fillBOut with RC_INSERT_FAILED returned; on OK it writes RESULT to bOut and
 * returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOApproveDailyLimit extends ACLSQLBase {


    public ACLBOApproveDailyLimit() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace("ACLBOApproveDailyLimit: realExecute starting", "Debug", 3);
        return approveBODailyLimit(bIn, bOut);
    }

    private BAnything approveBODailyLimit(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        String sBank        = null;
        String sCustomerID  = null;
        String sFlag        = null;

        String sResult  = null;
        String sDesc    = null;

        if (bIn.existsAttribute("bank")) {

            sBank = bIn.getString("bank");

        } else {

            throwMissingAttributeException("bank");
        }

        if (bIn.existsAttribute("customerid")) {

            sCustomerID = bIn.getString("customerid");

        } else {

            throwMissingAttributeException("customerid");
        }

        if (bIn.existsAttribute("flag")) {

            sFlag = bIn.getString("flag");

        } else {

            throwMissingAttributeException("flag");
        }

        BAnythingPool bInProc  = new BAnythingPool();
        BAnythingPool bOutProc = new BAnythingPool();

        StringBuffer sb = new StringBuffer();

        sb = new StringBuffer();
        // All three values are quoted the same way, wrapped in single quotes with inner quotes
        // doubled. The StringBuffer used for the first and the plain concatenation used for the
        // other two give identical text, so a'b becomes 'a''b'.
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();
        sCustomerID = "'" + String.valueOf(sCustomerID).replace("'", "''") + "'";
        sFlag = "'" + String.valueOf(sFlag).replace("'", "''") + "'";

        bInProc.add("arg", sBank);
        bInProc.add("arg", sCustomerID);
        bInProc.add("arg", sFlag);
        bInProc.add("arg", ":result");
        bInProc.add("arg", ":desc");

        // No user id is passed to this procedure, only bank, customer, flag and the two output
        // binds.
        procedure("insertBOpkg.approveDailyLimit", bInProc, bOutProc);

        if (bOutProc.existsAttribute("result")) {

            sResult = bOutProc.getString("result");

        } else {

            throwMissingAttributeException("result");
        }

        if (bOutProc.existsAttribute("desc")) {

            sDesc = bOutProc.getString("desc");

        } else {

            throwMissingAttributeException("desc");
        }

        // Only an exact, case-sensitive OK counts as success.
        if (!sResult.equals("OK")) {

            fillBOut(sResult, sDesc, bOut);

            return new BAnything(RC_INSERT_FAILED);
        }

        bOut.add("RESULT", sResult);

        return null;
    }
}
