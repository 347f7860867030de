/*
 * Reads the products tied to a sub-user by calling the stored procedure
 * cursorPkg.getsubuserproducts with a fresh SQL cursor and copying the cursor's rows into the
 * output pool. realExecute logs and delegates to readSubuserProducts, which reads the inputs,
 * quotes each one, creates the cursor, runs the procedure, then fetches and destroys the cursor in
 * that order. uid and owneruid are required, while bank and prodrefid fall back to "%" patterns.
 * The method returns null when rows were fetched and an RC_ACL_CURSOR_EMPTY BAnything when none
 * were, with bout then also carrying a NOTOK status.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadSubuserProducts extends ACLSQLBase
{

    public ACLReadSubuserProducts()
    {
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLReadSubuserProducts: execute starting", "Debug", 3);
        return readSubuserProducts(bin, bout);
    }

    private BAnything readSubuserProducts(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bexc = null;
        String uid = null;
        String ownerUid = null;
        String bank = null;
        String prodRefId = null;
        // A missing bank becomes "%" rather than an error, so the procedure receives the literal
        // '%' after quoting.
        if (bin.existsAttribute("bank"))
            bank = bin.getString("bank");
        else
            bank = "%";
        if (bin.existsAttribute("uid"))
            uid = bin.getString("uid");
        else
            throwMissingAttributeException("uid");
        if (bin.existsAttribute("owneruid"))
            ownerUid = bin.getString("owneruid");
        else
            throwMissingAttributeException("owneruid");
        // prodrefid gets "%" appended, e.g. 12 becomes 12% and then '12%' after quoting; with no
        // prodrefid the value is "%" alone.
        if (bin.existsAttribute("prodrefid"))
            prodRefId = (new StringBuffer(String.valueOf(bin.getString("prodrefid")))).append("%").toString();
        else
            prodRefId = "%";
        BAnythingPool bPool = new BAnythingPool();
        BAnythingPool bProcOut = new BAnythingPool();
        bank = quote(bank);
        uid = quote(uid);
        ownerUid = quote(ownerUid);
        prodRefId = quote(prodRefId);
        // The cursor must exist before the procedure runs, because its alias is passed as the last
        // argument, prefixed with a colon, for the procedure to return its rows through.
        String cursorName = createSQLCursorAlias("readmastprodcursor");
        BSQLCursor bcursor = createSQLCursor(cursorName);
        bPool.add("arg", bank);
        bPool.add("arg", uid);
        bPool.add("arg", ownerUid);
        bPool.add("arg", prodRefId);
        bPool.add("arg", (new StringBuffer(":")).append(cursorName).toString());
        logTrace("Running procedure", "Debug", 9);
        try
        {
            procedure("cursorPkg.getsubuserproducts", bPool, bProcOut);
        }
        catch(TwisterApplicationException taex)
        {
            logTrace("Procedure failed", "Debug", 9);
            // On a failed procedure call the cursor is destroyed before the exception is rethrown,
            // so the alias is not left open.
            destroySQLCursor(bcursor);
            throw taex;
        }
        logTrace("Fetching data from cursor", "Debug", 9);
        bcursor.fetch(bout);
        logTrace("Destroying cursor", "Debug", 9);
        destroySQLCursor(bcursor);
        // No attributes after the fetch means no rows; the caller then gets both the NOTOK status
        // in bout and the RC_ACL_CURSOR_EMPTY return value.
        if(bout.numberOfAttributes() == 0)
        {
            fillBOut("NOTOK", "Cursor is empty", bout);
            bexc = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else
        {
            fillBOut("OK", "Cursor found", bout);
        }
        return bexc;
    }

    /**
     * Wraps value in single quotes and doubles each embedded quote, e.g. ab'c becomes 'ab''c', so
     * the value reaches the procedure as one SQL string literal; a null value fails on length().
     */
    private static String quote(String value)
    {
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append("'").toString();
    }
}
