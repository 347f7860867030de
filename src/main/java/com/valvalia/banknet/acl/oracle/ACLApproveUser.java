/*
 * Approves a customer by passing the quoted bank and customerid to the stored procedure
 * updatepkg.approveUser. The bank and customerid attributes are required. The procedure's outputs
 * are written straight into out. The method returns RC_UPDATE_FAILED unless the result is "OK",
 * and null on success.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLApproveUser extends ACLSQLBase {


	public ACLApproveUser()
	{
		super();
	}

	/**
	 * Wraps the value in single quotes and doubles embedded quotes, so O'Brien becomes 'O''Brien'.
	 */
	private static String quote(String value) {
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				buf.append('\'');
			}
			buf.append(c);
		}
		buf.append('\'');
		return buf.toString();
	}

	
	public BAnything realExecute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		logTrace("ACLApproveUser: execute starting","Debug",3);
		return approveUser(in,out);
	}


	private BAnything approveUser(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		
		String customerid = null;
		String bank, result;
		bank = result = null;
															
		if (in.existsAttribute("bank")){
			bank = in.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
	
		if (in.existsAttribute("customerid")){
			customerid = in.getString("customerid");			
		} else {
			throwMissingAttributeException("customerid");
		}
	

			BAnythingPool procArgs = new BAnythingPool();

			bank = quote(bank);    
  
			procArgs.add("arg",bank);
			procArgs.add("arg",quote(customerid));
			procArgs.add("arg",":result");
			procArgs.add("arg",":desc");


			// Passing out as the result pool leaves result and desc visible to the caller, whether
			// the call succeeds or fails.
			procedure("updatepkg.approveUser",procArgs,out);

			if (out.existsAttribute("result")) {
				result = out.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			// Any result other than OK, whatever desc says, is reported as RC_UPDATE_FAILED.
			if (! result.equals("OK")) {
				return new BAnything(RC_UPDATE_FAILED);
			}

			return null;

		}

	}
