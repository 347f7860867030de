package com.valvalia.banknet.acl;

import com.valvalia.banknet.common.BObjectSkelBanknet;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * ACLBase class which other classes can extend who do DB access
 */

public abstract class ACLBase extends BObjectSkelBanknet implements ACLExecuteInterface, ReturnCodes, Common {
 /**
 * holds the status
 */

 private String strClStatus;

 /**
  * Stores the status string as given, with no checks. getStatus returns null until a value has
  * been set.
  */
 public void setStatus(String strClStatus)
 {
	 this.strClStatus = strClStatus;
 }

 public String getStatus()
 {
	return strClStatus;
 }

 /* execute -- the real work is done here
 **
 * @inPool - content from the application layer
 * @outPool - return variable
 */
 
 abstract public BAnything execute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException;
}
