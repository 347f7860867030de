/*
 * Base for the BankGSM calls, taking protocol and host from the current configuration attributes
 * BankGsmProtocol and BankGsmHost, with a fixed address for the test host.
 */
package com.valvalia.banknet.acl.bankgsm;

import com.valvalia.banknet.acl.ACLHttpExtendedBase;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;

public abstract class ACLBankGsmBase extends ACLHttpExtendedBase 
{

	//--- Begin - constants and class variables - Begin ---
	private static final String strGlblProtocolAttName = "BankGsmProtocol";
	private static final String strGlblHostAttName = "BankGsmHost";

	//--- End - constants and class variables - End


	protected String getProtocol() throws TwisterApplicationException
	{
		return RepositoryEngine.getCurrentConfigAttribute(strGlblProtocolAttName);
	}

	protected String getHost() throws TwisterApplicationException
	{
		return RepositoryEngine.getCurrentConfigAttribute(strGlblHostAttName);
	}

	protected String getTestHost() throws TwisterApplicationException
	{
		// A literal address, not read from configuration like the protocol and host.
		return "203.0.113.10";
	}
}
