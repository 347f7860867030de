/*
 * Deletes system codes for a given system code and parameter id through
 * backOffice2Pkg.deleteSysCodes. deleteSysCodes reads syscode and sysparamid from in, quotes both,
 * and passes them followed by the :result and :desc output names. It then reads result and desc
 * from pbout. A result other than OK returns a BAnything with desc and puts result in out. OK
 * returns null and puts both result and desc in out.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteSysCodes extends ACLSQLBase {

    private static String C_SYS_PARAM = "sysparamid";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteSysCodes: execute starting", "Debug",
            3);

        return (deleteSysCodes(in, out));
    }

    private BAnything deleteSysCodes(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String sysCode = null;

        String sysParamId = null;
        String result = null;
        String desc = null;
        if (in.existsAttribute("syscode")) {
            sysCode = in.getString("syscode");
        } else {
            throwMissingAttributeException("syscode");
        }
        if (in.existsAttribute(C_SYS_PARAM)) {
            sysParamId = in.getString(C_SYS_PARAM);
        } else {
            throwMissingAttributeException(C_SYS_PARAM);
        }

        String strSysParam = quoteLiteral(sysParamId);
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        // The system code is the first argument and the parameter id the second, both under the
        // shared key arg.
        pbin.add("arg", quoteLiteral(sysCode));
        pbin.add("arg", strSysParam);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backOffice2Pkg.deleteSysCodes", pbin, pbout);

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

        // Only an exact OK counts as success. On failure desc becomes the error payload instead of
        // being written to out.
        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }
        out.add("result", result);
        out.add("desc", desc);
        // error return want null value

        return (errorReturn);
    }

    /**
     * Example: a null id becomes 'null', and S'1 becomes 'S''1'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
