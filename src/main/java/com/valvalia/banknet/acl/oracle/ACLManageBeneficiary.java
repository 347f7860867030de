/*
 * Adds, changes or deletes a beneficiary record, choosing insertpkg, updatepkg or
 * deletepkg.managebenificiary from the usertype flag. Twelve input attributes are required. Each
 * text value is escaped, wrapped in single quotes and appended in a fixed positional order,
 * followed by ":result" and ":desc" placeholders that the chosen procedure fills in a private
 * pool. The returned code and description are passed to fillBOut and the transaction is committed;
 * the method itself returns null on both of its return paths.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLManageBeneficiary extends ACLSQLBase
{
  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  { 
    logTrace("ACLManageBenefiary: execute starting","Debug",3);
    return this.manageBeneficiary(bIn, bOut); }

  /**
   * Doubles each single quote, e.g. d'Arc becomes d''Arc; null stays null.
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

  private BAnything manageBeneficiary(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    String usertype = null;
    String bank = null;
    String uid = null;
    String benid = null;
    String beneficiary = null;
    String recipientbank = null;
    String bankaddress = null;
    String telephone = null;
    String fax = null;
    String email = null;
    String accountNo = null;
    String status = null;
    String returnCode = null;
    String returnDescription = null;

    // usertype selects the operation later: A, M or D, compared case-sensitively.
    if (bIn.existsAttribute("usertype"))
      usertype = bIn.getString("usertype");
    else {
      throwMissingAttributeException("usertype");
    }

    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }
    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
    }
    else {
      throwMissingAttributeException("uid");
    }
    if (bIn.existsAttribute("status")) {
      status = bIn.getString("status");
    }
    else {
      throwMissingAttributeException("status");
    }
    if (bIn.existsAttribute("benid")) {
      benid = bIn.getString("benid");
    }
    else {
      throwMissingAttributeException("benid");
    }
    if (bIn.existsAttribute("beneficiary")) {
      beneficiary = bIn.getString("beneficiary");
    }
    else {
      throwMissingAttributeException("beneficiary");
    }
    if (bIn.existsAttribute("recipientbank")) {
      recipientbank = bIn.getString("recipientbank");
    }
    else {
      throwMissingAttributeException("recipientbank");
    }
    if (bIn.existsAttribute("bankaddress")) {
      bankaddress = bIn.getString("bankaddress");
    }
    else {
      throwMissingAttributeException("bankaddress");
    }
    if (bIn.existsAttribute("telephone")) {
      telephone = bIn.getString("telephone");
    }
    else {
      throwMissingAttributeException("telephone");
    }
    if (bIn.existsAttribute("fax")) {
      fax = bIn.getString("fax");
    }
    else {
      throwMissingAttributeException("fax");
    }
    if (bIn.existsAttribute("email")) {
      email = bIn.getString("email");
    }
    else {
      throwMissingAttributeException("email");
    }
    if (bIn.existsAttribute("accountNo")) {
      accountNo = bIn.getString("accountNo");
    }
    else {
      throwMissingAttributeException("accountno");
    }
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    // escapeQuotes returns null for null, and StringBuffer.append(null) writes the four letters
    // null, so a null value would reach the procedure as 'null'.
    StringBuffer bankQuoted = new StringBuffer("'");
    bankQuoted.append(escapeQuotes(bank));
    bankQuoted.append("'");

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    StringBuffer benidQuoted = new StringBuffer("'");
    benidQuoted.append(escapeQuotes(benid));
    benidQuoted.append("'");

    StringBuffer beneficiaryQuoted = new StringBuffer("'");
    beneficiaryQuoted.append(escapeQuotes(beneficiary));
    beneficiaryQuoted.append("'");

    StringBuffer recipientbankQuoted = new StringBuffer("'");
    recipientbankQuoted.append(escapeQuotes(recipientbank));
    recipientbankQuoted.append("'");

    StringBuffer bankaddressQuoted = new StringBuffer("'");
    bankaddressQuoted.append(escapeQuotes(bankaddress));
    bankaddressQuoted.append("'");

    StringBuffer telephoneQuoted = new StringBuffer("'");
    telephoneQuoted.append(escapeQuotes(telephone));
    telephoneQuoted.append("'");

    StringBuffer faxQuoted = new StringBuffer("'");
    faxQuoted.append(escapeQuotes(fax));
    faxQuoted.append("'");

    StringBuffer emailQuoted = new StringBuffer("'");
    emailQuoted.append(escapeQuotes(email));
    emailQuoted.append("'");

    StringBuffer accountNoQuoted = new StringBuffer("'");
    accountNoQuoted.append(escapeQuotes(accountNo));
    accountNoQuoted.append("'");

    // The same list is sent, in this order, to whichever procedure is chosen: bank, uid, benid,
    // beneficiary, recipientbank, bankaddress, telephone, fax, email, status, accountNo, then the
    // two outputs. The order must therefore match each of the three packages.
    bcursor.add("arg",bankQuoted.toString());
    bcursor.add("arg",uidQuoted.toString());
    bcursor.add("arg",benidQuoted.toString());
    bcursor.add("arg",beneficiaryQuoted.toString());
    bcursor.add("arg",recipientbankQuoted.toString());
    bcursor.add("arg",bankaddressQuoted.toString());
    bcursor.add("arg",telephoneQuoted.toString());
    bcursor.add("arg",faxQuoted.toString());
    bcursor.add("arg",emailQuoted.toString());
    // status is quoted inline, which yields the same text as the StringBuffer pattern used for the
    // other fields.
    bcursor.add("arg","'" + escapeQuotes(status) + "'");
    bcursor.add("arg",accountNoQuoted.toString());
    bcursor.add("arg",":result");
    bcursor.add("arg",":desc");

    // equals is case-sensitive, so "a" or "m" fall through to the error branch.
    if (usertype.equals("A"))
    {
      procedure("insertpkg.managebenificiary", bcursor, bLocalOut);
    }
    else
    {
      if (usertype.equals("M"))
      {
        procedure("updatepkg.managebenificiary", bcursor, bLocalOut);
      }
      else
      {
        if (usertype.equals("D"))
        {
          procedure("deletepkg.managebenificiary", bcursor, bLocalOut);
        }
        else
        {
          // Any other flag returns without calling a procedure or committing; bOut gets NOTOK and
          // ERROR through fillBOut.
          fillBOut("NOTOK", "ERROR", bOut);
          return null;
        }
      }
    }
    // The procedure's outputs sit in bLocalOut and reach bOut only through fillBOut below.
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
    // commit runs after the result is recorded, even when the procedure reported a failure code,
    // since returnCode is not inspected.
    commit();
    return null; }
}
