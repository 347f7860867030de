/*
 * Writes one or more interface settings for a user at a bank by calling the stored procedure
 * updatepkg.updateInterfaceSettings once for each paramid/value1 pair. uid and bank are escaped
 * and quoted once, then reused on every call. The loop stops at the first call whose result is not
 * "OK" and returns RC_UPDATE_FAILED. Pairs sent before that point have already been passed to the
 * procedure, and later pairs are never sent.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateProfileSetting extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {
	logTrace("ACLUpdateProfileSetting: execute starting", "Debug", 3);
	return ( updateProfileSetting(inpool, outpool) );
  }

  /**
   * Doubles single quotes for use inside a quoted literal, so on'e becomes on''e. A null input
   * returns null.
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
 
  private BAnything updateProfileSetting(BAnythingPool inpool, BAnythingPool outpool)
    throws TwisterApplicationException {
	
	BAnything exception= null;
	String uid = null;
 	String bank = null;
	StringBuffer strBuf;
	
	// uid and bank are quoted as they are read; for example a uid of u5 becomes 'u5' and is used
	// unchanged on every call in the loop.
	if (inpool.existsAttribute("uid")) {
	   strBuf= new StringBuffer("'");
       	   strBuf.append( escapeQuotes(inpool.getString("uid")) );
	   strBuf.append("'");
    	   uid=strBuf.toString();
        } else {
	   throwMissingAttributeException("uid");
        }

	if (inpool.existsAttribute("bank")) {
	   strBuf= new StringBuffer("'");
       	   strBuf.append( escapeQuotes(inpool.getString("bank")) );
	   strBuf.append("'");
    	   bank=strBuf.toString();
        } else {
	   throwMissingAttributeException("bank");
        }

 	// value1 and paramid are only checked for presence here; their counts are not compared.
 	if (!inpool.existsAttribute("value1")) {
           throwMissingAttributeException("value1");
        }
 
 	if (!inpool.existsAttribute("paramid")) {
           throwMissingAttributeException("paramid");
        }
 
	// The number of calls is taken from value1 alone, and paramid is read at the same indices
	// 1..num.
	int num = inpool.numberOfElements("value1");

	BAnythingPool in= new BAnythingPool();

	// one procedure call per paramid/value1 pair (1-based indices)
	for (int i=1; i<=num; i++) {
	   // Each paramid and value1 element is escaped and quoted separately, so a value of a'b is
	   // sent as 'a''b'.
	   strBuf= new StringBuffer("'");
	   strBuf.append( escapeQuotes(inpool.getString("paramid",i)));
	   strBuf.append("'");
	   String paramid=strBuf.toString();
	   
	   strBuf= new StringBuffer("'");
	   strBuf.append( escapeQuotes(inpool.getString("value1",i)) );
	   strBuf.append("'");
	   String value1=strBuf.toString();
	   
	   in.add("arg", bank);
	   in.add("arg", uid);
	   in.add("arg", paramid);
	   in.add("arg", value1);
	   in.add("arg", ":result");
	   in.add("arg", ":desc");
       
	   procedure("updatepkg.updateInterfaceSettings", in, outpool);
           // The argument pool is cleared after each call so the next call starts with exactly six
           // arguments; without the reset a second pass would send twelve.
           in.reset();
	   // With num = 3 and a failure at i = 2, pair 1 has been sent, pair 2 failed, pair 3 is never
	   // sent, and RC_UPDATE_FAILED is returned.
	   if (!"OK".equals(outpool.getString("result")))
	      return new BAnything(RC_UPDATE_FAILED);
	}
        return(exception);
   }
}
