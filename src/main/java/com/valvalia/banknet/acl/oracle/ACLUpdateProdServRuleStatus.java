/*
 * Updates the status of a product/service rule for a user through the stored procedure
 * updatepkg.updateProdServRuleStatus. realExecute logs and calls updateProdServRuleStatus. That
 * method requires bank, uid, customerid and cpsrstatus, and fills the other inputs with defaults
 * when they are absent. Text identifiers are escaped and quoted; the numeric-looking values go
 * through sqlTextOrEmpty. The result read from outPool after the call decides between null and
 * RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateProdServRuleStatus extends ACLSQLBase {
    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	logTrace("ACLUpdateProdServRuleStatus: execute starting", "Debug", 3);
    	return (updateProdServRuleStatus(inPool, outPool));
    }

    /**
     * Doubles each single quote before the caller wraps the value, so R'1 is sent as 'R''1'. A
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

    private BAnything updateProdServRuleStatus(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

    	String bank = null;
    	String uid = null;
    	String customerid = null;
    	String prodrefid = "%";
    	String ruleid = "%";
    	String creditlimit = "-9";
    	String debitlimit = "-9";
    	String cpsrstatus = null;
    	String result = null;
        String desc = null;
        Object value2 = null;
        Object value3 = null;
        Object value4 = null;
        Object value5 = null;
    	 	
      	if (inPool.existsAttribute("bank")) {
            bank = inPool.getString("bank");
     	} else {
            throwMissingAttributeException("bank");
        }     
      	if (inPool.existsAttribute("uid")) {
            uid = inPool.getString("uid");
     	} else {
            throwMissingAttributeException("uid");
        }     
      	if (inPool.existsAttribute("customerid")) {
            customerid = inPool.getString("customerid");
     	} else {
            throwMissingAttributeException("customerid");
        }     
      	// prodrefid defaults to "%" when absent, so it is sent as the quoted literal '%'.
      	if (inPool.existsAttribute("prodrefid")) {
            prodrefid = inPool.getString("prodrefid");
     	} else {
            prodrefid = "%";
        }     
      	// The input key servicecode fills ruleid; without it ruleid is "%".
      	if (inPool.existsAttribute("servicecode")) {
            ruleid = inPool.getString("servicecode");
     	} else {
            ruleid = "%";
        }     
      	// dblimit and crlimit default to "-9" when absent.
      	if (inPool.existsAttribute("dblimit")) {
            debitlimit = inPool.getString("dblimit");
     	} else {
            debitlimit = "-9";
        }     
      	if (inPool.existsAttribute("crlimit")) {
            creditlimit = inPool.getString("crlimit");
     	} else {
            creditlimit = "-9";
        }     
     	if (inPool.existsAttribute("cpsrstatus")) {
            cpsrstatus = inPool.getString("cpsrstatus");
     	} else {
            throwMissingAttributeException("cpsrstatus");
        }       	
        BAnythingPool in = new BAnythingPool();
        BAnythingPool out;
    	
        out = new BAnythingPool();        
        StringBuffer strBuf;
        
        // uid, bank, prodrefid and ruleid are escaped and quoted. customerid, the two limits and
        // cpsrstatus are passed through sqlTextOrEmpty.
        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(uid));
        strBuf.append("'");
        String uid1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(bank));
        strBuf.append("'");
        String bank1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(prodrefid));
        strBuf.append("'");
        String prodrefid1 = strBuf.toString();

        strBuf= new StringBuffer("'");
        strBuf.append(escapeQuotes(ruleid));
        strBuf.append("'");
        String ruleid1 = strBuf.toString();

       // Positional order for the procedure: bank, uid, customerid, prodrefid, ruleid,
       // creditlimit, debitlimit, cpsrstatus, ':result', ':desc'. Credit comes before debit here,
       // the reverse of the order in which they are read.
       in.add("arg", bank1);
       in.add("arg", uid1);
       in.add("arg", sqlTextOrEmpty(customerid));
       in.add("arg", prodrefid1);
       in.add("arg", ruleid1);
       in.add("arg", sqlTextOrEmpty(creditlimit));
       in.add("arg", sqlTextOrEmpty(debitlimit));
       in.add("arg", sqlTextOrEmpty(cpsrstatus));

       in.add("arg", ":result");
       in.add("arg", ":desc");
       
       procedure("updatepkg.updateProdServRuleStatus", in, outPool);
       
       // result must be in outPool after the call; a missing one goes to
       // throwMissingAttributeException.
       if (outPool.existsAttribute("result")) {
            result = outPool.getString("result");
      	} else {
            throwMissingAttributeException("result");
        }
        // Only "OK" yields null; any other string returns RC_UPDATE_FAILED.
        if (!result.equals("OK")) {
	    return(new BAnything(RC_UPDATE_FAILED));
	}				
    	return(null);
    }
}
