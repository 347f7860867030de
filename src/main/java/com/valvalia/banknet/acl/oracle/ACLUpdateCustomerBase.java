/*
 * Sets the status of a customer's base record through updatepkg.updateCustomerBase.
 * updateCustomerBase requires uid, customerid, bank and cbstatus, and passes them as bank, uid,
 * customer id, status, followed by the output names. It copies the procedure's result into parmout
 * as RESULT. The description goes out under the key "DESP", not "DESC", so callers must read that
 * spelling. A commit follows only when result is "OK".
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustomerBase extends ACLSQLBase {
  public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    logTrace("ACLUpdateCustomerBase: execute starting", 
      "Debug", 3);


    return (updateCustomerBase(parmin, parmout));
  }

  private BAnything updateCustomerBase(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {


    String uid = null;
    String customerId = null;
    String bank = null;
    String cbStatus = null;
    String result = null;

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

    if (parmin.existsAttribute("cbstatus"))
      cbStatus = parmin.getString("cbstatus");
    else
      throwMissingAttributeException("cbstatus");

    BAnythingPool sqlin = new BAnythingPool();
    BAnythingPool sqlout = new BAnythingPool();

    String tempstr;


    String quotedUid = sqlText(uid);

    tempstr = sqlText(bank);

    // Bank leads the argument list, followed by uid; customerId and cbStatus go through
    // sqlTextOrEmpty rather than sqlText.
    sqlin.add("arg", tempstr);
    sqlin.add("arg", quotedUid);
    sqlin.add("arg", sqlTextOrEmpty(customerId));
    sqlin.add("arg", sqlTextOrEmpty(cbStatus));
    sqlin.add("arg", ":result");
    sqlin.add("arg", ":desc");

    procedure("updatepkg.updateCustomerBase", sqlin, sqlout);


    if (sqlout.existsAttribute("result")) 
    {
      result = sqlout.getString("result");
      parmout.add("RESULT", result);
    } 
    else
      throwMissingAttributeException("result");


    if (sqlout.existsAttribute("desc"))
      parmout.add("DESP", sqlout.getString("desc"));
    else
      throwMissingAttributeException("desc");

    // A non-OK result returns RC_UPDATE_FAILED and skips the commit below. RESULT and DESP are
    // already in parmout for the caller by this point.
    if (!result.equals("OK")) {
      return (new BAnything(RC_UPDATE_FAILED));
    }

    commit();

    return null;
  }
}
