package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Delete SubUser product. <br> <br> This ACL works in conjunction with the PKG
 * updatePkg.<br> <br> The following Service Descriptor Input Attributes are
 * mandatory : <ul> <li> uid - Id of the user owning the subuser. <li> subuid -
 * Id of subuser to be deleted. <li> prodrefid - Identifier for a product that
 * defined a contract between user and bank for a specific service. <li> bank -
 * A code used to identify bank principals.
 * </ul> <br> The following Service Descriptor Output Attributes are defined :
 * <ul> <li> result - Returns OK if deletion succeeded, NOTOK if deletion
 * failed. </ul> <br> The following return codes can occur : <ul> <li> -30003
 * (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in service descriptor.
 * <li>-30002 (BA_ERR_INVALID_VALUE) - Attribute contains invalid value.
 * <li>-50011 (BA_ERR_SERVICE_EXECUTION_FATAL ) - Service execution failed.
 * </ul>
 *
 * @see ACLSQLBase
 */
public class ACLDeleteSubUserProduct extends ACLSQLBase {

    /**
     * Delete SubUser product.
     *
     * @param bIn The structure containing the service input attributes.
     * @param bOut The structure containing the service output attributes.
     * @return The error code, or null on success.
     * @see ACLSQLBase#realExecute
     */
    @Override
    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException {
        // tracing
        logTrace("ACLDeleteSubUserProduct: execute starting",
                "Debug", 3);

        return deleteSubUserProducts(bIn, bOut);
    }

    // Delete SubUser product.
    private BAnything deleteSubUserProducts(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {

        String uid = null;
        String subUid = null;
        String prodrefid = null;
        int prodrefidcount = 0;
        String currentprodrefid = null;
        String bank = null;
        String result = null;
        
        // Get uid from attribute list.
        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        // Get subuid from attribute list.
        if (bIn.existsAttribute("subuid")) {
            subUid = bIn.getString("subuid");
        } else {
            throwMissingAttributeException("subuid");
        }

        // Get bank from attribute list.
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        // Get prodrefid from attribute list.
        if (bIn.existsAttribute("prodrefid")) {
            prodrefid = bIn.getString("prodrefid");

        } else {
            throwMissingAttributeException("prodrefid");
        }

        // Create corresponding BAnything container for input arguments
        // of the updatePkg procedure
        BAnythingPool bArg = new BAnythingPool();
        BAnythingPool bRes = new BAnythingPool();

        String bankarg = quoteLiteral(bank);
        String uidarg = quoteLiteral(uid);
        String subuidarg = quoteLiteral(subUid);
        String prodrefidarg = null;
        
        bArg.set("arg", 1, bankarg);
        bArg.set("arg", 2, uidarg);
        bArg.set("arg", 3, subuidarg);

        //for each input elemennt call the PL/SQL function
        prodrefidcount = bIn.numberOfElements("prodrefid");
        for (int i = 1; i <= prodrefidcount; i++) {
            
            currentprodrefid = bIn.getString("prodrefid", i);
            prodrefidarg = quoteLiteral(currentprodrefid);
            bArg.set("arg", 4, prodrefidarg);
            bArg.set("arg", 5, ":result");
            // execute updatePkg procedure, results go straight to the output
            procedure("updatepkg.deleteSubUserProducts", bArg, bOut);

            // Read the "result" attribute written by the procedure
            if (bOut.existsAttribute("result")) {
                result = bOut.getString("result");
            } else {
                throwMissingAttributeException("result");
            }

            if (result.equals("OK")) {
                continue;
            } else {
                return new BAnything(RC_DELETE_FAILED);
            }
        }

        return null;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
