package com.valvalia.twister.security.misc;

import java.security.SecureRandom;

/**
 * The secure random source of the HTTPS layer; start() seeds it once.
 */
public class RandomGenerator
{
	private static SecureRandom random;

	public static synchronized void start(boolean daemon)
	{
		if (random == null)
		{
			random = new SecureRandom();
			random.nextBytes(new byte[20]);
		}
	}
}
