/*
 * Approves a customer's product link through updateBO2Pkg.approveCustProduct. approveCustProduct
 * takes six inputs (bank, customerid, uid, prodrefid, flag, status), quotes them as SQL literals,
 * and passes them with result and desc output binds. The reply comes back in a private pool. A
 * non-OK result is handed to fillBOut and RC_INSERT_FAILED is returned, while success writes only
 * RESULT to bOut and returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOApproveCustProduct extends ACLSQLBase {

    public ACLBOApproveCustProduct() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace("ACLBOApproveCustProduct: execute starting", "Debug", 3);
        return approveCustProduct(bIn, bOut);
    }

    private BAnything approveCustProduct(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        String sBank        = null;
        String sCustomerID  = null;
        String sUserID      = null;
        String sProdRefID   = null;
        String sStatus      = null;
        String sFlag        = null;

        String sResult      = null;
        String sDesc        = null;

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

        if (bIn.existsAttribute("prodrefid")) {

            sProdRefID = bIn.getString("prodrefid");

        } else {

            throwMissingAttributeException("prodrefid");
        }

        // Flag is read before status here, but the argument list below passes status first; the
        // read order has no effect on the call.
        if (bIn.existsAttribute("flag")) {

            sFlag = bIn.getString("flag");

        } else {

            throwMissingAttributeException("flag");
        }

        if (bIn.existsAttribute("status")) {

            sStatus = bIn.getString("status");

        } else {

            throwMissingAttributeException("status");
        }

        BAnythingPool bInProc  = new BAnythingPool();
        BAnythingPool bOutProc = new BAnythingPool();

        StringBuffer sb = new StringBuffer();

        sb = new StringBuffer();
        // Inline quoting wraps the value in single quotes and doubles any quote inside, so 12'3
        // becomes '12''3'.
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sUserID = sb.append("'").append(String.valueOf(sUserID).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sProdRefID = sb.append("'").append(String.valueOf(sProdRefID).replace("'", "''")).append("'").toString();

        // Customer id, status and flag use the base class helper sqlText instead of inline
        // quoting.
        sCustomerID = sqlText(sCustomerID);
        sStatus = sqlText(sStatus);
        sFlag = sqlText(sFlag);

        bInProc.add("arg", sBank);
        bInProc.add("arg", sCustomerID);
        bInProc.add("arg", sUserID);
        bInProc.add("arg", sProdRefID);
        bInProc.add("arg", sStatus);
        bInProc.add("arg", sFlag);
        bInProc.add("arg", ":result");
        bInProc.add("arg", ":desc");

        procedure("updateBO2Pkg.approveCustProduct", bInProc, bOutProc);

        // Both outputs are required: a missing result or desc is reported as a missing attribute
        // before the result is inspected.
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

        if (!sResult.equals("OK")) {

            fillBOut(sResult, sDesc, bOut);

            return new BAnything(RC_INSERT_FAILED);
        }

        // Success uses the upper-case key RESULT, not the lower-case result read from the
        // procedure, and desc is not passed on.
        bOut.add("RESULT", sResult);

        return null;
    }
}
