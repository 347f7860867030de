/*
 * Runs the cursorpkg.readSignatories stored procedure for a bank, customer, service code and
 * amount, and fetches the returned cursor into bOut. realExecute wraps readSignatories in a
 * stopwatch. That method requires all four inputs, checks that customer id and amount are numeric,
 * quotes the strings and creates a cursor alias. It then runs the procedure, fetches into bOut and
 * destroys the cursor, returning null with rows or an RC_ACL_CURSOR_EMPTY code without, and writes
 * no status into bOut.
 */
package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadSignatories extends ACLSQLBase {
	/**
	 * Public method to call
	 */
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		BAnything response = null;
		Log.StopWatch passTimer = startWatch("ACLReadSignatories.realExecute()", 10);
		response = readSignatories(bIn, bOut);
		// stopWatch is reached only when readSignatories returns; an exception skips it.
		stopWatch(passTimer);
		return response;
	}

	/**
	 * Read signatories of anything
	 */
	private BAnything readSignatories(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String bank = null;
		String customerid = null;
		String uid = null;
		String servicecode = null;
		String amount = null;
		BAnything bReturn = null;

		if (bIn.existsAttribute("bank"))
			bank = bIn.getString("bank");
		else
			throwMissingAttributeException("bank");

		if (bIn.existsAttribute("customerid"))
			customerid = numericLiteral(bIn.getString("customerid"));
		else
			throwMissingAttributeException("customerid");

		if (bIn.existsAttribute("servicecode"))
			servicecode = bIn.getString("servicecode");
		else
			throwMissingAttributeException("servicecode");

		// The amount must parse as a number and is sent unquoted. For example, '150.25' passes
		// while '1,50' throws NumberFormatException.
		if (bIn.existsAttribute("amount"))
			amount = numericLiteral(bIn.getString("amount"));
		else
			throwMissingAttributeException("amount");

		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();

		String quotedBank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
		String quotedServiceCode = new StringBuffer("'").append(escapeQuotes(servicecode)).append("'").toString();
		// uid is not read from the input, so it is always passed as 'null'
		String quotedUid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();

		String cursorName = null;
		cursorName = createSQLCursorAlias("readsignatories");
		BSQLCursor cursor = createSQLCursor(cursorName);

		// There are six arguments, in the order bank, customer id, uid, service code, amount,
		// cursor name. Customer id and amount are unquoted numeric literals.
		procedureArguments.add("arg", quotedBank);
		procedureArguments.add("arg", customerid);
		procedureArguments.add("arg", quotedUid);
		procedureArguments.add("arg", quotedServiceCode);
		procedureArguments.add("arg", amount);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());
		try {
			procedure("cursorpkg.readSignatories", procedureArguments, procedureReturnValues);
		} // try
		catch (TwisterApplicationException t) {
			// The cursor is destroyed before rethrowing so that a failed call does not leave it
			// behind.
			destroySQLCursor(cursor);
			throw t;
		} // end catch

		/*
		 * Return cursor
		 */
		bOut.reset();

		cursor.fetch(bOut);

		// The process ends with returning the operation's execution's status
		logTrace("Destroying cursor", "Debug", 9);
		destroySQLCursor(cursor);

		// Emptiness is judged on bOut, which was reset before the fetch, so only fetched
		// attributes count.
		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return this value in this
			// situation
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}

		return bReturn;
	} // end readSignatories

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This only validates: the BigDecimal is discarded, and the original untrimmed string, or
	 * null, is returned.
	 */
	private static String numericLiteral(String value) {
		if (value != null)
			new BigDecimal(value.trim());
		return value;
	}
} // end ACLReadSignatories
