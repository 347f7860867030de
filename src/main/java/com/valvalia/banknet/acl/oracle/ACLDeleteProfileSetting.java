/*
 * Deletes a user's profile setting through the procedure deletepkg.deleteProfileSetting.
 * deleteProfileSetting requires uid, bank and profilecode, escapes and quotes them, and appends
 * them in the order bank, uid, profilecode, followed by the result and desc output names. result
 * is checked as soon as it is read. NOTOK returns RC_DELETE_FAILED before desc is looked at.
 * Otherwise desc must be present, and both values go to outPool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteProfileSetting extends ACLSQLBase {

    public ACLDeleteProfileSetting() {
    }

    /**
     * Logs a trace at level 3 and delegates to deleteProfileSetting.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
       logTrace("ACLDeleteProfileSetting: execute starting",
                 "Debug",
                 3);
       
        return deleteProfileSetting(bAnythingPool,outPool);
    }

    /**
     * Doubles each single quote for a quoted SQL literal; null stays null.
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

    private BAnything deleteProfileSetting(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {

        String bank = null;
        String uid = null;
        String profilecode = null;
        String quotedBank = null;
        String quotedUid = null;
        String quotedProfileCode = null;
        String result=null;
        String desc =null;

        // uid, bank and profilecode are required; for each absent one,
        // throwMissingAttributeException is called with its name.
        if (bAnythingPool.existsAttribute("uid")) {
            uid = bAnythingPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

         if (bAnythingPool.existsAttribute("profilecode")) {
            profilecode = bAnythingPool.getString("profilecode");
        } else {
            throwMissingAttributeException("profilecode");
        }



        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();

        // The quoted values are assigned here to the variables declared at the top of the method.
        quotedBank = "\'"+escapeQuotes(bank)+"\'";
        
        quotedUid = "\'"+escapeQuotes(uid)+"\'";
        
        quotedProfileCode = "\'"+escapeQuotes(profilecode)+"\'";
       
    
        //deleteProfileSetting procedure
      
          bAnythingPoolinp.add("arg",quotedBank); 
          // Arguments are appended, so the procedure receives bank first, then uid, profilecode,
          // result and desc.
          bAnythingPoolinp.add("arg",quotedUid); 
          bAnythingPoolinp.add("arg",quotedProfileCode); 
          bAnythingPoolinp.add("arg",":result"); 
          bAnythingPoolinp.add("arg",":desc"); 

          procedure("deletepkg.deleteProfileSetting", bAnythingPoolinp, bAnythingPoolout);
          
          if(bAnythingPoolout.existsAttribute("result")){
            result=bAnythingPoolout.getString("result");
            // Because NOTOK returns here, a failed delete does not need a desc value.
            if (result.equals("NOTOK")){
               BAnything bAnythingErr = new BAnything(RC_DELETE_FAILED);
               return bAnythingErr;
             }
            }
            else
            {
            throwMissingAttributeException("result");
            }
            
            // This point is reached only when result is present and is not NOTOK.
            if(bAnythingPoolout.existsAttribute("desc")){
            desc=bAnythingPoolout.getString("desc");
            
            }   
            else
            {
            throwMissingAttributeException("desc");

          }
       // Any result other than NOTOK is copied to outPool along with desc.
       fillBOut(result,desc,outPool); 
       return null;
      }
      
      
       
}
