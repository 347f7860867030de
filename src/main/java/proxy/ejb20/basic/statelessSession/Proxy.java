package proxy.ejb20.basic.statelessSession;

import com.valvalia.twister.BAnythingPool;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * A simple proxy interface that covers remote business methods
 * to be accessed from some non-local/non-known client.
 *
 */
public interface Proxy extends EJBObject
{
	/**
	 * Invokes the given component of the given module with the input pool
	 * and returns the resulting pool.
	 */
	public BAnythingPool invokeBean(String module,
		String component, BAnythingPool input)
		throws RemoteException;
}
