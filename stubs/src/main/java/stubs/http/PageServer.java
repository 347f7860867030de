/*
 * Common part of the HTTP stand-ins for the BankGSM gateway, the DARS statement archive and the
 * payment gateway, which cannot be had here: a small HTTP server on port 80 of one loopback
 * address. The acl classes send GET requests whose query encodes blanks as '+' and '&', '#', '%'
 * and '+' as %XX, so the request line is split on '&', at the first '=', each part decoded ('+' a
 * blank, %XX a character), names without regard to case. Each page is answered with status 200
 * and the text lines that the subclass computes; an unknown page gets 404.
 */
package stubs.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class PageServer
{
	private final String name;

	protected PageServer(String name)
	{
		this.name = name;
	}

	/**
	 * The reply lines for a page (lower case, with its leading '/'), or null for an unknown page.
	 */
	protected abstract List<String> answer(String page, Map<String, String> params);

	/** Listens on port 80 of host in a daemon thread; when that fails, logs one line. */
	public void start(String host)
	{
		final ServerSocket server;
		try
		{
			server = new ServerSocket(80, 50, InetAddress.getByName(host));
		}
		catch (IOException e)
		{
			System.err.println(name + " stand-in: cannot listen on " + host + ":80 (" + e.getMessage() + "), not started");
			return;
		}
		Thread accept = new Thread(name + " stand-in")
		{
			public void run()
			{
				while (true)
				{
					try
					{
						final Socket socket = server.accept();
						Thread serve = new Thread(name + " stand-in request")
						{
							public void run()
							{
								serve(socket);
							}
						};
						serve.setDaemon(true);
						serve.start();
					}
					catch (IOException e)
					{
						System.err.println(name + " stand-in: " + e.getMessage());
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(Socket socket)
	{
		try
		{
			socket.setSoTimeout(10000);
			InputStream in = socket.getInputStream();
			String request = readLine(in);
			// the headers are not needed
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in))
				;
			String status = "400 Bad Request";
			List<String> lines = null;
			int first = request == null ? -1 : request.indexOf(' ');
			int last = request == null ? -1 : request.lastIndexOf(' ');
			if (first > 0 && last > first)
			{
				String target = request.substring(first + 1, last);
				int question = target.indexOf('?');
				String page = (question < 0 ? target : target.substring(0, question)).toLowerCase();
				Map<String, String> params = parse(question < 0 ? "" : target.substring(question + 1));
				synchronized (this)
				{
					lines = answer(page, params);
				}
				status = lines == null ? "404 Not Found" : "200 OK";
				System.err.println(name + " stand-in: GET " + target + " -> " + (lines == null ? status : String.join(" / ", lines)));
			}
			StringBuilder body = new StringBuilder();
			if (lines != null)
				for (String line : lines)
					body.append(line).append("\r\n");
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		}
		catch (IOException e)
		{
			System.err.println(name + " stand-in: " + e.getMessage());
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** name=value pairs of a query as the acl classes build it; the first value of a name counts. */
	static Map<String, String> parse(String query)
	{
		Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String pair : query.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!params.containsKey(key))
				params.put(key, value);
		}
		return params;
	}

	/** '+' is a blank and %XX a character, as ACLHttpBase encodes them; a text with a stray '%' keeps it. */
	private static String decode(String text)
	{
		try
		{
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return text.replace('+', ' ');
		}
	}

	/** One line of the request head (UTF-8, without CR LF), or null at the end. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				line.write(c);
		if (c < 0 && line.size() == 0)
			return null;
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A reply of one line. */
	protected static List<String> reply(String line)
	{
		return Collections.singletonList(line);
	}

	/** The value of a parameter, "" when it was not sent. */
	protected static String value(Map<String, String> params, String key)
	{
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}
}
