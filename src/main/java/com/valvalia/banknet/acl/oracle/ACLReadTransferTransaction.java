/*
 * Reads a single transfer transaction with selectPkg.readTransferTran, which returns named values
 * rather than a cursor. The three required inputs are quoted and followed by seven colon-prefixed
 * names for the values the procedure hands back. These land in the caller's output pool, from
 * which the method reads result. A result of NOTOK yields RC_SELECT_FAILED, and any other result
 * yields null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadTransferTransaction extends ACLSQLBase
{

    public ACLReadTransferTransaction()
    {
    }

    public BAnything realExecute(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        logTrace("ACLReadTransferTransaction: execute starting", "Debug", 3);
        return readTransferTransaction(binputpool, boutputpool);
    }

    private BAnything readTransferTransaction(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        BAnything banything = null;
        String bank = null;
        String transeqno = null;
        String tranid = null;
        String result = null;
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
        BAnythingPool bout = new BAnythingPool();
        BAnythingPool bin = new BAnythingPool();
        bank = quote(bank);
        transeqno = quote(transeqno);
        tranid = quote(tranid);
        // The three quoted values come first, then the output names; all share the key arg, so
        // their order must stay as is.
        bin.add("arg", bank);
        bin.add("arg", transeqno);
        bin.add("arg", tranid);
        // Each colon-prefixed name marks a value the procedure returns; prodrefid, prodrefidto,
        // amount, bankto, remark, result and desc then appear as attributes of boutputpool.
        bin.add("arg", ":prodrefid");
        bin.add("arg", ":prodrefidto");
        bin.add("arg", ":amount");
        bin.add("arg", ":bankto");
        bin.add("arg", ":remark");
        bin.add("arg", ":result");
        bin.add("arg", ":desc");
        procedure("selectPkg.readTransferTran", bin, boutputpool);
        // A procedure that sets no result is reported the same way as a missing input attribute.
        if(boutputpool.existsAttribute("result"))
            result = boutputpool.getString("result");
        else
            throwMissingAttributeException("result");
        // Only the exact string NOTOK counts as failure; OK or any other text leaves banything
        // null.
        if(result.equals("NOTOK"))
            banything = new BAnything(RC_SELECT_FAILED);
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
