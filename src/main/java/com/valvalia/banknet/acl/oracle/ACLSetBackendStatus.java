/*
 * Updates a bank's back-end status by calling offlineDbPkg.updateBankOffStatus with the bank and
 * the value under "backendstatus", and maps the procedure's result and description outputs to the
 * call's result.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSetBackendStatus extends ACLSQLBase
{
    /**
     * Input pool key under which the new status value is expected.
     */
    public static final String C_BACK_END_STATUS                           = "backendstatus";    //$NON-NLS$
    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSetBackendStatus: execute starting", "Debug", 3);                //$NON-NLS$ //$NON-NLS$
        return setBackendStatus (bpIn, bpOut);
    }

    private BAnything setBackendStatus(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        String naBankString = null;
        String naBackendStatusString = null;

        String resultString = null;
        String descString = null;

        if ( bpIn.existsAttribute("bank") ) //$NON-NLS$
            naBankString  = bpIn.getString("bank"); //$NON-NLS$
        else
            throwMissingAttributeException("bank"); //$NON-NLS$

        if ( bpIn.existsAttribute(C_BACK_END_STATUS)) {
            naBackendStatusString = bpIn.getString(C_BACK_END_STATUS);
        } else {
            throwMissingAttributeException(C_BACK_END_STATUS);
        }

        BAnythingPool local_bpIn = new BAnythingPool();
        BAnythingPool local_bpOut = new BAnythingPool();

        // Quotes like sqlText, doubling inner quotes: O'Neil becomes 'O''Neil'. The two text
        // inputs are followed by two ":"-marked outputs, result and desc, which land in
        // local_bpOut.
        local_bpIn.add("arg", new StringBuffer("'").append(naBankString.replace("'", "''")).append("'").toString()); //$NON-NLS$ //$NON-NLS$
        local_bpIn.add("arg", new StringBuffer("'").append(naBackendStatusString.replace("'", "''")).append("'").toString()); //$NON-NLS$ //$NON-NLS$
        local_bpIn.add("arg", ":result"); //$NON-NLS$
        local_bpIn.add("arg", ":desc"); //$NON-NLS$

        procedure("offlineDbPkg.updateBankOffStatus", local_bpIn, local_bpOut); //$NON-NLS$

        if ( local_bpOut.existsAttribute("result")) {
            resultString = local_bpOut.getString("result"); //$NON-NLS$
        } else {
            throwMissingAttributeException("result"); //$NON-NLS$
        }

        if ( local_bpOut.existsAttribute("desc")) {
            descString = local_bpOut.getString("desc"); //$NON-NLS$
        } else {
            throwMissingAttributeException("desc"); //$NON-NLS$
        }


        // Only the exact string NOTOK counts as failure; it returns RC_UPDATE_FAILED without
        // touching bpOut, and since no exception is thrown, execute still commits. Any other
        // result, OK included, is copied with its description into bpOut via fillBOut and null is
        // returned.
        if ( resultString.equals("NOTOK")) {
            
            return new BAnything(RC_UPDATE_FAILED);
        } else {
            fillBOut(resultString, descString, bpOut);
            return null;
        }
    }
}
