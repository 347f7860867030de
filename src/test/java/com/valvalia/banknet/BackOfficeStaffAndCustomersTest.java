/*
 * Covers further back-office jobs through the same console path, asserting the codes and printed
 * values against seeded customers of banks MEB and NBD. Registration tests build a uid with
 * newUid, so repeated runs against one database do not collide on keys. Tests that change seeded
 * rows put them back in finally blocks, so a failed assertion still leaves the seed as later tests
 * expect. The last test registers a user and then hands it to the admin tool's approval job.
 */
package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The BSLBackOffice jobs that BackOfficeJobsTest and AdminJobsTest leave out: staff list and
 * password, customer inquiry reads, back-office registration, status of the customer base and
 * removal of a customer's service, on the seed of 50-backoffice2.sql and
 * 60-backoffice-other.sql (customers 1101 BOCUST1/BOSUB1 and 1801 G4BCUST/G4BSUB); and the
 * admin tool's approval of two new users of customer 1804 at the online bank NBD.
 */
public class BackOfficeStaffAndCustomersTest
{
	/**
	 * Sends one back-office line without checking the answer.
	 */
	private static Jobs.Result run(String line)
	{
		return Jobs.run("BSLBackOffice." + line);
	}

	/**
	 * Runs the line and asserts OK; on failure the message holds the line and its printed pool.
	 */
	private static Jobs.Result ok(String line)
	{
		return Jobs.ok(run(line));
	}

	/** A user id of this run, so that the registrations below work on a database used before. */
	private static String newUid(String prefix)
	{
		// nanoTime modulo 1000000000 keeps nine digits at most, so newUid("AUDR") gives something
		// like AUDR123456789.
		return prefix + System.nanoTime() % 1000000000L;
	}

	@Test
	public void staffAreListedAndAPasswordChangeLetsTheNewOneIn()
	{
		// The staff list of MEB prints BOUSER1; bank NBD has no staff rows and answers -50002.
		assertTrue(ok("readBOUsers bank=MEB").printed.contains("= BOUSER1"));
		assertEquals("-50002", run("readBOUsers bank=NBD").code);
		try
		{
			// After the change the old password is refused with -55000 and the new one is
			// accepted; finally restores bopass1 even if an assertion fails.
			ok("updatePassword uid=bouser1 password=changed1");
			assertEquals("-55000", run("getUserPriv uid=bouser1 password=bopass1 oper=0").code);
			assertEquals("MEB", ok("getUserPriv uid=bouser1 password=changed1 oper=0").value("bank2"));
		}
		finally
		{
			ok("updatePassword uid=bouser1 password=bopass1");
		}
		// An unknown uid answers -50013, and a line without password answers -30002.
		assertEquals("-50013", run("updatePassword uid=nosuch9 password=x").code);
		assertEquals("-30002", run("updatePassword uid=bouser1").code);
	}

	@Test
	public void customerInquiryReadsUsersProductsDetailsAndAnswers()
	{
		assertEquals("BOSUB1", ok("readUserApp bank=MEB customerid=1101 status=").value("uid[2]"));
		// readUserApp also finds the customer by uid when customerid is empty.
		assertEquals("1801", ok("readUserApp bank=MEB customerid= uid=g4bsub status=1").value("customerid"));
		assertEquals("Khalid Back Office", ok("findCustByName bank=MEB name=mariam").value("name"));
		assertEquals("1801", ok("getCustomerInfo bank=MEB uid=g4bcust status=").value("customerid"));
		assertEquals("G4BSUB", ok("showCustMembers bank=MEB uid=g4bcust").value("uid[2]"));
		assertEquals("BOSUB1", ok("getUserList bank=MEB customerid=1101 uid=").value("uid[2]"));
		assertEquals("G4BSUB", ok("readSecUsers1 bank=MEB uid=g4bcust").value("uid"));
		assertEquals("CA", ok("readProducts bank=MEB customerid=1101 uid=bocust1 status=1").value("acctype"));
		assertEquals("Sub User", ok("persDetails bank=MEB uid= Pfname=mariam status=1").value("datavalue[2]"));
		// This read takes no bank argument.
		assertEquals("DUBAI", ok("getSecQuestAns uid=cust1").value("answertext[3]"));
		assertEquals("TRF", ok("bankUniqServ bank=MEB").value("servicecode[6]"));
		// Customer 1101 is not found under bank NBD.
		assertEquals("-50002", run("readUserApp bank=NBD customerid=1101 status=").code);
		assertEquals("-30002", run("readProducts bank=MEB customerid=1101 uid=bocust1").code);
	}

	@Test
	public void customerRegisteredByTheBackOfficeIsReadBack()
	{
		String uid = newUid("AUDR");
		// Repeated detailcode/datavalue pairs carry several details; the next line adds PLNAME,
		// which persDetails prints as the second value.
		String register = "registerBOCustomer bank=MEB uid=" + uid + " customerid=0 usertype=2 userlevel=1 cbstatus=0"
			+ " ulstatus=0 cdstatus=0 flag=1 acl=0 detailcode=PFNAME datavalue=Audit";
		// The customerid the job answers, while the request sent 0, is the one readUserApp finds
		// for the new uid.
		String customerid = ok(register + " detailcode=PLNAME datavalue=Register").value("customerid");
		assertEquals(customerid, ok("readUserApp bank=MEB customerid= uid=" + uid + " status=0").value("customerid"));
		assertEquals("Register", ok("persDetails bank=MEB uid=" + uid + " Pfname= status=0").value("datavalue[2]"));
		// The shorter line registers the same uid again and is refused with -50010.
		assertEquals("-50010", run(register).code);
		// Removing the value leaves detailcode without its datavalue, which answers -30002.
		assertEquals("-30002", run(register.replace(" datavalue=Audit", "")).code);
	}

	@Test
	public void subUserAddedByApplicationProcessingGetsProductAndServiceUntilRemoved()
	{
		String uid = newUid("ZAUDS");
		// Shared arguments; each call prepends its own flag.
		String apply = " bank=MEB customerid=1101 usertype=2 prodrefid=0001100011001 prodcode=BPCA servicecode=TRF"
			+ " PFNAME=Sara uid=" + uid;
		assertEquals("OK", ok("doApplicationProcessing flag=3" + apply).value("RESULT"));
		assertTrue(ok("readSecUsers1 bank=MEB uid=bocust1").printed.contains("= " + uid));
		// The new user's product starts at cprstatus 0.
		assertEquals("0", ok("readProducts bank=MEB customerid=1101 status= uid=" + uid).value("cprstatus"));
		String services = "readCustServices bank=MEB customerid=1101 status= uid=" + uid;
		assertEquals("TRF", ok(services).value("servicecode"));
		// Once the service is deleted, the read answers -50002 and a second delete answers -50011.
		ok("deleteCustServ bank=MEB customerid=1101 servicecode=TRF uid=" + uid);
		assertEquals("-50002", run(services).code);
		assertEquals("-50011", run("deleteCustServ bank=MEB customerid=1101 servicecode=TRF uid=" + uid).code);
		// flag=9 answers -305000, and a line without flag answers -30002.
		assertEquals("-305000", run("doApplicationProcessing flag=9" + apply).code);
		assertEquals("-30002", run("doApplicationProcessing" + apply).code);
		assertEquals("-30002", run("deleteCustServ bank=MEB customerid=1101 uid=" + uid).code);
	}

	@Test
	public void customerBaseStatusSetByEitherMethodIsReadBack()
	{
		String read = "readCustomer bank=MEB uid=bocust1 customerid= status=";
		try
		{
			// Both updateCustBase and updateCustDetail set cbstatus; finally sets it back to 1
			// whatever fails.
			ok("updateCustBase bank=MEB customerid=1101 uid=bocust1 cbstatus=2");
			assertEquals("2", ok(read + "2").value("cbstatus"));
			ok("updateCustDetail bank=MEB customerid=1101 uid=bocust1 cbstatus=1");
			assertEquals("-50002", run(read + "2").code);
		}
		finally
		{
			ok("updateCustBase bank=MEB customerid=1101 uid=bocust1 cbstatus=1");
		}
		// An unknown customer and uid answer -50013.
		assertEquals("-50013", run("updateCustDetail bank=MEB customerid=1199 uid=nosuch cbstatus=1").code);
		assertEquals("-30002", run("updateCustBase bank=MEB customerid=1101 uid=bocust1").code);
	}

	@Test
	public void approvalOfTwoNewUsersGivesEachTheAccount()
	{
		String uid = newUid("G4BX");
		ok("registerBOCustomer bank=NBD customerid=1804 usertype=1 userlevel=3 cbstatus=0 ulstatus=0 cdstatus=1"
			+ " flag=1 acl=0 detailcode=PFNAME datavalue=Second uid=" + uid);
		ok("insertPrivKeyByBOC status=9 pk=" + uid + " uid=" + uid);
		// The line carries uid twice, the admin uid and the newly registered one; on failure the
		// printed pool is the message.
		Jobs.Result approved = Jobs.run("BSLAdminTool.approveNewUser bank=NBD customerid=1804 prodrefid=0002200001002"
			+ " uid=g4bexi flag=1 uid=" + uid);
		assertEquals(approved.toString(), "OK", approved.code);
		assertEquals("0002200001002", ok("readProducts bank=NBD customerid=1804 status=1 uid=" + uid).value("prodrefid"));
	}
}
