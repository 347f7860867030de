/*
 * Calls each BankNetValidator lookup on fixed ids and compares the joined strings it returns with
 * the seeded data. A result with several records repeats its fields per record separated by ##,
 * and DisplaySessionDetails appends $$$-separated detail fields after the session list.
 * DisplayPriceDetails also stores a price map in the HTTP session, so its test passes a request
 * whose session is backed by a plain map and inspects that map after each call.
 */
package com.mitalin.banknet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.console.Console;

/**
 * The validator's jobs; the lookups run through BJSPSession, the bean, BSLBoxOffice / BSLSadad /
 * BSLBackOffice and the database (seed of db/70-web.sql).
 */
public class BankNetValidatorTest
{
	private final BankNetValidator validator = new BankNetValidator();

	@BeforeClass
	public static void gateway()
	{
		Console.configure();
	}

	@Test
	public void checkAmount()
	{
		// CheckAmount returns null for an accepted amount and a message otherwise. The message
		// names 2500, and 2501 is refused.
		assertNull(validator.CheckAmount("100"));
		assertEquals("Please Note maximum allowed payment amount is 2500", validator.CheckAmount("2501"));
	}

	@Test
	public void checkAmexDigit()
	{
		assertEquals("Valid Card", validator.CheckAmexDigit("378282246310005"));
		// The two numbers differ only in the last digit, and the second fails the check digit.
		assertEquals("Please enter the valid AMEX Card Number", validator.CheckAmexDigit("378282246310006"));
		// only the first 15 characters were checked
		assertEquals("Please enter the valid AMEX Card Number", validator.CheckAmexDigit("378282246310005X"));
	}

	@Test
	public void displayAllSessionDetails()
	{
		assertEquals("S101##Evening show##S102##Late show##", validator.DisplayAllSessionDetails("E100"));
		assertEquals("S201##Matinee##", validator.DisplayAllSessionDetails("E200"));
	}

	@Test
	public void displaySessionDetails()
	{
		assertEquals("S201##Matinee##Gulf Philharmonic$$$City Concert Hall$$$All ages$$$Formal$$$Winter Symphony$$$",
			validator.DisplaySessionDetails("E200"));
		// E100 has two sessions, and the detail block appears once for each, both times with the
		// same fields.
		assertEquals("S101##Evening show##S102##Late show##"
			+ "Amal Trio$$$Creek Amphitheatre$$$12+$$$Smart casual$$$Desert Jazz Night$$$"
			+ "Amal Trio$$$Creek Amphitheatre$$$12+$$$Smart casual$$$Desert Jazz Night$$$",
			validator.DisplaySessionDetails("E100"));
	}

	@Test
	public void displayPriceDetails()
	{
		Map<String, Object> session = new HashMap<String, Object>();
		HttpServletRequest request = request(session);
		// A record starts with two date-times and a note, then code##label - price pairs. S102 has
		// an empty note, which gives four # in a row.
		assertEquals("15/01/2027 20:00##15/01/2027 19:00##No re-entry##P1011##Gold - 350.00##P1012##Silver - 200.00##",
			validator.DisplayPriceDetails("S101", request));
		// The map holds code=price for the prices of the last session asked for. After S102 the
		// S101 entries are gone, so each call replaces the map rather than adding to it.
		assertEquals("{P1011=350.00, P1012=200.00}", session.get("boxOfficeValueMap").toString());
		assertEquals("15/01/2027 23:00##15/01/2027 22:30####P1021##Standard - 150.00##",
			validator.DisplayPriceDetails("S102", request));
		assertEquals("{P1021=150.00}", session.get("boxOfficeValueMap").toString());
	}

	@Test
	public void displayPriceForModify()
	{
		// Each price gives four fields: code, label, amount and a further number.
		assertEquals("P1011##Gold##350.00##40##P1012##Silver##200.00##120##", validator.DisplayPriceForModify("S101"));
		assertEquals("P2011##Family##500.00##25##", validator.DisplayPriceForModify("S201"));
	}

	@Test
	public void displayService()
	{
		assertEquals("01##Passport renewal##02##Passport issue##", validator.DisplayService("010"));
		assertEquals("01##Traffic fine##", validator.DisplayService("020"));
	}

	@Test
	public void displayObjects()
	{
		String form = validator.DisplayObjects("010", "01", "en", "SA");
		// Each form field is label###type###code###name###. The select field carries its options
		// as value--text??? entries before its name.
		assertTrue(form, form.startsWith("National ID###text###NATIONAL_ID###nationalid###"
			+ "Day of birth (Hijri) as registered with Passports###text###DOB_HIJRY_DD###dobday###"
			+ "Passport type###select###"));
		assertTrue(form, form.endsWith("???###passporttype###"));
		assertTrue(form, form.contains("O--Ordinary???") && form.contains("D--Diplomatic???"));
		// With ar the labels change while the field codes and names stay the same.
		assertEquals("\u0631\u0642\u0645 \u0627\u0644\u0645\u062e\u0627\u0644\u0641\u0629###text###VIOLATION_NO###violationno###"
			+ "\u0631\u0642\u0645 \u0627\u0644\u0644\u0648\u062d\u0629###text###PLATE_NO###plateno###",
			validator.DisplayObjects("020", "01", "ar", "SA"));
	}

	/** A request whose session keeps its attributes in the given map. */
	private static HttpServletRequest request(Map<String, Object> attributes)
	{
		// The session answers only setAttribute, removeAttribute and getAttribute, all on the
		// caller's map. Any other call fails.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(BankNetValidatorTest.class.getClassLoader(),
			new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
				switch (method.getName())
				{
					case "setAttribute": attributes.put((String) args[0], args[1]); return null;
					case "removeAttribute": attributes.remove(args[0]); return null;
					case "getAttribute": return attributes.get(args[0]);
					default: throw new UnsupportedOperationException(method.getName());
				}
			});
		// The request answers only getSession, and with the same session every time, so both
		// DisplayPriceDetails calls write to one map.
		return (HttpServletRequest) Proxy.newProxyInstance(BankNetValidatorTest.class.getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
				if (method.getName().equals("getSession"))
					return session;
				throw new UnsupportedOperationException(method.getName());
			});
	}
}
