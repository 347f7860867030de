package com.valvalia.twister;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide shared RDO instance, registered under a key. The calls of one shared object
 * are serialized.
 */
public class BSharedObject
{
	private static final String RDO_PACKAGE = "com.valvalia.banknet.acl.as400.";
	private static final Map<String, BSharedObject> registry = new HashMap<String, BSharedObject>();

	private final BObject target;

	private BSharedObject(BObject target)
	{
		this.target = target;
	}

	public static BSharedObject get(String key)
	{
		synchronized (registry)
		{
			return registry.get(key);
		}
	}

	/**
	 * Creates the RDO that the url "RDO:ClassName" names and registers it under the key; an
	 * object already registered under the key is returned instead.
	 */
	public static BSharedObject create(String key, String url, int flags)
	{
		synchronized (registry)
		{
			BSharedObject shared = registry.get(key);
			if (shared != null)
				return shared;
			String className = url.startsWith("RDO:") ? url.substring(4) : url;
			if (className.indexOf('.') < 0)
				className = RDO_PACKAGE + className;
			try
			{
				shared = new BSharedObject((BObject) Class.forName(className).getDeclaredConstructor().newInstance());
			}
			catch (ReflectiveOperationException e)
			{
				e.printStackTrace();
				return null;
			}
			registry.put(key, shared);
			return shared;
		}
	}

	public BAnything process(String method, BAnythingPool in, BAnythingPool out)
	{
		synchronized (target)
		{
			return target.process(method, in, out);
		}
	}
}
