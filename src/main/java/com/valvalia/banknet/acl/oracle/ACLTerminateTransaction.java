/*
 * Closes an online transaction by passing trxid to offlineDbPkg.closeOnlineTrx, with :bank, :trxnr
 * and :backendstatus bound as outputs into the caller's pool. terminateTransaction treats the
 * presence of backendstatus as success: it then fills OK and returns null. When backendstatus is
 * absent, it returns RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLTerminateTransaction extends ACLSQLBase
{

	public BAnything realExecute(
							BAnythingPool inPool,
							BAnythingPool outPool) 
							throws TwisterApplicationException
	{
		logTrace("ACLTerminateTransaction: execute starting", "Debug", 3);
		return terminateTransaction(inPool,outPool);
	}

	private BAnything terminateTransaction(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException
	{
    	BAnything anything = null;
     	String trxid = null ;
		if (inPool.existsAttribute("trxid")) {
			trxid = inPool.getString("trxid");
		} 
		else {
			throwMissingAttributeException("trxid");
		}
		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool1 = new BAnythingPool();
		inPool1.add("arg", sqlTextOrEmpty(trxid));
		inPool1.add("arg", ":bank");
		inPool1.add("arg", ":trxnr");
		inPool1.add("arg", ":backendstatus");
		// Execute the procedure
		procedure("offlineDbPkg.closeOnlineTrx",inPool1,outPool);
		// Success depends only on backendstatus being present, whatever its value; no result
		// attribute is examined.
		if (outPool.existsAttribute("backendstatus")){
			fillBOut("OK","Status retrieved",outPool);
		}
		else {
			anything = new BAnything(RC_UPDATE_FAILED);
		}   				
    	return anything;
		
	}
}
