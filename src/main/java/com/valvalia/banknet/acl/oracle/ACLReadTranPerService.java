/*
 * Reads transactions for a bank and service through cursorPkg.readTranPerService, copying cursor
 * rows into the caller's output pool. bank and serviceid are required. uid, customerid and status
 * become "-99" when missing or empty. A try/finally around quoting, the procedure call and the
 * fetch destroys the cursor whether or not any of those steps fails. The method returns null when
 * the output pool holds attributes, and RC_ACL_CURSOR_EMPTY, with result=EMPTY added, when it
 * holds none.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadTranPerService extends ACLSQLBase
{

    public ACLReadTranPerService()
    {
    }

    public BAnything realExecute(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        logTrace("ACLReadTranPerService: execute starting", "Debug", 3);
        return readTranPerService(binputpool, boutputpool);
    }

    private BAnything readTranPerService(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        BAnything banything = null;
        String bank = null;
        String serviceid = null;
        String uid = null;
        String customerid = null;
        String status = null;
        if(binputpool.existsAttribute("bank"))
            bank = binputpool.getString("bank");
        else
            throwMissingAttributeException("bank");
        if(binputpool.existsAttribute("serviceid"))
            serviceid = binputpool.getString("serviceid");
        else
            throwMissingAttributeException("serviceid");
        // An absent or empty uid is sent as '-99' after quoting; customerid and status below
        // follow the same rule.
        if(binputpool.existsAttribute("uid"))
        {
            uid = binputpool.getString("uid");
            if(uid.length() == 0)
            {
                uid = "-99";
            }
        } else
        {
            uid = "-99";
        }
        if(binputpool.existsAttribute("customerid"))
        {
            customerid = binputpool.getString("customerid");
            if(customerid.length() == 0)
            {
                customerid = "-99";
            }
        } else
        {
            customerid = "-99";
        }
        if(binputpool.existsAttribute("status"))
        {
            status = binputpool.getString("status");
            if(status.length() == 0)
            {
                status = "-99";
            }
        } else
        {
            status = "-99";
        }
        // This pool carries only the input args; the procedure writes its outputs straight into
        // boutputpool.
        BAnythingPool bin = new BAnythingPool();
        String cursorname = createSQLCursorAlias("readTrxPerService");
        BSQLCursor bcursor = createSQLCursor(cursorname);
        // Everything from here to the fetch sits inside try so the cursor created above is
        // destroyed even if quoting, the procedure or the fetch throws.
        try
        {
        bank = quote(bank);
        serviceid = quote(serviceid);
        uid = quote(uid);
        customerid = quote(customerid);
        status = quote(status);
        // Six args under the same key: bank, serviceid, uid, customerid, status and the
        // colon-prefixed cursor alias, in that order.
        bin.add("arg", bank);
        bin.add("arg", serviceid);
        bin.add("arg", uid);
        bin.add("arg", customerid);
        bin.add("arg", status);
        bin.add("arg", (new StringBuffer(":")).append(cursorname).toString());
        // The procedure and the fetch both write into boutputpool, and that same pool is what the
        // emptiness check below inspects.
        procedure("cursorPkg.readTranPerService", bin, boutputpool);
        bcursor.fetch(boutputpool);
        }
        finally
        {
            destroySQLCursor(bcursor);
        }
        // On success nothing is added to the pool and null is returned; only the empty case writes
        // result=EMPTY.
        if(boutputpool.numberOfAttributes() == 0)
        {
            boutputpool.add("result", "EMPTY");
            banything = new BAnything(RC_ACL_CURSOR_EMPTY);
        }
        return banything;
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
