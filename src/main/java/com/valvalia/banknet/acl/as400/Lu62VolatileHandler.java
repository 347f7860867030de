package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;

/**
 * Lu62Handler implementation without pooling.
 * <B>Lu62VolatileHandler</B> is a very robust implementation of {@link Lu62Handler}.
 * It does <I>not</I> provide a pooling mechanism for LU62 connections.
 * Every connection request leads to a new {@link Lu62VolatileConnection}
 * and therefore a new configuration setting.
 *
 * @see Lu62Connection
 * @see Lu62Handler
 */
public class Lu62VolatileHandler implements Lu62Handler {

  /**
    * The default constructor for {@link Lu62VolatileHandler}
    */
  public Lu62VolatileHandler() {

    Log.logTrace("Lu62VolatileHandler.<init>",
                  "Debug",
                  9);
  }

  /**
    * Returns a {@link Lu62VolatileConnection}.
    * See {@link Lu62Connection} for details on the methods passed.
    *
    * @param strBankId        A name of a bank.
    *
    * @param iMode            A selector for the requested configuration used by the {@link com.valvalia.twister.accessor.BLu62Accessor}.<BR>
    *                             At object construction the selected configuration
    *                             is extracted into the field {@link Lu62VolatileConnection#bapClAccessorConfig}.
    *
    * @param strBackendState  The current state of the back-end system.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                             Passes the exceptions from the object construction.
    */
  public Lu62Connection getConnection(String strBankId, int iMode, String strBackendState) throws TwisterApplicationException{

      Log.logTrace("Lu62VolatileHandler.getConnection()",
                  "Debug",
                  9);

      // Each call builds a new connection, which reads the bank and LU62 settings from the
      // repository again.
      return new Lu62VolatileConnection(strBankId, iMode, strBackendState);
  }

  /**
    * Releases a connection. A {@link Lu62VolatileConnection} has no means of re-use.
    * Therefore this method only destroys it.
    *
    * @param lcConnection     A connection. The method may be called often with the same
    *                             value.
    */
  public void releaseConnection(Lu62Connection lcConnection) throws TwisterApplicationException{

    // The connection is not pooled. Its destroy() closes and destroys an accessor left open by a
    // write without a read, and does nothing when called again.
    Log.logTrace("Lu62VolatileHandler.releaseConnection()",
                  "Debug",
                  9);
    lcConnection.destroy();

  }

  /**
    * Closes and destroys all connections held for a bank.<BR>
    * A {@link Lu62VolatileConnection} has no means of pooling.
    * Therefore this method does absolutely nothing.
    *
    * @param strBankId            The bank name as it is used in {@link Lu62Handler#getConnection(String,int,String)}.
    *
    * @exception                      Does <I>not</I> throw anything. See comment above.
    */
  public void closeAllConnections(String strBankId) throws TwisterApplicationException{

    Log.logTrace("Lu62VolatileHandler.closeAllConnections()",
                  "Debug",
                  9);

   // No connection is tracked, so there is nothing to close.
   return;
  }
}
