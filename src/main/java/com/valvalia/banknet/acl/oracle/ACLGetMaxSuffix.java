/*
 * Asks selectpkg.getMaxSuffix for a product reference value. getMaxSuffix checks that uid, bank,
 * customerid, prodrefid, prodcode and currency are present in the input pool. It quotes five of
 * them and passes them ahead of the :prodrefid, :result and :desc placeholders. The procedure
 * writes into the caller's output pool, from which result is read back to decide what to return.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetMaxSuffix extends ACLSQLBase
{
  public static final String C_READ_CUSTID_CURSOR = "readcustidcursor";
  
  public BAnything realExecute(BAnythingPool bApool, BAnythingPool businessContext) 
  		throws TwisterApplicationException
  {
    logTrace("ACLGetMaxSuffix: execute starting", "", 3);
    
    return getMaxSuffix(bApool, businessContext);
  }

  /**
   * Escapes a value for an SQL literal by wrapping it in single quotes and doubling embedded
   * quotes, e.g. a'b becomes 'a''b'.
   */
  private static String quoted(String value)
  {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer("'");
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        sb.append('\'');
      }
      sb.append(c);
    }
    return sb.append('\'').toString();
  }

  private BAnything getMaxSuffix( BAnythingPool in, BAnythingPool out ) 
  	throws TwisterApplicationException
  {
    BAnything B_RETVAL = null;

    String uid = null;
    String bank = null;
    String customerid = null;
    String prodrefid = null;
    String prodcode = null;
    String accnum = null;
    String currency = null;
    if ( in.existsAttribute("uid") ) {
      uid = in.getString("uid");
    } else { throwMissingAttributeException("uid"); }
    if ( in.existsAttribute("bank") ) {
      bank = in.getString("bank");
    } else { throwMissingAttributeException("bank"); }
    if ( in.existsAttribute("customerid") ) {
      customerid = in.getString("customerid");
    } else { throwMissingAttributeException("customerid"); }
    if ( in.existsAttribute("prodrefid") ) {
      prodrefid = in.getString("prodrefid");
    } else { throwMissingAttributeException("prodrefid"); }
    if ( in.existsAttribute("prodcode") ) {
      prodcode = in.getString("prodcode");
    } else { throwMissingAttributeException("prodcode"); }
    if ( in.existsAttribute("currency") ) {
      currency = in.getString("currency");
    } else { throwMissingAttributeException("currency"); }

    // The input list is built fresh on each call, while outputs go to the caller's pool rather
    // than to tmpLocalBAout.
    BAnythingPool tmpLocalBAin = new BAnythingPool();
    BAnythingPool tmpLocalBAout = new BAnythingPool();
    uid = quoted(uid);
    bank = quoted(bank);
    prodrefid = quoted(prodrefid);
    prodcode = quoted(prodcode);
    currency = quoted(currency);

    // bank precedes uid in the argument order although uid was read first; the placeholders must
    // follow all five inputs.
    tmpLocalBAin.add("arg",bank);
    tmpLocalBAin.add("arg",uid);
    tmpLocalBAin.add("arg",prodrefid);
    tmpLocalBAin.add("arg",prodcode);
    tmpLocalBAin.add("arg",currency);
    tmpLocalBAin.add("arg",":prodrefid");
    tmpLocalBAin.add("arg",":result");
    tmpLocalBAin.add("arg",":desc");
    procedure("selectpkg.getMaxSuffix",tmpLocalBAin,out);

// Logs how many result values the output pool now holds, which helps trace what the procedure
// wrote.
logTrace("Result" + out.numberOfElements("result") , "Debug" , 3 );
    // Only the exact value NOTOK maps to RC_SELECT_FAILED; any other result returns null as
    // success.
    if ( out.getString("result").equals("NOTOK") ) {

      B_RETVAL = new BAnything(RC_SELECT_FAILED);
    }
    return B_RETVAL;
  }

}
