package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BRepAttribute;
import com.valvalia.twister.BRepEntry;
import com.valvalia.twister.BStdLib;

/**
 * <B>RepositoryBankSettings</B> wraps a BANKNET repository class
 * Bank Settings with its Lu62LiveSettings and Lu62ExtSettings
 * attributes.
 *
 * @see RepositoryLu62Settings
 */
public class RepositoryBankSettings extends RepositoryEngine
				      implements ReturnCodes {

  /**
   * The string representation of the class name
   */
  private static final String strGlblBankSettingsClass = "BankSettings";

  /**
   * The string representation of the bank settings Lu62LiveSettings attribute
   */
  private static final String strGlblLu62LiveSettings = "Lu62LiveSettings";

  /**
   * The string representation of the bank settings Lu62ExtSettings attribute
   */
  private static final String strGlblLu62ExtSettings = "Lu62ExtSettings";

  /**
    * The object holding the data for the Lu62LiveSettings attribute
    */
  private RepositoryLu62Settings rlsClLive;

  /**
    * The object holding the data for the Lu62ExtSettings attribute
    */
  private RepositoryLu62Settings rlsClExtended;

  /**
   * The constructor for the class extracts the 2 attributes
   * from the repository.
   *
   * @param strInstance      The name of the instance of class BankSettings.
   *
   * @exception com.valvalia.banknet.common.TwisterApplicationException
   *                     Extraction of the LU62 configuration from the repository.
   *                     <UL>
   *                     <LI><B>RC_REPOSITORY_MISSING_INSTANCE</B>:<br>
   *                         in case of not giving the configuration set instance in
   *                         the repository for a bank.
   *                     <LI><B>RC_REPOSITORY_INVALID_ATTRIBUTE</B>:<br>
   *                         Missing or invalid attribute
   *                     </UL>
   */
  public RepositoryBankSettings(String strInstance)
                                        throws TwisterApplicationException {
    BAnythingPool bapError;

    // Logs the instance name with the prefix "bank", with no separator between them.
    BStdLib.log("bank"+strInstance);
    // The BankSettings instance is found by matching its "Name" attribute against strInstance.
    BRepEntry rbeEntry = search(strGlblBankSettingsClass,
			        "Name",
			        strInstance);

    // The details use the key "Class", while the attribute errors below use "Object".
    if(rbeEntry == null) {
      bapError = new BAnythingPool();
      bapError.add("Class", strGlblBankSettingsClass);
      bapError.add("Instance", strInstance);

      throw new TwisterApplicationException(RC_REPOSITORY_MISSING_INSTANCE,
	      				      "RC_REPOSITORY_MISSING_INSTANCE",
					      bapError);
    }
    BRepAttribute rbaAttribute = null;

    // Both LU62 attributes are required. A missing extended setting fails construction even when
    // only the live one would be used.
    if (rbeEntry.existsAttribute(strGlblLu62LiveSettings)) {
      BStdLib.log("Inside the liveSetting " + rbeEntry );
      rbaAttribute = rbeEntry.attribute(strGlblLu62LiveSettings);
      try {
        // The attribute value names a Lu62Settings instance, which is looked up in turn. Its
        // exceptions pass through unchanged.
        rlsClLive = new RepositoryLu62Settings(rbaAttribute.value());
      }
      catch (TwisterApplicationException twe) {
        throw twe;
      }

      if (rbeEntry.existsAttribute(strGlblLu62ExtSettings)) {
        rbaAttribute = rbeEntry.attribute(strGlblLu62ExtSettings);
        try {
          rlsClExtended = new RepositoryLu62Settings(rbaAttribute.value());
        }
        catch (TwisterApplicationException twe) {
          throw twe;
        }
      }
      else {
        bapError = new BAnythingPool();
        bapError.add("Object", strGlblBankSettingsClass);
        bapError.add("Instance", strInstance);
        bapError.add("Attribute", strGlblLu62ExtSettings);

        // Same code as for the missing live setting; the "Attribute" detail tells the two cases
        // apart.
        throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
	                                      "RC_REPOSITORY_INVALID_ATTRIBUTE",
                                              bapError);

      }
    }
    else {
      BStdLib.log("Inside the else part of liveSetting " + rbeEntry );
      bapError = new BAnythingPool();
      bapError.add("Object", strGlblBankSettingsClass);
      bapError.add("Instance", strInstance);
      bapError.add("Attribute", strGlblLu62LiveSettings);

      throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
					    "RC_REPOSITORY_INVALID_ATTRIBUTE",
					    bapError);
    }
  }

  /**
    * returns the class field {@link #rlsClLive}.
    *
    * @return                 The content of class field {@link #rlsClLive Lu62LiveSettings}
    */
  public RepositoryLu62Settings getLive() {

    // Never null once construction has succeeded.
    return rlsClLive;
  }

  /**
    * returns the class field {@link #rlsClExtended}.
    *
    * @return                 The content of class field {@link #rlsClExtended Lu62ExtSettings}
    */
  public RepositoryLu62Settings getExtended() {

    // Never null once construction has succeeded.
    return rlsClExtended;
  }
}
