/*
 * Reads administrator login records through a cursor filled by backoffice2Pkg.readAdminLogin. The
 * method takes an optional bank and required uid, customerid, status and flag inputs. Empty or
 * missing values are normalised to -99 before the call. The cursor alias is bound as the last
 * argument, the cursor is destroyed after the fetch or on a failed call, and the fetched output
 * decides the returned code.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadAdminLogin extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
		throws TwisterApplicationException {
		logTrace("ACLBOReadAdminLogin: execute starting", "Debug", 3);
		return readAdminLogin(inputPool, outputPool);
	}
	/**
	 * Returns null when rows were fetched, or RC_ACL_CURSOR_EMPTY when outputPool is still empty
	 * after the fetch.
	 */
	private BAnything readAdminLogin(BAnythingPool inputPool, BAnythingPool outputPool) 
		throws TwisterApplicationException {
		BAnything ret = null;
		String bank = null;
		String groupId = null;
		String uid = null;
		String status = null; 
		String flag = null;
		// bank is the only optional input: missing or empty both become -99.
		if (inputPool.existsAttribute("bank")) {
			bank = inputPool.getString("bank");
			if (bank.length() == 0) bank = "-99";
		} else {
			bank = "-99";
		}
		// For uid, customerid and status, an empty value becomes -99 but a missing one is
		// reported. flag is required and keeps an empty value as is.
		if (inputPool.existsAttribute("uid")){
			uid = inputPool.getString("uid");
			if (uid.length() == 0) uid = "-99";
		} else {
			throwMissingAttributeException("uid");
		}
		if(inputPool.existsAttribute("customerid")) {
			groupId = inputPool.getString("customerid");
			if (groupId.length() == 0) groupId = "-99";
		} else {
			throwMissingAttributeException("customerid");
		}
		if (inputPool.existsAttribute("status")) {
			status = inputPool.getString("status");
			if (status.length() == 0) status = "-99";
		}
		else {
			throwMissingAttributeException("status");
		}
		if (inputPool.existsAttribute("flag")) {
			flag = inputPool.getString("flag");
		} else {
			throwMissingAttributeException("flag");
		}
		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();
		String sqlalias = createSQLCursorAlias("detailcursor"); 
		BSQLCursor sqlcursor = createSQLCursor(sqlalias);
	// A -99 bank is added unquoted, while any other bank goes through sqlText. The remaining five
	// arguments are the same in both branches: customerid, uid, status, flag, then the
	// colon-prefixed cursor alias.
	if (bank.equals("-99"))	{
			String p_uid = sqlText(uid);
			argPool.add("arg", bank);
			argPool.add("arg", sqlText(groupId));
			argPool.add("arg", p_uid);
			argPool.add("arg", sqlText(status));
			argPool.add("arg", sqlText(flag));
			argPool.add("arg", new StringBuffer(":").append(sqlalias).toString());
	}
	else {
			String p_uid = sqlText(uid);
			String p_bank = sqlText(bank);
			argPool.add("arg", p_bank);
			argPool.add("arg", sqlText(groupId));
			argPool.add("arg", p_uid);
			argPool.add("arg", sqlText(status));
			argPool.add("arg", sqlText(flag));
			argPool.add("arg", new StringBuffer(":").append(sqlalias).toString());
	}
		// On a failed call the cursor is destroyed and the exception is rethrown.
		try {
			procedure ("backoffice2Pkg.readAdminLogin", argPool, localPool);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlcursor); throw (e);
		}
		sqlcursor.fetch(outputPool);
		destroySQLCursor(sqlcursor);
		// An empty pool after the fetch gets result CURSOR EMPTY and the empty code; otherwise OK
		// and Cursor found are recorded through fillBOut.
		if (outputPool.numberOfAttributes() == 0) {
			outputPool.add("result", "CURSOR EMPTY"); 
			ret = new BAnything(RC_ACL_CURSOR_EMPTY);
		} else {
			fillBOut("OK", "Cursor found", outputPool);
		}
		return ret;
	}
}
