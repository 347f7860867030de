/*
 * Updates a transaction through the stored procedure RollbackPkg.UpdateTransaction. tranid, bank
 * and uid are required; customerid, prodrefid, detailcode, servicecode and pkrefid default to
 * "-99" when absent. The procedure writes into a local pool rather than the caller's. result and
 * desc are then copied into outPool. On success the method returns null; on a non-OK result it
 * returns a BAnything built from desc.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateRollbackFlag extends ACLSQLBase {
  public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
    throws TwisterApplicationException {

    logTrace("ACLUpdateRollbackFlag: execute starting", "Debug", 3);
    return(updateRollBack(inPool, outPool));
  }

  /**
   * Doubles every single quote before the caller wraps the value, so T'9 becomes 'T''9'. A null
   * input gives null.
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

  private BAnything updateRollBack(BAnythingPool inPool, BAnythingPool outPool)
    throws TwisterApplicationException {

    BAnything exception= null;
    String tranId= null;
    String bank= null;
    String customerId= null;
    String uid= null;
    String detailCode= null;
    String prodRefId= null;
    String serviceCode= null;  
    String merchId= null; 
    String proofArray= null;
    String pkrefid= null;
    String result= null;
    String desc= null;


    if( inPool.existsAttribute("tranid") ) {
      tranId= inPool.getString("tranid");
    } else {
      throwMissingAttributeException("tranid");
    }

    if( inPool.existsAttribute("bank") ) {
      bank= inPool.getString("bank");
    } else {
	  throwMissingAttributeException("bank");
    }     

    // customerid is optional and falls back to "-99"; prodrefid, detailcode, servicecode and
    // pkrefid use the same fallback below.
    if( inPool.existsAttribute("customerid") ) {
      customerId= inPool.getString("customerid");
    } else customerId= "-99";    

    if( inPool.existsAttribute("uid") ) {
      uid= inPool.getString("uid");
    } else {
	  throwMissingAttributeException("uid");
    }     

    if( inPool.existsAttribute("prodrefid") ) {
      prodRefId= inPool.getString("prodrefid");
    } else prodRefId= "-99";    

    if( inPool.existsAttribute("detailcode") ) {
      detailCode= inPool.getString("detailcode");
    } else detailCode= "-99";    

    if( inPool.existsAttribute("servicecode") ) {
      serviceCode= inPool.getString("servicecode");
    } else serviceCode= "-99";    

    if( inPool.existsAttribute("pkrefid") ) { 
      pkrefid= inPool.getString("pkrefid");
    } else pkrefid="-99";

    BAnythingPool in= new BAnythingPool();
    BAnythingPool out= new BAnythingPool();        
    StringBuffer strBuf;

    // tranid, bank, uid, prodrefid, detailcode and servicecode are escaped and quoted, so a
    // defaulted field is sent as the literal '-99'. customerid and pkrefid go through
    // sqlTextOrEmpty instead.
    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(tranId));
    strBuf.append("'");
    String tranId1= strBuf.toString();

    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(bank));
    strBuf.append("'");
    String bank1= strBuf.toString();

    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(uid));
    strBuf.append("'");
    String uid1= strBuf.toString();

    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(prodRefId));
    strBuf.append("'");
    String prodRefId1= strBuf.toString();

    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(detailCode));
    strBuf.append("'");
    String detailCode1= strBuf.toString();

    strBuf= new StringBuffer("'");
    strBuf.append(escapeQuotes(serviceCode));
    strBuf.append("'");
    String serviceCode1= strBuf.toString();
    
    // Positional order for the procedure: tranid, bank, customerid, uid, prodrefid, detailcode,
    // servicecode, pkrefid, ':result', ':desc'.
    in.add("arg", tranId1);
    in.add("arg", bank1);
    in.add("arg", sqlTextOrEmpty(customerId));
    in.add("arg", uid1);
    in.add("arg", prodRefId1);
    in.add("arg", detailCode1);
    in.add("arg", serviceCode1);
    in.add("arg", sqlTextOrEmpty(pkrefid));
       
    in.add("arg", ":result");
    in.add("arg", ":desc");
       
    logTrace("### Before rollbackpkg.UpdateTransaction ", "Debug", 5);
    // Output lands in the local pool out, not in outPool, so nothing reaches the caller until
    // result and desc are copied across below.
    procedure("RollbackPkg.UpdateTransaction", in, out);	
    logTrace("### Before rollbackpkg.UpdateTransaction ", "Debug", 5);
    // Both result and desc must be present in out; a missing one goes to
    // throwMissingAttributeException before anything is copied.
    if( out.existsAttribute("result") ) {
      result= out.getString("result");
    } else {
      throwMissingAttributeException("result");
    }

    if( out.existsAttribute("desc") ) {
      desc= out.getString("desc");
    } else {
      throwMissingAttributeException("desc");
    }

    // On a non-OK result only result is copied to outPool, and the procedure's desc text becomes
    // the returned BAnything instead of an RC code.
    if (!result.equals("OK")) {
        outPool.add("result", result);     
        return(new BAnything(desc));	
    }

    // On "OK" both result and desc are copied to outPool and null is returned.
    outPool.add("result", result);     
    outPool.add("desc", desc); 			
    return(exception);
  }
}
