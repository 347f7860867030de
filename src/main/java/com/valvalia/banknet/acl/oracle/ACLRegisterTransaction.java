/*
 * Registers a transaction header and then its detail rows through two stored procedures.
 * registerTransaction validates bank, uid, customerid and serviceid, derives a status when none is
 * given, and calls insertpkg.registertransaction. That call's transeqno and tranid outputs go into
 * bout and become the key arguments of each insertpkg.registertransactiondetail call. Once the
 * detail loop finishes, success is reported as OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRegisterTransaction extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLRegisterTransaction: execute starting", "", 1);
        return registerTransaction(bin, bout);
    }

    private BAnything registerTransaction(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        String strLocalBank = null;
        String strLocalUid = null;
        String strLocalCustomerId = null;
        String strLocalServiceId = null;
        String strLocalStatus = null;
        String strLocalTranSeqNo = null;
        String strLocalTransId = null;
        if(bin.existsAttribute("bank"))
        {
            strLocalBank = bin.getString("bank");
        } else
        {
            throwMissingAttributeException("bank");
        }
        if(bin.existsAttribute("uid"))
        {
            strLocalUid = bin.getString("uid");
        } else
        {
            throwMissingAttributeException("uid");
        }
        if(bin.existsAttribute("customerid"))
        {
            strLocalCustomerId = bin.getString("customerid");
        } else
        {
            throwMissingAttributeException("customerid");
        }
        if(bin.existsAttribute("serviceid"))
        {
            strLocalServiceId = bin.getString("serviceid");
        } else
        {
            throwMissingAttributeException("serviceid");
        }
        // An explicit status wins; otherwise the mere presence of signatory, whatever its value,
        // selects pending approval over pending execution.
        if(!bin.existsAttribute("status"))
        {
            if(bin.existsAttribute("signatory"))
            {
                strLocalStatus = C_TRAN_STATUS_PENDING_APPROVAL;
            } else
            {
                strLocalStatus = C_TRAN_STATUS_PENDING_EXECUTION;
            }
        } else
        {
            strLocalStatus = bin.getString("status");
        }
        BAnythingPool bargs = new BAnythingPool();
        BAnythingPool bretarg = new BAnythingPool();
        String dummyBank = sqlText(strLocalBank);
        // The channel argument is fixed text that already carries its quotes, so it is not passed
        // through sqlText.
        String dummyChannel = "'BL'";
        String dummyServiceID = sqlText(strLocalServiceId);
        String dummyUid = sqlText(strLocalUid);
        bargs.set("arg", 1, dummyBank);
        bargs.set("arg", 2, dummyChannel);
        bargs.set("arg", 3, dummyServiceID);
        bargs.set("arg", 4, sqlTextOrEmpty(strLocalCustomerId));
        bargs.set("arg", 5, dummyUid);
        bargs.set("arg", 6, sqlTextOrEmpty(strLocalStatus));
        // Slots 7 and 8 name the outputs that are later read from bretarg as transeqno and tranid.
        bargs.set("arg", 7, ":transeqno");
        bargs.set("arg", 8, ":tranid");
        procedure("insertpkg.registertransaction", bargs, bretarg);
        if(bretarg.existsAttribute("transeqno"))
        {
            strLocalTranSeqNo = bretarg.getString("transeqno");
        } else
        {
            throwMissingAttributeException("transeqno");
        }
        if(bretarg.existsAttribute("tranid"))
        {
            strLocalTransId = bretarg.getString("tranid");
        } else
        {
            throwMissingAttributeException("tranid");
        }
        // The ids are written to bout before any detail row is inserted, so they are already in
        // bout when the detail stage starts.
        bout.add("transeqno", strLocalTranSeqNo);
        bout.add("tranid", strLocalTransId);
        // After the reset, slots 1 to 3 hold the bank and the two returned ids, with the ids
        // passed as returned and without quoting; slots 4 and 5 are rewritten for each row.
        bargs.reset();
        bargs.set("arg", 1, dummyBank);
        bargs.set("arg", 2, strLocalTranSeqNo);
        bargs.set("arg", 3, strLocalTransId);
        int iLocalIterator = 0;
        // detailcode is required but datavalue is not checked; each datavalue is read at the same
        // index as its detailcode.
        if(bin.existsAttribute("detailcode"))
        {
            iLocalIterator = bin.numberOfElements("detailcode");
        } else
        {
            throwMissingAttributeException("detailcode");
        }
        for(int iLocalCounter = 1; iLocalCounter <= iLocalIterator; iLocalCounter++)
        {
            String strLocalInDetailCode = bin.getString("detailcode", iLocalCounter);
            String strLocalInDetailData = bin.getString("datavalue", iLocalCounter);
            String strLocalDummyDetailCode = sqlText(strLocalInDetailCode);
            String strLocalDummyDetailData = sqlText(strLocalInDetailData);
            bargs.set("arg", 4, strLocalDummyDetailCode);
            bargs.set("arg", 5, strLocalDummyDetailData);
            // No output of the detail call is read, so the loop runs through every row and then
            // reports success.
            procedure("insertpkg.registertransactiondetail", bargs, bretarg);
        }

        fillBOut("OK", "TRANSACTION REGISTERED", bout);
        return null;
    }

    public ACLRegisterTransaction()
    {
    }
}
