/*
 * Registers customer notifications by calling one stored procedure once for each
 * detailcode/datavalue pair. Bank, uid, customerid and prodrefid are required and occupy the first
 * four procedure arguments on every call. Only the code, value and output placeholders are
 * rewritten for each pair. The loop stops at the first non-OK result, whose result and desc are
 * then reported together with RC_INSERT_FAILED. Otherwise a success message is written and null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLAddCustNotification extends ACLSQLBase{
  public ACLAddCustNotification() {
    logTrace("ACLAddCustNotification.<init>", "Debug", 2);
  }

  /**
   * Returns null on success, otherwise an error result.
   */
  public BAnything realExecute(BAnythingPool bInPool, BAnythingPool bOutPool)
      throws TwisterApplicationException {
    logTrace("ACLAddCustNotification: execute starting", "Debug",
             3);

    return addNotification(bInPool, bOutPool);
  }

  private BAnything addNotification(BAnythingPool bInPool, BAnythingPool bOutPool)
      throws TwisterApplicationException {

    String b,u,custId, pref;
    String code, val;
    String result = "OK";
    String desc = "";

    b = u = custId = pref = code = val = null;
    BAnything bAny = null;

    // the procedure is called once per detailcode/datavalue pair,
    // two input parameters change per call, therefore own pools are needed

    if (bInPool.existsAttribute("bank")) {
      b = bInPool.getString("bank");
    } else {
      throwMissingAttributeException("bank");
    }
    if (bInPool.existsAttribute("uid")) {
      u = bInPool.getString("uid");
    } else {
      throwMissingAttributeException("uid");
    }
    if (bInPool.existsAttribute("prodrefid")) {
      pref = bInPool.getString("prodrefid");
    } else {
      throwMissingAttributeException("prodrefid");
    }
    if (bInPool.existsAttribute("customerid")) {
      custId = bInPool.getString("customerid");
    } else {
      throwMissingAttributeException("customerid");
    }
    // Only the presence of these two attributes is checked. The loop reads both by the same index,
    // and the element count of detailcode alone sets how many passes run.
    if (!bInPool.existsAttribute("detailcode")) {
      throwMissingAttributeException("detailcode");
    }
    if (!bInPool.existsAttribute("datavalue")) {
      throwMissingAttributeException("datavalue");
    }

    String procName = "insertpkg.addCustNotification";
    BAnythingPool ownInPool  = new BAnythingPool();
    BAnythingPool ownOutPool = new BAnythingPool();

    // frame string parameters
    b = sqlLiteral(b);
    u = sqlLiteral(u);
    custId = sqlLiteral(custId);
    pref = sqlLiteral(pref);

    // fill ownInPool
    ownInPool.add("arg", b);
    ownInPool.add("arg", u);
    ownInPool.add("arg", custId);
    ownInPool.add("arg", pref);

    // If detailcode holds no elements, the loop never runs and result stays "OK". Success is then
    // reported without any procedure call.
    int nOfValues = bInPool.numberOfElements("detailcode");

    for (int i=1; i<=nOfValues; i++) {
      code = bInPool.getString("detailcode", i);
      val = bInPool.getString("datavalue", i);
      code = sqlLiteral(code);
      val = sqlLiteral(val);
      // Positions 5 to 8 are rewritten on every pass while positions 1 to 4 stay as added above.
      // With two pairs, the second call differs from the first only in code and value.
      ownInPool.set("arg", 5, code);
      ownInPool.set("arg", 6, val);
      ownInPool.set("arg", 7, ":result");
      ownInPool.set("arg", 8, ":desc");

      procedure(procName, ownInPool, ownOutPool);

      if (ownOutPool.existsAttribute("result"))
        result = ownOutPool.getString("result");
      else
        throwMissingAttributeException("result");

      if (ownOutPool.existsAttribute("desc"))
        desc = ownOutPool.getString("desc");
      else
        throwMissingAttributeException("desc");

      // The loop stops at the first non-OK pair, and any pairs before it have already been sent to
      // the procedure.
      if (!result.equals("OK")) {
        break;
      }
    } // for

    // On failure, the desc from the failing call reaches the caller together with
    // RC_INSERT_FAILED.
    if (result.equals("OK")) {
      fillBOut("OK", "Notification Registered", bOutPool);
    } else {
      fillBOut( result, desc, bOutPool);
      bAny = new BAnything(RC_INSERT_FAILED);
    }

    return bAny;
  }

  /**
   * Quotes the value for SQL and doubles embedded quotes, so a'b becomes 'a''b'. A null becomes
   * 'null'.
   */
  private static String sqlLiteral(String value) {
    return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
  }




}
