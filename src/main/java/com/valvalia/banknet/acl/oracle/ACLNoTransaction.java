/*
 * Fetches the output of the cursor-returning procedure cursorpkg.totalTransaction for a bank, user
 * and product reference into bOut. uid, bank and prodrefid are required and quoted here, while
 * customerid and date are optional, default to empty text and pass through sqlTextOrEmpty. The
 * cursor alias is bound as the last ":" argument. bOut is cleared and filled by a single fetch,
 * and the cursor is destroyed in a finally block whether the procedure or the fetch fails.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLNoTransaction extends ACLSQLBase
{
  private static final String C_NO_TRANSACTION = "notransaction";

  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLNoTransaction: Execute starting", "Debug", 3);
    return this.noTransaction(bIn, bOut);
  }

  /**
   * Doubles each single quote, e.g. a'b becomes a''b; null returns null.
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

  private BAnything noTransaction(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException
  { String uid = null;
    String bank = null;
    String prodrefid = null;
    Object customeridO= null;
    Object dateO = null;
    String customerid;
    String date;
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
    if (bIn.existsAttribute("prodrefid")) {
      prodrefid = bIn.getString("prodrefid");
    }
    else {
      throwMissingAttributeException("prodrefid");
    }
    // A missing customerid is not an error: it becomes empty text, and date below is handled the
    // same way.
    if (bIn.existsAttribute("customerid")) {
      customerid = bIn.getString("customerid");
    }
    else {
      customerid="";
      
    }
    if (bIn.existsAttribute("date")) {
      date = bIn.getString("date");
    }
    else {
      date="";
      
    }

    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();

    StringBuffer uidQuoted = new StringBuffer("'");
    uidQuoted.append(escapeQuotes(uid));
    uidQuoted.append("'");

    StringBuffer bankQuoted = new StringBuffer("'");
    bankQuoted.append(escapeQuotes(bank));
    bankQuoted.append("'");

    StringBuffer prodrefidQuoted = new StringBuffer("'");
    prodrefidQuoted.append(escapeQuotes(prodrefid));
    prodrefidQuoted.append("'");

    
    
    // The alias base is the same text as C_NO_TRANSACTION.
    String noTransactionAlias = createSQLCursorAlias("notransaction");
    logTrace("Cursor alias is: " + 
             noTransactionAlias, 
             "Debug", 9);
    BSQLCursor noTransactionCursor = 
      createSQLCursor(noTransactionAlias);
      
    bcursor.add("arg", bankQuoted.toString());
    bcursor.add("arg", uidQuoted.toString());
    bcursor.add("arg", prodrefidQuoted.toString());
    bcursor.add("arg", sqlTextOrEmpty(customerid));
    bcursor.add("arg", sqlTextOrEmpty(date));
    bcursor.add("arg",":" + noTransactionAlias);
    
    try {
    procedure("cursorpkg.totalTransaction", bcursor, bLocalOut);
    // Clearing bOut first means the emptiness check below sees only what the fetch wrote.
    bOut.reset();
    noTransactionCursor.fetch(bOut);
    
    } finally {
    destroySQLCursor(noTransactionCursor);
    }

    // An empty fetch returns RC_ACL_CURSOR_EMPTY without writing any result attribute.
    if (bOut.numberOfAttributes() == 0) {
      return new BAnything(RC_ACL_CURSOR_EMPTY); 
    }
    return null;
  }
}
