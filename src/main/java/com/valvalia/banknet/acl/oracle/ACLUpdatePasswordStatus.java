/*
 * Changes the password status of a user through the stored procedure
 * updatepkg.updatepasswordstatus. realExecute logs and delegates to updatePasswordStatus. That
 * method requires uid and cpstatus, quotes uid with escapeQuotes and passes cpstatus through
 * sqlTextOrEmpty. The procedure fills the caller's outPool, and the result read from it decides
 * between a null return and RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdatePasswordStatus extends ACLSQLBase {
    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	logTrace("ACLUpdatePasswordStatus: execute starting", "Debug", 3);
    	return (updatePasswordStatus(inPool, outPool));
      }

    /**
     * Doubles single quotes so the value stays one SQL literal once wrapped, so a'b becomes a''b.
     * A null input is returned as null.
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

    private BAnything updatePasswordStatus(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

        BAnything exception = null;
    	String uid = null;
    	String cpstatus = null;
    	String result = null;
    	 	
      	if (inPool.existsAttribute("uid")) {
            uid = inPool.getString("uid");
     	} else {
            throwMissingAttributeException("uid");
        }     
     	if (inPool.existsAttribute("cpstatus")) {
            cpstatus = inPool.getString("cpstatus");
     	} else {
            throwMissingAttributeException("cpstatus");
        }       	

        BAnythingPool in = new BAnythingPool();
        BAnythingPool out;
    	
        out = new BAnythingPool();        
        StringBuffer strBuf;
        
        // uid is escaped and quoted, so u'1 is sent as 'u''1'; cpstatus is not quoted here.
        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(uid));
        strBuf.append("'");
        String uid1 = strBuf.toString();

        // The procedure takes these by position: uid, cpstatus, ':result', ':desc'.
        in.add("arg", uid1);
        in.add("arg", sqlTextOrEmpty(cpstatus));
        in.add("arg", ":result");
        in.add("arg", ":desc");
       
        procedure("updatepkg.updatepasswordstatus", in, outPool);	
        if (outPool.existsAttribute("result")) {
            result = outPool.getString("result");
        } else {
            throwMissingAttributeException("result");
      	}
        // Exactly "OK" leaves exception null; anything else sets it to RC_UPDATE_FAILED.
        if (!result.equals("OK")) {
	    	exception = new BAnything(RC_UPDATE_FAILED);
	    }
		
        return(exception);
    }
}
