package com.valvalia.twister;

/**
 * Session data shared between the calls of one Twister session.
 */
public class BSharedData
{
}
