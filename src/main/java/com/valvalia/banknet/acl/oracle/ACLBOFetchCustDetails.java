/*
 * Runs cursorBOPkg.fetchCustDetails for a bank, customer id and user, and copies the rows of the
 * SQL cursor it fills into out. fetchCustDetails reads bank, customerid and uid from in and
 * creates a cursor alias and cursor. It then passes the quoted values and the colon-prefixed
 * cursor name to the procedure. One try block covers both the call and the fetch, and its finally
 * destroys the cursor. An empty out yields result EMPTY and RC_ACL_CURSOR_EMPTY, and otherwise
 * null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOFetchCustDetails extends ACLSQLBase {

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace(" ACLBOFetchCustDetails: execute starting", "Debug",
            3);

        return (fetchCustDetails(in, out));

    }

    private BAnything fetchCustDetails(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        String bankName = null;
        String customerId = null;
        String uid = null;
        // get inputvalues
        if (in.existsAttribute("bank")) {
            bankName = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }


        // The customerid input is passed as the second procedure argument.
        if (in.existsAttribute("customerid")) {
            customerId = in.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }
        if (in.existsAttribute("uid")) {
            uid = in.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }
        BAnything errorReturn = null;
        // Create the reply pool and the input pool to the procedure
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();

        // Alias for cursor
        String cursorName = createSQLCursorAlias("custdetailcursor");
        BSQLCursor cursor = createSQLCursor(cursorName);

        String strBankName = quoteLiteral(bankName);
        String strUid = quoteLiteral(uid);

        // prepare input for procedure
        pbin.add("arg", strBankName);
        pbin.add("arg", quoteLiteral(customerId));
        pbin.add("arg", strUid);
        pbin.add("arg", new StringBuffer(":").append(cursorName).toString());


        try {
            procedure("cursorBOPkg.fetchCustDetails", pbin, pbout);

            cursor.fetch(out);
        } finally {
            destroySQLCursor(cursor);
        }
        // out is not reset before the fetch, so anything already in it also counts here.
        if (out.numberOfAttributes() == 0) {
            out.add("result", "EMPTY");
            errorReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
        }

        return (errorReturn);

    }

    /**
     * Example: uid o'neil is sent as 'o''neil'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
