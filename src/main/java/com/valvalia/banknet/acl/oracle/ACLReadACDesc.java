/*
 * Looks up the description of an account type by calling selectpkg.readACDesc with the quoted
 * ACCTYPE value and two output placeholders, which are read from a private pool. Only when the
 * procedure's result is exactly "OK" are result and desc copied into bOut and null returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadACDesc extends ACLSQLBase
{
  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLReadACDesc: execute starting","Debug",3);
    return this.readACDesc(bIn, bOut); 
  }
  
  /**
   * Doubles each single quote, e.g. a'b becomes a''b; null gives null.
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

  private BAnything readACDesc(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException
  {
    String acctype = null;
    String result = null;
    String desc = null;

    // The input key is upper-case ACCTYPE, unlike the lower-case keys read elsewhere in this
    // package.
    if (bIn.existsAttribute("ACCTYPE"))
      acctype = bIn.getString("ACCTYPE");
    else {
      throwMissingAttributeException("ACCTYPE");
    }
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    StringBuffer actypeQuoted = new StringBuffer("'");
    actypeQuoted.append(escapeQuotes(acctype));
    actypeQuoted.append("'");

    bcursor.add("arg",actypeQuoted.toString());
    bcursor.add("arg",":result");
    bcursor.add("arg",":desc");

    procedure("selectpkg.readACDesc", bcursor, bLocalOut);

    if (bLocalOut.existsAttribute("result"))
      result = bLocalOut.getString("result");
    else {
      throwMissingAttributeException("result");
    }
    // Any result other than OK, including NOTOK, returns RC_SELECT_FAILED before desc is read and
    // leaves bOut untouched.
    if (!result.equals("OK")) {
      return new BAnything(RC_SELECT_FAILED);
    }
    if (bLocalOut.existsAttribute("desc"))
      desc = bLocalOut.getString("desc");
    else {
      throwMissingAttributeException("desc");
    }
    bOut.add("result",result);
    bOut.add("desc",desc);
    return null;
  }
}
