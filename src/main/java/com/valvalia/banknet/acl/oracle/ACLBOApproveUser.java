/*
 * Approves a user for a customer through updateBO2pkg.approveUser, passing bank and customer id as
 * quoted SQL literals plus result and desc output binds. approveBOUser reads the result straight
 * from the caller's bOut. It returns RC_UPDATE_FAILED unless the result is OK; success returns
 * null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOApproveUser extends ACLSQLBase {

    public ACLBOApproveUser() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace("ACLBOApproveUser: execute starting", "Debug", 3);
        return approveBOUser(bIn, bOut);
    }

    private BAnything approveBOUser(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        BAnything bResult  = null;
        String sCustomerId = null;
        String sBank       = null;

        String sResult = null;

        if (bIn.existsAttribute("bank")) {

            sBank = bIn.getString("bank");

        } else {

            throwMissingAttributeException("bank");
        }

        if (bIn.existsAttribute("customerid")) {

            sCustomerId = bIn.getString("customerid");

        } else {

            throwMissingAttributeException("customerid");
        }

        BAnythingPool bInProc  = new BAnythingPool();
        BAnythingPool bOutProc = new BAnythingPool();

        StringBuffer sb = new StringBuffer();

        sb = new StringBuffer();
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

        bInProc.add("arg", sBank);
        // Customer id is quoted inline the same way as bank: wrapped in single quotes with inner
        // quotes doubled.
        bInProc.add("arg", "'" + String.valueOf(sCustomerId).replace("'", "''") + "'");
        bInProc.add("arg", ":result");
        bInProc.add("arg", ":desc");

        // the procedure writes its results directly into the caller's output pool
        procedure("updateBO2pkg.approveUser", bInProc, bOut);

        if (bOut.existsAttribute("result")) {

            sResult = bOut.getString("result");

        } else {

            throwMissingAttributeException("result");
        }

        // Whatever the procedure wrote into bOut stays there on both success and failure; only
        // result is checked, and desc is never required.
        if (!sResult.equals("OK")) {

            return new BAnything(RC_UPDATE_FAILED);

        }

        return bResult;
    }
}
