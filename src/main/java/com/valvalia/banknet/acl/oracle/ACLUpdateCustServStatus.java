/*
 * Changes the status of a customer's service through updatepkg.updateCustServStatus.
 * updateCustServStatus requires uid, customerid, bank and csstatus, and uses "%" when servicecode
 * is absent. It builds the arguments in the order bank, uid, customer id, service code, status.
 * Unlike the product updates, the procedure writes its outputs straight into parmout, so the
 * caller receives them under the lowercase keys "result" and "desc" rather than RESULT and DESC.
 * No commit is made here.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustServStatus extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException 
  {


    logTrace("ACLUpdateCustServStatus: execute starting", 
      "Debug", 3);


    return (updateCustServStatus(parmin, parmout));
  }


  private BAnything updateCustServStatus(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException 
  {

    String result = null;
    String customerId = null;
    String bank = null;
    String uid = null;
    String serviceCode = null;
    String csStatus = null;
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

    // A missing servicecode is replaced by "%" instead of raising an error.
    if (parmin.existsAttribute("servicecode"))
      serviceCode = parmin.getString("servicecode");
    else
      serviceCode = "%";

    if (parmin.existsAttribute("csstatus"))
      csStatus = parmin.getString("csstatus");
    else
      throwMissingAttributeException("csstatus");

    BAnythingPool sqlin = new BAnythingPool();
    BAnythingPool sqlout = new BAnythingPool();


    String quotedUid = sqlText(uid);

    String quotedBank = sqlText(bank);

    String quotedServiceCode = sqlText(serviceCode);

    sqlin.add("arg", quotedBank);
    sqlin.add("arg", quotedUid);
    sqlin.add("arg", sqlTextOrEmpty(customerId));
    sqlin.add("arg", quotedServiceCode);
    sqlin.add("arg", sqlTextOrEmpty(csStatus));
    sqlin.add("arg", ":result");
    sqlin.add("arg", ":desc");

    // The procedure's output goes straight to the caller's pool
    procedure("updatepkg.updateCustServStatus", sqlin, parmout);

    // The outcome is read back from parmout, because that is the pool the procedure wrote to.
    if (parmout.existsAttribute("result"))
      result = parmout.getString("result");
    else
      throwMissingAttributeException("result");

    // Only an exact "OK" counts as success and returns null; anything else returns
    // RC_UPDATE_FAILED.
    if (!result.equals("OK"))
    {
      return (new BAnything(RC_UPDATE_FAILED));
    }

    return null;
  }

}
