/*
 * Ignores the requested name and on every call builds a new ACLPingPaymentGateway, runs it on the
 * request and response pools, discards what execute returns and returns null to the engine.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLExecuteInterface;
import com.valvalia.banknet.acl.pg.ACLPingPaymentGateway;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class PGTest 
	extends BSLBase
{
	protected BAnything body(
		String inName,
		BAnythingPool requestBufferPool,
		BAnythingPool responseBufferPool)
		throws TwisterApplicationException
	{
		ACLExecuteInterface pingPaymentGateway
		   = new ACLPingPaymentGateway();
		pingPaymentGateway.execute(requestBufferPool,
								   responseBufferPool);
		return null;
	}
}
