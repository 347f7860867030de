/*
 * Describes a request that links a number, passed as gsm, to a bank customer: the page path, the
 * three required input attributes, and a reply check that accepts only RC100.
 */
package com.valvalia.banknet.acl.bankgsm;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLAddBGSMCustomerNumber extends ACLBankGsmBase implements Common
{

	//--- Begin - constants and class variables - Begin ---
	private static final String strGlblPage = "/banknet/addreference.asp";
	private static final String[] strGlblArgList = {	"bank",
														"customerid",
														"gsm"};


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
		// Any reply without RC100, RC200 included, yields the error code
		// RC_BANKGSM_ERROR_IN_OUTPUT_STREAM.
		if (anyP.existsAttribute("RC100"))
			return null;
		return new BAnything(RC_BANKGSM_ERROR_IN_OUTPUT_STREAM);
	}

}
