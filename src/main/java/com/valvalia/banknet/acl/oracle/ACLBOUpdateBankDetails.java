/*
 * Updates one bank detail record by calling the stored procedure backOffice2Pkg.updateBankDetails.
 * realExecute logs and delegates to updateBankDetails. That method reads six required string
 * inputs from anything_pool and passes them, through sqlText, as positional procedure arguments.
 * It then reads the procedure's result and desc from a separate output pool and copies them into
 * receive_pool. A null return means the result was OK; otherwise the return value wraps the
 * procedure's description text.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOUpdateBankDetails extends ACLSQLBase {

	/**
	 * These keys are used both for the lookup and for the missing-attribute report, so the name
	 * checked and the name reported cannot drift apart.
	 */
	private static String C_DETAIL_ID = "detailid";
	private static String C_DATA_CODE = "datacode";
   
/*
Real Execute, inherited
*/
   public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {
      logTrace(" ACLBOUpdateBankDetails: execute starting", "Debug", 3);
      return updateBankDetails(anything_pool, receive_pool);
   }


/*
updateBankDetails, private function
*/
   private BAnything updateBankDetails(BAnythingPool anything_pool, BAnythingPool receive_pool)
         throws TwisterApplicationException {

      // Response
      BAnything okResp = null;

      // Parameters
      String bank = null;
      String uid = null;
      String detailId = null;
      String dataCode = null;
      String dataValue = null;
      String status = null;

      // Variables
      String result = null;
      String desc = null;

      // All six inputs are required, and none is given a default. Each key that is absent is
      // passed by name to throwMissingAttributeException.
      if(anything_pool.existsAttribute("bank"))
         bank = anything_pool.getString("bank");
      else  
         throwMissingAttributeException("bank");

      if(anything_pool.existsAttribute("uid"))
         uid = anything_pool.getString("uid");
      else  
         throwMissingAttributeException("uid");
      
      if(anything_pool.existsAttribute(C_DETAIL_ID))
         detailId = anything_pool.getString(C_DETAIL_ID);
      else  
         throwMissingAttributeException(C_DETAIL_ID);

      if(anything_pool.existsAttribute(C_DATA_CODE))
         dataCode = anything_pool.getString(C_DATA_CODE);
      else  
         throwMissingAttributeException(C_DATA_CODE);
      
      if(anything_pool.existsAttribute("datavalue"))
         dataValue = anything_pool.getString("datavalue");
      else  
         throwMissingAttributeException("datavalue");

      if(anything_pool.existsAttribute("status"))
         status = anything_pool.getString("status");
      else  
         throwMissingAttributeException("status");
            
      // DB Connection
      BAnythingPool OutParam = new BAnythingPool();
      BAnythingPool InParam = new BAnythingPool();
      String strDataValue = sqlText(dataValue);
      String strDataCode = sqlText(dataCode);
      String strBank = sqlText(bank);
      String strDetailid = sqlText(detailId);
      
      // Arguments are matched by position, so this order must follow the procedure's parameter
      // list: uid, bank, detail id, data code, data value, status. Here uid comes first, ahead of
      // bank.
      InParam.add("arg", sqlText(uid));
      InParam.add("arg", strBank);
      InParam.add("arg", strDetailid);
      InParam.add("arg", strDataCode);
      InParam.add("arg", strDataValue);
      InParam.add("arg", sqlText(status));
      // The two colon-prefixed entries are the output slots. After the call, the code reads them
      // back from OutParam under the same names without the colon.
      InParam.add("arg", ":result"); // Out Parab
      InParam.add("arg", ":desc"); // Out Parab

      procedure("backOffice2Pkg.updateBankDetails", InParam, OutParam);

      // Get Result
      if(OutParam.existsAttribute("result"))
         result = OutParam.getString("result");
      else  
         throwMissingAttributeException("result");
      
      if(OutParam.existsAttribute("desc"))
         desc = OutParam.getString("desc");
      else  
         throwMissingAttributeException("desc");
            
      // On any result other than exactly OK, receive_pool gets only the result code, not desc. The
      // description text goes back to the caller as the returned BAnything.
      if(!result.equals("OK")) 
      {
         receive_pool.add("result", result);
         return new BAnything(desc);
      }
         
      // On success receive_pool gets both result and desc, and okResp is returned. okResp is never
      // assigned, so the method returns null.
      receive_pool.add("result", result);
      receive_pool.add("desc", desc);  
      return okResp;         
   } // updateBankDetails
}
