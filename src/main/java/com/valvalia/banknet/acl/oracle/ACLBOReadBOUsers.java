/*
 * Lists the back-office users of one bank. The bank is quoted inline and passed with a cursor
 * alias to backoffice2Pkg.getBOUsers. The caller's output pool is reset, then filled from the
 * cursor, and the cursor is destroyed. The pool's attribute count decides whether NOTOK with the
 * empty code or OK with null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadBOUsers extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
		throws TwisterApplicationException {
		logTrace("ACLBOReadBOUsers: execute starting", "Debug", 3);
		return readBOUsers(inputPool, outputPool);
	}

	private BAnything readBOUsers(BAnythingPool inputPool, BAnythingPool outputPool) 
		throws TwisterApplicationException {
		BAnything ret = null;
		String bank = null;
		if (inputPool.existsAttribute("bank")) {
			bank = inputPool.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();
		// Single quotes are doubled and the value is wrapped in quotes, so AB becomes 'AB'.
		String p_bank = new StringBuffer("'").append(String.valueOf(bank).replaceAll("'", "''")).append("'").toString();
		String sqlalias = createSQLCursorAlias("readBOUsers"); 
		BSQLCursor sqlcursor = createSQLCursor(sqlalias);
		argPool.add("arg", p_bank);
		argPool.add("arg", new StringBuffer(":").append(sqlalias).toString());
		// A failed call destroys the cursor before the exception is rethrown.
		try {
			procedure ("backoffice2Pkg.getBOUsers", argPool, localPool);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlcursor); throw (e);
		}
		// outputPool is reset before the cursor rows are fetched into it, and the attribute count
		// below is taken after that fetch.
		outputPool.reset();
		sqlcursor.fetch(outputPool);
		destroySQLCursor(sqlcursor);
		// No attributes means no rows: NOTOK and CURSOR EMPTY are recorded and RC_ACL_CURSOR_EMPTY
		// is returned.
		if (outputPool.numberOfAttributes() == 0) {
			fillBOut("NOTOK", "CURSOR EMPTY", outputPool);
			return new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		fillBOut("OK", "Cursor found", outputPool);
		return ret;
	}
}
