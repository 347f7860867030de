/*
 * Adds one bank-level detail record by calling the stored procedure backOffice2Pkg.addBankDetails.
 * realExecute logs and hands off to addBankDetails. addBankDetails reads six required string
 * attributes from bIn, turns them into SQL literals, and passes them with two output binds. It
 * then reads result and desc back from a private output pool. Only the outcome is copied into the
 * caller's bOut, and the return value tells the caller whether the procedure reported OK: null on
 * success, an RC_INSERT_FAILED code otherwise.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOAddBankDetails extends ACLSQLBase {

    /**
     * Attribute key for the detail id, looked up in bIn and reused as the name in the
     * missing-attribute report.
     */
    private static String C_DETAIL_ID = "detailid";
    private static String C_DATA_CODE = "datacode";
    
    public ACLBOAddBankDetails() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace(" ACLBOAddBankDetails: execute starting", "Debug", 3);
        return addBankDetails(bIn, bOut);
    }

    /**
     * Every input must be present, and each absent key is reported through
     * throwMissingAttributeException with that key's name. The checks run in the order bank, uid,
     * detailid, datacode, datavalue, status.
     */
    private BAnything addBankDetails(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        BAnything bResult                   = null;

        String    sBank                     = null;
        String    sUserID                   = null;
        String    sDataCode                  = null;
        String    sDataValue                 = null;
        String    sDetailId                 = null;
        String    sStatus                   = null;

        String    sResult                   = null;
        String    sDesc                     = null;

        if (bIn.existsAttribute("bank")) {

            sBank = bIn.getString("bank");

        } else {

            throwMissingAttributeException("bank");
        }


        if (bIn.existsAttribute("uid")) {

            sUserID = bIn.getString("uid");

        } else {

            throwMissingAttributeException("uid");
        }

        if (bIn.existsAttribute(C_DETAIL_ID)) {

            sDetailId = bIn.getString(C_DETAIL_ID);

        } else {

            throwMissingAttributeException(C_DETAIL_ID);
        }

        if (bIn.existsAttribute(C_DATA_CODE)) {

            sDataCode = bIn.getString(C_DATA_CODE);

        } else {

            throwMissingAttributeException(C_DATA_CODE);
        }

        if (bIn.existsAttribute("datavalue")) {

            sDataValue = bIn.getString("datavalue");

        } else {

            throwMissingAttributeException("datavalue");
        }

        if (bIn.existsAttribute("status")) {

            sStatus = bIn.getString("status");

        } else {

            throwMissingAttributeException("status");
        }

        BAnythingPool bOutProc = new BAnythingPool();
        BAnythingPool bInProc  = new BAnythingPool();

        StringBuffer sb = new StringBuffer();

        sb = new StringBuffer();
        // Turns the value into a single-quoted SQL literal by doubling embedded quotes, so O'Hara
        // becomes 'O''Hara'; a null value would become the text 'null' because of String.valueOf.
        sUserID = sb.append("'").append(String.valueOf(sUserID).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sDataValue = sb.append("'").append(String.valueOf(sDataValue).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sDataCode = sb.append("'").append(String.valueOf(sDataCode).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

        sb = new StringBuffer();
        sDetailId  = sb.append("'").append(String.valueOf(sDetailId).replace("'", "''")).append("'").toString();

        // Status goes through the base class helper sqlText rather than the inline quoting used
        // for the other five values.
        sStatus = sqlText(sStatus);

        // All arguments share the key "arg", so only their sequence tells them apart; it must stay
        // in step with the procedure's parameter list.
        bInProc.add("arg", sBank);
        bInProc.add("arg", sUserID);
        bInProc.add("arg", sDetailId);
        bInProc.add("arg", sDataCode);
        bInProc.add("arg", sDataValue);
        bInProc.add("arg", sStatus);
        // The two colon-prefixed names are output binds; their values come back in bOutProc under
        // "result" and "desc".
        bInProc.add("arg", ":result");
        bInProc.add("arg", ":desc");

        procedure("backOffice2Pkg.addBankDetails", bInProc, bOutProc);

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

        // Any result other than exactly "OK" (case-sensitive) is a failure, and then only the
        // result code is passed on, without desc.
        if (!sResult.equals("OK")) {

            bOut.add("result", sResult);
            return new BAnything(RC_INSERT_FAILED);
        }

        bOut.add("result", sResult);
        bOut.add("desc", sDesc);

        // bResult is never assigned, so success returns null.
        return bResult;
    }
}
