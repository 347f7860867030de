/*
 * Reads secondary-user rows for a bank through the stored procedure
 * backoffice2Pkg.getSecondaryUser and copies them into the caller's output pool. realExecute
 * delegates to readSecUsers. That method validates five input attributes, converts the two dates
 * and quotes the text arguments. It then binds a freshly created SQL cursor as the last procedure
 * argument and fetches that cursor into poutBANY. The cursor is destroyed after the fetch, or
 * before a failing procedure call is rethrown; the method returns null when rows were fetched and
 * an RC_ACL_CURSOR_EMPTY code object when none were.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadSecUsers extends ACLSQLBase {

	private static final String TRANSFER_CURSOR = "transfercursor";

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBANY) throws TwisterApplicationException {
		logTrace("ACLBOReadSecUsers: execute starting", "Debug", 3);
		BAnything returnBAnything = null;

		returnBAnything = readSecUsers(pin, poutBANY);
		return returnBAnything;
	}

	private BAnything readSecUsers(BAnythingPool pin, BAnythingPool poutBANY) throws TwisterApplicationException {
		BAnything returnBAnything = null;
		String bank = null;
		String customerId = null;
		String status = null;
		String fromDate = null;
		String toDate = null;
		String cursor = null;
		BSQLCursor sqlCursor = null;

		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (pin.existsAttribute("customerid")) {
			customerId = pin.getString("customerid");
			// An empty customer id is sent as "-99" rather than as an empty value; status gets the
			// same substitution below.
			if (customerId.length() == 0) {
				customerId = "-99";
			}
		} else {
			throwMissingAttributeException("customerid");
		}

		if (pin.existsAttribute("status")) {
			status = pin.getString("status");
			if (status.length() == 0) {
				status = "-99";
			}
		} else {
			throwMissingAttributeException("status");
		}
		
		if (pin.existsAttribute("fromdate")) {
			fromDate = pin.getString("fromdate");
		} else {
			throwMissingAttributeException("fromdate");
		}
		// Input dates arrive as ddMMyyyy and are reordered to yyyyMMdd before being passed to the
		// procedure.
		fromDate = DateFormatter.transformDateString(fromDate, "ddMMyyyy", "yyyyMMdd");
		logTrace(new StringBuffer("fromdate is").append(fromDate).toString(), "Debug", 3);
		if (pin.existsAttribute("todate")) {
			toDate = pin.getString("todate");
		} else {
			throwMissingAttributeException("todate");
		}
		toDate = DateFormatter.transformDateString(toDate, "ddMMyyyy", "yyyyMMdd");

		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();

		// Each value becomes a quoted SQL literal with embedded single quotes doubled, so O'Neil
		// is sent as 'O''Neil'.
		bank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
		fromDate = new StringBuffer("'").append(fromDate.replace("'", "''")).append("'").toString();
		toDate = new StringBuffer("'").append(toDate.replace("'", "''")).append("'").toString();

		cursor = createSQLCursorAlias(TRANSFER_CURSOR);
		sqlCursor = createSQLCursor(cursor);

		pargs.add("arg", bank);
		pargs.add("arg", sqlText(customerId));
		pargs.add("arg", fromDate);
		pargs.add("arg", toDate);
		pargs.add("arg", sqlText(status));
		// The colon-prefixed alias is the procedure's cursor argument, and the cursor object
		// created from the same alias is what later receives the rows.
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());

		try {
			procedure("backoffice2Pkg.getSecondaryUser", pargs, pout);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(sqlCursor);
			throw e;
		}

		// The output pool is cleared first so that an empty fetch leaves zero attributes, which is
		// what the emptiness test below checks.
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
