/*
 * Runs the money jobs as console lines through Jobs.run and Jobs.ok, each line a job name followed
 * by key=value pairs, and checks the values returned, the expected error codes and the
 * status/servicemode pair of the row each job registers in banknet.bank_transactions. Before each
 * test, the MEB rows of customers 1201 to 1203 are deleted and their shadow debits are reset, so
 * every test sees the seeded totals. Many tests follow one transaction through a chain of calls:
 * check, then do, then approve or sign, then push. After each step they assert the pair that
 * queued reads back. The helpers fails, queued and payee hold the assertion and the lookups that
 * recur.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static com.valvalia.banknet.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The money jobs through the console path, bank MEB offline (transactions are registered and
 * queued for the push batch), on the seed of 30-money.sql: MON1 (0001120001001 with a daily
 * limit of 20000), MONA/MONB (0001120002001, dual signature above 5000), the joint account
 * 0001120003001 of MONJ1/MONJ2, the queued transfer
 * 920001 at the online bank NBD. Each test starts from the seed: the transactions the tests
 * registered for MON1 and MONA/MONB are removed first, so that today's totals start at 0.
 */
public class MoneyJobsTest
{
	/**
	 * Prefix of every transfer job line; the method name is appended directly after the dot.
	 */
	private static final String TP = "BSLTransferProcessing.";
	private static final String PP = "BSLPaymentProcessing.";
	/**
	 * Starts with a space so it can be appended straight after a job name, and it already carries
	 * MON1's debit account.
	 */
	private static final String MON1 = " bank=MEB uid=mon1 prodrefid=0001120001001";

	/**
	 * Runs the line and asserts only its code; the whole result is the failure message, so a wrong
	 * code shows the job's full answer.
	 */
	private static void fails(String code, String line)
	{
		Jobs.Result result = Jobs.run(line);
		assertEquals(result.toString(), code, result.code);
	}

	@Before
	public void withoutTheTransactionsOfEarlierTests()
	{
		// Selects the keys of every transaction of customers 1201 to 1203 at MEB, so that the
		// dependent rows below can be matched against them.
		String ours = "(bank, transeqno, tranid) in (select bank, transeqno, tranid from banknet.bank_transactions"
			+ " where bank = 'MEB' and customerid in (1201, 1202, 1203))";
		// Signatures and details are deleted before the transactions, because this subquery reads
		// bank_transactions; deleting the parents first would empty it and leave the child rows
		// behind.
		Jobs.value("delete from banknet.tran_signatures where " + ours);
		Jobs.value("delete from banknet.bank_transaction_details where " + ours);
		Jobs.value("delete from banknet.bank_transactions where bank = 'MEB' and customerid in (1201, 1202, 1203)");
		// Also clears the shadow debits on the three basic numbers, so debits registered by an
		// earlier test do not count against the limits checked in this one.
		Jobs.value("update banknet.off_accounts set shadowdebit = 0 where bank = 'MEB' and basic in ('120001', '120002', '120003')");
	}

	/**
	 * Returns the pair as "status/servicemode", for example "41/2". Long.parseLong throws if the
	 * job returned no numeric tranid, so a missing id fails the test here rather than building a
	 * broken query.
	 */
	private static String queued(String tranid)
	{
		return Jobs.value("select status || '/' || servicemode as v from banknet.bank_transactions where tranid = " + Long.parseLong(tranid));
	}

	@Test
	public void sameBankTransferIsCheckedAgainstTheLimitsAndQueuedOffline()
	{
		// Ends with "amount=", so each call below only appends the amount to test.
		String transfer = TP + "checkTransferSameBank" + MON1 + " prodrefidto=0001120001002 serviceid=TOA amount=";
		Jobs.Result check = ok(transfer + "100");
		assertEquals("N", check.value("trxneedapproval"));
		assertEquals("100.0", check.value("localamount"));
		// Account 003 is paid under service TOC rather than TOA, and the check returns the rate it
		// will apply to the amount.
		assertEquals("0.272108843537415", ok(TP + "checkTransferSameBank" + MON1
			+ " prodrefidto=0001120001003 serviceid=TOC amount=100").value("fxrate"));
		// 25000 exceeds MON1's daily limit of 20000, so the check is refused.
		fails("-56107", transfer + "25000");
		// across currencies the service case limit of 50000 holds, however high the account's limit
		Jobs.sql("insert into daily_limits (bank, customerid, limittype, refid, dailylimit) values ('MEB', 1202, 1, '0001120002001', 1000000)");
		// The finally block removes the raised limit even when the assertion fails, so later tests
		// see only the seeded limits.
		try
		{
			fails("-56107", TP + "checkTransferSameBank bank=MEB uid=mona prodrefid=0001120002001 prodrefidto=0001120001003 serviceid=TOC amount=60000");
		}
		finally
		{
			Jobs.sql("delete from daily_limits where customerid = 1202");
		}
		// 40000 is refused with a different code than the 25000 case at the same limit.
		fails("-56103", transfer + "40000");
		// Snapshot of the open transactions, compared after the two refused checks to show that
		// neither leaves one open.
		String before = Jobs.openTransactions();
		fails("-56101", transfer + "0");
		// With prodrefidto left out, the check answers -30002, as the other checks that drop a
		// required field do.
		fails("-30002", TP + "checkTransferSameBank" + MON1 + " serviceid=TOA amount=100");
		assertEquals("a refused check closes its transaction", before, Jobs.openTransactions());

		// The do call is given back the values the check computed (localamount, fxrate, fxamount,
		// trxneedapproval), as a client would pass them on.
		Jobs.Result done = ok(TP + "doTransferSameBank" + MON1 + " prodrefidto=0001120001002 serviceid=TOA amount=100"
			+ " localamount=100.0 fromccy=AED toccy=AED fxrate=1.0 fxamount=100.0 trxneedapproval=N");
		assertEquals("2", done.value("trxonoff"));
		// With MEB offline, the transfer is registered with the pair 41/2 rather than being
		// booked.
		assertEquals("41/2", queued(done.value("tranid")));
		Jobs.Result details = ok("BSLPushTransaction.readTranDetails bank=MEB transeqno=1 tranid=" + done.value("tranid"));
		assertTrue(details.toString(), details.toString().contains("0001120001002"));
		// The push batch's query for status 41 and service TOA of customer 1201 must list the new
		// tranid.
		assertTrue(ok("BSLPushTransaction.readAllBasicNoRequest bank=MEB serviceid=TOA status=41 customerid=1201")
			.toString().contains(done.value("tranid")));
		// An unknown tranid gives -50002 instead of an empty result.
		fails("-50002", "BSLPushTransaction.readTranDetails bank=MEB transeqno=1 tranid=999999");
	}

	@Test
	public void transferToAnotherBankIsQueuedOffline()
	{
		// Shared by the check and the do call below, so both see the same destination and amount.
		String transfer = " prodrefidto=0002200001001 bankto=NBD serviceid=TOB amount=150";
		assertEquals("N", ok(TP + "checkTransferDifferentBank" + MON1 + transfer).value("trxneedapproval"));
		// Only the destination account differs from the accepted check; 0002200009001 is refused
		// with -56012.
		fails("-56012", TP + "checkTransferDifferentBank" + MON1 + " prodrefidto=0002200009001 bankto=NBD serviceid=TOB amount=150");
		Jobs.Result done = ok(TP + "doTransferDifferentBank" + MON1 + transfer + " localamount=150.0 trxneedapproval=N");
		assertEquals("41/2", queued(done.value("tranid")));
	}

	@Test
	public void swiftDraftAndDepositRequestsAreRegistered()
	{
		// With partypaying=OUR, the SWT check returns a charge of 50.000, the same charge
		// checkCharges reports for SWT.
		Jobs.Result swift = ok(TP + "checkSwiftTransfer benefid=B1" + MON1 + " amount=1000 currency=USD serviceid=SWT partypaying=OUR");
		assertEquals("50.000", swift.value("charge"));
		fails("-30002", TP + "checkSwiftTransfer" + MON1 + " amount=1000 currency=USD serviceid=SWT");
		// Unlike the same-bank transfers, a registered SWIFT transfer is left at 52/1, not 41/2.
		assertEquals("52/1", queued(ok(TP + "doSwiftTransfer benefid=B1" + MON1
			+ " amount=1000 currency=USD serviceid=SWT charge=50 trxneedapproval=N").value("tranid")));

		assertEquals("25.000", ok(TP + "checkDDMC ddormc=DD mailingaddr=POBox1" + MON1 + " amount=500 currency=AED serviceid=DDF").value("charge"));
		fails("-30002", TP + "checkDDMC ddormc=DD" + MON1 + " amount=500 currency=AED serviceid=DDF");
		assertNotNull(ok(TP + "doDDMC ddormc=DD mailingaddr=POBox1 placetobedrawn=Dubai benefid=B1" + MON1
			+ " amount=500 currency=AED serviceid=DDF").value("tranid"));

		assertEquals("3M", ok(TP + "checkOpeningTermDeposit depositname=Ali typeofdeposit=FD depositduration=3M depositmaturity=RENEW"
			+ " interesttoaccount=0001120001002" + MON1 + " amount=1000 currency=AED serviceid=SFX").value("depositduration"));
		// Registering the deposit needs only the service and one detailcode/datavalue pair;
		// without them it is -30002.
		assertNotNull(ok(TP + "doOpeningTermDeposit" + MON1 + " serviceid=SFX detailcode=amount datavalue=1000").value("tranid"));
		fails("-30002", TP + "doOpeningTermDeposit" + MON1 + " serviceid=SFX");
	}

	@Test
	public void aSecondSignatureIsAskedForAndGiven()
	{
		// 6000 is above the 5000 threshold for a second signature on this account; the 4000 case
		// below stays under it.
		String mona = " bank=MEB uid=mona prodrefid=0001120002001 prodrefidto=0001120002002 serviceid=TOA amount=6000";
		Jobs.Result check = ok(TP + "checkTransferSameBank" + mona);
		assertEquals("Y", check.value("trxneedapproval"));
		assertEquals("MONB", check.value("signatory"));
		assertEquals("N", ok(TP + "checkTransferSameBank" + mona.replace("6000", "4000")).value("trxneedapproval"));

		// Uses run rather than ok because the job answers -56500 while still returning the tranid
		// of the transaction waiting for MONB.
		Jobs.Result pending = run(TP + "doTransferSameBank" + mona + " localamount=6000.0 fxamount=6000.0 trxneedapproval=Y signatory=MONB");
		assertEquals(pending.toString(), "-56500", pending.code);
		String tranid = pending.value("tranid");
		// While it waits for approval the transfer holds 42/1, and it appears in MONB's list of
		// transactions to sign.
		assertEquals("42/1", queued(tranid));
		assertTrue(ok("BSLTransactionApproval.selectTrxToSign bank=MEB uid=monb customerid=1202").toString().contains(tranid));

		// MONA's approval request moves the transfer to 41/2. Repeating it gives -50002, so a
		// transaction can be released this way only once.
		ok(TP + "requestAppForTransfer bank=MEB masteruid=MONA customerid=1202 tranid=" + tranid);
		assertEquals("41/2", queued(tranid));
		fails("-50002", TP + "requestAppForTransfer bank=MEB masteruid=MONA customerid=1202 tranid=" + tranid);

		// Without trxneedapproval; each use below appends its own flags, and each run registers a
		// new payment.
		String payment = PP + "doEtisalatPayment bank=MEB uid=mona prodrefid=0001120002001 consumercode=0423456789 amount=6000 serviceid=ETI";
		String signed = run(payment + " trxneedapproval=Y signatory=MONB").value("tranid");
		// Path one: MONB signs the payment, which then holds 5/1. Without trxid the signing is
		// -30002.
		assertEquals("Transaction signed", ok("BSLTransactionApproval.updateSignatory bank=MEB uid=monb customerid=1202 serviceid=ETI"
			+ " prodrefid=0001120002001 amount=6000 trxdata=ETI trxregno=1 trxid=" + signed).value("desc"));
		assertEquals("5/1", queued(signed));
		fails("-30002", "BSLTransactionApproval.updateSignatory bank=MEB uid=monb customerid=1202 serviceid=ETI"
			+ " prodrefid=0001120002001 amount=6000 trxdata=ETI trxregno=1");

		// Path two: a second payment released by MONA's approval request ends at 41/2, like the
		// approved transfer.
		String approved = run(payment + " trxneedapproval=Y signatory=MONB").value("tranid");
		ok(PP + "requestAppForPayment bank=MEB masteruid=MONA customerid=1202 tranid=" + approved);
		assertEquals("41/2", queued(approved));
	}

	@Test
	public void aJointAccountTransferWaitsForTheOtherHolder()
	{
		// Account 0001120003001 is held jointly by MONJ1 and MONJ2, so MONJ1 alone cannot complete
		// the transfer.
		String transfer = " bank=MEB uid=monj1 prodrefid=0001120003001 prodrefidto=0001120003002 serviceid=TOA amount=700";
		String before = Jobs.openTransactions();
		Jobs.Result asked = run(TP + "doTransferSameBank" + transfer + " localamount=700.0 charge=0 fxrate=1.0 fxamount=700.0 trxneedapproval=N");
		assertEquals(asked.toString(), "-56501", asked.code);
		// The -56501 answer must not leave a transaction open, even though a row is registered for
		// MONJ2 to act on.
		assertEquals("the asking transfer closes its transaction", before, Jobs.openTransactions());
		assertEquals("MONJ2", asked.value("recipient"));
		// The tranid is read from the table. Since the setup deleted every row of customer 1203,
		// the highest id is the one just registered.
		String tranid = Jobs.value("select max(tranid) as v from banknet.bank_transactions where customerid = 1203");
		assertEquals("42/1", queued(tranid));
		ok(TP + "requestAppForTransfer bank=MEB masteruid=MONJ1 customerid=1203 tranid=" + tranid);
		assertEquals("41/2", queued(tranid));
	}

	@Test
	public void telegraphicTransferLookups()
	{
		String tt = "BSLTelegraphicTransfer.";
		// This lookup returns the rule limit 100000.000 for TOA, plus the amount already used
		// today.
		Jobs.Result limit = ok(tt + "checkLimit bank=MEB uid=MON1 customerid=1201 fromaccount=0001120001001 toaccount=0001120001002 ruletype=TOA");
		assertEquals("100000.000", limit.value("limit"));
		assertNotNull(limit.value("dayamount"));
		// 7000, above the 5000 threshold, names MONB as the signatory for MONA's account.
		assertEquals("MONB", ok(tt + "checkMoreOneSig bank=MEB uid=MONA customerid=1202 prodrefid=0001120002001 serviceid=TOA amount=7000").value("signatory"));
		assertEquals("50.000", ok(tt + "checkCharges bank=MEB serviceid=SWT").value("charge"));
		assertEquals("1201", ok(tt + "readCustomerID bank=MEB uid=MON1").value("customerid"));
		fails("-30002", tt + "checkLimit bank=MEB uid=MON1 customerid=1201 fromaccount=0001120001001 ruletype=TOA");
	}

	@Test
	public void billPaymentsAreCheckedAndQueuedOffline()
	{
		// Ends with "consumercode=", so each case appends its own consumer code and amount.
		String eti = PP + "checkEtisalatPayment" + MON1 + " serviceid=ETI consumercode=";
		assertEquals("N", ok(eti + "0423456789 amount=150").value("trxneedapproval"));
		// A consumer code one digit off the accepted one is refused with -57000.
		fails("-57000", eti + "0423456788 amount=150");
		// 21000 exceeds MON1's daily limit of 20000 and gets the same code as the transfer at
		// 25000.
		fails("-56107", eti + "0423456789 amount=21000");
		fails("-30002", PP + "checkEtisalatPayment" + MON1 + " serviceid=ETI amount=150");
		Jobs.Result paid = ok(PP + "doEtisalatPayment" + MON1 + " serviceid=ETI consumercode=0423456789 amount=150 trxneedapproval=N");
		assertEquals("2", paid.value("trxonoff"));
		assertEquals("41/2", queued(paid.value("tranid")));

		ok(PP + "checkDewaPayment" + MON1 + " serviceid=DWA consumercode=0476543210 amount=300");
		assertEquals("2", ok(PP + "doDewaPayment" + MON1 + " serviceid=DWA consumercode=0476543210 amount=300 trxneedapproval=N").value("trxonoff"));
		// The TOB bank charge of 10.000 matches the charge getForexRate returns for TOB.
		assertEquals("10.000", ok(PP + "bankCharge bank=MEB serviceid=TOB").value("charge"));
	}

	@Test
	public void cardPaymentsAreCheckedAndRecorded()
	{
		// Runs the check, the refused check and the do call for each of the three card jobs. The
		// Non job uses the card starting with 9, the other two the card starting with 4.
		for (String job : new String[] {"NICreditCardPayment", "NSwitchCCPayment", "NonNSwitchCCPayment"})
		{
			String card = job.startsWith("Non") ? "9000112000100002" : "4000112000100003";
			String line = MON1 + " serviceid=NIC consumercode=" + card + " amount=200";
			ok(PP + "check" + job + line);
			// Replaces the 16th digit with 9, for example 4000112000100003 becomes
			// 4000112000100009, which the check refuses with -57000.
			fails("-57000", PP + "check" + job + line.replace(card, card.substring(0, 15) + "9"));
			String tranid = ok(PP + "do" + job + line + " trxneedapproval=N").value("tranid");
			// The payeecode stored with the transaction depends on the card: 10006 for the 9 card,
			// 10003 for the 4 card.
			assertEquals(card.startsWith("9") ? "10006" : "10003", payee(tranid));
		}
		assertEquals("N", ok(PP + "checkOtherCCPayment" + MON1 + " serviceid=OTC consumercode=4000112000100003 amount=200").value("trxneedapproval"));
		String other = ok(PP + "doOtherCCPayment" + MON1 + " serviceid=OTC consumercode=4000112000100003 amount=200 trxneedapproval=N").value("tranid");
		// OTC payments are registered at 45/1, the pair a pushed transaction reaches in the push
		// test.
		assertEquals("45/1", queued(other));

		String advance = PP + "checkCashAdvanceCC" + MON1 + " prodrefidto=0001120001002 amount=500 serviceid=CAD currency=";
		assertEquals("N", ok(advance + "AED").value("trxneedapproval"));
		// For USD the check returns a rate with six decimals; an unknown currency such as XYZ
		// gives -50012.
		assertEquals("0.272109", ok(advance + "USD").value("fxrate"));
		fails("-50012", advance + "XYZ");
	}

	private static String payee(String tranid)
	{
		// Reads the payeecode detail row of the transaction; parseLong rejects a missing or
		// non-numeric tranid before the query is built.
		return Jobs.value("select datavalue as v from banknet.bank_transaction_details where detailcode = 'payeecode' and tranid = " + Long.parseLong(tranid));
	}

	@Test
	public void theCustomerIsNotifiedWhereHeHasAnAddress()
	{
		// MON1 has no address to notify, so the job gives -50006; MONA's notification returns the
		// mobile number it used.
		fails("-50006", TP + "sendNotification bank=MEB uid=mon1 customerid=1201 flag=1 sender=noreply@bank.example subject=Test msg=Hello");
		Jobs.Result sent = run(TP + "sendNotification bank=MEB uid=mona customerid=1202 flag=1 sender=noreply@bank.example subject=Test msg=Hello");
		assertEquals(sent.toString(), "971500000202", sent.value("mobile"));
	}

	@Test
	public void pushBatchSendsQueuedTransactionsToTheHost()
	{
		// Resets NBD's transaction 920001 to 41/2 first, because the setup cleans only MEB rows
		// and an earlier run will have pushed it already.
		Jobs.value("update banknet.bank_transactions set status = 41, servicemode = 2 where bank = 'NBD' and tranid = 920001");
		Jobs.Result pushed = run("BSLPushTransaction.pushOfflineTransaction bank=NBD");
		assertTrue(pushed.toString(), pushed.toString().contains("920001"));
		assertEquals(pushed.toString(), "45/1", queued("920001"));
		// A second push of the same bank finds nothing queued and answers -50002.
		fails("-50002", "BSLPushTransaction.pushOfflineTransaction bank=NBD");

		// With trxneedapproval=Y, the SWIFT transfer stays at 40/1 until pushPendingTransaction
		// moves it to 52/1, the pair of a SWIFT transfer registered without approval.
		String swift = run(TP + "doSwiftTransfer benefid=B1" + MON1 + " amount=1000 currency=USD serviceid=SWT trxneedapproval=Y").value("tranid");
		assertEquals("40/1", queued(swift));
		ok("BSLPushTransaction.pushPendingTransaction bank=MEB transeqno=1 customerid=1201 uid=MON1 serviceid=SWT tranid=" + swift);
		assertEquals("52/1", queued(swift));
	}

	@Test
	public void exchangeRatesAreReadAndStored()
	{
		Jobs.Result rate = ok(TP + "getForexRate bank=MEB fromccy=USD toccy=AED serviceid=TOB");
		assertEquals("3.670000", rate.value("fxrate"));
		assertEquals("10.000", rate.value("charge"));
		// An unknown source currency is refused with -50012, as in the cash-advance check.
		fails("-50012", TP + "getForexRate bank=MEB fromccy=XYZ toccy=AED serviceid=TOB");
		assertEquals("EUR", ok("BSLServices.getForexRates bank=MEB prodrefid=0001120001001").value("currency"));
		assertEquals("Foreign Exchange Rate Transferred to Oracle",
			ok("BSLBOExchangeRate.transferFXRateToOracle bank=MEB prodrefid=0001120001001").value("desc"));
		// The DX transfer is refused with -30016 for offline MEB, while for online NBD it stores
		// three deposit-rate rows.
		fails("-30016", "BSLBOExchangeRate.transferDXRateToOracle bank=MEB prodrefid=0001120001001");
		// bank NBD is online: the host's rates are stored in the database
		ok("BSLBOExchangeRate.transferFXRateToOracle bank=NBD prodrefid=0002200001001");
		// The FX transfer for NBD writes the host's rates into banknet.fx_rates, checked here
		// through the INR row's description.
		assertEquals("INDIAN RUPEE", Jobs.value("select description as v from banknet.fx_rates where bank = 'NBD' and currency = 'INR'"));
		assertEquals("3", ok("BSLBOExchangeRate.transferDXRateToOracle bank=NBD prodrefid=0002200001001").value("count"));
		assertEquals("3.250", Jobs.value("select call1w as v from banknet.deposit_rates where bank = 'NBD' and ratekey = '2-DH'"));
	}
}
