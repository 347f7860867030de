/*
 * Reads the receive flags that a message has for a given user. getMessageRcvFlags requires uid and
 * msgid and passes them quoted, msgid first, with the :rcvflags, :result and :desc placeholders to
 * mailboxPkg.read_status, which writes into businessContext. Whether rcvflags then exists in that
 * pool decides both the status handed to fillBOut and the return value.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetMessageRcvFlags extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bApool,
        BAnythingPool businessContext)
        throws TwisterApplicationException
    {
        logTrace("ACLGetMessageRcvFlags: execute starting","Debug",
            3);

        return getMessageRcvFlags(bApool, businessContext );
    }

    /**
     * Encloses a value in single quotes and doubles embedded quotes, so O'Neil becomes 'O''Neil'.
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

    private BAnything getMessageRcvFlags( BAnythingPool bApool, BAnythingPool businessContext ) 
        throws TwisterApplicationException
    {
	BAnything B_RETVAL = null;

	String uid = null;
	String msgid = null;
	if ( bApool.existsAttribute("uid") ) {
	  uid = bApool.getString("uid");
	} else { throwMissingAttributeException("uid"); }
	if ( bApool.existsAttribute("msgid") ) {
	  msgid = bApool.getString("msgid");
	} else { throwMissingAttributeException("msgid"); }

	BAnythingPool tmpLocalBAin = new BAnythingPool();
	tmpLocalBAin.add("arg", quoted(msgid) );
	tmpLocalBAin.add("arg", quoted(uid) );
	tmpLocalBAin.add("arg", ":rcvflags" );
	tmpLocalBAin.add("arg", ":result");
	tmpLocalBAin.add("arg", ":desc");

	procedure("mailboxPkg.read_status", tmpLocalBAin, businessContext);

	// Success is judged by the presence of rcvflags, not by the result the procedure returns;
	// fillBOut is then given OK or NOTOK with a text for the same pool.
	if (businessContext.existsAttribute("rcvflags"))
	  fillBOut("OK","Flags retrieved", businessContext);
	else {
	  fillBOut( "NOTOK", "No flags found", businessContext );
	  // The missing-flags path returns RC_RCV_FLAGS_NOT_FOUND, and the found path returns null.
	  B_RETVAL = new BAnything(RC_RCV_FLAGS_NOT_FOUND);
	}
	return B_RETVAL;
    }
}
