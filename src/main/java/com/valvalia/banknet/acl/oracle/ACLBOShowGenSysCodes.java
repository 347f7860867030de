/*
 * Reads general system codes for a bank through one of two stored procedures and returns the
 * cursor rows in out. showGenSysCodes collects bank, syscode, datavalue and sysparamid and opens a
 * cursor under an alias made for this call. It calls backoffice2Pkg.showGenSysCodes when no
 * parameter id is given, or showGenSysCodes2 with the id as an extra argument. Rows are fetched
 * into out inside a try whose finally destroys the cursor on every path. An empty out gets result
 * "cursor empty" and RC_ACL_CURSOR_EMPTY is returned; otherwise out is marked OK and null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOShowGenSysCodes extends ACLSQLBase {

    /**
     * Input key for the optional system parameter id; whether it is present and non-empty decides
     * which procedure variant is called.
     */
    public static final String C_PARAMID = "sysparamid";

    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        logTrace("ACLBOShowGenSysCodes: execute starting", "Debug", 3);
        return showGenSysCodes(in, out);
    }

    private BAnything showGenSysCodes(BAnythingPool in, BAnythingPool out)
            throws TwisterApplicationException {
        BAnything exception = null;
        String bank = null;
        String transfCursorAlias = null;
        BSQLCursor transfCursor = null;


        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");


        String syscode = null;
        // An absent syscode or datavalue becomes "-99", but an empty string is passed on as given,
        // unlike sysparamid below.
        if (in.existsAttribute("syscode"))
            syscode = in.getString("syscode");
        else
            syscode = "-99";

        String datavalue = null;
        if (in.existsAttribute("datavalue"))
            datavalue = in.getString("datavalue");
        else
            datavalue = "-99";

        String sysparamid = null;
        // An absent value, an empty value and a literal "-99" all lead to the first procedure,
        // since the branch below only tests for "-99".
        if (in.existsAttribute(C_PARAMID)) {
            sysparamid = in.getString(C_PARAMID);
            if (sysparamid.length() == 0) sysparamid = "-99";
        } else
            sysparamid = "-99";


        transfCursorAlias = createSQLCursorAlias("transfercursor");

        transfCursor = createSQLCursor(transfCursorAlias);
        // The cursor is created before the try, so the finally releases it whether the procedure
        // call or the fetch throws.
        try {

        BAnythingPool procOutPool = new BAnythingPool();
        BAnythingPool procCallPool = new BAnythingPool();


        String bankstr = sqlText(bank);

        String datavaluestr = sqlText(datavalue);


        // The first variant takes four arguments (bank, syscode, datavalue, cursor); the second
        // puts the parameter id before datavalue, which makes five.
        if (sysparamid.equals("-99")) {
            procCallPool.add("arg", bankstr);
            procCallPool.add("arg", sqlText(syscode));
            procCallPool.add("arg", datavaluestr);
            procCallPool.add("arg", ":" + transfCursorAlias);

            logTrace("#########Now I am here... ", "Debug", 5);
            procedure("backoffice2Pkg.showGenSysCodes", procCallPool, procOutPool);

        } else {
            String paramidstr = sqlText(sysparamid);


            procCallPool.add("arg", bankstr);
            procCallPool.add("arg", sqlText(syscode));
            procCallPool.add("arg", paramidstr);
            procCallPool.add("arg", datavaluestr);
            procCallPool.add("arg", ":" + transfCursorAlias);

            logTrace("Before backoffice2pkg.showGenSysCodes2 ", "Debug", 5);

            procedure("backoffice2Pkg.showGenSysCodes2", procCallPool, procOutPool);

        }

        transfCursor.fetch(out);
        } finally {
            destroySQLCursor(transfCursor);
        }

        // Emptiness is judged on all attributes present in out after the fetch.
        if (out.numberOfAttributes() == 0) {
            out.add("result", "cursor empty");

            exception = new BAnything(RC_ACL_CURSOR_EMPTY);

        } else {
            fillBOut("OK", "Cursor found", out);

        }


        return exception;

    }

}
