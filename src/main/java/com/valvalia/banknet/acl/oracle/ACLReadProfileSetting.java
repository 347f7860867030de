package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads the interface settings of a user of a bank into bOut.
 * 
 * It calls the cursorpkg.readInterfaceSettings procedure in the Database.
 */

public class ACLReadProfileSetting extends ACLSQLBase {

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLReadProfile: execute starting", "Debug", 3);
		return readProfileSetting(bIn, bOut);
	} // END METHOD realExecute

	/**
	 * Simple but solid method which read a user's setting to a cursor
	 */
	private BAnything readProfileSetting(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		// uid and bank hold the already quoted literals, with embedded quotes doubled, not the raw
		// input.
		String uid = null, bank = null;
		BAnything bReturn = null;
		// Checks if the necessairy input fields exist
		if (bIn.existsAttribute("uid"))
			uid = new StringBuffer("'").append(escapeQuotes(bIn.getString("uid"))).append("'").toString();
		else
			throwMissingAttributeException("uid");

		if (bIn.existsAttribute("bank"))
			bank = new StringBuffer("'").append(escapeQuotes(bIn.getString("bank"))).append("'").toString();
		else
			throwMissingAttributeException("bank");

		BAnythingPool procedureReturnValues = new BAnythingPool();
		BAnythingPool procedureArguments = new BAnythingPool();

		String cursorName = null;
		BSQLCursor cursor = null;

		cursorName = createSQLCursorAlias("profilecursor");
		cursor = createSQLCursor(cursorName);
		// Bank comes before uid in the call, and the cursor bind reference comes last.
		procedureArguments.add("arg", bank);
		procedureArguments.add("arg", uid);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		try {
			/*
			 * Run the stored procedure
			 */

			procedure("cursorpkg.readInterfaceSettings", procedureArguments, procedureReturnValues);
		}
		catch (TwisterApplicationException t) {
			// The cursor exists before the call, so it is destroyed here before the failure is
			// rethrown.
			destroySQLCursor(cursor);
			throw t;
		} // end catch

		bOut.reset();
		/*
		 * Retrieve the cursors contents into bOut and destroy the cursor
		 */

		cursor.fetch(bOut);
		/*
		 * The process ends with returning the operation's execution's status
		 */
		destroySQLCursor(cursor);

		// On success it returns null with an OK status in bOut. An empty cursor yields -50002 and
		// no status fields.
		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return this value in this
			// situation
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else // bOut is not empty
			fillBOut("OK", "Cursor found", bOut);

		return bReturn;

	} // end readProfileSetting

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
} // end ACLReadProfileSetting
