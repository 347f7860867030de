/*
 * Deletes an error message by code through the procedure Deletepkg.Delete_error_message.
 * deleteError requires bank and ercode, builds four positional arguments and passes outPool itself
 * as the procedure's output pool. The result and desc values read back from outPool decide the
 * return value. NOTOK yields RC_SELECT_FAILED, and any other result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteError extends ACLSQLBase {
    public ACLDeleteError() {
    }

    /**
     * Logs a trace at level 3 and delegates to deleteError.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLDeleteError: execute starting",
                 "Debug",
                 3);
        return deleteError(bAnythingPool,outPool);
        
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

    private BAnything deleteError(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
        String bank = null;
         String ercode = null;
         String result=null;
         String desc = null;

        // bank and ercode are required; for each absent one, throwMissingAttributeException is
        // called with its name.
        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }


        if (bAnythingPool.existsAttribute("ercode")) {
            ercode = bAnythingPool.getString("ercode");
        } else {
            throwMissingAttributeException("ercode");
        }
      

        
        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        
        BAnything bAnythingErr = null;
        
        String quotedBank="\'"+escapeQuotes(bank)+"\'";
        
        if(quotedBank ==null) 
        {
          bAnythingErr = new BAnything(RC_NULL_ATTRIBUTE);
          return bAnythingErr;
         }
         
         // If ercode is null, the method returns RC_NULL_ATTRIBUTE before any procedure is called.
         if(ercode ==null) 
        {
          bAnythingErr = new BAnything(RC_NULL_ATTRIBUTE);
          return bAnythingErr;
         }
    
        //Delete_error_message procedure
        
        bAnythingPoolinp.add("arg",quotedBank);
        // ercode is escaped and quoted like bank, and the argument order is bank, ercode, result,
        // desc.
        bAnythingPoolinp.add("arg","\'"+escapeQuotes(ercode)+"\'");
        bAnythingPoolinp.add("arg",":result");
        bAnythingPoolinp.add("arg",":desc");
        
        // outPool receives the procedure output directly, so result and desc reach the
        // caller even on success.
        procedure("Deletepkg.Delete_error_message",bAnythingPoolinp,outPool); 
        
         
        // Because the procedure wrote into outPool, the values are read back from there rather
        // than from a separate pool.
        if(outPool.existsAttribute("result")){
            result=outPool.getString("result");
         }
         else
           {
            throwMissingAttributeException("result");
           }
           
        if(outPool.existsAttribute("desc")){
            desc=outPool.getString("desc");
         }
        else
           {
            throwMissingAttributeException("desc");
           }
        
        
        // On NOTOK, fillBOut writes result and desc into outPool again and RC_SELECT_FAILED is
        // returned; any other result returns null with the procedure output already in outPool.
        if(result.equals("NOTOK"))
        {
        
          fillBOut(result,desc,outPool);
          bAnythingErr = new BAnything(RC_SELECT_FAILED);
          return bAnythingErr;   
        }
        else
         return null;
    }
        
}
