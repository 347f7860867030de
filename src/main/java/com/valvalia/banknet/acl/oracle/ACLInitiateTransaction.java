/*
 * Opens an online transaction for a bank by calling offlineDbPkg.open_online_trx, and judges
 * success by whether a backend status comes back. The bank attribute is required and is quoted
 * before the call. The procedure's trxid, backendstatus, result and desc bindings are written
 * straight into bout. When backendstatus is present, fillBOut marks bout "OK" and null is
 * returned; otherwise BAnything(RC_UPDATE_FAILED) is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInitiateTransaction extends ACLSQLBase {
    /**
     * ACLInitiateTransaction constructor comment.
     */
    public ACLInitiateTransaction() {
	super();
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
	logTrace("ACLInitiateTransaction: execute starting", "Debug", 3);
	return initiateTransaction(bin, bout);

    }

    private BAnything initiateTransaction(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
	BAnythingPool procedureInvocationInputArguments = null;

	BAnything anyErr = null;

	// Input Attributes
	String bank;

	// Retreive Input Attributes
	if (bin.existsAttribute("bank")) {
	    bank = bin.getString("bank");
	} else {
	    throwMissingAttributeException("bank");
	    // Lets the compiler treat bank as assigned after the missing-attribute call.
	    bank = null;
	}

	// Construct procedureInvocationInputArguments

	procedureInvocationInputArguments = new BAnythingPool();

	bank = quote(bank);
	procedureInvocationInputArguments.add("arg", bank);
	// Colon-prefixed entries are output bind names; the procedure's values appear in bout under
	// these names without the colon, which the backendstatus check below relies on.
	procedureInvocationInputArguments.add("arg", ":trxid");
	procedureInvocationInputArguments.add("arg", ":backendstatus");
	procedureInvocationInputArguments.add("arg", ":result");
	procedureInvocationInputArguments.add("arg", ":desc");

	// Invoke the procedure
	procedure("offlineDbPkg.open_online_trx", procedureInvocationInputArguments, bout);

	// Retreive the values

	if (bout.existsAttribute("backendstatus"))
	    fillBOut("OK", "Status retrieved", bout);
	else {
	    // Only the presence of backendstatus decides this branch; the result and desc values the
	    // procedure wrote are left in bout as they are.
	    anyErr = new BAnything(RC_UPDATE_FAILED);
	    return anyErr;
	}

	return anyErr;
    }

    /**
     * Wraps the value in single quotes and doubles inner ones, so it's becomes 'it''s'.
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
