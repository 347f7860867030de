/*
 * Asks the selectpkg.checkDualSig procedure whether a transaction passes its signatory check,
 * given bank, uid, customer, product reference, service and amount from pIn. Strings are sent as
 * quoted literals and numbers as plain numeric literals. The product reference is cut down to a
 * short prefix first. The procedure's outputs go straight into pOut, so the caller receives them.
 * Any result other than OK returns a BAnything with a fixed error code; otherwise the method
 * returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckMoreOneSig extends ACLSQLBase{

	public ACLCheckMoreOneSig(){};

	public BAnything realExecute(BAnythingPool pIn,BAnythingPool pOut) throws TwisterApplicationException
	{
		logTrace("ACLCheckMoreOneSig: execute starting", "Debug",3);
		return checkMoreOneSig(pIn,pOut);
	}


	private BAnything checkMoreOneSig (BAnythingPool pIn,BAnythingPool pOut) throws TwisterApplicationException
	{
		BAnything bException = null;
		String bank = null;
		String uid = null;
		String customerid = null;
		String prodrefid = null;
		String serviceid = null;
		String amount = null;

		//check pIn
		if(pIn.existsAttribute("bank"))
		{
			bank = pIn.getString("bank");	
		}
		else
		{
			throwMissingAttributeException("bank");	
		}
		if(pIn.existsAttribute("uid"))
		{
			uid = pIn.getString("uid");	
		}
		else
		{
			throwMissingAttributeException("uid");	
		}
		if(pIn.existsAttribute("customerid"))
		{
			customerid = pIn.getString("customerid");	
		}
		else
		{
			throwMissingAttributeException("customerid");	
		}
		if(pIn.existsAttribute("prodrefid"))
		{
			prodrefid = pIn.getString("prodrefid");	
		}
		else
		{
			throwMissingAttributeException("prodrefid");	
		}
		if(pIn.existsAttribute("serviceid"))
		{
			serviceid = pIn.getString("serviceid");	
		}
		else
		{
			throwMissingAttributeException("serviceid");	
		}
		if(pIn.existsAttribute("amount"))
		{
			amount = pIn.getString("amount");	
		}
		else
		{
			throwMissingAttributeException("amount");	
		}

		BAnythingPool pin_stp = new BAnythingPool();
		BAnythingPool pout_stp = new BAnythingPool();

		// Keeps at most the first 10 characters and then appends "***": "12345678901234" becomes
		// "1234567890***", while "ABC" becomes "ABC***".
		String prodrefid1 = prodrefid.substring(0,Math.min(10,prodrefid.length()));
		prodrefid = prodrefid1 + "***";
		String new_bank = sqlQuote(bank);
		String new_uid = sqlQuote(uid);
		String new_prodrefid = sqlQuote(prodrefid);
		String new_serviceid = sqlQuote(serviceid);

		pin_stp.add("arg",new_bank);
		pin_stp.add("arg",new_uid);
		// customerid and amount go through sqlNumber, so they are sent unquoted; a non-numeric
		// value throws here, before the procedure runs.
		pin_stp.add("arg",sqlNumber("customerid",customerid));
		pin_stp.add("arg",new_prodrefid);
		pin_stp.add("arg",new_serviceid);
		pin_stp.add("arg",sqlNumber("amount",amount));
		pin_stp.add("arg",":signatory");
		pin_stp.add("arg",":result");
		pin_stp.add("arg",":desc");
	
		// The output pool passed here is pOut itself, so signatory, result and desc land in the
		// caller's pool.
		procedure("selectpkg.checkDualSig",pin_stp,pOut);
		
		// result is read without an existsAttribute check, unlike the other procedures' outputs.
		String result = pOut.getString("result");

		if(!result.equals("OK"))
		{
			bException = new BAnything((-305001));
		}
		return bException;
	}

	// quotes a value as an SQL string literal, doubling embedded quotes
	private static String sqlQuote(String value)
	{
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}

	// writes a value as an SQL numeric literal
	private static String sqlNumber(String name, String value) throws TwisterApplicationException
	{
		// A null value becomes the bare keyword null, with no quotes.
		if (value == null)
		{
			return "null";
		}
		try
		{
			// The value is trimmed before parsing, and toPlainString keeps exponents out: " 1.5E3
			// " becomes "1500".
			return new java.math.BigDecimal(value.trim()).toPlainString();
		}
		catch (NumberFormatException nfe)
		{
			// Any text BigDecimal cannot parse is rejected with a message that names the
			// attribute.
			throw new TwisterApplicationException(RC_RDO_MANDATORY_ATTRIBUTE_MISSING, "An attribute has an invalid value.", "Check that numeric attributes contain numbers.", "The attribute " + name + " is not numeric.");
		}
	}
}
