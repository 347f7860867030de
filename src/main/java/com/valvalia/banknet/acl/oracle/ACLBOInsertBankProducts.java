/*
 * Writes a bank product or service record through backOffice2Pkg.writeBankProdServices and reports
 * the procedure's outcome. Bank, uid, record type, record code, category code, description, charge
 * rate and status must all be present. Only the charge rate is defaulted, to "0", when it is given
 * but empty. Each value is quoted and passed positionally, followed by result and desc output
 * binds.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOInsertBankProducts extends ACLSQLBase {

  public ACLBOInsertBankProducts() {
  }

  /**
   * Quotes the value and doubles inner quotes, so it's becomes 'it''s'.
   */
  private static String sqlLiteral(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length() + 2);
    sb.append('\'');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        sb.append('\'');
      }
      sb.append(c);
    }
    sb.append('\'');
    return sb.toString();
  }
  private static final String C_CATEGORY  = "categorycode";
  /**
   * The input key for the charge rate, used both for the lookup and in the missing-attribute
   * message.
   */
  private static final String C_CHARGE_RATE = "chargerate";

  public BAnything realExecute(BAnythingPool in, BAnythingPool out)
      throws TwisterApplicationException {
    logTrace(" ACLBOInsertBankProducts: execute starting",
             "Debug",
             3);
   
    return insertBankProducts(in, out);

  }
  
  private BAnything insertBankProducts(BAnythingPool bIn, BAnythingPool bOut)
throws TwisterApplicationException 
{
  BAnything bError=null;

  String bank = null;
  String uid  = null;
  String recordcode = null;
  String recordtype = null;
  String category = null;
  String description = null;
  String chargerate = null;
  String status = null;
  String result = null;
  String desc = null;

  if (bIn.existsAttribute("bank")){
	bank = bIn.getString("bank");
  }else{
	throwMissingAttributeException("bank");
  }  
  if (bIn.existsAttribute("uid")){
  	uid = bIn.getString("uid");
  }else{
	throwMissingAttributeException("uid");
  }
  if (bIn.existsAttribute("recordtype")){
  	recordtype = bIn.getString("recordtype");
  }else{
	throwMissingAttributeException("recordtype");
  }
  if (bIn.existsAttribute("recordcode")){
	  	recordcode = bIn.getString("recordcode");
  }else{
	  throwMissingAttributeException("recordcode");
  }
  if (bIn.existsAttribute("categorycode")){
	  	category = bIn.getString("categorycode");
  }else{
	  throwMissingAttributeException("categorycode");
  }
  if (bIn.existsAttribute("description")){
	  	description = bIn.getString("description");
  }else{
	  throwMissingAttributeException("description");
  }
  
  // An empty charge rate is sent as '0', while a missing one is treated as a missing attribute.
  if(bIn.existsAttribute(C_CHARGE_RATE)){
        chargerate = bIn.getString(C_CHARGE_RATE);
        if(chargerate.length() == 0){
          chargerate = "0";
        }
      }else{
        throwMissingAttributeException(C_CHARGE_RATE);
   }
	  
  if (bIn.existsAttribute("status")){
	  	status = bIn.getString("status");
  }else{
	  throwMissingAttributeException("status");
  }

  BAnythingPool bStoredProcIn = null;
  BAnythingPool bStoredProcOut = new BAnythingPool();

  bStoredProcIn = new BAnythingPool();

  String bankCheck=sqlLiteral(bank);
  String uidCheck=sqlLiteral(uid);
  String recordcodeCheck=sqlLiteral(recordcode);
  String recordtypeCheck=sqlLiteral(recordtype);
  String descriptionCheck=sqlLiteral(description);

  // The positional order is bank, uid, record type, record code, category, description, charge
  // rate, status, then the result and desc binds. Record type precedes record code here even
  // though they are read the other way round.
  bStoredProcIn.add("arg", bankCheck);
  bStoredProcIn.add("arg", uidCheck);
  bStoredProcIn.add("arg", recordtypeCheck);
  bStoredProcIn.add("arg", recordcodeCheck);
  bStoredProcIn.add("arg", sqlLiteral(category));
  bStoredProcIn.add("arg", descriptionCheck);
  bStoredProcIn.add("arg", sqlLiteral(chargerate));
  bStoredProcIn.add("arg", sqlLiteral(status));
  bStoredProcIn.add("arg", ":"+"result");
  bStoredProcIn.add("arg", ":"+"desc");

  procedure("backOffice2Pkg.writeBankProdServices", 
                 bStoredProcIn,
           bStoredProcOut);
  
  // Both output binds must come back from the procedure before the outcome is judged.
  if(bStoredProcOut.existsAttribute("result")){
      result = bStoredProcOut.getString("result");
    }else{
      throwMissingAttributeException("result");
   }
   if(bStoredProcOut.existsAttribute("desc")){
        desc = bStoredProcOut.getString("desc");
   }else{
       throwMissingAttributeException("desc");
   }

   // On a non-OK result the returned BAnything wraps the procedure's desc text instead of a
   // numeric code. Only result is placed in bOut in that case.
   if( !result.equals("OK") ){  
	    bOut.add("result", result);
	    return new BAnything(desc);
    }
   		// On success both result and desc go to bOut and null is returned.
   		bOut.add("result", result);
	    bOut.add("desc", desc);
	    return bError;
	

  }
}
