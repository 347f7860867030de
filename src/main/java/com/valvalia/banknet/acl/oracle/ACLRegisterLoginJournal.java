/*
 * Records a login-journal entry by calling insertpkg.registerloginjournal with five required input
 * attributes and copying its result and desc into bout. Values are quoted inline rather than
 * through the helper methods used elsewhere. The connection is committed after the outcome is
 * written, whatever that outcome is. realExecute always returns null, so callers learn of success
 * or failure only from bout.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRegisterLoginJournal extends ACLSQLBase {

    /**
     * Attribute keys used both for the input lookups and for the missing-attribute reports.
     */
    public static final String TRXID = "trxid";
    public static final String STATUS_DATA = "statusdata";
    public static final String STATUS_MODE = "statusmode";

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
            throws TwisterApplicationException {
        logTrace("ACLRegisterLoginJournal: execute starting", "Debug", 1);
        return registerLoginJournal(bin, bout);
    }

    private BAnything registerLoginJournal(BAnythingPool bin, BAnythingPool bout)
            throws TwisterApplicationException {
        String uid = null;
        String bank = null;
        String customerId = null;
        String trxid = null;
        String statusData = null;
        String result = null;
        String desc = null;
        // status mode is not read from the input; it is always passed as 'null'
        String statusMode = null;
        BAnythingPool bargs = new BAnythingPool();
        BAnythingPool bretarg = new BAnythingPool();

        if (bin.existsAttribute("uid")) {
            uid = bin.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bin.existsAttribute("bank")) {
            bank = bin.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bin.existsAttribute("customerid")) {
            customerId = bin.getString("customerid");
        }
        else {
            throwMissingAttributeException("customerid");
        }

        if (bin.existsAttribute(TRXID)) {
            trxid = bin.getString(TRXID);
        } else {
            throwMissingAttributeException(TRXID);
        }

        if (bin.existsAttribute(STATUS_DATA)) {
            statusData = bin.getString(STATUS_DATA);
        } else {
            throwMissingAttributeException(STATUS_DATA);
        }

        // Each value is wrapped in single quotes, with any embedded single quote doubled, so ab'c
        // becomes 'ab''c'.
        String dummyUid = (new StringBuffer("'")).append(uid.replace("'", "''")).append("'").
                toString();
        String dummyBank = (new StringBuffer("'")).append(bank.replace("'", "''")).append("'").
                toString();
        String dummyCustomerId = (new StringBuffer("'")).append(customerId.replace("'", "''")).
                                 append("'").toString();
        String dummyTrxid = (new StringBuffer("'")).append(trxid.replace("'", "''")).append("'").
                            toString();
        String dummyStatusData = (new StringBuffer("'")).append(statusData.replace("'", "''")).
                                 append("'").toString();
        String dummyStatusMode = (new StringBuffer("'")).append(statusMode).
                                 append("'").toString();

        // The add order is the procedure's parameter order; the two colon-prefixed entries name
        // the outputs read back as result and desc.
        bargs.add("arg", dummyBank);
        bargs.add("arg", dummyUid);
        bargs.add("arg", dummyCustomerId);
        bargs.add("arg", dummyTrxid);
        bargs.add("arg", dummyStatusData);
        bargs.add("arg", dummyStatusMode);
        bargs.add("arg", ":result");
        bargs.add("arg", ":desc");
        procedure("insertpkg.registerloginjournal", bargs, bretarg);
        if (bretarg.existsAttribute("result")) {
            result = bretarg.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (bretarg.existsAttribute("desc")) {
            desc = bretarg.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        // Result and desc are copied exactly as returned, with no check for OK.
        fillBOut(result, desc, bout);

        // The commit comes after the write to bout and does not depend on the value of result.
        commit();

        return null;
    }
}
