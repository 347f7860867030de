package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common base of the Twister accessors: configuration, release and the buffer handle that
 * parsers and communication accessors exchange.
 */
public abstract class BAccessorWrapper extends BObject
{
	public BAnything configure()
	{
		return configure(new BAnythingPool());
	}

	public BAnything configure(BAnythingPool cfg)
	{
		return null;
	}

	public void destroy()
	{
		buffers.remove(handle());
	}

	/**
	 * The handle of this accessor's buffer, which another accessor's copyBuffer resolves.
	 */
	public BAnything bufferAddress()
	{
		buffers.put(handle(), this);
		return new BAnything(handle());
	}

	/**
	 * Loads the buffer of the accessor that the handle names into this accessor's buffer.
	 */
	public void copyBuffer(String handle)
	{
		BAccessorWrapper source = buffers.get(handle);
		if (source == null)
			throw new IllegalArgumentException("No buffer at " + handle);
		loadBuffer(source.bufferText());
	}

	protected String bufferText()
	{
		throw new UnsupportedOperationException(getClass().getName() + " has no buffer");
	}

	protected void loadBuffer(String text)
	{
		throw new UnsupportedOperationException(getClass().getName() + " has no buffer");
	}

	private String handle()
	{
		return "0x" + Integer.toHexString(System.identityHashCode(this));
	}

	private static final Map<String, BAccessorWrapper> buffers = new ConcurrentHashMap<String, BAccessorWrapper>();
}
