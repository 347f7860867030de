package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLAccessor;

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

	private static BAnythingPool sql(String... statements)
	{
		BSQLAccessor db = new BSQLAccessor("C++:twaOra80.Oracle");
		db.configure();
		BAnythingPool out = new BAnythingPool();
		for (String statement : statements)
			assertNull(statement, db.execute(statement, out));
		db.commit();
		db.destroy();
		return out;
	}

	@BeforeClass
	public static void online()
	{
		sql("update banks set backendstatus = 'L1' where bank = 'MEB'");
	}

	@AfterClass
	public static void offline()
	{
		sql("update banks set backendstatus = '00' where bank = 'MEB'");
	}

	@Test
	public void loginTakesTheAccountsFromTheHost()
	{
		// the offline copy says 002 is closed; the host, which the online login asks, says open
		sql("update off_accounts set accstatus = 'C' where prodrefid = '0001100004002'",
			"update customer_products set cprstatus = 1 where userid = 'SYNC1'");
		try
		{
			assertEquals("OK", Jobs.run("BSLAuthentication.checkLogin bank=MEB uid=sync1 password=secret3").code);
		}
		finally
		{
			sql("update off_accounts set accstatus = 'O' where prodrefid = '0001100004002'");
		}
		BAnythingPool products = sql("select prodrefid || ':' || cprstatus as p from customer_products"
			+ " where userid = 'SYNC1' and prodrefid in ('0001100004002', '0001100004003') order by prodrefid");
		assertEquals("0001100004002:1", products.getString("p", 1));
		assertEquals("0001100004003:2", products.getString("p", 2));
	}

	@Test
	public void accountSummaryListsTheCustomersAccounts()
	{
		Jobs.Result one = Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100001001");
		assertEquals(one.toString(), "03", one.value("noofaccounts"));
		assertTrue(one.toString(), one.printed.contains("currency[3] = USD"));
		assertEquals("02", Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100002001").value("noofaccounts"));
		assertEquals("-60001", Jobs.run(PM + "getAccountSummary bank=MEB prodrefid=0001100009001").code);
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
		assertEquals("-56010", Jobs.run(PM + "getAccountBalance bank=MEB prodrefid=0001100009001").code);
	}

	@Test
	public void statementRunsOverTwoPagesFromTheOpeningBalance()
	{
		String range = " fromdate=01.01.2024 todate=31.03.2024";
		Jobs.Result quarter = Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100001001" + range);
		assertEquals(quarter.toString(), "+21188.550", quarter.value("balance"));
		assertTrue(quarter.toString(), quarter.printed.contains("date[14] = 05.03.2024"));
		assertTrue(quarter.printed.contains("runningbalance[14] = 25000.0"));
		Jobs.Result february = Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100001002 fromdate=01.02.2024 todate=29.02.2024");
		assertEquals("+6978.100", february.value("balance"));
		assertEquals("3000.000", february.value("amountcr"));
		assertEquals("-60001", Jobs.run(PM + "getAccountStatement bank=MEB prodrefid=0001100009001" + range).code);
	}

	@Test
	public void creditCardStatementSumsTheCardsPostings()
	{
		String range = " fromdate=01.01.2024 todate=31.03.2024";
		Jobs.Result first = Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000100001" + range);
		assertEquals(first.toString(), "1987.750", first.value("balance"));
		assertEquals("18012.250", first.value("available"));
		assertEquals("640.000", Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000200002" + range).value("balance"));
		assertEquals("-60001", Jobs.run(PM + "getCreditCardStatement bank=MEB prodrefid=4000110000999999" + range).code);
	}

	@Test
	public void dealSummaryFiltersByDealType()
	{
		Jobs.Result deposits = Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100001001 dealtype=FD");
		assertTrue(deposits.toString(), deposits.printed.contains("dealrefid[2] = FD24000000102"));
		assertEquals("36725.000", deposits.printed.replaceAll("(?s).*saleamount\\[2\\] = (\\S+).*", "$1"));
		Jobs.Result exchange = Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100001001 dealtype=FX");
		assertEquals("FX24000000103", exchange.value("dealrefid"));
		assertEquals("-60001", Jobs.run(PM + "getDepositAccountDealSummary bank=MEB prodrefid=0001100009001 dealtype=FD").code);
	}

	@Test
	public void dealDetailsComputeTheInterestToMaturity()
	{
		String deal = PM + "getDepositAccountDealDetails bank=MEB prodrefid=0001100001001 dealtype3=FDP branch=0001 ";
		Jobs.Result aed = Jobs.run(deal + "dealrefid=FD24000000101 currency=AED fromdate=20240101 todate=20240401 amount=50000");
		assertEquals(aed.toString(), "529.795", aed.value("intmat"));
		assertEquals("50529.795", aed.value("amountmat"));
		Jobs.Result usd = Jobs.run(deal + "dealrefid=FD24000000102 currency=USD fromdate=20240115 todate=20240715 amount=10000");
		assertEquals("00182", usd.value("nrdays"));
		assertEquals("254.301", usd.value("intmat"));
	}

	@Test
	public void forexRatesListTheHostsTable()
	{
		Jobs.Result rates = Jobs.run("BSLServices.getForexRates bank=MEB prodrefid=0001100001001");
		assertEquals(rates.toString(), "05", rates.value("no"));
		assertEquals("3.6700", rates.value("bid"));
		assertTrue(rates.printed.contains("currency[3] = GBP"));
	}

	@Test
	public void depositRatesDependOnTheDepositType()
	{
		Jobs.Result fixed = Jobs.run("BSLServices.getFixedDepositRates bank=MEB prodrefid=0001100001001");
		assertEquals(fixed.toString(), "3.500", fixed.value("call1w"));
		assertEquals("4.375", fixed.value("callzz"));
		assertEquals("3.000", Jobs.run("BSLServices.getCpsaRates bank=MEB prodrefid=0001100001001").value("call1w"));
	}

	@Test
	public void chequeBookRequestIsConfirmed()
	{
		String request = "BSLApplicationProcessing.chequeBookRequest bank=MEB normalheritage=N registerstub=Y twentyfivty=25 wallet=N prodrefid=";
		assertTrue(Jobs.run(request + "0001100001001").value("confirmno").startsWith("CB"));
		assertTrue(Jobs.run(request + "0001100002001").value("confirmno").startsWith("CB"));
		assertEquals("-60001", Jobs.run(request + "0001100009001").code);
	}
}
