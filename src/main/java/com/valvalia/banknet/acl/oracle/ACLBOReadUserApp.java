/*
 * Reads customer application rows through backoffice2Pkg.readcustomerApp, optionally narrowed to
 * one user. The procedure receives, in this order, a mode flag, bank, customer id, uid, status and
 * a cursor alias. Rows are fetched from the cursor into the caller's pool. The cursor is destroyed
 * afterwards, or before a procedure error is rethrown.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadUserApp extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		logTrace("ACLBOReadUserApp: execute starting", "Debug", 3);
		return readBOReadUserApp(pin, poutBAny);
	}

	private BAnything readBOReadUserApp(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		BAnything returnBAnything = null;
		String bank = null;
		String uid = null;
		String custid = null;
		String status = null;
		String uidFlag = null;
		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		// uid is optional: when it is present the flag is "1" and the given uid is sent, and when
		// it is absent the flag is "2" and the literal "A" is sent in the uid position.
		if (pin.existsAttribute("uid")) {
			uidFlag = "1";
			uid = pin.getString("uid");
		} else {
			uidFlag = "2";
			uid = "A";
		}
		if (pin.existsAttribute("customerid")) {
			custid = pin.getString("customerid");
			if (custid.length() == 0) {
				custid = "-99";
			}
		} else {
			throwMissingAttributeException("customerid");
		}
		if (pin.existsAttribute("status")) {
			status = pin.getString("status");
		} else {
			throwMissingAttributeException("status");
		}
		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();
		uid = sqlText(uid);
		bank = sqlText(bank);
		String cursor = createSQLCursorAlias("detailcursor");
		BSQLCursor sqlCursor = createSQLCursor(cursor);
		pargs.add("arg", uidFlag);
		pargs.add("arg", bank);
		pargs.add("arg", sqlText(custid));
		pargs.add("arg", uid);
		pargs.add("arg", sqlText(status));
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());
		try {
			procedure("backoffice2Pkg.readcustomerApp", pargs, pout);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlCursor);
			throw e;
		}
		sqlCursor.fetch(poutBAny);
		destroySQLCursor(sqlCursor);
		// No status is filled on the empty path, so the caller sees only the RC_ACL_CURSOR_EMPTY
		// code; a null return signals that rows were found.
		if (poutBAny.numberOfAttributes() == 0) {
			returnBAnything = new BAnything(RC_ACL_CURSOR_EMPTY);
		} else {
			fillBOut("OK", "Cursor found", poutBAny);
		}
		return returnBAnything;
	}
}
