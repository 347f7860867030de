/*
 * realExecute delegates to insertBeneficiary, which first checks that every name in strGlblArgList
 * is present. It then reads four optional fields with a one-space default, quotes all thirteen
 * values and passes them positionally, followed by three output bind names. The procedure writes
 * into a private pool, and benefid, result and desc are copied from it into bout. The method
 * returns null on this path, so the caller learns from the result text, not from the return value,
 * whether the insert succeeded.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * ACLInsertBeneficiary.java
 *
 * This class is used to insert Beneficiaries details.
 * The sql calls by this class is through a database procedure.
 *
 */
public class ACLInsertBeneficiary extends ACLSQLBase {
	/**
	 * The nine attributes that must be in the input pool; the four optional ones (type,
	 * currencycode, mailaddress, benfullname) are read separately with defaults.
	 */
	private static final String[] strGlblArgList = {
		"bank",
		"uid",
		"beneficiary",
		"recepientbank",
		"bankaddress",
		"consumercode",
		"telephone",
		"fax",
		"email" };

	/**
	 * ACLInsertBeneficiary constructor comment.
	 */
	public ACLInsertBeneficiary() {
		super();
	}

	// Invoke the execute method
	public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
		throws TwisterApplicationException {
		logTrace("ACLInsertBenefiary: execute starting", "Debug", 3);
		return insertBeneficiary(bin, bout);
	}

	// Function to insert Beneficiary details
	private BAnything insertBeneficiary(BAnythingPool bin, BAnythingPool bout)
		throws TwisterApplicationException {

		String bank,
			UID,
			beneficiary,
			recepientbank,
			bankaddress,
			consumercode,
			telephone,
			fax,
			email,
			type,
			currencycode,
			mailaddress,
			benFullName;

		// Initialze local variables
		bank = UID = beneficiary = recepientbank = bankaddress = null;
		consumercode = telephone = fax = email = type = currencycode = null;
		mailaddress = benFullName = null;

		String result = null;
		String description = null;
		String benefid;
		benefid = null;
		// validate all the parameters
		for (int index = strGlblArgList.length; --index >= 0;) {
			if (!bin.existsAttribute(strGlblArgList[index]))
				throwMissingAttributeException(strGlblArgList[index]);
		}
		// A missing optional attribute becomes a single space, which quote turns into ' ', so the
		// procedure receives a one-character string rather than an empty literal.
		if (bin.existsAttribute("type"))
			type = bin.getString("type");
		else
			type = " ";
		if (bin.existsAttribute("currencycode"))
			currencycode = bin.getString("currencycode");
		else
			currencycode = " ";
		if (bin.existsAttribute("mailaddress"))
			mailaddress = bin.getString("mailaddress");
		else
			mailaddress = " ";
		if (bin.existsAttribute("benfullname"))
			benFullName = bin.getString("benfullname");
		else
			benFullName = " ";
		// Retrieve input attributes
		bank = bin.getString("bank");
		UID = bin.getString("uid");
		beneficiary = bin.getString("beneficiary");
		recepientbank = bin.getString("recepientbank");
		bankaddress = bin.getString("bankaddress");
		consumercode = bin.getString("consumercode");
		telephone = bin.getString("telephone");
		fax = bin.getString("fax");
		email = bin.getString("email");

		// Construct the database procedure input arguments
		BAnythingPool procedureInvocationInputArguments =
			new BAnythingPool();
		BAnythingPool bpoolOut = new BAnythingPool();

		// Add the arguments to the procedure
		bank = quote(bank);
		UID = quote(UID);
		beneficiary = quote(beneficiary);
		recepientbank = quote(recepientbank);
		bankaddress = quote(bankaddress);
		consumercode = quote(consumercode);
		telephone = quote(telephone);
		fax = quote(fax);
		email = quote(email);
		type = quote(type);
		currencycode = quote(currencycode);
		mailaddress = quote(mailaddress);
		benFullName = quote(benFullName);

		// Every argument shares the key "arg", so the order of these adds is the only thing that
		// lines them up with the procedure's parameters; a new parameter must be added at the
		// matching position.
		procedureInvocationInputArguments.add("arg", bank);
		procedureInvocationInputArguments.add("arg", UID);
		procedureInvocationInputArguments.add("arg", beneficiary);
		procedureInvocationInputArguments.add("arg", recepientbank);
		procedureInvocationInputArguments.add("arg", bankaddress);
		procedureInvocationInputArguments.add("arg", consumercode);
		procedureInvocationInputArguments.add("arg", telephone);
		procedureInvocationInputArguments.add("arg", fax);
		procedureInvocationInputArguments.add("arg", email);
		procedureInvocationInputArguments.add("arg", type);
		procedureInvocationInputArguments.add("arg", currencycode);
		procedureInvocationInputArguments.add("arg", mailaddress);
		procedureInvocationInputArguments.add("arg", benFullName);
		// The three colon-prefixed names are output binds; their values come back in bpoolOut as
		// benefid, result and desc, which are read next.
		procedureInvocationInputArguments.add("arg", ":benefid");
		procedureInvocationInputArguments.add("arg", ":result");
		procedureInvocationInputArguments.add("arg", ":desc");

		// Invoke the SQL procedure
		procedure(
			"insertpkg.insertBeneficiary",
			procedureInvocationInputArguments,
			bpoolOut);

		// Process the result we got from the database
		if (bpoolOut.existsAttribute("result"))
			result = bpoolOut.getString("result");
		else
			throwMissingAttributeException("result");
		if (bpoolOut.existsAttribute("desc"))
			description = bpoolOut.getString("desc");
		else
			throwMissingAttributeException("desc");

		// Get the beneficiary id
		if (bpoolOut.existsAttribute("benefid"))
			benefid = bpoolOut.getString("benefid");
		else
			throwMissingAttributeException("benefid");

		// Return the beneficiary id and result
		bout.add("benefid", benefid);
		// The procedure's result and description are passed through unchanged, so a failure
		// reported by the database reaches the caller only through these attributes.
		bout.add("result", result);
		bout.add("desc", description);
		return null;
	}

	/**
	 * Wraps the value in single quotes and doubles embedded ones, so a'b becomes 'a''b'; null
	 * becomes 'null'.
	 */
	private static String quote(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.append("'").toString();
	}
}
