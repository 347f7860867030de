/*
 * Drives BankNetFilter with dynamic-proxy requests and captures what it prints. filter() builds
 * the request, swaps System.out for a buffer around doFilter, checks the request the chain was
 * given and returns the log. The tests then look for the log of a .jsp URI and for no log at all
 * with another extension. A second test binds BJSPSession to a proxy session and reads back its
 * key.
 */
package com.mitalin.banknet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvalia.twister.jsp.BJSPSession;

import stubs.console.Console;

/**
 * The filter logs a JSP request without a logged-on session (hashed fields masked) and hands it
 * on wrapped, so that the page reads parameter values encoded.
 */
public class BankNetFilterTest
{
	@BeforeClass
	public static void gateway()
	{
		Console.configure();
	}

	@Test
	public void logsAndWraps() throws Exception
	{
		String log = filter("/banknet/pay.jsp");
		// With getSession returning null the session part logs as NULL. The text value is logged
		// raw while password is masked with eight asterisks.
		assertTrue(log, log.contains("Dumping for : NULL===>/banknet/pay.jsp====>"));
		assertTrue(log, log.contains("===>text=<b>hi</b>, password=********, "));
		// The .html call prints nothing, yet filter() still asserts the wrapped parameters, so the
		// wrapping happens whatever the extension.
		assertEquals("", filter("/banknet/pay.html"));
	}

	@Test
	public void aContainerSessionIdShorterThan32CharactersBecomesTheSessionKey()
	{
		// The id has 30 characters, so the whole id is expected back as the key.
		String id = "node0vgz68kq3n1i1sb9vxw40ottw0";
		HttpSession session = (HttpSession) Proxy.newProxyInstance(BankNetFilterTest.class.getClassLoader(),
			new Class<?>[] { HttpSession.class }, (proxy, method, args) -> method.getName().equals("getId") ? id : null);
		BJSPSession gateway = new BJSPSession();
		gateway.valueBound(new HttpSessionBindingEvent(session, "twister"));
		assertEquals(id, gateway.getSessionKey());
	}

	/** Runs a request with text=<b>hi</b>, password=secret1 and agentpassword=a<b&1 through the filter; returns what it logged. */
	private static String filter(String uri) throws Exception
	{
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("text", "<b>hi</b>");
		parameters.put("password", "secret1");
		parameters.put("agentpassword", "a<b&1");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(BankNetFilterTest.class.getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
				switch (method.getName())
				{
					case "getRequestURI": return uri;
					case "getSession": return null;
					case "getHeader": return null;
					case "getParameterNames": return Collections.enumeration(parameters.keySet());
					case "getParameter": return parameters.get(args[0]);
					case "getParameterValues": return new String[] { parameters.get(args[0]) };
					default: throw new UnsupportedOperationException(method.getName());
				}
			});
		// A one-element array lets the chain lambda hand out the request it received, since a
		// lambda cannot assign a local variable.
		ServletRequest[] passed = new ServletRequest[1];
		FilterChain chain = (req, res) -> passed[0] = req;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The autoflush stream catches every line as it is printed. The finally block restores the
		// old stream even when doFilter throws.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			new BankNetFilter().doFilter(request, null, chain);
		}
		finally
		{
			System.setOut(out);
		}
		// Only text comes back HTML-escaped. password and agentpassword pass unchanged, the latter
		// checked through getParameterValues.
		assertEquals("&lt;b&gt;hi&lt;/b&gt;", passed[0].getParameter("text"));
		assertEquals("secret1", passed[0].getParameter("password"));
		assertEquals("the jobs get the agent's password as typed", "a<b&1", passed[0].getParameterValues("agentpassword")[0]);
		return bytes.toString();
	}
}
