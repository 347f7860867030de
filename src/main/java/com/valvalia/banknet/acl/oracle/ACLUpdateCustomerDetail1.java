/*
 * Updates a single customer detail through updatepkg.updatecustomerDetail, quoting every input
 * inline rather than through the base class helpers. updateCustomerDetail requires uid,
 * customerid, bank, detailcode and datavalue, and wraps each in single quotes. It passes them in
 * the order bank, customer id, uid, code, value, then the output names. It copies the procedure's
 * outputs to parmout as RESULT and DESP, then commits whatever the procedure returned and always
 * returns null. Callers must therefore check RESULT to learn whether the update succeeded.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustomerDetail1 extends ACLSQLBase
{
    public BAnything realExecute(BAnythingPool parmin, BAnythingPool parmout)
    throws TwisterApplicationException
    {
        logTrace("ACLUpdateCustomerDetail1: execute starting", "Debug", 
                 3);
        return (updateCustomerDetail(parmin, parmout));
    }

    private BAnything updateCustomerDetail(BAnythingPool parmin, 
                                            BAnythingPool parmout)
    throws TwisterApplicationException
    {
        String customerId = null;
        String uid = null;
        String bank = null;
        String detailcode = null;
        String detailvalue = null;
        

        if (parmin.existsAttribute("uid"))
            uid = parmin.getString("uid");
        else
            throwMissingAttributeException("uid");

        if (parmin.existsAttribute("customerid"))
            customerId = parmin.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        if (parmin.existsAttribute("bank"))
            bank = parmin.getString("bank");
        else
            throwMissingAttributeException("bank");


        // The code is read from "detailcode", while the value comes from the key "datavalue".
        if (parmin.existsAttribute("detailcode"))
           detailcode = parmin.getString("detailcode");
        else
            throwMissingAttributeException("detailcode");
	   
	   if (parmin.existsAttribute("datavalue"))
            detailvalue = parmin.getString("datavalue");
        else
            throwMissingAttributeException("datavalue");
	

        BAnythingPool sqlin = new BAnythingPool();
        BAnythingPool sqlout = new BAnythingPool();
        
        
        
        
       	// Each input is quoted by doubling every embedded single quote and wrapping the result in
       	// quotes, so ab'c becomes 'ab''c' and an empty string becomes ''. All five inputs,
       	// customerId included, get this treatment.
       	String quotedUid = new StringBuffer("'").append(uid.replace("'", "''")).append("'").toString();        

	String quotedBank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
	
	String quotedCustomerId = new StringBuffer("'").append(customerId.replace("'", "''")).append("'").toString();
	
	
	String quotedDetailCode = new StringBuffer("'").append(detailcode.replace("'", "''")).append("'").toString(); 
	
	String quotedDetailValue = new StringBuffer("'").append(detailvalue.replace("'", "''")).append("'").toString();  



        // Customer id precedes uid here, matching the order used by the multi-pair detail update.
        sqlin.add("arg", quotedBank);
        sqlin.add("arg", quotedCustomerId);
        sqlin.add("arg", quotedUid);
        sqlin.add("arg", quotedDetailCode);
        sqlin.add("arg", quotedDetailValue);
        sqlin.add("arg", ":result");
        sqlin.add("arg", ":desc");

        procedure("updatepkg.updatecustomerDetail", sqlin, sqlout);
        
        
	 if (sqlout.existsAttribute("result"))
            parmout.add("RESULT", sqlout.getString("result"));
        else
           throwMissingAttributeException("result");
        
        if (sqlout.existsAttribute("desc"))
	    parmout.add("DESP", sqlout.getString("desc"));
        else
           throwMissingAttributeException("desc");    


        // The commit does not depend on RESULT, and null is returned whatever the procedure
        // reported, so a non-OK outcome is visible only in parmout.
        commit();
        return null;
    }
}
