/*
 * Looks up a system code for a bank through the stored procedure cursorpkg.readSysCode and returns
 * the fetched cursor rows in bout. realExecute logs and delegates to readSysCode, which requires
 * bank and syscode, quotes both, binds them together with the cursor alias, runs the procedure and
 * fetches. A null return means rows were found and bout holds an OK status. RC_ACL_CURSOR_EMPTY
 * means none were found.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadSysCode extends ACLSQLBase
{

    public ACLReadSysCode()
    {
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLReadSysCode: execute starting", "Debug", 3);
        return readSysCode(bin, bout);
    }

    private BAnything readSysCode(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bexc = null;
        String sysCode = null;
        String bank = null;
        if (bin.existsAttribute("bank"))
            bank = bin.getString("bank");
        else
            throwMissingAttributeException("bank");
        if (bin.existsAttribute("syscode"))
            sysCode = bin.getString("syscode");
        else
            throwMissingAttributeException("syscode");
        bank = quote(bank);
        sysCode = quote(sysCode);
        BAnythingPool bProcOut = new BAnythingPool();
        BAnythingPool bPool = new BAnythingPool();
        String cursorName = createSQLCursorAlias("syscodecursor");
        BSQLCursor bcursor = createSQLCursor(cursorName);
        bPool.add("arg", bank);
        bPool.add("arg", sysCode);
        // Three args in this order: bank, syscode, then the colon-prefixed cursor alias; they
        // share the key arg, so only their order tells them apart.
        bPool.add("arg", (new StringBuffer(":")).append(cursorName).toString());
        try
        {
            procedure("cursorpkg.readSysCode", bPool, bProcOut);
        }
        catch(TwisterApplicationException taex)
        {
            // The cursor is released before rethrowing, so a failed procedure leaves no open
            // cursor behind.
            destroySQLCursor(bcursor);
            throw taex;
        }
        // Clearing bout first means the emptiness test below counts only the rows fetched here,
        // not whatever the caller left in the pool.
        bout.reset();
        bcursor.fetch(bout);
        destroySQLCursor(bcursor);
        // On an empty result no status is written to bout; only the returned RC_ACL_CURSOR_EMPTY
        // signals it.
        if(bout.numberOfAttributes() == 0)
            bexc = new BAnything(RC_ACL_CURSOR_EMPTY);
        else
            fillBOut("OK", "Cursor found", bout);
        return bexc;
    }

    /**
     * Doubles each single quote and wraps the value in quotes, e.g. ab'c becomes 'ab''c'.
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
