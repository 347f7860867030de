/*
 * Reads the details of one transaction, identified by bank, transeqno and tranid, through
 * cursorpkg.readTransactionDetails and fetches the cursor rows into the caller's output pool. All
 * three inputs are required. The cursor is created before the call and released in a finally
 * block. Procedure outputs go to a local pool, so the caller's pool receives only fetched rows. An
 * empty fetch returns RC_ACL_CURSOR_EMPTY with result=EMPTY, otherwise null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadTransactionDetails extends ACLSQLBase
{

    public ACLReadTransactionDetails()
    {
    }

    public BAnything realExecute(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        logTrace("ACLReadTransactionDetails: execute starting", "Debug", 3);
        return readTransactionDetails(binputpool, boutputpool);
    }

    private BAnything readTransactionDetails(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        BAnything banything = null;
        String bank = null;
        String transeqno = null;
        String tranid = null;
        if(binputpool.existsAttribute("bank"))
            bank = binputpool.getString("bank");
        else
            throwMissingAttributeException("bank");
        if(binputpool.existsAttribute("transeqno"))
            transeqno = binputpool.getString("transeqno");
        else
            throwMissingAttributeException("transeqno");
        if(binputpool.existsAttribute("tranid"))
            tranid = binputpool.getString("tranid");
        else
            throwMissingAttributeException("tranid");
        // bout collects whatever the procedure writes back and is dropped when the method ends.
        BAnythingPool bout = new BAnythingPool();
        BAnythingPool bin = new BAnythingPool();
        String cursorname = createSQLCursorAlias("readTrxPerService");
        BSQLCursor bcursor = createSQLCursor(cursorname);
        // The try covers quoting, the call and the fetch, so the cursor is destroyed even when any
        // of them throws.
        try
        {
        bank = quote(bank);
        transeqno = quote(transeqno);
        tranid = quote(tranid);
        // Four args under one key: bank, transeqno, tranid, then the colon-prefixed cursor alias;
        // order alone distinguishes them.
        bin.add("arg", bank);
        bin.add("arg", transeqno);
        bin.add("arg", tranid);
        bin.add("arg", (new StringBuffer(":")).append(cursorname).toString());
        procedure("cursorpkg.readTransactionDetails", bin, bout);
        bcursor.fetch(boutputpool);
        }
        finally
        {
            destroySQLCursor(bcursor);
        }
        // No attributes after the fetch means no rows; success adds nothing and returns null.
        if(boutputpool.numberOfAttributes() == 0)
        {
            boutputpool.add("result", "EMPTY");
            banything = new BAnything(RC_ACL_CURSOR_EMPTY);
        }
        return banything;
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
