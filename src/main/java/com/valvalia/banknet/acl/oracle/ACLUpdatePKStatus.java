/*
 * Sets a status for a customer's entries through the stored procedure updatepkg.updatePKstatus.
 * customerid and status are required, and uid is optional. uid is quoted with escapeQuotes, while
 * customerid and status go through sqlTextOrEmpty. Success is judged by the result string the
 * procedure leaves in outpool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdatePKStatus extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {
	logTrace("ACLUpdatePKStatus: execute starting", "Debug", 1);
	return ( updatePKStatus(inpool, outpool) );
  }

  /**
   * Doubles single quotes so the value survives inside a quoted literal, so x'y becomes x''y. A
   * null input returns null.
   */
  private static String escapeQuotes(String value) {
	if (value == null) {
	   return null;
	}
	StringBuffer buf = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
	   char c = value.charAt(i);
	   if (c == '\'') {
	      buf.append('\'');
	   }
	   buf.append(c);
	}
	return buf.toString();
  }
 
  private BAnything updatePKStatus(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {

	BAnything exception= null;
	// uid starts as "%" and is overwritten only when the input carries it, so a request without
	// uid sends the quoted literal '%'.
	String uid = "%";
	String customerid = null;
	String status = null;
 	String result = null;
 	String value = null; 

	if (inpool.existsAttribute("uid")) {
	   uid= inpool.getString("uid");
        } 

        if (inpool.existsAttribute("customerid")) {
	   customerid= inpool.getString("customerid");
        }   else {
	   throwMissingAttributeException("customerid");
        }

        if (inpool.existsAttribute("status")) {
	   status= inpool.getString("status");
        } else {
	   throwMissingAttributeException("status");
        }

        BAnythingPool in= new BAnythingPool();
	StringBuffer strBuf;
	strBuf= new StringBuffer("'");
    	strBuf.append(escapeQuotes(uid));
    	strBuf.append("'");
    	String uid1=strBuf.toString();

	// Argument order: uid, customerid, status, then a single ':result' entry with no desc.
	in.add("arg", uid1);
	in.add("arg", sqlTextOrEmpty(customerid));
	in.add("arg", sqlTextOrEmpty(status));
       	in.add("arg", ":result");
       
      	procedure("updatepkg.updatePKstatus", in, outpool);
    	result = outpool.getString("result");
        // An exact "OK" returns null, and any other string returns RC_UPDATE_FAILED.
        if ( !result.equals("OK") ) {               
		exception = new BAnything(RC_UPDATE_FAILED);	
        }
    	return (exception);
    }
}
