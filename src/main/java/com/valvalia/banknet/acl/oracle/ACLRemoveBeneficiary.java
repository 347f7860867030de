/*
 * Removes a beneficiary by calling deletepkg.deleteBeneficiary with the beneficiary id, bank and
 * uid. The required inputs are listed in strGlblArgList and all are checked before any is read.
 * The procedure's result and desc always go into bout. A result other than OK yields
 * RC_DELETE_FAILED, while OK yields null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRemoveBeneficiary extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLRemoveBeneficiary: execute starting", "Debug", 3);
        return removeBeneficiary(bin, bout);
    }

    private BAnything removeBeneficiary(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        String strLocalBank = null;
        String strLocalUid = null;
        String strLocalBenefId = null;
        String strLocalResult = null;
        String strLocalDesc = null;
        // The list is walked from its last entry down to index 0, so benefid is checked first,
        // then uid, then bank.
        int iLocalIterator = strGlblArgList.length;
        while(--iLocalIterator >= 0) 
        {
            if(!bin.existsAttribute(strGlblArgList[iLocalIterator]))
            {
                throwMissingAttributeException(strGlblArgList[iLocalIterator]);
            }
        }
        strLocalBenefId = bin.getString("benefid");
        strLocalBank = bin.getString("bank");
        strLocalUid = bin.getString("uid");
        BAnythingPool bargs = new BAnythingPool();
        BAnythingPool bretarg = new BAnythingPool();
        String strLocalDummyBank = sqlText(strLocalBank);
        String strLocalDummyUid = sqlText(strLocalUid);
        // Order matters: the procedure takes the beneficiary id first, then bank and uid, then the
        // two outputs.
        bargs.add("arg", sqlTextOrEmpty(strLocalBenefId));
        bargs.add("arg", strLocalDummyBank);
        bargs.add("arg", strLocalDummyUid);
        bargs.add("arg", ":result");
        bargs.add("arg", ":desc");
        procedure("deletepkg.deleteBeneficiary", bargs, bretarg);
        if(bretarg.existsAttribute("result"))
        {
            strLocalResult = bretarg.getString("result");
        } else
        {
            throwMissingAttributeException("result");
        }
        if(bretarg.existsAttribute("desc"))
        {
            strLocalDesc = bretarg.getString("desc");
        } else
        {
            throwMissingAttributeException("desc");
        }
        // bout is filled before the result is tested, so a failed delete still carries the
        // procedure's result and desc.
        fillBOut(strLocalResult, strLocalDesc, bout);
        if(!strLocalResult.equals("OK"))
        {
            return new BAnything(RC_DELETE_FAILED);
        } else
        {
            return null;
        }
    }

    /**
     * Names of the attributes that must all be present in bin before the delete runs.
     */
    private static final String strGlblArgList[] = {
        "bank", "uid", "benefid"    };

    public ACLRemoveBeneficiary()
    {
    }

}
