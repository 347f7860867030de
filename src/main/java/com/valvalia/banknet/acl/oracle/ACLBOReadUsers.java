/*
 * Reads the users of a bank through backOffice2Pkg.readUsers, filtered by customer id and uid, and
 * fetches the cursor into the caller's pool. All three inputs are required, and customer id and
 * uid are replaced by "-99" when empty. The cursor is destroyed in a finally block that covers
 * both the call and the fetch. An empty fetch fills status EMPTY and returns RC_ACL_CURSOR_EMPTY;
 * otherwise status OK is filled and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadUsers extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		return readUsers(pin, poutBAny);
	}

	private BAnything readUsers(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		BAnything returnBAnything = null;
		String custid = null;
		String bank = null;
		String uid = null;
		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (pin.existsAttribute("customerid")) {
			custid = pin.getString("customerid");
			if (custid.length() == 0) {
				custid = "-99";
			}
		} else {
			throwMissingAttributeException("customerid");
		}
		if (pin.existsAttribute("uid")) {
			uid = pin.getString("uid");
			if (uid.length() == 0) {
				uid = "-99";
			}
		} else {
			throwMissingAttributeException("uid");
		}
		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();

		// replaceAll treats its first argument as a regular expression, but a single quote has no
		// special meaning there. The result is therefore the same as with replace: a'b becomes
		// 'a''b'.
		bank = new StringBuffer("'").append(bank.replaceAll("'", "''")).append("'").toString();
		custid = new StringBuffer("'").append(custid.replaceAll("'", "''")).append("'").toString();
		uid = new StringBuffer("'").append(uid.replaceAll("'", "''")).append("'").toString();

		String cursor = createSQLCursorAlias("custservcursor");
		BSQLCursor sqlCursor = createSQLCursor(cursor);

		pargs.add("arg", bank);
		pargs.add("arg", custid);
		pargs.add("arg", uid);
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());

		try {
			procedure("backOffice2Pkg.readUsers", pargs, pout);
			sqlCursor.fetch(poutBAny);
		} finally {
			destroySQLCursor(sqlCursor);
		}

		if (poutBAny.numberOfAttributes() == 0) {
			fillBOut("EMPTY", "Cursor is empty", poutBAny);
			returnBAnything = new BAnything(RC_ACL_CURSOR_EMPTY);
		} else {
			fillBOut("OK", "Cursor found", poutBAny);
		}

		return returnBAnything;
	}
}
