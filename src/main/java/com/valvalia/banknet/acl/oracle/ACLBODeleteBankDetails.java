/*
 * Deletes one bank detail row through the stored procedure backoffice2Pkg.deleteBankDetails.
 * realExecute logs the start and hands both pools to deleteBankDetails. That method reads bank,
 * detailid and datacode from in, quotes each with quoteLiteral and calls the procedure with two
 * named outputs. It then reads result and desc from the reply pool pbout. The method returns null
 * when result is OK and a BAnything carrying desc otherwise, and out receives result either way.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteBankDetails extends ACLSQLBase {

    private static final String C_DETAIL_ID = "detailid";
    private static final String C_DATA_CODE = "datacode";

    @Override
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLBODeleteBankDetails: execute starting",
            "Debug", 3);

        return (deleteBankDetails(in, out));
    }

    private BAnything deleteBankDetails(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        BAnything errorReturn = null;
        String bankName = null;
        String detailId = null;
        String dataCode = null;
        String result = null;
        String desc = null;


        // Each of the three keys is checked before it is read, and a missing one is passed by name
        // to throwMissingAttributeException.
        if (in.existsAttribute("bank")) {
            bankName = in.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (in.existsAttribute("detailid")) {
            detailId = in.getString("detailid");
        } else {
            throwMissingAttributeException("detailid");
        }
        if (in.existsAttribute("datacode")) {
            dataCode = in.getString("datacode");
        } else {
            throwMissingAttributeException("datacode");
        }
        
        BAnythingPool pbout = new BAnythingPool();
        BAnythingPool pbin = new BAnythingPool();
        String strDetailId = quoteLiteral(detailId);
        String strDataCode = quoteLiteral(dataCode);
        String strBankName = quoteLiteral(bankName);
        // Every argument shares the key arg, so only the order of these adds tells them apart:
        // bank, detail id, data code, then the output names :result and :desc.
        pbin.add("arg", strBankName);
        pbin.add("arg", strDetailId);
        pbin.add("arg", strDataCode);

        pbin.add("arg", ":result");
        pbin.add("arg", ":desc");

        procedure("backoffice2Pkg.deleteBankDetails", pbin, pbout);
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

        // Only the exact text OK counts as success, so values such as ok or " OK" take this
        // failure branch.
        if (result.equals("OK") == false) {
            out.add("result", result);
            errorReturn = new BAnything(desc);
            return (errorReturn);
        }
        out.add("result", result);

        return (errorReturn);
    }

    /**
     * Example: O'Brien becomes 'O''Brien', so an embedded quote cannot end the literal early. A
     * null value becomes 'null' through String.valueOf.
     */
    private static String quoteLiteral(String value) {
        return new StringBuffer("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
    }
}
