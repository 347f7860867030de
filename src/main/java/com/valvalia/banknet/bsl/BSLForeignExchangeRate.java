/*
 * Runs the ACLForeignExchangeRate single ACL request on the given pools as a test; any exception
 * is logged and printed, and code 0 is returned in every case.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;


public class BSLForeignExchangeRate extends BSLBase
{
public BAnything doTest(BAnythingPool i, BAnythingPool o)
{
	logTrace("BSLForeignExchangeRate starting test.", "Debug", 3);

	try {
		// create and execute Single-ACL-Services request
		ACLFactory.getSingleAcl("ACLForeignExchangeRate", i).execute(i, o);

	} catch (Exception e) {
		logTrace("BSLForeignExchangeRate: request failed", "Debug", 3);
		e.printStackTrace();
	}

	return new BAnything(0);
}

}
