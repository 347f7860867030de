/*
 * Checks whether a requested user id is still free by calling GenUniqueUser.getuniqueuser, and
 * offers three alternative ids when it is not. The procedure writes into a private pool, bpoolOut.
 * From that pool idUnique copies only chosen values into bout: the status through fillBOut and,
 * when the result is not "OK", the suggestions uid1 to uid3 renamed ID1 to ID3. The method returns
 * null on both paths, so the outcome is carried in bout, not in the return value.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLIdUnique extends ACLSQLBase {
/**
 * ACLIdUnique constructor comment.
 */
public ACLIdUnique() {
	super();
}

public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {
	logTrace("ACLIdUnique: execute starting", "Debug", 3);
	return idUnique(bin, bout);
}

private BAnything idUnique(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {

	String I_UID = null;
	String result = null;
	String description = null;

	if (bin.existsAttribute("uid")) {
		I_UID = bin.getString("uid");
	} else {
		throwMissingAttributeException("uid");
	}

	// A separate pool keeps the procedure's raw bind values (uid1 to uid3, result, desc) out of
	// bout, so only the renamed attributes reach the caller.
	BAnythingPool bpoolOut = new BAnythingPool();
	BAnythingPool procedureInvocationInputArguments = new BAnythingPool();

	I_UID = quote(I_UID);

	procedureInvocationInputArguments.add("arg", I_UID);
	procedureInvocationInputArguments.add("arg", ":uid1");
	procedureInvocationInputArguments.add("arg", ":uid2");
	procedureInvocationInputArguments.add("arg", ":uid3");
	procedureInvocationInputArguments.add("arg", ":result");
	procedureInvocationInputArguments.add("arg", ":desc");

	procedure(
		"GenUniqueUser.getuniqueuser",
		procedureInvocationInputArguments,
		bpoolOut);

	if (bpoolOut.existsAttribute("result"))
		result = bpoolOut.getString("result");
	else
		throwMissingAttributeException("result");
	if (bpoolOut.existsAttribute("desc"))
		description = bpoolOut.getString("desc");
	else
		throwMissingAttributeException("desc");

	if (!result.equals("OK")) // Id is not unique
	{
		fillBOut(result, "Userid is not unique, here is some option", bout);
		
		// Once the id is found taken, each suggestion must be present; a missing one goes to
		// throwMissingAttributeException instead of being skipped.
		if (bpoolOut.existsAttribute("uid1"))
			bout.add("ID1", bpoolOut.getString("uid1"));
		else
			throwMissingAttributeException("uid1");
		if (bpoolOut.existsAttribute("uid2"))
			bout.add("ID2", bpoolOut.getString("uid2"));
		else
			throwMissingAttributeException("uid2");
		if (bpoolOut.existsAttribute("uid3"))
			bout.add("ID3", bpoolOut.getString("uid3"));
		else
			throwMissingAttributeException("uid3");
	} else {
		fillBOut(result, "Userid is unique", bout);
	}

	return null;
}

/**
 * Wraps the value in single quotes and doubles embedded ones, so ab'c becomes 'ab''c'.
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
