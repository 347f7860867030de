package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import com.valvalia.twister.accessor.BLu62Accessor;

/**
 * Single connection within a group handler
 */

public class Lu62GroupConnection implements Lu62Connection, ReturnCodes {
 
  private String strClBank;
  private int iClMode;
  private BAnythingPool bapClAccessorConfig;
  private BLu62Accessor blaAccessor;
  /**
   * Set by write() and cleared by read(), so each read must follow its own write. A read without a
   * write throws -33001.
   */
  private boolean bHasWritten = false;

  /**
   * Set up a connection to the specified bank.
   * Throws a TwisterApplicationException if no settings are found
   * or the connection cannot be opened
	 * @param strBank the bank which should be connected
	 * @param iMode the as400-mode which should be used
	 * @param sProduction the production mode ("L1" or "E1")
	 */
  public Lu62GroupConnection(String strBank, int iMode, String sProduction) throws TwisterApplicationException {
    strClBank = strBank;
    iClMode = iMode;

    /* we have an new connection, so we need a new bapClAccessorConfig */
    RepositoryBankSettings rbsBankSettings = null;
    RepositoryLu62Settings rlsLu62Settings = null;
    
    rbsBankSettings = new RepositoryBankSettings(strBank);
    // Any production mode other than "L1" or "E1" leaves the settings null and ends in -33000.
    if (sProduction.equals("L1")){
      rlsLu62Settings = rbsBankSettings.getLive();
    } else if (sProduction.equals("E1")){
      rlsLu62Settings = rbsBankSettings.getExtended();
    }
    if (rlsLu62Settings != null) {
      bapClAccessorConfig = rlsLu62Settings.getConfigurationPool(iMode);
    } else {
      /* no settings found for the current production mode, throw an exception */
      throw new TwisterApplicationException(RC_LU62_ACCESSOR_NOT_CONFIGURED, "RC_LU62_ACCESSOR_NOT_CONFIGURED", null);
    }

    /* Configure accessor */
    BAnythingPool bapConfig = bapClAccessorConfig;
    
    /* clean up */
    if (blaAccessor != null) {
      blaAccessor.destroy();
    }

    /* create the accessor */
    blaAccessor = new BLu62Accessor("C++:twaLu62.LU62");

    /* configure it */
    blaAccessor.configure(bapConfig);

    /* open a connection to the AS400 */
    try {
      // An open failure is reported only as -33002; the cause is not kept.
      blaAccessor.open();
    } catch (Exception e) {
      blaAccessor.destroy();
      blaAccessor = null;
      throw new TwisterApplicationException(RC_LU62_CONNECTION_OPEN_FAILED, "RC_LU62_CONNECTION_OPEN_FAILED", null);
    }
  } // Connection()

  /**
   * Write data to the AS400 backend
	 * @param bcpParser BCobolParser which contains the data
	 */
  public BAnything write(BCobolParser bcpParser) throws TwisterApplicationException {
    BAnything banReturn = null;

    /* Validate accessor */
    if (blaAccessor == null) {
      throw new TwisterApplicationException(RC_LU62_ACCESSOR_NOT_CONFIGURED, "RC_LU62_ACCESSOR_NOT_CONFIGURED", null);
    }

		// Holding the lock makes buffer copy and write one step with respect to read() on the same
		// connection.
		synchronized (this) {
      /* now transfer the request to the server */
      
      blaAccessor.copyBuffer(bcpParser.bufferAddress().toString());
      
      Log.StopWatch swAS400 = Log.startWatch("Lu62GroupConnection.write() - AS/400 request", 5);
      banReturn = blaAccessor.write();
      Log.stopWatch(swAS400);
      bHasWritten = true;
    }
		
		return banReturn;
  } // write()

  /**
   * Read data from the AS400 backend
	 * @param lTimeout value passed on to the accessor's read
	 * @param bcpParser BCobolParser which is used to receive the result
	 */
  public BAnything read(long lTimeout, BCobolParser bcpParser) throws TwisterApplicationException {

    BAnything banReturn = null;

    /* Validate accessor */
    if (blaAccessor == null) {
      throw new TwisterApplicationException(RC_LU62_ACCESSOR_NOT_CONFIGURED, "RC_LU62_ACCESSOR_NOT_CONFIGURED", null);
    }

		synchronized (this) {
			
      /* check whethew the connection has already been used for write */
      if (!bHasWritten) {
        /* no not written yet --> throw exception */
        throw new TwisterApplicationException(RC_LU62_CONNECTION_READ_OUT_OF_SEQ, "RC_LU62_CONNECTION_READ_OUT_OF_SEQ", null);
      }
    
      Log.StopWatch swAS400 = Log.startWatch("Lu62GroupConnection.read() - AS/400 request", 5);
      banReturn = blaAccessor.read(lTimeout);
      Log.stopWatch(swAS400);
      
      /* give the return values to the buffer now (otherwise not available) */
      bcpParser.copyBuffer(blaAccessor.bufferAddress().toString());
      // Clearing the flag means a second read needs a new write first.
      bHasWritten = false;
		}
		
    return banReturn;
  } // read()

  /**
   * Closes and destroys the accessor.
   */
  public void destroy() throws TwisterApplicationException {
    Log.logTrace("Lu62GroupConnection.destroy()",
			"Debug", 9);

    try {
      // If close fails, the accessor is still destroyed and nulled before -33003 is thrown.
      // Afterwards write() and read() throw -33000.
      blaAccessor.close();
    } catch (Exception e) {
      /* we have to destroy the accessor anyway, so do this here */
      blaAccessor.destroy();
      blaAccessor = null;
      Log.logTrace("Lu62GroupConnection.Exception()",
					"Debug", 9);
      throw new TwisterApplicationException(RC_LU62_CONNECTION_CLOSE_FAILED, "RC_LU62_CONNECTION_CLOSE_FAILED", null);
    }
    blaAccessor.destroy();
    blaAccessor = null;

    return;
  } // destroy()

  public String getBank() {
    return strClBank;
  } // getBank()

  public int getMode() {
    return iClMode;
  } // getMode()

} // Lu62GroupConnection
