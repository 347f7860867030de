/*
 * Checks a user's uid, password and operation through the back office and returns the user's
 * level. It picks between two stored procedures depending on whether a bank was given. With no
 * bank (missing or empty, normalised to "-99"), getUserPrivilege2 is called and also returns the
 * user's bank through a bank2 bind; otherwise getUserPrivilege takes the bank as its first
 * argument. Both procedures return result and desc through output binds. The result code is mapped
 * to return codes, and on success userlevel and result are copied to the output pool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOGetUserPriv extends ACLSQLBase {

  public ACLBOGetUserPriv() {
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

  /**
   * Names both the output bind of getUserPrivilege2 and the key under which the returned bank is
   * copied into bOut.
   */
  public static final String C_BANK2 = "bank2";

  public BAnything realExecute(BAnythingPool in, BAnythingPool out) throws
      TwisterApplicationException {
    logTrace("ACLGetUserPriv: execute starting", "Debug",
             3);
    return getUserPriv(in, out);
  }

  private BAnything getUserPriv(BAnythingPool bIn, BAnythingPool bOut) throws
      TwisterApplicationException {
    BAnything bError = null;
    BAnythingPool bStoredProcIn = null;
    BAnythingPool bStoredProcOut = new BAnythingPool();

    String bank = null;
    String uid = null;
    String password = null;
    String oper = null;
    String result = null;

    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
      if (bank.length() == 0) {
        bank = "-99";
      }
    }
    else {
      bank = "-99";
    }

    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
    }
    else {
      throwMissingAttributeException("uid");
    }

    if (bIn.existsAttribute("password")) {
      password = bIn.getString("password");
    }
    else {
      throwMissingAttributeException("password");
    }

    if (bIn.existsAttribute("oper")) {
      oper = bIn.getString("oper");
    }
    else {
      throwMissingAttributeException("oper");
    }

    bStoredProcIn = new BAnythingPool();

    if(bank.equals("-99")){
      // no bank given: the procedure returns the user's bank
      String uidCheck = sqlLiteral(uid);
      String passwordCheck = sqlLiteral(password);
      bStoredProcIn.add("arg", uidCheck);
      bStoredProcIn.add("arg", passwordCheck);
      bStoredProcIn.add("arg", sqlLiteral(oper));
      // The bank2 bind comes before userlevel, result and desc in this variant.
      bStoredProcIn.add("arg", ":" + C_BANK2); //":bank2"
      bStoredProcIn.add("arg", ":" + "userlevel");
      bStoredProcIn.add("arg", ":" + "result");
      bStoredProcIn.add("arg", ":" + "desc");
      procedure("backOffice2Pkg.getUserPrivilege2", bStoredProcIn,
                bStoredProcOut);

    }else{
      // bank given

      String uidCheck = sqlLiteral(uid);
      String bankCheck = sqlLiteral(bank);
      String passwordCheck = sqlLiteral(password);
      // Here the bank leads the argument list and there is no bank2 bind.
      bStoredProcIn.add("arg", bankCheck);
      bStoredProcIn.add("arg", uidCheck);
      bStoredProcIn.add("arg", passwordCheck);
      bStoredProcIn.add("arg", sqlLiteral(oper));
      bStoredProcIn.add("arg", ":" + "userlevel");
      bStoredProcIn.add("arg", ":" + "result");
      bStoredProcIn.add("arg", ":" + "desc");
      procedure("backOffice2Pkg.getUserPrivilege", bStoredProcIn,
                bStoredProcOut);
     }
      // Both branches share these output binds, so the checks below apply to either procedure.
      if (bStoredProcOut.existsAttribute("result")) {
      result = bStoredProcOut.getString("result");
    }
    else {
      throwMissingAttributeException("result");
    }

    // Desc must exist, but its value is not used further.
    if (bStoredProcOut.existsAttribute("desc")) {
      bStoredProcOut.getString("desc");
    }
    else {
      throwMissingAttributeException("desc");
    }

    // Three result values end early: NOTOK and PWD-NULL give RC_ACL_DATA_NOT_FOUND, and PWD-X
    // gives RC_PASSWORD_NOT_VALID. Any other value falls through to the userlevel check.
    if (result.equals("NOTOK")) {
      return new BAnything(RC_ACL_DATA_NOT_FOUND);
    }

    if (result.equals("PWD-NULL")) {
      return new BAnything(RC_ACL_DATA_NOT_FOUND);
    }

    if (result.equals("PWD-X")) {
      return new BAnything(RC_PASSWORD_NOT_VALID);

    }

    // The returned bank is copied only in the no-bank branch, and only when bank2 is not null.
    if (bank.equals("-99")) {
      if (!bStoredProcOut.isNull(C_BANK2, 1)) {
        bOut.add(C_BANK2, bStoredProcOut.getString(C_BANK2));
      }
    }

    // A null userlevel still means RC_ACL_DATA_NOT_FOUND, whatever result said. Otherwise
    // userlevel and the raw result go to bOut and null signals success.
    if (bStoredProcOut.isNull("userlevel", 1)) {
      return new BAnything(RC_ACL_DATA_NOT_FOUND);
    }
    else {
      bOut.add("userlevel", bStoredProcOut.getString("userlevel"));
      bOut.add("result", result);
      return null;
    }

  }

}
