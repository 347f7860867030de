/*
 * Checks whether a user id is known by calling the selectpkg.IdExist procedure and turning its
 * result text into a return value. idExist requires the uid attribute and passes it quoted,
 * followed by bind names for a result, a description and name and address fields. The procedure
 * writes those values straight into bout. A result of exactly "OK" yields null, and any other text
 * yields BAnything(-305001).
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLIdExists extends ACLSQLBase {
/**
 * ACLIdExists constructor comment.
 */
public ACLIdExists() {
	super();
}

public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {
	logTrace("ACLIdExists: execute starting", "Debug", 1);
	return idExist(bin, bout);
}

private BAnything idExist(BAnythingPool bin, BAnythingPool bout)
throws TwisterApplicationException {

	String I_UID = null;
	String O_PFNAME = null;
	String result = null;

	if (bin.existsAttribute("uid")) {
		I_UID = bin.getString("uid");
	} else {
		throwMissingAttributeException("uid");
	}

	BAnythingPool procedureInvocationInputArguments = new BAnythingPool();
	BAnythingPool procedureInvocationOutputArguments = new BAnythingPool();

	O_PFNAME = new StringBuffer("'").append(O_PFNAME).append("'").toString();
	I_UID = quote(I_UID);

	procedureInvocationInputArguments.add("arg", I_UID);
	// Colon-prefixed names are output binds; their values come back in bout under the name without
	// the colon, which is how "result" is read below.
	procedureInvocationInputArguments.add("arg", ":result");
	procedureInvocationInputArguments.add("arg", ":desc");
	procedureInvocationInputArguments.add("arg", ":PFNAME");
	procedureInvocationInputArguments.add("arg", ":PMNAME");
	procedureInvocationInputArguments.add("arg", ":PLNAME");
	procedureInvocationInputArguments.add("arg", ":PADDRESS");
	
	procedure(
		"selectpkg.IdExist",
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
 * Wraps the value in single quotes and doubles inner ones, so x'y becomes 'x''y'; null becomes
 * 'null'.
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
