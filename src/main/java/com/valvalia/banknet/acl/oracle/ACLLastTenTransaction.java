/*
 * Returns up to ten recent transfer rows for a bank, user and product reference from the
 * cursor-returning procedure cursorpkg.GenTenTransaction. A fresh cursor alias is created and
 * bound to the procedure as a ":alias" output argument. The cursor is fetched into a scratch pool
 * and then destroyed on every path, including when the procedure throws. Rows are copied column by
 * column into bOut, and an empty bOut yields RC_ACL_CURSOR_EMPTY.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLLastTenTransaction extends ACLSQLBase
{
  private static final String TRANSFER_CURSOR = "transfercursor";
  
  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLLastTenTransaction: execute starting","Debug",3);
    return this.transferPayment(bIn, bOut);
  }

  /**
   * Doubles single quotes, e.g. a'b becomes a''b, so the value fits in a quoted literal; null
   * stays null.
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

  private BAnything transferPayment(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    BAnything returnObject = null;
    String transferCursorAlias;
    BSQLCursor transferCursor;
    String bank = null;
    String uid = null;
    String prodrefid = null;

    if (bIn.existsAttribute("bank"))
      bank = bIn.getString("bank");
    else {
      throwMissingAttributeException("bank");
    }
    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
      // An empty uid is replaced by "-99", so the procedure receives '-99' rather than '';
      // prodrefid gets the same treatment below, bank does not.
      if (uid.length() == 0)
        uid = "-99";
    }
    else {
      throwMissingAttributeException("uid");
    }
    if (bIn.existsAttribute("prodrefid")) {
      prodrefid = bIn.getString("prodrefid");
      if (prodrefid.length() == 0)
        prodrefid = "-99";
    }
    else {
      throwMissingAttributeException("prodrefid");
    }
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bfilter = new BAnythingPool();
    
    StringBuffer bankQuoted = new StringBuffer("'");
    bankQuoted.append(escapeQuotes(bank));
    bankQuoted.append("'");

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    StringBuffer prodrefidQuoted = new StringBuffer("'");
    prodrefidQuoted.append(escapeQuotes(prodrefid));
    prodrefidQuoted.append("'");

    transferCursorAlias = createSQLCursorAlias(TRANSFER_CURSOR);
    transferCursor = createSQLCursor(transferCursorAlias);
    
    try {
      bfilter.add("arg",bankQuoted.toString());
      bfilter.add("arg",uidQuoted.toString());
      bfilter.add("arg",prodrefidQuoted.toString());
      bfilter.add("arg",":"+ transferCursorAlias);

      procedure("cursorpkg.GenTenTransaction", bfilter, bcursor);
    }
    catch (TwisterApplicationException tae) {
      destroySQLCursor(transferCursor);
      throw tae;
    }
    try {
    BAnythingPool tmp = new BAnythingPool();
    transferCursor.fetch(tmp);
    int n_attrs = tmp.numberOfAttributes();
   

    if (n_attrs > 0) {
      String firstAttrName = tmp.attributeName(1);
      logTrace("ACLLastTenTrans attr" + firstAttrName,"Debug",3);
      // The element count of the first column sets how many rows are copied for every column,
      // capped at 10; with 15 fetched rows, elements 1 to 10 of each column go to bOut.
      int n_elems = tmp.numberOfElements(firstAttrName);
      if ( n_elems > 10 ) {
        n_elems = 10;
      }
      for (int i = 1; i <= n_attrs; i++) {
        String attrName = tmp.attributeName(i);
        // Indices start at 1, as attributeName(1) above also shows.
        for (int ii=1; ii <= n_elems; ii++) {
          bOut.add(attrName, tmp.getString(attrName,ii));
        }
      }
    }

    }
    finally {
      destroySQLCursor(transferCursor);
    }

    // bOut is not reset beforehand, so attributes the caller already put there also count in this
    // check.
    if (bOut.numberOfAttributes() == 0) {
      fillBOut("result","EMPTY", bOut);
      returnObject = new BAnything(RC_ACL_CURSOR_EMPTY);
    }
    return returnObject;
  }
}
