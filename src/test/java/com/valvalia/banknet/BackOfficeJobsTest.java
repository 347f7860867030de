package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The back-office jobs of package backoffice2pkg (BSLBackOffice) on the seed of
 * 50-g4a-backoffice2.sql, bank MEB: staff accounts, customer inquiry, approvals, bank
 * configuration and bank transactions.
 */
public class BackOfficeJobsTest
{
	private static final String BO = "BSLBackOffice.";

	private static Jobs.Result run(String line)
	{
		return Jobs.run(BO + line);
	}

	private static void ok(Jobs.Result result)
	{
		assertEquals(result.toString(), "OK", result.code);
	}

	@Test
	public void staffUserIsRegisteredReadUpdatedAndDeleted()
	{
		run("deleteAdminLogin bank=MEB uid=bonew1");
		Jobs.Result added = run("registerAdmin bank=MEB uid=bonew1 usertype=1 userlevel=3 status=1");
		ok(added);
		assertEquals("-50010", run("registerAdmin bank=MEB uid=bonew1 usertype=1 userlevel=3 status=1").code);
		Jobs.Result read = run("readAdminLogin bank=MEB uid=bonew1 customerid= status= flag=1");
		ok(read);
		assertEquals(added.value("customerid"), read.value("customerid"));
		ok(run("updateAdminLogin bank=MEB uid=bonew1 customerid= acrefid=" + read.value("acrefid")
			+ " usertype=1 userlevel=2 status=1"));
		assertEquals("2", run("readAdminLogin bank=MEB uid=bonew1 customerid= status=1 flag=1").value("userlevel"));
		assertEquals("NOTOK", run("checkValidUser bank=MEB uid=bonew1 flag=2").value("result"));
		ok(run("deleteAdminLogin bank=MEB uid=bonew1"));
		assertEquals("-50011", run("deleteAdminLogin bank=MEB uid=bonew1").code);
		assertEquals("OK", run("checkValidUser bank=MEB uid=bonew1 flag=2").value("result"));
	}

	@Test
	public void staffPrivilegesNeedTheRightPassword()
	{
		Jobs.Result priv = run("testProg uid=bouser1 password=bopass1 oper=1");
		ok(priv);
		assertEquals("MEB", priv.value("bank2"));
		assertEquals("2", priv.value("userlevel"));
		assertEquals("-55000", run("testProg uid=bouser1 password=wrong oper=1 bank=MEB").code);
		assertEquals("-30002", run("testProg uid=bouser1 password=bopass1").code);
	}

	@Test
	public void customerInquiryFindsTheCustomerByEitherArgumentOrder()
	{
		Jobs.Result byUid = run("readCustomer bank=MEB uid=bocust1 customerid= status=");
		ok(byUid);
		assertEquals("1101", byUid.value("customerid"));
		Jobs.Result byId = run("readCustDetail bank=MEB uid= customerid=1101 status=1");
		ok(byId);
		assertEquals("BOSUB1", byId.value("uid[2]"));
		assertEquals("BOSUB1", run("readSecUsers bank=MEB customerid=1101 status= fromdate=01012024 todate=31012024").value("uid"));
		assertEquals("-50002", run("readSecUsers bank=MEB customerid=1101 status= fromdate=01022024 todate=31122024").code);
		assertEquals("BOCUST1", run("masterUser bank=MEB customerid=1101").value("uid"));
		assertEquals("CA", run("readCustProducts bank=MEB customerid=1101 uid= status=").value("acctype[1]"));
		assertEquals("-30002", run("readCustomer bank=MEB uid=bocust1 customerid=").code);
	}

	@Test
	public void disablingAUserStopsItsLoginAndEnablingLetsItIn()
	{
		String login = "BSLAuthentication.checkLogin bank=MEB uid=bosub1 password=secret6";
		ok(run("updateCustStatus bank=MEB uid=bosub1 status=2"));
		assertEquals("-55002", Jobs.run(login).code);
		ok(run("updateCustStatus bank=MEB uid=bosub1 status=1"));
		ok(Jobs.run(login));
		assertEquals("-50003", run("updateCustStatus bank=MEB uid=nosuch1 status=1").code);
	}

	@Test
	public void productAndServiceApprovalChangesTheirStatus()
	{
		String product = "updateCustProdStatus bank=MEB customerid=1101 uid=bocust1 prodrefid=0001100011002 detail=checked cprstatus=";
		String products = "BSLPortfolioManagement.getProductList bank=MEB uid=bocust1";
		ok(run(product + "0"));
		assertEquals("0001100011001", Jobs.run(products).value("prodrefid"));
		ok(run(product + "1"));
		assertEquals("0001100011002", Jobs.run(products).value("prodrefid[2]"));
		assertEquals("-50013", run(product.replace("11002", "19999") + "1").code);
		String service = "updateCustServStatus bank=MEB customerid=1101 uid=bocust1 servicecode=TRF ruletype=A"
			+ " prodservid=0001100011001 description=ok crlimit=100 dblimit=300 csstatus=";
		ok(run(service + "2"));
		assertEquals("TRF", run("readCustServices bank=MEB customerid=1101 uid=bocust1 status=2").value("servicecode"));
		assertEquals("300.000", run("readProdServRules bank=MEB customerid=1101 uid=bocust1 prodservid=TRF").value("dblimit"));
		ok(run(service + "1"));
		assertEquals("-30002", run("updateCustServStatus bank=MEB customerid=1101 uid=bocust1 servicecode=TRF").code);
	}
}
