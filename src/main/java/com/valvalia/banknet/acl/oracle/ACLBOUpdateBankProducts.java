/*
 * Updates a bank product or service record through the stored procedure
 * backOffice2Pkg.updateBankProdServices. realExecute logs and delegates to updateBankProducts.
 * That method collects eight required strings from anything_pool and passes each through sqlText
 * as a positional argument. It then reads result and desc back from a separate output pool. The
 * caller sees null and both values in receive_pool when result is OK. Otherwise it gets only
 * result in receive_pool, with desc wrapped in the returned BAnything.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOUpdateBankProducts extends ACLSQLBase {

	/**
	 * These request keys serve both the existence check and the error report for the same input.
	 */
	private static final String C_CHARGE_RATE = "chargerate";
    private static final String C_CATEGORY = "category";
/*
Real Execute, inherited
*/
   public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {
      logTrace(" ACLBOUpdateBankProducts: execute starting", "Debug", 3);
      return updateBankProducts(anything_pool, receive_pool);
   }

   
/*
updateBankProducts, private function
*/
   private BAnything updateBankProducts(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {

      // Response
      BAnything okResp = null;

      // Parameters
      String bank = null;
      String recordType = null;
      String recordCode = null;
      String category = null;
      String description = null;
      String chargeRate = null;
      String status = null;
      String username = null;

      // Variables
      String result = null;
      String desc = null;

      // Every one of the eight inputs is mandatory. A missing key is handed by name to
      // throwMissingAttributeException, and nothing falls back to a default.
      if(anything_pool.existsAttribute("bank"))
         bank = anything_pool.getString("bank");
      else  
         throwMissingAttributeException("bank");

      if(anything_pool.existsAttribute("recordtype"))
         recordType = anything_pool.getString("recordtype");
      else  
         throwMissingAttributeException("recordtype");

      if(anything_pool.existsAttribute("recordcode"))
         recordCode = anything_pool.getString("recordcode");
      else  
         throwMissingAttributeException("recordcode");

      if(anything_pool.existsAttribute(C_CATEGORY))
         category = anything_pool.getString(C_CATEGORY);
      else  
         throwMissingAttributeException(C_CATEGORY);

      if(anything_pool.existsAttribute("description"))
         description = anything_pool.getString("description");
      else  
         throwMissingAttributeException("description");

		if (anything_pool.existsAttribute(C_CHARGE_RATE))
			chargeRate = anything_pool.getString(C_CHARGE_RATE);
		else
			throwMissingAttributeException(C_CHARGE_RATE);

      if(anything_pool.existsAttribute("status"))
         status = anything_pool.getString("status");
      else  
         throwMissingAttributeException("status");

      // The uid request key is stored as username. That value is sent as the last input argument,
      // after status.
      if(anything_pool.existsAttribute("uid"))
         username = anything_pool.getString("uid");
      else  
         throwMissingAttributeException("uid");
            
      BAnythingPool OutParam = new BAnythingPool();
      BAnythingPool InParam = new BAnythingPool();

      // The order is positional and must match the procedure signature: bank, record type, record
      // code, category, description, charge rate, status, then uid. The charge rate travels as
      // text like every other field.
      InParam.add("arg", sqlText(bank));
      InParam.add("arg", sqlText(recordType)); 
      InParam.add("arg", sqlText(recordCode));
      InParam.add("arg", sqlText(category));
      InParam.add("arg", sqlText(description));
      InParam.add("arg", sqlText(chargeRate));
      InParam.add("arg", sqlText(status));
      InParam.add("arg", sqlText(username));
      // These placeholders name the procedure's two output parameters. Their values are then read
      // from OutParam under result and desc.
      InParam.add("arg", ":result"); // Out Parab
      InParam.add("arg", ":desc"); // Out Parab

      procedure("backOffice2Pkg.updateBankProdServices", InParam, OutParam);

      // Get Result
      if(OutParam.existsAttribute("result"))
         result = OutParam.getString("result");
      else  
         throwMissingAttributeException("result");
      
      if(OutParam.existsAttribute("desc"))
         desc = OutParam.getString("desc");
      else  
         throwMissingAttributeException("desc");
            
      // The comparison is exact and case-sensitive, so only the string OK counts as success. On
      // failure desc is not put into receive_pool; it becomes the returned BAnything instead.
      if(!result.equals("OK")) 
      {
         receive_pool.add("result", result);
         return new BAnything(desc);   
      } else
      {
         // On success okResp is returned, and it is still null at this point.
         receive_pool.add("result", result);
         receive_pool.add("desc", desc);
         return okResp;         
      } // if result = OK
   } // updateBankProducts
}
