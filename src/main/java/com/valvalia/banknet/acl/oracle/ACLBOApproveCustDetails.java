/*
 * Approves a customer's details through insertBOpkg.approveBOCustDetails. approveBOCustDetail
 * needs bank, customerid, uid and flag in bIn, turns each into a quoted SQL literal, and passes
 * them with the result and desc output binds. It reads both outputs from a private pool. A non-OK
 * result goes to fillBOut and yields RC_INSERT_FAILED, while OK copies result and desc into bOut
 * and returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOApproveCustDetails extends ACLSQLBase {


    public ACLBOApproveCustDetails() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace("ACLBOApproveCustDetails: realExecute starting", "Debug", 3);
        return approveBOCustDetail(bIn, bOut);
    }

    private BAnything approveBOCustDetail(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {


        String sBank       = null;
        String sCustomerID = null;
        String sUserID     = null;
        String sFlag       = null;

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

        if (bIn.existsAttribute("uid")) {

            sUserID = bIn.getString("uid");

        } else {

            throwMissingAttributeException("uid");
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
        // Bank and user id are rewritten in place, while customer id and flag are quoted inline
        // inside the add calls below. All four use the same rule, so x'y becomes 'x''y'.
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sUserID = sb.append("'").append(String.valueOf(sUserID).replace("'", "''")).append("'").toString();

        // The order here is bank, customer, user, flag; since every entry shares the key "arg",
        // this sequence alone decides which value fills which procedure parameter.
        bInProc.add("arg", sBank);
        bInProc.add("arg", "'" + String.valueOf(sCustomerID).replace("'", "''") + "'");
        bInProc.add("arg", sUserID);
        bInProc.add("arg", "'" + String.valueOf(sFlag).replace("'", "''") + "'");
        bInProc.add("arg", ":result");
        bInProc.add("arg", ":desc");

        procedure("insertBOpkg.approveBOCustDetails", bInProc, bOutProc);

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

        bOut.add("result", sResult);
        bOut.add("desc", sDesc);

        return null;
    }
}
