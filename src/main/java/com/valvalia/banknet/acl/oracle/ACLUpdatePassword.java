/*
 * Stores a new password for a user through the stored procedure updatepkg.updatepassword.
 * realExecute logs and calls registerPassword. That method requires uid and password and lets
 * pkrefid default. It quotes uid and password with escapeQuotes and passes pkrefid through
 * sqlTextOrEmpty. The procedure writes into the caller's outPool, and the result read from there
 * decides between null and RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdatePassword extends ACLSQLBase {
    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	logTrace("ACLRegisterPassword: execute starting", "Debug", 3);
    	return (registerPassword(inPool, outPool));
      }

    /**
     * Doubles every single quote so a password such as pa'ss is sent as the literal 'pa''ss' once
     * the caller wraps it. A null input gives null.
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

    private BAnything registerPassword(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	String uid = null;
    	String password = null;
    	String pkrefid= null;
    	String result = null;
        String desc = null;
    	 	
      	if (inPool.existsAttribute("uid")) {
            uid = inPool.getString("uid");
     	} else {
            throwMissingAttributeException("uid");
        }     
     	if (inPool.existsAttribute("password")) {
            password = inPool.getString("password");
     	} else {
            throwMissingAttributeException("password");
        }       	
        // pkrefid is optional; when it is absent, "-99" is sent in its place.
        if (inPool.existsAttribute("pkrefid")) {
            pkrefid = inPool.getString("pkrefid");
     	} else {
            pkrefid = "-99";
        }

        BAnythingPool in = new BAnythingPool();
        BAnythingPool out;
    	
        out = new BAnythingPool();        
        StringBuffer strBuf;
        
        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(uid));
        strBuf.append("'");
        String uid1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(password));
        strBuf.append("'");
        String password1 = strBuf.toString();

       // Positional order: uid, password, pkrefid, ':result', ':desc'; desc is bound but not read
       // back here.
       in.add("arg", uid1);
       in.add("arg", password1);
       in.add("arg", sqlTextOrEmpty(pkrefid));
       in.add("arg", ":result");
       in.add("arg", ":desc");
       
       procedure("updatepkg.updatepassword", in, outPool);	
       // result must exist in outPool after the call; a missing one goes to
       // throwMissingAttributeException before the comparison.
       if (outPool.existsAttribute("result")) {
            result = outPool.getString("result");
      	} else {
            throwMissingAttributeException("result");
        }
        // Only the exact string "OK" gives null; any other value returns RC_UPDATE_FAILED.
        if (!result.equals("OK")) {
	    return(new BAnything(RC_UPDATE_FAILED));
	}				
    	return(null);
    }
}
