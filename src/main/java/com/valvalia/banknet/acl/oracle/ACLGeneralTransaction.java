package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Retrieves transactions of a user and product within a date range.
 * <br> <br> This ACL works in conjunction with the PKG
 * cursorPkg.<br> <br> The following Service Descriptor Input Attributes are
 * mandatory : <ul> <li> bank - A code used to identify bank principals.
 * <li> uid - Unique element from the Internet Banking system that identifies end
 * users, subusers and systems (interface) users that use those services. When a
 * system uses the services of the Internet Banking system, it obtains a unique
 * system user ID. <li> prodrefid - Reference no to product. <li> fromdate -
 * Start date (dd.MM.yyyy). <li> todate - End date (dd.MM.yyyy). <li> tranid -
 * Transaction id. </ul> <br> The
 * following Service Descriptor Output Attributes are defined : <ul> <li> result -
 * Returns OK if succeeded, NOTOK if failed. </ul> <br> The following return codes
 * can occur : <ul> <li> -30003 (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in
 * service descriptor. <li> -30002 (BA_ERR_INVALID_VALUE) - Attribute contains
 * invalid value,<li> -50002 (BA_ERR_SERVICE_NO_DATA_FOUND ) - Service execution
 * failed. </ul>
 *
 * @see ACLSQLBase
 */
public class ACLGeneralTransaction extends ACLSQLBase {

    private static final String TRANSFER_CURSOR = "transfercursor";

    /**
     * Retrieves transactions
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
        logTrace("ACLGeneralTransaction: execute starting",
                "Debug", 3);

        return transferPayment(bIn, bOut);
    }

    // Retrieves transactions
    private BAnything transferPayment(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {

        BAnything bAError = null;
        String bank = null;
        String uid = null;
        String subuid = null;
        String fromDate = null;
        String toDate = null;
        String tranid = null;
        String prodrefid = null;

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Get uid from attribute list.
        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
            if (uid.length() == 0) {
                uid = "-99";
            }
        } else {
            throwMissingAttributeException("uid");
        }

        // Get prodrefid from attribute list.
        if (bIn.existsAttribute("prodrefid")) {
            prodrefid = bIn.getString("prodrefid");
            if (prodrefid.length() == 0) {
                prodrefid = "-99";
            }
        } else {
            throwMissingAttributeException("prodrefid");
        }

        // subuid is always passed as "-99"
        subuid = "-99";

        // Get fromDate from attribute list.
        if (bIn.existsAttribute("fromdate")) {
            fromDate = bIn.getString("fromdate");
        } else {
            throwMissingAttributeException("fromdate");
        }
        // convert date from DD.MM.YYYY to YYYYMMDD
        fromDate = DateFormatter.transformDateString(fromDate, "dd.MM.yyyy", "yyyyMMdd");

        // Get toDate from attribute list.
        if (bIn.existsAttribute("todate")) {
            toDate = bIn.getString("todate");
        } else {
            throwMissingAttributeException("todate");
        }
        // convert date from DD.MM.YYYY to YYYYMMDD
        toDate = DateFormatter.transformDateString(toDate, "dd.MM.yyyy", "yyyyMMdd");

        // Get tranid from attribute list.
        if (bIn.existsAttribute("tranid")) {
            tranid = bIn.getString("tranid");
        } else {
            throwMissingAttributeException("tranid");
        }

        // Create corresponding BAnything container for input arguments
        // of the GenTransaction procedure
        BAnythingPool bRes = new BAnythingPool();
        BAnythingPool bArg = new BAnythingPool();
        BSQLCursor sqlCursor = null;
        String cursor = null;

        String bankarg = quoteLiteral(bank);
        String uidarg = quoteLiteral(uid);
        String fromdatearg = quoteLiteral(fromDate);
        String todatearg = quoteLiteral(toDate);
        String tranidarg = quoteLiteral(tranid);
        String prodrefidarg = quoteLiteral(prodrefid);

        cursor = createSQLCursorAlias(TRANSFER_CURSOR);
        sqlCursor = createSQLCursor(cursor);

        bArg.add("arg", bankarg);
        bArg.add("arg", uidarg);
        bArg.add("arg", subuid);
        bArg.add("arg", prodrefidarg);
        bArg.add("arg", fromdatearg);
        bArg.add("arg", todatearg);
        bArg.add("arg", tranidarg);
        bArg.add("arg", ":" + cursor);

        // execute GenTransaction procedure
        try {
            procedure("cursorpkg.GenTransaction", bArg, bRes);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(sqlCursor);
            throw e;
        }

        bOut.reset();
        
        try {
        sqlCursor.fetch(bOut);
        } finally {
        destroySQLCursor(sqlCursor);
        }

        if (bOut.numberOfAttributes() == 0) {
            fillBOut("result", "EMPTY", bOut);
            return new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", bOut);
        }

        return bAError;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
