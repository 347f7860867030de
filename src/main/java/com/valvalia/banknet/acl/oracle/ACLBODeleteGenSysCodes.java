/*
 * Deletes a general system code entry, identified by system code, system parameter id and data
 * code, through backoffice2Pkg.deleteGenSysCodes. deleteGenSysCodes reads syscode, sysparamid and
 * datacode from in, quotes each with quoteLiteral and passes them with the :result and :desc
 * output names. The procedure's result and desc are read from pbout. A result other than OK yields
 * a BAnything holding desc, while OK yields null, and out receives result on both paths.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteGenSysCodes extends ACLSQLBase {

    private static final String C_SYSPARAM_ID = "sysparamid";
    private static final String C_DATA_CODE = "datacode";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteGenSysCodes: execute starting",
            "Debug", 3);

        return (deleteGenSysCodes(in, out));
    }

    private BAnything deleteGenSysCodes(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String sysCode = null;
        String dataCode = null;
        String sysParamId = null;
        String result = null;
        String desc = null;

        // Each key is tested with existsAttribute before getString, and a missing key is named to
        // throwMissingAttributeException.
        if (in.existsAttribute("syscode")) {
            sysCode = in.getString("syscode");
        } else {
            throwMissingAttributeException("syscode");
        }
        if (in.existsAttribute(C_SYSPARAM_ID)) {
            sysParamId = in.getString(C_SYSPARAM_ID);
        } else {
            throwMissingAttributeException(C_SYSPARAM_ID);
        }
        if (in.existsAttribute(C_DATA_CODE) == true) {
            dataCode = in.getString(C_DATA_CODE);
        } else {
            throwMissingAttributeException(C_DATA_CODE);
        }

        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strSysParam = quoteLiteral(sysParamId);
        String strDataCode = quoteLiteral(dataCode);
        // Argument order is system code, parameter id, data code. sysCode is quoted inline rather
        // than through a local, with the same effect.
        pbin.add("arg", quoteLiteral(sysCode));
        pbin.add("arg", strSysParam);
        pbin.add("arg", strDataCode);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backoffice2Pkg.deleteGenSysCodes", pbin, pbout);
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

        // Any result that is not exactly OK makes desc the error payload, so the caller gets the
        // procedure's own text.
        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }
        out.add("result", result);
        // error return want null value
        return (errorReturn);

    }

    /**
     * Doubling quotes keeps a value such as X'Y inside one literal as 'X''Y'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
