/*
 * Runs the cursorpkg.readProdServRuleType stored procedure for a bank, user and product reference,
 * and copies the rows of the returned cursor into bOut. realExecute hands off to
 * readProdServPerRule. That method requires uid, bank and prodrefid, quotes them as SQL string
 * literals, creates a named cursor and passes its name as the last argument. It then fetches the
 * cursor into bOut and destroys it. It returns null when rows arrive and an RC_ACL_CURSOR_EMPTY
 * code when none do.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadProdServPerRule extends ACLSQLBase {
	/**
	 * Public method to call
	 */

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		return readProdServPerRule(bIn, bOut);
	}

	private BAnything readProdServPerRule(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String uid = null;
		String bank = null;
                String prodRefId = null;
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

                if(bIn.existsAttribute("prodrefid"))
                    prodRefId = bIn.getString("prodrefid");
                else
                    throwMissingAttributeException("prodrefid");
                
		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();

		BSQLCursor cursor = null;
		String cursorName = null;

		// Each value becomes a quoted SQL string literal with embedded single quotes doubled, so a
		// uid of O'Neil is sent as 'O''Neil'. A null value becomes the text 'null'.
		String quotedUid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		String quotedBank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
                String quotedProdRefId = new StringBuffer("'").append(escapeQuotes(prodRefId)).append("'").toString();

		cursorName = createSQLCursorAlias("prodservrules");
		cursor = createSQLCursor(cursorName);

		// Arguments go in as bank, uid, product reference, then the cursor name with a ':' prefix.
		// This differs from the uid-then-bank read order and has to follow the procedure's
		// parameter list.
		procedureArguments.add("arg", quotedBank);
		procedureArguments.add("arg", quotedUid);
                procedureArguments.add("arg", quotedProdRefId);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		logTrace("Running procedure for prodservrule", "Debug", 9);
		try {
			procedure("cursorpkg.readProdServRuleType", procedureArguments, procedureReturnValues);
		} catch (TwisterApplicationException t) {
			// The cursor is destroyed before rethrowing so that a failed procedure call does not
			// leave it behind.
			destroySQLCursor(cursor);
			throw t;
		} // end catch
		// Clearing bOut first makes the attribute count below reflect only what the fetch adds.
		bOut.reset();

		logTrace("Fetching content of cursor for prodservice rule", "Debug", 9);
		cursor.fetch(bOut);

		logTrace("Destroying cursor", "Debug", 9);
		destroySQLCursor(cursor);

		// An empty cursor still gets an EMPTY status written into bOut, and the caller receives
		// the non-null return code. With rows, bOut gets an OK status and the method returns null.
		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return these values in this
			// situation
			fillBOut("EMPTY", "Cursor is empty", bOut);
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Cursor found", bOut);

		return bReturn;
	} // end readProdServPerRule

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
} // end class
