/*
 * Changes the status of a customer's product through updatepkg.updateCustProdStatus, and commits
 * only when the procedure reports success. realExecute logs a trace line and passes both pools to
 * updateCustProdStatus. That method requires uid, customerid, bank and cprstatus, and substitutes
 * "%" for a missing prodrefid. The procedure's result and desc outputs are copied to parmout as
 * RESULT and DESC before the outcome is judged, so the caller sees them even on failure.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustProdStatus extends ACLSQLBase {
  public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    logTrace("ACLUpdateCustProdStatus: execute starting", 
      "Debug", 3);
    return (updateCustProdStatus(parmin, parmout));
  } // realExecute

  private BAnything updateCustProdStatus(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    String uid = null;
    String customerId = null;
    String bank = null;
    String prodRefId = null;
    String cprStatus = null;
    String result = null;
    String desc = null;

    if (parmin.existsAttribute("uid"))
      uid = parmin.getString("uid");
    else
      throwMissingAttributeException("uid");

    if (parmin.existsAttribute("customerid"))
      customerId = parmin.getString("customerid");
    else
      throwMissingAttributeException("customerid");

    if (parmin.existsAttribute("bank"))
      bank = parmin.getString("bank");
    else
      throwMissingAttributeException("bank");
    // Unlike the required fields, an absent prodrefid falls back to "%".
    if (parmin.existsAttribute("prodrefid"))
      prodRefId = parmin.getString("prodrefid");
    else
      prodRefId = "%";

    if (parmin.existsAttribute("cprstatus"))
      cprStatus = parmin.getString("cprstatus");
    else
      throwMissingAttributeException("cprstatus");

    BAnythingPool sqlin = new BAnythingPool();
    BAnythingPool sqlout = new BAnythingPool();

    String quotedUid = sqlText(uid);

    String quotedBank = sqlText(bank);

    String quotedProdRefId = sqlText(prodRefId);
    // The argument order is bank, uid, customer id, product reference, status, then the output
    // names. Here bank comes before uid, whereas the data value update puts flag first.
    sqlin.add("arg", quotedBank);
    sqlin.add("arg", quotedUid);
    sqlin.add("arg", sqlTextOrEmpty(customerId));
    sqlin.add("arg", quotedProdRefId);
    sqlin.add("arg", sqlTextOrEmpty(cprStatus));
    sqlin.add("arg", ":result");
    sqlin.add("arg", ":desc");

    logTrace("Before the procedure update customer products", "Debug", 3);
    procedure("updatepkg.updateCustProdStatus", sqlin, sqlout);
    logTrace("After the procedure update customer products", 
      "Debug", 3);
    if (sqlout.existsAttribute("result")) {
      result = sqlout.getString("result");

      parmout.add("RESULT", result);
    } else
      throwMissingAttributeException("result");

    if (sqlout.existsAttribute("desc")) {
      parmout.add("DESC", sqlout.getString("desc"));
    } else
      throwMissingAttributeException("desc");

    // Any result other than exactly "OK" returns RC_UPDATE_FAILED before commit() is reached, so
    // this method leaves that work uncommitted.
    if (!result.equals("OK")) {
      return (new BAnything(RC_UPDATE_FAILED));
    }
    // This point is reached only after both outputs were present and result equalled "OK".
    commit();
    return null;
  } // updateCustProdStatus
}
