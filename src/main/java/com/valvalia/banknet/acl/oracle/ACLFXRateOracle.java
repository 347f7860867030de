package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Updates exchange rates.
 *
 * <br> <br> This ACL works in conjunction with the PKG
 * insertPkg.<br> <br> The following Service Descriptor Input Attributes
 * are mandatory : <ul> <li> bank - A code used to identify bank
 * principals.<li>ratecatogory-The value in each element can identify an exchange
 * rate upon specific agreements between customers and the bank.<li>
 * description-Currency description.<li>currency-The code for the currency in
 * the form of ISO 4217.<li>bid-The bid rate. An offer to purchase an amount of
 * currency at a given exchange rate.<li>ask-The ask rate. An offer to sell an
 * amount of currency at a given exchange rate - these two rates comprise the
 * bid-ask spread.</ul> <br> The following Service Descriptor Output Attributes
 * are defined : <ul> <li> result - Returns OK if the insert succeeded, NOTOK if
 * it failed.<li>desc -Describes the result of the action. </ul> <br> The
 * following return codes can occur : <ul> <li> -30003 (BA_ERR_MISSING_ATTRIBUTE)
 * - Attribute missing in service descriptor. <li> -30002 (BA_ERR_INVALID_VALUE)
 * - Attribute contains invalid value,<li> -50010 (BA_FXRATE_FAILED) - Service
 * execution failed to insert rate. </ul>
 *
 * @see ACLSQLBase
 */
public class ACLFXRateOracle extends ACLSQLBase {

    /**
     * Updates exchange rates.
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
        logTrace("ACLFXOracle: execute starting",
                "Debug", 3);

        return fXOracle(bIn, bOut);
    }

    // Updates exchange rates.
    private BAnything fXOracle(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {

        String description = null;
        String currency = null;
        String bid = null;
        String ask = null;
        String bank = null;
        String rateCatogory = null;
        String result = null;
        int numberOfElements = 0,
                numOfDesc = 0,
                numOfBid = 0,
                numOfAsk = 0;

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Get rateCatogory(RateType) from attribute list.
        if (bIn.existsAttribute("ratecatogory")) {
            rateCatogory = bIn.getString("ratecatogory");
        } else {
            throwMissingAttributeException("ratecatogory");
        }

        numberOfElements = bIn.numberOfElements("currency");
        numOfDesc = bIn.numberOfElements("description");
        numOfBid = bIn.numberOfElements("bid");
        numOfAsk = bIn.numberOfElements("ask");

        if (numberOfElements != 0 && numberOfElements == numOfDesc
                && numberOfElements == numOfDesc
                && numberOfElements == numOfBid
                && numberOfElements == numOfAsk) {

            // Create corresponding BAnything container for input arguments
            // of the InsertPkg procedure
            BAnythingPool bArg = new BAnythingPool();
            BAnythingPool bRes = new BAnythingPool();

            String bankarg = quoteLiteral(bank);
            String rateCatogoryarg = quoteLiteral(rateCatogory);

            // Passes the bank and rateCatogory as input
            bArg.set("arg", 1, bankarg);
            bArg.set("arg", 2, rateCatogoryarg);

            // for each input element call the PL/SQL function
            for (int i = 1; i <= numberOfElements; i++) {
                // Get description from attribute list.
                description = bIn.getString("description", i);

                // Get currency from attribute list.
                currency = bIn.getString("currency", i);

                // Get bid from attribute list.
                bid = bIn.getString("bid", i);

                // Get ask from attribute list.
                ask = bIn.getString("ask", i);

                // Add the element values passed by the inputpool to
                // the containers passed to the oracle procedure
                String descriprionarg = quoteLiteral(description);
                String currencyarg = quoteLiteral(currency);

                bArg.set("arg", 3, descriprionarg);
                bArg.set("arg", 4, currencyarg);
                bArg.set("arg", 5, numericArg("bid", bid));
                bArg.set("arg", 6, numericArg("ask", ask));
                bArg.set("arg", 7, ":result");
                bArg.set("arg", 8, ":desc");
                // execute InsertPkg procedure
                procedure("insertpkg.fxoracle", bArg, bRes);

                // Fill target BAnything with "result" attribute and value from
                // corresponding source BAnything
                if (bRes.existsAttribute("result")) {
                    result = bRes.getString("result");
                } else {
                    throwMissingAttributeException("result");
                }

                if (result.equals("NOTOK")) {
                    return new BAnything(RC_INSERT_FAILED);
                }

                // Fill target BAnything with "desc" attribute and value from
                // corresponding source BAnything
                if (bRes.existsAttribute("desc")) {
                    description = bRes.getString("desc");
                } else {
                    throwMissingAttributeException("desc");
                }
            }
            fillBOut(result, description, bOut);
        } else {
            throw new TwisterApplicationException(RC_RDO_MANDATORY_ATTRIBUTE_MISSING,
                    "A mandatory attribute is missing.",
                    "Check the list of attributes for that RDO and make sure all mandatory ones are sent.",
                    "The number of elements for attribute don't match or are null.");
        }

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
