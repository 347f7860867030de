package com.valvalia.twister;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Standard library of the Twister runtime: the log sink and the host's identity.
 */
public class BStdLib
{
	private static final Object lock = new Object();

	/**
	 * Appends one line to the log (standard error); never throws.
	 */
	public static void log(String message)
	{
		try
		{
			String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
				+ " [" + Thread.currentThread().getName() + "] " + message;
			synchronized (lock)
			{
				System.err.println(line);
			}
		}
		catch (Throwable t)
		{
			// the log sink must never interrupt its caller
		}
	}

	public static String ownHostname()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			return "localhost";
		}
	}

	public static String ownIPAsString()
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			return "127.0.0.1";
		}
	}

	public static long currentMachineID()
	{
		return ProcessHandle.current().pid();
	}
}
