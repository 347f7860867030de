/*
 * Looks up the time of a user's last invalid login through the stored procedure
 * selectpkg.lastinvalidlogin and copies it into the caller's output pool. The uid is turned into a
 * quoted SQL literal and passed first, followed by three ":name" output placeholders. The
 * procedure's named results are read back from a private pool, so only chosen values reach bOut. A
 * "NOTOK" result ends the call with RC_SELECT_FAILED; otherwise the date is published and null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLLastInvalidLogin extends ACLSQLBase {
  public static final String LAST_INVALID_DATE = "lastinvaliddate";

  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  { 
    logTrace("ACLLastInvalidLogin: execute starting","Debug",3);
    return this.lastInvalidLogin(bIn, bOut);
  }
  
  /**
   * Doubles every single quote so the value can sit inside a '...' literal, e.g. O'Neil becomes
   * O''Neil; null passes through as null.
   */
  private static String escapeQuotes(String value)
  {
    if (value == null)
      return null;
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'')
        escaped.append('\'');
      escaped.append(c);
    }
    return escaped.toString();
  }

  private BAnything lastInvalidLogin(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    String uid = null;
    String bank = null;
    String result = null;
    String desc = null;
    if (bIn.existsAttribute("uid"))
      uid = bIn.getString("uid");
    else {
      throwMissingAttributeException("uid");
    }
    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    StringBuffer bankQuoted = new StringBuffer("'");
    bankQuoted.append(escapeQuotes(bank));
    bankQuoted.append("'");

    bcursor.add("arg",uidQuoted.toString());
    bcursor.add("arg",":result");
    bcursor.add("arg",":desc");
    bcursor.add("arg",":lastinvaliddate");

    // Outputs land in bLocalOut, so the caller sees only the values copied below.
    procedure("selectpkg.lastinvalidlogin", bcursor, bLocalOut);
    if (bLocalOut.existsAttribute("result"))
      result = bLocalOut.getString("result");
    else {
      throwMissingAttributeException("result");
    }
    if (bLocalOut.existsAttribute("desc"))
      desc = bLocalOut.getString("desc");
    else {
      throwMissingAttributeException("desc");
    }
    // Only the exact text "NOTOK" counts as failure; any other result falls through to the date
    // lookup.
    if (result.equals("NOTOK"))
    {
      bOut.add("result",result);
      bOut.add("desc",desc);
      return new BAnything(RC_SELECT_FAILED);
    }

    // The date is read under lastinvaliddate, the same text as LAST_INVALID_DATE, but published
    // under LASTINVALIDLOGIN.
    if (bLocalOut.existsAttribute("lastinvaliddate"))
      bOut.add("LASTINVALIDLOGIN", bLocalOut.getString("lastinvaliddate"));
    else {
      throwMissingAttributeException("lastinvaliddate");
    }
    return null; }
}
