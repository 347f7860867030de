package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <B>Lu62SimplePoolHandler</B> is a very simple and robust implementation of {@link Lu62Handler}.
 * It provides a pooling mechanism for LU62 connections, kept per bank and per mode.
 * Pooled connections are removed by a background cleaner once they are older than
 * the age limit (20 minutes); the cleaner runs every 10 minutes.
 * <BR>
 * If no pooled connection is available, a new {@link Lu62GroupConnection} is created.
 *
 * @see Lu62Connection
 * @see Lu62Handler
 */
public class Lu62SimplePoolHandler implements Lu62Handler {

  /** The object to keep the connections */
  private static ConnectionPool cpGlblPool;

  /** The object running as a separate thread in charge for cleaning
    * {@link Lu62SimplePoolHandler#cpGlblPool}
    */
  private static ConnectionCleaner ccGlblCleaner;

  /** The number of constructed instances that have not been finalized yet */
  private static int iGlblInstances;

  /**
    * The default constructor. Prepares a connection pool for all banks.
    */
  public Lu62SimplePoolHandler() {

    Log.logTrace("Lu62SimplePoolHandler.<init>",
                  "Debug",
                  9);

    synchronized (Lu62SimplePoolHandler.class) {
      iGlblInstances++;
      // The pool and cleaner are static and shared by all instances of this handler, so only the
      // first construction creates them.
      if (cpGlblPool != null) {
        return;
      }
      cpGlblPool = new ConnectionPool();

      // The interval is 10*60*1000 = 600000 ms (10 minutes) and the age limit is 20*60*1000 =
      // 1200000 ms (20 minutes). Since the cleaner only checks every 10 minutes, an idle connection
      // can stay pooled for up to about 30 minutes before it is destroyed.
      ccGlblCleaner = new ConnectionCleaner(cpGlblPool, 10*60*1000, 20*60*1000);
      // The cleaner thread is a daemon, so it does not keep the JVM alive on its own.
      ccGlblCleaner.start();
    }
  }

  /**
    * Returns a {@link Lu62Connection}.
    * The implementation requests a {@link Lu62Connection} from {@link Lu62SimplePoolHandler#cpGlblPool} and returns this connection
    * if any. Otherwise a {@link com.valvalia.banknet.acl.as400.Lu62GroupConnection} is allocated and the connection is returned.
    * See {@link Lu62Connection} for details on the methods passed.
    *
    * @param strBank      A name of a bank.
    *
    * @param iMode        A selector for the requested configuration used by the {@link com.valvalia.twister.accessor.BLu62Accessor}.
    *
    * @param strBackendState  The current state of the back-end system.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                     Passes the exceptions from creating a new connection.
    *
    * @see com.valvalia.twister.accessor.BLu62Accessor
    * @see com.valvalia.banknet.acl.as400.Lu62GroupConnection
    */
  public Lu62Connection getConnection(String strBank, int iMode, String strBackendState)
                                        throws TwisterApplicationException {

      Log.logTrace("Lu62SimplePoolHandler.getConnection()",
                  "Debug",
                  9);

      // The lookup creates empty bank and mode entries on first use, so a miss still leaves
      // entries behind in the pool.
      Lu62Connection lcRetval = cpGlblPool.getConnection(strBank, iMode);

      if (lcRetval == null) {
        // A newly created connection is not tracked by the pool. It enters the pool only when it
        // is passed to releaseConnection.
        lcRetval = new Lu62GroupConnection(strBank, iMode, strBackendState);
      }
      return lcRetval;
  }

  /**
    * Releases a connection.
    * The implementation asks {@link com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionPool#releaseConnection} to return the connection to the pool.
    *
    * @param lcConnection     A connection. The method may be called often with the same
    *                             value. In this case the object is returned to the pool repeatedly.
    *
    * @exception  com.valvalia.banknet.common.TwisterApplicationException
    *                             Declared by the {@link Lu62Handler} interface.
    */
  public void releaseConnection(Lu62Connection lcConnection)
                                        throws TwisterApplicationException {

    Log.logTrace("Lu62SimplePoolHandler.releaseConnection()",
                    "Debug",
                    9);

    // The connection is filed under its own getBank() and getMode() values, not under the
    // arguments it was requested with.
    cpGlblPool.releaseConnection(lcConnection);
  }

  /**
    * Closes and destroys all connections held for a bank.
    *
    * @param strBank      The bank name as it is used in {@link Lu62Handler#getConnection(String,int,String)}.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                     Due to failing destruction of the pooled connections.
    *
    * @see Lu62Connection#destroy()
    */
  public void closeAllConnections(String strBank)
                                      throws TwisterApplicationException {

      Log.logTrace("Lu62SimplePoolHandler.closeAllConnections()",
                    "Debug",
                    9);

    // Only idle pooled connections are destroyed. Connections handed out and not yet released are
    // not reached.
    cpGlblPool.closeAllBankConnections(strBank);
  }

  /**
    * Closes all pooled connections and stops the cleaner.
    *
    * @exception Throwable    All. No hope for handling here.
    */
  protected void finalize() throws Throwable {

    synchronized (Lu62SimplePoolHandler.class) {
      // The shared pool and cleaner are released only when the last instance is finalized.
      if (--iGlblInstances > 0) {
        return;
      }

      // Pooled connections are destroyed before the cleaner is stopped.
      cpGlblPool.closeAllConnections();
      cpGlblPool = null;

      // pleaseDie locks the cleaner's own pool reference, so clearing the static field first does
      // not affect it.
      ccGlblCleaner.pleaseDie();
      ccGlblCleaner = null;
    }
  }


  /**
    * This implementation uses a hashtable to maintain the connections. It is indexed by the key
    * being the identification of the bank.
    *
    * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool
    */
  private static class ConnectionPool {

     /**
       * Constructor
       */
    public ConnectionPool() {
    }

    /** Hashtable for holding BankConnectionPool objects */
    private Hashtable hshList;

    {
      // The instance initializer runs before the constructor body, so hshList is never null in any
      // method.
      hshList = new Hashtable();
    }

    /**
      * Returns the {@link com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool} for a bank.
      * The method returns the {@link com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool} in
      * {@link Lu62SimplePoolHandler.ConnectionPool#hshList hshList}. If no such object exists a new one
      * is allocated and named with <I>strBank</I>.
      * This pool object is locked for the method call.
      *
      * @param strBank          A name of a bank.
      *
      * @return                     An {@link com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool} instance for
      *                             <I>strBank</I>.
      */
    private synchronized BankConnectionPool getBankConnectionPool(String strBank) {

      Object objRetval = null;
      BankConnectionPool bcpRetval = null;

      // The method is synchronized so the lookup and the insertion happen as one step. Two threads
      // asking for a new bank at the same time receive the same BankConnectionPool. Hashtable
      // rejects a null key with a NullPointerException.
      objRetval = hshList.get(strBank);

      // A value of any other type under this key is replaced by a fresh pool.
      if (objRetval != null && objRetval instanceof BankConnectionPool) {
        bcpRetval = (BankConnectionPool)objRetval;
      } else {
        bcpRetval = new BankConnectionPool();
        hshList.put(strBank, bcpRetval);
      }

      return bcpRetval;
    }

    /**
      * Returns a {@link com.valvalia.banknet.acl.as400.Lu62Connection} for a bank and a configuration selector.
      * The method uses {@link #getBankConnectionPool} to retrieve the
      * BankConnectionPool identified with the current bank and asks that
      * instance to return a connection.
      *
      * @param strBank          A name of a bank.
      *
      * @param iMode            A selector used for the {@link com.valvalia.twister.accessor.BLu62Accessor}
      *                             to get a configuration from a set returned from the
      *                             repository engine.
      *
      * @return                     A {@link com.valvalia.banknet.acl.as400.Lu62Connection} object or <B>null</B> if
      *                             there is no object in the pool for the conditions <I>strBank</I> and
      *                             <I>iMode</I>.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool#getConnection
      */
    public Lu62Connection getConnection(String strBank,
                                            int iMode) {

      BankConnectionPool bcpBankConnectionPool = getBankConnectionPool(strBank);

      return bcpBankConnectionPool.getConnection(iMode);
    }

    /**
      * Returns a connection to the pool.
      * The method uses {@link #getBankConnectionPool} to retrieve the
      * BankConnectionPool identified with the current bank and asks that
      * instance to return a connection (by its {@link Lu62Connection#getBank()} and
      * {@link Lu62Connection#getMode()} values).
      *
      * @param lcConnection     A connection. The object is queried for its current
      *                             properties and then put back into the pool.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool#releaseConnection
      */
    public void releaseConnection(Lu62Connection lcConnection) {

      // A null connection fails here on getBank().
      BankConnectionPool bcpBankConnectionPool = getBankConnectionPool(lcConnection.getBank());

      bcpBankConnectionPool.releaseConnection(lcConnection);
    }

    /**
      * Cleans the pool for every bank.
      * The method asks every BankConnectionPool to close old connections.
      *
      * @param lClAgeLimit      The age limit in milli seconds.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Exceptions thrown by destroying the old {@link Lu62Connection}
      *                             objects.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool#closeOldConnections
      */
    public void closeOldConnections(long lClAgeLimit)
                                     throws TwisterApplicationException {

      Enumeration enmKeys = hshList.keys();

      while (enmKeys.hasMoreElements()) {
        // Keys are the bank strings put in by getBankConnectionPool, so toString() gives the name
        // back. Bank entries are never removed from hshList.
        BankConnectionPool bcpBankConnectionPool = getBankConnectionPool(enmKeys.nextElement().toString());

        bcpBankConnectionPool.closeOldConnections(lClAgeLimit);
      }
    }
    /**
     * Destroys the idle connections of one bank. For an unknown bank an empty pool is created
     * first, and nothing is destroyed.
     */
    public void closeAllBankConnections(String strBank)
                                     throws TwisterApplicationException {
      getBankConnectionPool(strBank).closeAllConnections();
    }

    /**
      * Closes all connections of every bank.
      * The method asks every BankConnectionPool to close all its connections.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Exceptions thrown by destroying the {@link Lu62Connection}
      *                             objects.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool#closeAllConnections
      */
    public void closeAllConnections()
                                     throws TwisterApplicationException {

      Enumeration enmKeys = hshList.keys();

      while (enmKeys.hasMoreElements()) {
        BankConnectionPool bcpBankConnectionPool = getBankConnectionPool(enmKeys.nextElement().toString());

        bcpBankConnectionPool.closeAllConnections();
      }
    }
  }

  /**
    * This implementation uses a hashtable to maintain the connections. It is indexed by the key
    * being the configuration selector.
    *
    * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionStack
    */
  private static class BankConnectionPool {

    /**
      * Constructor
      */
    public BankConnectionPool() {
    }

    /** Hashtable for holding ConnectionStack objects */
    private Hashtable hshList;

    {
      hshList = new Hashtable();
    }

    /**
      * Returns the ConnectionStack for a configuration selector.
      * The method returns the ConnectionStack in {@link #hshList} identified
      * with <I>iMode</I>. If no such object exists a new one
      * is allocated and indexed with <I>iMode</I>.
      * This pool object is locked for the method call.
      *
      * @param iMode            A selector used for the {@link com.valvalia.twister.accessor.BLu62Accessor}
      *                             to get a configuration from a set returned from the
      *                             repository engine.
      *
      * @return                     A ConnectionStack instance for <I>iMode</I>.
      */
    private synchronized ConnectionStack getConnectionStack(int iMode) {

      Object objRetval = null;
      ConnectionStack csRetval = null;

      // A new Integer on each call still finds the same entry, because Hashtable compares keys
      // with equals and hashCode.
      Integer intMode = new Integer(iMode);

      objRetval = hshList.get(intMode);

      if (objRetval != null && objRetval instanceof ConnectionStack) {
        csRetval = (ConnectionStack)objRetval;
      } else {
        csRetval = new ConnectionStack();
        hshList.put(intMode, csRetval);
      }

      return csRetval;
    }

    /**
      * Returns a {@link com.valvalia.banknet.acl.as400.Lu62Connection} for a configuration selector.
      * The method uses {@link #getConnectionStack} to retrieve the
      * ConnectionStack identified with the current configuration selector and asks that
      * instance to return a connection.
      *
      * @param iMode            A selector used for the {@link com.valvalia.twister.accessor.BLu62Accessor}
      *                             to get a configuration from a set returned from the
      *                             repository engine.
      *
      * @return                     A {@link com.valvalia.banknet.acl.as400.Lu62Connection} object or <B>null</B> if
      *                             there is no object in the pool for the condition <I>iMode</I>.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionStack#popConnection
      */
    public Lu62Connection getConnection(int iMode) {

      ConnectionStack csStack = getConnectionStack(iMode);

      return csStack.popConnection();
    }

    /**
      * Returns a connection to the pool.
      * The method uses {@link #getConnectionStack} to retrieve the
      * ConnectionStack identified with the connection's mode and asks that
      * instance to take the connection (by its {@link Lu62Connection#getMode()} value).
      *
      * @param lcConnection     A connection. The object is queried for its current
      *                             properties and then put back into the pool.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionStack#pushConnection
      */
    public void releaseConnection( Lu62Connection lcConnection) {

      ConnectionStack csStack = getConnectionStack(lcConnection.getMode());

      csStack.pushConnection(lcConnection);
    }

    /**
      * Cleans the pool for every configuration selector.
      * The method asks every ConnectionStack to close old connections.
      *
      * @param lClAgeLimit      The age limit in milli seconds.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Exceptions thrown by destroying the old {@link Lu62Connection}
      *                             objects.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionStack#closeOldConnections
      */
    public void closeOldConnections(long lClAgeLimit)
                                     throws TwisterApplicationException {

      Enumeration enmKeys = hshList.keys();

      while (enmKeys.hasMoreElements()) {
        // Keys are always Integer, since only getConnectionStack puts entries; the key is unboxed
        // to the int parameter.
        ConnectionStack csStack = getConnectionStack((Integer)enmKeys.nextElement());

        csStack.closeOldConnections(lClAgeLimit);
      }
    }

    /**
      * Closes all connections for every configuration selector.
      * The method asks every ConnectionStack to close all its connections.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Exceptions thrown by destroying the {@link Lu62Connection}
      *                             objects.
      *
      * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionStack#closeAllConnections
      */
    public void closeAllConnections()
                                     throws TwisterApplicationException {

      Enumeration enmKeys = hshList.keys();

      while (enmKeys.hasMoreElements()) {
        ConnectionStack csStack = getConnectionStack((Integer)enmKeys.nextElement());

        csStack.closeAllConnections();
      }
    }
  }


  /**
    * This implementation uses a {@link java.util.Vector Vector} to maintain the connections in a stack.
    * The connections are removed by {@link Vector#firstElement() first element}
    * and added by {@link Vector#insertElementAt(Object,int)
    * insertElementAt(Object,0)} in a synchronized way, so the most recently
    * returned connection is handed out first and the oldest ones are at the end.
    *
    * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.ConnectionWrapper
    * @see com.valvalia.banknet.acl.as400.Lu62SimplePoolHandler.BankConnectionPool
    */
  private static class ConnectionStack {

    /**
      * Constructor
      */
    public ConnectionStack() {
    }

    /** Vector for holding ConnectionWrapper objects */
    private Vector vStack;

    {
      vStack = new Vector();
    }

    /**
      * Returns the first {@link Lu62Connection} of the vector.
      * It is assumed that no other objects except ConnectionWrapper are inserted into the vector.
      * The embedded {@link com.valvalia.banknet.acl.as400.Lu62Connection} of the wrapper is returned.
      * The first element in {@link #vStack} is removed in the method.
      * This stack object is locked for the method call.
      *
      * @return                     A {@link com.valvalia.banknet.acl.as400.Lu62Connection} object or <B>null</B> if
      *                             there is no object in the vector.
      */
    public synchronized Lu62Connection popConnection() {

      ConnectionWrapper cwRetval = null;

      // An empty stack yields null, and the handler then creates a new connection.
      if (vStack.size() > 0) {
        cwRetval = (ConnectionWrapper) vStack.firstElement();

        // Taking from index 0 hands out the most recently released connection first, so rarely
        // used ones sink to the end where the cleaner looks for them.
        vStack.removeElementAt(0);

        return cwRetval.getConnection();
      }
      return null;
    }

    /**
      * Insert a {@link Lu62Connection} as a ConnectionWrapper into the {@link #vStack}.
      * The method wraps the connection with its creation time and
      * puts the wrapper at position 0 of the vector (or appends it if the vector is empty).
      * If the insertion fails due to an ArrayIndexOutOfBounds exception
      * the connection is ignored.
      * This stack object is locked for the method call.
      *
      * @param lcConnection     A {@link com.valvalia.banknet.acl.as400.Lu62Connection} object to be pushed.
      */
    public synchronized void pushConnection(Lu62Connection lcConnection) {

      // The wrapper stamps the current time, so age counts from this release, not from when the
      // connection was created.
      ConnectionWrapper cwStackItem = new ConnectionWrapper(lcConnection);

      if (vStack.size() > 0) {
        try {
          // Index 0 keeps the vector ordered newest first; closeOldConnections depends on this
          // order.
          vStack.insertElementAt(cwStackItem, 0);
        } catch (ArrayIndexOutOfBoundsException aioob) {

          return;
        }
      } else {
          vStack.addElement(cwStackItem);
      }
    }

    /**
      * Closes and destroys all connections that are older than a given condition.
      * The vector is locked while traversing it from the end. An old ConnectionWrapper object is
      * unwrapped and its connection pushed into the vector <B>vRetval</B>; traversal stops at the
      * first connection that is not old enough.
      * When leaving the synchronized block the method destroys all connections in this
      * temporary vector, so the destruction does not block the stack.
      *
      * @param lAgeLimit        The time in milli seconds. Connections that have lived longer
      *                             are disposed of.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Due to failing destruction of the connections.
      *
      * @see Lu62Connection#destroy()
      */
    public void closeOldConnections(long lAgeLimit)
                                     throws TwisterApplicationException {

      Vector vRetval = new Vector();
      ConnectionWrapper cwCurrent = null;
      boolean bOldEnough = true;
      int i = 0;

      synchronized(this) {
        // The walk starts at the oldest end and stops at the first wrapper that is young enough,
        // because everything before it is newer. Removing index i while counting down leaves the
        // lower, unvisited indices unchanged.
        for (i = vStack.size()-1; ((bOldEnough) && (i >= 0)); --i) {
          cwCurrent = (ConnectionWrapper)vStack.elementAt(i);
          // The assignment inside the condition is deliberate: a false result also ends the loop.
          if ((bOldEnough = cwCurrent.isOlderThan(lAgeLimit))){

            vStack.removeElementAt(i);

            vRetval.addElement(cwCurrent.getConnection());

          }
        }
      }
      // Destruction happens outside the lock so a slow destroy() does not block popConnection or
      // pushConnection.
      TwisterApplicationException taeFirst = null;
      for (i = vRetval.size(); --i >= 0;) {
        try {
          (((Lu62Connection) vRetval.elementAt(i))).destroy();
        } catch (TwisterApplicationException tae) {
          if (taeFirst == null) {
            taeFirst = tae;
          }
        }
      }
      if (taeFirst != null) {
        throw taeFirst;
      }
    }

    /**
      * Closes and destroys all connections in this pool.
      * The vector is replaced by an empty one and the connections of the old one
      * are destroyed after leaving the synchronized block.
      *
      * @exception com.valvalia.banknet.common.TwisterApplicationException
      *                             Due to failing destruction of the connections.
      *
      * @see Lu62Connection#destroy()
      */
    public void closeAllConnections()
                                     throws TwisterApplicationException {

      Vector vRetval = null;
      synchronized(this) {
        // Swapping in an empty vector under the lock means connections pushed after this point go
        // into the new vector and are not destroyed.
        vRetval = vStack;
        vStack = new Vector();
      }
      TwisterApplicationException taeFirst = null;
      int i = vRetval.size();
      while (--i >=0) {
        try {
          (((ConnectionWrapper) vRetval.elementAt(i))).getConnection().destroy();
        } catch (TwisterApplicationException tae) {
          if (taeFirst == null) {
            taeFirst = tae;
          }
        }
      }
      if (taeFirst != null) {
        throw taeFirst;
      }
    }
  }

  /**
    * Wraps a connection together with its creation time
    * to be stored into a pool.
    */
    private static class ConnectionWrapper {

    /**
      * The creation time of the object
      */
    private Date dClCreation;

    /**
      * The wrapped connection
      */
    private Lu62Connection lcClConnection;

    /**
      * The constructor of the class.
      * The current time is taken as the creation time.
      *
      * @param lcConnection A {@link com.valvalia.banknet.acl.as400.Lu62Connection} to be wrapped.
      */
    public ConnectionWrapper(Lu62Connection lcConnection) {

      lcClConnection = lcConnection;
      // This time is the moment of pushConnection, which is used as the start of the pooled age.
      dClCreation = new Date();
    }

    /**
      * Returns the {@link #lcClConnection} of the ConnectionWrapper.
      *
      * @return             The wrapped {@link com.valvalia.banknet.acl.as400.Lu62Connection} object.
      */
    public Lu62Connection getConnection() {

      return lcClConnection;
    }

    /**
      * Checks the age of a ConnectionWrapper.
      * The current time is taken and subtracted by the limit.
      * If the modified current time is still later than {@link #dClCreation} the object
      * is too old.
      *
      * @param lAge           The age limit in milli seconds.
      *
      * @return               <B>true</B> if the object is too old.
      */
    public boolean isOlderThan(long lAge) {

      Date dNow = new Date();

      // The comparison is strict. With lAge = 1200000 and creation at t = 0, the wrapper is old at
      // t = 1200001 but not at t = 1200000.
      if (dNow.getTime()-lAge > dClCreation.getTime()) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
    * <I>Connection</I> pools need to be cleaned by time. This cleaning is supplied by this implementation.
    * It runs as a daemon thread that periodically closes old connections until
    * {@link #pleaseDie()} is called.
    */
  private static class ConnectionCleaner implements Runnable{

    /**
      * The time between starting actions
      */
    private long lClCleanInterval;

    /**
      * The number of milli seconds a connection may live
      */
    private long lClAgeLimit;

    /**
      * A flag to stop the thread
      */
    private boolean die;

    /**
      * The object that is to cleaned in regular intervals
      */
    private ConnectionPool cpClPool;

    /**
      * The cleaning thread
      */
    private Thread th;

    /**
      * The constructor for the class.
      *
      * @param cpPool           The object that is to cleaned in regular intervals.
      * @param lCleanInterval   The time between starting actions
      * @param lAgeLimit        The number of milli seconds a connection may live
      */
    public ConnectionCleaner(ConnectionPool cpPool, long lCleanInterval, long lAgeLimit) {
      cpClPool = cpPool;
      lClCleanInterval = lCleanInterval;
      lClAgeLimit = lAgeLimit;
      die = false;
    }

    /**
      * Starts the thread as a daemon with slightly lowered priority.
      */
    public void start() {
      // A second call does nothing while a thread exists; after run() ends and clears th, start
      // creates a new thread.
      if (th == null) {
        th = new Thread(this);
        th.setDaemon(true);
        // Runs one step below normal priority (NORM_PRIORITY is 5, so 4).
        th.setPriority(Thread.NORM_PRIORITY-1);
        th.start();
      }
    }

    /**
      * Stops the thread.
      */
    public void pleaseDie() {

      // The flag is set under the pool's monitor, and notifyAll ends the wait in run() early
      // instead of after the full interval.
      synchronized (cpClPool) {
        die = true;
        cpClPool.notifyAll();
      }
    }

    /**
      * The mechanism for the cleaner
      */
    public void run() {
      // Only the thread created by start() does the work; a direct call to run() from elsewhere
      // returns at once.
      if (Thread.currentThread() != th) return;
      while(!die) {

        synchronized (cpClPool) {
          try {
            // wait() needs the monitor of cpClPool and releases it while waiting. ConnectionPool's
            // synchronized methods use the same monitor, so they are not blocked during the wait.
            cpClPool.wait(lClCleanInterval);
          } catch (InterruptedException ie) {
          }
        }
        try {
          // After being woken by pleaseDie, one more cleaning pass runs before the loop sees the
          // flag. Exceptions are dropped so a failing destroy() does not end the cleaner thread.
          cpClPool.closeOldConnections(lClAgeLimit);
        } catch (TwisterApplicationException twe) {
        }
      }
      // Clearing th allows start() to launch a new thread later.
      th = null;
    }
  }
}
