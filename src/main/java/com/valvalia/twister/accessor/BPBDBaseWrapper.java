package com.valvalia.twister.accessor;

/**
 * Base of the database wrappers of the Twister runtime.
 */
public class BPBDBaseWrapper
{
}
