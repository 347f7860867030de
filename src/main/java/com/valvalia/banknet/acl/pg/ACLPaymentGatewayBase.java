/*
 * Supplies the connection settings shared by the payment gateway calls. On every call, protocol
 * and host are looked up by attribute name in the current configuration, while the test host is
 * always an empty string. Subclasses supply the page and the input and output checks.
 */
package com.valvalia.banknet.acl.pg;

import com.valvalia.banknet.acl.ACLHttpExtendedBase;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;

public abstract class ACLPaymentGatewayBase extends ACLHttpExtendedBase {

	private static final String strGlblProtocolAttName = "PaymentGatewayProtocol";
	private static final String strGlblHostAttName = "PaymentGatewayHost";

   protected String getProtocol() throws TwisterApplicationException {
   		return RepositoryEngine.getCurrentConfigAttribute(strGlblProtocolAttName);
   }

   protected String getHost()  throws TwisterApplicationException {
   		return RepositoryEngine.getCurrentConfigAttribute(strGlblHostAttName);
   }

   protected String getTestHost()  throws TwisterApplicationException {
   		return "";
   }
}
