/*
 * Routes message-box and address-book protocol names to handlers. Most handlers time themselves
 * with a stopwatch, borrow a named Transaction from ACLFactory, run it against the input and
 * output pools, and release it. Some do extra work around that call: splitting ';'-separated ids
 * or recipients into separate values, decoding or setting bits in a message's stored receive
 * flags, or building reply and forward subject and body text without running any transaction.
 * Reply and forward first flag the original message through the same read-modify-write helper,
 * then go down the send path.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.StringTokenizer;
import java.util.Vector;

public class BSLMessageBox extends BSLBase
implements Common
{

	/**
	 * Matches the protocol by exact, case-sensitive string equality; a null protocol throws
	 * NullPointerException at the first comparison.
	 */
	public BAnything body(String protocol, BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		BAnything result = null;

		if (protocol.equals("getReceivedMessageHeaders")) {
			result = _getReceivedMessageHeaders(input, output);
		}
		else if (protocol.equals("getSentMessageHeaders")) {
			result = _getSentMessageHeaders(input, output);
		}
		else if (protocol.equals("getMessageBody")) {
			result = _getMessageBody(input, output);
		}
		else if (protocol.equals("getMessageRecipientList")) {
			result = _getMessageRecipientList(input, output);
		}
		else if (protocol.equals("deleteMessageForSender")) {
			result = _deleteMessageForSender(input, output);
		}
		else if (protocol.equals("deleteMessageForRecipient")) {
			result = _deleteMessageForRecipient(input, output);
		}
		else if (protocol.equals("sendMessage")) {
			result = _sendMessage(input, output);
		}
		else if (protocol.equals("createReplyMessageSkeleton")) {
			result = _createReplyMessageSkeleton(input, output);
		}
		else if (protocol.equals("replyToMessage")) {
			result = _replyToMessage(input, output);
		}
		else if (protocol.equals("createForwardMessageSkeleton")) {
			result = _createForwardMessageSkeleton(input, output);
		}
		else if (protocol.equals("forwardMessage")) {
			result = _forwardMessage(input, output);
		}
		else if (protocol.equals("getAddressBookEntries")) {
			result = _getAddressBookEntries(input, output);
		}
		else if (protocol.equals("addAddressBookEntry")) {
			result = _addAddressBookEntry(input, output);
		}
		else if (protocol.equals("removeAddressBookEntry")) {
			result = _removeAddressBookEntry(input, output);
		}
		else if (protocol.equals("addBankAddressBookEntry")) {
			result = _addBankAddressBookEntry(input, output);
		}
		else if (protocol.equals("removeBankAddressBookEntry")) {
			result = _removeBankAddressBookEntry(input, output);
		}
		else {
			// Any protocol not listed here is passed to BSLBase unchanged.
			result = super.body(protocol, input, output);
		}
		return result;
	}

	private BAnything _getReceivedMessageHeaders(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.getReceivedMessageHeaders", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLGetReceivedMessageHeaders");
		result = trans.execute(input, output);

		// split each stored flag word into separate read/reply/forward flags
		int rcvflag = 0;
		// Pool values are 1-based, so the loop runs from 1 through count inclusive.
		for (int i = 1, count = output.numberOfElements("rcvflags"); i <= count; i++) {
			try {
				rcvflag = Integer.parseInt(output.getString("rcvflags", i));
			}
			catch (NumberFormatException nfe) {
				// Integer.parseInt also throws NumberFormatException for null, so a missing or
				// unparsable flag word decodes as all flags clear.
				rcvflag = 0;
			}
			// Each output is the masked bit value, not 0/1: a stored word "5" gives readflag "1",
			// replyflag "0" and forwardflag "4".
			output.add("readflag", Integer.toString(rcvflag & FLAG_MASK_RCV_READ));
			output.add("replyflag", Integer.toString(rcvflag & FLAG_MASK_RCV_REPLIED));
			output.add("forwardflag", Integer.toString(rcvflag & FLAG_MASK_RCV_FORWARDED));
		}
		ACLFactory.releaseTransaction(trans);

		stopWatch(sw);
		return result;
	}

	private BAnything _getSentMessageHeaders(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.getSentMessageHeaders", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLGetSentMessageHeaders");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);

		stopWatch(sw);
		return result;
	}

	private BAnything _getMessageBody(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.getMessageBody", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLGetMessageBody");
		result = trans.execute(input, output);
		// a recipient reading the body marks the message as read
		if (result == null && input.existsAttribute("recipient")) {
			BAnythingPool writePool = new BAnythingPool();
			writePool.set("uid", input.getString("recipient"));
			writePool.set("msgid", input.getString("msgid"));
			// The flag update's return value is not used, so the caller still receives the body
			// transaction's result.
			setMessageRcvFlag(writePool, FLAG_MASK_RCV_READ);
		}
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _getMessageRecipientList(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.getMessageRecipientList", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLGetMessageRecipientList");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);

		stopWatch(sw);
		return result;
	}

	private BAnything _deleteMessageForSender(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.deleteMessageForSender", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLSetMessageSndDelFlag");

		// Lets callers pass several ids as one "a;b" string; afterwards each id is its own msgid
		// value.
		expandAttribute(input, "msgid");

		BAnythingPool writepool = new BAnythingPool();
		BAnythingPool readpool = new BAnythingPool();
		result = null;

		// One write pool is reused for every id: the delete flag is set once and only msgid slot 1
		// is overwritten per iteration.
		writepool.set("snddelflag", 1, FLAG_SND_DELETED);
		for (int i = 1, count = input.numberOfElements("msgid"); i <= count; i++) {
			String msgid = input.getString("msgid", i);
			writepool.set("msgid", 1, msgid);
			BAnything tmp = trans.execute(writepool, readpool);
			// Ids whose transaction returned non-null are listed in output, and the last such
			// value becomes the result; with no ids the result stays null.
			if (tmp != null) {
				output.add("msgid", msgid);
				result = tmp;
			}
		}
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _deleteMessageForRecipient(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.deleteMessageForRecipient", 5);
		String		user = null;

		BAnything result = null;

		if (input.existsAttribute("uid")) {
			user = input.getString("uid");
		}
		else {
			throwMissingAttributeException("uid");
		}

		expandAttribute(input, "msgid");

		BAnythingPool writePool = new BAnythingPool();
		result = null;

		// The uid is added once and stays in the pool, so every setMessageRcvFlag call below
		// targets the same user's copy.
		writePool.add("uid", user);
		for (int i = 1, count = input.numberOfElements("msgid"); i <= count; i++) {
			String msgId = input.getString("msgid", i);
			writePool.set("msgid", 1, msgId);
			BAnything tmp = setMessageRcvFlag(writePool, FLAG_MASK_RCV_DELETED);
			if (tmp != null) {
				output.add("msgid", msgId);
				result = tmp;
			}
		}
		stopWatch(sw);
		return result;
	}

	private BAnything _sendMessage(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.sendMessage", 5);
		BAnything result = null;
		// Normalises recipients before sending, e.g. "a; b;;c" becomes the three values a, b and
		// c.
		expandAttribute(input, "recipient");
		Transaction trans = ACLFactory.getTransaction("ACLSendMessage");
		result = trans.execute(input, output);

		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _createReplyMessageSkeleton(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.createReplyMessageSkeleton", 5);
		BAnything result = null;

		String subject = null;
		if (input.existsAttribute("subject")) {
			subject = input.getString("subject");
		}
		else {
			throwMissingAttributeException("subject");
		}

		String body = null;
		if (input.existsAttribute("msgbody")) {
			body = input.getString("msgbody");
		}
		else {
			throwMissingAttributeException("msgbody");
		}

		// addPrefix keeps an existing "Re: " so repeated replies do not stack prefixes; the check
		// is case-sensitive.
		output.add("subject", addPrefix(subject, PREFIX_SUBJECT_REPLY));

		StringBuffer replyBody = new StringBuffer();
		// With returnDelims true, every space, tab, CR or newline comes back as its own
		// one-character token, so the original spacing is kept.
		StringTokenizer st = new StringTokenizer(body, TEXT_TOKEN_DELIM, true);

		// quote every line with the reply prefix, wrapping lines longer than MAX_LINE_LENGTH
		int lineLen = 0;
		// lineLen counts characters on the current output line; 0 means a new line has started and
		// still needs the "> " quote prefix.
		while (st.hasMoreTokens()) {
			if (lineLen == 0) {
				replyBody.append(PREFIX_LINE_REPLY);
			}
			String token = st.nextToken();
			if (token.equals("\n")) {
				replyBody.append(token);
				lineLen = 0;
			}
			else if (lineLen > 0 && lineLen + token.length() > MAX_LINE_LENGTH) {
				replyBody.append("\n");
				lineLen = 0;
				// A whitespace token at the wrap point is dropped. lineLen stays 0, so the next
				// token gets the prefix at the top of the loop.
				if (TEXT_TOKEN_DELIM.indexOf(token) < 0) {
					replyBody.append(PREFIX_LINE_REPLY).append(token);
					lineLen = PREFIX_LINE_REPLY.length() + token.length();
				}
			}
			else {
				replyBody.append(token);
				lineLen += token.length();
			}
		}
		output.add("msgbody", replyBody.toString());

		stopWatch(sw);
		return result;
	}

	private BAnything _replyToMessage(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.replyToMessage", 5);
		BAnything result = null;

		BAnythingPool writePool = new BAnythingPool();
		writePool.set("uid", input.getString("sender"));
		writePool.set("msgid", input.getString("msgid"));
		// The "replied" bit is set on the copy owned by the uid taken from "sender". The flag
		// update's outcome is not checked before the send runs.
		setMessageRcvFlag(writePool, FLAG_MASK_RCV_REPLIED);
		result = _sendMessage(input, output);
		stopWatch(sw);
		return result;
	}

	private BAnything _createForwardMessageSkeleton(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.createForwardMessageSkeleton", 5);
		BAnything result = null;

		String subject = null;
		String body = null;

		if (input.existsAttribute("subject")) {
			subject = input.getString("subject");
		}
		else {
			throwMissingAttributeException("subject");
		}
		if (input.existsAttribute("msgbody")) {
			body = input.getString("msgbody");
		}
		else {
			throwMissingAttributeException("msgbody");
		}
		output.add("subject", addPrefix(subject, PREFIX_SUBJECT_FORWARD));
		// The forward separator becomes the start of the body, unless the body already begins with
		// it.
		output.add("msgbody", addPrefix(body, PREFIX_BODY_FORWARD));
		stopWatch(sw);
		return result;
	}

	private BAnything _forwardMessage(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.forwardMessage", 5);
		BAnything result = null;

		BAnythingPool writePool = new BAnythingPool();
		writePool.set("uid", input.getString("sender"));
		writePool.set("msgid", input.getString("msgid"));
		setMessageRcvFlag(writePool, FLAG_MASK_RCV_FORWARDED);
		result = _sendMessage(input, output);
		stopWatch(sw);
		return result;
	}

	private BAnything _getAddressBookEntries(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch	sw = startWatch("BSLMessageBox.getAddressBookEntries", 5);
		BAnything result = null;
		Transaction trans = ACLFactory.getTransaction("ACLGetAddressBookEntries");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);

		stopWatch(sw);
		return result;
	}

	private BAnything _addAddressBookEntry(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.addAddressBookEntry", 5);
		BAnything result = null;
		// Unlike the other address-book handlers, this one passes the input pool to getTransaction
		// as well.
		Transaction trans = ACLFactory.getTransaction("ACLAddAddressBookEntry", input);
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _removeAddressBookEntry(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.removeAddressBookEntry", 5);
		BAnything result = null;
		// Sets addrbookadmin to "N" in the caller's own input pool; the bank variant below sets
		// "Y" for the same transaction.
		input.set("addrbookadmin", 1, "N");
		Transaction trans = ACLFactory.getTransaction("ACLRemoveAddressBookEntry");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _addBankAddressBookEntry(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.addBankAddressBookEntry", 5);
		BAnything result = null;
		// Overwrites uid slot 1 of the caller's pool with "*", so the entry is stored under that
		// value instead of the caller's uid.
		input.set("uid", 1, "*");
		Transaction trans = ACLFactory.getTransaction("ACLAddAddressBookEntry");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	private BAnything _removeBankAddressBookEntry(BAnythingPool input, BAnythingPool output)
	throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLMessageBox.removeBankAddressBookEntry", 5);
		BAnything result = null;
		input.set("addrbookadmin", 1, "Y");
		Transaction trans = ACLFactory.getTransaction("ACLRemoveAddressBookEntry");
		result = trans.execute(input, output);
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}

	// reads the stored receive flags, ORs in the given mask and writes them back
	private BAnything setMessageRcvFlag(BAnythingPool input, int flagMask)
	throws TwisterApplicationException
	{
		BAnything result;

		BAnythingPool readPool = new BAnythingPool();
		// One transaction is built from two steps: index 0 reads the flags and index 1 writes them
		// back.
		Transaction trans = ACLFactory.getTransaction(new String[] {
			"ACLGetMessageRcvFlags",
			"ACLSetMessageRcvFlags"
		});
		result = trans.execute(0, input, readPool);

		// A non-null read result aborts before any write and is returned to the caller.
		if (result != null) {
			ACLFactory.releaseTransaction(trans);
			return result;
		}

		String rcvFlagDB = readPool.getString("rcvflags");
		int rcvFlag = 0;
		try {
			rcvFlag = Integer.parseInt(rcvFlagDB);
		}
		catch (NumberFormatException nfe) {
			rcvFlag = 0;
		}
		// ORing makes the update idempotent and keeps other bits: a stored "5" with mask 2 becomes
		// "7", and with mask 1 it stays "5". The value is written into the caller's pool.
		input.set("rcvflags", Integer.toString(rcvFlag | flagMask));
		// Clears the read step's values so they do not mix with the write step's output.
		readPool.reset();

		result = trans.execute(1, input, readPool);

		ACLFactory.releaseTransaction(trans);
		return result;
	}

	// splits ';'-separated values of the attribute into separate, trimmed, non-empty entries
	private void expandAttribute(BAnythingPool data, String attr)
	{
		Vector allRecipients = new Vector();
		for (int i = 1, count = data.numberOfElements(attr); i <= count; i++) {
			String recipientString = data.getString(attr, i);
			StringTokenizer recipientTokenizer = new StringTokenizer(recipientString, ";");
			while (recipientTokenizer.hasMoreTokens()) {
				allRecipients.addElement(recipientTokenizer.nextToken());
			}
		}
		// The attribute is removed and rebuilt in original order; for example "a; b" and "c;"
		// become a, b and c. With no values, it ends up simply removed.
		data.removeAttribute(attr);
		for (int i = 0, count = allRecipients.size(); i < count; i++) {
			String recipient = allRecipients.elementAt(i).toString().trim();
			if (recipient.length() > 0) {
				data.add(attr, recipient);
			}
		}
	}

	/**
	 * Returns text unchanged if it already starts with prefix; otherwise returns prefix followed
	 * by text. text must not be null.
	 */
	private String addPrefix(String text, String prefix)
	{
		if (text.startsWith(prefix)) {
			return text;
		}
		else {
			return new StringBuffer(prefix).append(text).toString();
		}
	}

	/**
	 * The receive masks occupy distinct bits (1, 2, 4, 32) of one stored integer, so they can be
	 * combined with | and tested with &.
	 */
	private static final int FLAG_MASK_RCV_READ = 1;
	private static final int FLAG_MASK_RCV_REPLIED = 2;
	private static final int FLAG_MASK_RCV_FORWARDED = 4;
	private static final int FLAG_MASK_RCV_DELETED = 32;
	/**
	 * Written to the separate snddelflag column, so it does not share bits with the receive masks.
	 */
	private static final int FLAG_SND_DELETED = 1;

	private static final String PREFIX_SUBJECT_REPLY = "Re: ";
	private static final String PREFIX_SUBJECT_FORWARD = "Fwd: ";
	private static final String PREFIX_LINE_REPLY = "> ";
	private static final String PREFIX_BODY_FORWARD = "\n--- Forwarded message ---\n\n";

	private static final int MAX_LINE_LENGTH = 72;
	/**
	 * Serves both as the tokenizer's delimiter set and as the test for whether a token is
	 * whitespace when wrapping.
	 */
	private static final String TEXT_TOKEN_DELIM = " \t\n\r";
}
