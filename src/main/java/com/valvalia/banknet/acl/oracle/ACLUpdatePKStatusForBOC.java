/*
 * Sets a status identified by uid and pkrefid through the stored procedure
 * updatepkg.updatePKstatusForBOC. All three inputs, uid, pkrefid and status, are required, and
 * none has a default. uid is escaped and quoted, while pkrefid and status go through
 * sqlTextOrEmpty. The procedure's result in outpool decides between a null return and
 * RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdatePKStatusForBOC extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {
	logTrace("ACLUpdatePKStatusForBOC: execute starting", "Debug", 1);
	return ( updatePKStatusForBOC(inpool, outpool) );
  }

  /**
   * Doubles each single quote for use inside a quoted literal, so it's becomes it''s. A null input
   * is returned as null.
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
 
  private BAnything updatePKStatusForBOC(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {
	
	BAnything exception= null;
	String uid = null;
	String pkrefid = null;
	String status = null;
 	String result = null;
	StringBuffer strBuf;
    	
	if (inpool.existsAttribute("uid")) {
	   uid= inpool.getString("uid");
        } else {
	   throwMissingAttributeException("uid");
        }

        if (inpool.existsAttribute("pkrefid")) {
	   pkrefid= inpool.getString("pkrefid");
        } else {
	   throwMissingAttributeException("pkrefid");
        }

        if (inpool.existsAttribute("status")) {
	   status= inpool.getString("status");
        } else {
	   throwMissingAttributeException("status");
        }

        BAnythingPool in= new BAnythingPool();

	// Only uid is quoted here, so a uid of u7 is sent as 'u7'; pkrefid and status are handed to
	// sqlTextOrEmpty as they are.
	strBuf= new StringBuffer("'");
    	strBuf.append(escapeQuotes(uid));
    	strBuf.append("'");
    	String uid1=strBuf.toString();

	// Positional order expected by the procedure: uid, pkrefid, status, ':result'.
	in.add("arg", uid1);
	in.add("arg", sqlTextOrEmpty(pkrefid));
	in.add("arg", sqlTextOrEmpty(status));
    	in.add("arg", ":result");
       
        procedure("updatepkg.updatePKstatusForBOC", in, outpool);
    	result = outpool.getString("result");
        // Exactly "OK" means success and gives null; any other value returns RC_UPDATE_FAILED.
        if ( !result.equals("OK") ) {               
		exception = new BAnything(RC_UPDATE_FAILED);	
        }
    	return (exception);
    }
}
