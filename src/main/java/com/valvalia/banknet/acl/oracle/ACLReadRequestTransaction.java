package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads the properties of a customer's transactions, optionally filtered by
 * transaction id and status, into bOut.
 * 
 * It calls the cursorPkg.getTransactionProp procedure in the Database.
 */

public class ACLReadRequestTransaction extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLReadRequestTransaction: execute starting", "Debug", 3);
		return readTransaction(bIn, bOut);
	} // END METHOD realExecute

	/**
	 * This method reads a transaction from the database
	 */
	private BAnything readTransaction(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		// tranid and status default to "%" when absent, while uid, bank and customerid are
		// mandatory.
		String uid = null, bank = null, customerid = null, status = "%", tranid = "%";
		BAnything bReturn = null;
		// Checks if the necessary input fields exist
		if (bIn.existsAttribute("uid"))
			uid = bIn.getString("uid");
		else
			throwMissingAttributeException("uid");

		if (bIn.existsAttribute("bank"))
			bank = bIn.getString("bank");
		else
			throwMissingAttributeException("bank");

		if (bIn.existsAttribute("customerid"))
			customerid = numericLiteral(bIn.getString("customerid"));
		else
			throwMissingAttributeException("customerid");

		// Optional parameter
		if (bIn.existsAttribute("tranid"))
			tranid = numericLiteral(bIn.getString("tranid"));

		// Optional parameter
		if (bIn.existsAttribute("status"))
			status = numericLiteral(bIn.getString("status"));

		BAnythingPool procedureReturnValues = new BAnythingPool();
		BAnythingPool procedureArguments = new BAnythingPool();
		BSQLCursor cursor = null;
		String cursorName = null;

		uid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		bank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();

		cursorName = createSQLCursorAlias("transactioncursor");
		cursor = createSQLCursor(cursorName);

		/*
		 * Prepare the parameters
		 */

		procedureArguments.add("arg", bank);
		// customerid, tranid and status go in unquoted, except that a "%" wildcard is quoted. The
		// order bank, customerid, uid, tranid,
		// status, cursor differs from the other readers and must match the procedure.
		procedureArguments.add("arg", customerid);
		procedureArguments.add("arg", uid);
		procedureArguments.add("arg", "%".equals(tranid) ? "'%'" : tranid);
		procedureArguments.add("arg", "%".equals(status) ? "'%'" : status);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		try {
			procedure("cursorPkg.getTransactionProp", procedureArguments, procedureReturnValues);
		} catch (TwisterApplicationException t) {
			destroySQLCursor(cursor);
			throw t;
		} // end catch

		// bOut is not reset first, so any attributes it already holds remain and count toward the
		// non-empty check below.
		cursor.fetch(bOut);
		/*
		 * The process ends with returning the operation's execution's status
		 */
		destroySQLCursor(cursor);
		
		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return these values in this
			// situation
			fillBOut("EMPTY", "Cursor is empty", bOut);
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Transaction details selected", bOut);

		return bReturn;

	} // end readTransaction

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Rejects non-numeric input with NumberFormatException but lets "%" through, so an explicit
	 * "%" behaves like the default. The parsed value is discarded and the original string is
	 * returned.
	 */
	private static String numericLiteral(String value) {
		if (value != null && !"%".equals(value))
			new BigDecimal(value.trim());
		return value;
	}
} // end ACLReadRequestTransaction
