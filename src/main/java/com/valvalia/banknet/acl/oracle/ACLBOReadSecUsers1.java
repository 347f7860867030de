/*
 * Reads one secondary user by bank and uid through backoffice2Pkg.getSecondaryUser1 and fetches
 * the resulting cursor into the caller's pool. Both inputs are required, quoted as SQL literals
 * and passed ahead of the cursor alias argument. The cursor is destroyed after fetching, or before
 * a procedure failure is rethrown. Null is returned when the fetch produced attributes; otherwise
 * the NOTOK status is filled in and an RC_ACL_CURSOR_EMPTY code is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadSecUsers1 extends ACLSQLBase {

	private static final String TRANSFER_CURSOR = "transfercursor";

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBANY) throws TwisterApplicationException {
		logTrace("ACLBOReadSecUsers1: execute starting", "Debug", 3);
		return readSecUsers(pin, poutBANY);
	}

	/**
	 * The real body of implementation to access procedure in database.
	 */
	private BAnything readSecUsers(BAnythingPool pin, BAnythingPool poutBANY) throws TwisterApplicationException {

		BAnything returnBAnything = null;
		String bank = null;
		String uid = null;

		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (pin.existsAttribute("uid")) {
			uid = pin.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();

		// String.valueOf turns a null reference into the text "null" instead of failing on
		// replace, and any single quotes inside are doubled.
		bank = new StringBuffer("'").append(String.valueOf(bank).replace("'", "''")).append("'").toString();
		uid = new StringBuffer("'").append(String.valueOf(uid).replace("'", "''")).append("'").toString();
		
		String cursor = createSQLCursorAlias("readsecuser");
		BSQLCursor sqlCursor = createSQLCursor(cursor);

		pargs.add("arg", bank);
		pargs.add("arg", uid);
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());

		try {
			procedure("backoffice2Pkg.getSecondaryUser1", pargs, pout);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlCursor);
			throw e;
		}
		// Resetting before the fetch makes numberOfAttributes count only what this cursor
		// delivered.
		poutBANY.reset();
		sqlCursor.fetch(poutBANY);
		destroySQLCursor(sqlCursor);

		if (poutBANY.numberOfAttributes() == 0) {
			fillBOut("NOTOK", "CURSOR EMPTY", poutBANY);
			return new BAnything(RC_ACL_CURSOR_EMPTY);
		}

		fillBOut("OK", "Cursor found", poutBANY);
		return returnBAnything;
	}
}
