/*
 * Deletes menu services for one system parameter id through backOffice2Pkg.delMenuServices.
 * deleteMenuServ reads sysparamid from in and sends it quoted, along with the :result and :desc
 * output names. It then reads result and desc back from pbout. A result other than OK returns a
 * BAnything carrying desc and puts only result in out. OK returns null and puts both result and
 * desc in out.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteMenuServ extends ACLSQLBase {
    private static String C_SYSPARAM_ID = "sysparamid";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteMenuServ: execute starting", "Debug",
            3);

        return (deleteMenuServ(in, out));
    }

    private BAnything deleteMenuServ(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String sysParamId = null;

        String result = null;
        String desc = null;

        if (in.existsAttribute(C_SYSPARAM_ID)) {
            sysParamId = in.getString(C_SYSPARAM_ID);
        } else {
            throwMissingAttributeException(C_SYSPARAM_ID);
        }

        // The single input argument comes first, followed by the two output names.
        String strSysParam = quoteLiteral(sysParamId);
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        pbin.add("arg", strSysParam);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backOffice2Pkg.delMenuServices", pbin, pbout);
        if (pbout.existsAttribute("result")) {
            result = pbout.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (pbout.existsAttribute("desc")) {
            desc = pbout.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }
        // Only the success path copies desc into out, so callers find the procedure's description
        // there only when result is OK.
        out.add("result", result);
        out.add("desc", desc);
        // error return want null value
        return (errorReturn);

    }

    /**
     * A quote in the id, as in a'b, is doubled to give 'a''b'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
