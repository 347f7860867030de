/*
 * Deletes a customer's product through the procedure deletepkg.deletecustproducts. The method
 * requires bank, customerid, uid, prodrefid and prodcode in the request. Each of these values is
 * escaped and quoted, then added as a positional argument in a fixed order, followed by the result
 * and desc output names. After the call, result and desc must both come back. A NOTOK result
 * returns RC_DELETE_FAILED, and any other result copies result and desc into outPool and returns
 * null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteCustProduct extends ACLSQLBase {

    public ACLDeleteCustProduct() {
    }

    /**
     * Logs a trace at level 3 and delegates to manageCustomerProducts.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLManageCustomerProducts: execute starting",
                 "Debug",
                 3);
        return manageCustomerProducts(bAnythingPool,outPool);  
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, for example A'B
     * becomes A''B; null stays null.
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

    private BAnything manageCustomerProducts(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
       
        String uid = null;
        String bank = null;
        String customerid = null;
        String prodcode = null;
        String prodrefid = null;

        String result = null;
        String desc = null;

        // All five attributes are required; for each absent one, throwMissingAttributeException is
        // called with its name.
        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bAnythingPool.existsAttribute("customerid")) {
            customerid = bAnythingPool.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }

        if (bAnythingPool.existsAttribute("uid")) {
            uid = bAnythingPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bAnythingPool.existsAttribute("prodrefid")) {
            prodrefid = bAnythingPool.getString("prodrefid");
        } else {
            throwMissingAttributeException("prodrefid");
        }
              
        if (bAnythingPool.existsAttribute("prodcode")) {
            prodcode = bAnythingPool.getString("prodcode");
        } else {
            throwMissingAttributeException("prodcode");
        }
            

        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();

        // Each value is escaped first and then wrapped in quotes, so a stray quote cannot end the
        // literal early.
        String quotedUid="\'"+escapeQuotes(uid)+"\'";
        String quotedBank = "\'"+escapeQuotes(bank)+"\'";

        String quotedProdCode="\'"+escapeQuotes(prodcode)+"\'";
        String quotedProdRefId = "\'"+escapeQuotes(prodrefid)+"\'";
        

        //deletecustproduct procedure

        bAnythingPoolinp.add("arg",quotedBank);
        // add appends, so the argument position follows call order: bank, uid, customerid,
        // prodrefid, prodcode, then the two output names.
        bAnythingPoolinp.add("arg",quotedUid);
        bAnythingPoolinp.add("arg","\'"+escapeQuotes(customerid)+"\'");
        bAnythingPoolinp.add("arg",quotedProdRefId);
        bAnythingPoolinp.add("arg",quotedProdCode);
        // These names match the attributes read from bAnythingPoolout after the call.
        bAnythingPoolinp.add("arg",":result");
        bAnythingPoolinp.add("arg",":desc");
    

        procedure("deletepkg.deletecustproducts", bAnythingPoolinp, bAnythingPoolout);    
        
        // Both result and desc are checked before result is compared, so a missing desc fails even
        // when the delete succeeded.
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
       
       // Only the exact string NOTOK counts as failure, and in that case outPool is left
       // untouched.
       if(result.equals("NOTOK")){
        BAnything bAnythingErr = new BAnything(RC_DELETE_FAILED);
        return bAnythingErr;
       }else{
       
       // Any other result, not only OK, is passed through to outPool and counts as success.
       fillBOut(result,desc,outPool);
       
       return null;
       
       }
           
        
    }

}
