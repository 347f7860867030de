/*
 * Checks a user id together with a customer id by calling selectpkg.IdExist1. It returns null when
 * the procedure's result is "OK" and BAnything(-305001) otherwise. Both uid and customerid must be
 * present in the input pool, and each is quoted before being passed. The procedure writes its
 * result binding straight into bout, so callers also find "result" there.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLIdExists1 extends ACLSQLBase {
/**
 * ACLIdExists1 constructor comment.
 */
public ACLIdExists1() {
	super();
}

public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {
	logTrace("ACLIdExists1: execute starting", "Debug", 1);
	return idExist1(bin, bout);
}

private BAnything idExist1(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {

	String I_UID = null;
	String result = null;
	String cust_id = null;

	if (bin.existsAttribute("uid")) {
		I_UID = bin.getString("uid");
	} else {
		throwMissingAttributeException("uid");
	}

	if (bin.existsAttribute("customerid")) {
		cust_id = bin.getString("customerid");
	} else {
		throwMissingAttributeException("customerid");
	}

	BAnythingPool procedureInvocationInputArguments = new BAnythingPool();
	BAnythingPool procedureInvocationOutputArguments = new BAnythingPool();

	I_UID = quote(I_UID);

	procedureInvocationInputArguments.add("arg", I_UID);
	procedureInvocationInputArguments.add("arg", quote(cust_id));
	// The ":result" output bind comes back as the "result" attribute of bout; the comparison below
	// is case-sensitive, so only exactly "OK" counts as success.
	procedureInvocationInputArguments.add("arg", ":result");
		
	procedure(
		"selectpkg.IdExist1",
		procedureInvocationInputArguments,
		bout);

	if (bout.existsAttribute("result"))
		result = bout.getString("result");
	else
		throwMissingAttributeException("result");

	if (!result.equals("OK")) {
		return new BAnything(-305001);
	} else {
		return null;
	}
}

/**
 * Surrounds the value with single quotes and doubles inner ones, so a'b becomes 'a''b'.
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
