/*
 * Updates a stored beneficiary record by sending its fields to updatepkg.updateBeneficiary.
 * updateBeneficiary checks that the ten attributes in strGlblArgList exist and fills three
 * optional fields with a single space when they are absent. It then quotes the text values and
 * adds fifteen positional arguments ending in the :result and :desc binds. The procedure writes
 * into a private pool, and its result and desc are always copied to the caller's pool; any result
 * other than OK returns RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateBeneficiary extends ACLSQLBase
{	
	/**
	 * Names that must be present; benefid is among them but is later passed through sqlTextOrEmpty
	 * rather than quoted by hand.
	 */
	private static final String[]  strGlblArgList  = {"bank", "uid", "beneficiary", 
					                               	  "recepientbank", "benefid", "bankaddress",  
                                                 	  "prodrefid", "telephone", "fax", "email"};

	public BAnything realExecute(
							BAnythingPool inPool,
							BAnythingPool outPool)
							throws TwisterApplicationException
	{
		logTrace("ACLUpdateBenefiary: execute starting", 
							"Debug", 3);
		return updateBeneficiary(inPool,outPool);
	}

	private BAnything updateBeneficiary(
										BAnythingPool inPool,
										BAnythingPool outPool) 
										throws TwisterApplicationException
	{
		String uid = null ;
		String prodrefid = null ;
		String beneficiary = null ;
		String recepientbank = null ;
		String bank = null;
		String benefid = null ;
		String bankaddress = null ;
		String telephone = null ;
		String fax = null ;
		String email = null ;
		String currencycode = null;
		String mailaddress = null;
		String benfullname = null;
	
		// The count of the mandatory parameters
		int mandCount = strGlblArgList.length;
		
		// Mandatory input values
		for (int u = --mandCount; u >= 0; --u)
		{
			// The pre-decrement starts u at 9 for the ten names and walks down to 0, so the checks
			// run from email back to bank.
			if (!inPool.existsAttribute(strGlblArgList[u]))
			{
				throwMissingAttributeException(strGlblArgList[u]);
			}
		}
		if (inPool.existsAttribute("currencycode")) {
		currencycode = inPool.getString("currencycode");
		} else {
				// A single space, not an empty string, stands in for a missing optional value;
				// after quoting it becomes ' '. The same holds for mailaddress and benfullname
				// below.
				currencycode = " ";
				}
		if (inPool.existsAttribute("mailaddress")) {
			mailaddress = inPool.getString("mailaddress");
			} else {
					mailaddress = " ";
					}
		if (inPool.existsAttribute("benfullname")) {
					benfullname = inPool.getString("benfullname");
					} else {
							benfullname = " ";	
							}
						
		
		// These reads rely on the loop above having checked every one of these ten names.
		benefid = inPool.getString("benefid");
		bank = inPool.getString("bank");
		uid = inPool.getString("uid");
		beneficiary = inPool.getString("beneficiary");
		recepientbank = inPool.getString("recepientbank");
		bankaddress = inPool.getString("bankaddress");
		prodrefid = inPool.getString("prodrefid");
		telephone = inPool.getString("telephone");
		fax = inPool.getString("fax");
		email = inPool.getString("email");
		
		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool1 = new BAnythingPool();
		
		// Output Values
		BAnythingPool outPool1 = new BAnythingPool();

		// h is a scratch holder reused for each field just before quoting it.
		String h = null;
		String bank1 = null;
		String uid1 = null;
		String beneficiary1 = null;
		String recepientbank1 = null;
		String bankaddress1 = null;
		String prodrefid1 = null;
		String telephone1 = null;
		String fax1 = null;
		String email1 = null;
		String currencycode1 = null;
		String mailaddress1  = null;
		String benfullname1  = null;
				
	
		// Set the string arguments as string between single quotes
		h = bank;
		// Quoting wraps the value in single quotes and doubles embedded ones, so a'b becomes
		// 'a''b'; String.valueOf turns a null into the text null.
		bank1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();

		h = uid;
		uid1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = beneficiary;
		beneficiary1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		h = recepientbank;
		recepientbank1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = bankaddress;
		bankaddress1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = prodrefid;
		prodrefid1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = telephone;
		telephone1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = fax;
		fax1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = email;
		email1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		
		h = currencycode;
		currencycode1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString(); 
				
		h = mailaddress;
		mailaddress1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString(); 
		
		h = benfullname;
		benfullname1 = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString(); 
		
		// Set all the input arguments
		inPool1.add("arg", sqlTextOrEmpty(benefid));
		inPool1.add("arg", bank1);
		inPool1.add("arg", uid1);
		inPool1.add("arg", beneficiary1);
		inPool1.add("arg", recepientbank1);
		inPool1.add("arg", bankaddress1);
		inPool1.add("arg", prodrefid1);
		inPool1.add("arg", telephone1);
		inPool1.add("arg", fax1);
		inPool1.add("arg", email1);
		inPool1.add("arg", currencycode1);
		inPool1.add("arg", mailaddress1);
		inPool1.add("arg", benfullname1);
		// Set the output arguments
		inPool1.add("arg", ":result");
		inPool1.add("arg", ":desc");
	
		// Execute the procedure
		procedure("updatepkg.updateBeneficiary",inPool1,outPool1);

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

		// result and desc are written out before the check, so on failure the caller still sees
		// the procedure's own description.
		fillBOut(result,desc,outPool);
		
		// Any result other than exactly OK, NOTOK included, maps to RC_UPDATE_FAILED.
		if (!result.equals("OK")) 
		{
			return new BAnything(RC_UPDATE_FAILED);
		}
		return null;
	}
}
