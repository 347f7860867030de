/*
 * Calls cursorBOPkg.FetchCustSummary with a customer id, uid and service id, then copies the rows
 * of the returned cursor into the caller's output pool. Each of the three inputs falls back to
 * "-99" when it is absent or empty. Each is quoted as an SQL string literal and added as a
 * positional "arg", followed by a colon-prefixed bind name for the cursor. An empty result is
 * reported through a return code, not an exception.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOFetchCustSummary extends ACLSQLBase {

  public ACLBOFetchCustSummary() {
  }

  /**
   * Wraps the value in single quotes and doubles every embedded quote, so it's becomes 'it''s'.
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
    logTrace(" ACLBOFetchCustSummary: execute starting",
             "Debug",
             3);
   
    return fetchCustSummary(in, out);

  }
  
  private BAnything fetchCustSummary(BAnythingPool bIn, BAnythingPool bOut)
throws TwisterApplicationException 
{
  BAnything bError=null;

  String family = null;
  String customerId = null;
  String uid = null;
  String serviceid = null;

  // Missing and empty values are treated alike: both become the "-99" placeholder.
  if (bIn.existsAttribute("customerid")){
	customerId = bIn.getString("customerid");
	if(customerId.length() == 0){
		customerId = "-99";
	}
  }else{
	customerId = "-99";
  }

  if (bIn.existsAttribute("uid")){
  	uid = bIn.getString("uid");
  	if(uid.length() == 0){
		uid = "-99";
	}
  }else{
  	uid = "-99";
  }
  if (bIn.existsAttribute("serviceid")){
  	serviceid = bIn.getString("serviceid");
  	if(serviceid.length() == 0){
	  	serviceid = "-99";
  	}
  }else{
	serviceid = "-99";
  }

  BAnythingPool bStoredProcIn = null;
  BAnythingPool bStoredProcOut = new BAnythingPool();
 
  String cursorName = "custdetailcursor";

  // The same alias creates the cursor object and, with a leading colon, becomes the procedure's
  // cursor bind, so both must come from this one call.
  String curColName = createSQLCursorAlias(cursorName);
  BSQLCursor myCursor = createSQLCursor(curColName);
	String familyCheck="'"+family+"'";
	String uidCheck=sqlLiteral(uid);
	String serviceidCheck=sqlLiteral(serviceid);
  // The arguments are positional: customer id, uid, service id, then the cursor bind.
  bStoredProcIn = new BAnythingPool();
  bStoredProcIn.add("arg", sqlLiteral(customerId));
  bStoredProcIn.add("arg", uidCheck);
  bStoredProcIn.add("arg", serviceidCheck);
  bStoredProcIn.add("arg", ":" + curColName);

  

  // The finally block releases the cursor even when the procedure call or the fetch throws.
  try {
  procedure("cursorBOPkg.FetchCustSummary", bStoredProcIn, bStoredProcOut);  

  myCursor.fetch(bOut);
  } finally {
   destroySQLCursor(myCursor);
  }


  // bOut is not reset first, so any attribute the caller already put in it makes the result count
  // as non-empty. When it is empty, a marker is added and RC_ACL_CURSOR_EMPTY returned; otherwise
  // null signals success.
  if (bOut.numberOfAttributes() == 0) {
    bOut.add("result", "EMPTY"); // nur diagnose
    return new BAnything(RC_ACL_CURSOR_EMPTY);
  }
  return bError;
}
}
