/*
 * Changes the status of a customer's product through backoffice2pkg.updCustProdStatus. realExecute
 * logs and delegates to updateCustProdStatus. That method reads six required inputs, passes them
 * through sqlText in a fixed positional order, and copies the procedure's result and desc into
 * receive_pool under upper-case keys. Both values are copied before the outcome is checked, so the
 * caller has them on both success and failure. The return is null for OK and RC_UPDATE_FAILED
 * otherwise.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Update customer product details
 */  
public class ACLBOUpdateCustProdStatus extends ACLSQLBase {
    
    /*
    Real Execute, inherited
    */
    public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        logTrace("ACLBOUpdateCustProdStatus: execute starting", "Debug", 3);
        return updateCustProdStatus(anything_pool, receive_pool);
    }
    
    
    /*
    updateCustProdStatus, private function
    */
    private BAnything updateCustProdStatus(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        
        // Parameters
        String uid = null;    
        String customerid = null;
        String bank = null;
        String cprstatus = null;
        
        // Variables
        String result = null;
        String prodrefid = null;
        String detail = null;
        
        // Six keys are required: uid, customerid, bank, prodrefid, cprstatus and detail. A missing
        // one is reported by name via throwMissingAttributeException.
        if(anything_pool.existsAttribute("uid"))
            uid = anything_pool.getString("uid");
        else  
            throwMissingAttributeException("uid");
        
        if(anything_pool.existsAttribute("customerid"))
            customerid = anything_pool.getString("customerid");
        else  
            throwMissingAttributeException("customerid");
        
        if(anything_pool.existsAttribute("bank"))
            bank = anything_pool.getString("bank");
        else  
            throwMissingAttributeException("bank");
        
        if(anything_pool.existsAttribute("prodrefid"))
            prodrefid = anything_pool.getString("prodrefid");
        else  
            throwMissingAttributeException("prodrefid");
        
        if(anything_pool.existsAttribute("cprstatus"))
            cprstatus = anything_pool.getString("cprstatus");
        else  
            throwMissingAttributeException("cprstatus");
        
        if(anything_pool.existsAttribute("detail"))
            detail = anything_pool.getString("detail");
        else  
            throwMissingAttributeException("detail");
        
        // DB Connect
        BAnythingPool InParam = new BAnythingPool();
        BAnythingPool OutParam = new BAnythingPool();
        
        String detailTxt = sqlText(detail);
        
        String bankTxt = sqlText(bank);
        String prodrefidTxt = sqlText(prodrefid);
        
        // This positional order must match the procedure: bank, customer id, uid, product
        // reference id, detail, status. The inputs were read in a different order, so reordering
        // these lines changes which parameter gets which value.
        InParam.add("arg", bankTxt);
        InParam.add("arg", sqlText(customerid));
        InParam.add("arg", sqlText(uid));    
        InParam.add("arg", prodrefidTxt);
        InParam.add("arg", detailTxt);
        InParam.add("arg", sqlText(cprstatus));
        // These are the output parameter names, returned in OutParam as result and desc.
        InParam.add("arg", ":result"); // Out Parab
        InParam.add("arg", ":desc"); // Out Parab
        
        procedure("backoffice2pkg.updCustProdStatus", InParam, OutParam);
        
        // Get Result
        if(OutParam.existsAttribute("result")) {
            result = OutParam.getString("result");
            // The key is upper-case RESULT here, not result. Callers reading receive_pool must use
            // this exact spelling.
            receive_pool.add("RESULT", result);
        }
        else  
            throwMissingAttributeException("result");
        
        if(OutParam.existsAttribute("desc")) {
            String desc = OutParam.getString("desc");
            // The description is stored as DESC before the OK check, so it reaches the caller even
            // when the update fails.
            receive_pool.add("DESC", desc);
        }
        else  
            throwMissingAttributeException("desc");
        
        // Only the exact string OK counts as success. Any other value, including a different case,
        // returns RC_UPDATE_FAILED.
        if(!result.equals("OK")) 
        {
            return new BAnything(RC_UPDATE_FAILED);
        } 
        else 
        {
            return null;
        }
    }
}
