/*
 * Checks the jobs that answer from the host route of bank MEB against the values of its accounts.
 * MEB is switched to backend status L1 before all tests and back to 00 after them, so every test
 * runs on that route and sees the rows earlier tests changed. Each test runs jobs through
 * Jobs.run, compares fields or the printed result, and mostly ends with -60001 for an account the
 * host does not know.
 */
package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalia.banknet.acl.as400.ACLAccountDetailStatement;
import com.valvalia.banknet.bsl.BSLRegisterPaymentAS400;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online route: bank MEB's backend status L1, so the acl classes of acl/as400 talk to the
 * AS400 host stand-in (stubs.as400), whose accounts mirror the database seed.
 */
public class As400RouteTest
{
	private static final String PM = "BSLProductManagement.";

	@BeforeClass
	public static void online()
	{
		// L1 selects the host route for every test of the class.
		assertEquals("OK", Jobs.run("BSLAdminTool.setBackendStatus bank=MEB backendstatus=L1").code);
	}

	@AfterClass
	public static void offline()
	{
		// @AfterClass runs even when tests fail, so MEB is always back at 00 for the classes after
		// it.
		assertEquals("OK", Jobs.run("BSLAdminTool.setBackendStatus bank=MEB backendstatus=00").code);
	}

	@Test
	public void loginTakesTheAccountsFromTheHost()
	{
		// the offline copy says 002 is closed; the host, which the online login asks, says open
		Jobs.sql("update off_accounts set accstatus = 'C' where prodrefid = '0001100004002'",
			"update customer_products set cprstatus = 1 where userid = 'SYNC1'");
		// The offline status is reset in finally even if the login fails.
		try
		{
			assertEquals("OK", Jobs.run("BSLAuthentication.checkLogin bank=MEB uid=sync1 password=secret3").code);
		}
		finally
		{
			Jobs.sql("update off_accounts set accstatus = 'O' where prodrefid = '0001100004002'");
		}
		// After the login, 002 (closed only in the offline copy) has cprstatus 1 and 003 has 2.
		// The login therefore rewrote the statuses set to 1 above.
		BAnythingPool products = Jobs.sql("select prodrefid || ':' || cprstatus as p from customer_products"
			+ " where userid = 'SYNC1' and prodrefid in ('0001100004002', '0001100004003') order by prodrefid");
		assertEquals("0001100004002:1", products.getString("p", 1));
		assertEquals("0001100004003:2", products.getString("p", 2));
	}

	@Test
	public void accountSummaryListsTheCustomersAccounts()
	{
		Jobs.Result one = Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100001001");
		// The whole result is the message, so a failure shows what came back. Account 001's
		// customer has three accounts, the third in USD, and 004's has four.
		assertEquals(one.toString(), "03", one.value("noofaccounts"));
		assertTrue(one.toString(), one.printed.contains("currency[3] = USD"));
		assertEquals("04", Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100004001").value("noofaccounts"));
		assertEquals("-60001", Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100007001").code);
	}

	@Test
	public void balanceComesInTheAccountsCurrency()
	{
		Jobs.Result aed = Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=0001100001002");
		assertEquals(aed.toString(), "10000.00", aed.value("balance"));
		assertEquals("AED", aed.value("currency"));
		Jobs.Result usd = Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=0001100004004");
		assertEquals("250.00", usd.value("balance"));
		assertEquals("USD", usd.value("currency"));
		assertEquals("-56010", Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=0001100007001").code);
		// An unknown account gives -56010 here, and the three-digit prodrefid 123 gives -305003.
		assertEquals("-305003", Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=123").code);
	}

	@Test
	public void failuresReachTheCallersOfTheClassesNoJobCalls() throws Exception
	{
		// The classes are called directly, not through Jobs.run, so a failure must show in the
		// return value or as an exception.
		BAnythingPool in = new BAnythingPool();
		in.add("bank", "MEB");
		ACLAccountDetailStatement statement = new ACLAccountDetailStatement();
		statement.setStatus("L1"); // as the factory sets it for a bank that is online
		// the host stand-in answers the empty transaction code of this request with error 999
		assertEquals("-60999", statement.execute(in, new BAnythingPool()).toString());
		try
		{
			// doTest must throw TwisterApplicationException for a pool without prodrefid.
			// Returning normally fails the test.
			new BSLRegisterPaymentAS400().doTest(in, new BAnythingPool());
			fail("a payment update without prodrefid passes as done");
		}
		catch (TwisterApplicationException missingProdrefid)
		{
		}
	}

	@Test
	public void statementRunsOverTwoPagesFromTheOpeningBalance()
	{
		// The statement jobs take dates as dd.MM.yyyy.
		String range = " fromdate=01.01.2024 todate=31.03.2024";
		Jobs.Result quarter = Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100001001" + range);
		// The quarter of 001 ends at +21188.550. Its 14th entry, dated 5 March 2024, carries
		// running balance 25000.0.
		assertEquals(quarter.toString(), "+21188.550", quarter.value("balance"));
		assertTrue(quarter.toString(), quarter.printed.contains("date[14] = 05.03.2024"));
		assertTrue(quarter.printed.contains("runningbalance[14] = 25000.0"));
		Jobs.Result february = Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100001002 fromdate=01.02.2024 todate=29.02.2024");
		assertEquals("+6978.100", february.value("balance"));
		assertEquals("3000.000", february.value("amountcr"));
		// each kept line has its description: a month of few lines leaves none over
		assertEquals(february.printed.split("\n  date\\[").length, february.printed.split("\n  description\\[").length);
		assertEquals("-60001", Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100007001" + range).code);
	}

	@Test
	public void creditCardStatementSumsTheCardsPostings()
	{
		String range = " fromdate=01.01.2024 todate=31.03.2024";
		Jobs.Result first = Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000100001" + range);
		// Balance 1987.750 and available 18012.250 add up to 20000.000.
		assertEquals(first.toString(), "1987.750", first.value("balance"));
		assertEquals("18012.250", first.value("available"));
		assertEquals("640.000", Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000200002" + range).value("balance"));
		assertEquals("-60001", Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000999999" + range).code);
	}

	@Test
	public void cardDetailsComeFromTheHost()
	{
		Jobs.Result first = Jobs.run(PM + "getCCStatement bank=MEB consumercode=4000110000100001");
		// This job takes consumercode and answers in upper-case fields. The available amount above
		// comes back as ACCBALANCE.
		assertEquals(first.toString(), "18012.250", first.value("ACCBALANCE"));
		assertEquals("20281231", first.value("EXPIRYDATE"));
		assertEquals("10000.000", Jobs.run(PM + "getCCStatement bank=MEB consumercode=4000110000200002").value("ACCDRLIMIT"));
		assertEquals("-60001", Jobs.run(PM + "getCCStatement bank=MEB consumercode=4000110000999999").code);
	}

	@Test
	public void loginOfAnotherSeedsCustomerKeepsItsAccounts()
	{
		// the host knows the accounts of every seed file, so the online login keeps them active
		assertEquals("OK", Jobs.run("BSLAuthentication.checkLogin bank=MEB uid=mon1 password=money1").code);
		// MON1 keeps three active products after the login.
		BAnythingPool products = Jobs.sql("select count(*) as n from customer_products where userid = 'MON1' and cprstatus = 1");
		assertEquals("3", products.getString("n"));
	}

	@Test
	public void dealSummaryFiltersByDealType()
	{
		Jobs.Result deposits = Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100001001 dealtype=FD");
		assertTrue(deposits.toString(), deposits.printed.contains("dealrefid[2] = FD24000000102"));
		// The regex takes the second entry's saleamount out of the printed text.
		assertEquals("36725.000", deposits.printed.replaceAll("(?s).*saleamount\\[2\\] = (\\S+).*", "$1"));
		Jobs.Result exchange = Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100001001 dealtype=FX");
		assertEquals("FX24000000103", exchange.value("dealrefid"));
		assertEquals("-60001", Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100007001 dealtype=FD").code);
	}

	@Test
	public void dealDetailsComputeTheInterestToMaturity()
	{
		String deal = PM + "getDepositAccountDealDetails bank=MEB prodrefid=0001100001001 dealtype3=FDP branch=0001 ";
		Jobs.Result aed = Jobs.run(deal + "dealrefid=FD24000000101 currency=AED fromdate=20240101 todate=20240401 amount=50000");
		// The AED deal runs 91 days, 1 January to 1 April 2024, and amountmat is amount plus
		// intmat: 50000 + 529.795 = 50529.795.
		assertEquals(aed.toString(), "529.795", aed.value("intmat"));
		assertEquals("50529.795", aed.value("amountmat"));
		Jobs.Result usd = Jobs.run(deal + "dealrefid=FD24000000102 currency=USD fromdate=20240115 todate=20240715 amount=10000");
		// 15 January to 15 July 2024 is 182 days, given zero-padded to five digits.
		assertEquals("00182", usd.value("nrdays"));
		assertEquals("254.301", usd.value("intmat"));
	}

	@Test
	public void forexRatesListTheHostsTable()
	{
		Jobs.Result rates = Jobs.run("BSLServices.getForexRates bank=MEB prodrefid=0001100001001");
		// The host table has five currencies, GBP the third.
		assertEquals(rates.toString(), "05", rates.value("no"));
		assertEquals("3.6700", rates.value("bid"));
		assertTrue(rates.printed.contains("currency[3] = GBP"));
		assertEquals("-60001", Jobs.run("BSLServices.getForexRates bank=MEB prodrefid=0001100007001").code);
	}

	@Test
	public void depositRatesDependOnTheDepositType()
	{
		Jobs.Result fixed = Jobs.run("BSLServices.getFixedDepositRates bank=MEB prodrefid=0001100001001");
		// The fixed deposit and CPSA tables differ at call1w: 3.500 against 3.000.
		assertEquals(fixed.toString(), "3.500", fixed.value("call1w"));
		assertEquals("4.375", fixed.value("callzz"));
		assertEquals("3.000", Jobs.run("BSLServices.getCpsaRates bank=MEB prodrefid=0001100001001").value("call1w"));
		assertEquals("the host's error code is an error", "-60001", Jobs.run("BSLServices.getFixedDepositRates bank=MEB prodrefid=0001100007001").code);
	}

	@Test
	public void chequeBookRequestIsConfirmed()
	{
		String request = "BSLApplicationProcessing.chequeBookRequest bank=MEB normalheritage=N registerstub=Y twentyfivty=25 wallet=N prodrefid=";
		// Both customers' accounts get a confirmation number starting with CB.
		assertTrue(Jobs.run(request + "0001100001001").value("confirmno").startsWith("CB"));
		assertTrue(Jobs.run(request + "0001100002001").value("confirmno").startsWith("CB"));
		assertEquals("-60001", Jobs.run(request + "0001100007001").code);
	}

	/**
	 * Reads the balance through the job, so the transfer tests compare before and after without
	 * knowing the seeded amounts.
	 */
	private static double balance(String prodrefid)
	{
		return Double.parseDouble(Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=" + prodrefid).value("balance"));
	}

	@Test
	public void detailsNameTheAccountTypeAndInterest()
	{
		Jobs.Result current = Jobs.run(PM + "getAccountDetails bank=MEB prodrefid=0001100001001");
		// The type comes spelled out and the opening date as dd.MM.yyyy.
		assertEquals(current.toString(), "CURRENT ACCOUNT", current.value("ACCTYPE"));
		assertEquals("1.250", current.value("interestrate"));
		assertEquals("01.03.2015", current.value("accopendate"));
		Jobs.Result savings = Jobs.run(PM + "getAccountDetails bank=MEB prodrefid=0001100001002");
		assertEquals("SAVINGS ACCOUNT", savings.value("ACCTYPE"));
		assertEquals("2.750", savings.value("interestrate"));
		assertEquals("-60001", Jobs.run(PM + "getAccountDetails bank=MEB prodrefid=0001100007001").code);
	}

	@Test
	public void sameBankTransferMovesTheMoneyAtTheRate()
	{
		String transfer = "BSLTransferProcessing.doTransferSameBank bank=MEB uid=CUST1 trxneedapproval=N remark=rent serviceid=";
		double from = balance("0001100001001"), to = balance("0001100001003");
		// Debiting 367.5 from 001 credits 100.000 to 003, a ratio of 3.675.
		Jobs.Result fx = Jobs.run(transfer + "TOA prodrefid=0001100001001 prodrefidto=0001100001003 amount=367.5");
		assertEquals(fx.toString(), "100.000", fx.value("amountcr"));
		assertEquals(from - 367.5, balance("0001100001001"), 0.001);
		assertEquals(to + 100, balance("0001100001003"), 0.001);
		// The TOC transfer credits 250.500 for 250.5. An unknown target gives -60001, and 999999
		// gives -60002.
		Jobs.Result other = Jobs.run(transfer + "TOC prodrefid=0001100001001 prodrefidto=0001100002001 amount=250.5");
		assertEquals("250.500", other.value("amountcr"));
		assertEquals("-60001", Jobs.run(transfer + "TOC prodrefid=0001100001001 prodrefidto=0001100007001 amount=10").code);
		assertEquals("-60002", Jobs.run(transfer + "TOC prodrefid=0001100001001 prodrefidto=0001100002001 amount=999999").code);
	}

	@Test
	public void differentBankTransferGoesThroughBothBanksInternalAccounts()
	{
		String transfer = "BSLTransferProcessing.doTransferDifferentBank bank=MEB bankto=NBD uid=CUST2 prodrefid=0001100002001"
			+ " serviceid=TOB trxneedapproval=N remark=gift amount=";
		double from = balance("0001100002001");
		Jobs.Result aed = Jobs.run(transfer + "100 prodrefidto=0002200001001");
		// 100 arrives as 100.000. 1000 sent to the USD account arrives as 272.109 USD, the same
		// 3.675 ratio, and the sender loses 1100 in all.
		assertEquals(aed.toString(), "0002999999001", aed.value("INTACCDEB"));
		assertEquals("100.000", aed.value("amountcr"));
		Jobs.Result usd = Jobs.run(transfer + "1000 prodrefidto=0002200001002");
		assertEquals(usd.toString(), "272.109", usd.value("amountcr"));
		assertEquals("USD", usd.value("amtCreCur"));
		assertEquals(from - 1100, balance("0001100002001"), 0.001);
		assertEquals("-60001", Jobs.run(transfer + "10 prodrefidto=0002200009001").code);
	}

	@Test
	public void billPaymentDebitsTheAccount()
	{
		String pay = "BSLPaymentProcessing.doDewaPayment bank=MEB uid=CUST2 payeecode=10002 consumercode=123456789"
			+ " serviceid=DWA trxneedapproval=N prodrefid=";
		double before = balance("0001100002001");
		Jobs.Result paid = Jobs.run(pay + "0001100002001 amount=150");
		// The confirmation starts with PAY and the balance falls by exactly 150. Paying from 002
		// gives -60002.
		assertTrue(paid.toString(), paid.value("confirmno").startsWith("PAY"));
		assertEquals(before - 150, balance("0001100002001"), 0.001);
		assertEquals("-60002", Jobs.run(pay + "0001100002002 amount=75").code);
	}

	@Test
	public void suffixAccountIsOpenedAtTheHostUnlessItsCurrencyAndTypeExist()
	{
		String open = PM + "openingSuffixAccount bank=MEB uid=CUST2 prodrefid=0001100002001 ACCTYPE=BPCA currency=";
		// The new USD suffix account shows as the third currency of its summary. Asking for AED
		// returns the message text as the code.
		Jobs.Result usd = Jobs.run(open + "USD");
		assertEquals(usd.toString(), "OK", usd.code);
		Jobs.Result summary = Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=" + usd.value("prodrefid"));
		assertTrue(summary.toString(), summary.printed.contains("currency[3] = USD"));
		assertEquals("AED Account Already Exists", Jobs.run(open + "AED").code);
	}

	@Test
	public void customerAndFirstAccountAreOpenedAtTheHost()
	{
		// approve holds the shared customer fields, and each call adds uid, basic, product,
		// currency and names. NEWC8's first account is 0001100008001 in USD, and approving NEWC9
		// again gives KSM2001.
		String approve = "BSLBackOffice.approveAccount bank=MEB branch=0001 customertype=I Pfname=New Pmname=C accopendate=20261217 ";
		String nine = approve + "uid=NEWC9 basic=100009 prodcode=CA ACCTYPE=CA currency=AED fullname=\"NEW NINE\" shortname=NINE Plname=Nine";
		assertEquals("OK", Jobs.run(nine).code);
		assertEquals("OK", Jobs.run(approve + "uid=NEWC8 basic=100008 prodcode=SA ACCTYPE=SA currency=USD fullname=\"NEW EIGHT\" shortname=EIGHT Plname=Eight").code);
		Jobs.Result eight = Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100008001");
		assertEquals(eight.toString(), "USD", eight.value("currency"));
		assertEquals("KSM2001", Jobs.run(nine).code);
	}

	@Test
	public void fixedDepositApprovalWritesTheAccountAsTheUsersProduct()
	{
		// Resets G4BNEW's products, rules and limits, so the checks below see only what the
		// approval writes.
		Jobs.sql("update customer_products set cprstatus = 0 where userid = 'G4BNEW'",
			"delete from prod_serv_rules where userid = 'G4BNEW'", "delete from daily_limits where customerid = 1802");
		String approve = "BSLAdminTool.approveFixedDeposit bank=MEB customerid=1802 uid=g4bnew flag=1 prodrefid=";
		Jobs.ok(approve + "0001180002001");
		// The approval sets the product to 1, leaves no rule of it with flag below 1 (min(flag) is
		// 1), and puts its daily limit at status 1.
		assertEquals("1", Jobs.value("select cprstatus as v from customer_products where userid = 'G4BNEW' and prodrefid = '0001180002001'"));
		assertEquals("1", Jobs.value("select min(flag) as v from prod_serv_rules where userid = 'G4BNEW' and prodrefid = '0001180002001'"));
		assertEquals("1", Jobs.value("select status as v from daily_limits where customerid = 1802 and refid = '0001180002001'"));
		// the host knows no such account, so its special condition is refused
		assertEquals("KSM1002", Jobs.run(approve + "0001189999001").code);
	}
}
