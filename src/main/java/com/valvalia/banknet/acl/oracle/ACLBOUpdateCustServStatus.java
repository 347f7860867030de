/*
 * Updates a customer's service status and limits through backoffice2Pkg.updateCustServStatus.
 * realExecute logs and delegates to updateCustServStatus. That method collects ten required
 * inputs, converts each with sqlText, and sends them as positional arguments followed by two
 * output placeholders. The procedure's outputs go straight into the caller's receive_pool rather
 * than a private pool. The method then reads result from there to choose between null, for OK, and
 * RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Update custSetvStatus table
 * <br>
 *
 */
public class ACLBOUpdateCustServStatus extends ACLSQLBase {
    
    /*
    Real Execute, inherited
    */
    public BAnything realExecute(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        logTrace("ACLBOUpdateCustServStatus: execute starting", "Debug", 3);
        return updateCustServStatus(anything_pool, receive_pool);
    }
    
    
    /*
    updateCustServStatus, private function
    */
    private BAnything updateCustServStatus(BAnythingPool anything_pool, BAnythingPool receive_pool)
    throws TwisterApplicationException 
    {
        
        // Parameters
        String uid = null;    //:a_uid
        String customerid = null;
        String servicecode = null;
        String ruletype = null;
        String prodservid = null;
        String description = null;
        String dblimit = null;
        String crlimit = null;
        String csstatus = null;
        String bank = null;
        
        // Variables
        String result = null;
        
        // All ten keys are mandatory. A missing one is passed by name to
        // throwMissingAttributeException, and nothing gets a default value.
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
        
        if(anything_pool.existsAttribute("servicecode"))
            servicecode = anything_pool.getString("servicecode");
        else  
            throwMissingAttributeException("servicecode");
        
        if(anything_pool.existsAttribute("ruletype"))
            ruletype = anything_pool.getString("ruletype");
        else  
            throwMissingAttributeException("ruletype");
        
        if(anything_pool.existsAttribute("prodservid"))
            prodservid = anything_pool.getString("prodservid");
        else  
            throwMissingAttributeException("prodservid");
        
        if(anything_pool.existsAttribute("description"))
            description = anything_pool.getString("description");
        else  
            throwMissingAttributeException("description");
        
        if(anything_pool.existsAttribute("dblimit"))
            dblimit = anything_pool.getString("dblimit");
        else  
            throwMissingAttributeException("dblimit");
        
        if(anything_pool.existsAttribute("crlimit"))
            crlimit = anything_pool.getString("crlimit");
        else  
            throwMissingAttributeException("crlimit");
        
        if(anything_pool.existsAttribute("csstatus"))
            csstatus = anything_pool.getString("csstatus");
        else  
            throwMissingAttributeException("csstatus");
        
        BAnythingPool InParam = new BAnythingPool();
        BAnythingPool OutParam = new BAnythingPool();
        
        String bankTxt = sqlText(bank);
        
        String uidTxt = sqlText(uid);
        String servicecodeTxt = sqlText(servicecode);
        String ruletypeTxt = sqlText(ruletype);
        String descriptionTxt = sqlText(description);
        String prodservidTxt = sqlText(prodservid);
        
        // The procedure takes its arguments by position in this order: bank, customer id, uid,
        // service code, rule type, prod/serv id, status, description, credit limit, debit limit.
        // This differs from the read order: description follows status, and crlimit precedes
        // dblimit. Swapping the last two lines would send each limit to the other parameter.
        InParam.add("arg", bankTxt);
        InParam.add("arg", sqlText(customerid));
        InParam.add("arg", uidTxt);
        InParam.add("arg", servicecodeTxt);
        InParam.add("arg", ruletypeTxt);
        InParam.add("arg", prodservidTxt);
        InParam.add("arg", sqlText(csstatus));
        InParam.add("arg", descriptionTxt);
        InParam.add("arg", sqlText(crlimit));
        InParam.add("arg", sqlText(dblimit));
        // These are placeholders for the procedure's two output parameters.
        InParam.add("arg", ":result"); // Out Parab
        InParam.add("arg", ":desc"); // Out Parab
        
        // receive_pool is given as the output pool, so whatever the procedure returns lands
        // directly in the caller's pool. The result check below therefore reads from receive_pool.
        procedure("backoffice2Pkg.updateCustServStatus", InParam, receive_pool);
        
        // Get Result
        if(receive_pool.existsAttribute("result")) {
            result = receive_pool.getString("result");
        }
        else  
            throwMissingAttributeException("result");
        
        // Success requires result to be exactly OK. Otherwise RC_UPDATE_FAILED is returned, and
        // the outputs already in receive_pool stay there.
        if(!result.equals("OK")) 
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
