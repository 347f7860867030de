/*
 * Records a daily limit entry through insertBOpkg.insertDailyLimit using bank, customer id, type,
 * reference id and uid. All five inputs are required and are passed as quoted strings without
 * defaults. The procedure reports result and desc through output binds, and both must be present.
 * A non-OK result is written to the output pool through fillBOut and mapped to RC_INSERT_FAILED;
 * on success null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOInsertDailyLimit extends ACLSQLBase {

  public ACLBOInsertDailyLimit() {
  }

  /**
   * Quotes the value and doubles inner quotes, so it's becomes 'it''s'.
   */
  private static String sqlLiteral(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length() + 2);
    sb.append('\'');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        sb.append('\'');
      }
      sb.append(c);
    }
    sb.append('\'');
    return sb.toString();
  }

  public BAnything realExecute(BAnythingPool in, BAnythingPool out)
      throws TwisterApplicationException {
    logTrace("ACLBOInsertDailyLimit: realExecute starting",
             "Debug",
             3);
    return insertBODailyLimit(in, out);
  }

  private BAnything insertBODailyLimit(BAnythingPool bIn, BAnythingPool bOut) throws
      TwisterApplicationException {
    String bank = null;
    String customerid = null;
    String type = null;
    String refid = null;
    String uid = null;
    String result = null;
    String desc = null;

    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }

    if (bIn.existsAttribute("customerid")) {
      customerid = bIn.getString("customerid");
    }
    else {
      throwMissingAttributeException("customerid");
    }
    if (bIn.existsAttribute("type")) {
      type = bIn.getString("type");
    }
    else {
      throwMissingAttributeException("type");
    }
     if (bIn.existsAttribute("refid")) {
      refid = bIn.getString("refid");
    }
    else {
      throwMissingAttributeException("refid");
    }
    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
    }
    else {
      throwMissingAttributeException("uid");

    }

    BAnythingPool bStoredProcIn = null;
    BAnythingPool bStoredProcOut = new BAnythingPool();

    bStoredProcIn = new BAnythingPool();

    // Nothing is defaulted in this file, so an empty input is sent as ''.
    String bankCheck = sqlLiteral(bank); // mit '
    String refidCheck = sqlLiteral(refid); // mit '
    String uidCheck = sqlLiteral(uid); // mit '

    // The positional order is bank, customer id, type, reference id, uid, then the result and desc
    // binds.
    bStoredProcIn.add("arg", bankCheck);
    bStoredProcIn.add("arg", sqlLiteral(customerid));
    bStoredProcIn.add("arg", sqlLiteral(type));
    bStoredProcIn.add("arg", refidCheck);
    bStoredProcIn.add("arg", uidCheck);
    bStoredProcIn.add("arg", ":"+"result");
    bStoredProcIn.add("arg", ":"+"desc");

    procedure("insertBOpkg.insertDailyLimit", bStoredProcIn, bStoredProcOut);

    // Both output binds must come back before the outcome is judged.
    if(bStoredProcOut.existsAttribute("result")){
      result = bStoredProcOut.getString("result");
    }else{
      throwMissingAttributeException("result");
    }
    if(bStoredProcOut.existsAttribute("desc")){
        desc = bStoredProcOut.getString("desc");
    }else{
      throwMissingAttributeException("desc");      
    }

    // Only the success path stores result under the upper-case key "RESULT". The failure path
    // hands result and desc to fillBOut instead, so callers must look in different places for each
    // outcome.
    if( !result.equals("OK")){
      fillBOut(result, desc, bOut);
      return new BAnything(RC_INSERT_FAILED);
    }else{
      bOut.add("RESULT", result);
    }
   return null;
  }

}
