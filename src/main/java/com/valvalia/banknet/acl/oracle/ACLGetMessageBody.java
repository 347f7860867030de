/*
 * Reads one mailbox message and the ids of the messages before and after it. getMessageBody quotes
 * msgid and calls mailboxPkg.read_body, whose outputs, such as subject and msgbody, go into
 * businessContext. If msgbody arrived, a second call fetches previousid and nextid. It uses
 * read_prvnxt_rcvd when the caller supplied a recipient and read_prvnxt_sent otherwise.
 * Afterwards, null neighbour ids are replaced with empty strings.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetMessageBody extends ACLSQLBase implements ReturnCodes
{

    public BAnything realExecute(BAnythingPool bApool,
                                 BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        logTrace("ACLGetMessageBody:execute starting", "Debug", 3);

        return getMessageBody(bApool, businessContext);
    }

    /**
     * Makes an SQL literal by quoting the value and doubling inner quotes; for example x'y becomes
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

    private BAnything getMessageBody(BAnythingPool bApool,
                                     BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        BAnything B_RETVAL = null;

        String msgid = null;
        String recipient = null;

        if (bApool.existsAttribute("msgid")) {
            msgid = bApool.getString("msgid");
        } else {
            throwMissingAttributeException("msgid");
        }
        // recipient is optional: its presence later selects the received-message neighbour lookup,
        // and its absence selects the sent-message one.
        if (bApool.existsAttribute("recipient")) {
            recipient = bApool.getString("recipient");
        } 

        BAnythingPool tmpLocalBAin = new BAnythingPool();

        // msgid is quoted once here, and the quoted form is reused unchanged in the second
        // procedure call.
        msgid = quoted(msgid);

        tmpLocalBAin.add("arg", msgid);
        tmpLocalBAin.add("arg", ":timestamp");
        tmpLocalBAin.add("arg", ":sender");
        tmpLocalBAin.add("arg", ":recipient");
        tmpLocalBAin.add("arg", ":msgtype");
        tmpLocalBAin.add("arg", ":subject");
        tmpLocalBAin.add("arg", ":msgbody");
        tmpLocalBAin.add("arg", ":priority");

        // retrieve message body
        procedure("mailboxPkg.read_body", tmpLocalBAin, businessContext);

        // check output
        if (!businessContext.existsAttribute("msgbody")) {
            // A missing msgbody is the only failure test, and it also skips the neighbour lookup
            // and the empty-string fill-in below.
            B_RETVAL = new BAnything(RC_MSG_BODY_NOT_FOUND);
        }

        if (B_RETVAL == null) {
            // The argument pool is reused, so it has to be cleared first; otherwise the eight
            // read_body arguments would come ahead of the new ones.
            tmpLocalBAin.reset();

            if (recipient != null) {
              tmpLocalBAin.add("arg", msgid);
              // The recipient was not quoted when it was read, so it is quoted here as the second
              // argument of the received-message lookup.
              tmpLocalBAin.add("arg", quoted(recipient));
              tmpLocalBAin.add("arg", ":previousid");
              tmpLocalBAin.add("arg", ":nextid");

              procedure("mailboxPkg.read_prvnxt_rcvd", tmpLocalBAin, businessContext);
            } else {
              tmpLocalBAin.add("arg", msgid);
              tmpLocalBAin.add("arg", ":previousid");
              tmpLocalBAin.add("arg", ":nextid");
              
              procedure("mailboxPkg.read_prvnxt_sent", tmpLocalBAin, businessContext);
            }
        }

        // A null previousid or nextid becomes an empty string, so callers get a string either way.
        if (B_RETVAL == null && businessContext.isNull("previousid", 1)) {
            businessContext.set("previousid", 1, "");
        }
        
        if (B_RETVAL == null && businessContext.isNull("nextid", 1)) {
            businessContext.set("nextid", 1, "");
        }

        return B_RETVAL;
    }
}
