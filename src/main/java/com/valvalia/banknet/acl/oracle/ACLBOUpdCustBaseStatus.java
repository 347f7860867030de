package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/** Class for updating the SyncBackOffice database
 *
 *
 *
 */

// Update customer status in the split base

public class ACLBOUpdCustBaseStatus extends ACLSQLBase
{
   public ACLBOUpdCustBaseStatus()
   {
      super();
   }

   /** method called by superclass (Twister)    
     * @param[in] - BAnythingPool containing SyncBackOffice attributes     
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOUpdCustBaseStatus: execute starting", "Debug",3); 
      return updCustBaseStatus(inPool, outPool);
   }

   /** Method for updating customer status in the database.
     * The In Pool container contains Bank, CustomerId, UID and ServiceId.
     * 
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     * @param[out] - BAnythingPool filled with result and description on error (return code -50010)
     */
   private BAnything updCustBaseStatus(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      String bank = null;
      String customerId = null;
      String uid = null;
      String serviceId = null;
      String result = null;
      String desc = null;

	  if (inPool.existsAttribute("bank"))
	  { bank = inPool.getString("bank");
      }
      else
	  { throwMissingAttributeException("bank");
      }

	  if (inPool.existsAttribute("customerid"))
	  { customerId = inPool.getString("customerid");
      }
      else
	  { throwMissingAttributeException("customerid");
      }

	  if (inPool.existsAttribute("uid"))
	  { uid = inPool.getString("uid");
      }
      else
	  { throwMissingAttributeException("uid");
      }

	  if (inPool.existsAttribute("serviceid"))
	  { serviceId = inPool.getString("serviceid");
      }
      else
	  { throwMissingAttributeException("serviceid");
      }

      BAnythingPool inParams = new BAnythingPool();
      BAnythingPool procResPool = new BAnythingPool();
	  
     // Create the string for call of stored function
	  String bankAdd= "'" + bank.replace("'", "''") + "'";
	  String uidAdd= "'" + uid.replace("'", "''") + "'";
	  String serviceIdAdd= "'" + serviceId.replace("'", "''") + "'";


      inParams.add("arg", bankAdd);

      inParams.add("arg", "'" + customerId.replace("'", "''") + "'");

	  inParams.add("arg", uidAdd);
            
      inParams.add("arg", serviceIdAdd); 
            
      inParams.add("arg", ":result");
      inParams.add("arg", ":desc");

      // procedure returns "OK" or an error description


	  procedure("updateBO2Pkg.updateCustBaseStatus", inParams, procResPool);
      
	  if (procResPool.existsAttribute("result"))
         result = procResPool.getString("result");
      else
         throwMissingAttributeException("result");
    
	 if (procResPool.existsAttribute("desc"))
         desc = procResPool.getString("desc");
      else
         throwMissingAttributeException("desc");

      if (!result.equals("OK"))
	  { 
	  fillBOut(result,desc,outPool);
	  return new BAnything(RC_INSERT_FAILED);
      }
   
    return null;
  }
}
