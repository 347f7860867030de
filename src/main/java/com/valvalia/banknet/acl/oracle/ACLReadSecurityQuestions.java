package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * This class executes the stored procedure cursorpkg.readSecQuestions and
 * returns the security questions of a user in one cursor.
 */
public class ACLReadSecurityQuestions extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLReadSecurityQuestions: execute starting", "Debug", 1);
		return readSecurityQuestions(bIn, bOut);
	} // end realExecute

	/**
	 * This method reads the security questions of a user into bOut
	 */
	private BAnything readSecurityQuestions(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		// Unlike most of the readers, no bank is read here; the call takes only uid and
		// questionno.
		String uid = null, questionno = null;
		BAnything bReturn = null;
		/*
		 * Checks if the necessairy input fields exist
		 */

		if (bIn.existsAttribute("uid"))
			uid = bIn.getString("uid");
		else
			throwMissingAttributeException("uid");

		// questionno is mandatory and goes into the call unquoted, so it must parse as a number.
		// Otherwise NumberFormatException is thrown before the cursor is created.
		if (bIn.existsAttribute("questionno"))
			questionno = numericLiteral(bIn.getString("questionno"));
		else
			throwMissingAttributeException("questionno");

		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();

		uid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();

		String cursorName = null;

		cursorName = createSQLCursorAlias("secquestcursor");
		BSQLCursor cursor = createSQLCursor(cursorName);

		/*
		 * Prepare the parameters
		 */

		procedureArguments.add("arg", uid);
		procedureArguments.add("arg", questionno);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		/*
		 * Run the stored procedure
		 */
		try {
			procedure("cursorpkg.readSecQuestions", procedureArguments, procedureReturnValues);
		} // end try

		catch (TwisterApplicationException e) {
			logTrace("Procedure failed", "Debug", 9);
			destroySQLCursor(cursor);
			throw e;
		} // end catch

		// bOut is cleared so only this cursor's rows decide between the EMPTY and OK outcome.
		bOut.reset();

		cursor.fetch(bOut);
		destroySQLCursor(cursor);

		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return these values in this
			// situation
			fillBOut("EMPTY", "Cursor is empty", bOut);
			// An empty result puts status EMPTY into bOut and returns -50002; otherwise null is
			// returned.
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Cursor found", bOut);

		return bReturn;

	} // end readSecurityQuestions

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static String numericLiteral(String value) {
		if (value != null)
			new BigDecimal(value.trim());
		return value;
	}
} // end class
