/*
 * Reads customer details for a bank through backOffice2Pkg.getCustomerInfo and fetches the
 * returned cursor into the caller's pool. The procedure receives bank, a status filter and uid.
 * Bank is required, while status and uid default to "-99" when absent or empty. The cursor is
 * created first, and a single finally block destroys it after argument building, the call and the
 * fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOGetCustomerInfo extends ACLSQLBase {

  public ACLBOGetCustomerInfo() {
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

   public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
      logTrace(" ACLBOGetCustomerInfo: execute starting",
               "Debug",
               3);
     
      return readCustomer(in, out);

  }
  
  private BAnything readCustomer(BAnythingPool bIn, BAnythingPool bOut)
  throws TwisterApplicationException 
  {
    BAnything bError=null;

    String bank = null;
    String status = null;
    String uid = null;

    if (bIn.existsAttribute("bank")){
	  bank = bIn.getString("bank");
    }else{
	  throwMissingAttributeException("bank");
    }

    // Status is optional; both a missing and an empty value are sent as '-99'.
    if (bIn.existsAttribute("status")){
  	status = bIn.getString("status");
  	if(status.length() == 0){
	  	status = "-99";
  	}
    }else{
	  	status = "-99";
    }

    if (bIn.existsAttribute("uid")){
    	uid = bIn.getString("uid");
	    if (uid.length() == 0){
		   	uid = "-99";
    	}
	} else {
	   	uid = "-99";
    }

    BAnythingPool bStoredProcIn = null;
    BAnythingPool bStoredProcOut = new BAnythingPool();
    
    String cursorName = "custdetailcursor";

    // One alias serves both the cursor object and the ":"-prefixed cursor bind.
    String curColName = createSQLCursorAlias(cursorName);
    BSQLCursor myCursor = createSQLCursor(curColName);
    try {
    String bankCheck=sqlLiteral(bank);
    String uidCheck=sqlLiteral(uid);
    bStoredProcIn = new BAnythingPool();	
    // The arguments are positional: bank, status, uid, cursor bind.
    bStoredProcIn.add("arg", bankCheck);
    bStoredProcIn.add("arg", sqlLiteral(status));
    bStoredProcIn.add("arg", uidCheck);
    bStoredProcIn.add("arg", ":" + curColName);

    procedure("backOffice2Pkg.getCustomerInfo", bStoredProcIn, bStoredProcOut); 
  
    myCursor.fetch(bOut);
    } finally {
    destroySQLCursor(myCursor);
    }
	
	
    // bOut is not reset, so attributes already present make the result look non-empty. An empty
    // pool gets a marker and RC_ACL_CURSOR_EMPTY; otherwise null means success.
    if (bOut.numberOfAttributes() == 0) {
      bOut.add("result", "EMPTY"); // nur diagnose
		return new BAnything(RC_ACL_CURSOR_EMPTY);
    }
    return bError;
  }
}
