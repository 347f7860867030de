/*
 * Updates one data value of a customer's product through the stored procedure
 * updatepkg.updateCustProdDataValue. realExecute logs a trace line and hands both pools to
 * updateCustProdDatavalue. That method requires flag, customerid, bank, detailcode and datavalue
 * in parmin, uses "%" when prodrefid is absent, and turns each input into one procedure argument.
 * The procedure's result and desc outputs are copied into parmout as RESULT and DESC. Any result
 * other than "OK" returns RC_UPDATE_FAILED, success returns null, and the method issues no commit
 * of its own.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustProdDataValue extends ACLSQLBase {
  public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    logTrace("ACLUpdateCustProdDataValue: execute starting", 
      "Debug", 3);
    return (updateCustProdDatavalue(parmin, parmout));
  } // realExecute

  private BAnything updateCustProdDatavalue(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {

        String flag = null;
        String customerId = null;
        String bank = null;
        String prodRefId = null;
        String detailCode = null;
        String detailValue = null;
    String result = null;
    String desc = null;

    if (parmin.existsAttribute("flag"))
            flag = parmin.getString("flag");
    else
      throwMissingAttributeException("flag");

        if (parmin.existsAttribute("customerid"))
            customerId = parmin.getString("customerid");
        else
              throwMissingAttributeException("customerid");

    if (parmin.existsAttribute("bank"))
      bank = parmin.getString("bank");
    else
            throwMissingAttributeException("bank");

    // An absent prodrefid does not raise an error; "%" is passed in its place.
    if (parmin.existsAttribute("prodrefid"))
      prodRefId = parmin.getString("prodrefid");
    else
      prodRefId = "%";

    if (parmin.existsAttribute("detailcode"))
      detailCode = parmin.getString("detailcode");
    else
      throwMissingAttributeException("detailcode");

    if (parmin.existsAttribute("datavalue"))
      detailValue = parmin.getString("datavalue");
    else
      throwMissingAttributeException("datavalue");

    BAnythingPool sqlin = new BAnythingPool();
    BAnythingPool sqlout = new BAnythingPool();

    String quotedBank = sqlText(bank);

    String quotedProdRefId = sqlText(prodRefId);

    String quotedDetailCode = sqlText(detailCode);

    String quotedDetailValue = sqlText(detailValue);
    // Every argument goes under the single key "arg", so only their order tells them apart: flag,
    // bank, customer id, product reference, detail code, value, then the two output names. flag
    // and customerId go through sqlTextOrEmpty, while the others use sqlText.
    sqlin.add("arg", sqlTextOrEmpty(flag));
    sqlin.add("arg", quotedBank);
    sqlin.add("arg", sqlTextOrEmpty(customerId));
    sqlin.add("arg", quotedProdRefId);
    sqlin.add("arg", quotedDetailCode);
    sqlin.add("arg", quotedDetailValue);
    // These two placeholders name the outputs that are read back from sqlout below as "result" and
    // "desc".
    sqlin.add("arg", ":result");
    sqlin.add("arg", ":desc");


    procedure("updatepkg.updateCustProdDataValue", sqlin, sqlout);

    if (sqlout.existsAttribute("result")) {
      result = sqlout.getString("result");
      parmout.add("RESULT", result);
    } else
      throwMissingAttributeException("result");

    if (sqlout.existsAttribute("desc"))
      parmout.add("DESC", sqlout.getString("desc"));
    else
      throwMissingAttributeException("desc");

    // The comparison is exact and case-sensitive, so "ok" or " OK" also counts as a failure and
    // yields RC_UPDATE_FAILED.
    if (!result.equals("OK")) {
      return (new BAnything(RC_UPDATE_FAILED));
    }

    return null;
  } 
}
