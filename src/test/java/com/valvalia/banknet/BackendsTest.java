/*
 * Checks the jobs that call out to HTTP and mail servers: SMS broadcast subscriptions, archived
 * statements, a payment gateway ping, a card cash advance and transfer notifications. Each test
 * sends request lines through Jobs.run and asserts the answered code and the printed out-pool
 * text. RUN is mixed into phone numbers, order ids and message texts, so records left by earlier
 * runs cannot satisfy this run's checks. The notification test reads the mail the mail server
 * received through MailServer.received.
 */
package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.mail.MailServer;

/**
 * The jobs that reach the outside servers' stand-ins (stubs.http, stubs.mail): BankGSM SMS
 * subscriptions, the DARS statement archive, the payment gateway, mail and SMS notifications.
 */
public class BackendsTest
{
	/**
	 * Class prefixes for the SMS subscription and product management jobs.
	 */
	private static final String GSM = "BSLApplyingBankGSM.";
	private static final String PM = "BSLProductManagement.";
	/** Tells this run's subscriptions, orders and messages from those of earlier runs. */
	private static final String RUN = Long.toString(System.nanoTime() % 100000000L);

	@Test
	public void smsSubscriptionIsAddedListedAndRevoked()
	{
		// With RUN 12345678 the number is 971512345678, unique to this run.
		String gsm = "9715" + RUN;
		String broadcast = " bank=MEB customerid=100001 frequency=D time=07:30 gsm=" + gsm + " account=0001100001001";
		// addCustomer reads the details of the bank's customer (CUST1's 1001), then takes the
		// BankGSM customer id from the account
		String subscription = broadcast.replace("customerid=100001", "customerid=1001");
		// The two type= arguments are stored together and listed as "01 ,12".
		assertEquals("OK", Jobs.run(GSM + "addCustomer name=CUST1 ccy=AED type=01 type=12" + subscription).code);
		Jobs.Result list = Jobs.run(GSM + "inquirelist bank=MEB customerid=0001100001001");
		assertEquals("OK", list.code);
		assertEquals("0001100001001", list.value("accountno"));
		// The list prints the number and the types, each followed by a newline.
		assertTrue(list.printed, list.printed.contains("= " + gsm + "\n") && list.printed.contains("= 01 ,12\n"));
		// a broadcast of the customer's other account is not listed under this one
		assertEquals("OK", Jobs.run(GSM + "addCustomer name=CUST1 ccy=AED type=13"
			+ subscription.replace("0001100001001", "0001100001002")).code);
		// The broadcast added for account 0001100001002 leaves the list of 0001100001001
		// unchanged.
		assertTrue(Jobs.run(GSM + "inquirelist bank=MEB customerid=0001100001001").printed.contains("= 01 ,12\n"));
		assertEquals("OK", Jobs.run(GSM + "revokebroadcast type=12" + broadcast).code);
		// Revoking the same type again answers ER03; the list then shows only type 01.
		assertEquals("ER03", Jobs.run(GSM + "revokebroadcast type=12" + broadcast).code);
		list = Jobs.run(GSM + "inquirelist bank=MEB customerid=0001100001001");
		assertTrue(list.printed, list.printed.contains("= 01\n") && !list.printed.contains("= 01 ,12\n"));
		// an unknown subscriber
		assertEquals("-36006", Jobs.run(GSM + "inquirelist bank=MEB customerid=0009999999001").code);
	}

	@Test
	public void archivedStatementYears()
	{
		Jobs.Result years = Jobs.run(PM + "getYearList bank=MEB");
		assertEquals("OK", years.code);
		assertTrue(years.printed, years.printed.contains("= 2025\n") && years.printed.contains("= 2024\n"));
		// An unknown bank answers -36004.
		assertEquals("-36004", Jobs.run(PM + "getYearList bank=XYZ").code);
	}

	@Test
	public void archivedStatementList()
	{
		String account = " bank=MEB uid=CUST1 prodrefid=0001100001001 dby=2025";
		// Each entry ends with a page count; the first quarter lists three entries.
		Jobs.Result list = Jobs.run(PM + "getStatmentList qrt=1" + account);
		assertEquals("OK", list.code);
		assertTrue(list.printed, list.printed.endsWith("= 20250131!STM!3\n  line[2] = 20250228!STM!1\n  line[3] = 20250331!STM!2\n"));
		assertEquals("20251031!STM!3", Jobs.run(PM + "getStatmentList qrt=4" + account).value("line"));
		assertEquals("-36004", Jobs.run(PM + "getStatmentList qrt=1 bank=MEB uid=CUST1 prodrefid=0001100009001 dby=2025").code);
	}

	@Test
	public void archivedStatementPage()
	{
		String account = " bank=MEB uid=CUST1 prodrefid=0001100001001 dby=2025";
		// showPage takes an entry whose last field is a page number: 2 prints page 2 of 3, and 4,
		// past the three pages, answers -36004.
		Jobs.Result page = Jobs.run(PM + "showPage line=20250131!STM!2" + account);
		assertEquals("OK", page.code);
		assertTrue(page.printed, page.printed.contains("PERIOD 20250101 - 20250131   PAGE 2 OF 3"));
		assertEquals("-36004", Jobs.run(PM + "showPage line=20250131!STM!4" + account).code);
	}

	@Test
	public void archivedStatementAllPages()
	{
		Jobs.Result statement = Jobs.run(PM + "getAccountArchivedStatement bank=MEB uid=CUST1 acct=0001100001001 date=20250131");
		assertEquals("OK", statement.code);
		// All pages come in one answer: page 3 of 3 and at least 18 printed lines.
		assertTrue(statement.printed, statement.printed.contains("PAGE 3 OF 3") && statement.printed.contains("line[18] = "));
		// A date with no archived statement answers -36004.
		assertEquals("-36004", Jobs.run(PM + "getAccountArchivedStatement bank=MEB uid=CUST1 acct=0001100001001 date=20250115").code);
	}

	@Test
	public void paymentGatewayPing()
	{
		Jobs.Result ping = Jobs.run("PGTest.ping terminal=T7");
		assertEquals("OK", ping.code);
		assertEquals("2", ping.value("parameters"));
		assertTrue(ping.printed, ping.printed.contains("] = terminal\n"));
	}

	@Test
	public void cashAdvanceIsAuthorisedByTheCard()
	{
		String advance = "BSLPaymentProcessing.doCashAdvanceCC bank=MEB uid=CUST1 prodrefid=0001100001001 prodrefidto=0001100001001"
			+ " rid=M001 tid=T01 serviceid=CAD orderid=" + RUN;
		Jobs.Result paid = Jobs.run(advance + "A amount=12.34 cardno=4111111111111111 expiry=1229");
		assertEquals(paid.printed, "OK", paid.code);
		assertTrue(paid.printed, paid.value("authcode").matches("[0-9]{6}"));
		// over the card's limit of 1000.00, and an expired card
		assertEquals("-61205", Jobs.run(advance + "B amount=1000.01 cardno=5500000000000004 expiry=0630").code);
		assertEquals("-61201", Jobs.run(advance + "C amount=5 cardno=4000000000000002 expiry=0124").code);
	}

	@Test
	public void transferNotificationByMailAndSms()
	{
		String notify = "BSLTransferProcessing.sendNotification bank=MEB sender=noreply@bank.example subject=Transfer";
		// The quoted msg stays one argument despite its spaces; length counts it, so with an
		// 8-digit RUN it is 9 + 8 + 5 = 22.
		Jobs.Result both = Jobs.run(notify + " customerid=1001 uid=CUST1 flag=2 msg=\"Transfer " + RUN + " done\"");
		assertEquals("OK", both.code);
		assertEquals("971500000001", both.value("mobile"));
		assertEquals(Integer.toString(("Transfer " + RUN + " done").length()), both.value("length"));
		Jobs.Result mail = Jobs.run(notify + " customerid=1002 uid=CUST2 flag=1 msg=\"Received " + RUN + "\"");
		assertEquals("OK", mail.code);
		assertEquals("971500000002", mail.value("mobile"));
		// Holds every mail received, so RUN in the texts ties the match to this run's messages.
		String mails = MailServer.received().toString();
		assertTrue(mails, mails.contains("to cust1@example.com:") && mails.contains("Transfer " + RUN + " done"));
		assertTrue(mails, mails.contains("to cust2@example.com:") && mails.contains("Received " + RUN));
	}
}
