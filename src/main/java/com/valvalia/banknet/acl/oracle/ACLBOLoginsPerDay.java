/*
 * Counts a bank's logins for one date by calling backofficePkg.BankLoginsPerDay with the
 * inline-quoted bank and date. The count, result and desc come back through named output arguments
 * in a local pool. On success only the count is copied to the output pool; on failure result is
 * written and desc is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOLoginsPerDay extends ACLSQLBase {

	/**
	 * Name of the login-count output: it is bound as :nologins, read back from localPool under the
	 * bare name, and used as the outputPool key.
	 */
	private static final String C_NO_LOGINS = "nologins";

    /**
     * Logs a trace at level 3 and delegates to loginsperDay.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
			throws TwisterApplicationException {
		logTrace("ACLBOLoginsPerDay: execute starting", "Debug", 3);
		return loginsperDay(inputPool, outputPool);
	}

	private BAnything loginsperDay(BAnythingPool inputPool, BAnythingPool outputPool)
			throws TwisterApplicationException {
		BAnything ret = null;
		String bank = null;
		String date = null;
		String noLogins = null;
		String result = null;
		String desc = null;
		if (inputPool.existsAttribute("bank"))
			bank = inputPool.getString("bank");
		else 
			throwMissingAttributeException("bank");
		if (inputPool.existsAttribute("date"))
			date = inputPool.getString("date");
		else
			throwMissingAttributeException("date");
		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();
		// Single quotes are doubled and the value is wrapped in quotes, so AB becomes 'AB' and A'B
		// becomes 'A''B'.
		String p_bank = new StringBuffer("'").append(bank.replaceAll("'", "''")).append("'").toString();
		String p_date = new StringBuffer("'").append(date.replaceAll("'", "''")).append("'").toString();
		argPool.add("arg", p_bank);
		argPool.add("arg", p_date);
		argPool.add("arg", ":" + C_NO_LOGINS);
		argPool.add("arg", ":result");
		argPool.add("arg", ":desc");
		procedure ("backofficePkg.BankLoginsPerDay", argPool, localPool);
		if (localPool.existsAttribute("result"))
			result = localPool.getString("result");
		else
			throwMissingAttributeException("result");
		if (localPool.existsAttribute("desc"))
			desc = localPool.getString("desc");
		else
			throwMissingAttributeException("desc");
		// When result is not exactly OK, outputPool receives only result and desc is returned;
		// nologins is not read.
		if (!result.equals("OK")) {
			outputPool.add("result", result);
			return new BAnything(desc);
		}
		// nologins is required only after a successful call. On success outputPool gets nologins
		// alone, without result or desc.
		if (localPool.existsAttribute(C_NO_LOGINS))
			noLogins = localPool.getString(C_NO_LOGINS);
		else
			throwMissingAttributeException(C_NO_LOGINS);
		outputPool.add(C_NO_LOGINS, noLogins);
		return ret;
	}
}
