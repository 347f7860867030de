/*
 * Sends a request to sendtestmsg-echo.asp through ACLMessageBase, so its test host differs from
 * that of the BankGSM calls; no input is required and both checks return null whatever the pools
 * hold.
 */
package com.valvalia.banknet.acl.bankgsm;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSendShortMessage extends ACLMessageBase implements Common
{

	//--- Begin - constants and class variables - Begin ---
	private static final String strGlblPage = "sendtestmsg-echo.asp";

	//--- End - constants and class variables - End


	protected String getPage() throws TwisterApplicationException
	{
		return strGlblPage;
	}
	protected BAnything checkInput(BAnythingPool anyPIn)
		throws TwisterApplicationException
	{
		return null;
	}
	protected BAnything checkOutput(BAnythingPool anyP)
		throws TwisterApplicationException
	{
		return null;
	}

}
