/*
 * Sets a customer's status through backOffice2Pkg.updateCustStatus. realExecute logs and delegates
 * to updateCustStatus. That method needs bank, uid and status, sends them in that positional order
 * with two output placeholders, and reads result and desc from a private output pool. Its return
 * is decided by whether result equals NOTOK.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Update customer status
 */  
public class ACLBOUpdateCustStatus extends ACLSQLBase {
    
    /*
    Real Execute, inherited
    */
    public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        logTrace("ACLBOUpdateCustStatus: execute starting", "Debug", 3);
        return updateCustStatus(anything_pool, receive_pool);
    }
    
    
    /*
    updateCustomerStatus, private function
    */
    private BAnything updateCustStatus(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        
        // Enter parameters
        String bankCode = null;
        String status = null;
        String uid = null;
        
        // Variables
        String result = null;
        
        // Start logic
        if(anything_pool.existsAttribute("bank"))
            bankCode = anything_pool.getString("bank");
        else  
            throwMissingAttributeException("bank");
        
        if(anything_pool.existsAttribute("uid"))
            uid = anything_pool.getString("uid");
        else  
            throwMissingAttributeException("uid");
        
        if(anything_pool.existsAttribute("status"))
            status = anything_pool.getString("status");
        else  
            throwMissingAttributeException("status");
        
        BAnythingPool InParam = new BAnythingPool();
        BAnythingPool OutParam = new BAnythingPool();
        
        String bankCodeTxt = sqlText(bankCode);
        String uidTxt = sqlText(uid);
        String statusTxt = sqlText(status);
        
        //Fill in-paramater to procedure
        InParam.add("arg", bankCodeTxt);
        InParam.add("arg", uidTxt);
        InParam.add("arg", statusTxt);
        InParam.add("arg", ":result"); // Out Parab
        InParam.add("arg", ":desc"); // Out Parab
        
        procedure("backOffice2Pkg.updateCustStatus", InParam, OutParam);
        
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
        
        // Only the exact string NOTOK maps to RC_ACL_DATA_NOT_FOUND. Any other result, OK
        // included, takes the else branch and is returned in receive_pool under result. For
        // example, a result of FAILED would be added to receive_pool and the method would return
        // null.
        if(result.equals("NOTOK")) 
        {
            // Error
            return new BAnything(RC_ACL_DATA_NOT_FOUND); 
        } 
        else 
        {
            // Successful, return result in receive_pool
            receive_pool.add("result", result);
            return null;
        }
    }
}
