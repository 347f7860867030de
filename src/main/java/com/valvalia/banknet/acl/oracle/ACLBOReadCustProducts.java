package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadCustProducts 
 * Description: This an AC.
 * The Action class expects the following AC attributes: 
 * bank 
 * uid ("-99" if empty)
 * customerid
 * status ("-99" if empty)
 * The Action returns the rows of the cursor filled by backOffice2Pkg.readCustProducts.
 */
public class ACLBOReadCustProducts extends ACLSQLBase {
	/**
	 * Here is where your Action should do its work.
	 * @param inputPool the AC's input pool
	 * @param outputPool the AC's output pool
	 * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
	 * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
	 * from the Twister server.
	 */
	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
		logTrace("ACLBOReadCustomerProducts: execute starting", "Debug", 3);
		return readCustProducts(inputPool, outputPool);
	}

	/**
	 * Reads bank, uid, customerid and status, calls backOffice2Pkg.readCustProducts and copies the
	 * cursor rows into outputPool. Empty uid and status become -99.
	 */
	private BAnything readCustProducts(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
		BAnything outVal = null;
		String uid = null;
		String customerID = null;
		String bank = null, formbank = null;
		String status = null;
		BAnythingPool paramsPool = new BAnythingPool();
		BAnythingPool canReadPool = new BAnythingPool();
		String cursor1 = null;
		BSQLCursor res = null;

		if (inputPool.existsAttribute("bank")) {
			bank = inputPool.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (inputPool.existsAttribute("uid")) {
			uid = inputPool.getString("uid");
			// This -99 is quoted later, so uid is sent as '-99'.
			if (uid.length() == 0)
				uid = "-99";
		} else {
			throwMissingAttributeException("uid");
		}

		if (inputPool.existsAttribute("customerid")) {
			customerID = inputPool.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}

		if (inputPool.existsAttribute("status")) {
			status = inputPool.getString("status");
			if (status.length() == 0)
				status = "-99";
		} else {
			throwMissingAttributeException("status");
		}

		formbank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
		// uid is overwritten with its quoted form, so from here on it holds a literal such as
		// '-99'.
		uid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		cursor1 = createSQLCursorAlias("custprod");
		res = createSQLCursor(cursor1);

		paramsPool.add("arg", formbank);
		// customerid and status go out bare when they are numeric, so an empty status is sent as
		// -99, unquoted.
		paramsPool.add("arg", numericArg(customerID));
		paramsPool.add("arg", uid);
		paramsPool.add("arg", numericArg(status));
		paramsPool.add("arg", ":" + cursor1);

		try {
			procedure("backOffice2Pkg.readCustProducts", paramsPool, canReadPool);
			// The rows must be fetched before the cursor is destroyed.
			res.fetch(outputPool);
		} finally {
			destroySQLCursor(res);
		}
		if (outputPool.numberOfAttributes() == 0) {
			// When the cursor is empty, the marker key is NOTOK, not EMPTY.
			fillBOut("NOTOK", "Cursor is empty", outputPool);
			return new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		fillBOut("OK", "Cursor found", outputPool);
		return outVal;

	}

	// doubles single quotes so the value stays inside its SQL literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// numbers are passed as they are, any other text as a quoted SQL literal
	private static String numericArg(String value) {
		if (value == null)
			return null;
		try {
			new java.math.BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			return "'" + escapeQuotes(value) + "'";
		}
	}

}
