/*
 * Reads user limits through backOffice3Pkg.readUserLimits for a bank, a limit value and a customer
 * id, and fetches the returned cursor into the caller's pool. bank and limit are required, while
 * customerid is optional. On success the method returns null without filling a status. When
 * nothing is fetched it adds result EMPTY and returns RC_ACL_CURSOR_EMPTY.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadUserLimit extends ACLSQLBase {

	private static String C_DETAIL_ID = "detailid";
	private static String C_DATA_CODE = "datacode";

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		logTrace(" ACLBOReadUserLimit: execute starting", "Debug", 3);
		return readUserLimit(pin, poutBAny);
	}

	private BAnything readUserLimit(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		BAnything returnBAnything = null;
		String bank = null;
		String custid = null;
		String limit = null;


		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (pin.existsAttribute("limit")) {
			limit = pin.getString("limit");
		} else {
			throwMissingAttributeException("limit");
		}

		// An absent customerid and an empty one both end up as "-99", so this input never raises a
		// missing-attribute error.
		if (pin.existsAttribute("customerid")) {

			custid = pin.getString("customerid");
			if (custid.length() == 0) {
				custid = "-99";
			}
		} else {
			custid = "-99";
		}
		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();

		String cursor = createSQLCursorAlias("bouserlimitcursor");
		BSQLCursor sqlCursor = createSQLCursor(cursor);


		// bank and limit are wrapped in quotes exactly as given, while custid also has its inner
		// quotes doubled.
		bank = new StringBuffer("'").append(bank).append("'").toString();
		limit = new StringBuffer("'").append(limit).append("'").toString();
		custid = new StringBuffer("'").append(custid.replace("'", "''")).append("'").toString();

		pargs.add("arg", bank);
		pargs.add("arg", limit);
		pargs.add("arg", custid);
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());
		logTrace("#### Before backOffice3Pkg.readUserLimits ", "Debug", 5);
		// The finally block destroys the cursor whether the procedure call fails, the fetch fails
		// or neither does.
		try {
			procedure("backOffice3Pkg.readUserLimits", pargs, pout);
			logTrace("#### After backOffice3Pkg.readUserLimits ", "Debug", 5);
			sqlCursor.fetch(poutBAny);
		} finally {
			destroySQLCursor(sqlCursor);
		}
		if (poutBAny.numberOfAttributes() == 0) {
			poutBAny.add("result", "EMPTY");
			returnBAnything = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		return returnBAnything;
	}
}
