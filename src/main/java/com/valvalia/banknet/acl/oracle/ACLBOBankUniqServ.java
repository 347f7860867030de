/*
 * Reads a bank's unique services through a cursor filled by backOffice2Pkg.readBankUniqServ.
 * readBankUniqServ creates a named cursor and passes its alias as a colon-prefixed bind after the
 * quoted bank. After the procedure runs, it fetches the rows into bOut and destroys the cursor in
 * a finally block once it has been created. An empty bOut afterwards is marked with result EMPTY
 * and RC_ACL_CURSOR_EMPTY.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOBankUniqServ extends ACLSQLBase {


    public ACLBOBankUniqServ() {
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        logTrace(" ACLBOBankUniqServ: execute starting", "Debug", 3);

        return readBankUniqServ(bIn, bOut);
    }

    private BAnything readBankUniqServ(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

        BAnything bResult = null;

        String sBank = null;

        if (bIn.existsAttribute("bank")) {

            sBank = bIn.getString("bank");

        } else {

            throwMissingAttributeException("bank");
        }

        BAnythingPool bOutProc = new BAnythingPool();
        BAnythingPool bInProc  = new BAnythingPool();

        StringBuffer sb = new StringBuffer();

        String sCurAlias = createSQLCursorAlias("bankscursor");

        BSQLCursor csrBank = createSQLCursor(sCurAlias);
        try {

        sb = new StringBuffer();
        sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

        bInProc.add("arg", sBank);

        sb = new StringBuffer();
        // The cursor is bound by name, so the alias gets a leading colon: alias X is passed as :X.
        sCurAlias = sb.append(":").append(sCurAlias).toString();

        bInProc.add("arg", sCurAlias);

        procedure("backOffice2Pkg.readBankUniqServ", bInProc, bOutProc);

        csrBank.fetch(bOut);

        } finally {
            // This runs even when the procedure or the fetch throws, so the cursor is released on
            // every path after its creation.
            destroySQLCursor(csrBank);
        }

        // The check counts every attribute in bOut, including any the caller added before, so it
        // fires only when bOut was empty and the fetch added nothing.
        if (bOut.numberOfAttributes() == 0) {

            bOut.add("result", "EMPTY");

            return new BAnything(RC_ACL_CURSOR_EMPTY);
        }

        return bResult;
    }
}
