/*
 * Loads a user's security questions and answers through a database cursor. getSecQuest creates a
 * cursor alias and calls backOffice2Pkg.getSecQuestAns with the quoted uid and that alias. It then
 * fetches the rows into the caller's pool inside one try block, so the finally destroys the cursor
 * whether the call fails, the fetch fails or both succeed. An empty result adds result=EMPTY and
 * returns RC_ACL_CURSOR_EMPTY.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLGetSecQuestAns extends ACLSQLBase
{
  private static String C_DETAIL_ID = "detailid";
  private static String C_DATA_CODE = "datacode";
  /**
   * Retrieves a cursor of security questions and answers for a given user.
   */
  public BAnything realExecute(BAnythingPool bApool, BAnythingPool businessContext) throws TwisterApplicationException 
  {
    logTrace(" ACLGetSecQuestAns: execute starting", "Debug", 3);
    return getSecQuest(bApool, businessContext);
  }

  /**
   * Forms an SQL literal: single quotes around the value, inner quotes doubled, so x'y becomes
   * 'x''y'.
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


  private BAnything getSecQuest(BAnythingPool bApool, BAnythingPool outPool) throws TwisterApplicationException 
  {
    BAnything B_RETVAL = null;
    String uid = null;

    if (bApool.existsAttribute("uid")) {
        uid = bApool.getString("uid");
    } else {
        throwMissingAttributeException("uid");
    }

    // Receives the procedure's direct outputs so that they don't mix with the fetched rows in
    // outPool.
    BAnythingPool devNullPool = new BAnythingPool();
    BAnythingPool tmpLocalBAin = new BAnythingPool();
    String CursorAlias = createSQLCursorAlias("custdetailcursor");
    BSQLCursor aCursor = createSQLCursor(CursorAlias);         
    tmpLocalBAin.add("arg",quoted(uid));
    tmpLocalBAin.add("arg",(new StringBuffer(":").append(CursorAlias).toString()));
    
    try {
      procedure("backOffice2Pkg.getSecQuestAns",tmpLocalBAin,devNullPool);
      //call fetch
      aCursor.fetch(outPool);
    } finally {
      // destroy aCursor after fetching
      destroySQLCursor(aCursor);
    }
    // outPool is not reset before the fetch here, so this count also includes anything the caller
    // had already put in it.
    if (outPool.numberOfAttributes() == 0) {
      outPool.add("result","EMPTY");
      B_RETVAL = new BAnything(RC_ACL_CURSOR_EMPTY);
    }

    return B_RETVAL;
  }

}
