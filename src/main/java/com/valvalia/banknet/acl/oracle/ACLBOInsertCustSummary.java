/*
 * Inserts a customer summary through insertBOPkg.BOCustSummary using customer id, uid, service id,
 * description, family and status, none of which is required. A missing input stays null, and this
 * file's sqlLiteral turns null into the bare SQL keyword NULL. The procedure writes its output
 * binds directly into the caller's pool, from which result is read. Any value other than OK
 * returns RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOInsertCustSummary extends ACLSQLBase {

  public ACLBOInsertCustSummary() {
  }

  /**
   * A null value becomes unquoted NULL. Any other value is quoted with inner quotes doubled, so an
   * empty string becomes '' and it's becomes 'it''s'.
   */
  private static String sqlLiteral(String value) {
    if (value == null) {
      return "NULL";
    }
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
    logTrace("ACLBOInsertCustSummary: execute starting",
             "Debug",
             3);
   
    return boCustSummary(in, out);

  }
  
  private BAnything boCustSummary(BAnythingPool bIn, BAnythingPool bOut)
throws TwisterApplicationException 
{
  BAnything bError=null;

  String family = null;
  String customerid = null;
  String uid = null;
  String serviceid = null;
  String statuscode = null;
  String desc = null;
  String result = null;

  // An attribute that is present but empty is kept as "" and sent as '', unlike a missing one,
  // which is sent as NULL.
  if (bIn.existsAttribute("family"))
  {
	family = bIn.getString("family");
  }  
  else{
	family = null;
  }

  if (bIn.existsAttribute("customerid")){
	customerid = bIn.getString("customerid");
  }  
  else{
	customerid = null;
  }
  if (bIn.existsAttribute("uid")){
  	uid = bIn.getString("uid");
  }
  else{
	uid = null;
  }
  if (bIn.existsAttribute("serviceid")){
  	serviceid = bIn.getString("serviceid");
  }
  else{
	serviceid =null;
  }
  if (bIn.existsAttribute("description")){
	  	desc = bIn.getString("description");
  }
  else{
	  desc = null;
  }
  if (bIn.existsAttribute("status")){
	  	statuscode = bIn.getString("status");
  }
  else{
	  statuscode = null;
  }

  BAnythingPool bStoredProcIn = null;
  BAnythingPool bStoredProcOut = new BAnythingPool();

  bStoredProcIn = new BAnythingPool();

  String uidCheck=sqlLiteral(uid);
  String serviceidCheck=sqlLiteral(serviceid);
  String descCheck=sqlLiteral(desc);
  String familyCheck=sqlLiteral(family);

  // The positional order is customer id, uid, service id, description, family, status, then the
  // result and desc binds.
  bStoredProcIn.add("arg", sqlLiteral(customerid));
  bStoredProcIn.add("arg", uidCheck);
  bStoredProcIn.add("arg", serviceidCheck);
  bStoredProcIn.add("arg", descCheck);
  bStoredProcIn.add("arg", familyCheck);
  bStoredProcIn.add("arg", sqlLiteral(statuscode));
  bStoredProcIn.add("arg", ":"+"result");
  bStoredProcIn.add("arg", ":"+"desc");

  // bOut is the output pool here, so result and desc land directly in the caller's pool.
  procedure("insertBOPkg.BOCustSummary", bStoredProcIn, bOut);

	if(bOut.existsAttribute("result"))
   {
      result = bOut.getString("result");
   }
   else
   {
       throwMissingAttributeException("result");
   }

   // On failure the procedure's result stays in bOut next to the returned RC_UPDATE_FAILED; on OK,
   // null is returned.
   if( !result.equals("OK") )
   {  
   		return new BAnything(RC_UPDATE_FAILED);
   }

    return bError;
  }
}
