/*
 * Runs back-office and admin-tool jobs as text lines through Jobs.run and checks the returned code
 * and fields against the seed the class comment names. Each test follows one thread of data: one
 * job changes rows, another reads them back. The call is then repeated or varied to get the code
 * for a second attempt, an unknown key or a left-out parameter. Several tests change seeded rows,
 * such as the status of G4BSUB, the scrap subscription of 1801 or the backend status of NBD, and
 * some put them back or delete what they added.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

/**
 * The back-office and admin-tool jobs on the packages other than backoffice2pkg (BSLBackOffice,
 * BSLAdminTool) on the seed of 60-backoffice-other.sql: customers 1801 (G4BCUST, G4BSUB),
 * 1802 (G4BNEW, waiting), 1803 (G4BLAZY), 1804 (G4BEXI at the online bank NBD), operator G4BOP1.
 */
public class AdminJobsTest
{
	/**
	 * Appended to a job name: bank, customer and user of the main customer. Jobs that need more
	 * add key=value pairs after it.
	 */
	private static final String CUST = " bank=MEB customerid=1801 uid=g4bcust";
	/**
	 * The range ends with todate left empty, so each call appends its own end date (ddMMyyyy) and
	 * any further parameters.
	 */
	private static final String RANGE = " bank=MEB uid=g4bop1 customerid=1801 fromdate=01012024 todate=";

	/**
	 * Prefixes the class name, so each test line reads like the job call it makes.
	 */
	private static Jobs.Result bo(String line)
	{
		return Jobs.run("BSLBackOffice." + line);
	}

	private static Jobs.Result admin(String line)
	{
		return Jobs.run("BSLAdminTool." + line);
	}

	@Test
	public void transactionReportsGroupTheCustomersTransactionsOfTheRange()
	{
		// January 2024 holds TPT transactions totalling 1200.000 and no PAY ones. February alone
		// gives 75.000.
		Jobs.Result january = bo("custUtil" + RANGE + "31012024");
		ok(january);
		assertEquals("1200.000", january.valueWhere("servicecode", "TPT", "totalamount"));
		assertNull(january.valueWhere("servicecode", "PAY", "totalamount"));
		assertEquals("75.000", bo("custUtil" + RANGE.replace("01012024", "01022024") + "29022024").value("totalamount"));
		// transperDay counts 3 over the year and 2 in January, so one of the three falls after
		// January.
		assertEquals("3", bo("transperDay" + RANGE + "31122024").value("totnotrx"));
		assertEquals("2", bo("transperDay" + RANGE + "31012024").value("totnotrx"));
		assertEquals("PAY", bo("transperFunc" + RANGE + "31122024").value("servicecode[3]"));
		assertEquals("NBD", bo("transferBank" + RANGE + "31012024").value("tobank"));
		// requesttype=PAY finds no January transfer and answers -50002, while the default request
		// finds one to NBD.
		assertEquals("-50002", bo("transferBank" + RANGE + "31012024 requesttype=PAY").code);
		assertEquals("500.000", bo("transferAccount" + RANGE + "31012024 servicecode=TRF").value("totalamount"));
		assertEquals("0001180001002", bo("transfTransactions" + RANGE + "31012024 serviceid=TRF").value("toprodrefid"));
		// The PAY transaction 980003 lies in February: the range to 29 February finds it, and the
		// January range answers -50002.
		assertEquals("980003", bo("genTransferPayment" + RANGE + "29022024 serviceid=PAY").value("tranid"));
		assertEquals("-50002", bo("genTransferPayment" + RANGE + "31012024 serviceid=PAY").code);
		// Asked with one prodrefid, transferSuffix returns totals for both suffix accounts, 001
		// and 002.
		Jobs.Result suffixes = bo("transferSuffix" + RANGE + "29022024 prodrefid=0001180001001");
		assertEquals("1700.000", suffixes.valueWhere("prodrefid", "0001180001001", "totalamount"));
		assertEquals("75.000", suffixes.valueWhere("prodrefid", "0001180001002", "totalamount"));
		// Leaving out fromdate gives -30002. Every -30002 in these tests comes from a call that
		// drops a parameter its other calls pass.
		assertEquals("-30002", bo("custUtil bank=MEB uid=g4bop1 customerid=1801 todate=31012024").code);
	}

	@Test
	public void userReportsShowFailedInactiveAndNewUsers()
	{
		// failedLogin lists users with their attempt counts, and G4BCUST shows 2.
		assertEquals("2", bo("failedLogin bank=MEB uid=g4bop1").valueWhere("uid", "G4BCUST", "failedattempts"));
		// Among the January users with status=1 is G4BSUB at level 3. March has none and gives
		// -50002.
		Jobs.Result users = bo("readUserStat" + RANGE + "31012024 status=1");
		assertEquals("3", users.valueWhere("uid", "G4BSUB", "userlevel"));
		assertEquals("-50002", bo("readUserStat" + RANGE.replace("01012024", "01032024") + "31032024 status=1").code);
		// days counts from 1 June 2023 to today, so the cut-off stays at that date whenever the
		// test runs. G4BLAZY, last seen 1 January 2023, is listed and G4BCUST is not.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2023, 6, 1), LocalDate.now());
		Jobs.Result inactive = bo("readInactiveCustomer bank=MEB uid=g4bop1 days=" + days);
		assertEquals("01.01.2023", inactive.valueWhere("uid", "G4BLAZY", "lastlogindate"));
		assertNull(inactive.valueWhere("uid", "G4BCUST", "lastlogindate"));
		// Blank parameters are passed as key= with nothing after it. The name noura over February
		// finds Noura New Customer.
		assertEquals("Noura New Customer", bo("readNewCustomer bank=MEB customerid= uid=g4bop1 status= prodrefid= "
			+ "name=noura wiseflag=N fromdate=01022024 todate=29022024").value("name"));
		// With wiseflag=C, the prodrefid and 22-01-2024, the job finds G4BCUST. With D, no
		// prodrefid and the next day, it answers -50002.
		assertEquals("G4BCUST", bo("readChangePassword customerid=1801 prodrefid=0001180001001 name= "
			+ "applydate=22-01-2024 wiseflag=C").value("uid"));
		assertEquals("-50002", bo("readChangePassword customerid=1801 prodrefid= name= applydate=23-01-2024 wiseflag=D").code);
		assertEquals("-30002", bo("readInactiveCustomer bank=MEB uid=g4bop1").code);
	}

	@Test
	public void systemLogIsWrittenAndReadAndScrappedSubscriptionsRemoved()
	{
		// The range 01012000 to 31129999 covers any run date, so the entry just written is always
		// inside it.
		ok(bo("writeSysLog bank=MEB uid=g4bop1 funcname=adminJobsTest rectype=2 logtype=audit logdata=written"));
		Jobs.Result log = bo("readSyslogInfo bank=MEB fromdate=01012000 todate=31129999 logtype=audit");
		assertEquals("written", log.valueWhere("funcname", "adminJobsTest", "logdata"));
		// Without logtype, filtering on G4BSUB in January returns the seeded wrong password entry.
		assertEquals("wrong password", bo("readSyslogInfo bank=MEB uid=G4BSUB fromdate=01012024 todate=31012024").value("logdata"));
		assertEquals("-30002", bo("writeSysLog bank=MEB uid=g4bop1 funcname=adminJobsTest rectype=2 logtype=audit").code);

		assertEquals("SMS", bo("readScrapSubs bank=MEB").valueWhere("customerid", "1801", "serviceid"));
		// Removal empties 1801's scrap subscriptions, so a second removal answers -50011.
		ok(bo("removeAllScrapSubs bank=MEB customerid=1801"));
		assertNull(bo("readScrapSubs bank=MEB").valueWhere("customerid", "1801", "serviceid"));
		assertEquals("-50011", bo("removeAllScrapSubs bank=MEB customerid=1801").code);
	}

	@Test
	public void statusChangesAreRecordedAppliedAndDropped()
	{
		// Follows one status change for G4BSUB: a SUS summary row with status 2,
		// updateCustBaseStatus giving the user ulstatus 2, a repeat answering -50010,
		// subUserStatusChange setting 1, and the row's deletion.
		ok(bo("insertCustSummary customerid=1801 uid=g4bsub serviceid=SUS description=suspend family=USER status=2"));
		assertEquals("2", bo("fetchCustSummary customerid=1801 uid=g4bsub").valueWhere("serviceid", "SUS", "status"));
		ok(bo("updateCustBaseStatus bank=MEB customerid=1801 uid=g4bsub serviceid=SUS"));
		assertEquals("2", bo("readUserStat" + RANGE + "31012024 status=2").valueWhere("uid", "G4BSUB", "ulstatus"));
		assertEquals("-50010", bo("updateCustBaseStatus bank=MEB customerid=1801 uid=g4bsub serviceid=SUS").code);
		ok(bo("subUserStatusChange bank=MEB customerid=1801 uid=g4bsub serviceid=ACT status=1"));
		assertEquals("1", bo("readUserStat" + RANGE + "31012024 status=1").valueWhere("uid", "G4BSUB", "ulstatus"));
		// An unknown uid also answers -50010 here.
		assertEquals("-50010", bo("subUserStatusChange bank=MEB customerid=1801 uid=nosuch serviceid=ACT status=1").code);
		ok(bo("delCustSummary customerid=1801 uid=g4bsub serviceid=SUS"));
		assertEquals("-50011", bo("delCustSummary customerid=1801 uid=g4bsub serviceid=SUS").code);
		assertEquals("-30002", bo("subUserStatusChange bank=MEB customerid=1801 uid=g4bsub status=1").code);
	}

	@Test
	public void detailChangesWaitForApproval()
	{
		// The added detail shows in fetchCustDetails before approval. A second approval gives
		// -50010, and an unknown uid gives -50013.
		ok(bo("addBOCustDetails" + CUST + " datavalue=tel:042220000"));
		assertTrue(bo("fetchCustDetails" + CUST).printed.contains("= tel:042220000"));
		ok(bo("approveBOCustDetails" + CUST + " flag=1"));
		assertEquals("-50010", bo("approveBOCustDetails" + CUST + " flag=1").code);
		assertEquals("-50013", bo("addBOCustDetails bank=MEB customerid=1801 uid=nosuch datavalue=x").code);
		// The PMOBILENO value written here is what fetchCustDetails returns below.
		ok(bo("updatePersDetails" + CUST + " cpstatus=1 status=1 detailcode=PMOBILENO detailvalue=971500001801"));
		assertEquals("-50013", bo("updatePersDetails bank=MEB customerid=1801 uid=nosuch cpstatus=1 status=1").code);
		assertEquals("971500001801", bo("fetchCustDetails" + CUST).valueWhere("detailcode", "PMOBILENO", "datavalue"));
		// 1801 gives its uid back, while the unknown 1899 answers -50012.
		assertEquals("G4BCUST", bo("checkApprovedCust bank=MEB customerid=1801").value("uid"));
		assertEquals("-50012", bo("checkApprovedCust bank=MEB customerid=1899").code);
	}

	@Test
	public void productsRulesAndDailyLimitsAreAddedAndApproved()
	{
		// Removes the product if an earlier run left it. The result goes unchecked because the
		// product may be absent.
		bo("deleteCustProd" + CUST + " prodrefid=0001180001009 prodcode=BPCA");
		ok(bo("addCustProduct" + CUST + " prodrefid=0001180001009 status=0 flag=1"));
		// Adding the same prodrefid again answers -50010.
		assertEquals("-50010", bo("addCustProduct" + CUST + " prodrefid=0001180001009 status=0 flag=1").code);
		ok(bo("approveCustProduct" + CUST + " prodrefid=0001180001009 status=1 flag=1"));
		ok(bo("updBOCustProdServRule" + CUST + " prodrefid=0001180001009 family=TRF limit=30000"));
		ok(bo("approveServRule" + CUST + " prodrefid=0001180001009 family=TRF status=1 flag=1"));
		// After a TRF limit of 30000 is approved on 0001180001009, amountlimit=25000 lists that
		// product and service.
		Jobs.Result limits = bo("custAmountLimit bank=MEB uid=g4bop1 customerid=1801 amountlimit=25000");
		assertEquals("0001180001009", limits.value("prodrefid"));
		assertEquals("TRF", limits.value("servicecode"));
		ok(bo("deleteCustProd" + CUST + " prodrefid=0001180001009 prodcode=BPCA"));
		// After deletion, a second delete gives -50011 and approving the deleted product's rule
		// gives -50010.
		assertEquals("-50011", bo("deleteCustProd" + CUST + " prodrefid=0001180001009 prodcode=BPCA").code);
		assertEquals("-50010", bo("approveServRule" + CUST + " prodrefid=0001180001009 family=TRF status=1 flag=1").code);

		// The new daily limit shows status 0 until approveBODailyLimit, then 1. A second approval
		// gives -50010.
		ok(bo("insertBODailyLimit bank=MEB customerid=1801 uid=g4bcust type=1 refid=0001180001002"));
		assertEquals("0", bo("showBOGlobalLimits bank=MEB customerid=1801").valueWhere("refid", "0001180001002", "status"));
		ok(bo("approveBODailyLimit bank=MEB customerid=1801 flag=1"));
		assertEquals("1", bo("showBOGlobalLimits bank=MEB customerid=1801").valueWhere("refid", "0001180001002", "status"));
		assertEquals("-50010", bo("approveBODailyLimit bank=MEB customerid=1801 flag=1").code);
		// G4BSUB is listed at limit 2000, and limit 9000 gives -50002.
		assertEquals("G4BSUB", bo("readUserLimits bank=MEB limit=2000 customerid=1801").value("subuid"));
		assertEquals("-50002", bo("readUserLimits bank=MEB limit=9000 customerid=1801").code);
		assertEquals("-30002", bo("readUserLimits bank=MEB").code);
	}

	@Test
	public void operatorKeysAreIssuedReadAndActivated()
	{
		// The key is stored with status 5. The result carries the operator's e-mail and the new
		// pkrefid used by the calls below.
		Jobs.Result key = bo("insertPrivKeyByBOC uid=g4bop1 pk=BOC-TEST-KEY status=5");
		ok(key);
		assertEquals("g4bop1@example.com", key.value("rececomemail"));
		String pkrefid = key.value("pkrefid");
		assertEquals("BOC-TEST-KEY", bo("readPKForBOC bank=MEB status=5 uid=g4bop1").valueWhere("pkrefid", pkrefid, "pk"));
		// Status 6 drops the key from the status 5 list. The same update under another uid gives
		// -50013.
		ok(bo("updatePKStatus uid=g4bop1 status=6 pkrefid=" + pkrefid));
		assertNull(bo("readPKForBOC bank=MEB status=5 uid=g4bop1").valueWhere("pkrefid", pkrefid, "pk"));
		assertEquals("-50013", bo("updatePKStatus uid=cust1 status=6 pkrefid=" + pkrefid).code);
		assertEquals("-50002", bo("readPKForBOC bank=NBD status=5").code);
		assertEquals("-30002", bo("insertPrivKeyByBOC uid=g4bop1 status=5").code);
	}

	@Test
	public void transactionsAreControlledAndRolledBack()
	{
		// Status 44 from the back office and 45 from the admin tool both show in readBankTrans. An
		// unknown tranid gives -50013.
		ok(bo("updateBankTrans bank=MEB tranid=980002 status=44"));
		assertEquals("44", bo("readBankTrans bank=MEB tranid=980002 fromdate=01012024 todate=31012024 status= servicecode=TPT").value("status"));
		assertEquals("-50013", bo("updateBankTrans bank=MEB tranid=989999 status=44").code);
		ok(admin("updateTransactionStatus bank=MEB tranid=980002 transeqno=1 status=45"));
		assertEquals("45", bo("readBankTrans bank=MEB tranid=980002 fromdate=01012024 todate=31012024 status= servicecode=TPT").value("status"));
		assertEquals("NBD", bo("getTransactionDetails bank=MEB tranid=980002 transeqno=1").valueWhere("detailcode", "bankto", "datavalue"));

		// nanoTime gives a new tranid on each run, so the first beginTransaction succeeds and the
		// repeat with the same id answers -50010.
		String tranid = "RB" + System.nanoTime();
		ok(bo("beginTransaction bank=MEB uid=g4bop1 tranid=" + tranid));
		assertEquals("-50010", bo("beginTransaction bank=MEB uid=g4bop1 tranid=" + tranid).code);
		// Product 008 is added and flagged under the transaction. After rollback, approving it
		// gives -50010 and a second rollback gives -50011.
		ok(bo("addCustProduct" + CUST + " prodrefid=0001180001008 status=0 flag=1"));
		ok(bo("updateRollbackFlag" + CUST + " prodrefid=0001180001008 tranid=" + tranid));
		ok(bo("rollbackTransaction bank=MEB uid=g4bop1 tranid=" + tranid));
		assertEquals("-50010", bo("approveCustProduct" + CUST + " prodrefid=0001180001008 status=1 flag=1").code);
		assertEquals("-50011", bo("rollbackTransaction bank=MEB uid=g4bop1 tranid=" + tranid).code);
		assertEquals("-30002", bo("rollbackTransaction bank=MEB uid=g4bop1").code);
	}

	@Test
	public void errorTextsAreAddedChangedReadAndDeletedAndCheckDigitsChecked()
	{
		// Deletes -59809 if an earlier run left it. The result goes unchecked.
		admin("deleteError bank=MEB ercode=-59809");
		// Insert, then a duplicate insert (-50012), update, read and delete. Reading the deleted
		// code then gives -50002 and updating it -50012.
		ok(admin("insertError bank=MEB ercode=-59809 ertext=First"));
		assertEquals("-50012", admin("insertError bank=MEB ercode=-59809 ertext=Again").code);
		ok(admin("updateError bank=MEB ercode=-59809 ertext=Second"));
		assertEquals("Second", admin("selectError bank=MEB ercode=-59809").value("ertext"));
		// Without ercode, selectError lists every text, the seeded -59801 among them.
		assertEquals("Admin test: the account is blocked", admin("selectError bank=MEB").valueWhere("ercode", "-59801", "ertext"));
		ok(admin("deleteError bank=MEB ercode=-59809"));
		assertEquals("-50002", admin("selectError bank=MEB ercode=-59809").code);
		assertEquals("-50012", admin("updateError bank=MEB ercode=-59809 ertext=Third").code);
		assertEquals("-30002", admin("insertError bank=MEB ertext=NoCode").code);

		// 4111111111111111 passes the check digit, and changing its last digit gives -57000.
		assertEquals("OK", admin("checkDigit consumercode=4111111111111111").value("result"));
		assertEquals("-57000", admin("checkDigit consumercode=4111111111111112").code);
	}

	@Test
	public void settingTheBackendStatusSwitchesTheRouteOfTheBanksNextRequest()
	{
		String summary = "BSLProductManagement.getAccountSummary bank=NBD prodrefid=0002200001001";
		// Under L1 the NBD summary carries noofaccounts. Under 00 the same call still succeeds but
		// returns only the prodrefid.
		assertEquals("L1", admin("getBackendStatus bank=NBD").value("backendstatus"));
		try
		{
			Jobs.Result online = Jobs.run(summary);
			ok(online);
			assertNotNull(online.value("noofaccounts"));
			ok(admin("setBackendStatus bank=NBD backendstatus=00"));
			assertEquals("00", admin("getBackendStatus bank=NBD").value("backendstatus"));
			Jobs.Result offline = Jobs.run(summary);
			ok(offline);
			assertNull(offline.value("noofaccounts"));
			assertEquals("0002200001001", offline.value("prodrefid"));
		}
		finally
		{
			// finally puts L1 back even when an assertion fails, so later jobs on NBD take the
			// route checked at the start.
			admin("setBackendStatus bank=NBD backendstatus=L1");
		}
		// An unknown bank gives -50013.
		assertEquals("-50013", admin("setBackendStatus bank=XYZ backendstatus=L1").code);
		assertEquals("-30002", admin("setBackendStatus bank=NBD").code);
	}

	@Test
	public void clerkRecordsAccountOpeningsAndSupervisorReadsThem()
	{
		String user = " bank=MEB uid=g4bnew customerid=1802";
		// getAccountForSup first returns the seeded 002. Once 002 is updated, it returns the
		// clerk's USD account 007, and after 007 it answers -50012.
		assertEquals("0001180002002", admin("getAccountForSup" + user).value("prodrefid"));
		ok(admin("approveNewUserByCleark" + user + " prodrefid=0001180002007 ACCTYPE=CA currency=USD ulstatus=0"));
		ok(admin("updateTempAccount" + user + " prodrefid=0001180002002"));
		Jobs.Result next = admin("getAccountForSup" + user);
		assertEquals("0001180002007", next.value("prodrefid"));
		assertEquals("USD", next.value("currency"));
		ok(admin("updateTempAccount" + user + " prodrefid=0001180002007"));
		assertEquals("-50012", admin("getAccountForSup" + user).code);
		// An unknown prodrefid gives -50010.
		assertEquals("-50010", admin("updateTempAccount" + user + " prodrefid=0001189999999").code);
		assertEquals("-30002", admin("getAccountForSup bank=MEB uid=g4bnew").code);
	}

	@Test
	public void waitingCustomersAreApproved()
	{
		// Approving waiting customer 1802 returns pkrefid 2892, and checkApprovedCust then finds
		// G4BNEW.
		Jobs.Result card = admin("approveCardNet bank=MEB customerid=1802 prodrefid=0001180002001 uid=g4bnew flag=1");
		ok(card);
		assertEquals("2892", card.value("pkrefid"));
		assertEquals("G4BNEW", bo("checkApprovedCust bank=MEB customerid=1802").value("uid"));
		assertEquals("-50013", admin("approveCardNet bank=MEB customerid=1899 prodrefid=0001180002001 uid=g4bnew flag=1").code);

		// For 1804 at NBD, approveNewUser returns pkrefid 2893 and both approveExisUser jobs pass,
		// admin tool first, then back office.
		Jobs.Result host = admin("approveNewUser bank=NBD customerid=1804 prodrefid=0002200001001 uid=g4bexi flag=1");
		ok(host);
		assertEquals("2893", host.value("pkrefid"));
		ok(admin("approveExisUser bank=NBD customerid=1804 prodrefid=0002200001001 uid=g4bexi flag=1"));
		ok(bo("approveExisUser bank=NBD customerid=1804 prodrefid=0002200001001"));
		assertEquals("G4BEXI", bo("checkApprovedCust bank=NBD customerid=1804").value("uid"));
		// approveExisUser for MEB customer 1801 gives -33000.
		assertEquals("-33000", admin("approveExisUser bank=MEB customerid=1801 prodrefid=0001180001001 uid=g4bcust flag=1").code);
		assertEquals("-30002", admin("approveCardNet bank=MEB prodrefid=0001180002001 uid=g4bnew flag=1").code);
		ok(admin("updateSecQuesStatus uid=g4bnew status=1"));
		assertEquals("-30002", admin("updateSecQuesStatus uid=g4bnew").code);
	}

	@Test
	public void backOfficeLoginChecksTheOperatorsPassword()
	{
		// The operator's password logs in and returns MEB as bank2. A wrong password and a
		// customer's login both give -55000.
		Jobs.Result login = bo("getUserPriv uid=g4bop1 password=g4bpass1 oper=0");
		ok(login);
		assertEquals("MEB", login.value("bank2"));
		assertEquals("-55000", bo("getUserPriv uid=g4bop1 password=wrong oper=0").code);
		assertEquals("-55000", bo("getUserPriv uid=g4bcust password=secret8 oper=0").code);
		// A last login with the right password after the two refused ones. Its result goes
		// unchecked.
		bo("getUserPriv uid=g4bop1 password=g4bpass1 oper=0");
	}
}
