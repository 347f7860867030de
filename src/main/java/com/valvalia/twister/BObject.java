package com.valvalia.twister;

import java.lang.reflect.Method;

/**
 * Common base of the Twister objects. process() dispatches a method name to the public method
 * <code>name(BAnythingPool, BAnythingPool)</code> of the object.
 */
public class BObject
{
	public BAnything process(String method, BAnythingPool in, BAnythingPool out)
	{
		try
		{
			Method m = getClass().getMethod(method, BAnythingPool.class, BAnythingPool.class);
			Object result = m.invoke(this, in, out);
			if (result == null || result instanceof BAnything)
				return (BAnything) result;
			return new BAnything(result.toString());
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new IllegalStateException(cause);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("No method " + method + " in " + getClass().getName(), e);
		}
	}
}
