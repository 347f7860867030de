/*
 * Deletes one service rule of a sub-user per servicecode entry through the procedure
 * updatepkg.deleteSubUserServiceRule. The method requires uid, subuid, bank and prodrefid, which
 * fill the first four positional arguments. Each servicecode then sets argument 5, and argument 6
 * names the result output. Outputs are written straight into outPool. The first result that is not
 * OK stops the loop with RC_INSERT_FAILED, and null is returned once every servicecode has
 * returned OK.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteSubUserProdServRule extends ACLSQLBase {

    public ACLDeleteSubUserProdServRule() {
    }

    /**
     * Logs a trace at level 3 and delegates to deleteSubUserServiceRules.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLDeleteSubUserProdServRule: execute starting",
                 "Debug",
                 3);
        return deleteSubUserServiceRules(bAnythingPool,outPool);

    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal; null stays null.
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

    private BAnything deleteSubUserServiceRules(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {


        String uid = null;
        String subuid = null;
        String bank = null;
        String prodrefid = null;
        String servicecode = null;
        String result = null;
        String desc = null;

        // uid, subuid, bank and prodrefid are required; for each absent one,
        // throwMissingAttributeException is called with its name.
        if (bAnythingPool.existsAttribute("uid")) {
            uid = bAnythingPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bAnythingPool.existsAttribute("subuid")) {
            subuid = bAnythingPool.getString("subuid");
        } else {
            throwMissingAttributeException("subuid");
        }

        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bAnythingPool.existsAttribute("prodrefid")) {
            prodrefid = bAnythingPool.getString("prodrefid");
        } else {
            throwMissingAttributeException("prodrefid");
        }

        BAnythingPool bAnythingPoolinp = new BAnythingPool();

        String quotedBank ="\'"+escapeQuotes(bank)+"\'";
        String quotedUid="\'"+escapeQuotes(uid)+"\'";
        String quotedSubUid="\'"+escapeQuotes(subuid)+"\'";
        String quotedProdRefId="\'"+escapeQuotes(prodrefid)+"\'";

        //deletesubuserservicerule procedure

        bAnythingPoolinp.set("arg",1,quotedBank);
        // set uses explicit positions, so arguments 1 to 4 stay fixed across the loop while 5 and
        // 6 are rewritten on each pass.
        bAnythingPoolinp.set("arg",2,quotedUid);
        bAnythingPoolinp.set("arg",3,quotedSubUid);
        bAnythingPoolinp.set("arg",4,quotedProdRefId);
        
        // servicecode is not checked with existsAttribute, and the loop runs once for each of its
        // elements, 1-based.
        for (int i=1 ;i<=bAnythingPool.numberOfElements("servicecode");i++ )
        {    
        
        servicecode= bAnythingPool.getString("servicecode",i);
        
        // Each service code is escaped and quoted before it replaces argument 5.
        String quotedServiceCode="\'"+escapeQuotes(servicecode)+"\'";
                
        bAnythingPoolinp.set("arg",5,quotedServiceCode);
        bAnythingPoolinp.set("arg",6,":result");
        
        // The procedure writes its result into outPool, so the caller sees the last result even
        // when the method returns null.
        procedure("updatepkg.deleteSubUserServiceRule", bAnythingPoolinp, outPool);  
              
        if(outPool.existsAttribute("result")){
            result=outPool.getString("result");
         }
         else
           {
            throwMissingAttributeException("result");
           }
          
          // Only an exact OK lets the loop go on; services handled before a failure have already
          // been processed when RC_INSERT_FAILED is returned.
          if (!result.equals("OK"))
          {
          BAnything bAnythingErr = new BAnything(RC_INSERT_FAILED);
          return bAnythingErr;
          }  
            
        }   
        // null is returned after every service code returns OK, and also when there are none to
        // process.
        return null; 
    }    
}
