/*
 * Updates an open-account record through the stored procedure updatepkg.updateOpenAcctAS400.
 * realExecute logs and delegates to updateOpenAcctAS400. That method requires bank, customerid,
 * uid and prodrefid, and it defaults status. It quotes the text identifiers and passes customerid
 * and status through sqlTextOrEmpty. The procedure writes into the caller's outPool, and the
 * result found there decides between returning null and returning RC_INSERT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateOpenAcctAS400 extends ACLSQLBase {

    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

        logTrace("ACLUpdateOpenAcctAS400: execute starting", "Debug", 3);
        return(updateOpenAcctAS400(inPool, outPool));
    }

    /**
     * Doubles each single quote so the text stays one SQL literal once it is wrapped: a'b becomes
     * a''b, and the caller turns it into 'a''b'. A null input gives null.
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

    private BAnything updateOpenAcctAS400(BAnythingPool inPool, 
                                          BAnythingPool outPool)
        throws TwisterApplicationException {
    	
        BAnything exception = null;
        String bank = null;
        String customerid = null;
        String uid = null;
        String prodrefid = null;
    	String status = null;
        String value1 = null;
        String result = null;
        String value2 = null;
                                                    
        if (inPool.existsAttribute("bank")) {
            bank= inPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
           	
        if (inPool.existsAttribute("customerid")) {
            customerid= inPool.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }
           	
        if (inPool.existsAttribute("uid")) {
            uid = inPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }
           	
        if (inPool.existsAttribute("prodrefid")) {
            prodrefid= inPool.getString("prodrefid");
        } else {
            throwMissingAttributeException("prodrefid");
        }

    	// status is the only optional input; when it is absent, "1" is sent in its place.
    	if (inPool.existsAttribute("status")) {
            status = inPool.getString("status");
        } else {
            status = "1";
    	}            
            
        BAnythingPool in= new BAnythingPool();
        BAnythingPool out= new BAnythingPool();        	
           
        StringBuffer strBuf;
      
        // bank, uid and prodrefid are escaped and quoted, so a uid of u1 is sent as 'u1'.
        // customerid and status are left for sqlTextOrEmpty.
        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(bank));
        strBuf.append("'");
        String bank1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(uid));
        strBuf.append("'");
        String uid1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(prodrefid));
        strBuf.append("'");
        String prodrefid1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(value1);
        strBuf.append("'");
        String value11 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(value2);
        strBuf.append("'");
        String value21 = strBuf.toString();

        // The order is positional and must match the procedure: bank, customerid, uid, prodrefid,
        // status, ':result', ':desc'.
        in.add("arg", bank1);
        in.add("arg", sqlTextOrEmpty(customerid));
        in.add("arg", uid1);
        in.add("arg", prodrefid1);
        in.add("arg", sqlTextOrEmpty(status));
        in.add("arg", ":result");
        in.add("arg", ":desc");
       
        procedure("updatepkg.updateOpenAcctAS400", in, outPool);
                   			
        // result must be present in outPool after the call; a missing one goes to
        // throwMissingAttributeException before the comparison below.
        if (outPool.existsAttribute("result")) {
            result = outPool.getString("result");
        } else {
            throwMissingAttributeException("result");
        }
        
        // The comparison is exact and case-sensitive: only "OK" returns null, and any other value,
        // such as "ok" or "NOTOK", gives RC_INSERT_FAILED.
        if ( !result.equals("OK") ) {
            exception = new BAnything(RC_INSERT_FAILED);	
        }

        return(exception);
   }
}
