/*
 * Lists the headers of the messages a user has received. The quoted uid and a new cursor alias are
 * handed to mailboxPkg.read_received_subject, whose direct outputs go into a throwaway pool. The
 * cursor is then fetched into the caller's pool and destroyed on both the failing and the normal
 * path. The outcome is reported only through fillBOut, and the method returns null whether or not
 * rows were found.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLGetReceivedMessageHeaders extends ACLSQLBase {

    private static final String RCV_MSG_HEAD = "rcvmsgheadcursor";

    public BAnything realExecute(BAnythingPool bApool,
                                 BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        logTrace("ACLGetReceivedMessageHeaders: execute starting", "Debug", 3);

        return getReceivedMessageHeaders(bApool, businessContext);
    }

    /**
     * Quotes a value as an SQL literal and doubles embedded quotes, turning a'b into 'a''b'.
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

    private BAnything getReceivedMessageHeaders(BAnythingPool bApool,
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
        // Collects anything the procedure writes besides the cursor, keeping it out of the
        // caller's pool.
        BAnythingPool tmpLocalBAout = new BAnythingPool();

        uid = quoted(uid);

        String CursorAlias = createSQLCursorAlias(RCV_MSG_HEAD);
        BSQLCursor aCursor = createSQLCursor(CursorAlias);

        tmpLocalBAin.add("arg", uid);
        tmpLocalBAin.add("arg", new StringBuffer(":").append(CursorAlias).toString());

        // writes to local businessContext
        try {
            procedure("mailboxPkg.read_received_subject", tmpLocalBAin, tmpLocalBAout);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(aCursor);
            throw e;
        }

        // fetch the whole aCursor now and fill an output
        out.reset();
        // out was emptied just before this, so only fetched rows count in the emptiness test
        // below.
        try {
        aCursor.fetch(out);

        } finally {
        destroySQLCursor(aCursor);
        }

        // give some return info
        if (out.numberOfAttributes() == 0) {
            // An empty cursor is signalled only by NOTOK in the pool; B_RETVAL stays null on this
            // path too.
            fillBOut("NOTOK", "Cursor empty", out);
        } else
            fillBOut("OK", "Cursor found", out);

        // Always null here; callers must inspect the status that fillBOut stored in out.
        return B_RETVAL;
    }

}
