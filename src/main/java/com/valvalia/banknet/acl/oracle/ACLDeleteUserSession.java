package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Deletes User Session. <br> <br> This ACL works in conjunction with the PKG
 * deletePkg.<br> <br> The following Service Descriptor Input Attributes are
 * mandatory : <ul> <li> uid - Unique element from the Internet Banking system
 * that identifies end users, subusers and systems (interface) users that use
 * those services. When a system uses the services of the Internet Banking
 * system, it obtains a unique system user ID.</ul> <br> The following Service
 * Descriptor Output Attributes are defined : <ul> <li> result - Returns OK if
 * deletion succeeded, NOTOK if deletion failed. </ul> <br> The following return
 * codes can occur : <ul> <li> -30003 (BA_ERR_MISSING_ATTRIBUTE) - Attribute
 * missing in service descriptor. <li> -30002 (BA_ERR_INVALID_VALUE) - Attribute
 * contains invalid value,<li> -30014 (BA_ERR_DECODING_ARGUMENTS) - Error on
 * decodng arguments.<li>-50011 (BA_ERR_SERVICE_EXECUTION_FATAL ) - Service
 * execution failed.
 * </ul>
 *
 * @see ACLSQLBase
 */
public class ACLDeleteUserSession extends ACLSQLBase {

    /**
     * Delete User Session.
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
        logTrace("ACLDeleteUserSession: execute starting",
                "Debug", 3);

        return deleteUserSession(bIn, bOut);
    }

    // Delete User Session.
    private BAnything deleteUserSession(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {
        
        BAnything bAError = null;
        String uid = null;
        String result = null;

        // Get uid from attribute list.
        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        // Create corresponding BAnything container for input arguments
        // of the deletePkg procedure
        BAnythingPool bArg = new BAnythingPool();
        BAnythingPool bRes = new BAnythingPool();

        String uidarg = quoteLiteral(uid);

        if (uidarg == null) {
            bAError = new BAnything(RC_NULL_ATTRIBUTE);
            return bAError;
        }

        bArg.add("arg", uidarg);
        bArg.add("arg", ":result");

        // execute deletePkg procedure, results go straight to the output
        procedure("deletePkg.deleteUserSession", bArg, bOut);

        // Read the "result" attribute written by the procedure
        if (bOut.existsAttribute("result")) {
            result = bOut.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (result.equals("NOTOK")) {
            fillBOut(result, "NOTOK", bOut);
            return new BAnything(RC_DELETE_FAILED);
        }

        return null;
    }

    // Builds a quoted string literal, doubling embedded quotes.
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
