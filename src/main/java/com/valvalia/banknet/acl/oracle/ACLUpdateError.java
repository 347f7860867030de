/*
 * Records an error message for a bank through the stored procedure Updatepkg.Update_error_message.
 * realExecute logs and hands off to updateError. updateError needs bank, ercode and ertext in the
 * input pool. It quotes the two text values with escapeQuotes, passes the code through
 * sqlTextOrEmpty and builds a positional argument list. After the call it reads result and desc
 * back from outPool, and only a result of exactly NOTOK is treated as failure.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateError extends ACLSQLBase {
    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	logTrace("ACLUpdateError: execute starting", "Debug", 3);
    	return (updateError(inPool, outPool));
      }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
     * O''Neil, and the caller's wrapping then gives 'O''Neil'. A null input returns null rather
     * than an empty string.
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

    private BAnything updateError(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	String bank = null;
    	String errorcode = null;
    	String errortext= null;
    	String result = null;
        String desc = null;

      	if (inPool.existsAttribute("bank")) {
            bank = inPool.getString("bank");
     	} else {
            throwMissingAttributeException("bank");
        }     
     	if (inPool.existsAttribute("ercode")) {
            errorcode = inPool.getString("ercode");
     	} else {
            throwMissingAttributeException("ercode");
        }       	
        if (inPool.existsAttribute("ertext")) {
            errortext = inPool.getString("ertext");
     	} else {
            throwMissingAttributeException("ertext");
        }
    	 
        BAnythingPool in = new BAnythingPool();
        BAnythingPool out;
    	
        out = new BAnythingPool();        
        StringBuffer strBuf;
        
        // Each text value is escaped and then wrapped in single quotes, so a bank value of AB
        // gives 'AB' and an error text of it's gives 'it''s'.
        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(bank));
        strBuf.append("'");
        String bank1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(errortext));
        strBuf.append("'");
        String errortext1 = strBuf.toString();

        if (bank1 == null) {
            return(new BAnything(RC_NULL_ATTRIBUTE));
        }
   
        if (errorcode == null) {
            return(new BAnything(RC_NULL_ATTRIBUTE));
        }
   
        if (errortext1 == null) {
            return(new BAnything(RC_NULL_ATTRIBUTE));
        }
   
       // The procedure takes its arguments by position, so this order must match it: bank, code,
       // text, then the ':result' and ':desc' entries, whose values are read back from outPool as
       // result and desc.
       in.add("arg", bank1);
       in.add("arg", sqlTextOrEmpty(errorcode));
       in.add("arg", errortext1);
       in.add("arg", ":result");
       in.add("arg", ":desc");
       
       procedure("Updatepkg.Update_error_message", in, outPool);	
       if (outPool.existsAttribute("result")) {
            result = outPool.getString("result");
      	} else {
            throwMissingAttributeException("result");
        }
        if (outPool.existsAttribute("desc")) {
            desc = outPool.getString("desc");
      	} else {
            throwMissingAttributeException("desc");
        }
        // Only the exact string NOTOK counts as failure: fillBOut places result and desc into
        // outPool and RC_SELECT_FAILED is returned. Any other result value falls through to return
        // null.
        if (result.equals("NOTOK")) {
            fillBOut(result, desc, outPool);
            return(new BAnything(RC_SELECT_FAILED)); 		
   		}				
    	return(null);
    }
}
