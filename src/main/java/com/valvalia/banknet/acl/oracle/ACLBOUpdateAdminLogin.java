/*
 * Updates an admin login record through backoffice2Pkg.updateAdminLogin and converts the returned
 * result into a return code. updateAdminLogin requires seven inPool attributes and passes them to
 * procedure with the :result and :desc bind names. The outputs are collected in a separate
 * procResPool, where both result and desc must be present. outPool is never written.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/** Class for updating the SyncBackOffice database
 *
 *
 *
 */

// Update BANKADMIN_LOGIN in the split base

public class ACLBOUpdateAdminLogin extends ACLSQLBase
{
   public ACLBOUpdateAdminLogin()
   {
      super();
   }

   /** method called by superclass (Twister)    
     * @param[in] - BAnythingPool containing SyncBackOffice attributes     
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOUpdateAdminLogin: execute starting", "Debug", 3); 
      return updateAdminLogin(inPool, outPool);
   }

   /** Method for updating the admin login in the database.
     * The In Pool container contains Bank, CustomerId, UID, UserType, UserLevel, AcRefId and Status.
     * 
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     * @return BAnything with result code -50013 on error, otherwise null
     */
   private BAnything updateAdminLogin(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      BAnything bAnyOut = null;
      String customerId = null;
      String uid = null;
      String bank = null;
      String userType = null;
      String userLevel = null;
      String status = null;
      String acRefId = null;

	  String result = null;
      String desc = null;

      // Attributes are read in a different order from the one they are passed in; only the add
      // calls below decide the argument order.
      if (inPool.existsAttribute("uid"))
	  { uid = inPool.getString("uid");
      }
      else
	  { throwMissingAttributeException("uid");
      }

      if (inPool.existsAttribute("customerid"))
	  { customerId = inPool.getString("customerid");
      }
      else
	  { throwMissingAttributeException("customerid");
      }

	  if (inPool.existsAttribute("bank"))
	  { bank = inPool.getString("bank");
      }
      else
	  { throwMissingAttributeException("bank");
      }

	  if (inPool.existsAttribute("usertype"))
	  { userType = inPool.getString("usertype");
      }
      else
	  { throwMissingAttributeException("usertype");
      }

	  if (inPool.existsAttribute("userlevel"))
	  { userLevel = inPool.getString("userlevel");
      }
      else
	  { throwMissingAttributeException("userlevel");
      }

	  if (inPool.existsAttribute("acrefid"))
	  { acRefId = inPool.getString("acrefid");
      }
      else
	  { throwMissingAttributeException("acrefid");
      }

      if (inPool.existsAttribute("status"))
	  { status = inPool.getString("status");
      }
      else
	  { throwMissingAttributeException("status");
      }
      
      BAnythingPool inParams = new BAnythingPool();
      BAnythingPool procResPool = new BAnythingPool();
	  
     // Create the string for call of stored function
	  String uidAdd= sqlText(uid);
	  String bankAdd= sqlText(bank);
	  String acRefIdAdd= sqlText(acRefId);

      // Argument order is bank, customer id, uid, acRefId, user type, user level, status, then the
      // two output binds. The first four use sqlText and the last three use sqlTextOrEmpty.
      inParams.add("arg", bankAdd);

      inParams.add("arg", sqlText(customerId));

	  inParams.add("arg", uidAdd);
            
      inParams.add("arg", acRefIdAdd);   
            
	  inParams.add("arg", sqlTextOrEmpty(userType));

	  inParams.add("arg", sqlTextOrEmpty(userLevel));

	  inParams.add("arg", sqlTextOrEmpty(status));

      inParams.add("arg", ":result");
      inParams.add("arg", ":desc");


	  logTrace("##### Before backoffice2Pkg ", "Debug", 5);
	  procedure("backoffice2Pkg.updateAdminLogin", inParams, procResPool);
	  logTrace("##### Before backoffice2Pkg ", "Debug", 5);
	  
	  // Results are read from procResPool, not outPool. A missing result or desc goes to
	  // throwMissingAttributeException, the same as a missing input.
	  if (procResPool.existsAttribute("result"))
         result = procResPool.getString("result");
      else
         throwMissingAttributeException("result");

	  if (procResPool.existsAttribute("desc"))
         desc = procResPool.getString("desc");
      else
         throwMissingAttributeException("desc");

      // Only an exact "OK" result returns null. Any other value returns RC_UPDATE_FAILED without
      // copying result or desc into outPool, so callers see the code alone.
      if (!result.equals("OK"))
	   { bAnyOut = new BAnything(RC_UPDATE_FAILED);
	   } 
	   return bAnyOut;
	   
  }
}
