package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BAccessorWrapper;
import com.valvalia.twister.accessor.BCobolParser;
import com.valvalia.twister.accessor.BLu62Accessor;
import com.valvalia.twister.accessor.BPBDBaseWrapper;

/**
 * <B>Lu62VolatileConnection</B> implements {@link com.valvalia.banknet.acl.as400.Lu62Connection}.
 * Every {@link BLu62Accessor} within this implementation is
 * treated separately and opens a new LU62 conversation for each
 * request.
 * This implementation extracts the LU62 accessor configuration
 * from the repository during creation and keeps it for the life of the object.
 *
 * @see Lu62Connection
 * @see Lu62VolatileHandler
 * @see com.valvalia.twister.accessor.BAccessorWrapper
 */
public class Lu62VolatileConnection implements Lu62Connection, ReturnCodes {

  /**
    * The value of the bank as given to the constructor
    */
  private String strClBank;

  /**
    * The value of the mode used to select the configuration
    * stored in {@link #bapClAccessorConfig}
    */
  private int iClMode;


  /**
    * The accessor configuration selected at construction.
    */
  private BAnythingPool bapClAccessorConfig;


  /**
    * The accessor.
    */
  private BLu62Accessor blaAccessor;

  /**
    * The constructor for the {@link Lu62VolatileConnection}.
    * The method retrieves the configuration to be used by the {@link com.valvalia.twister.accessor.BLu62Accessor}.
    * <OL>
    * <LI>The bank settings instance is created.
    * <LI>If the backend state is <I>L1</I> the live settings are used, if it is <I>E1</I>
    *     the extended settings are used.
    * <LI>The configuration pool for <I>iMode</I> is taken from these settings and stored
    *     in {@link #bapClAccessorConfig}.
    * </OL>
    *
    * @param strBank      A name of a bank.
    *
    * @param iMode        A selector for the requested configuration used by the {@link com.valvalia.twister.accessor.BLu62Accessor}.
    *
    * @param strPrimaryBackendState  The current state of the back-end system.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                     Extraction of the LU62 configuration from the repository.
    *                     <UL>
    *                     <LI><B>RC_REPOSITORY_MISSING_INSTANCE</B>:<br>
    *                         in case of not giving the configuration set instance in
    *                         the repository for a bank.
    *                     <LI><B>RC_REPOSITORY_INVALID_ATTRIBUTE</B>:<br>
    *                         Missing or invalid attribute
    *                     <LI><B>RC_LU62_ACCESSOR_NOT_CONFIGURED</B>:<br>
    *                         Unknown backend state
    *                     </UL>
    *
    * @see RepositoryBankSettings#RepositoryBankSettings
    */
  public Lu62VolatileConnection(String strBank, int iMode, String strPrimaryBackendState)
				throws TwisterApplicationException {

    // Bank and mode are stored before the repository lookup, so they reflect the request even
    // though the lookup may still fail.
    strClBank = strBank;
    iClMode = iMode;

    Log.logTrace("Lu62VolatileConnection.<init>",
                  "Debug",
                  9);
    RepositoryBankSettings rbsBankSettings = null;
    RepositoryLu62Settings lpLu62Configuration = null;

    // RepositoryBankSettings throws unless both its live and extended settings load, so after this
    // line neither getter returns null.
    rbsBankSettings = new RepositoryBankSettings(strBank);

    Log.logTrace("Backend status is: " + strPrimaryBackendState,
    				"Debug",
    				9);

    // The state comparison is case-sensitive, and a null state fails on equals(). Any value other
    // than "L1" or "E1" leaves the configuration null.
    if(strPrimaryBackendState.equals("L1")) {
      lpLu62Configuration = rbsBankSettings.getLive();
    }
    else if(strPrimaryBackendState.equals("E1")) {
      lpLu62Configuration = rbsBankSettings.getExtended();
    }
    // getConfigurationPool returns null only when no modes are known. An out-of-range mode is
    // clamped, not rejected.
    if (lpLu62Configuration != null)
      bapClAccessorConfig = lpLu62Configuration.getConfigurationPool(iClMode);
    else
      throw new TwisterApplicationException(RC_LU62_ACCESSOR_NOT_CONFIGURED,
                                              "RC_LU62_ACCESSOR_NOT_CONFIGURED",
                                              null);

  }

  /**
    * Starts the transmission of data.
    * The method destroys a previous accessor if any, creates a new {@link #blaAccessor},
    * configures it with {@link #bapClAccessorConfig} and copies the present buffer
    * of the <I>ppdReq</I> object into it. Then the {@link #blaAccessor} is opened and
    * its {@link BLu62Accessor#write()} method is called.
    *
    * @param ppdReq       A request PPD
    *
    * @return                 The return BAnything from the {@link #blaAccessor BLu62Accessor}.write() method.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                             <UL>
    *                             <LI><B>RC_LU62_ACCESSOR_NOT_CONFIGURED</B>:<br>
    *                                 if {@link #bapClAccessorConfig} is unconnected.
    *                             <LI><B>RC_LU62_CONNECTION_OPEN_FAILED</B>:<br>
    *                                 if the open call to {@link #blaAccessor BLu62Accessor}.open()
    *                                 fails.
    *                             </UL>
    *
    * @see com.valvalia.twister.accessor.BLu62Accessor#write()
    * @see com.valvalia.twister.accessor.BLu62Accessor#open()
    */
  public BAnything write(BCobolParser ppdReq) throws TwisterApplicationException {

    Log.logTrace("Lu62VolatileConnection.write()",
                    "Debug",
                    9);

    if (bapClAccessorConfig == null) {
      throw new TwisterApplicationException(RC_LU62_ACCESSOR_NOT_CONFIGURED,
                                              "RC_LU62_ACCESSOR_NOT_CONFIGURED",
                                              null);
    }
    // A previous accessor is destroyed first, so a write not followed by read discards that
    // earlier conversation.
    BAnythingPool bapSettings = bapClAccessorConfig;
    if (blaAccessor != null) {
        blaAccessor.destroy();
    }
    // Each write uses a fresh accessor, so every request opens its own LU62 conversation.
    blaAccessor = new BLu62Accessor("C++:twaLu62.LU62");
    blaAccessor.configure(bapSettings);
    // The request buffer is copied in before open(), so it is in place when write() sends it.
    blaAccessor.copyBuffer(ppdReq.bufferAddress().toString());
    Log.logTrace("Lu62VolatileConnection.write() - open",
                    "Debug",
                    9);
    try {
      // Any exception from open() becomes -33002 with no details, and the cause is not passed on.
      blaAccessor.open();
    }
    catch (Exception be) {
      blaAccessor.destroy();
      blaAccessor = null;
      throw new TwisterApplicationException(RC_LU62_CONNECTION_OPEN_FAILED,
                                              "RC_LU62_CONNECTION_OPEN_FAILED",
                                              null);
    }

    return blaAccessor.write();
  }

  /**
    * Receives the response data.
    * The method reads from the {@link #blaAccessor} with the given timeout, copies the
    * accessor's buffer into the response PPD, closes the accessor and destroys it.
    *
    * @param lMillis      The read timeout in milli seconds.
    *
    * @param ppdRes       A response PPD
    *
    * @return                 The return BAnything from the {@link #blaAccessor BLu62Accessor}.read() method.
    *
    * @exception com.valvalia.banknet.common.TwisterApplicationException
    *                             <UL>
    *                             <LI><B>RC_LU62_CONNECTION_READ_OUT_OF_SEQ</B>:<br>
    *                                 if no {@link #write} preceded this call.
    *                             <LI><B>RC_LU62_CONNECTION_CLOSE_FAILED</B>:<br>
    *                                 if the close call to {@link #blaAccessor BLu62Accessor}.close()
    *                                 fails.
    *                             </UL>
    *
    * @see com.valvalia.twister.accessor.BLu62Accessor#close()
    */
  public BAnything read(long lMillis, BCobolParser ppdRes) throws TwisterApplicationException {

    Log.logTrace("Lu62VolatileConnection.read()",
                    "Debug",
                    9);

    BAnything  banRetval = null;

    // This also applies to a second read after a completed read, because a successful read clears
    // blaAccessor.
    if (blaAccessor == null)
      throw new TwisterApplicationException(RC_LU62_CONNECTION_READ_OUT_OF_SEQ,
                                              "RC_LU62_CONNECTION_READ_OUT_OF_SEQ",
                                              null);
    banRetval = blaAccessor.read(lMillis);

    // The response is copied before close() and destroy(), while the accessor's buffer still
    // exists.
    ppdRes.copyBuffer(blaAccessor.bufferAddress().toString());

    Log.logTrace("Lu62VolatileConnection.read() - close",
                    "Debug",
                    9);
    try {
      blaAccessor.close();
    }
    catch (Exception be) {
      Log.logTrace("Lu62VolatileConnection.read() - handling exception",
                    "Debug",
                    9);
      // On close failure the accessor is still destroyed and cleared, so the next write starts
      // clean. ppdRes already holds the response, but the read result is not returned.
      blaAccessor.destroy();
      blaAccessor = null;
      throw new TwisterApplicationException(RC_LU62_CONNECTION_CLOSE_FAILED,
                                              "RC_LU62_CONNECTION_CLOSE_FAILED",
                                              null);
    }
    Log.logTrace("Lu62VolatileConnection.read() - returning",
                    "Debug",
                    9);
    // No accessor survives a completed read, so between requests this object holds only its
    // configuration.
    blaAccessor.destroy();
    blaAccessor = null;
    return banRetval;
  }

  /**
   * An accessor left behind by a write without a matching read is closed and destroyed here.
   */
  public void destroy() throws TwisterApplicationException {

    Log.logTrace("Lu62VolatileConnection.destroy()",
                    "Debug",
                    9);

    if (blaAccessor != null) {
      try {
        blaAccessor.close();
      }
      catch (Exception be) {
        Log.logTrace("Lu62VolatileConnection.destroy() - handling exception",
                      "Debug",
                      9);
      }
      blaAccessor.destroy();
      blaAccessor = null;
    }
    return;
  }

  /**
   * Pool handlers file released connections under this bank value.
   */
  public String getBank() {

    return strClBank;
  }

  /**
   * Pool handlers file released connections under this mode value.
   */
  public int getMode() {
    return iClMode;
  }
}
