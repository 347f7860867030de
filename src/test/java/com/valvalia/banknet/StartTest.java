/*
 * Checks login both as a console line through Jobs.run and as a request through a Console session,
 * and checks what login does to a user's product rows. It also checks lockout after wrong
 * passwords and the dispatcher's codes for unknown names. Tests that depend on row state (SYNC1
 * products, LOCK1 password) set that state by SQL first, so they can be run again.
 */
package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvalia.twister.BAnythingPool;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.junit.Test;

/**
 * The start: login through the console path with bank MEB offline (seed of 11-core-seed.sql),
 * and the dispatcher's codes for an unknown class or method.
 */
public class StartTest
{
	/**
	 * The trailing space lets each test append its uid and password arguments directly.
	 */
	private static final String LOGIN = "BSLAuthentication.checkLogin bank=MEB ";

	@Test
	public void loginAnswersOk()
	{
		Jobs.Result login = Jobs.run(LOGIN + "uid=cust1 password=secret1");
		assertEquals(login.toString(), "OK", login.code);
		assertEquals("Login is successfull", login.value("desc"));
		// as a page posts it: the password is digested once on the request path too
		Map<String, String> form = Map.of("bank", "MEB", "uid", "cust1", "password", "secret1");
		// The proxy implements ServletRequest from the form map alone. getParameterNames
		// enumerates the keys, and every other call is answered as getParameterValues would be,
		// with a one-element array holding form.get(args[0]).
		ServletRequest request = (ServletRequest) Proxy.newProxyInstance(StartTest.class.getClassLoader(),
			new Class<?>[] { ServletRequest.class }, (proxy, method, args) -> method.getName().equals("getParameterNames")
				? Collections.enumeration(form.keySet()) : new String[] { form.get(args[0]) });
		// A successful login on this path is expected to return null from process.
		assertNull(stubs.console.Console.newSession().process("BSLAuthentication.checkLogin", request, new BAnythingPool()));
	}

	@Test
	public void loginBringsTheProductsInLineWithTheOfflineAccounts()
	{
		// SYNC1 as seeded: 002 inactive, 003 active but closed at the host, 004 missing
		Jobs.sql("delete from customer_product_details where customerid = 1004",
			"delete from customer_products where userid = 'SYNC1' and prodrefid = '0001100004004'",
			"update customer_products set cprstatus = case prodrefid when '0001100004002' then 2 else 1 end"
				+ " where userid = 'SYNC1'");
		// Before login, 002 has status 2, 003 status 1 and 004 no rows. Afterwards the test
		// expects 002 set to 1, 003 set to 2 and 004 recreated with status 1 and its opening date.
		assertEquals("OK", Jobs.run(LOGIN + "uid=sync1 password=secret3").code);
		BAnythingPool products = Jobs.sql("select prodrefid || ':' || cprstatus || ':' || prodcode as p"
			+ " from customer_products where userid = 'SYNC1' order by prodrefid");
		assertEquals(4, products.numberOfElements("p"));
		assertEquals("0001100004001:1:BPCA", products.getString("p", 1));
		assertEquals("0001100004002:1:BPSB", products.getString("p", 2));
		assertEquals("0001100004003:2:BPCA", products.getString("p", 3));
		assertEquals("0001100004004:1:BPCA", products.getString("p", 4));
		BAnythingPool details = Jobs.sql("select datavalue from customer_product_details"
			+ " where prodrefid = '0001100004004' and detailcode = 'ACCOPENINGDATE'");
		assertEquals("01/06/2023", details.getString("datavalue"));
	}

	@Test
	public void wrongPasswordsAnswer55000AndTheFifthLocksTheLogin()
	{
		// The same reset runs before the tries and again before the final login, so repeated runs
		// start unlocked.
		String reset = "update customer_password set cpstatus = 1, failedattempts = 0 where userid = 'LOCK1'";
		Jobs.sql(reset);
		for (int i = 1; i <= 5; i++)
			assertEquals("try " + i, "-55000", Jobs.run(LOGIN + "uid=lock1 password=wrong").code);
		// After five failures the right password is expected to be refused with -55007 instead of
		// being accepted.
		assertEquals("-55007", Jobs.run(LOGIN + "uid=lock1 password=secret9").code);
		Jobs.sql(reset);
		assertEquals("OK", Jobs.run(LOGIN + "uid=lock1 password=secret9").code);
	}

	@Test
	public void unknownClassOrMethodAnswersItsCode()
	{
		// An unknown class is expected to answer -40003 and an unknown method of a known class
		// -40300.
		assertEquals("-40003", Jobs.run("BSLNoSuchClass.checkLogin uid=cust1").code);
		assertEquals("-40300", Jobs.run("BSLAuthentication.noSuchMethod uid=cust1").code);
	}
}
