/*
 * Writes up to fifteen code/value detail pairs for a customer in a single call to
 * temppkg.updatecustomerDetail2. updateCustomerDetail requires uid, customerid, bank, status and
 * cpstatus. When both detailcode and detailvalue are present, it reads indexed entries 1 through
 * 15 into detailcode0..detailcode14 and detailvalue0..detailvalue14. Every pair slot is sent to
 * the procedure whether filled or null, followed by cpStatus, status and the two output names. The
 * outputs come back in parmout as RESULT and DESP, a non-OK result returns RC_UPDATE_FAILED, and
 * no commit is made here.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustomerDetail extends ACLSQLBase {
  public static final String C_PFNAME_VALUE = "PFNAME_VALUE";
  public static final String C_PMNAME_VALUE = "PMNAME_VALUE";
  public static final String C_PLNAME_VALUE = "PLNAME_VALUE";
  public static final String C_PADDRESS_VALUE = "PADDRESS_VALUE";
  public static final String C_PEMAIL_VALUE = "PEMAIL_VALUE";
  
  public static final String C_PCOUNTRY_VALUE = "PCOUNTRY_VALUE";
  public static final String C_PRESIDENCENO_VALUE = "PRESIDENCENO_VALUE";
  public static final String C_PMOBILENO_VALUE = "PMOBILENO_VALUE";
  
  public static final String C_POFFICENO_VALUE = "POFFICENO_VALUE";
  public static final String C_PCITY_VALUE = "PCITY_VALUE";
  public static final String C_PFAX_VALUE = "PFAX_VALUE";
  public static final String C_PNATIONALITY_VALUE = "PNATIONALITY_VALUE";
  
  public static final String C_PPASSPROTNO_VALUE = "PPASSPROTNO_VALUE";
  public static final String C_PPLACEOFISSUE_VALUE = "PPLACEOFISSUE_VALUE";
  public static final String C_PEXPIRYDT_VALUE = "PEXPIRYDT_VALUE";
  
  
  public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    logTrace("ACLUpdateCustomerDetail: execute starting", 
      "Debug", 3);
    return (updateCustomerDetail(parmin, parmout));
  } // realExecute

  private BAnything updateCustomerDetail(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException {
    String uid = null;
    String customerId = null;
    String bank = null;
      // The pair variables are numbered by read order: detailcodeN and detailvalueN hold the
      // entries at index N+1. For example, detailcode0 comes from index 1 and detailcode14 from
      // index 15.
      String detailcode0 = null;
      String detailvalue0 = null;
      String detailcode2 = null;
      String detailvalue2 = null;
      String detailcode1 = null;
      String detailvalue1 = null;
      String detailcode3 = null;
      String detailvalue3 = null;
      String detailcode11 = null;
      String detailvalue11 = null;
      String detailcode5 = null;
      String detailvalue5 = null;
      String detailcode8 = null;
      String detailvalue8 = null;
      String detailcode9 = null;
      String detailvalue9 = null;
      String detailcode7 = null;
      String detailvalue7 = null;
      
      String detailcode4 = null;
      String detailvalue4 = null;
      String detailcode10 = null;
      String detailvalue10 = null;
      String detailcode12 = null;
      String detailvalue12 = null;
      String detailcode6 = null;
      String detailvalue6 = null;
      
      String detailcode13 = null;
      String detailvalue13 = null;
      String detailcode14 = null;
      String detailvalue14 = null;
      
      
      // Both statuses are required, and both are sent after all the pairs, with cpStatus first.
      String status = null;
      String cpStatus = null;
   
    if (parmin.existsAttribute("uid"))
      uid = parmin.getString("uid");
    else
      throwMissingAttributeException("uid");

    if (parmin.existsAttribute("customerid"))
      customerId = parmin.getString("customerid");
    else
      throwMissingAttributeException("customerid");

    if (parmin.existsAttribute("bank"))
      bank = parmin.getString("bank");
    else
      throwMissingAttributeException("bank");

    
    if (parmin.existsAttribute("status"))
      status = parmin.getString("status");
    else
      throwMissingAttributeException("status");
      
      
      if (parmin.existsAttribute("cpstatus"))
      cpStatus = parmin.getString("cpstatus");
    else
      throwMissingAttributeException("cpstatus");
      
      
      
      
    parmin.numberOfElements("detailcode");
    parmin.numberOfElements("datavalue");


    // Indexed reads start at 1, so the first pair is the entry at index 1 and the fifteenth is the
    // entry at index 15.
    int i = 1;

    // The pairs are read only if both keys exist, with the values taken from "detailvalue". If
    // either key is missing, all thirty pair variables stay null and are still passed on.
    if (parmin.existsAttribute("detailcode") && parmin.existsAttribute("detailvalue")) {
      
        // Reading stops at the first read that throws, because the catch ends the whole block.
        // With four codes and values, indices 1 to 4 fill pairs 0 to 3; if the read at index 5
        // throws, pairs 4 to 14 stay null. A failure on a value read leaves that pair with its
        // code set and its value null.
        try
        {
            detailcode0 = parmin.getString("detailcode", i);
            detailvalue0 = parmin.getString("detailvalue", i);  
            i++;
            detailcode1 = parmin.getString("detailcode", i);
            detailvalue1 = parmin.getString("detailvalue", i);
            i++;
            detailcode2 = parmin.getString("detailcode", i);
            detailvalue2 = parmin.getString("detailvalue", i);   
            i++;
            detailcode3 = parmin.getString("detailcode", i);
            detailvalue3 = parmin.getString("detailvalue", i);    
            i++;
            detailcode4 = parmin.getString("detailcode", i);
            detailvalue4 = parmin.getString("detailvalue", i);   
            i++;
            detailcode5 = parmin.getString("detailcode", i);
            detailvalue5 = parmin.getString("detailvalue", i);   
            i++;
            detailcode6 = parmin.getString("detailcode", i);
            detailvalue6 = parmin.getString("detailvalue", i);    
            i++;
            detailcode7 = parmin.getString("detailcode", i);
            detailvalue7 = parmin.getString("detailvalue", i);    
            i++;
            detailcode8 = parmin.getString("detailcode", i);
            detailvalue8 = parmin.getString("detailvalue", i);    
            i++;
            detailcode9 = parmin.getString("detailcode", i);
            detailvalue9 = parmin.getString("detailvalue", i);   
            i++;
            detailcode10 = parmin.getString("detailcode", i);
            detailvalue10 = parmin.getString("detailvalue", i);   
            i++;
            detailcode11 = parmin.getString("detailcode", i);
            detailvalue11 = parmin.getString("detailvalue", i);   
            i++;
            detailcode12 = parmin.getString("detailcode", i);
            detailvalue12 = parmin.getString("detailvalue", i);        
            
             i++;
            detailcode13 = parmin.getString("detailcode", i);
            detailvalue13 = parmin.getString("detailvalue", i); 
             i++;
            detailcode14 = parmin.getString("detailcode", i);
            detailvalue14 = parmin.getString("detailvalue", i); 
        
        }
        
        catch(Exception e)                                 
        {
            // entries that could not be read stay null
        }    
        
        
    } 
   

    BAnythingPool sqlin = new BAnythingPool();
    BAnythingPool sqlout = new BAnythingPool();
    String tempstr;

    String quotedUid = sqlText(uid);

    // The fixed arguments come first in the order bank, customer id, uid. Here customerId precedes
    // uid, unlike in the status updates.
    tempstr = sqlText(bank);
    sqlin.add("arg", tempstr);
    sqlin.add("arg", sqlTextOrEmpty(customerId));
    sqlin.add("arg", quotedUid);
    
    // Each pair is appended code first, then value, in the pair order 0, 2, 1, 3, then 4 through
    // 14. So the second pair position carries the entry read at index 3, and the third carries the
    // one read at index 2. Reordering these blocks changes which detail the procedure sees in each
    // position.
    tempstr = sqlText(detailcode0);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailvalue0);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode2);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue2);
    sqlin.add("arg", tempstr);
    
    
    tempstr = sqlText(detailcode1);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue1);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode3);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue3);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailcode4);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailvalue4);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode5);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue5);
    sqlin.add("arg", tempstr);
    
    
    tempstr = sqlText(detailcode6);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue6);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode7);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue7);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailcode8);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailvalue8);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode9);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue9);
    sqlin.add("arg", tempstr);
    
    
    tempstr = sqlText(detailcode10);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue10);
    sqlin.add("arg", tempstr);

    tempstr = sqlText(detailcode11);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue11);
    sqlin.add("arg", tempstr);
    
    
    tempstr = sqlText(detailcode12);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue12);
    sqlin.add("arg", tempstr);
    
    
    tempstr = sqlText(detailcode13);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue13);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailcode14);
    sqlin.add("arg", tempstr);
    
    tempstr = sqlText(detailvalue14);
    sqlin.add("arg", tempstr);
    

    // cpStatus is passed before status, both through sqlText, ahead of the output names.
    tempstr = sqlText(cpStatus);
    sqlin.add("arg", tempstr);
    tempstr = sqlText(status);
    sqlin.add("arg", tempstr);
    
    sqlin.add("arg", ":result");
    sqlin.add("arg", ":desc");

    // Thirty-seven arguments reach the procedure: three fixed values, thirty pair values, two
    // statuses and two output names.
    procedure("temppkg.updatecustomerDetail2", sqlin, sqlout);

    if (sqlout.existsAttribute("result"))
      parmout.add("RESULT", sqlout.getString("result"));
    else
      throwMissingAttributeException("result");

    // The description is stored under "DESP", the same key used by the base and single-detail
    // updates.
    if (sqlout.existsAttribute("desc"))
      parmout.add("DESP", sqlout.getString("desc"));
    else
      throwMissingAttributeException("desc");

    // Writing the test as "OK".equals means a null result simply counts as failure. Anything but
    // an exact "OK" returns RC_UPDATE_FAILED.
    if (!"OK".equals(sqlout.getString("result")))
      return new BAnything(RC_UPDATE_FAILED);
    return null;
  } 
}
