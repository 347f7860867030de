/*
 * Fetches a user's last login data by calling selectpkg.getLastLogin with the quoted uid and four
 * output placeholders. The caller's bOut goes straight to the procedure, so whatever the procedure
 * returns lands there unchecked. The method returns null whether or not a result came back.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLLastLogin extends ACLSQLBase
{
  public static final String LAST_VALID_DATE = "lastvaliddate";

  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLLastLogin: execute starting","Debug",3);
    return this.lastLogin(bIn, bOut);
  }

  /**
   * Doubles each single quote, e.g. it's becomes it''s; null in gives null out.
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

  private BAnything lastLogin(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    String uid = null;

    if (bIn.existsAttribute("uid"))
      uid = bIn.getString("uid");
    else {
      throwMissingAttributeException("uid");
    }
    BAnythingPool bcursor = new BAnythingPool();

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    // The uid literal must come first; the ":" entries name the outputs the procedure fills.
    bcursor.add("arg",uidQuoted.toString());
    bcursor.add("arg",":lastvalidlogin");
    bcursor.add("arg",":lastinvalidlogin");
    bcursor.add("arg",":result");
    bcursor.add("arg",":desc");

    procedure("selectpkg.getLastLogin", bcursor, bOut);

    return null; }
}
