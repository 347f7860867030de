/*
 * Pings the payment gateway by requesting echopage.asp. Both checks return null without looking at
 * the pool, so no input attribute is required and the output is not interpreted.
 */
package com.valvalia.banknet.acl.pg;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLPingPaymentGateway extends ACLPaymentGatewayBase implements Common {

	private static final String strGlblPage = "/echopage.asp";

	protected String getPage() throws TwisterApplicationException {
		return strGlblPage;
	}

	protected BAnything checkInput(BAnythingPool pInput) throws TwisterApplicationException {
		return null;
	}

	protected BAnything checkOutput(BAnythingPool pOutput) throws TwisterApplicationException {
		return null;
	}

}
