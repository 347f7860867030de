/*
 * Stand-in for the native LU6.2 accessor of the Twister runtime (C++:twaLu62.LU62), which
 * cannot be had here. It hands each request record to the AS400 host stand-in that runs in the
 * same process (registered with setPartner) and keeps the host's reply as its buffer. With no
 * host registered, open() fails as a lost connection does.
 */
package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BLu62Accessor extends BAccessorWrapper
{
	/** The partner program of a conversation: answers one request record with one reply record. */
	public interface Partner
	{
		String converse(BAnythingPool configuration, String request);
	}

	private static volatile Partner partner;

	private BAnythingPool configuration = new BAnythingPool();
	private String buffer = "";
	private String reply;
	private boolean open;

	public BLu62Accessor(String implementation)
	{
	}

	public static void setPartner(Partner host)
	{
		partner = host;
	}

	public BAnything configure(BAnythingPool cfg)
	{
		configuration = new BAnythingPool();
		configuration.copyFrom(cfg);
		return null;
	}

	public void open() throws Exception
	{
		if (partner == null)
			throw new Exception("LU6.2 conversation cannot be allocated: partner "
				+ (configuration.existsAttribute("PartnerLu") ? configuration.getString("PartnerLu") : "") + " not reachable");
		open = true;
	}

	public BAnything write()
	{
		if (!open)
			return new BAnything(-1);
		reply = partner.converse(configuration, buffer);
		return null;
	}

	/** Receives the reply of the last write into the buffer; at most length characters. */
	public BAnything read(long length)
	{
		if (!open || reply == null)
			return new BAnything(-1);
		buffer = reply.length() > length ? reply.substring(0, (int) length) : reply;
		reply = null;
		return null;
	}

	public void close() throws Exception
	{
		open = false;
	}

	public void destroy()
	{
		open = false;
		super.destroy();
	}

	protected String bufferText()
	{
		return buffer;
	}

	protected void loadBuffer(String text)
	{
		buffer = text;
	}
}
