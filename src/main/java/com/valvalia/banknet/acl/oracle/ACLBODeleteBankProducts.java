/*
 * Deletes a bank's product or service record, chosen by record type and record code, through the
 * stored procedure backoffice2Pkg.deleteBankProdServices. deleteBankProducts reads bank,
 * recordtype and recordcode from in, quotes them and passes them with the :result and :desc output
 * names. It then reads result and desc back from pbout. On a result other than OK, out receives
 * result and the returned BAnything carries desc. On OK the method returns null and writes nothing
 * to out.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteBankProducts extends ACLSQLBase {

    private static final String C_DETAIL_ID = "detailid";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteBankProducts: execute starting",
            "Debug", 3);

        return (deleteBankProducts(in, out));
    }

    private BAnything deleteBankProducts(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String bankName = null;
        String recordType = null;
        String recordCode = null;
        String result = null;
        String desc = null;


        if (in.existsAttribute("bank")) {
            bankName = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        if (in.existsAttribute("recordtype")) {
            recordType = in.getString("recordtype");
        } else {
            throwMissingAttributeException("recordtype");
        }
        if (in.existsAttribute("recordcode")) {
            recordCode = in.getString("recordcode");
        } else {
            throwMissingAttributeException("recordcode");
        }

        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strRecordType = quoteLiteral(recordType);
        String strRecordCode = quoteLiteral(recordCode);
        String strBankName = quoteLiteral(bankName);
        // The three values go in as bank, record type, record code, all under the repeated key
        // arg, so only their order distinguishes them.
        pbin.add("arg", strBankName);
        pbin.add("arg", strRecordType);
        pbin.add("arg", strRecordCode);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backoffice2Pkg.deleteBankProdServices ", pbin, pbout);
        if (pbout.existsAttribute("result")) {
            result = pbout.getString("result");
        } else {
            throwMissingAttributeException("result");
        }

        if (pbout.existsAttribute("desc")) {
            desc = pbout.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        // The comparison is exact, so any other text, including an empty result, is treated as
        // failure.
        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }

        // Reached only when result is OK, so the null errorReturn signals success to the caller.
        return (errorReturn);
    }

    /**
     * Example: the record code A'1 is sent as 'A''1'.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
