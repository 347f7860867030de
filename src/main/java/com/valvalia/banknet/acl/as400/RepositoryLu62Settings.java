package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BRepAttribute;
import com.valvalia.twister.BRepEntry;

/**
 * <B>RepositoryLu62Settings</B> wraps a BANKNET repository Lu62Settings
 * attributes.
 *
 * @see RepositoryBankSettings
 */
public class RepositoryLu62Settings extends RepositoryEngine
				      implements ReturnCodes {

  /**
   * The string representation of the class name
   */
  private static final String strGlblLu62SettingsClass = "Lu62Settings";

  /**
   * The string representation of the settings LocalLu attribute
   */
  private static final String strGlblLocalLu = "LocalLu";

  /**
   * The string representation of the settings TpName attribute
   */
  private static final String strGlblTpName = "TpName";

  /**
   * The string representation of the settings PartnerLu attribute
   */
  private static final String strGlblPartnerLu = "PartnerLu";

  /**
   * The string representation of the settings SecurityType attribute
   */
  private static final String strGlblSecurityType = "SecurityType";

  /**
   * The string representation of the settings UserId attribute
   */
  private static final String strGlblUserId = "UserId";

  /**
   * The string representation of the settings UserPassword attribute
   */
  private static final String strGlblUserPassword = "UserPassword";

  /**
   * The string representation of the Settings runMode attribute
   */
  private static final String strGlblRunMode = "RunMode";

  /**
   * The string representation of the Settings for checking of the length
   * of a received buffer.
   */
  private static final String strGlblCheckReceivedLength = "CheckReceivedLength";

  /**
   * The string representation of the ReceiveLength pool entry attribute
   */
  private static final String strGlblPoolCheckReceivedLength = "ReceiveLength";

  /**
   * The string representation of the Settings mode attribute
   */
  private static final String strGlblMode = "Mode";


  /**
   * The value of the attribute LocalLu. Name of the local LU.
   */
  private String strClLocalLu;

  /**
   * The value of the attribute TpName. The name of the transaction.
   */
  private String strClTpName;

  /**
   * The value of the attribute PartnerLu. The name of partner LU.
   */
  private String strClPartnerLu;

  /**
   * The value of the attribute SecurityType.
   */
  private String strClSecurityType;
  /**
   * The value of the attribute UserId.
   */
  private String strClUserId;
  /**
   * The value of the attribute UserPassword. The corresponding password to the user id.
   */
  private String strClUserPassword;

  /**
   * The value of the attribute RunMode.
   */
  private String strClRunMode;

  /**
   * Whether the attribute CheckReceivedLength is present.
   * <P>
   * <B>Note</B>: This flag is introduced into the pool with the attribute {@link #strGlblPoolCheckReceivedLength}.
   */

  private boolean bClCheckReceivedLength;

  /**
   * The values of the attribute Mode.
   * The configuration selector picks one of these values for the accessor configuration.
   */
  private String[] strClMode;

  /**
   * The constructor that extracts an attribute from the repository.
   *
   * @param strInstance      The name of the instance of class Lu62Settings.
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
  public RepositoryLu62Settings(String strInstance)
				throws TwisterApplicationException {

    BAnythingPool bapError;
    // The Lu62Settings instance is found by matching its "Name" attribute against strInstance.
    BRepEntry rbeEntry = search(strGlblLu62SettingsClass,
					"Name",
					strInstance);

    if(rbeEntry == null) {
      bapError = new BAnythingPool();
      bapError.add("Object", strGlblLu62SettingsClass);
      bapError.add("Instance", strInstance);

      throw new TwisterApplicationException(RC_REPOSITORY_MISSING_INSTANCE,
	      				      "RC_REPOSITORY_MISSING_INSTANCE",
					      bapError);
    }
    BRepAttribute rbaAttribute = null;

    // Required attributes are checked in the fixed order LocalLu, TpName, PartnerLu, SecurityType,
    // UserId, UserPassword, RunMode, Mode. Only the first missing one is reported, as -35003 with
    // its name under "Attribute".
    if (rbeEntry.existsAttribute(strGlblLocalLu)) {
      strClLocalLu = rbeEntry.attribute(strGlblLocalLu).value();

      if (rbeEntry.existsAttribute(strGlblTpName)) {
        strClTpName = rbeEntry.attribute(strGlblTpName).value();

	if (rbeEntry.existsAttribute(strGlblPartnerLu)) {
          strClPartnerLu = rbeEntry.attribute(strGlblPartnerLu).value();

	  if (rbeEntry.existsAttribute(strGlblSecurityType)) {
            strClSecurityType = rbeEntry.attribute(strGlblSecurityType).value();

	    if (rbeEntry.existsAttribute(strGlblUserId)) {
              strClUserId = rbeEntry.attribute(strGlblUserId).value();

	      if (rbeEntry.existsAttribute(strGlblUserPassword)) {
                strClUserPassword = rbeEntry.attribute(strGlblUserPassword).value();

		if (rbeEntry.existsAttribute(strGlblRunMode)) {
                  strClRunMode = rbeEntry.attribute(strGlblRunMode).value();

		  // CheckReceivedLength is optional, and only its presence counts; its value is not read.
		  bClCheckReceivedLength = rbeEntry.existsAttribute(strGlblCheckReceivedLength);

		  if (rbeEntry.existsAttribute(strGlblMode)) {
                    rbaAttribute = rbeEntry.attribute(strGlblMode);
                    // The array is sized to the element count.
                    int iNoOfElements = rbaAttribute.numberOfElements();
                    strClMode = new String[iNoOfElements];

                    // Filling from the last index down keeps the repository order: strClMode[i]
                    // holds value(i).
                    for (int i = iNoOfElements; --i >= 0;) {
                      strClMode[i] = rbaAttribute.value(i);
                    }
		  }
		  else {

		    bapError = new BAnythingPool();
		    bapError.add("Object", strGlblLu62SettingsClass);
		    bapError.add("Instance", strInstance);
		    bapError.add("Attribute", strGlblMode);

		    throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
				    			    "RC_REPOSITORY_INVALID_ATTRIBUTE",
							    bapError);
		  }

		}
		else {
		  bapError = new BAnythingPool();
		  bapError.add("Object", strGlblLu62SettingsClass);
		  bapError.add("Instance", strInstance);
		  bapError.add("Attribute", strGlblRunMode);

		  throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
				  			  "RC_REPOSITORY_INVALID_ATTRIBUTE",
							  bapError);
		}
	      }
	      else {
		bapError = new BAnythingPool();
		bapError.add("Object", strGlblLu62SettingsClass);
		bapError.add("Instance", strInstance);
		bapError.add("Attribute", strGlblUserPassword);

		throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
				  			"RC_REPOSITORY_INVALID_ATTRIBUTE",
						    	bapError);
	      }
	    }
	    else {
	      bapError = new BAnythingPool();
	      bapError.add("Object", strGlblLu62SettingsClass);
	      bapError.add("Instance", strInstance);
	      bapError.add("Attribute", strGlblUserId);

	      throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
					            "RC_REPOSITORY_INVALID_ATTRIBUTE",
						    bapError);
	    }
	  }
	  else {
	    bapError = new BAnythingPool();
	    bapError.add("Object", strGlblLu62SettingsClass);
	    bapError.add("Instance", strInstance);
	    bapError.add("Attribute", strGlblSecurityType);

	    throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
				  		"RC_REPOSITORY_INVALID_ATTRIBUTE",
					  	bapError);
	  }
	}
	else {
	  bapError = new BAnythingPool();
	  bapError.add("Object", strGlblLu62SettingsClass);
	  bapError.add("Instance", strInstance);
	  bapError.add("Attribute", strGlblPartnerLu);

	  throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
					  	"RC_REPOSITORY_INVALID_ATTRIBUTE",
						bapError);
	}
      }
      else {
	bapError = new BAnythingPool();
	bapError.add("Object", strGlblLu62SettingsClass);
	bapError.add("Instance", strInstance);
	bapError.add("Attribute", strGlblTpName);

	throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
					"RC_REPOSITORY_INVALID_ATTRIBUTE",
					bapError);

      }
    }
    else {
      bapError = new BAnythingPool();
      bapError.add("Object", strGlblLu62SettingsClass);
      bapError.add("Instance", strInstance);
      bapError.add("Attribute", strGlblLocalLu);

      throw new TwisterApplicationException(RC_REPOSITORY_INVALID_ATTRIBUTE,
				      	"RC_REPOSITORY_INVALID_ATTRIBUTE",
				      	bapError);

    }
  }

  /**
    * Extracts a configuration from the Lu62Settings class instance.
    * @param iSelector        The index of the mode to be selected.<BR>
    *                             Values below 0 select the first mode, values beyond
    *                             the last mode select the last one.
    *
    * @return             A {@link com.valvalia.twister.BAnythingPool} containing all class
    *                     fields and the selected string value of {@link #strClMode mode},
    *                     or <B>null</B> if no modes are known.
    *
    * @see com.valvalia.twister.accessor.BLu62Accessor
    *
    */
  public BAnythingPool getConfigurationPool(int iSelector) {

    // Null when construction did not reach the Mode attribute or it has no elements.
    if (strClMode == null || strClMode.length == 0) return null;

    // Out-of-range selectors are clamped, not rejected. With 3 modes, -2 selects index 0 and 5
    // selects index 2.
    if (iSelector < 0) iSelector = 0;
    if (iSelector >= strClMode.length) iSelector = strClMode.length-1;

    // A new pool is built on each call, so a caller changing it does not affect other connections.
    BAnythingPool bapRetval = new BAnythingPool();

    bapRetval.set(strGlblLocalLu, strClLocalLu);
    bapRetval.set(strGlblTpName, strClTpName);
    bapRetval.set(strGlblPartnerLu, strClPartnerLu);
    bapRetval.set(strGlblSecurityType, strClSecurityType);
    bapRetval.set(strGlblUserId, strClUserId);
    bapRetval.set(strGlblUserPassword, strClUserPassword);
    bapRetval.set(strGlblRunMode, strClRunMode);
    // The flag is written under "ReceiveLength", not "CheckReceivedLength", as the strings "TRUE"
    // or "FALSE".
    bapRetval.set(strGlblPoolCheckReceivedLength, bClCheckReceivedLength ? "TRUE" : "FALSE");
    // "Mode" carries the single selected value, not the whole list.
    bapRetval.set(strGlblMode, strClMode[iSelector]);

    return bapRetval;
  }
}
