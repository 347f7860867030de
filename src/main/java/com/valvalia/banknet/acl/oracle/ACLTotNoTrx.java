package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLTotNoTrx extends ACLSQLBase
{
	public static final String TOT_NO_TRX = "totnotrx";

	public BAnything realExecute(
							BAnythingPool inPool,
							BAnythingPool outPool) 
							throws TwisterApplicationException
	{
		logTrace("ACLTotNoTrx: execute starting", "Debug", 3);
		return totNoTrx(inPool,outPool);
	}

	private BAnything totNoTrx(
							BAnythingPool inPool,
							BAnythingPool outPool) 
							throws TwisterApplicationException
	{
		// The variable holding the String value of the second argument
		String uid = null ;

		// The variable holding the actual String value of the first argument
		String bank = null;
		
		// Mandatory input values
		if (inPool.existsAttribute("uid")) 
		{
			uid = inPool.getString("uid");
		} 
		else 
		{
			throwMissingAttributeException("uid");
		}
		
		if (inPool.existsAttribute("bank")) 
		{
			bank = inPool.getString("bank");
		} 
		else 
		{
			throwMissingAttributeException("bank");
		}

		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool1 = new BAnythingPool();
		
		// Output Values
		BAnythingPool outPool1 = new BAnythingPool();
		
		String uid1 = null;
		
		// Set the string arguments as string between single quotes
		uid1 = new StringBuffer().append("'").append(String.valueOf(uid).replace("'", "''")).append("'").toString();
		
		inPool1.add("arg", new StringBuffer().append("'").append(String.valueOf(bank).replace("'", "''")).append("'").toString());
		inPool1.add("arg", uid1);
		inPool1.add("arg", ":result");
		inPool1.add("arg", ":desc");
		inPool1.add("arg", ":totnotrx");
	
		// Execute the procedure
		procedure("selectpkg.totnotrx",inPool1,outPool1);

		// Fill return value
		String result = null;
		if (outPool1.existsAttribute("result")) 
		{
			result = outPool1.getString("result");
		} 
		else
		{
			throwMissingAttributeException("result");
		}

		String desc=null;
		if (outPool1.existsAttribute("desc")) 
		{
			desc = outPool1.getString("desc");
		} 
		else 
		{
			throwMissingAttributeException("desc");
		}

		if (result.equals("NOTOK")) 
		{
			outPool.add("result", result);
			return new BAnything(RC_SELECT_FAILED);
		}

		if (outPool1.existsAttribute("totnotrx")) 
		{
			outPool.add("TOTNOTRX",outPool1.getString("totnotrx"));
		} 
		else 
		{
			throwMissingAttributeException("totnotrx");
		}
		return null;
	}
}
