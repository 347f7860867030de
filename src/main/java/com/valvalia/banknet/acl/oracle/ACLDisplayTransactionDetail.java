package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Displays transaction details.
 *
 * <br> This ACL retrieves transaction details for a transaction (payment)
 * passed by the transaction id. <br> <br> This ACL works in conjunction with the PKG
 * cursorpkg.<br> <br> The following Service Descriptor Input Attributes are
 * mandatory : <ul> <li> bank - A code used to identify bank
 * principals. <li> transeqno - Unique sequential transaction number. <li>
 * tranid - A group number to link multiple transactions (payments). </ul>
 * <br> The following Service Descriptor Output Attributes are defined : <ul>
 * <li> transeqno -Unique sequential transaction number. <li> noitems - The
 * number of transactions. <li> tranid - A group number to link multiple
 * transactions. <li> tranamount - Total amount per transfer. <li> tranisofix -
 * Flag that indicates whether it is a specific transaction or not. <li>
 * trantype - The type of transaction (direct debit, payment, money transfer,
 * payment file, direct credit, swift, etc.). <li> cp - The counterpart id
 * <li> tranvaluedate - The Transaction value date. it is a 4 digit year, 2
 * digit month and 2 digit day of month <li> tranfunccode - Identifier to
 * transaction function. <li> loansnum - The number of loans. <li>
 * loan - The number of a specific loan. <li> tranbankrefno1 - Bank
 * reference no. <li> tranbankrefno2 - Not used for the time being. <li>
 * trancounaccno - An account related to the transaction(counter account)
 * <li>trancounbankid - A code used to indicate bank principals (counter bank)
 * <li> govoragid - The Government or agency ID for the transaction. <li>
 * vatnum - Vat number is a Tax ID number used for taxation in the EU. The
 * conventional form of the number is a two letter country code followed by a
 * string of up to 15 digits. <li> vateur
 * - VAT amount of the total in Euro. <li> inspbiznum - The ID number of the
 * intermediate service provider of the transaction. <li> sourceloanid - The ID
 * number of the loan (the account). <li> otherpaybreakdown - The break down of
 * bills a single line item at a time has the following driver as an options
 * (additional line item = bills). <li> impfilename - The name of the import file
 * (in case the transaction is a bulk payments file). <li> isfavorite - Favorite
 * identifier. <li> favoritename -The favorite name (if set) for a Favorite
 * transaction. </ul> <br>The following return codes can occur : <ul> <li> -30003
 * (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in service descriptor. <li>
 * -30002 (BA_ERR_INVALID_VALUE) - Attribute contains invalid value,<li> -50002
 * (BA_ERR_SERVICE_NO_DATA_FOUND ) - Service execution failed.
 * </ul>
 *
 * @see ACLSQLBase
 */
public class ACLDisplayTransactionDetail extends ACLSQLBase {

    /**
     * Displays transaction details.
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
        logTrace("ACLDisplayTransactionDetail: execute starting",
                "Debug", 3);

        return displayTransactionDetail(bIn, bOut);
    }

    // Displays transaction details.
    private BAnything displayTransactionDetail(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {

        BAnything bAError = null;
        String bank = null;
        String transeqno = null;
        String tranid = null;

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Get transeqno from attribute list.
        if (bIn.existsAttribute("transeqno")) {
            transeqno = bIn.getString("transeqno");
        } else {
            throwMissingAttributeException("transeqno");
        }

        // Get tranid from attribute list.
        if (bIn.existsAttribute("tranid")) {
            tranid = bIn.getString("tranid");
        } else {
            throwMissingAttributeException("tranid");
        }

        // Create corresponding BAnything container for input arguments
        // of the cursorPkg procedure
        BAnythingPool bArg = new BAnythingPool();
        BAnythingPool bRes = new BAnythingPool();
        BSQLCursor sqlCursor = null;
        String cursor = null;

        String bankarg = quoteLiteral(bank);

        cursor = createSQLCursorAlias("trandetailcursor");

        bArg.add("arg", bankarg);
        bArg.add("arg", numericArg("transeqno", transeqno));
        bArg.add("arg", numericArg("tranid", tranid));
        bArg.add("arg", ":" + cursor);
        bArg.add("arg", ":result");
        bArg.add("arg", ":desc");
        sqlCursor = createSQLCursor(cursor);

        try {
            // execute cursorPkg procedure
            procedure("cursorPkg.displaytransactiondetail", bArg, bRes);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(sqlCursor);
            throw e;
        }

        try {
            sqlCursor.fetch(bOut);
        } finally {
            destroySQLCursor(sqlCursor);
        }

        if (bOut.numberOfAttributes() == 0) {
            bAError = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", bOut);
        }

        return bAError;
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
