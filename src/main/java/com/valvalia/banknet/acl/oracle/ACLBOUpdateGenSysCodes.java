/*
 * Updates a general system code entry through backOffice2Pkg.updateGenSysCodes. realExecute logs
 * and delegates to updateGenSysCodes. That method reads six required strings, sends them in a
 * fixed positional order with two output placeholders, and reads result and desc back from a
 * private pool. On OK it leaves both values in receive_pool and returns null. Otherwise it leaves
 * only result there and returns desc wrapped in a BAnything.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOUpdateGenSysCodes extends ACLSQLBase {

	/**
	 * These keys drive both the lookup and the missing-attribute report, so the two always name
	 * the same input.
	 */
	private static String C_SYSPARAM_ID = "sysparamid";
	private static String C_DATA_CODE = "datacode";

/*
Real Execute, inherited
*/
   public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {
      logTrace("ACLBOUpdateGenSysCodes: execute starting", "Debug", 3);
      return updateGenSysCodes(anything_pool, receive_pool);
   }
   
/* 
Private functions
---------------------------------------------------------------
   updateGenSysCodes
---------------------------------------------------------------
*/
   private BAnything updateGenSysCodes(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {

      // Response
      BAnything okResp = null;

      // Input parameters
      String uid = null;
      String sysCode = null;
      String sysParamId = null;
      String dataValue = null;
      String dataCode = null;
      String description = null;

      // Variables
      String result = null;
      String desc = null;

      // The six inputs are uid, syscode, sysparamid, datavalue, datacode and description, and all
      // are required. A missing key goes by name to throwMissingAttributeException.
      if(anything_pool.existsAttribute("uid"))
         uid = anything_pool.getString("uid");
      else  
         throwMissingAttributeException("uid");

      if(anything_pool.existsAttribute("syscode"))
         sysCode = anything_pool.getString("syscode");
      else  
         throwMissingAttributeException("syscode");

      if(anything_pool.existsAttribute(C_SYSPARAM_ID))
         sysParamId = anything_pool.getString(C_SYSPARAM_ID);
      else  
         throwMissingAttributeException(C_SYSPARAM_ID);

      if(anything_pool.existsAttribute("datavalue"))
         dataValue = anything_pool.getString("datavalue");
      else  
         throwMissingAttributeException("datavalue");

      if(anything_pool.existsAttribute(C_DATA_CODE))
         dataCode = anything_pool.getString(C_DATA_CODE);
      else  
         throwMissingAttributeException(C_DATA_CODE);

      if(anything_pool.existsAttribute("description"))
         description = anything_pool.getString("description");
      else  
         throwMissingAttributeException("description");

      // Connect to DB and excute procedure 'backOffice2Pkg.updateGenSysCodes'
      // Datacode, DataValue, ParamID and description are wrapped in single quotes

      BAnythingPool OutParam = new BAnythingPool();
      BAnythingPool InParam = new BAnythingPool();

      String dataCodeTxt = sqlText(dataCode);
      String dataValueTxt = sqlText(dataValue);
      String paramIdTxt = sqlText(sysParamId);
      String descriptionTxt = sqlText(description);

      // The procedure takes arguments by position: uid, sys code, param id, data code, data value,
      // description. Data code is sent before data value, the reverse of the read order. Swapping
      // these lines would exchange the two values in the database.
      InParam.add("arg", sqlText(uid));
      InParam.add("arg", sqlText(sysCode));
      InParam.add("arg", paramIdTxt);
      InParam.add("arg", dataCodeTxt);
      InParam.add("arg", dataValueTxt);
      InParam.add("arg", descriptionTxt);
      InParam.add("arg", ":result"); // Out Parameter: Result of Procedure
      InParam.add("arg", ":desc"); // Out Parameter: Error Text

      procedure("backOffice2Pkg.updateGenSysCodes", InParam, OutParam);

      // Get Result
      if(OutParam.existsAttribute("result"))
         result = OutParam.getString("result");
      else  
         throwMissingAttributeException("result");
      
      if(OutParam.existsAttribute("desc"))
         desc = OutParam.getString("desc");
      else  
         throwMissingAttributeException("desc");
            
      // Only the exact string OK is success. On failure receive_pool gets just the result code,
      // and desc is returned as the BAnything.
      if(!result.equals("OK")) 
      {
         receive_pool.add("result", result);
         return new BAnything(desc);
      } else
      {
         // On success both outputs go to receive_pool, and okResp is returned. okResp was never
         // reassigned, so it is null.
         receive_pool.add("result", result);
         receive_pool.add("desc", desc);
         return okResp;         
      } // if (!result.equals("OK"))
   } // updateGenSysCodes
}
