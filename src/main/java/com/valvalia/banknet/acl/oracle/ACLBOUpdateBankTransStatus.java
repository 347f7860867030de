/*
 * Sets the status of one bank transaction through backoffice2Pkg.updateBankTransStatus.
 * realExecute logs and delegates to updateBankTransStatus. That method requires four inputs,
 * passes them with sqlText as positional arguments plus two output placeholders, and checks the
 * result the procedure returns. The outcome is reported only through the return value: null for
 * OK, or RC_UPDATE_FAILED otherwise.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOUpdateBankTransStatus extends ACLSQLBase {
    
    /*
    Real Execute, inherited
    */
    public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        logTrace("ACLBOUpdateBankTransStatus: execute starting", "Debug", 3);
        return updateBankTransStatus(anything_pool, receive_pool);
    }
    
    
    /*
    updateBankTransStatus, private function
    */
    private BAnything updateBankTransStatus(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        
        // Parameters
        String bankCode = null;
        String tranId = null;
        String transeqno = null;
        String status = null;
        
        // Variables
        String result = null;
        BAnythingPool OutParam = null;
        
        // The bank, transeqno, tranid and status keys are all required. Each missing key is
        // reported by name through throwMissingAttributeException.
        if(anything_pool.existsAttribute("bank")) {
            bankCode = anything_pool.getString("bank");
        }
        else 
            throwMissingAttributeException("bank");
        
        if(anything_pool.existsAttribute("transeqno")) {
            transeqno = anything_pool.getString("transeqno");
        }
        else 
        throwMissingAttributeException("transeqno");
        
        if(anything_pool.existsAttribute("tranid")) {
            tranId = anything_pool.getString("tranid");
        }
        else 
            throwMissingAttributeException("tranid");
        
        if(anything_pool.existsAttribute("status")) {
            status = anything_pool.getString("status");
        }
        else 
            throwMissingAttributeException("status");
        
        // DB Connect
        BAnythingPool InParam = new BAnythingPool();
        OutParam = new BAnythingPool();
        
        // Arguments are positional: bank code, transaction sequence number, transaction id,
        // status. The sequence number is sent before the id, even though the id is read first.
        InParam.add("arg", sqlText(bankCode)); 
        InParam.add("arg", sqlText(transeqno));
        InParam.add("arg", sqlText(tranId));
        InParam.add("arg", sqlText(status));
        // These name the output parameters, whose values come back in OutParam under result and
        // desc.
        InParam.add("arg", ":result"); // Out Parab
        InParam.add("arg", ":desc"); // Out Parab
        
        procedure("backoffice2Pkg.updateBankTransStatus", InParam, OutParam);
        
        // Get Result
        if(OutParam.existsAttribute("result")) {
            result = OutParam.getString("result");
        }
        else 
            throwMissingAttributeException("result");
        
        if(OutParam.existsAttribute("desc")) {
            String desc = OutParam.getString("desc");
        }
        else 
            throwMissingAttributeException("desc");
        
        // Nothing is written to receive_pool in this method. Any result other than exactly OK
        // yields RC_UPDATE_FAILED, and OK yields null.
        if (!result.equals("OK")) 
        {
            // Error
            return new BAnything(RC_UPDATE_FAILED);
        } 
        else 
        {
            return null;
        }
    }
}
