package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Retrieves function utilization data. <br> <br> This ACL works in conjunction with the
 * PKG backOffice2Pkg.<br> <br> The following Service Descriptor Input Attributes
 * are mandatory : <ul> <li> bank - A code used to identify bank principals.
 * <li> fromdate - Start date of the query/period. <li> todate - End date of the
 * query/period. </ul> Optional : <ul> <li> funcname- Identifier to function name.
 * </ul> The following
 * Service Descriptor Output Attributes are defined : <ul> <li> detailid - Detail
 * id. <li> datacode - Unique id. </ul> <br> The following return codes can
 * occur : <ul> <li> -30003 (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in
 * service descriptor. <li> -30002 (BA_ERR_INVALID_VALUE) - Attribute contains
 * invalid value. <li> -50002 (BA_ERR_SERVICE_NO_DATA_FOUND) - No data found. </ul>
 *
 * @see ACLSQLBase
 */
public class ACLFunctionUtilz extends ACLSQLBase {

    private static String C_DETAIL_ID = "detailid";
    private static String C_DATA_CODE = "datacode";

    /**
     * Retrieves function utilization data.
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
        logTrace(" ACLFunctionUtilz: execute starting",
                "Debug", 3);

        return getfuncUtilz(bIn, bOut);
    }

    // Retrieves function utilization data
    private BAnything getfuncUtilz(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {

        BAnything bAError = null;
        String bank = null;
        String funcName = null;
        String fromDate = null;
        String toDate = null;

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Get funcName from attribute list, "-99" when absent or empty.
        if (bIn.existsAttribute("funcname")) {
            funcName = bIn.getString("funcname");
            if (funcName.length() == 0) {
                funcName = "-99";
            }
        } else {
            funcName = "-99";
        }

        // Get fromDate from attribute list.
        if (bIn.existsAttribute("fromdate")) {
            fromDate = bIn.getString("fromdate");
        } else {
            throwMissingAttributeException("fromdate");
        }
        // convert date from DDMMYYYY to YYYYMMDD
        fromDate = DateFormatter.transformDateString(fromDate, "ddMMyyyy", "yyyyMMdd");

        // Get toDate from attribute list.
        if (bIn.existsAttribute("todate")) {
            toDate = bIn.getString("todate");
        } else {
            throwMissingAttributeException("todate");
        }
        // convert date from DDMMYYYY to YYYYMMDD
        toDate = DateFormatter.transformDateString(toDate, "ddMMyyyy", "yyyyMMdd");
        // Create corresponding BAnything container for input arguments
        // of the functionUtilz procedure
        BAnythingPool bRes = new BAnythingPool();
        BAnythingPool bArg = new BAnythingPool();
        BSQLCursor sqlCursor = null;
        String cursor = null;

        cursor = createSQLCursorAlias("custdetailcursor");
        sqlCursor = createSQLCursor(cursor);



        String bankarg = quoteLiteral(bank);
        String fucnamearg = quoteLiteral(funcName);
        String fromdatearg = quoteLiteral(fromDate);
        String todatearg = quoteLiteral(toDate);

        bArg.add("arg", bankarg);
        bArg.add("arg", fucnamearg);
        bArg.add("arg", fromdatearg);
        bArg.add("arg", todatearg);
        bArg.add("arg", ":" + cursor);

        try {
            procedure("backOffice2Pkg.functionUtilz", bArg, bRes);

            sqlCursor.fetch(bOut);
        } finally {
            destroySQLCursor(sqlCursor);
        }

        if (bOut.numberOfAttributes() == 0) {
            bOut.add("result", "EMPTY");
            return new BAnything(RC_ACL_CURSOR_EMPTY);
        }

        return bAError;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
