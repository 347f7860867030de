/*
 * Stand-in for the bank's mail server (SMTP gateway), which cannot be had here: the SMTP server
 * of the subethasmtp package on a loopback address, which prints each mail it receives and keeps
 * it for the run.
 */
package stubs.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

public class MailServer
{
	private static final List<String> received = new ArrayList<String>();

	/** Listens on host:port with daemon threads; when that fails, logs one line. */
	public static void start(String host, int port)
	{
		ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "mail stand-in");
			thread.setDaemon(true);
			return thread;
		});
		try
		{
			SMTPServer server = SMTPServer.port(port).bindAddress(InetAddress.getByName(host)).executorService(threads)
				.simpleMessageListener(new SimpleMessageListener()
				{
					public boolean accept(String from, String recipient)
					{
						return true;
					}

					public void deliver(String from, String recipient, InputStream data) throws IOException
					{
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						data.transferTo(bytes);
						String mail = "From " + from + " to " + recipient + ":\n" + bytes.toString(StandardCharsets.UTF_8);
						synchronized (received)
						{
							received.add(mail);
						}
						System.out.println("Mail stand-in: " + mail);
					}
				}).build();
			// the server's own thread takes its daemon state from the thread that starts it
			Thread starter = new Thread(() -> {
				try
				{
					server.start();
				}
				catch (RuntimeException e)
				{
					failed(host, port, e, threads);
				}
			}, "mail stand-in start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
		}
		catch (Exception e)
		{
			failed(host, port, e, threads);
		}
	}

	private static void failed(String host, int port, Exception e, ExecutorService threads)
	{
		System.err.println("Mail stand-in: cannot listen on " + host + ":" + port + " (" + e.getMessage() + "), not started");
		threads.shutdown();
	}

	/** The mails received so far, each with its envelope line and as sent. */
	public static List<String> received()
	{
		synchronized (received)
		{
			return new ArrayList<String>(received);
		}
	}
}
