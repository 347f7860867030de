/*
 * Runs authentication, profile, status, service and temporary-login jobs through run, which
 * returns a Result with a code, printed output and named values. ok is applied to results expected
 * to succeed; failures are checked by comparing code. Jobs.value runs a query whose wanted column
 * is aliased v, to confirm directly what a job wrote. Tests that lock or change a user or its data
 * call the jobs again to restore the seeded state, so the order of tests does not matter.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static com.valvalia.banknet.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The self-service jobs through the console path, bank MEB offline, on the seed of
 * 20-selfservice.sql (G1PWD, G1SEC, G1STAT) and 11-core-seed.sql (CUST1). Tests that change
 * data put it back, so they pass in any order and again.
 */
public class SelfServiceJobsTest
{
	@Test
	public void logoutEndsTheSessionsOfAKnownUserOnly()
	{
		// The PostgreSQL "on conflict do nothing" clause keeps the insert from failing when the
		// session row is left from an earlier run.
		Jobs.value("insert into banknet.user_sessions (sessionid, userid) values ('S-G1', 'CUST1') on conflict do nothing");
		ok(run("BSLAuthentication.deleteUserSession uid=cust1"));
		// The uid was given in lower case, yet every session stored under CUST1 is gone.
		assertEquals("0", Jobs.value("select count(*) as v from banknet.user_sessions where userid = 'CUST1'"));
		// An unknown user gives -50011.
		assertEquals("-50011", run("BSLAuthentication.deleteUserSession uid=nobody").code);
		assertEquals("-30002", run("BSLAuthentication.deleteUserSession").code);
	}

	@Test
	public void changePasswordChecksTheOldAndTheNewOne()
	{
		ok(run("BSLAuthentication.changePassword uid=g1pwd password=pwd1old newpassword=newpass7"));
		ok(run("BSLAuthentication.checkLogin uid=g1pwd password=newpass7"));
		// The password is changed back, so the seed's pwd1old holds for the checks below and for
		// later runs.
		ok(run("BSLAuthentication.changePassword uid=g1pwd password=newpass7 newpassword=pwd1old"));
		// Setting the current password as the new one gives -55021; a wrong old password gives
		// -55000.
		assertEquals("-55021", run("BSLAuthentication.changePassword uid=g1pwd password=pwd1old newpassword=pwd1old").code);
		assertEquals("-55000", run("BSLAuthentication.changePassword uid=g1pwd password=wrong newpassword=abc123").code);
		assertEquals("-30002", run("BSLAuthentication.changePassword uid=g1pwd password=pwd1old").code);
		ok(run("BSLAuthentication.checkLogin uid=g1pwd password=pwd1old"));
	}

	@Test
	public void passwordStatusLocksAndUnlocksTheLogin()
	{
		ok(run("BSLUpdateStatus.updateStatusCPassword uid=g1pwd cpstatus=10"));
		// cpstatus 10 blocks the login with -55003, until status 1 is set again.
		assertEquals("-55003", run("BSLAuthentication.checkLogin uid=g1pwd password=pwd1old").code);
		ok(run("BSLUpdateStatus.updateStatusCPassword uid=g1pwd cpstatus=1"));
		ok(run("BSLAuthentication.checkLogin uid=g1pwd password=pwd1old"));
		// An unknown user gives -50013.
		assertEquals("-50013", run("BSLUpdateStatus.updateStatusCPassword uid=nobody cpstatus=1").code);
		assertEquals("-30002", run("BSLUpdateStatus.updateStatusCPassword uid=g1pwd").code);
	}

	@Test
	public void securityQuestionsAreTheUsersOwn()
	{
		Jobs.Result three = run("BSLAuthentication.getSecurityQuestions uid=g1sec questionno=3");
		ok(three);
		// questionno=3 returns exactly three questions: code[3] is printed and code[4] is not.
		assertTrue(three.toString(), three.printed.contains("code[3] = ") && !three.printed.contains("code[4]"));
		// G1SEC's acrefid is 2602; CUST1's, 2001, matches what readCustomerBase returns for it.
		assertEquals("2602", three.value("acrefid"));
		Jobs.Result two = run("BSLAuthentication.getSecurityQuestions uid=cust1 questionno=2");
		ok(two);
		assertEquals("2001", two.value("acrefid"));
		assertEquals("-50002", run("BSLAuthentication.getSecurityQuestions uid=nobody questionno=2").code);
		assertEquals("-30002", run("BSLAuthentication.getSecurityQuestions questionno=2").code);
	}

	@Test
	public void wrongAnswersAskAgainAndTheFifthLocks()
	{
		// The prefix answers question 1 correctly; each call appends the answer to question 4.
		String right = "BSLAuthentication.checkSecurityQuestionsAnswers uid=g1sec questioncode=1 answertext=mother ";
		Jobs.Result ok = run(right + "questioncode=4 answertext=Blue");
		ok(ok);
		assertEquals("Success", ok.value("desc"));
		Jobs.Result wrong = run(right + "questioncode=4 answertext=Red");
		assertEquals("-55030", wrong.code);
		// A wrong answer offers a new set of questions: code[2] is printed, and no single-digit
		// index is followed by the value 4, so question 4 is not asked again.
		assertTrue(wrong.toString(), wrong.printed.contains("code[2] = ") && !wrong.printed.matches("(?s).*code\\[\\d\\] = 4\n.*"));
		// The loop runs i = 2, 3, 4: three more wrong answers, each still answered with -55030.
		for (int i = 2; i <= 4; i++)
			assertEquals("-55030", run(right + "questioncode=4 answertext=Red").code);
		// The fifth wrong answer gives -55031 and sets ulstatus to 2.
		assertEquals("-55031", run(right + "questioncode=4 answertext=Red").code);
		assertEquals("2", Jobs.value("select ulstatus as v from banknet.user_login where userid = 'G1SEC'"));
		// The answer is accepted in lower case although it was set as Blue, and a right answer
		// resets ulstatus to 1.
		ok(run(right + "questioncode=4 answertext=blue"));
		assertEquals("1", Jobs.value("select ulstatus as v from banknet.user_login where userid = 'G1SEC'"));
		assertEquals("-30002", run("BSLAuthentication.checkSecurityQuestionsAnswers uid=g1sec questioncode=1").code);
	}

	@Test
	public void forgottenPasswordAndNewAnswers()
	{
		// The password given is x, not the current one, and the change still succeeds; the second
		// call sets secq1pw back.
		ok(run("BSLAuthentication.changeForgotPassword uid=g1sec password=x newpassword=abc123"));
		ok(run("BSLAuthentication.checkLogin uid=g1sec password=abc123"));
		ok(run("BSLAuthentication.changeForgotPassword uid=g1sec password=x newpassword=secq1pw"));
		assertEquals("-30002", run("BSLAuthentication.changeForgotPassword uid=g1sec password=x").code);
		ok(run("BSLProfileManagement.setSecurityQuestionsAnswers uid=g1sec questioncode=5 answertext=MAX"));
		// The answer is stored as MAX and accepted as max, then set to REX.
		ok(run("BSLAuthentication.checkSecurityQuestionsAnswers uid=g1sec questioncode=5 answertext=max"));
		ok(run("BSLProfileManagement.setSecurityQuestionsAnswers uid=g1sec questioncode=5 answertext=REX"));
		// Question code 99 is unknown and gives -50013.
		assertEquals("-50013", run("BSLProfileManagement.setSecurityQuestionsAnswers uid=g1sec questioncode=99 answertext=X").code);
		assertEquals("-30002", run("BSLProfileManagement.setSecurityQuestionsAnswers uid=g1sec questioncode=5").code);
	}

	@Test
	public void customerIdentity()
	{
		Jobs.Result base = run("BSLAuthentication.readCustomerBase bank=NBD uid=g1stat customerid=1606");
		ok(base);
		// G1STAT is level 2 at NBD (customer 1606) but level 1 at MEB, as whoIsLoggedIn below
		// shows.
		assertEquals("2", base.value("userlevel"));
		assertEquals("2001", run("BSLAuthentication.readCustomerBase bank=MEB uid=cust1 customerid=1001").value("acrefid"));
		// Customer 1002 does not go with CUST1, so the read gives -50012.
		assertEquals("-50012", run("BSLAuthentication.readCustomerBase bank=MEB uid=cust1 customerid=1002").code);
		assertEquals("-30002", run("BSLAuthentication.readCustomerBase bank=MEB uid=cust1").code);
		// doTest lists a second bank, NBD, for G1STAT.
		assertEquals("NBD", run("BSLAuthentication.doTest uid=g1stat").value("bank[2]"));
		Jobs.Result type = run("BSLProfileManagement.getCustomerType bank=MEB uid=g1stat servicecode=PAY prodrefid=0001160005001");
		ok(type);
		// The service and product map G1STAT to customer 1605 at MEB.
		assertEquals("1605", type.value("customerid"));
		assertEquals("1001", run("BSLProfileManagement.getCustomerType bank=MEB uid=cust1 servicecode=TRF prodrefid=0001100001001").value("customerid"));
		assertEquals("-50012", run("BSLProfileManagement.getCustomerType bank=MEB uid=g1stat servicecode=XXX prodrefid=0001160005001").code);
		assertEquals("-30002", run("BSLProfileManagement.getCustomerType bank=MEB uid=g1stat servicecode=PAY").code);
		// With type=N the detail is an e-mail address; without bank and type, CUST1's first detail
		// is UAE.
		assertEquals("g1stat@example.com", run("BSLProfileManagement.getCustomerDetails uid=g1stat customerid=1605 bank=MEB type=N").value("datavalue"));
		assertEquals("UAE", run("BSLProfileManagement.getCustomerDetails uid=cust1 customerid=1001").value("datavalue"));
		// the details of the user at another customer are not this customer's
		assertEquals("-50002", run("BSLProfileManagement.getCustomerDetails uid=cust1 customerid=1605").code);
		assertEquals("-50002", run("BSLProfileManagement.getCustomerDetails uid=nobody customerid=1").code);
		assertEquals("-30002", run("BSLProfileManagement.getCustomerDetails uid=cust1").code);
		assertEquals("1606", run("BSLApplicationProcessing.whoIsLoggedIn bank=NBD uid=g1stat").value("customerid"));
		assertEquals("1", run("BSLApplicationProcessing.whoIsLoggedIn bank=MEB uid=g1stat").value("userlevel"));
		assertEquals("-50002", run("BSLApplicationProcessing.whoIsLoggedIn bank=MEB uid=nobody").code);
		assertEquals("-30002", run("BSLApplicationProcessing.whoIsLoggedIn uid=nobody").code);
		assertEquals("1001", run("BSLPortfolioManagement.readCustomerIds bank=MEB uid=cust1").value("customerid"));
	}

	@Test
	public void bankListAndMenusFollowTheUsersLoginsAndServices()
	{
		assertEquals("NBD", run("BSLProfileManagement.getBankList uid=g1stat").value("bank[2]"));
		Jobs.Result one = run("BSLProfileManagement.getBankList uid=cust1");
		assertEquals("MEB", one.value("bank"));
		// CUST1 has logins at one bank only, so no second entry is printed.
		assertFalse(one.printed.contains("bank[2]"));
		assertEquals("-50002", run("BSLProfileManagement.getBankList uid=nobody").code);
		assertEquals("Accounts", run("BSLProfileManagement.getMainMenu bank=MEB uid=cust1").value("menuname"));
		assertEquals("-50002", run("BSLProfileManagement.getMainMenu bank=MEB uid=nobody").code);
		assertEquals("-30002", run("BSLProfileManagement.getMainMenu uid=cust1").code);
		assertEquals("TRF", run("BSLProfileManagement.getSubMenu bank=MEB uid=cust1 servicecode=PAY").value("servicecode"));
		assertEquals("ACS", run("BSLProfileManagement.getSubMenu bank=MEB uid=cust1 servicecode=ACC").value("servicecode"));
		// Template filled by String.format: %s takes the service code and %d the status.
		String services = "BSLUpdateStatus.updateStatusCServ bank=MEB uid=g1stat customerid=1605 servicecode=%s csstatus=%d";
		ok(run(String.format(services, "ACS", 2)));
		ok(run(String.format(services, "STM", 2)));
		// With ACS and STM off for G1STAT, its main menu starts with Payments, not Accounts, and
		// the ACC submenu is empty (-50002).
		assertEquals("Payments", run("BSLProfileManagement.getMainMenu bank=MEB uid=g1stat").value("menuname"));
		assertEquals("-50002", run("BSLProfileManagement.getSubMenu bank=MEB uid=g1stat servicecode=ACC").code);
		// "%" passes through as a format argument, so the job gets a literal percent as the
		// service code, and every service returns to status 1.
		ok(run(String.format(services, "%", 1)));
		assertEquals("-30002", run("BSLProfileManagement.getSubMenu bank=MEB uid=cust1").code);
	}

	@Test
	public void welcomePageOptionsKeepTheUsersChoice()
	{
		String read = "BSLProfileManagement.getWelcomePageOptions bank=MEB uid=g1stat";
		// The second option is SHOWMESSAGES; it is set to Y and then to N, and each value is read
		// back.
		assertEquals("SHOWMESSAGES", run(read).value("paramid[2]"));
		ok(run("BSLProfileManagement.setWelcomePageOption bank=MEB uid=g1stat paramid=SHOWMESSAGES value1=Y"));
		assertEquals("Y", run(read).value("value1[2]"));
		ok(run("BSLProfileManagement.setWelcomePageOption bank=MEB uid=g1stat paramid=SHOWMESSAGES value1=N"));
		assertEquals("N", run(read).value("value1[2]"));
		// An unknown paramid gives both result NOTOK and code -50013.
		Jobs.Result unknown = run("BSLProfileManagement.setWelcomePageOption bank=MEB uid=g1stat paramid=NOPE value1=N");
		assertEquals("NOTOK", unknown.value("result"));
		assertEquals("-50013", unknown.code);
		// Without value1 the call is refused with -30002.
		assertEquals("-30002", run("BSLProfileManagement.setWelcomePageOption bank=MEB uid=g1stat paramid=SHOWRATES").code);
		assertEquals("-50002", run("BSLProfileManagement.getWelcomePageOptions bank=MEB uid=nobody").code);
	}

	@Test
	public void singleStatusUpdates()
	{
		// The trailing space lets each call append its own parameters directly.
		String who = "bank=MEB uid=g1stat customerid=1605 ";
		ok(run("BSLUpdateStatus.updateStatusUserLogin uid=g1stat ulstatus=2"));
		// ulstatus 2 blocks the login with -55002, where cpstatus 10 gave -55003.
		assertEquals("-55002", run("BSLAuthentication.checkLogin uid=g1stat password=stat1pw").code);
		ok(run("BSLUpdateStatus.updateStatusUserLogin uid=g1stat ulstatus=1"));
		assertEquals("-50013", run("BSLUpdateStatus.updateStatusUserLogin uid=nobody ulstatus=1").code);
		ok(run("BSLUpdateStatus.updateStatusCBase " + who + "cbstatus=2"));
		assertEquals("2", Jobs.value("select cbstatus as v from banknet.customer_base where customerid = 1605"));
		ok(run("BSLUpdateStatus.updateStatusCBase " + who + "cbstatus=1"));
		assertEquals("-50013", run("BSLUpdateStatus.updateStatusCBase bank=MEB uid=g1stat customerid=9999 cbstatus=1").code);
		ok(run("BSLUpdateStatus.updateStatusCProd " + who + "prodrefid=0001160005001 cprstatus=1"));
		assertEquals("-50013", run("BSLUpdateStatus.updateStatusCProd " + who + "prodrefid=0001160005009 cprstatus=1").code);
		ok(run("BSLUpdateStatus.updateStatusCServ " + who + "servicecode=PAY csstatus=2"));
		assertEquals("2", Jobs.value("select csstatus as v from banknet.customer_services where userid = 'G1STAT' and servicecode = 'PAY'"));
		// Without servicecode, every service of the customer is updated, and the job reports the
		// count, 6.
		assertEquals("6 services updated", run("BSLUpdateStatus.updateStatusCServ " + who + "csstatus=1").value("desc"));
		ok(run("BSLUpdateStatus.updateStatusCProdSerRule " + who + "prodrefid=0001160005001 servicecode=TRF cpsrstatus=2 dblimit=500"));
		// The three columns are joined with ':' into one value: status 2 and debit limit 500,
		// while the credit limit keeps 20000.000.
		assertEquals("2:500.000:20000.000", Jobs.value("select cpsrstatus || ':' || dblimit || ':' || crlimit as v"
			+ " from banknet.prod_serv_rules where userid = 'G1STAT' and servicecode = 'TRF'"));
		// Sets status 1 and debit limit 20000 with no prodrefid or servicecode given, to undo the
		// update above.
		ok(run("BSLUpdateStatus.updateStatusCProdSerRule " + who + "cpsrstatus=1 dblimit=20000"));
		// An unknown service code gives -50013.
		assertEquals("-50013", run("BSLUpdateStatus.updateStatusCServ " + who + "servicecode=ZZZ csstatus=2").code);
		assertEquals("-30002", run("BSLUpdateStatus.updateStatusCProdSerRule " + who).code);
	}

	@Test
	public void bankChargesAndRatesKeptInTheDatabase()
	{
		assertEquals("25.00", run("BSLServices.getBankCharges bank=MEB").value("charge"));
		assertEquals("SWT", run("BSLServices.getBankCharges bank=NBD").value("serviceid"));
		// An unknown bank gives -50002, while for forex rates the code is "Cursor is empty".
		assertEquals("-50002", run("BSLServices.getBankCharges bank=XXX").code);
		assertEquals("-30002", run("BSLServices.getBankCharges").code);
		Jobs.Result rates = run("BSLServices.getForexRates bank=MEB prodrefid=0001100001001");
		ok(rates);
		assertEquals("3.9800", rates.value("bid"));
		assertEquals("Cursor is empty", run("BSLServices.getForexRates bank=XXX prodrefid=0001100001001").code);
		assertEquals("-30002", run("BSLServices.getForexRates bank=MEB").code);
	}

	@Test
	public void customerNotificationsAreAddedUpdatedAndRead()
	{
		// Clears the customer's rows first, so the add below is not refused by a row left from an
		// earlier run.
		Jobs.value("delete from banknet.cust_notifications where customerid = 1605");
		String product = "BSLServices.%s bank=MEB uid=g1stat customerid=1605 prodrefid=%s ";
		ok(run(String.format(product, "addCustNotification", "0001160005001") + "detailcode=PEMAIL datavalue=a@b.example"));
		// A second PEMAIL for the same product gives -50010, as does a product the customer does
		// not hold.
		assertEquals("-50010", run(String.format(product, "addCustNotification", "0001160005001") + "detailcode=PEMAIL datavalue=x").code);
		assertEquals("-50010", run(String.format(product, "addCustNotification", "0001160005009") + "detailcode=PEMAIL datavalue=x").code);
		ok(run(String.format(product, "updateCustNotification", "0001160005001") + "detailcode=PEMAIL datavalue=c@d.example"));
		// The update replaced the stored address with the new one.
		assertEquals("c@d.example", Jobs.value("select datavalue as v from banknet.cust_notifications where customerid = 1605"));
		// Updating a detailcode not stored yet gives -50010.
		assertEquals("-50010", run(String.format(product, "updateCustNotification", "0001160005001") + "detailcode=PMOBILENO datavalue=1").code);
		assertEquals("-30002", run("BSLServices.addCustNotification bank=MEB uid=g1stat customerid=1605 detailcode=PEMAIL datavalue=x").code);
		String read = "BSLServices.readCustNotification bank=MEB uid=g1stat customerid=1605 flag=";
		// flag=1 returns the customer's seeded address, not the one just written to
		// cust_notifications.
		assertEquals("g1stat@example.com", run(read + "1").value("PEMAIL"));
		// G1PWD with customer 1601 gives -50006.
		assertEquals("-50006", run("BSLServices.readCustNotification bank=MEB uid=g1pwd customerid=1601 flag=1").code);
		ok(run(String.format(product, "addCustNotification", "0001160005001") + "detailcode=PMOBILENO datavalue=971500001605"));
		// flag=2 returns both the mobile number just added and the e-mail address.
		Jobs.Result scheduled = run(read + "2");
		assertEquals("971500001605", scheduled.value("PMOBILENO"));
		assertEquals("g1stat@example.com", scheduled.value("PEMAIL"));
		assertEquals("-30002", run("BSLServices.readCustNotification bank=MEB uid=g1stat customerid=1605").code);
	}

	@Test
	public void temporaryUserIsRegisteredOnce()
	{
		// The last nine digits of System.nanoTime give each run a different temporary user id.
		String uid = "TMP" + System.nanoTime() % 1000000000L;
		ok(run("BSLTempUserLogin.register uid=" + uid + " pass=x1"));
		// After register, a call to any other method name gives -99, and so does registering an
		// existing user such as CUST1.
		assertEquals("-99", run("BSLTempUserLogin.anyName uid=" + uid + " pass=x1").code);
		assertEquals("-99", run("BSLTempUserLogin.register uid=cust1 pass=x1").code);
	}
}
