/*
 * Deletes a product or service rule for a customer through the procedure
 * deletepkg.deleteprodservrule. The method requires bank, uid, customerid, ruletype and
 * prodservid. It escapes and quotes each value and appends them as positional arguments, followed
 * by the result and desc output names. result and desc must both come back from the call. NOTOK
 * maps to RC_DELETE_FAILED; any other result is copied into outPool and the method returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDeleteProdServRule extends ACLSQLBase {

    public ACLDeleteProdServRule() {
    }

    /**
     * Logs a trace at level 3 and delegates to deleteProdServRule.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLDeleteProdServRule: execute starting",
                 "Debug",
                 3);
        return deleteProdServRule(bAnythingPool,outPool);

    }

    /**
     * Doubles each single quote for a quoted SQL literal, for example x'y becomes x''y; null stays
     * null.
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

    private BAnything deleteProdServRule(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
       
        String uid = null;
        String bank = null;
        String customerid = null;
        String ruletype = null;
        String prodservid = null;

        String result = null;
        String desc = null;

        // All five attributes are required; for each absent one, throwMissingAttributeException is
        // called with its name.
        if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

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
                                          
        if (bAnythingPool.existsAttribute("ruletype")) {
            ruletype = bAnythingPool.getString("ruletype");
        } else {
            throwMissingAttributeException("ruletype");
        }      

        if (bAnythingPool.existsAttribute("prodservid")) {
            prodservid = bAnythingPool.getString("prodservid");
        } else {
            throwMissingAttributeException("prodservid");
        }      

        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();


        // Each value is escaped before being wrapped in quotes, so an embedded quote stays part of
        // the literal.
        String quotedBank = "\'"+escapeQuotes(bank)+"\'";

        String quotedUid="\'"+escapeQuotes(uid)+"\'";

        String quotedRuleType ="\'"+escapeQuotes(ruletype)+"\'" ;
        String quotedProdServId = "\'"+escapeQuotes(prodservid)+"\'" ;



        //deleteprodservrule procedure

        bAnythingPoolinp.add("arg",quotedBank);
        // Arguments are appended in a fixed order: bank, uid, customerid, ruletype, prodservid,
        // result and desc.
        bAnythingPoolinp.add("arg",quotedUid);
        bAnythingPoolinp.add("arg","\'"+escapeQuotes(customerid)+"\'");
        bAnythingPoolinp.add("arg",quotedRuleType);
        bAnythingPoolinp.add("arg",quotedProdServId);
        bAnythingPoolinp.add("arg",":result");
        bAnythingPoolinp.add("arg",":desc");

        // bAnythingPoolout collects the procedure's outputs, so outPool changes only through
        // fillBOut.
        procedure("deletepkg.deleteprodservrule", bAnythingPoolinp, bAnythingPoolout);

        if(bAnythingPoolout.existsAttribute("result")){
            result=bAnythingPoolout.getString("result");
         }
         else
           {
            throwMissingAttributeException("result");
           }

        // desc is required even for a successful delete, because the check comes before result is
        // compared.
        if(bAnythingPoolout.existsAttribute("desc")){
            desc=bAnythingPoolout.getString("desc");
         }
        else
           {
            throwMissingAttributeException("desc");
           }

       // NOTOK returns RC_DELETE_FAILED without writing to outPool.
       if(result.equals("NOTOK")){
        BAnything bAnythingErr = new BAnything(RC_DELETE_FAILED);
        return bAnythingErr;
       }else{

       // Any result other than NOTOK goes to fillBOut and the method returns null.
       fillBOut(result,desc,outPool);

       return null;

       }



    }
}
