/*
 * Reads the products for one uid through a stored procedure that fills a cursor, then fetches the
 * cursor rows into the caller's output pool. The cursor is created before the call and destroyed
 * on every path: in the catch block if the procedure fails, and in the finally block after the
 * fetch. An empty output pool returns RC_ACL_CURSOR_EMPTY; otherwise an OK entry is added and null
 * is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLAccountFromOracle extends ACLSQLBase{
  
  public ACLAccountFromOracle() {
  }
  
  /**
   * Returns null on success, otherwise an error result.
   */
  public BAnything realExecute( BAnythingPool bInPool, BAnythingPool bOutPool ) throws TwisterApplicationException {
    logTrace("ACLAccountFromOracle: execute starting", "Debug", 3);
    
    return readCustProducts(bInPool, bOutPool);
  }
  
  private BAnything readCustProducts(BAnythingPool bInPool, BAnythingPool bOutPool) throws TwisterApplicationException {
    
    BAnything bAny = null;
    
    String uid = null;
    if (bInPool.existsAttribute("uid")) {
      uid = bInPool.getString("uid");
    } else {
      throwMissingAttributeException("uid");
    }
    
    BAnythingPool ownInPool  = new BAnythingPool();
    BAnythingPool ownOutPool = new BAnythingPool();
    
    uid = sqlLiteral(uid);
    
    String cursorAlias = createSQLCursorAlias("custprod");
    logTrace("Cursor alias is: "+cursorAlias, "Debug", 8);
    
    BSQLCursor cursor = createSQLCursor(cursorAlias);
    
    ownInPool.add("arg", uid);

    // The second procedure argument is the cursor alias with a leading colon. The rows fetched
    // later come from the cursor created under that alias.
    ownInPool.add("arg", ":" + cursorAlias);
    
    try {
      procedure("cursorPkg.productsFromOracle", ownInPool, ownOutPool);
    } catch (TwisterApplicationException tae) {
      logTrace("Procedure failed", "Debug", 9);
      // The cursor is released here because the finally block around the fetch is never reached on
      // this path.
      destroySQLCursor(cursor);
      throw tae;
    }
    logTrace("#######Fetching data from cursor", "Debug", 9);
    
    try {
      cursor.fetch(bOutPool);
    } finally {
      logTrace("Destroying cursor", "Debug", 9);
      destroySQLCursor(cursor);
    }
    
    // Counts every attribute in bOutPool, so entries already present before the fetch also keep
    // this from reporting an empty cursor.
    if( bOutPool.numberOfAttributes() == 0 ) {
      bAny = new BAnything(RC_ACL_CURSOR_EMPTY);
    } else {
      fillBOut("OK", "Cursor found", bOutPool);
    }
    return bAny;
  }

  /**
   * Turns a value into an SQL string literal and doubles any embedded quotes, so O'Neil becomes
   * 'O''Neil'. A null becomes 'null' through String.valueOf.
   */
  private static String sqlLiteral(String value) {
    return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
  }

}
