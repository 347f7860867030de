/*
 * Runs the cursorpkg.readProductServiceRules stored procedure for a bank, user, customer id and
 * product reference, and fetches the returned cursor into bOut. realExecute times
 * readProdServRules with a stopwatch. That method requires all four inputs, quotes the strings,
 * checks that the customer id is numeric, creates a cursor and passes its ':'-prefixed name last,
 * then fetches and destroys it. Rows give null plus an OK status in bOut; an empty cursor gives an
 * RC_ACL_CURSOR_EMPTY code with no status written.
 */
package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadProdServRules extends ACLSQLBase {
	/**
	 * Public method to call
	 */

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		BAnything response = null;
		Log.StopWatch passTimer = startWatch("ACLReadProductServiceRules.realExecute()", 10);
		response = readProdServRules(bIn, bOut);
		stopWatch(passTimer);
		return response;
	}

	private BAnything readProdServRules(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String uid = null;
		String bank = null;
		String customerid = null;
		String prodrefid = null;
		BAnything bReturn = null;
		// Checks if the necessairy input fields exist
		if (bIn.existsAttribute("uid"))
			uid = bIn.getString("uid");
		else
			throwMissingAttributeException("uid");

		if (bIn.existsAttribute("bank"))
			bank = bIn.getString("bank");
		else
			throwMissingAttributeException("bank");

		// The customer id must parse as a number and is later sent unquoted. A value like '12a'
		// throws NumberFormatException here, before the cursor is created.
		if (bIn.existsAttribute("customerid"))
			customerid = numericLiteral(bIn.getString("customerid"));
		else
			throwMissingAttributeException("customerid");

                if (bIn.existsAttribute("prodrefid"))
			prodrefid = bIn.getString("prodrefid");
		else
			throwMissingAttributeException("prodrefid");

		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();

		BSQLCursor cursor = null;
		String cursorName = null;

		String quotedUid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		String quotedBank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
		String quotedProdRefId = new StringBuffer("'").append(escapeQuotes(prodrefid)).append("'").toString();

		cursorName = createSQLCursorAlias("prodservrules");
		logTrace("Alias is " + cursorName, "Debug", 9);
		cursor = createSQLCursor(cursorName);

		// The order is bank, uid, customer id, product reference, cursor name, which has to follow
		// the procedure's parameter list.
		procedureArguments.add("arg", quotedBank);
		procedureArguments.add("arg", quotedUid);
		procedureArguments.add("arg", customerid);
		procedureArguments.add("arg", quotedProdRefId);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		logTrace("Running procedure", "Debug", 9);
		try {
			procedure("cursorpkg.readProductServiceRules", procedureArguments, procedureReturnValues);
		} catch (TwisterApplicationException t) {
			destroySQLCursor(cursor);
			throw t;
		} // end catch

		// Clearing bOut makes the emptiness check below count only fetched attributes.
		bOut.reset();

		logTrace("Fetching content of cursor", "Debug", 9);
		cursor.fetch(bOut);

		logTrace("Destroying cursor", "Debug", 9);
		destroySQLCursor(cursor);

		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return this value in this
			// situation
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Cursor found", bOut);

		return bReturn;
	} // end readProdServRules

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Throws on non-numeric text through the discarded BigDecimal; otherwise returns the value
	 * unchanged and untrimmed.
	 */
	private static String numericLiteral(String value) {
		if (value != null)
			new BigDecimal(value.trim());
		return value;
	}
} // end Class
