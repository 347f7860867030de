package com.valvalia.twister;

/**
 * The context of the current call: the session id that travels with the request.
 */
public class BContext
{
	private static final ThreadLocal<String> session = new ThreadLocal<String>();

	public static String sessionID()
	{
		return session.get();
	}

	public static void setSessionID(String sessionId)
	{
		session.set(sessionId);
	}
}
