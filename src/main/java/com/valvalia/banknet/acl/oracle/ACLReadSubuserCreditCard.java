/*
 * Runs the cursorPkg.getsubuserCreditCard stored procedure for a user and an owner user,
 * optionally narrowed by bank and a product reference prefix, and fetches the returned cursor into
 * bOut. realExecute hands off to readSubuserProducts. That method fills '%' defaults, quotes every
 * value as a string literal, creates a cursor and passes its ':'-prefixed name last, then fetches
 * and destroys it. With rows it writes an OK status and returns null; with none it writes NOTOK
 * and returns an RC_ACL_CURSOR_EMPTY code.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * This class executes the stored procedure cursorPkg.getsubuserCreditCard
 * and returns the credit cards of a subuser in one cursor.
 */
public class ACLReadSubuserCreditCard extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLReadSubuserCreditCard: execute starting", "Debug", 3);
		return readSubuserProducts(bIn, bOut);
	} // END METHOD realExecute

	/* This method gets the credit cards that belong to a certain subuser */
	private BAnything readSubuserProducts(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String bank = null, uid = null, productrefid = null;
		String owneruid = null;
		BAnything bReturn = null;

		// An absent bank becomes '%', which is passed quoted like the other values.
		if (bIn.existsAttribute("bank"))
			bank = bIn.getString("bank");
		else
			bank = "%";

		if (bIn.existsAttribute("uid"))
			uid = bIn.getString("uid");
		else
			throwMissingAttributeException("uid");

		if (bIn.existsAttribute("owneruid"))
			owneruid = bIn.getString("owneruid");
		else
			throwMissingAttributeException("owneruid");

		// The product reference gets a trailing '%', so 'AB12' is sent as 'AB12%'. When absent,
		// only '%' is sent.
		if (bIn.existsAttribute("prodrefid"))
			productrefid = bIn.getString("prodrefid") + "%";
		else
			productrefid = "%";

		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();
		String quotedBank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
		String quotedUid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		// All four values become string literals with single quotes doubled, so an owner uid of
		// O'Neil becomes 'O''Neil'.
		String quotedOwnerUid = new StringBuffer("'").append(escapeQuotes(owneruid)).append("'").toString();
		String quotedProductRefId = new StringBuffer("'").append(escapeQuotes(productrefid)).append("'").toString();
		String cursorName = null;

		cursorName = createSQLCursorAlias("readmastprodcursor");

		logTrace("Cursor alias is: " + cursorName, "Debug", 8);
		BSQLCursor cursor = createSQLCursor(cursorName);

		/*
		 * Prepare the parameters
		 */

		procedureArguments.add("arg", quotedBank);
		// The order bank, uid, owner uid, product reference, cursor name has to follow the
		// procedure's parameters.
		procedureArguments.add("arg", quotedUid);
		procedureArguments.add("arg", quotedOwnerUid);
		procedureArguments.add("arg", quotedProductRefId);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		logTrace("Running procedure", "Debug", 9);
		try {
			procedure("cursorPkg.getsubuserCreditCard", procedureArguments, procedureReturnValues);
		} catch (TwisterApplicationException t) {
			logTrace("Procedure failed", "Debug", 9);
			// The cursor is destroyed before rethrowing so that a failed call does not leave it
			// behind.
			destroySQLCursor(cursor);
			throw t;
		} // end try

		logTrace("Fetching data from cursor", "Debug", 9);
		// bOut is not reset before this fetch, so any attributes it already held count toward the
		// emptiness check below.
		cursor.fetch(bOut);

		logTrace("Destroying cursor", "Debug", 9);
		destroySQLCursor(cursor);
		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return these values in this
			// situation
			fillBOut("NOTOK", "Cursor is empty", bOut);
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Cursor found", bOut);

		return bReturn;
	} // end readSubuserProducts

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
} // end ACLReadSubuserCreditCard
