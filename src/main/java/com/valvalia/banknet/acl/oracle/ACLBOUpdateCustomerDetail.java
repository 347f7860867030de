/*
 * Updates a customer base record through updatepkg.updateCustomerBase and commits on success.
 * realExecute logs and delegates to updateCustomerDetail. That method reads four required inputs
 * and passes bank and uid through sqlText. Customer id and status go through sqlTextOrEmpty. It
 * copies result and desc into receive_pool under upper-case keys and then either commits and
 * returns null or returns RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Update customerBase table
 * <br>
 *
 */
public class ACLBOUpdateCustomerDetail extends ACLSQLBase {
    
    /*
    Real Execute, inherited
    */
    public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        logTrace("ACLUpdateCustomerBase: execute starting", "Debug", 3);
        return updateCustomerDetail(anything_pool, receive_pool);
    }
    
    
    /*
    updateCustomerDetail, private function
    */
    private BAnything updateCustomerDetail(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        
        // Parameters
        String uid = null;    //:a_uid
        String customerid = null;
        String cbstatus = null;
        String bank = null;
        // Variables
        String result = null;
        
        // All four keys are required, and each absence is reported by name through
        // throwMissingAttributeException.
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
        
        if(anything_pool.existsAttribute("cbstatus"))
            cbstatus = anything_pool.getString("cbstatus");
        else  
            throwMissingAttributeException("cbstatus");
        
        BAnythingPool InParam = new BAnythingPool();
        BAnythingPool OutParam = new BAnythingPool();
        
        String bankTxt = sqlText(bank);
        String uidTxt = sqlText(uid);
        // This positional order must match the procedure: bank, uid, customer id, status.
        InParam.add("arg", bankTxt);
        InParam.add("arg", uidTxt);
        // Customer id and status use sqlTextOrEmpty, unlike bank and uid, which use sqlText.
        InParam.add("arg", sqlTextOrEmpty(customerid));
        InParam.add("arg", sqlTextOrEmpty(cbstatus));
        InParam.add("arg", ":result"); // Out Parab
        InParam.add("arg", ":desc"); // Out Parab
        
        procedure("updatepkg.updateCustomerBase", InParam, OutParam);
        
        // Get Result
        if(OutParam.existsAttribute("result")) {
            result = OutParam.getString("result");
            // The key is upper-case RESULT, and it is added before the OK check, so it is present
            // on failure too.
            receive_pool.add("RESULT", result);
        }
        else  
            throwMissingAttributeException("result");
        
        if(OutParam.existsAttribute("desc")) {
            String desc = OutParam.getString("desc");
            // The description is stored under DESP, not DESC. Callers must read that exact key.
            receive_pool.add("DESP", desc);
        }
        else  
            throwMissingAttributeException("desc");
        
        // Only an exact OK leads to commit. Any other result returns RC_UPDATE_FAILED without
        // calling commit.
        if(!result.equals("OK")) 
        {
            return new BAnything(RC_UPDATE_FAILED);
        } 
        else 
        {
            commit();
            return null;
        }
    }
}
