/*
 * Lists the headers of the messages a user has sent, one entry per message id. The quoted uid and
 * a cursor alias go to mailboxPkg.read_sent_subject, and the cursor is destroyed on both the
 * failing and the normal path. Rows are first fetched into a private pool. Because they can repeat
 * a msgid, only the first row for each msgid is copied into a second pool, which is then copied
 * into the caller's pool before fillBOut reports the status.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLGetSentMessageHeaders extends ACLSQLBase {

    private static final String SND_MSG_HEAD = "sndmsgheadcursor";

    public BAnything realExecute(BAnythingPool bApool,
                                 BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        logTrace("ACLGetSentMessageHeaders: execute starting", "Debug", 3);

        return getSentMessageHeaders(bApool, businessContext);
    }

    /**
     * Returns the value as a single-quoted SQL literal with inner quotes doubled, e.g. don't
     * becomes 'don''t'.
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

    private BAnything getSentMessageHeaders(BAnythingPool bApool,
                                            BAnythingPool out)
             throws TwisterApplicationException
    {
        BAnything B_RETVAL = null;

        String uid = null;

        if (bApool.existsAttribute("uid")) {
            uid = bApool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        BAnythingPool tmpLocalBAin = new BAnythingPool();
        // Holds both the procedure's outputs and the fetched rows; out only ever receives the rows
        // that survive deduplication.
        BAnythingPool tmpLocalBAout = new BAnythingPool();

        uid = quoted(uid);

        String CursorAlias = createSQLCursorAlias(SND_MSG_HEAD);
        BSQLCursor aCursor = createSQLCursor(CursorAlias);

        tmpLocalBAin.add("arg", uid );
        tmpLocalBAin.add("arg", new StringBuffer(":").append(CursorAlias).toString() );

        try {
            procedure("mailboxPkg.read_sent_subject", tmpLocalBAin, tmpLocalBAout);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(aCursor);
            throw e;
        }

        // out is emptied before anything is copied into it, so stale caller data cannot mix with
        // the new rows.
        out.reset();
        try {
        aCursor.fetch(tmpLocalBAout);

        } finally {
        destroySQLCursor(aCursor);
        }
        
        // keep only the first row of each message id
        BAnythingPool tmpLocalBAout2 = new BAnythingPool();
        
        String msgIdHelper = null;
        String msgIdTBAout = null;
        // The fetched rows sit in this pool as parallel value lists per column, indexed from 1, so
        // index i selects the same row across msgid, timestamp and the other columns.
        int numOfMsgIds = tmpLocalBAout.numberOfElements("msgid");
                
        boolean foundEqual = false;
        int fooIdx = 0;
        // Each row's msgid is compared with every msgid already kept. With msgids A, B, A, C, rows
        // 1, 2 and 4 are kept and row 3 is dropped.
        for (int i = 1; i <= numOfMsgIds; i++) {
            foundEqual = false;
            msgIdHelper = tmpLocalBAout.getString("msgid", i);
            int numOfMsgIds2 = tmpLocalBAout2.numberOfElements("msgid");
  
            for (int j = 1; j <= numOfMsgIds2; j++) {
              msgIdTBAout = tmpLocalBAout2.getString("msgid", j);
              // The inner loop does not stop at a match; foundEqual only ever turns true, so the
              // result is the same.
              if (msgIdTBAout.equals(msgIdHelper))
                foundEqual = true;
            }
            if (!foundEqual) {
              // All six columns are appended together, which keeps the kept pool's value lists
              // aligned by index; the recipient kept is the one from the first row of that msgid.
              tmpLocalBAout2.add("msgid", msgIdHelper);
              tmpLocalBAout2.add("timestamp", tmpLocalBAout.getString("timestamp", i));
              tmpLocalBAout2.add("msgtype", tmpLocalBAout.getString("msgtype", i));
              tmpLocalBAout2.add("subject", tmpLocalBAout.getString("subject", i));
              tmpLocalBAout2.add("priority", tmpLocalBAout.getString("priority", i));
              tmpLocalBAout2.add("recipient", tmpLocalBAout.getString("recipient", i));
            }
        }
        
        out.copyFrom(tmpLocalBAout2);

        // The pool is empty only when no rows were kept, because each kept row adds a msgid.
        if (out.numberOfAttributes() == 0) {
            fillBOut("NOTOK", "Cursor empty", out);
        } else
            fillBOut("OK", "Cursor found", out);

        // Always null; success or emptiness is visible only through the OK or NOTOK status given
        // to fillBOut.
        return B_RETVAL;
    }

}
