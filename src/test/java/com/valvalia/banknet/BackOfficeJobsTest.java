/*
 * Drives the back-office jobs end to end by sending console request lines through Jobs.run, each
 * line naming only a job method and its name=value arguments. Each test works on one family of
 * jobs against the seeded bank MEB. It changes data with one job, reads it back with another, then
 * asserts the codes answered for repeats, unknown keys and lines that lack arguments. Several
 * tests first delete their own row without checking the code, so a database used by an earlier run
 * starts from the same state. All tests share one session and one database, so a row changed here
 * is seen by every later line.
 */
package com.valvalia.banknet;

import static com.valvalia.banknet.Jobs.ok;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The back-office jobs of package backoffice2pkg (BSLBackOffice) on the seed of
 * 50-backoffice2.sql, bank MEB: staff accounts, customer inquiry, approvals, bank
 * configuration and bank transactions.
 */
public class BackOfficeJobsTest
{
	/**
	 * Prepended by run, so test lines name only the job method and its arguments.
	 */
	private static final String BO = "BSLBackOffice.";

	/**
	 * Does not check the answer; callers assert the code or pass the result to Jobs.ok.
	 */
	private static Jobs.Result run(String line)
	{
		return Jobs.run(BO + line);
	}

	@Test
	public void staffUserIsRegisteredReadUpdatedAndDeleted()
	{
		// Removes a bonew1 left from an earlier run; the code is ignored because on a fresh seed
		// there is nothing to delete.
		run("deleteAdminLogin bank=MEB uid=bonew1");
		Jobs.Result added = run("registerAdmin bank=MEB uid=bonew1 usertype=1 userlevel=3 status=1");
		ok(added);
		// A second registration of the same uid must be refused with -50010 while the first row
		// exists.
		assertEquals("-50010", run("registerAdmin bank=MEB uid=bonew1 usertype=1 userlevel=3 status=1").code);
		// Empty customerid= and status= make the read go by uid alone; the acrefid it prints is
		// fed back into the update below.
		Jobs.Result read = run("readAdminLogin bank=MEB uid=bonew1 customerid= status= flag=1");
		ok(read);
		assertEquals(added.value("customerid"), read.value("customerid"));
		ok(run("updateAdminLogin bank=MEB uid=bonew1 customerid= acrefid=" + read.value("acrefid")
			+ " usertype=1 userlevel=2 status=1"));
		// The read now passes status=1 and sees userlevel lowered from 3 to 2 by the update.
		assertEquals("2", run("readAdminLogin bank=MEB uid=bonew1 customerid= status=1 flag=1").value("userlevel"));
		// checkValidUser with flag=2 answers NOTOK while bonew1 exists and OK once it is deleted,
		// as the last line shows.
		assertEquals("NOTOK", run("checkValidUser bank=MEB uid=bonew1 flag=2").value("result"));
		ok(run("deleteAdminLogin bank=MEB uid=bonew1"));
		// Deleting again answers -50011 because the row is already gone.
		assertEquals("-50011", run("deleteAdminLogin bank=MEB uid=bonew1").code);
		assertEquals("OK", run("checkValidUser bank=MEB uid=bonew1 flag=2").value("result"));
	}

	@Test
	public void staffPrivilegesNeedTheRightPassword()
	{
		// The privilege read needs no bank argument; bank2 and userlevel come from the seeded
		// bouser1 row.
		Jobs.Result priv = run("testProg uid=bouser1 password=bopass1 oper=1");
		ok(priv);
		assertEquals("MEB", priv.value("bank2"));
		assertEquals("2", priv.value("userlevel"));
		// A wrong password answers -55000 even though the bank is given.
		assertEquals("-55000", run("testProg uid=bouser1 password=wrong oper=1 bank=MEB").code);
		assertEquals("-30002", run("testProg uid=bouser1 password=bopass1").code);
	}

	@Test
	public void customerInquiryFindsTheCustomerByEitherArgumentOrder()
	{
		// Uids are sent in lower case but printed in upper case, so later lines compare against
		// BOSUB1 and BOCUST1.
		Jobs.Result byUid = run("readCustomer bank=MEB uid=bocust1 customerid= status=");
		ok(byUid);
		assertEquals("1101", byUid.value("customerid"));
		Jobs.Result byId = run("readCustDetail bank=MEB uid= customerid=1101 status=1");
		ok(byId);
		assertEquals("BOSUB1", byId.value("uid[2]"));
		assertEquals("BOSUB1", run("readSecUsers bank=MEB customerid=1101 status= fromdate=01012024 todate=31012024").value("uid"));
		// The same read with the second date range finds no rows and answers -50002.
		assertEquals("-50002", run("readSecUsers bank=MEB customerid=1101 status= fromdate=01022024 todate=31122024").code);
		assertEquals("BOCUST1", run("masterUser bank=MEB customerid=1101").value("uid"));
		assertEquals("CA", run("readCustProducts bank=MEB customerid=1101 uid= status=").value("acctype[1]"));
		// Unlike the first read, status= is absent rather than empty, and that answers -30002
		// instead of a lookup.
		assertEquals("-30002", run("readCustomer bank=MEB uid=bocust1 customerid=").code);
	}

	@Test
	public void disablingAUserStopsItsLoginAndEnablingLetsItIn()
	{
		// Login is a BSLAuthentication job, so it goes through Jobs.run without the BO prefix.
		String login = "BSLAuthentication.checkLogin bank=MEB uid=bosub1 password=secret6";
		// Status 2 makes the login fail with -55002; setting 1 again lets it succeed and leaves
		// the user active for later lines.
		ok(run("updateCustStatus bank=MEB uid=bosub1 status=2"));
		assertEquals("-55002", Jobs.run(login).code);
		ok(run("updateCustStatus bank=MEB uid=bosub1 status=1"));
		ok(Jobs.run(login));
		// An unknown uid answers -50003.
		assertEquals("-50003", run("updateCustStatus bank=MEB uid=nosuch1 status=1").code);
	}

	@Test
	public void productAndServiceApprovalChangesTheirStatus()
	{
		// Ends with cprstatus= so each call appends the status digit.
		String product = "updateCustProdStatus bank=MEB customerid=1101 uid=bocust1 prodrefid=0001100011002 detail=checked cprstatus=";
		String products = "BSLPortfolioManagement.getProductList bank=MEB uid=bocust1";
		ok(run(product + "0"));
		// With the product at status 0 the first listed prodrefid is 0001100011001; after status
		// 1, 0001100011002 is listed second.
		assertEquals("0001100011001", Jobs.run(products).value("prodrefid"));
		ok(run(product + "1"));
		assertEquals("0001100011002", Jobs.run(products).value("prodrefid[2]"));
		// The replace turns prodrefid 0001100011002 into 0001100019999, which no row has, so the
		// update answers -50013.
		assertEquals("-50013", run(product.replace("11002", "19999") + "1").code);
		String service = "updateCustServStatus bank=MEB customerid=1101 uid=bocust1 servicecode=TRF ruletype=A"
			+ " prodservid=0001100011001 description=ok crlimit=100 dblimit=300 csstatus=";
		ok(run(service + "2"));
		// The service set to status 2 is found by a status=2 read; the rules read passes TRF as
		// prodservid and prints dblimit=300 with three decimals.
		assertEquals("TRF", run("readCustServices bank=MEB customerid=1101 uid=bocust1 status=2").value("servicecode"));
		assertEquals("300.000", run("readProdServRules bank=MEB customerid=1101 uid=bocust1 prodservid=TRF").value("dblimit"));
		// Sets the service back to status 1.
		ok(run(service + "1"));
		// Without ruletype, prodservid, limits and csstatus the update answers -30002.
		assertEquals("-30002", run("updateCustServStatus bank=MEB customerid=1101 uid=bocust1 servicecode=TRF").code);
	}

	@Test
	public void transactionStatusSetByTheBackOfficeIsReadBack()
	{
		// Ends with status= so each read appends the status it filters on.
		String read = "readBankTrans bank=MEB tranid=900001 fromdate=01012024 todate=31012024 servicecode=TRF status=";
		ok(run("updateBankTransStatus bank=MEB transeqno=901 tranid=900001 status=45"));
		assertEquals("150.000", run(read + "45").value("amount"));
		// While the transaction has status 45, a read filtered on 41 finds nothing.
		assertEquals("-50002", run(read + "41").code);
		ok(run("updateBankTransStatus bank=MEB transeqno=901 tranid=900001 status=41"));
		assertEquals("BOCUST1", run(read + "41").value("uid"));
		// transeqno 1 does not match transaction 900001, whose rows the earlier lines reach with
		// 901, so the update answers -50013.
		assertEquals("-50013", run("updateBankTransStatus bank=MEB transeqno=1 tranid=900001 status=45").code);
		assertEquals("-30002", run("updateBankTransStatus bank=MEB tranid=900001 status=45").code);
	}

	@Test
	public void functionUseIsCountedAndErrorTextsAreFound()
	{
		// The count of calls to getAccountSummary in the range is read from nocalls.
		Jobs.Result use = run("functionUtilz bank=MEB funcname=getAccountSummary fromdate=01012024 todate=31012024");
		ok(use);
		assertEquals("2", use.value("nocalls"));
		assertEquals("-50002", run("functionUtilz bank=MEB fromdate=01012023 todate=31012023").code);
		// With ercode empty the lookup searches the text and finds -55002, the code the disabled
		// login answered above.
		assertEquals("-55002", run("getErrorMessage bank=MEB ercode= ertext=disabled").value("ercode"));
		assertEquals("-30002", run("getErrorMessage bank=MEB ercode=-55000").code);
	}

	@Test
	public void bankDetailsAndProductsAreAddedReadUpdatedAndDeleted()
	{
		String fax = "bank=MEB detailid=CONTACT datacode=FAX";
		// Removes a FAX row left from an earlier run; the code is ignored.
		run("deleteBankDetails " + fax);
		ok(run("addBankDetails " + fax + " uid=bouser1 datavalue=97140000001 status=1"));
		assertEquals("-50010", run("addBankDetails " + fax + " uid=bouser1 datavalue=97140000001 status=1").code);
		ok(run("updateBankDetails " + fax + " uid=bouser1 datavalue=97140000002 status=1"));
		assertEquals("97140000002", run("readBankDetails " + fax).value("datavalue"));
		ok(run("deleteBankDetails " + fax));
		// After the delete the same key reads nothing and answers -50002.
		assertEquals("-50002", run("readBankDetails " + fax).code);

		String pay = "bank=MEB recordtype=S recordcode=PAY";
		run("deleteBankProducts " + pay);
		// chargerate=3.5 is stored and printed with three decimals, as 3.500.
		ok(run("insertBankProducts " + pay + " uid=bouser1 categorycode=2 description=Bills chargerate=3.5 status=1"));
		assertEquals("3.500", run("readBankProducts " + pay).value("chargerate"));
		ok(run("updateBankProducts " + pay + " uid=bouser1 category=2 description=Bills chargerate=4 status=1"));
		// readBankServ reaches the same row through datacode=PAY and prints the updated rate 4 as
		// 4.000.
		assertEquals("4.000", run("readBankServ bank=MEB datacode=PAY").value("chargerate"));
		ok(run("deleteBankProducts " + pay));
		assertEquals("-50011", run("deleteBankProducts " + pay).code);
		// An insert with only uid answers -30002.
		assertEquals("-30002", run("insertBankProducts " + pay + " uid=bouser1").code);
	}

	@Test
	public void menuEntriesAreAddedEditedReorderedAndDeleted()
	{
		// The menu row is keyed by sysparamid alone; this removes one left by an earlier run.
		run("deleteMenuServ sysparamid=MEB-MENU-REQ");
		ok(run("insertMenuServ uid=bouser1 sysparamid=MEB-MENU-REQ datacode=REQ datavalue=Requests description=r"));
		ok(run("editMenuServ sysparamid=MEB-MENU-REQ datacode=REQ datavalue=Service description=r status=1"));
		// displayMenuServ prints many rows; valueWhere picks the row whose sysparamid is
		// MEB-MENU-REQ.
		assertEquals("Service", run("displayMenuServ bank=MEB").valueWhere("sysparamid", "MEB-MENU-REQ", "datavalue"));
		ok(run("deleteMenuServ sysparamid=MEB-MENU-REQ"));
		assertEquals("-50011", run("deleteMenuServ sysparamid=MEB-MENU-REQ").code);

		// sortorder=0 with an empty oldsortorder puts STM first under menu ACC; the next update
		// moves it from 0 to 2, so it is listed second.
		ok(run("updateSubMenuServ bank=MEB submenu=STM datacode=STM datavalue=Statement sortorder=0 oldsortorder="));
		assertEquals("STM", run("readSubMenuServ bank=MEB menu=ACC").value("submenu[1]"));
		ok(run("updateSubMenuServ bank=MEB submenu=STM datacode=STM datavalue=Statement sortorder=2 oldsortorder=0"));
		assertEquals("STM", run("readSubMenuServ bank=MEB menu=ACC").value("submenu[2]"));
		assertEquals("-50011", run("deleteSubMenuServ bank=MEB submenu=NONE").code);
	}

	@Test
	public void systemCodesAreAddedReadUpdatedAndDeleted()
	{
		String fr = "syscode=9 sysparamid=FR";
		// Cleanup with an empty datacode; the final delete passes datacode=LANG.
		run("deleteGenSysCodes " + fr + " datacode=");
		ok(run("insertGenSysCodes uid=bouser1 " + fr + " datacode=LANG datavalue=French description=language status=1"));
		assertEquals("French", run("readGenSysCodes bank=MEB syscode=9").valueWhere("sysparamid", "FR", "datavalue"));
		ok(run("updateGenSysCodes uid=bouser1 " + fr + " datacode=LANG datavalue=Francais description=language"));
		// The pattern fran% is lower case yet finds the row whose value is now Francais.
		assertEquals("FR", run("showGenSysCodes bank=MEB syscode=9 datavalue=fran%").value("sysparamid"));
		ok(run("deleteGenSysCodes " + fr + " datacode=LANG"));

		String payees = "syscode=20 sysparamid=MEB-MAX-PAYEES";
		run("deleteSysCodes " + payees);
		ok(run("insertSysCodes uid=bouser1 " + payees + " datacode=PAY datavalue=25 description=payees"));
		// Three entries under syscode 20 are expected while the inserted row exists.
		assertEquals("3", run("uniqSysCodes bank=MEB").valueWhere("syscode", "20", "entries"));
		ok(run("updateSysCodes uid=bouser1 " + payees + " datavalue=30"));
		// The same update with uid=nobody answers -50013.
		assertEquals("-50013", run("updateSysCodes uid=nobody " + payees + " datavalue=30").code);
		ok(run("deleteSysCodes " + payees));
		assertEquals("-50011", run("deleteSysCodes " + payees).code);
	}
}
