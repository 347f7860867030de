package com.valvalia.banknet;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLAccessor;
import com.valvalia.twister.jsp.BJSPSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import stubs.console.Console;

/**
 * Runs request lines as the console start does: through a gateway session, the naming
 * stand-in, the proxyBean and the dispatcher.
 */
public final class Jobs
{
	private static BJSPSession session;

	/** The outcome of one request: its code ("OK" for success) and the printed out pool. */
	public static final class Result
	{
		public final String code;
		public final String printed;

		Result(String code, String printed)
		{
			this.code = code;
			this.printed = printed;
		}

		/** The first value of an out attribute as the console prints it, or null. */
		public String value(String name)
		{
			for (String line : printed.split("\n"))
			{
				String trimmed = line.trim();
				if (trimmed.startsWith(name + " = ") || trimmed.startsWith(name + "[1] = "))
					return trimmed.substring(trimmed.indexOf(" = ") + 3);
			}
			return null;
		}

		/** The value of name in the row whose key column has the given value, or null. */
		public String valueWhere(String key, String keyValue, String name)
		{
			for (int i = 1; value(key + "[" + i + "]") != null; i++)
				if (keyValue.equals(value(key + "[" + i + "]")))
					return value(name + "[" + i + "]");
			return keyValue.equals(value(key)) ? value(name) : null;
		}

		public String toString()
		{
			return printed;
		}
	}

	private Jobs()
	{
	}

	public static synchronized Result run(String line)
	{
		if (session == null)
			session = Console.newSession();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		BAnything result = Console.run(session, line, print);
		return new Result(result == null ? "OK" : result.toString(), bytes.toString(StandardCharsets.UTF_8));
	}

	/** Runs SQL statements on the database and commits; the rows of queries go to the pool. */
	public static BAnythingPool sql(String... statements)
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

	/** Runs a request line and asserts that it answers OK. */
	public static Result ok(String line)
	{
		Result result = run(line);
		assertEquals(line + "\n" + result, "OK", result.code);
		return result;
	}

	/** Asserts that a request answered OK. */
	public static Result ok(Result result)
	{
		assertEquals(result.toString(), "OK", result.code);
		return result;
	}

	/** How many online transactions are still open. */
	public static String openTransactions()
	{
		return value("select count(*) as v from banknet.online_trx where status = 'O'");
	}

	/** The column v of the first row of a query, or null when it has none. */
	public static String value(String query)
	{
		BAnythingPool out = sql(query);
		return out.existsAttribute("v") ? out.getString("v") : null;
	}
}
