/*
 * Updates a menu service entry with a new data value, description and status through
 * backoffice2pkg.editMenuServices. editMenuServ reads five inputs from in, quotes each with
 * quoteLiteral, and passes them followed by the :result and :desc output names. It then reads
 * result and desc from pbout. Unlike the delete operations, it writes nothing to out. It reports
 * failure as the code RC_UPDATE_FAILED rather than the procedure's description.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOEditMenuServ extends ACLSQLBase {

    private static final String C_SYSPARAM_ID = "sysparamId";
    private static final String C_DATA_CODE = "datacode";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace(" ACLBOEditMenuServ: execute starting", "Debug",
            3);

        return (editMenuServ(in, out));
    }

    private BAnything editMenuServ(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String sysParamId = null;
        String dataCode = null;
        String dataValue = null;
        String description = null;
        String status = null;
        String desc = null;
        String result = null;

        // figure out the attributes from the input pool
        if (in.existsAttribute(C_SYSPARAM_ID)) {
            sysParamId = in.getString(C_SYSPARAM_ID);
        } else {
            throwMissingAttributeException(C_SYSPARAM_ID);
        }

        if (in.existsAttribute(C_DATA_CODE)) {
            dataCode = in.getString(C_DATA_CODE);
        } else {
            throwMissingAttributeException(C_DATA_CODE);
        }

        if (in.existsAttribute("datavalue")) {
            dataValue = in.getString("datavalue");
        } else {
            throwMissingAttributeException("datavalue");
        }

        if (in.existsAttribute("description")) {
            description = in.getString("description");
        } else {
            throwMissingAttributeException("description");
        }

        if (in.existsAttribute("status")) {
            status = in.getString("status");
        } else {
            throwMissingAttributeException("status");
        }

        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strDataValue = quoteLiteral(dataValue);

        String strDataCode = quoteLiteral(dataCode);
        String strSysParamId = quoteLiteral(sysParamId);

        String strDescription = quoteLiteral(description);

        // Argument order is parameter id, data code, data value, description, status. All share
        // the key arg, so their order alone separates them.
        pbin.add("arg", strSysParamId);
        pbin.add("arg", strDataCode);
        pbin.add("arg", strDataValue);
        pbin.add("arg", strDescription);
        pbin.add("arg", quoteLiteral(status));

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backoffice2pkg.editMenuServices", pbin, pbout);
        if (pbout.existsAttribute("result")) {
            result = pbout.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        // desc must be present but is not used further, and only result decides the outcome.
        if (pbout.existsAttribute("desc")) {
            desc = pbout.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        // Any result other than exactly OK gives RC_UPDATE_FAILED, while OK leaves errorReturn
        // null.
        if (result.equals("OK") == false) {
            errorReturn = new BAnything(RC_UPDATE_FAILED);
        }


        return (errorReturn);
    }

    /**
     * Example: the description It's new is sent as 'It''s new'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
