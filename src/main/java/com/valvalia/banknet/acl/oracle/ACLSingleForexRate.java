/*
 * Looks up exchange-rate data for one currency of a bank via selectpkg.SingleForexRate, which
 * writes its outputs straight into the caller's output pool. The local codes AED, DH and "DH " are
 * answered without the database: rate 1 and the description UAE Dirham. Bank and currency are both
 * mandatory. A NOTOK result is copied out with its desc and returns RC_SELECT_FAILED, while any
 * other result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSingleForexRate extends ACLSQLBase
{

	public BAnything realExecute(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException
	{
		logTrace("ACLSingleForexRate: execute starting", "Debug", 3);
		return singleForexRate(inPool,outPool);
		
	}

	private BAnything singleForexRate(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException
	{
		String bank = null;
	    // These three hold bind names, not values; each is later prefixed with a colon and passed
	    // as an output argument.
	    String crosscurrency = "crosscurrency" ;
	    String date = "date";
	    String bid = "bid" ; 
	
 		String currency = null ;

		//Mandatory input values
		if (inPool.existsAttribute("bank")) {
			bank = inPool.getString("bank");
		} 
		else {
			throwMissingAttributeException("bank");
		}
		if (inPool.existsAttribute("currency")) {
			currency = inPool.getString("currency");
		} 
		else {
			throwMissingAttributeException("currency");
		}
		
		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool1 = new BAnythingPool();
		BAnythingPool outPool1 = new BAnythingPool();
		String quotedBank = null;		
		String quotedCurrency = null;
		// Set the string arguments as string between single quotes
		quotedBank = new StringBuffer().append("'").append(String.valueOf(bank).replace("'", "''")).append("'").toString();
		quotedCurrency = new StringBuffer().append("'").append(String.valueOf(currency).replace("'", "''")).append("'").toString();
		if(quotedBank==null){
			return new BAnything(RC_NULL_ATTRIBUTE);
		}
		if(quotedCurrency==null){
			return new BAnything(RC_NULL_ATTRIBUTE);
		}
		
		// The local currency needs no lookup
		if("AED".equalsIgnoreCase(currency) || "DH".equalsIgnoreCase(currency) 
					|| "DH ".equalsIgnoreCase(currency)){
			// This branch returns before any procedure call, so no result or desc attribute is
			// written for the local currency.
			outPool.add("bid","1");
			outPool.add("ask","1");
			outPool.add("description","UAE Dirham");
			return null;
		}
		
		inPool1.add("arg", quotedBank);
		inPool1.add("arg", quotedCurrency);
		inPool1.add("arg", new StringBuffer().append(":").append(crosscurrency).toString());
		inPool1.add("arg", new StringBuffer().append(":").append(date).toString());
		inPool1.add("arg", new StringBuffer().append(":").append(bid).toString());
		inPool1.add("arg", ":result");
		inPool1.add("arg", ":desc");
		// Execute the procedure
		procedure("selectpkg.SingleForexRate",inPool1,outPool);
		// Fill return value
		String result = null;
		// result and desc are read from outPool because the procedure was given outPool, not a
		// separate pool, as its output.
		if (outPool.existsAttribute("result")) {
			result = outPool.getString("result");
		} 
		else {
			throwMissingAttributeException("result");
		}
		String desc=null;
		if (outPool.existsAttribute("desc")) {
		desc = outPool.getString("desc");
			} 
		else {
			throwMissingAttributeException("desc");
			}
		if (result.equals("NOTOK")) {
			fillBOut(result,desc,outPool);
			return new BAnything(RC_SELECT_FAILED);
	
        } 
		return null;
}
}
