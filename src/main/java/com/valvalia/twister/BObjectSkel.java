package com.valvalia.twister;

/**
 * Skeleton of the Twister objects that components (RDOs) derive from.
 */
public class BObjectSkel extends BObject
{
	public BObjectSkel()
	{
	}
}
