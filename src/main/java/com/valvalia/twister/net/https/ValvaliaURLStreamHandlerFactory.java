package com.valvalia.twister.net.https;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * URL stream handlers of the Twister HTTP layer. The JDK's own handlers serve http and https,
 * so every protocol is left to them (null).
 */
public class ValvaliaURLStreamHandlerFactory implements URLStreamHandlerFactory
{
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		return null;
	}
}
