/*
 * Covers the portfolio jobs for an individual customer's sub-users, suffix products, applications
 * with signatories and mailed links, with each call sent as a console line through Jobs. Sub-user
 * state is read back through readCustomerIds by the ulstatus helper. Uids get a time-based suffix
 * so repeated runs do not clash with users kept in the database. Mail is checked through
 * MailServer.received().
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.mail.MailServer;

/**
 * The portfolio jobs that PortfolioJobsTest and PortfolioApplicationTest leave out, with bank
 * MEB offline (seed of 40-portfolio.sql: the individual customer AUDM1 with its sub-users
 * AUDS1 and AUDS2 and the host accounts 0001135001001-003).
 */
public class PortfolioIndividualCustomerTest
{
	private static final String APP = "BSLApplicationProcessing.";

	/**
	 * Returns the ulstatus field that readCustomerIds reports for the uid.
	 */
	private static String ulstatus(String uid)
	{
		return ok("BSLPortfolioManagement.readCustomerIds bank=MEB uid=" + uid).value("ulstatus");
	}

	@Test
	public void individualMasterSetsItsSubUsersProductsAndDeletesThem()
	{
		// an individual customer's sub-user: its products to 2, deleted to 6
		ok("BSLManageSubuser.activateSubuserProduct bank=MEB uid=AUDM1 subuid=AUDS1");
		assertEquals("0001135001001", ok("BSLPortfolioManagement.getProductList bank=MEB uid=AUDS1 status=2").value("prodrefid"));
		// The BSLBOManageSubUser variant is expected to leave AUDS2 at status 2, the same effect
		// the BSLManageSubuser job has on AUDS1.
		ok("BSLBOManageSubUser.activateSubuserProduct bank=MEB uid=AUDM1 subuid=AUDS2");
		assertEquals("2", ulstatus("AUDS2"));
		ok("BSLManageSubuser.deleteSubuser bank=MEB uid=AUDM1 subuid=AUDS1");
		assertEquals("6", ulstatus("AUDS1"));
		ok("BSLBOManageSubUser.deleteSubuser bank=MEB uid=AUDM1 subuid=AUDS2");
		assertEquals("6", ulstatus("AUDS2"));
		// a sub-user of another customer, and no sub-user at all
		assertEquals("-40002", Jobs.run("BSLBOManageSubUser.deleteSubuser bank=MEB uid=AUDM1 subuid=SUBU1").code);
		assertEquals("-40002", Jobs.run("BSLManageSubuser.activateSubuserProduct bank=MEB uid=AUDM1").code);
	}

	@Test
	public void allOpenSuffixesOfTheBasicNumberJoinThePortfolio()
	{
		assertEquals("All products are inserted", ok(APP + "addAllSuffixProducts bank=MEB prodrefid=0001135001001"
			+ " uid=AUDM1 customerid=1351").value("desc"));
		// After the call, suffix 002 is pending at status 4, while 003 is expected to stay out of
		// the list.
		Jobs.Result pending = ok("BSLPortfolioManagement.getProductList bank=MEB uid=AUDM1 status=4");
		assertEquals("0001135001002", pending.value("prodrefid"));
		assertTrue(!pending.printed.contains("0001135001003"));
		// a basic number with no other suffix adds nothing
		assertNull(ok(APP + "addAllSuffixProducts bank=MEB prodrefid=0001130003001 uid=AUDM1 customerid=1351").value("desc"));
		// Without prodrefid the job fails with -40002, not the -30002 other jobs give for a
		// missing field.
		assertEquals("-40002", Jobs.run(APP + "addAllSuffixProducts bank=MEB uid=AUDM1 customerid=1351").code);
	}

	@Test
	public void applicationWithSignatoriesRegistersTheCustomer()
	{
		// A suffix of up to five digits keeps the new uids distinct from those registered by
		// earlier runs.
		String run = Long.toString(System.nanoTime() % 100000);
		// Signatories are passed as repeated BAUSIGNAME/BAUSIGPOS pairs; the second name is stored
		// as detail BAUSIGNAME2.
		ok(APP + "doApplicationProcessingNew flag=1 bank=MEB uid=sig" + run + " customerid=0 ulstatus=1 PFNAME=Salem"
			+ " BAUSIGNAME=Salem BAUSIGPOS=Owner BAUSIGNAME=Huda BAUSIGPOS=Partner");
		String customerid = ok(APP + "whoIsLoggedIn bank=MEB uid=sig" + run).value("customerid");
		Jobs.Result details = ok("BSLProfileManagement.getCustomerDetails bank=MEB uid=SIG" + run + " customerid=" + customerid);
		assertTrue(details.printed.contains("detailcode[2] = BAUSIGNAME2") && details.printed.contains("datavalue[2] = Huda"));
		// a corporate applicant gets a privilege key for the bank's auditor
		Jobs.Result corporate = ok(APP + "doApplicationProcessingNew flag=4 bank=MEB uid=sigc" + run + " customerid=0"
			+ " ulstatus=1 PFNAME=Corp pk=4321 rececomemail=c@x.example");
		assertEquals("AUDITOR", ok(APP + "readCustPrevKey pkrefid=" + corporate.value("pkrefid")).value("receuid"));
		// Leaving out PFNAME makes the application fail with -30015, and leaving out flag gives
		// -30002.
		assertEquals("-30015", Jobs.run(APP + "doApplicationProcessingNew flag=1 bank=MEB uid=sigx" + run
			+ " customerid=0 ulstatus=1 BAUSIGNAME=Salem").code);
		assertEquals("-30002", Jobs.run(APP + "doApplicationProcessingNew bank=MEB uid=sigx" + run + " customerid=0").code);
	}

	@Test
	public void applicationLinkIsMailed()
	{
		// A unique text, quoted so its spaces stay one value, lets the check find this run's mail
		// among everything the mail server has received.
		String text = "Apply at /apply?ref=" + System.nanoTime();
		assertEquals("ok", ok(APP + "sendLink recipient=applicant@x.example subject=Link text=\"" + text + "\"").value("RESULT"));
		String mails = MailServer.received().toString();
		assertTrue(mails, mails.contains("to applicant@x.example:") && mails.contains(text));
		assertEquals("-30002", Jobs.run(APP + "sendLink subject=Link text=x").code);
		// syncTest is expected to answer ok and to deliver its mail to the given recipient, like
		// sendLink.
		assertEquals("ok", ok(APP + "syncTest recipient=admin@x.example subject=Sync text=sync-check").value("RESULT"));
		assertTrue(MailServer.received().toString().contains("to admin@x.example:"));
	}
}
