/*
 * Lists the users of a customer at a bank through cursorPkg.readUsers1, fetching the cursor rows
 * into bout. The flow matches ACLReadUsers except for the procedure called: bank and customerid
 * are required and quoted, then bound with the colon-prefixed cursor alias. The cursor is released
 * in a finally block. An empty fetch gives an EMPTY status and RC_ACL_CURSOR_EMPTY; otherwise bout
 * gets OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadUsers1 extends ACLSQLBase
{

    public ACLReadUsers1()
    {
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        return readUsers1(bin, bout);
    }

    private BAnything readUsers1(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bexc = null;
        String customerid = null;
        String bank = null;
        if (bin.existsAttribute("bank"))
            bank = bin.getString("bank");
        else
            throwMissingAttributeException("bank");
        if (bin.existsAttribute("customerid"))
            customerid = bin.getString("customerid");
        else
            throwMissingAttributeException("customerid");
        BAnythingPool bPool = new BAnythingPool();
        // bProcOut only receives what the procedure writes back; the rows reach bout through the
        // cursor fetch.
        BAnythingPool bProcOut = new BAnythingPool();
        bank = quote(bank);
        customerid = quote(customerid);
        String cursorName = createSQLCursorAlias("custservcursor");
        BSQLCursor bcursor = createSQLCursor(cursorName);
        // The try spans the call and the fetch so the cursor is destroyed even when either throws.
        try
        {
        // Three args under one key: bank, customerid, then the cursor alias; order alone tells
        // them apart.
        bPool.add("arg", bank);
        bPool.add("arg", customerid);
        bPool.add("arg", (new StringBuffer(":")).append(cursorName).toString());
        procedure("cursorPkg.readUsers1", bPool, bProcOut);
        bcursor.fetch(bout);
        }
        finally
        {
            destroySQLCursor(bcursor);
        }
        // Whether rows came back is judged by bout holding any attribute after the fetch.
        if(bout.numberOfAttributes() == 0)
        {
            fillBOut("EMPTY", "Cursor is empty", bout);
            bexc = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else
        {
            fillBOut("OK", "Cursor found", bout);
        }
        return bexc;
    }

    /**
     * Wraps value in single quotes and doubles each embedded one, e.g. ab'c becomes 'ab''c'.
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
