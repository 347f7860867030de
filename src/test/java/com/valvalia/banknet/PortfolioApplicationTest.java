/*
 * Drives the application, registration and privilege-key jobs of BSLApplicationProcessing through
 * console lines on the portfolio seed, together with a few portfolio, authentication and SMS jobs.
 * Each test chains calls whose later steps need earlier results: a registration's customerid feeds
 * whoIsLoggedIn, and an issued pkrefid feeds the key reads and checks. The login tests rely on
 * order: a new user logs in only after its password is set, and registering the same uid again is
 * refused. Each test also checks the error code returned when a required field is missing or
 * unknown.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Online application and registration with bank MEB offline: user-id and account checks, the
 * registration of a new customer whose login then works, privilege keys (seed of
 * 40-portfolio.sql: host accounts 0001130002001/002 of no user yet, PORT1 and SUBU1).
 */
public class PortfolioApplicationTest
{
	private static final String APP = "BSLApplicationProcessing.";

	@Test
	public void userIdChecksSuggestFreeIds()
	{
		// For an id already in use, the job answers NOTOK and suggests free ids such as CUST11,
		// the upper-cased id with 1 appended.
		Jobs.Result taken = ok(APP + "checkUserId flag=1 bank=MEB uid=cust1");
		assertEquals("NOTOK", taken.value("result"));
		assertEquals("CUST11", taken.value("ID1"));
		assertEquals("OK", ok(APP + "checkUserId flag=1 bank=MEB uid=newbie").value("result"));
		// Under flag=3, with owneruid PORT1, the free id newbie is refused with -305001, and an
		// unknown flag such as 9 gives -305000.
		assertEquals("-305001", Jobs.run(APP + "checkUserId flag=3 bank=MEB uid=newbie owneruid=PORT1").code);
		ok(APP + "checkUserIdExists uid=subu1 customerid=1301");
		// subu1 belongs to customer 1301, so the same check with customerid 1001 is refused.
		assertEquals("-305001", Jobs.run(APP + "checkUserIdExists uid=subu1 customerid=1001").code);
		assertEquals("-305000", Jobs.run(APP + "checkUserId flag=9 bank=MEB uid=newbie").code);
	}

	@Test
	public void accountsAreCheckedBeforeTheyAreSubscribed()
	{
		Jobs.Result free = ok(APP + "checkAccountForSubsc bank=MEB prodrefid=0001130003001");
		assertEquals("HAMAD PROSPECT", free.value("FULLNAME"));
		assertEquals("SB", free.value("ACCTYPE"));
		// An account already subscribed is refused with -61000, and the result carries a finer
		// code, -305005, in errorcode. An unknown account gets the same -61000.
		Jobs.Result taken = Jobs.run(APP + "checkAccountForSubsc bank=MEB prodrefid=0001100001001");
		assertEquals("-61000", taken.code);
		assertEquals("-305005", taken.value("errorcode"));
		assertEquals("-61000", Jobs.run(APP + "checkAccountExists bank=MEB prodrefid=0009999999001").code);
		assertEquals("-30002", Jobs.run(APP + "checkAccountExists bank=MEB").code);
	}

	@Test
	public void registeredApplicantLogsIn()
	{
		// customerid=0 asks for a new customer; the job returns the customerid it created, which
		// whoIsLoggedIn must then return for the uid.
		Jobs.Result registered = ok(APP + "doApplicationProcessing flag=1 bank=MEB uid=yousuf1 customerid=0 ulstatus=1"
			+ " prodrefid=0001130002001 prodcode=BPCA servicecode=TRF servicecode=ACS PFNAME=Yousuf PLNAME=Applicant");
		assertEquals("OK", registered.value("RESULT"));
		String customerid = registered.value("customerid");
		Jobs.Result who = ok(APP + "whoIsLoggedIn bank=MEB uid=yousuf1");
		assertEquals(customerid, who.value("customerid"));
		// the other suffix of the basic number came with the application
		assertTrue(ok("BSLPortfolioManagement.getProductList bank=MEB uid=YOUSUF1 status=4").printed
			.contains("prodrefid[2] = 0001130002002"));
		// Until changeForgotPassword sets welcome7, the login fails with -55000. Only after that
		// call does the same login succeed, so the order of these three lines matters.
		assertEquals("-55000", Jobs.run("BSLAuthentication.checkLogin uid=yousuf1 password=welcome7").code);
		ok("BSLAuthentication.changeForgotPassword uid=yousuf1 password=none newpassword=welcome7");
		ok("BSLAuthentication.checkLogin uid=yousuf1 password=welcome7");
		// Applying again for the uid registered above is refused with -50010, and a line without
		// flag gives -30002.
		assertEquals("-50010", Jobs.run(APP + "doApplicationProcessing flag=1 bank=MEB uid=yousuf1 customerid=0"
			+ " ulstatus=1 servicecode=TRF PFNAME=Yousuf").code);
		assertEquals("-30002", Jobs.run(APP + "doApplicationProcessing bank=MEB uid=yousuf2 customerid=0").code);
	}

	@Test
	public void privilegeKeyIsIssuedReadAndChecked()
	{
		// Repeated prodrefid keys are stored as one comma-separated list in prodrefids, as the
		// query below reads back.
		Jobs.Result issued = ok(APP + "insertCustPrevKey uid=PORT1 customerid=1301 pk=4711 pkdesc=test pkstatus=1 flag=1"
			+ " owneruid=PORT1 receuid=PORT1 rececomemail=x prodrefid=0001130001001 prodrefid=0001130001002 servicecode=TOA");
		String pkrefid = issued.value("pkrefid");
		assertEquals("0001130001001,0001130001002/TOA", Jobs.value("select prodrefids || '/' || servicecodes as v from banknet.customer_priv_keys where pkrefid = " + Long.parseLong(pkrefid)));
		assertEquals("1301", ok(APP + "readCustPrevKey pkrefid=" + pkrefid).value("customerid"));
		// The right pk returns the key's uid in upper case; a different pk, such as 4712, gives
		// -305001.
		assertEquals("PORT1", ok(APP + "checkApplicationPrevKey pk=4711 pkrefid=" + pkrefid + " uid=port1").value("uid"));
		assertEquals("-305001", Jobs.run(APP + "checkApplicationPrevKey pk=4712 pkrefid=" + pkrefid + " uid=port1").code);
		// pkrefid 1 matches no key and gives -50012; leaving pk out of insertCustPrevKey gives
		// -30002.
		assertEquals("-50012", Jobs.run(APP + "readCustPrevKey pkrefid=1").code);
		assertEquals("-30002", Jobs.run(APP + "insertCustPrevKey uid=PORT1 customerid=1301 pkdesc=test pkstatus=1 flag=1").code);
	}

	@Test
	public void customerIdOfALogin()
	{
		assertEquals("1301", ok("BSLPreRegisteringEDT.readCustomerId bank=MEB uid=SUBU1").value("customerid"));
		assertEquals("1001", ok(APP + "whoIsLoggedIn bank=MEB uid=CUST1").value("customerid"));
		assertEquals("-50002", Jobs.run(APP + "whoIsLoggedIn bank=MEB uid=NOBODY").code);
	}

	@Test
	public void cardHolderRegistersAndLogsIn()
	{
		// This registration sets its password directly, so the login below needs no
		// forgot-password step.
		Jobs.Result registered = ok(APP + "registerNICreditCard bank=MEB uid=cardhold1 password=card1234"
			+ " prodrefid=4222222222222222 prodcode=BPCCD EXPIRYDATE=1228 CVC2=123 PFNAME=Mariam");
		assertEquals("Customer registered with NI credit card", registered.value("DESC"));
		ok("BSLAuthentication.checkLogin uid=cardhold1 password=card1234");
		// The customerid for the service list comes from whoIsLoggedIn, because the registration
		// result is not read for it.
		assertTrue(ok("BSLPortfolioManagement.getServiceList bank=MEB uid=CARDHOLD1 customerid="
			+ ok(APP + "whoIsLoggedIn bank=MEB uid=cardhold1").value("customerid")).printed.contains("servicecode[2] = PAY"));
		// Leaving out prodcode, EXPIRYDATE and CVC2 makes the registration fail with -30015.
		assertEquals("-30015", Jobs.run(APP + "registerNICreditCard bank=MEB uid=cardhold2 password=card1234"
			+ " prodrefid=4222222222222223 PFNAME=Mariam").code);
	}

	@Test
	public void requestsAreRegisteredWhileTheBankIsOffline()
	{
		Jobs.Result cheques = ok(APP + "chequeBookRequest bank=MEB prodrefid=0001130001001 normalheritage=1 registerstub=0"
			+ " twentyfivty=0 wallet=0 uid=PORT1 customerid=1301 serviceid=CBR detailcode=LEAVES datavalue=25");
		// The cheque-book request returns its tranid again as the confirmation number.
		assertEquals(cheques.value("tranid"), cheques.value("confirmno"));
		assertTrue(ok(APP + "creditCardApplication bank=MEB uid=PORT1 customerid=1301 serviceid=CCA detailcode=LIMIT"
			+ " datavalue=5000").value("tranid").length() > 0);
		assertEquals("TRANSACTION REGISTERED", ok("BSLPortfolioManagement.addingBasicProduct bank=MEB uid=PORT1"
			+ " customerid=1301 serviceid=ABN prodrefid=0001130003001 prodrefid=0001130003002 prodrefid=0001130003003").value("desc"));
		assertEquals("-30002", Jobs.run(APP + "chequeBookRequest bank=MEB normalheritage=1 registerstub=0 twentyfivty=0"
			+ " wallet=0 uid=PORT1 customerid=1301 serviceid=CBR detailcode=LEAVES datavalue=25").code);
	}

	@Test
	public void suffixAccountNeedsTheHost()
	{
		String open = "BSLProductManagement.openingSuffixAccount bank=MEB uid=PORT1 prodrefid=0001130001001 ACCTYPE=BPCA";
		// For an existing currency the job answers with the text itself as its code. A new
		// currency, EUR, needs the host and gives -30016, while the result still carries the
		// customerid.
		assertEquals("USD Account Already Exists", Jobs.run(open + " currency=USD").code);
		Jobs.Result eur = Jobs.run(open + " currency=EUR");
		assertEquals("-30016", eur.code);
		assertEquals("1301", eur.value("customerid"));
		assertEquals("-50012", Jobs.run(open.replace("0001130001001", "0009999999001") + " currency=EUR").code);
	}

	@Test
	public void smsBankingSubscription()
	{
		String gsm = "BSLApplyingBankGSM.";
		// Repeated type keys register several types for the one customer.
		ok(gsm + "addCustomer bank=MEB name=PORT1 customerid=1301 account=0001130001001 ccy=AED"
			+ " gsm=971500001301 frequency=V01 time=0800 type=01 type=02");
		// inquirelist is keyed by the account number, passed here under the name customerid.
		Jobs.Result list = ok(gsm + "inquirelist bank=MEB customerid=0001130001001");
		assertEquals("971500001301", list.value("mobile"));
		ok(gsm + "addCustomer bank=MEB name=CUST1 customerid=1001 account=0001100001002 ccy=AED gsm=971500000001"
			+ " frequency=V01 time=0900 type=01");
		assertEquals("0001100001002", ok(gsm + "inquirelist bank=MEB customerid=0001100001002").value("accountno"));
		// without gsm the request breaks in the bsl (getString of a missing field)
		assertEquals("-40002", Jobs.run(gsm + "addCustomer bank=MEB name=PORT1 customerid=1301 account=0001130001001"
			+ " ccy=AED frequency=V01 time=0800 type=01").code);
	}

	@Test
	public void corporateRegistersWithAKeyAndItsAdministratorJoins()
	{
		// Under flag=4, a corporate applicant is answered with "success" instead of "OK", and the
		// result carries a pkrefid whose key goes to AUDITOR.
		Jobs.Result corporate = ok(APP + "doApplicationProcessing flag=4 bank=MEB uid=corpapp1 customerid=0 ulstatus=1"
			+ " pk=9999 rececomemail=audit@x.example servicecode=TRF PFNAME=Corp");
		assertEquals("success", corporate.value("RESULT"));
		String customerid = corporate.value("customerid");
		assertEquals("AUDITOR", ok(APP + "readCustPrevKey pkrefid=" + corporate.value("pkrefid")).value("receuid"));
		// flag=5 joins an administrator to the corporate customer just created, and whoIsLoggedIn
		// then reports userlevel 2.
		ok(APP + "doApplicationProcessing flag=5 bank=MEB uid=corpadm1 customerid=" + customerid
			+ " ulstatus=1 servicecode=TRF PFNAME=Admin");
		Jobs.Result admin = ok(APP + "whoIsLoggedIn bank=MEB uid=corpadm1");
		assertEquals(customerid, admin.value("customerid"));
		assertEquals("2", admin.value("userlevel"));
		// an administrator of a customer that was given no key
		assertEquals("-50010", Jobs.run(APP + "doApplicationProcessing flag=5 bank=MEB uid=corpadm2 customerid=1002"
			+ " ulstatus=1 servicecode=TRF PFNAME=Admin").code);
	}
}
