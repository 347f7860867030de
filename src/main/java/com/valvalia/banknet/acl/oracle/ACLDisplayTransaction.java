package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Displays Transaction details. <br> <br> This ACL works in conjunction with the
 * PKG selectPkg.<br> <br> The following Service Descriptor Input Attributes are
 * mandatory : <ul> <li> bank - A code used to identify bank principals.
 * <li> transeqno - Unique sequential transaction number. <li> tranid - A group
 * number to link multiple transactions (payments). </ul> <br> The following
 * Service Descriptor Output Attributes are defined : <ul> <li> C_DATE_STAMP- Date
 * stamp. <li> C_CUSTOMER_ID- Unique customer id number. <li> C_USERID Unique
 * element from the Internet Banking system that identifies end users, subusers
 * and systems (interface) users that use those services. When a system uses the
 * services of the Internet Banking system, it obtains a unique system user ID.
 * <li> C_USAGE_ID- Unique usage ID <li> C_SERVICE_MODE- Service mode <li>
 * C_SERVICE_ID- Service ID <li> C_BSLNAME- Name of business state machine
 * (BSL). <li> C_BSLMETHOD- Method name to be executed on the business state
 * machine (BSL). </ul> <br> The following return codes can occur : <ul> <li> -30003
 * (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in service descriptor. <li>
 * -30002 (BA_ERR_INVALID_VALUE) - Attribute contains invalid value,<li> -50012
 * (BA_ERR_SERVICE_EXECUTION_FAILED ) - Service execution failed.
 * </ul>
 *
 * @see ACLSQLBase
 */
public class ACLDisplayTransaction extends ACLSQLBase {

    /**
     * Displays Transaction details.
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
        logTrace("ACLDisplayTransaction: execute starting",
                "", 1);

        return displayTransaction(bIn, bOut);
    }

    // Displays Transaction details.
    private BAnything displayTransaction(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {

        String result = null;
        String description = null;
        String bank = null;
        String transEqNo = null;
        String tranId = null;
        String dateStamp = null;
        String customerId = null;
        String userId = null;
        String usageId = null;
        String serviceMode = null;
        String serviceId = null;
        String bslName = null;
        String bslMethod = null;

        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bIn.existsAttribute("transeqno")) {
            transEqNo = bIn.getString("transeqno");
        } else {
            throwMissingAttributeException("transeqno");
        }

        if (bIn.existsAttribute("tranid")) {
            tranId = bIn.getString("tranid");
        } else {
            throwMissingAttributeException("tranid");
        }


        // Create corresponding BAnything container for input arguments
        // of the selectPkg procedure
        BAnythingPool bArg = new BAnythingPool();
        BAnythingPool bRes = new BAnythingPool();

        String bankarg = quoteLiteral(bank);

        bArg.set("arg", 1, bankarg);
        bArg.set("arg", 2, numericArg("transeqno", transEqNo));
        bArg.set("arg", 3, numericArg("tranid", tranId));
        bArg.set("arg", 4, ":datestamp");
        bArg.set("arg", 5, ":customerid");
        bArg.set("arg", 6, ":uid");
        bArg.set("arg", 7, ":usageid");
        bArg.set("arg", 8, ":servicemode");
        bArg.set("arg", 9, ":serviceid");
        bArg.set("arg", 10, ":bslname");
        bArg.set("arg", 11, ":bslmethod");
        bArg.set("arg", 12, ":result");
        bArg.set("arg", 13, ":desc");

        // execute procedure
        procedure("selectpkg.displaytransaction", bArg, bRes);

        if (bRes.existsAttribute("result")) {
            result = bRes.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (result.equals("NOTOK")) {
            return new BAnything(RC_SELECT_FAILED);
        }

        if (bRes.existsAttribute("desc")) {
            description = bRes.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        if (bRes.existsAttribute("datestamp")) {
            dateStamp = bRes.getString("datestamp");
        } else {
            throwMissingAttributeException("datestamp");
        }

        if (bRes.existsAttribute("customerid")) {
            customerId = bRes.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }

        if (bRes.existsAttribute("uid")) {
            userId = bRes.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bRes.existsAttribute("usageid")) {
            usageId = bRes.getString("usageid");
        } else {
            throwMissingAttributeException("usageid");
        }

        if (bRes.existsAttribute("servicemode")) {
            serviceMode = bRes.getString("servicemode");
        } else {
            throwMissingAttributeException("servicemode");
        }

        if (bRes.existsAttribute("serviceid")) {
            serviceId = bRes.getString("serviceid");
        } else {
            throwMissingAttributeException("serviceid");
        }

        if (bRes.existsAttribute("bslname")) {
            bslName = bRes.getString("bslname");
        } else {
            throwMissingAttributeException("bslname");
        }

        if (bRes.existsAttribute("bslmethod")) {
            bslMethod = bRes.getString("bslmethod");
        } else {
            throwMissingAttributeException("bslmethod");
        }

        bOut.add("C_DATE_STAMP", dateStamp);
        bOut.add("C_CUSTOMER_ID", customerId);
        bOut.add("C_USERID", userId);
        bOut.add("C_USAGE_ID", usageId);
        bOut.add("C_SERVICE_MODE", serviceMode);
        bOut.add("C_SERVICE_ID", serviceId);
        bOut.add("C_BSLNAME", bslName);
        bOut.add("C_BSLMETHOD", bslMethod);

        return null;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    // Returns the value if it is a numeric literal.
    private static String numericArg(String name, String value)
            throws TwisterApplicationException {
        if (value != null) {
            try {
                new BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                throw new TwisterApplicationException(RC_RDO_MANDATORY_ATTRIBUTE_MISSING,
                        "An attribute contains an invalid value.",
                        "Check the value sent for attribute " + name + ".",
                        "The value of attribute " + name + " is not a number.");
            }
        }
        return value;
    }
}
