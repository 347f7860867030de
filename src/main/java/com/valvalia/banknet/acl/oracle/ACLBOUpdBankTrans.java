/*
 * Updates a bank transaction through updateBO2Pkg.updateBankTrans and turns the procedure's result
 * string into a return code. Bank, transaction id and status are required, and the product
 * reference id falls back to "-99". The procedure's outputs are written straight into outPool,
 * where the result is then read.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/** Class for updating Bank Transaction table.
 *
 *
 */

public class ACLBOUpdBankTrans extends ACLSQLBase
{
   public ACLBOUpdBankTrans()
   {
      super();
   }

   /** method called by superclass (Twister)    
     * @param[in] - BAnythingPool containing SyncBackOffice attributes     
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOUpdBankTrans: execute starting", "Debug", 3); 
      return updBankTrans(inPool, outPool);
   }

   /** Method for updating BankTransaction table in Oracle database.
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     */
   private BAnything updBankTrans(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      BAnything bAnyOut = null;

      String bank = null;
        String tranid = null;
      String status = null;
      String prodRefId = null;
      
      String result = null;

	  if (inPool.existsAttribute("bank"))
         bank = inPool.getString("bank");
      else
         throwMissingAttributeException("bank");

      if (inPool.existsAttribute("tranid"))
         tranid = inPool.getString("tranid");
      else
		 throwMissingAttributeException("tranid");

	  if (inPool.existsAttribute("status"))
         status = inPool.getString("status");
      else
		 throwMissingAttributeException("status");
      

	  // missing or empty prodrefid is passed as "-99"
	  if (inPool.existsAttribute("prodrefid"))
	  { prodRefId = inPool.getString("prodrefid");
	     if(prodRefId.length() == 0)
		  prodRefId = "-99";
      }
      else
	   prodRefId = "-99";

	  
      BAnythingPool inParams = new BAnythingPool();
      BAnythingPool procResPool = new BAnythingPool();

	  String bankAdd= sqlText(bank);
	  String prodRefIDAdd= sqlText(prodRefId);

	  
      // Four values go in the order bank, transaction id, status, product reference id, followed
      // by the :result and :desc bind names for the procedure's outputs. Status goes through
      // sqlTextOrEmpty, while the others use sqlText.
      inParams.add("arg", bankAdd);
      inParams.add("arg", sqlText(tranid));
      inParams.add("arg", sqlTextOrEmpty(status));
      inParams.add("arg", prodRefIDAdd);
   
      inParams.add("arg", ":result");
      inParams.add("arg", ":desc");

      
      // Unlike the cursor lookups, this call uses outPool itself as the result pool, so whatever
      // the procedure returns stays visible to the caller after the check below.
      procedure("updateBO2Pkg.updateBankTrans", inParams, outPool);
      
      if (outPool.existsAttribute("result"))
      { result = outPool.getString("result");
      }
      else
      { throwMissingAttributeException("result");
      }
      
       // The comparison is exact and case-sensitive: only "OK" gives a null return. Any other
       // text, including an empty string, yields RC_UPDATE_FAILED.
       if (!result.equals("OK"))
	   { bAnyOut = new BAnything(RC_UPDATE_FAILED);
	   } 

     return bAnyOut;
  }
}
