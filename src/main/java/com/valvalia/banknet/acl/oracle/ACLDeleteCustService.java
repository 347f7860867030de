/*
 * Deletes a customer's service through the procedure deletepkg.deletecustservices. The method
 * requires uid, customerid, bank and servicecode. It escapes and quotes each value and appends
 * them as positional arguments, followed by the result and desc output names. Both outputs must
 * come back from the call. NOTOK maps to RC_DELETE_FAILED; any other result is copied into outPool
 * and the method returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteCustService extends ACLSQLBase {

    public ACLDeleteCustService() {
    }

    /**
     * Logs a trace at level 3 and delegates to deleteCustServices.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLDeleteCustServices: execute starting",
                 "Debug",
                 3);
        return deleteCustServices(bAnythingPool,outPool);
    }

    /**
     * Doubles each single quote for use inside a quoted SQL literal; null stays null.
     */
    private static String escapeQuotes(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            buf.append(c);
            if (c == '\'') {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    private BAnything deleteCustServices(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
       
        String uid = null;
        String customerid = null;
        String bank = null;
        String servicecode = null;

        String result = null;
        String desc = null;

        // All four attributes are required; for each absent one, throwMissingAttributeException is
        // called with its name.
        if (bAnythingPool.existsAttribute("uid")) {
            uid = bAnythingPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bAnythingPool.existsAttribute("customerid")) {
            customerid = bAnythingPool.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }

        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bAnythingPool.existsAttribute("servicecode")) {
            servicecode = bAnythingPool.getString("servicecode");
        } else {
            throwMissingAttributeException("servicecode");
        }      

        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();

        String quotedBank = "\'"+escapeQuotes(bank)+"\'";
        
        String quotedUid="\'"+escapeQuotes(uid)+"\'";
               
        String quotedServiceCode="\'"+escapeQuotes(servicecode)+"\'";
        
        //deletecustservices procedure

        bAnythingPoolinp.add("arg",quotedBank);
        // Arguments are appended in a fixed order: bank, uid, customerid, servicecode, then the
        // two output names.
        bAnythingPoolinp.add("arg",quotedUid);
        bAnythingPoolinp.add("arg","\'"+escapeQuotes(customerid)+"\'");
        bAnythingPoolinp.add("arg",quotedServiceCode);
        bAnythingPoolinp.add("arg",":result");
        bAnythingPoolinp.add("arg",":desc");

        // Output values go into bAnythingPoolout, which is separate from the request pool and from
        // outPool.
        procedure("deletepkg.deletecustservices", bAnythingPoolinp, bAnythingPoolout);

        // result and desc are both required before the outcome is judged.
        if(bAnythingPoolout.existsAttribute("result")){
            result=bAnythingPoolout.getString("result");
         }
         else
           {
            throwMissingAttributeException("result");
           }
           
        if(bAnythingPoolout.existsAttribute("desc")){
            desc=bAnythingPoolout.getString("desc");
         }
        else
           {
            throwMissingAttributeException("desc");
           }
      
        // On NOTOK, outPool stays empty and the error code is returned.
        if(result.equals("NOTOK")){
        BAnything bAnythingErr = new BAnything(RC_DELETE_FAILED);
        return bAnythingErr;
        }else{
        
        // Any result other than NOTOK is passed to fillBOut together with desc.
        fillBOut(result,desc,outPool);
        return null;
        }     
       
        
     
    }   
}
