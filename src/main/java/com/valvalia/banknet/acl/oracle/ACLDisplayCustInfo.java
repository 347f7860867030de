package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Displays Customer Information.
 *
 *  <br> <br> This ACL works in conjunction with the PKG
 * selectPkg.<br> <br> The following Service Descriptor Input Attributes
 * are mandatory : <ul> <li> bank - A code used to identify bank
 * principals. <li> uid - Unique element from the Internet Banking system
 * that identifies end users, subusers and systems (interface) users that use
 * those services. When a system uses the services of the Internet Banking
 * system, it obtains a unique system user ID.</ul> <br> The following
 * Service Descriptor Output Attributes are defined : <ul> <li> result -
 * Returns OK if the query succeeded, NOTOK if it failed. <li>
 * custinfo - Customer data. </ul> <br> The following return codes can occur : <ul>
 * <li> -30003 (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in service
 * descriptor. <li> -30002 (BA_ERR_INVALID_VALUE) - Attribute contains
 * invalid value,<li> -50012 (BA_ERR_SERVICE_EXECUTION_FAILED ) - Service
 * execution failed.
 * </ul>
 *
 * @see ACLSQLBase
 */
public class ACLDisplayCustInfo extends ACLSQLBase {

    /**
     * Display Customer Information.
     * @param bIn The structure containing the service input attributes.
     * @param bOut The structure containing the service output attributes.
     * @return The error code, or null on success.
     * 
     * @see ACLSQLBase#realExecute
     */
    @Override
    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {
        // tracing
        logTrace("ACLDisplayCustInfo: execute starting",
                "Debug", 1);

        return displayCustInfo(bIn, bOut);
    }

    // Displays Customer Information.
    private BAnything displayCustInfo(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {
        
        String uid = null;
        String custinfo = null;
        String bank = null;
        String result = null;

        // Get uid from attribute list.
        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Create corresponding BAnything container for input arguments
        // of the selectPkg procedure
        BAnythingPool bArg = new BAnythingPool();
        BAnythingPool bRes = new BAnythingPool();

        String uidarg = quoteLiteral(uid);
        String bankarg = quoteLiteral(bank);

        bArg.add("arg", bankarg);
        bArg.add("arg", uidarg);
        bArg.add("arg", ":result");
        bArg.add("arg", ":custinfo");

        // execute selectPkg procedure
        procedure("selectpkg.displaycustinfo", bArg, bRes);

        // Fill target BAnything with "result" attribute and value from
        // corresponding source BAnything
        if (bRes.existsAttribute("result")) {
            result = bRes.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (result.equals("NOTOK")) {
            bOut.add("result", result);
            return new BAnything(RC_SELECT_FAILED);

        }

        // Fill target BAnything with "custinfo" attribute and value from
        // corresponding source BAnything
        if (bRes.existsAttribute("custinfo")){
            custinfo = bRes.getString("custinfo");
        }else{
            throwMissingAttributeException("custinfo");
        }

        bOut.add("RESULT", result);
        bOut.add("CUSTINFO", custinfo);
        
        return null;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
