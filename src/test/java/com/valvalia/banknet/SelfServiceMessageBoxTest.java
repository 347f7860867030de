/*
 * Drives the message box class by console lines through Jobs.run and checks each answer's code and
 * its named values in Jobs.Result. All four tests share one seeded database and change it by
 * sending, flagging, deleting and adding address book rows. The tests that create rows read the
 * new ids back from the answer or by SQL instead of assuming numbers. The address book test first
 * deletes its own earlier rows so it can run again.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The secure message box (BSLMessageBox) through the console path, on the seed of
 * 20-selfservice.sql: messages 901 and 902 from G1MBX2 to G1MBX1, 903 back, address book
 * entries 801 and 802. Only G1MBX1 sends in these tests, and only to G1MBX2 and CUST1.
 */
public class SelfServiceMessageBoxTest
{
	/**
	 * Prefix of every command: run joins it to the method and its key=value arguments, so
	 * run("getMessageBody msgid=902") sends "BSLMessageBox.getMessageBody msgid=902".
	 */
	private static final String BOX = "BSLMessageBox.";

	private static Jobs.Result run(String line)
	{
		return Jobs.run(BOX + line);
	}

	@Test
	public void headersBodiesAndRecipients()
	{
		Jobs.Result received = run("getReceivedMessageHeaders uid=g1mbx1");
		ok(received);
		// Received headers come back as 1-based indexed values. The test expects the two seeded
		// messages to G1MBX1 in this order, and the flag checks in sendReplyAndForward rely on
		// that order.
		assertEquals("Statement ready", received.value("subject[1]"));
		assertEquals("Welcome", received.value("subject[2]"));
		// A user with no seeded messages is expected to answer result NOTOK, not an empty list.
		assertEquals("NOTOK", run("getReceivedMessageHeaders uid=cust2").value("result"));
		assertEquals("G1MBX1", run("getSentMessageHeaders uid=g1mbx2").value("recipient"));
		// Reading 902 as its recipient is expected to set its read flag. The readflag[1] check
		// below depends on this call coming first.
		Jobs.Result body = run("getMessageBody msgid=902 recipient=G1MBX1");
		ok(body);
		assertEquals("Your January statement is ready.", body.value("msgbody"));
		assertEquals("901", body.value("previousid"));
		assertEquals("1", run("getReceivedMessageHeaders uid=g1mbx1").value("readflag[1]"));
		assertEquals("Thank you.", run("getMessageBody msgid=903").value("msgbody"));
		// The test expects -55101 for a message id the seed does not hold, and -30002 when msgid
		// is left out altogether.
		assertEquals("-55101", run("getMessageBody msgid=12345").code);
		assertEquals("-30002", run("getMessageBody").code);
		assertEquals("G1MBX1", run("getMessageRecipientList msgid=902").value("recipient"));
		// An unknown id gives a different code here (-50002) than the same id does in
		// getMessageBody.
		assertEquals("-50002", run("getMessageRecipientList msgid=12345").code);
	}

	@Test
	public void sendReplyAndForward()
	{
		// Recipients are split on ';', and each gets a recipientok[n] in the same order. NOBODY is
		// expected to be refused (N) while the send as a whole still answers OK. The quotes keep
		// the space in the body.
		Jobs.Result sent = run("sendMessage sender=g1mbx1 recipient=G1MBX2;NOBODY subject=Hello msgbody=\"Hi there\" msgtype=1 priority=3");
		ok(sent);
		assertEquals("Y", sent.value("recipientok[1]"));
		assertEquals("N", sent.value("recipientok[2]"));
		// The new message's id is taken from the send answer, because it is not known in advance.
		assertEquals("Hi there", run("getMessageBody msgid=" + sent.value("msgid")).value("msgbody"));
		assertEquals("-30002", run("sendMessage sender=g1mbx1 subject=Hello msgbody=x").code);
		// The skeletons are expected to prefix the subject with "Re: " and "Fwd: ".
		assertEquals("Re: Hello", run("createReplyMessageSkeleton subject=Hello msgbody=\"line one\"").value("subject"));
		assertEquals("Fwd: Hello", run("createForwardMessageSkeleton subject=Hello msgbody=text").value("subject"));
		ok(run("replyToMessage sender=G1MBX1 msgid=901 recipient=G1MBX2 subject=\"Re: Welcome\" msgbody=thanks msgtype=1 priority=3"));
		ok(run("forwardMessage sender=G1MBX1 msgid=902 recipient=CUST1 subject=\"Fwd: x\" msgbody=y msgtype=1 priority=3"));
		Jobs.Result flags = run("getReceivedMessageHeaders uid=g1mbx1");
		// Forwarding 902 and replying to 901 mark the received copies: index 1 (902, "Statement
		// ready") is expected to show forwardflag 4, and index 2 (901, "Welcome") replyflag 2.
		assertEquals("4", flags.value("forwardflag[1]"));
		assertEquals("2", flags.value("replyflag[2]"));
	}

	@Test
	public void recipientAndSenderDeleteTheirCopies()
	{
		// A fresh message is sent so the deletes below leave the seeded messages alone.
		Jobs.Result sent = run("sendMessage sender=g1mbx1 recipient=G1MBX2 subject=Bye msgbody=bye msgtype=1 priority=3");
		String msgid = sent.value("msgid");
		ok(run("deleteMessageForRecipient uid=G1MBX2 msgid=" + msgid));
		// After the recipient deletes its copy, the test expects the recipient row to remain with
		// rcvflags 32.
		assertEquals("32", run("getMessageRecipientList msgid=" + msgid).value("rcvflags"));
		// printed holds the console text, where a header value line ends in "= <msgid>\n". When
		// that text is absent, the message is no longer listed.
		assertFalse(run("getReceivedMessageHeaders uid=g1mbx2").printed.contains("= " + msgid + "\n"));
		// G1MBX1 is the sender, not a recipient, so deleting as a recipient is expected to be
		// refused with -55122.
		assertEquals("-55122", run("deleteMessageForRecipient uid=G1MBX1 msgid=" + msgid).code);
		ok(run("deleteMessageForSender msgid=" + msgid));
		assertEquals("-50013", run("deleteMessageForSender msgid=99999").code);
		// Deleting as sender is expected to keep the row and only set snddelflag to 1, so the test
		// reads it by SQL.
		assertEquals("1", Jobs.value("select snddelflag as v from banknet.mail_messages where msgid = " + msgid));
		assertFalse(run("getSentMessageHeaders uid=g1mbx1").printed.contains("= " + msgid + "\n"));
		assertEquals("-30002", run("deleteMessageForRecipient msgid=" + msgid).code);
	}

	@Test
	public void addressBooksOfTheUserAndTheBank()
	{
		// Removes rows left by earlier runs so the first add below is not a duplicate. Seeded
		// entries 801 and 802 are below 1000 and stay.
		Jobs.value("delete from banknet.mail_address_book where addrbookid >= 1000 and entryid in ('CUST1', 'CUST2')");
		ok(run("addAddressBookEntry bank=MEB uid=G1MBX1 entryid=CUST1 entryalias=Ahmed"));
		// Adding the same entry again is expected to give -56400, and an entry id that is not a
		// user gives -56401.
		assertEquals("-56400", run("addAddressBookEntry bank=MEB uid=G1MBX1 entryid=CUST1 entryalias=Ahmed").code);
		assertEquals("-56401", run("addAddressBookEntry bank=MEB uid=G1MBX1 entryid=NOBODY entryalias=X").code);
		assertEquals("-30002", run("addAddressBookEntry bank=MEB uid=G1MBX1 entryalias=X").code);
		Jobs.Result book = run("getAddressBookEntries bank=MEB uid=G1MBX1");
		// On failure the message shows the whole result. The test expects the new alias next to
		// the seeded alias "Desk".
		assertTrue(book.toString(), book.printed.contains("= Ahmed") && book.printed.contains("= Desk"));
		// An entry that G1MBX1 adds to its own book is not expected in G1MBX2's book.
		assertFalse(run("getAddressBookEntries bank=MEB uid=G1MBX2").printed.contains("= Ahmed"));
		// The new entry's addrbookid is read by SQL because the add answer's values are not used.
		String own = Jobs.value("select addrbookid as v from banknet.mail_address_book where entryid = 'CUST1'");
		ok(run("removeAddressBookEntry addrbookid=" + own));
		ok(run("addBankAddressBookEntry bank=MEB entryid=CUST2 entryalias=Fatima"));
		// A bank entry is expected in another user's book too.
		assertTrue(run("getAddressBookEntries bank=MEB uid=G1MBX2").printed.contains("= Fatima"));
		String bank = Jobs.value("select addrbookid as v from banknet.mail_address_book where entryid = 'CUST2'");
		// The user-level remove refuses a bank entry with -55121. The bank-level remove deletes
		// it, and removing it a second time gives the same -55121.
		assertEquals("-55121", run("removeAddressBookEntry addrbookid=" + bank).code);
		ok(run("removeBankAddressBookEntry addrbookid=" + bank));
		assertEquals("-55121", run("removeBankAddressBookEntry addrbookid=" + bank).code);
	}
}
