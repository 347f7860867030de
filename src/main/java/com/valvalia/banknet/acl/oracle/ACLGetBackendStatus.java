package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * ACLGetBackendStatus This Class uses the offlineDbPkg function to check the
 * status of the backend system
 * 
 * @param arg1 :bank or bankid
 * @param arg2 :msg - Backend status from DB
 * @param arg3 :msg - Error message from DB (result)
 * @param arg4 : msg - Error message from DB (desc)
 * 
 */
public class ACLGetBackendStatus extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * 
     * @param in  BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetBackendStatus: execute starting", "Debug", 10);
        return getBackendStatus(in, out);
    }

    private BAnything getBackendStatus(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        BAnything result = null;
        String bank = null;
                
        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        BAnythingPool procParams;
        procParams = new BAnythingPool();

        // add attributes to procParams
        procParams.add("arg", quoteLiteral(bank));
        procParams.add("arg", (":backendstatus"));
        procParams.add("arg", (":result"));
        procParams.add("arg", (":desc"));

        // CALL PROCEDURE
        procedure("offlineDbPkg.readBankOffStatus", procParams, out);

        // check if the backend status was returned

        if (out.existsAttribute("backendstatus"))
           fillBOut("OK", "Status retrieved", out);
        else
            result = new BAnything(RC_UPDATE_FAILED);

        return result;
    }

    /**
     * Returns the value as a quoted SQL string literal.
     */
    private static String quoteLiteral(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append('\'').toString();
    }
}
