/*
 * Grants or revokes a service function for a user, choosing insertpkg.manageuserfunction for
 * usertype "A" and deletepkg.manageUserFunction for "D". Six input attributes are required. The
 * arguments are set at explicit positions 1 to 7: bank, uid and servicecode are escaped and quoted
 * here, while customerid and status pass through sqlTextOrEmpty. The procedure's result and desc,
 * read from a private pool, go to bOut through fillBOut and the work is committed; any other
 * usertype reports "Wrong Option" without a database call.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLManageUserFunction extends ACLSQLBase
{
  /**
   * ADD and DELETE hold the same letters the method compares against as literals.
   */
  public static final String EXISTS = "exists";
  public static final String ADD = "A";
  public static final String DELETE = "D";

  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLManageUserFunction: execute starting", "", 3);
    return this.manageUserFunction(bIn, bOut); }

  /**
   * Doubles every single quote, e.g. x'y becomes x''y; null gives null.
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

  private BAnything manageUserFunction(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    String usertype = null;
    String uid = null;
    String customerid = null;
    String bank = null;
    String servicecode = null;
    String status = null;
    String returnCode = null;
    String returnDescription = null;

    if (bIn.existsAttribute("usertype"))
      usertype = bIn.getString("usertype");
    else {
      throwMissingAttributeException("usertype");
    }
    if (bIn.existsAttribute("uid"))
      uid = bIn.getString("uid");
    else {
      throwMissingAttributeException("uid");
    }
    if (bIn.existsAttribute("customerid")) {
      customerid = bIn.getString("customerid");
    }
    else {
      throwMissingAttributeException("customerid");
    }
    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }
    if (bIn.existsAttribute("servicecode")) {
      servicecode = bIn.getString("servicecode");
    }
    else {
      throwMissingAttributeException("servicecode");
    }
    if (bIn.existsAttribute("status")) {
      status = bIn.getString("status");
    }
    else {
      throwMissingAttributeException("status");
    }

    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    StringBuffer bankQuoted = new StringBuffer("'");
    bankQuoted.append(escapeQuotes(bank));
    bankQuoted.append("'");

    StringBuffer servicecodeQuoted = new StringBuffer("'");
    servicecodeQuoted.append(escapeQuotes(servicecode));
    servicecodeQuoted.append("'");

    // set with explicit 1-based indices fixes each argument's position regardless of call order;
    // position 1 is bank and 2 is uid, the reverse of the order the quoted buffers are built in.
    bcursor.set("arg", 1, bankQuoted.toString());
    bcursor.set("arg", 2, uidQuoted.toString());
    bcursor.set("arg", 3, sqlTextOrEmpty(customerid));
    bcursor.set("arg", 4, servicecodeQuoted.toString());
    bcursor.set("arg", 5, sqlTextOrEmpty(status));
    bcursor.set("arg", 6, ":result");
    bcursor.set("arg", 7, ":desc");

    // Comparison is case-sensitive; "a" or "d" reach the Wrong Option branch.
    if (usertype.equals("A")) {
      procedure("insertpkg.manageuserfunction", bcursor, bLocalOut);
    }
    else if (usertype.equals("D"))
    {
      procedure("deletepkg.manageUserFunction", bcursor, bLocalOut);
    }
    else {
      fillBOut("NOTOK", "Wrong Option", bOut);
      return null;
    }
    if (bLocalOut.existsAttribute("result"))
      returnCode = bLocalOut.getString("result");
    else {
      throwMissingAttributeException("result");
    }
    if (bLocalOut.existsAttribute("desc"))
      returnDescription = bLocalOut.getString("desc");
    else {
      throwMissingAttributeException("desc");
    }
    fillBOut(returnCode, returnDescription, bOut);
    // Committed whatever code the procedure reported; only the Wrong Option path skips it.
    commit();
    return null; }
}
