/*
 * Reads one payment transaction by bank, transaction sequence number and transaction id through
 * selectPkg.readPayTran. The procedure writes its out slots straight into bOut, so prodrefid,
 * payeecode, consumercode, amount, result and desc reach the caller without copying. Only a result
 * of exactly NOTOK returns RC_SELECT_FAILED; any other value returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadPaymentTransaction extends ACLSQLBase {
    
    public ACLReadPaymentTransaction() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }
       
    public  BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) 
                          throws TwisterApplicationException 
    {
        logTrace("ACLReadPaymentTransaction: execute starting", "Debug", 3);
        return readPaymentTransaction(bIn, bOut);
    }
    
    private BAnything readPaymentTransaction(BAnythingPool bIn, BAnythingPool bOut)
                                                  throws TwisterApplicationException {
        BAnything result = null;
        String bank = null;
        String transeqno = null;
        String tranid = null;
        String result1 = null;
        
        if (bIn.existsAttribute("bank")) {
            bank= bIn.getString("bank");        
        } else {
            throwMissingAttributeException("bank");
        }
        
        if (bIn.existsAttribute("transeqno")) {
            transeqno= bIn.getString("transeqno");        
        } else {
            throwMissingAttributeException("transeqno");
        }
        if (bIn.existsAttribute("tranid")) {
            tranid= bIn.getString("tranid");        
        } else {
            throwMissingAttributeException("tranid");
        }                
        BAnythingPool procOut=new BAnythingPool();
        BAnythingPool procIn=new BAnythingPool();
        bank = quote(bank);
        
        // Inputs are quoted in the order bank, transeqno, tranid. The six colon-prefixed names are
        // out slots that appear in bOut under the same names without the colon.
        procIn.add("arg", bank);
        procIn.add("arg", quote(transeqno));
        procIn.add("arg", quote(tranid));
        procIn.add("arg", ":prodrefid");
        procIn.add("arg", ":payeecode");
        procIn.add("arg", ":consumercode");
        procIn.add("arg", ":amount");
        procIn.add("arg", ":result");
        procIn.add("arg", ":desc");
        procedure("selectPkg.readPayTran",procIn,bOut); 
        
        if(bOut.existsAttribute("result")) {
            result1 = bOut.getString("result");
        } else {
            throwMissingAttributeException("result");
        }
        
        // Any result other than NOTOK, including an unexpected value, is treated as success and
        // returns null.
        if(result1.equals("NOTOK")) {
            result = new BAnything(RC_SELECT_FAILED);
        }
        return result;
    }
}
