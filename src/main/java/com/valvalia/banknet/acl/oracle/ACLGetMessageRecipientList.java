/*
 * Lists the recipients of one message through a database cursor. A cursor alias is created and
 * passed, with a colon in front, to mailboxPkg.read_recipient, and the cursor is then fetched into
 * businessContext. If the procedure call throws, the cursor is destroyed before the exception is
 * rethrown; otherwise a finally block destroys it after the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLGetMessageRecipientList extends ACLSQLBase
{

  private static final String RECIPIENT_LIST = "recipientlist";

  public BAnything realExecute( BAnythingPool bApool, BAnythingPool businessContext ) 
      throws TwisterApplicationException
  {
  	logTrace("ACLGetMessageRecipientList: execute starting", "Debug", 3);
  
  	return getMessageRecipientList( bApool, businessContext );
  }

  /**
   * Produces a quoted SQL literal, doubling any single quote inside, e.g. a'b gives 'a''b'.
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

  private BAnything getMessageRecipientList(BAnythingPool bApool, BAnythingPool businessContext) 
  		throws TwisterApplicationException
  {
    BAnything B_RETVAL = null;

    String msgid = null;
    if (bApool.existsAttribute("msgid")) {
      msgid = bApool.getString("msgid");
    } else { throwMissingAttributeException("msgid"); }

    BAnythingPool tmpLocalBAin = new BAnythingPool();

    // The alias links the procedure's cursor argument to the BSQLCursor object that is fetched
    // below.
    String CursorAlias = createSQLCursorAlias(RECIPIENT_LIST);
    BSQLCursor aCursor = createSQLCursor(CursorAlias);         

    tmpLocalBAin.add("arg", quoted(msgid));
    tmpLocalBAin.add("arg", new StringBuffer(":").append(CursorAlias).toString() );
    try {
      procedure("mailboxPkg.read_recipient", tmpLocalBAin, businessContext);
    } catch (TwisterApplicationException e) {
      destroySQLCursor(aCursor);
      throw e;
    }

    // fetch the whole cursor now and fill an output
    businessContext.reset();
    // businessContext was emptied just before the fetch, so anything the procedure placed there is
    // discarded and the count below reflects fetched rows only.
    try {
    aCursor.fetch(businessContext);

    } finally {
    destroySQLCursor(aCursor);
    }

    // No attributes after the fetch means the cursor gave no rows, which returns
    // RC_ACL_CURSOR_EMPTY; otherwise fillBOut records OK and null is returned.
    if (businessContext.numberOfAttributes() == 0) {
      B_RETVAL = new BAnything(RC_ACL_CURSOR_EMPTY);
    } else
      fillBOut("OK","Cursor found", businessContext);    
    return B_RETVAL;
  }
}
