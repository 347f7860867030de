/*
 * Looks up the master user for a bank and customer by calling backoffice2Pkg.MasterUser with the
 * sqlText-formatted bank and customerid. The uid, result and desc outputs are requested by name.
 * The procedure writes into the caller's output pool directly, and the method always returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOMasterUser extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
	throws TwisterApplicationException {
		logTrace("ACLBOMasterUser: execute starting", "Debug", 3);
		return readMasterUser(inputPool, outputPool);
	}

	/**
	 * Both bank and customerid are required; the customer id is passed as the procedure's second
	 * argument.
	 */
	private BAnything readMasterUser(BAnythingPool inputPool, BAnythingPool outputPool)
			throws TwisterApplicationException {
				BAnything ret = null;
		String bank = null;
		String personalId = null;
		String uid = null; 
		if (inputPool.existsAttribute("bank"))
			bank = inputPool.getString("bank");
		else 
			throwMissingAttributeException("bank");
		if (inputPool.existsAttribute("customerid"))
			personalId = inputPool.getString("customerid");
		else
			throwMissingAttributeException("customerid");
		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();
		String p_bank = sqlText(bank);
		String p_personalId = sqlText(personalId);
		argPool.add("arg", p_bank);
		argPool.add("arg", p_personalId);
		argPool.add("arg", ":uid");
		argPool.add("arg", ":result");
		argPool.add("arg", ":desc");
		// outputPool is passed as the receiving pool, so the procedure's outputs land there
		// directly. Nothing is checked afterwards, and success or failure must be read from
		// outputPool by the caller.
		procedure ("backoffice2Pkg.MasterUser", argPool, outputPool);
		return ret;
	}
}
