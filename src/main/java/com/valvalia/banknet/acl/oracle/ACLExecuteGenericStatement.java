package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Executes the SQL statement passed as a parameter. <br> <br> The following Service
 * Descriptor Input Attributes are mandatory : <ul> <li> stmnt - SQL statement
 * to execute. </ul> The following Service Descriptor Output Attributes are
 * defined : <ul> <li> NONE. </ul> <br> The following return codes can occur :
 * <ul> <li> -30003 (BA_ERR_MISSING_ATTRIBUTE) - Attribute missing in service
 * descriptor. <li> -30002 (BA_ERR_INVALID_VALUE) - Attribute contains invalid
 * value. </ul>
 *
 * @see ACLSQLBase
 */
public class ACLExecuteGenericStatement extends ACLSQLBase {

    /**
     * Executes the SQL statement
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
        logTrace("ACLExecuteGenericStatement: execute starting",
                "Debug", 3);

        return executeGeneric(bIn, bOut);
    }

    // Executes the SQL statement
    private BAnything executeGeneric(BAnythingPool bIn,
            BAnythingPool bOut) throws TwisterApplicationException {

        String p_stmnt = null;

        // Get stmt from attribute list.
        if (bIn.existsAttribute("stmnt")) {
            p_stmnt = bIn.getString("stmnt");
        } else {
            throwMissingAttributeException("stmnt");
        }
        
        executeSQL(p_stmnt, bOut);

        return null;
    }
}
