package proxy.ejb20.basic.statelessSession;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home interface; clients call create() here to obtain Proxy objects.
 */
public interface ProxyHome extends EJBHome
{

	/**
	 * This method creates a Proxy EJB-Object.
	 */
	public Proxy create()
		throws CreateException, RemoteException;
}
