package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetErrorMessage This Class uses backoffice2pkg.getErrorMessages to
 * return the error messages matching an error code and text.
 * 
 * @param arg1 :bank or bankid
 * @param arg2 :ercode error code ("-99" if empty)
 * @param arg3 :ertext error text pattern
 *  
 */
public class ACLGetErrorMessage extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * 
     * @param in BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetErrorMessage: execute starting", "Debug", 3);
        return getErrorMessage(in, out);
    }

    private BAnything getErrorMessage(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        BAnything result = null;
        String bank = null;
        String erCode = null;
        String erText = null;

        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (in.existsAttribute("ercode")) {
            erCode = in.getString("ercode");
            if (erCode.length() == 0) {
                erCode = "-99";
            }
        } else
            throwMissingAttributeException("ercode");

        if (in.existsAttribute("ertext")) {
            if (in.getString("ertext").length() == 0) {
                erText = "%";
            } else {
                erText = "%" + in.getString("ertext") + "%";
            }
        } else
            throwMissingAttributeException("ertext");

        BAnythingPool procParams = new BAnythingPool();
        BAnythingPool outPool = new BAnythingPool();

        bank = quoteLiteral(bank);
        erText = quoteLiteral(erText);
        erCode = quoteLiteral(erCode);

        if (bank == null)
            return new BAnything(RC_NULL_ATTRIBUTE);

        String cursorAlias = createSQLCursorAlias(("transfercursor"));
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        // add attributes to procParams
        procParams.add("arg", bank);
        procParams.add("arg", erCode);
        procParams.add("arg", erText);
        procParams.add("arg", ":" + cursorAlias);

        // CALL PROCEDURE
        try {
        procedure("backoffice2pkg.getErrorMessages", procParams, out);

        // Fetches the data from the cursor into the output pool.
        cursor.fetch(out);

        } finally {
        // Destroys the cursor.
        destroySQLCursor(cursor);
        }

        // check
        if (out.numberOfAttributes() == 0) {
            out.add("result", "cursor empty");
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else {
            fillBOut("OK", "Cursor found", out);
        }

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
