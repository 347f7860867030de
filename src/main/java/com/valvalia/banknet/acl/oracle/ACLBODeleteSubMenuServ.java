/*
 * Deletes the services of one submenu for a bank through backoffice2Pkg.deleteSubMenuServices.
 * deleteSubMenuServ reads bank and submenu from in, quotes both, and passes them with the :result
 * and :desc output names. It then reads result and desc from pbout. The returned BAnything is null
 * when result is OK and holds desc otherwise, and out receives result in both cases.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteSubMenuServ extends ACLSQLBase {
    private static final String C_SUB_MENU = "submenu";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteSubMenuServ: execute starting",
            "Debug", 3);

        return (deleteSubMenuServ(in, out));
    }

    private BAnything deleteSubMenuServ(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String bankName = null;
        String submenu = null;
        String result = null;
        String desc = null;


        // Both keys must be present, and a missing one is named to throwMissingAttributeException.
        if (in.existsAttribute("bank")) {
            bankName = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        if (in.existsAttribute("submenu")) {
            submenu = in.getString("submenu");
        } else {
            throwMissingAttributeException("submenu");
        }
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strBankName = quoteLiteral(bankName);
        String strSubmenu = quoteLiteral(submenu);
        // Bank goes before submenu, and both share the key arg, so their order alone distinguishes
        // them.
        pbin.add("arg", strBankName);
        pbin.add("arg", strSubmenu);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backoffice2Pkg.deleteSubMenuServices", pbin, pbout);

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

        // Exact comparison with OK, so any other text takes this branch and desc becomes the error
        // payload.
        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }

        errorReturn = null;
        out.add("result", result);

        return (errorReturn);
    }

    /**
     * Example: submenu Main'X becomes 'Main''X'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
