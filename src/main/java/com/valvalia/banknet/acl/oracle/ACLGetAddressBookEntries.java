package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * ACLGetAddressBookEntries
 *
 * Retrieves Address Book Entries.
 *
 * input parameters: arg1 - bankid or bank name
 *                   arg2 - uid (login)
 *                   arg3 - cursor alias
 */
public class ACLGetAddressBookEntries extends ACLSQLBase {

	private final static String ADDR_BOOK = "addrbook";
	/**
	 * Starts the main part of this ACL.
	 * @param in BAnythingPool with incoming attributes
	 * @param out BAnythingPool with outgoing attributes
	 * @return a BAnything describing possible error codes.
	 * @exception TwisterApplicationException
	 */
	public BAnything realExecute(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {
		logTrace("ACLGetAddressBookEntries: execute starting", "Debug", 3);
		return getAddressBookEntries(in, out);
	}

	/**
	 * Retrieves a list of address book entries.
	 * @param in BAnythingPool with incoming attributes
	 * @param out BAnythingPool with outgoing attributes
	 * @return a BAnything describing possible error codes.
	 * @exception TwisterApplicationException
	 */
	private BAnything getAddressBookEntries(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {
		BAnything result = null;
		String  bank = null;
		String  uid = null;
		if (in.existsAttribute("bank"))
			bank = in.getString("bank");
		else
			throwMissingAttributeException("bank");

		if (in.existsAttribute("uid"))
			uid = in.getString("uid");
		else
			throwMissingAttributeException("uid");

		
		BAnythingPool procParams = new BAnythingPool();

		String cursorName = createSQLCursorAlias(ADDR_BOOK);
		logTrace("Cursor alias is: " + cursorName, "Debug", 8);

		// Creates a cursor. The name of the cursor is value of cursorAlias.
		BSQLCursor cursor = createSQLCursor(cursorName);

		// add attributes to procParams
		procParams.add("arg", quoteLiteral(bank));
		procParams.add("arg", quoteLiteral(uid));
		procParams.add("arg", ":" + cursorName);

		try {
			procedure("mailboxPkg.read_address_book", procParams, out);
		} catch (TwisterApplicationException e) {
			destroySQLCursor(cursor);
			throw e;
		}

		out.reset();
		// Fetches the data from the cursor into the output pool.
		try {
			cursor.fetch(out);
		} finally {
			destroySQLCursor(cursor);
		}

		if (out.numberOfAttributes() == 0)
			fillBOut("NOTOK", "Cursor empty", out);
		else
			fillBOut("OK", "Cursor found", out);

		return result;
	}

	/**
	 * Returns the value as a quoted SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.append('\'').toString();
	}
}
