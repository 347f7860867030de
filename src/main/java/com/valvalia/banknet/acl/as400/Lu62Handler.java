package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;

/**
 * Hands out connections per bank, mode and production mode. Each connection returns through
 * releaseConnection, where an implementation may destroy or keep it.
 */
public interface Lu62Handler {

  /**
   * get a connection which is in this case a Lu62Connection for a bank and a mode
   */
  public Lu62Connection getConnection(String bank, int mode, String sProduction) throws TwisterApplicationException;

  /**
   * release this connection
   */
  public void releaseConnection(Lu62Connection connection) throws TwisterApplicationException;

  /**
   * close all connections
   * @param strBankToCloseConnection the bank whose connections should be closed
   */
  public void closeAllConnections(String strBankToCloseConnection) throws TwisterApplicationException;

} // Lu62Handler
