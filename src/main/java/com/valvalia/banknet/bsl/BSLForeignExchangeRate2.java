/*
 * Runs the ACLSingleForexRate single ACL request on the given pools as a test and returns code 0
 * when it succeeds.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;


public class BSLForeignExchangeRate2 extends BSLBase
{
public BAnything doTest(BAnythingPool i, BAnythingPool o)
{
	logTrace("BSLForeignExchangeRate2: starting test.", "Debug", 3);

	try
	{
		// create and execute Single-ACL-Services request
		ACLFactory.getSingleAcl("ACLSingleForexRate", i).execute(i, o);

	} // end try

	catch (Exception e)
	{
		logTrace("BSLForeignExchangeRate2: request failed", "Debug", 3);
		e.printStackTrace();
		// A failure is logged, printed and rethrown unchecked, so 0 is returned only after a
		// successful execute.
		throw new RuntimeException("BSLForeignExchangeRate2: request failed", e);
	}

	return new BAnything(0);
} // doTest
} // end BSLForeignExchangeRate2
