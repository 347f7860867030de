/*
 * Registers the current session for a user by calling insertPkg.processUserSession with the quoted
 * session ID and uid plus a ":result" placeholder. The session ID comes from BContext.sessionID(),
 * not from the input, so only uid is required in bIn. The procedure writes straight into bOut. A
 * "NOTOK" result is rewritten with fillBOut and turned into RC_USER_ALREADY_LOGGED; any other
 * result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BContext;

public class ACLProcessUserSession extends ACLSQLBase
{
  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLProcessUserSession: execute starting", "Debug", 3);
    return processUserSession(bIn, bOut);
  }

  /**
   * Doubles single quotes, e.g. a'b becomes a''b; null gives null.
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

  private BAnything processUserSession(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    Object sessionidO = null;
    String sessionid=null;
    String uid = null;
    String result = null;

    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
    }
    else {
      throwMissingAttributeException("uid");
    }
    // If this returns null, escapeQuotes passes it through and StringBuffer appends the text null,
    // giving 'null'.
    sessionid=BContext.sessionID();
    
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    StringBuffer sessionidQuoted = new StringBuffer("'");
    sessionidQuoted.append(escapeQuotes(sessionid));
    sessionidQuoted.append("'");

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");
    if (sessionidQuoted == null) {
      return new BAnything(RC_NULL_ATTRIBUTE);
    }
    if (uidQuoted == null) {
      return new BAnything(RC_NULL_ATTRIBUTE);
    }
    bcursor.add("arg", sessionidQuoted.toString());
    bcursor.add("arg", uidQuoted.toString());
    bcursor.add("arg", ":result");

    procedure("insertPkg.processUserSession", bcursor, bOut);

    if (bOut.existsAttribute("result"))
      result = bOut.getString("result");
    else {
      throwMissingAttributeException("result");
    }
    // Exact, case-sensitive match; other values, including "notok", count as success.
    if (result.equals("NOTOK")) {
      fillBOut("NOTOK", "NOTOK", bOut);
      return new BAnything(RC_USER_ALREADY_LOGGED);
    }
    return null;
  }
}
