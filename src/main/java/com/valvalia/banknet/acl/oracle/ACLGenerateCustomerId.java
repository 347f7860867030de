package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * ACLGenerateCustomerId
 *
 * generates a new Customer Id .
 *
 * @param arg1            customerid: Generated Customer Id
 *
 */

public class ACLGenerateCustomerId extends ACLSQLBase {
	/**
	 * Starts the main part of this ACL.
	 *
	 * @param in BAnythingPool with incoming attributes
	 * @param out BAnythingPool with outgoing attributes
	 * @return a BAnything describing possible error codes.
	 * @exception TwisterApplicationException
	 */
	public BAnything realExecute(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {
		logTrace("ACLGenerateCustomerId: execute starting", "Debug", 3);
		return generateCustomerId(in, out);
	}
	
	/**
	 * get Customer ID from backend.
	 *
     * @param in BAnythingPool with incoming attributes
	 * @param out BAnythingPool with outgoing attributes
	 * @return a BAnything describing possible error codes.
	 * @exception TwisterApplicationException
	 */
	private BAnything generateCustomerId(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {

		BAnythingPool inputPool = new BAnythingPool();
        BAnythingPool outputPool = new BAnythingPool();

		// add attributes to inputPool
		inputPool.add("arg", ":customerid");
		
		// call procedure
		procedure("selectpkg.generatecustomerid", inputPool, outputPool);
		
		// copy the generated id to the output pool
		if(outputPool.existsAttribute("customerid")){
			out.add("CUSTOMERID", outputPool.getString("customerid"));		
		}else{
			throwMissingAttributeException("customerid");
		}
				
		return null;
	}

}
