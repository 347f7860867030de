package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;

/**
 * A handler that creates a new connection for every request
 */

public class Lu62GroupHandler implements Lu62Handler {

  /**
   * Keeps no state; every connection is independent.
   */
  public Lu62GroupHandler() {
    Log.logTrace("Lu62GroupHandler.<init>",
				"Debug", 9);
  } // Lu62GroupHandler()

  /**
   * create and return a new connection
   */
  public Lu62Connection getConnection(String bank, int mode, String sProduction) throws TwisterApplicationException {
    // Every call opens a new accessor connection, so nothing is reused between requests.
    return new Lu62GroupConnection(bank, mode, sProduction);
  } // getConnection()

  /**
   * we don't need to manage a pool of active connections,
   * so we just close the connection
   */
  public void releaseConnection(Lu62Connection connection) throws TwisterApplicationException {
    // Releasing destroys the connection, so it must not be used afterwards.
    connection.destroy();

    return;
  } // releaseConnection()

  /**
   * No open connections are tracked, so there is nothing to close.
   */
  public void closeAllConnections(String bank) throws TwisterApplicationException{
    return;
  } // closeAllConnections()

} // Lu62GroupHandler
