/*
 * Stand-in for the web pages, which are not in the repository: a console program that does the
 * page host's part (the system properties of the gateway, a session key) and then reads
 * requests, one a line:
 *
 *     BSLClass.method name=value name="value with spaces" ...
 *
 * (a repeated name gives several values). Each runs through the real BJSPSession.process and
 * the returned code (OK for null) and the out pool are printed. Lines starting with # are
 * comments; "quit" ends.
 */
package stubs.console;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.jsp.BJSPSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Console
{
	/** Sets the system properties that the page host gives the gateway, where they are unset. */
	public static void configure()
	{
		setDefault("gwhtml.propertiesDirectory", "config");
		setDefault("gwhtml.webLogicContextFact", "stubs.container.EjbContextFactory");
		setDefault("gwhtml.webLogicAddr", "local://proxyBean");
		stubs.as400.As400Host.register();
		stubs.http.StandIns.start();
	}

	/** A gateway session as a logged-on page holds it. */
	public static BJSPSession newSession()
	{
		configure();
		BJSPSession session = new BJSPSession();
		session.setSessionKey(UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
		return session;
	}

	/** Runs one request line and prints its code and out pool. */
	public static BAnything run(BJSPSession session, String line, PrintStream print)
	{
		List<String> words = split(line);
		String target = words.get(0);
		int dot = target.indexOf('.');
		if (dot < 0)
			throw new IllegalArgumentException("Expected BSLClass.method, got " + target);
		BAnythingPool in = new BAnythingPool();
		for (String word : words.subList(1, words.size()))
		{
			int eq = word.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("Expected name=value, got " + word);
			in.add(word.substring(0, eq), word.substring(eq + 1));
		}
		BAnythingPool out = new BAnythingPool();
		BAnything result = session.process(target.substring(0, dot), target.substring(dot + 1), in, out);
		print.println("result: " + (result == null ? "OK" : result.toString()));
		for (int i = 1; i <= out.numberOfAttributes(); i++)
		{
			String name = out.attributeName(i);
			int count = out.numberOfElements(name);
			for (int j = 1; j <= count; j++)
				print.println("  " + name + (count > 1 ? "[" + j + "]" : "") + " = " + out.getString(name, j));
		}
		return result;
	}

	/** Splits a line at blanks; a double-quoted part keeps its blanks. */
	static List<String> split(String line)
	{
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (char c : line.toCharArray())
		{
			if (c == '"')
			{
				quoted = !quoted;
				any = true;
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (any)
					words.add(word.toString());
				word.setLength(0);
				any = false;
			}
			else
			{
				word.append(c);
				any = true;
			}
		}
		if (any)
			words.add(word.toString());
		return words;
	}

	public static void main(String[] args) throws IOException
	{
		BJSPSession session = newSession();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		System.out.println("Ready: BSLClass.method name=value ... (quit ends)");
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.equals("quit"))
				break;
			System.out.println("> " + line);
			try
			{
				run(session, line, System.out);
			}
			catch (IllegalArgumentException e)
			{
				System.out.println("error: " + e.getMessage());
			}
			System.out.flush();
		}
	}

	private static void setDefault(String name, String value)
	{
		if (System.getProperty(name) == null)
			System.setProperty(name, value);
	}
}
