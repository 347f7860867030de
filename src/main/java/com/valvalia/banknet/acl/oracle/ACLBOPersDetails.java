/*
 * Reads personal details for a user through a database cursor. Four required inputs are formatted
 * with sqlText and passed to backOffice2Pkg.persDetails, with the cursor alias as the last
 * argument. The cursor is opened before the call and destroyed on both the error and normal paths.
 * The fetched rows go into the output pool, whose attribute count decides between the empty and
 * found outcomes.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOPersDetails extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
	throws TwisterApplicationException {
		logTrace("ACLBOPersDetails: execute starting", "Debug", 3);
		return readPersDetails(inputPool, outputPool);
	}
	private BAnything readPersDetails(BAnythingPool inputPool, BAnythingPool outputPool) 
		throws TwisterApplicationException {
		BAnything ret = null;
		String bank = null, uid = null, pfname = null, status = null; 
		if (inputPool.existsAttribute("bank")) {
			bank = inputPool.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (inputPool.existsAttribute("uid")) {
			uid = inputPool.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		// An empty Pfname or status is replaced by -99 before formatting. Empty bank and uid are
		// passed through unchanged.
		if (inputPool.existsAttribute("Pfname")) {
			pfname = inputPool.getString("Pfname");
			if (pfname.length() == 0) pfname = "-99";
		} else {
			throwMissingAttributeException("Pfname");
		}
		if (inputPool.existsAttribute("status")) {
			status = inputPool.getString("status");
			if (status.length() == 0) status = "-99";
		} else {
			throwMissingAttributeException("status");
		}

		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();
		String p_bank = sqlText(bank);
		String p_uid = sqlText(uid);
		String p_pfname = sqlText(pfname);
		String p_status = sqlText(status);
		// The cursor must exist before the call because its alias, prefixed with a colon, is bound
		// as the output argument the procedure fills.
		String sqlalias = createSQLCursorAlias("detailcursor"); 
		BSQLCursor sqlcursor = createSQLCursor(sqlalias);

		argPool.add("arg", p_bank);
		argPool.add("arg", p_uid);
		argPool.add("arg", p_pfname);
		argPool.add("arg", p_status);
		argPool.add("arg", new StringBuffer(":").append(sqlalias).toString());
		// If the procedure throws, the cursor is destroyed before the exception is rethrown, so it
		// is released on this path as well.
		try {
			logTrace("### Before backOffice2Pkg.persDetails", "Debug", 5);
			procedure ("backOffice2Pkg.persDetails", argPool, localPool);
			logTrace("### After backOffice2Pkg.persDetails", "Debug", 5);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlcursor); throw (e);
		}
		// Rows are fetched straight into outputPool and the cursor is destroyed immediately
		// afterwards.
		sqlcursor.fetch(outputPool);
		destroySQLCursor(sqlcursor);
		// The count covers every attribute in outputPool, including any the caller placed there
		// before. Zero means no rows, and the method returns RC_ACL_CURSOR_EMPTY.
		if (outputPool.numberOfAttributes() == 0) {
			fillBOut("result", "EMPTY", outputPool);
			return new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		fillBOut("OK", "Cursor found", outputPool);
		return ret;
	}
}
