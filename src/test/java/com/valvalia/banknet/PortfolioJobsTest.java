/*
 * Drives MEB's product and portfolio jobs as command strings: a class prefix, a method name, then
 * space-separated key=value parameters. Calls expected to succeed go through ok, which hands back
 * a Result; the assertions read its printed text or a named value from it. Calls expected to fail
 * go through Jobs.run, and the test compares the returned code. All the tests share the seeded
 * data, so several undo their own writes (beneficiary, sub-user product, removed product) to leave
 * the seed as the other tests expect.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvalia.twister.BDateLib;

import org.junit.Test;

/**
 * The account information and portfolio jobs with bank MEB offline (seed of 11-core-seed.sql and
 * 40-portfolio.sql: CUST1, the corporate customer PORT1 with its sub-users SUBU1 and SUBU2).
 */
public class PortfolioJobsTest
{
	/**
	 * Each prefix ends in a dot, so a command is built by plain concatenation, such as PRODUCT +
	 * "getAccountSummary ...".
	 */
	private static final String PRODUCT = "BSLProductManagement.";
	private static final String PORTFOLIO = "BSLPortfolioManagement.";

	/**
	 * Reads MEB's opentrx column straight from the banks table through Jobs.sql, bypassing the
	 * jobs, so it can be compared before and after they run.
	 */
	private static String openTransactions()
	{
		return Jobs.sql("select opentrx from banks where bank = 'MEB'").getString("opentrx");
	}

	@Test
	public void productListsCloseTheirOnlineTransaction()
	{
		// Snapshot taken before both list jobs; if either job left its online transaction open,
		// the second read would differ and the assertion would fail.
		String before = openTransactions();
		ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1");
		ok(PORTFOLIO + "getCreditCardList bank=MEB uid=PORT1");
		assertEquals(before, openTransactions());
	}

	@Test
	public void accountSummaryListsTheSuffixesOfTheBasicNumber()
	{
		// Asked about one reference, the summary also prints the other suffixes of its basic
		// number as indexed fields, so suffix[3] = 003 stands for 0001100001003.
		Jobs.Result cust1 = ok(PRODUCT + "getAccountSummary bank=MEB prodrefid=0001100001001");
		assertTrue(cust1.printed.contains("suffix[3] = 003"));
		assertEquals("25000.00", cust1.value("balance"));
		Jobs.Result port1 = ok(PRODUCT + "getAccountSummary bank=MEB prodrefid=0001130001002");
		assertTrue(port1.printed.contains("currency[2] = USD"));
		assertEquals("40000.00", port1.value("balance"));
		// Without prodrefid the job returns code -30002 instead of a result.
		assertEquals("-30002", Jobs.run(PRODUCT + "getAccountSummary bank=MEB").code);
	}

	@Test
	public void productListsSeparateAccountsAndCards()
	{
		// Accounts and cards are listed apart: the card number must be absent from the product
		// list and is what getCreditCardList returns.
		Jobs.Result products = ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1");
		assertTrue(products.printed.contains("prodrefid[2] = 0001130001002"));
		assertTrue(products.printed.contains("currency[2] = USD"));
		assertTrue(!products.printed.contains("4111111111111111"));
		Jobs.Result cards = ok(PORTFOLIO + "getCreditCardList bank=MEB uid=PORT1");
		assertEquals("4111111111111111", cards.value("prodrefid"));
		assertEquals("10000", cards.value("ACCCRLIMIT"));
		// The group of CUST1 is its basic number, the first ten digits of its account references:
		// 0001100001001 gives 0001100001.
		assertEquals("0001100001", ok(PORTFOLIO + "getGroupList bank=MEB uid=CUST1").value("prodgroup"));
		// by service: the products with a rule of the service (accounts by basic number)
		assertTrue(ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1 servicecode=TRF").printed
			.contains("prodrefid[2] = 0001130001002"));
		assertEquals("4111111111111111", ok(PORTFOLIO + "getCreditCardList bank=MEB uid=PORT1 servicecode=NIC").value("prodrefid"));
		// With subuid the list narrows to what SUBU2 was given, and its first product is
		// 0001130001002.
		assertEquals("0001130001002", ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1 subuid=SUBU2").value("prodrefid"));
		// Asked as sub-user SUBU1, the job reports the master PORT1 in USERID.
		Jobs.Result masters = ok(PORTFOLIO + "getMastersProduct bank=MEB uid=SUBU1");
		assertEquals("PORT1", masters.value("USERID"));
		// PORT1 gets its card from this job, but CUST1 gets -50002.
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getCreditCardList bank=MEB uid=CUST1").code);
		assertEquals("-30002", Jobs.run(PORTFOLIO + "getProductList bank=MEB").code);
	}

	@Test
	public void accountDetailsComeFromTheOfflineCopy()
	{
		Jobs.Result details = ok(PRODUCT + "getAccountDetails bank=MEB prodrefid=0001130001001");
		assertEquals("1.2500", details.value("interestrate"));
		// stmntfreq comes back padded with trailing blanks, which the regex strips; the double
		// space inside the value stays.
		assertEquals("Monthly  day 1", details.value("stmntfreq").replaceAll(" +$", ""));
		assertEquals("USD", ok(PRODUCT + "getAccountDetails bank=MEB prodrefid=0001100001003").value("currency"));
		// An unknown account gives -50012 here, while the statement job gives -50002 for the same
		// reference.
		assertEquals("-50012", Jobs.run(PRODUCT + "getAccountDetails bank=MEB prodrefid=0009999999001").code);
		assertEquals("-30002", Jobs.run(PRODUCT + "getAccountDetails bank=MEB").code);
	}

	@Test
	public void accountStatementGivesTheLinesOfThePeriod()
	{
		String period = " fromdate=01.01.2024 todate=31.01.2024";
		Jobs.Result cust1 = ok(PRODUCT + "getAccountStatement bank=MEB prodrefid=0001100001001" + period);
		// For the January period the third line's running balance is 25000.00, the same as the
		// balance the summary reports for this account.
		assertEquals("12000.00", cust1.value("amountcr"));
		assertTrue(cust1.printed.contains("runningbalance[3] = 25000.00"));
		// The period starts on the 10th, so the first line returned is the 3000.00 debit of
		// 15.01.2024.
		Jobs.Result port1 = ok(PRODUCT + "getAccountStatement bank=MEB prodrefid=0001130001001"
			+ " fromdate=10.01.2024 todate=31.01.2024");
		assertEquals("3000.00", port1.value("amountdb"));
		assertEquals("15.01.2024", port1.value("date"));
		assertEquals("-50002", Jobs.run(PRODUCT + "getAccountStatement bank=MEB prodrefid=0009999999001" + period).code);
		// With fromdate but no todate, the job refuses the request with -30002.
		assertEquals("-30002", Jobs.run(PRODUCT + "getAccountStatement bank=MEB prodrefid=0001100001001"
			+ " fromdate=01.01.2024").code);
	}

	@Test
	public void beneficiariesAreAddedChangedReadAndRemoved()
	{
		// Shared by the add and the update; the update swaps the name so the read can show that
		// the change was stored.
		String payee = " beneficiary=JANE bankaddress=DUBAI recepientbank=NBD telephone=1 fax=2 email=j@x.example";
		// The consumer code ends in the last six digits of System.nanoTime, so repeated runs add
		// with differing codes.
		Jobs.Result added = ok(PORTFOLIO + "addBeneficiary bank=MEB uid=PORT1 consumercode=0002299" + System.nanoTime() % 1000000 + payee);
		// The update, the read and the remove all address the record by the benefid that the add
		// returns.
		String benefid = added.value("benefid");
		assertEquals("OK", added.value("result"));
		ok(PORTFOLIO + "updateBeneficiary bank=MEB uid=PORT1 benefid=" + benefid + " prodrefid=0002200001777" + payee.replace("JANE", "JOAN"));
		// Read as sub-user SUBU1, yet this finds the record PORT1 added; 1301 is the customer
		// whose user list starts with PORT1.
		Jobs.Result read = ok(PORTFOLIO + "readBeneficiary bank=MEB uid=SUBU1 benefid=" + benefid);
		assertEquals("JOAN", read.value("beneficiary"));
		// The prodrefid given to the update is read back as consumercode.
		assertEquals("0002200001777", read.value("consumercode"));
		assertEquals("1301", read.value("customerid"));
		ok(PORTFOLIO + "removeBeneficiary bank=MEB uid=PORT1 benefid=" + benefid);
		// A second remove of the same id gives -50011, which shows that the first one deleted the
		// record.
		assertEquals("-50011", Jobs.run(PORTFOLIO + "removeBeneficiary bank=MEB uid=PORT1 benefid=" + benefid).code);
		// With type=ETI the read looks up a seeded beneficiary by type rather than by benefid.
		assertEquals("ETISALAT", ok(PORTFOLIO + "readBeneficiary bank=MEB uid=PORT1 type=ETI").value("beneficiary"));
		// This add reports result NOTOK instead of OK, so it goes through Jobs.run rather than ok.
		assertEquals("NOTOK", Jobs.run(PORTFOLIO + "addBeneficiary bank=MEB uid=PORT1 consumercode=0501234567 type=ETI"
			+ payee).value("result"));
		// Without consumercode the add is refused with -30002.
		assertEquals("-30002", Jobs.run(PORTFOLIO + "addBeneficiary bank=MEB uid=PORT1" + payee).code);
	}

	@Test
	public void dualSignatureAndUserLimitsAreSetAndRead()
	{
		// The limit 2500 is read back as 2500.00, with SUBU1 and SUBU2 as the two signers.
		ok(PORTFOLIO + "insertDualSigLimits bank=MEB uid=PORT1 prodrefid=0001130001002 limit=2500 uid1=SUBU1 uid2=SUBU2");
		Jobs.Result dual = ok(PORTFOLIO + "getDualSigLimits bank=MEB uid=PORT1 prodrefid=0001130001002");
		assertEquals("SUBU2", dual.value("uid2"));
		assertEquals("2500.00", dual.value("siglimit"));
		ok(PORTFOLIO + "insertUserLimit bank=MEB uid=PORT1 prodrefid=0001130001002 subuid=SUBU2 dblimit=750");
		// The debit limit 750 given to SUBU2 shows up in the printed limits as 750.00.
		assertTrue(ok(PORTFOLIO + "getUserLimit bank=MEB uid=PORT1 prodrefid=0001130001002").printed.contains("750.00"));
		assertEquals("5000.00", ok(PORTFOLIO + "getDailyLimits bank=MEB customerid=1301").value("dailylimit"));
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getDualSigLimits bank=MEB uid=CUST1 prodrefid=0001100001001").code);
		// Without limit the insert is refused with -30002.
		assertEquals("-30002", Jobs.run(PORTFOLIO + "insertDualSigLimits bank=MEB uid=PORT1 prodrefid=0001130001002"
			+ " uid1=SUBU1 uid2=SUBU2").code);
	}

	@Test
	public void subUserProductsAndRulesFollowTheMaster()
	{
		// The shared parameters put PORT1 as master and SUBU2 as sub-user on one product; each
		// step below adds its own fields.
		String sub = " bank=MEB uid=PORT1 subuid=SUBU2 prodrefid=0001130001002";
		ok(PORTFOLIO + "addSubUserProduct" + sub + " prodcode=BPCA");
		assertEquals("0001130001002", ok(PORTFOLIO + "getSubUserProduct bank=MEB uid=SUBU2 owneruid=PORT1").value("prodrefid"));
		ok(PORTFOLIO + "addSubUserServiceRule" + sub + " servicecode=TRF crlimit=0 dblimit=300");
		// The update carries flag=A and the service PAY; only the TRF rule from the add is deleted
		// after it.
		ok(PORTFOLIO + "updateSubUserServiceRule" + sub + " flag=A servicecode=PAY crlimit=0 dblimit=100");
		ok(PORTFOLIO + "deleteSubUserServiceRule" + sub + " servicecode=TRF");
		// Deleting TRF a second time gives -50010, because the first delete removed it.
		assertEquals("-50010", Jobs.run(PORTFOLIO + "deleteSubUserServiceRule" + sub + " servicecode=TRF").code);
		ok(PORTFOLIO + "deleteSubUserProduct" + sub);
		// Once the product is deleted, SUBU2 has none under PORT1 and the lookup gives -50002.
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getSubUserProduct bank=MEB uid=SUBU2 owneruid=PORT1").code);
		// SUBU1's card under PORT1 is the same card the master's card list returns.
		assertEquals("4111111111111111", ok(PORTFOLIO + "getSubuserCreditCard bank=MEB uid=SUBU1 owneruid=PORT1").value("prodrefid"));
		// a product the master does not have
		assertEquals("-50010", Jobs.run(PORTFOLIO + "addSubUserProduct bank=MEB uid=PORT1 subuid=SUBU2"
			+ " prodrefid=0001100001001 prodcode=BPCA").code);
		// Without prodrefid and prodcode the add is refused with -30002.
		assertEquals("-30002", Jobs.run(PORTFOLIO + "addSubUserProduct bank=MEB uid=PORT1 subuid=SUBU2").code);
		// The failed lookup's named value is null, so nothing of SUBU2's product remains.
		assertNull(Jobs.run(PORTFOLIO + "getSubUserProduct bank=MEB uid=SUBU2 owneruid=PORT1").value("prodrefid"));
	}

	@Test
	public void productsAreRemovedFromAndAddedToThePortfolio()
	{
		// uid and subuid are both PORT1, so the master works on its own product.
		String master = " bank=MEB uid=PORT1 subuid=PORT1 prodrefid=0001130001003";
		assertEquals("All products are deleted", ok(PORTFOLIO + "removeProduct" + master).value("desc"));
		// The removed product is not dropped: it is listed under status=6, and its rules carry
		// cpsrstatus 6.
		assertEquals("0001130001003", ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1 status=6").value("prodrefid"));
		assertEquals("6", ok(PORTFOLIO + "getServiceRuleList" + master).value("cpsrstatus"));
		// addProduct brings it back; afterwards the status=6 list is empty (-50002), so the seed
		// ends as it began.
		assertEquals("Done", ok(PORTFOLIO + "addProduct" + master + " prodcode=BPSB").value("desc"));
		assertTrue(ok(PORTFOLIO + "getProductList bank=MEB uid=PORT1").printed.contains("= 0001130001003"));
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getProductList bank=MEB uid=PORT1 status=6").code);
		// Without prodcode the add gives -40002, not the -30002 seen for other missing parameters.
		assertEquals("-40002", Jobs.run(PORTFOLIO + "addProduct bank=MEB uid=PORT1 prodrefid=0001130001003").code);
	}

	@Test
	public void servicesAreGrantedAndChanged()
	{
		ok(PORTFOLIO + "addService bank=MEB uid=PORT1 customerid=1301 servicecode=STO csstatus=1");
		// Each status applies to the servicecode before it: STO goes to 2 and TPT to 1.
		ok(PORTFOLIO + "updateService bank=MEB uid=PORT1 subuid=PORT1 servicecode=STO status=2 servicecode=TPT status=1");
		Jobs.Result services = ok(PORTFOLIO + "getServiceList bank=MEB uid=PORT1 customerid=1301");
		// services.toString() is the failure message; STO, added with status 1 above, must appear
		// fifth with csstatus 2.
		assertTrue(services.toString(), services.printed.contains("servicecode[5] = STO")
			&& services.printed.contains("csstatus[5] = 2"));
		// Customer 1001 is the one CUST1's ids read back, and PORT1 gets -50002 for it.
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getServiceList bank=MEB uid=PORT1 customerid=1001").code);
		assertEquals("-30002", Jobs.run(PORTFOLIO + "addService bank=MEB uid=PORT1 customerid=1301 csstatus=1").code);
	}

	@Test
	public void serviceRulesAreListedAndRemoved()
	{
		String rule = " bank=MEB uid=PORT1 subuid=PORT1 prodrefid=0001130001002";
		// The first rule of the product for PORT1 itself is ACS.
		assertEquals("ACS", ok(PORTFOLIO + "getServiceRuleList" + rule).value("servicecode"));
		// SUBU1 has no rules on this product, so the list gives -50002.
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getServiceRuleList bank=MEB uid=PORT1 subuid=SUBU1 prodrefid=0001130001002").code);
		// CUST2 is no sub-user of PORT1's customer
		assertEquals("-305000", Jobs.run(PORTFOLIO + "getServiceRuleList bank=MEB uid=PORT1 subuid=CUST2 prodrefid=0001100002001").code);
		// corporate master: the rule is marked 8 (removed by the master)
		ok(PORTFOLIO + "removeServiceRule" + rule + " servicecode=STM");
		// The rule stays in the list, fourth, with status 8 rather than disappearing.
		assertTrue(ok(PORTFOLIO + "getServiceRuleList" + rule).printed.contains("cpsrstatus[4] = 8"));
		// An unknown service code gives -50013.
		assertEquals("-50013", Jobs.run(PORTFOLIO + "removeServiceRule" + rule + " servicecode=NONE").code);
	}

	@Test
	public void notificationDetailsAreKeptPerUser()
	{
		// Each detailcode is paired with the datavalue after it, so one call stores two details.
		ok(PORTFOLIO + "insertNotificationDetails bank=MEB uid=PORT1 detailcode=NEMAIL datavalue=n@x.example"
			+ " detailcode=NSMS datavalue=971500001301");
		// A second NEMAIL for the same user replaces the first, and the read then shows the newer
		// address.
		ok(PORTFOLIO + "insertNotificationDetails bank=MEB uid=PORT1 detailcode=NEMAIL datavalue=m@x.example");
		Jobs.Result details = ok(PORTFOLIO + "getNotificationDetails bank=MEB uid=PORT1");
		assertEquals("NEMAIL", details.value("detailcode"));
		assertEquals("m@x.example", details.value("datavalue"));
		// With flag=1 the address comes from the customer notification record in column PEMAIL,
		// not from the details written above.
		assertEquals("port1@example.com", ok(PORTFOLIO + "getCustNotification bank=MEB uid=PORT1 flag=1").value("PEMAIL"));
		// A detailcode without its datavalue gives -40002.
		assertEquals("-40002", Jobs.run(PORTFOLIO + "insertNotificationDetails bank=MEB uid=PORT1 detailcode=NEMAIL").code);
	}

	@Test
	public void masterDisablesAndActivatesItsSubUser()
	{
		String sub = " bank=MEB uid=PORT1 subuid=SUBU2";
		ok("BSLManageSubuser.disableSubuser" + sub);
		// The master's disable sets the sub-user's ulstatus to 9, and its activate sets 7.
		assertEquals("9", ok(PORTFOLIO + "readCustomerIds bank=MEB uid=SUBU2").value("ulstatus"));
		// The parameters are sent in lower case, except the bank code MEB, and the job still acts
		// on SUBU2.
		ok("BSLManageSubuser.activateSubuser" + sub.toLowerCase().replace("meb", "MEB"));
		assertEquals("7", ok(PORTFOLIO + "readCustomerIds bank=MEB uid=SUBU2").value("ulstatus"));
		// the back office: disabling runs every status update, activating is ACLActivateSecondaryUser
		ok("BSLBOManageSubUser.disableSubuser" + sub);
		assertEquals("9", ok(PORTFOLIO + "readCustomerIds bank=MEB uid=SUBU2").value("ulstatus"));
		// The back-office activate is addressed by the sub-user and its customer, and sets
		// ulstatus to the status given, 1.
		ok("BSLBOManageSubUser.activateSubuser bank=MEB uid=SUBU2 customerid=1301 status=1");
		assertEquals("1", ok(PORTFOLIO + "readCustomerIds bank=MEB uid=SUBU2").value("ulstatus"));
		// CUST2 is not under PORT1's customer, so the delete gives -305000.
		assertEquals("-305000", Jobs.run("BSLManageSubuser.deleteSubuser bank=MEB uid=PORT1 subuid=CUST2").code);
		// CUST1 with customer 1001 gives -50013 from the back-office activate.
		assertEquals("-50013", Jobs.run("BSLBOManageSubUser.activateSubuser bank=MEB uid=CUST1 customerid=1001 status=1").code);
		assertEquals("-30002", Jobs.run("BSLBOManageSubUser.activateSubuser bank=MEB uid=SUBU2 status=1").code);
	}

	@Test
	public void transactionHistoryOfTheInternetBanking()
	{
		// tranid is passed empty; the January list is ordered with the higher id first, 90002 and
		// then 90001.
		Jobs.Result january = ok(PRODUCT + "generalTransaction bank=MEB uid=PORT1 prodrefid=0001130001001"
			+ " fromdate=01.01.2024 todate=31.01.2024 tranid=");
		assertEquals("90002", january.value("tranid"));
		assertTrue(january.printed.contains("tranid[2] = 90001"));
		// With prodrefid empty and tranid=90003, the two-month query returns a USD entry.
		assertEquals("USD", ok(PRODUCT + "generalTransaction bank=MEB uid=PORT1 prodrefid= fromdate=01.01.2024"
			+ " todate=29.02.2024 tranid=90003").value("currency"));
		assertEquals("90003", ok(PRODUCT + "lastTenTransaction bank=MEB uid=PORT1 prodrefid=0001130001002").value("tranid"));
		// Account 0001130001003 has no transactions, so the last-ten list gives -50002.
		assertEquals("-50002", Jobs.run(PRODUCT + "lastTenTransaction bank=MEB uid=PORT1 prodrefid=0001130001003").code);
		assertEquals("-30002", Jobs.run(PRODUCT + "generalTransaction bank=MEB uid=PORT1 prodrefid=0001130001001"
			+ " fromdate=01.01.2024").code);
	}

	@Test
	public void balanceCardStatementAndDealsOffline()
	{
		Jobs.Result balance = ok(PRODUCT + "getAccountBalance bank=MEB prodrefid=0001130001001");
		// The balance has three decimals and is dated today, the value BDateLib.currentDate()
		// gives.
		assertEquals("40000.000", balance.value("balance"));
		assertEquals(BDateLib.currentDate(), balance.value("date"));
		assertEquals("USD", ok(PRODUCT + "accountAVLBalance bank=MEB prodrefid=0001100001003").value("currency"));
		// an account the offline data doesn't hold
		assertEquals("-50002", Jobs.run(PRODUCT + "getAccountBalance bank=MEB prodrefid=0001199999001").code);
		// For the same unknown account this job returns the code "Cursor is empty", where
		// getAccountBalance gave -50002.
		assertEquals("Cursor is empty", Jobs.run(PRODUCT + "accountAVLBalance bank=MEB prodrefid=0001199999001").code);
		String january = " fromdate=01.01.2024 todate=31.01.2024";
		// creditcardno repeats the card in prodrefid; without it the statement is refused with
		// -30002.
		Jobs.Result card = ok(PRODUCT + "getCreditCardStatement bank=MEB prodrefid=4111111111111111"
			+ " creditcardno=4111111111111111" + january);
		assertTrue(card.printed.contains("description[2] = HOTEL ABU DHABI"));
		assertEquals("CITY CENTRE DUBAI", ok(PRODUCT + "getCreditCardStatement bank=MEB prodrefid=4000110000100001"
			+ " creditcardno=4000110000100001 fromdate=01.02.2024 todate=29.02.2024").value("description"));
		// The deal summary for this account with dealtype 1 gives -30016.
		assertEquals("-30016", Jobs.run(PRODUCT + "getDepositAccountDealSummary bank=MEB prodrefid=0001130001001 dealtype=1").code);
		assertEquals("-30002", Jobs.run(PRODUCT + "getCreditCardStatement bank=MEB prodrefid=4111111111111111" + january).code);
	}

	@Test
	public void serviceRulesTakeTheSystemDefaults()
	{
		// System code 12 lists MAX-DEBIT-LIMIT among its entries.
		assertTrue(ok(PORTFOLIO + "getSysCode bank=MEB syscode=12").printed.contains("MAX-DEBIT-LIMIT"));
		String rules = " bank=MEB uid=PORT1 subuid=PORT1 prodrefid=0001130001001";
		ok(PORTFOLIO + "addServiceRule" + rules + " servicecode=FXD cpsrstatus=1");
		// Each status applies to the servicecode before it: FXD goes from 1 to 2 and SWT to 1.
		ok(PORTFOLIO + "updateServiceRule" + rules + " servicecode=FXD status=2 servicecode=SWT status=1");
		Jobs.Result list = ok(PORTFOLIO + "getServiceRuleList" + rules);
		assertTrue(list.printed.contains("servicecode[3] = FXD") && list.printed.contains("cpsrstatus[3] = 2"));
		// No call here sets a debit limit on SWT, yet its sixth-row limit reads 50000.000.
		assertTrue(list.printed.contains("servicecode[6] = SWT") && list.printed.contains("dblimit[6] = 50000.000"));
		// Without cpsrstatus the add is refused with -30002.
		assertEquals("-30002", Jobs.run(PORTFOLIO + "addServiceRule" + rules + " servicecode=FXD").code);
	}

	@Test
	public void payeesPassTheirCheckDigit()
	{
		String payee = " bank=MEB uid=PORT1 beneficiary=HOME bankaddress=DUBAI recepientbank=X telephone=1 fax=2 email=h@x.example";
		// 0501234561 is accepted; 0501234562 below differs only in its last digit and gets -57000.
		ok(PORTFOLIO + "addEtisalatNo" + payee + " consumercode=0501234561");
		ok(PORTFOLIO + "addDEWANo" + payee + " consumercode=1234567897");
		assertEquals("-57000", Jobs.run(PORTFOLIO + "addEtisalatNo" + payee + " consumercode=0501234562").code);
		// The card number differs from the seeded card 4111111111111111 only in its last digit and
		// is refused with -57000.
		assertEquals("-57000", Jobs.run(PORTFOLIO + "addCreditCardNo" + payee + " type=CV consumercode=4111111111111112").code);
		// type=% reads beneficiaries of every type, so the DEWA number added above is among them.
		assertTrue(ok(PORTFOLIO + "readBeneficiary bank=MEB uid=PORT1 type=%").printed.contains("= 1234567897"));
	}

	@Test
	public void dailyLimitsAndUsersOfTheCustomer()
	{
		ok(PORTFOLIO + "insertDailyLimits bank=MEB customerid=1301 refid=0001130001002 dailylimit=3000");
		// The limit 3000 set for one reference is read back as 3000.00.
		assertTrue(ok(PORTFOLIO + "getDailyLimits bank=MEB customerid=1301 refid=0001130001002").printed
			.contains("dailylimit = 3000.00"));
		assertEquals("PORT1", ok(PORTFOLIO + "getUserList bank=MEB customerid=1301").value("USERID"));
		assertEquals("-50002", Jobs.run(PORTFOLIO + "getDailyLimits bank=MEB customerid=1002").code);
		// Giving refid twice is refused with -30015.
		assertEquals("-30015", Jobs.run(PORTFOLIO + "insertDailyLimits bank=MEB customerid=1301 refid=0001130001002"
			+ " refid=0001130001001 dailylimit=3000").code);
	}
}
