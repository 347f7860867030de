package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/** Class for updating the SyncBackOffice database
 *
 *
 *
 */

// Update customer sevices in the split base

public class ACLBOUpdCustProdServRule extends ACLSQLBase
{
   public ACLBOUpdCustProdServRule()
   {
      super();
   }

   /** method called by superclass (Twister)    
     * @param[in] - BAnythingPool containing SyncBackOffice attributes     
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOCustProdServRule: execute starting", "Debug", 3); 
      return updCustServRule(inPool, outPool);
   }

   /** Method for updating customer product service rules in the database.
     * The In Pool container contains Bank, CustomerId, UID, ProdRefId, Family and Limit.
     * 
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     * @param[out] - BAnythingPool filled with result and description on error (return code -50010)
     */
   private BAnything updCustServRule(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      String bank = null;
      String customerId = null;
      String uid = null;
      String prodRefId = null;
      String strNumber = null;
      String family = null;
      String limit = null;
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

	  if (inPool.existsAttribute("prodrefid"))
	  { prodRefId = inPool.getString("prodrefid");
      }
      else
	  { throwMissingAttributeException("prodrefid");
      }
      
      // missing or empty strString is passed as "-99"
      if (inPool.existsAttribute("strString"))
	  {strNumber = inPool.getString("strString");
	     if(strNumber.length() == 0)
		    strNumber = "-99";
       }
      else
	     strNumber = "-99";

	  if (inPool.existsAttribute("family"))
	  { family = inPool.getString("family");
      }
      else
	  { throwMissingAttributeException("family");
      }

	  if (inPool.existsAttribute("limit"))
	  { limit = inPool.getString("limit");
      }
      else
	  { throwMissingAttributeException("limit");
      }

      BAnythingPool inParams = new BAnythingPool();
      BAnythingPool procResPool = new BAnythingPool();
	  
     // Create the string for call of stored function
	  String bankAdd= sqlText(bank);
	  String uidAdd= sqlText(uid);
	  String prodRefIdAdd= sqlText(prodRefId);
	  String strNumberAdd= sqlText(strNumber);
	  String familyAdd= sqlText(family);


      inParams.add("arg", bankAdd);

      inParams.add("arg", sqlTextOrEmpty(customerId));

	  inParams.add("arg", uidAdd);
            
      inParams.add("arg", prodRefIdAdd); 
            
      inParams.add("arg", strNumberAdd);

      inParams.add("arg", familyAdd);

      inParams.add("arg", sqlTextOrEmpty(limit));

      inParams.add("arg", ":result");
      inParams.add("arg", ":desc");


	  procedure("updateBO2Pkg.updCustProdServRules", inParams, procResPool);
      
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
      outPool.add("RESULT",result);
    return null;
  }
}
