/*
 * Rolls back a transaction through RollbackPkg.rollbackTransaction. endTrans requires tranid, bank
 * and uid, and fills each of the five optional identifiers with -99 when it is absent. It passes
 * all eight in a fixed order, followed by the result and desc outputs. On OK it writes result and
 * desc into bout and returns null; otherwise it writes only result and returns a BAnything holding
 * the desc text.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRollbackTransaction extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLRollbackTransaction: execute starting", "Debug", 3);
        return endTrans(bin, bout);
    }

    private BAnything endTrans(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bret = null;
        String strLocalTranId = null;
        String strLocalBank = null;
        String strLocalCustomerId = null;
        String strLocalUid = null;
        String strLocalIbanId = null;
        String strLocalDetailCode = null;
        String strLocalServiceCode = null;
        String strLocalPkRefId = null;
        String strLocalResult = null;
        String strLocalDesc = null;
        if(bin.existsAttribute("tranid"))
        {
            strLocalTranId = bin.getString("tranid");
        } else
        {
            throwMissingAttributeException("tranid");
        }
        if(bin.existsAttribute("bank"))
        {
            strLocalBank = bin.getString("bank");
        } else
        {
            throwMissingAttributeException("bank");
        }
        // Optional values default to the literal -99 rather than being left out, so the procedure
        // always receives eight input arguments.
        if(bin.existsAttribute("customerid"))
        {
            strLocalCustomerId = bin.getString("customerid");
        } else
        {
            strLocalCustomerId = "-99";
        }
        if(bin.existsAttribute("uid"))
        {
            strLocalUid = bin.getString("uid");
        } else
        {
            throwMissingAttributeException("uid");
        }
        if(bin.existsAttribute("prodrefid"))
        {
            strLocalIbanId = bin.getString("prodrefid");
        } else
        {
            strLocalIbanId = "-99";
        }
        if(bin.existsAttribute("detailcode"))
        {
            strLocalDetailCode = bin.getString("detailcode");
        } else
        {
            strLocalDetailCode = "-99";
        }
        if(bin.existsAttribute("servicecode"))
        {
            strLocalServiceCode = bin.getString("servicecode");
        } else
        {
            strLocalServiceCode = "-99";
        }
        if(bin.existsAttribute("pkrefid"))
        {
            strLocalPkRefId = bin.getString("pkrefid");
        } else
        {
            strLocalPkRefId = "-99";
        }
        BAnythingPool bret_arg = new BAnythingPool();
        BAnythingPool bLocalargs = new BAnythingPool();
        String strLocalQuotTranId = sqlText(strLocalTranId);
        String strLocalQuotBank = sqlText(strLocalBank);
        String strLocalQuotUid = sqlText(strLocalUid);
        String strLocalQuotIbanId = sqlText(strLocalIbanId);
        String strLocalQuotDetailCode = sqlText(strLocalDetailCode);
        String strLocalQuotServiceCode = sqlText(strLocalServiceCode);
        // Positional order: tranid, bank, customerid, uid, prodrefid, detailcode, servicecode,
        // pkrefid.
        bLocalargs.add("arg", strLocalQuotTranId);
        bLocalargs.add("arg", strLocalQuotBank);
        bLocalargs.add("arg", sqlTextOrEmpty(strLocalCustomerId));
        bLocalargs.add("arg", strLocalQuotUid);
        bLocalargs.add("arg", strLocalQuotIbanId);
        bLocalargs.add("arg", strLocalQuotDetailCode);
        bLocalargs.add("arg", strLocalQuotServiceCode);
        bLocalargs.add("arg", sqlTextOrEmpty(strLocalPkRefId));
        bLocalargs.add("arg", ":result");
        bLocalargs.add("arg", ":desc");
        procedure("RollbackPkg.rollbackTransaction", bLocalargs, bret_arg);
        if(bret_arg.existsAttribute("result"))
        {
            strLocalResult = bret_arg.getString("result");
        } else
        {
            throwMissingAttributeException("result");
        }
        if(bret_arg.existsAttribute("desc"))
        {
            strLocalDesc = bret_arg.getString("desc");
        } else
        {
            throwMissingAttributeException("desc");
        }
        // On failure, desc travels as the returned value rather than in bout, and no return-code
        // constant is used.
        if(!strLocalResult.equals("OK"))
        {
            bout.add("result", strLocalResult);
            return new BAnything(strLocalDesc);
        } else
        {
            bout.add("result", strLocalResult);
            bout.add("desc", strLocalDesc);
            // bret is never assigned, so success returns null.
            return bret;
        }
    }

    public ACLRollbackTransaction()
    {
    }
}
