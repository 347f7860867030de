/*
 * Describes a request that deletes a scheduled broadcast on the BankGSM host: the page path, seven
 * required input attributes and the same reply mapping as the add calls.
 */
package com.valvalia.banknet.acl.bankgsm;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRevokeBroadcast extends ACLBankGsmBase implements Common
{

	//--- Begin - constants and class variables - Begin ---
	private static final String strGlblPage = "/banknet/delbroadcast.asp";
	private static final String C_ACCOUNT = "account";

	/**
	 * The same seven names that ACLScheduleSMS requires to add a broadcast.
	 */
	private static final String[] strGlblArgList = {	"bank",
														"customerid",
														"frequency",
														"time",
														"gsm",
														C_ACCOUNT,
														"type"
														};


	//--- End - constants and class variables - End


	protected String getPage() throws TwisterApplicationException
	{
		return strGlblPage;
	}
	protected BAnything checkInput(BAnythingPool anyPIn)
		throws TwisterApplicationException
	{
		// Missing names go to throwMissingAttributeException in list order; the method returns
		// null.
		for (int i=0;i<strGlblArgList.length;i++)
			if (!anyPIn.existsAttribute( strGlblArgList[i] ))
				throwMissingAttributeException(strGlblArgList[i]);
		return null;

	}
	protected BAnything checkOutput(BAnythingPool anyP)
		throws TwisterApplicationException
	{
		String		strAttOutput = null;
		BAnything	any = null;
		// RC100 gives null, RC200 gives the text RC200, and any other reply gives the name of its
		// first attribute, or the text no attributes when empty.
		if (anyP.existsAttribute("RC100"))
		{
			return null;
		}
		if (anyP.existsAttribute("RC200"))
		{
			return new BAnything("RC200");
		}
		if (anyP.numberOfAttributes() > 0)
		{
			strAttOutput = anyP.attributeName(1);
			anyP.getString(strAttOutput);
			any = new BAnything(strAttOutput);
		}
		else
		{
			any = new BAnything("no attributes");			
		}
		return any;

	}

}
