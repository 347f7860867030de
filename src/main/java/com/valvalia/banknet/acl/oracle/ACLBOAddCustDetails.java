/*
 * Adds a customer detail value by calling insertBOPkg.addBOCustDetails with bank, customer id,
 * user id and the value, plus output binds for result and desc. Each input is sent as a quoted SQL
 * literal. addBOCustDetails requires all four inputs and reads the procedure's outcome from a
 * private pool. It returns RC_UPDATE_FAILED when the result is not OK, or null after copying
 * result and desc into bOut.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOAddCustDetails extends ACLSQLBase {

	public ACLBOAddCustDetails() {
	}

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {

		logTrace("ACLBOInsertCustSummary: execute starting", "Debug", 3);
		return addBOCustDetails(bIn, bOut);
	}

	private BAnything addBOCustDetails(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {


		String sBank 	   = null;
		String sCustomerID = null;
		String sUserID 	   = null;
		String sDataValue  = null;

		String sResult 	   = null;
		String sDesc   	   = null;

		if (bIn.existsAttribute("bank")) {

			sBank = bIn.getString("bank");

		} else {

			throwMissingAttributeException("bank");
		}

		if (bIn.existsAttribute("customerid")) {

			sCustomerID = bIn.getString("customerid");

		} else {

			throwMissingAttributeException("customerid");
		}

		if (bIn.existsAttribute("uid")) {

			sUserID = bIn.getString("uid");

		} else {

			throwMissingAttributeException("uid");
		}

		if (bIn.existsAttribute("datavalue")) {

			sDataValue = bIn.getString("datavalue");

		} else {

			throwMissingAttributeException("datavalue");
		}

		BAnythingPool bInProc  = new BAnythingPool();
		BAnythingPool bOutProc = new BAnythingPool();

		StringBuffer sb = new StringBuffer();

		sb = new StringBuffer();
		// Each value is wrapped in single quotes with embedded quotes doubled, so ab'c is sent as
		// 'ab''c'.
		sBank = sb.append("'").append(String.valueOf(sBank).replace("'", "''")).append("'").toString();

		sb = new StringBuffer();
		sUserID = sb.append("'").append(String.valueOf(sUserID).replace("'", "''")).append("'").toString();

		sb = new StringBuffer();
		sDataValue = sb.append("'").append(String.valueOf(sDataValue).replace("'", "''")).append("'").toString();

		sb = new StringBuffer();
		sCustomerID = sb.append("'").append(String.valueOf(sCustomerID).replace("'", "''")).append("'").toString();

		bInProc.add("arg", sBank);
		bInProc.add("arg", sCustomerID);
		bInProc.add("arg", sUserID);
		bInProc.add("arg", sDataValue);
		bInProc.add("arg", ":result");
		bInProc.add("arg", ":desc");

		procedure("insertBOPkg.addBOCustDetails", bInProc, bOutProc);

		if (bOutProc.existsAttribute("result")) {

			sResult = bOutProc.getString("result");

		} else {

			throwMissingAttributeException("result");
		}

		// Unlike result, desc is optional here; if the procedure returns none, sDesc stays null
		// and that null is what gets added to bOut.
		if (bOutProc.existsAttribute("desc")) {

			sDesc = bOutProc.getString("desc");

		}

		// On failure nothing is written to bOut, so the caller sees only the return code.
		if (!sResult.equals("OK")) { 

			return new BAnything(RC_UPDATE_FAILED);
		}

		bOut.add("result", sResult);
		bOut.add("desc", sDesc);

		return null;
	}
}
