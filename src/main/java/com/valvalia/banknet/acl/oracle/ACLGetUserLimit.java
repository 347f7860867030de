/*
 * Looks up a user's limit by calling the cursorpkg.getUserLimit database procedure with the bank,
 * user id and product reference from the input pool, then returns the first row fetched from a
 * result cursor in the output pool. realExecute hands straight to getUserLimit. getUserLimit reads
 * and quotes the three inputs, creates a named SQL cursor, runs the procedure and fetches from the
 * cursor into bout. Once created, the cursor is destroyed on every path: when the procedure fails,
 * when the fetch fails and when it succeeds.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

	public class ACLGetUserLimit extends ACLSQLBase {
		
		/**
		 * ACLGetUserLimit constructor comment.
		 */
		public 	ACLGetUserLimit() {
			super();
		}
		
		public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
			logTrace("ACLGetUserLimit: execute starting", "Debug", 3);
			return getUserLimit(bin, bout);
		}
		
		private BAnything getUserLimit(BAnythingPool bin, BAnythingPool bout)
		throws TwisterApplicationException {
			
			String I_UID = null, I_BANK = null, I_PRODREFID = null; 
		
			
			if (bin.existsAttribute("uid")) {
				I_UID = bin.getString("uid");
			} else {
				throwMissingAttributeException("uid");
			}
		
			if (bin.existsAttribute("bank")) {
				I_BANK = bin.getString("bank");
			} else {
				throwMissingAttributeException("bank");
			}
		
			if (bin.existsAttribute("prodrefid")) {
				I_PRODREFID = bin.getString("prodrefid");
			} else {
				throwMissingAttributeException("prodrefid");
			}
		
			BAnythingPool procedureInvocationInputArguments = new BAnythingPool();
			BAnythingPool procedureInvocationOutputArguments = new BAnythingPool();
			I_UID = quote(I_UID);
			I_BANK = quote(I_BANK);
			I_PRODREFID = quote(I_PRODREFID);
		
			// The alias is passed to the procedure as the bind name ":alias", so the procedure
			// fills the cursor created on the next line under that same name.
			String cursor_name = createSQLCursorAlias("dualsigcursor");
			BSQLCursor limitCursor = createSQLCursor(cursor_name);
			// Add the cursor to the function return arguments
			procedureInvocationInputArguments.add("arg", I_BANK);
			procedureInvocationInputArguments.add("arg", I_UID);
			procedureInvocationInputArguments.add("arg", I_PRODREFID);
			procedureInvocationInputArguments.add("arg", new StringBuffer(":").append(cursor_name).toString());
			// Execute the procedure
			try {
				procedure(
				"cursorpkg.getUserLimit",
				procedureInvocationInputArguments,
				procedureInvocationOutputArguments);
			} catch (TwisterApplicationException main_exc) {
				// The cursor is released before the exception is rethrown, so a failing procedure
				// call does not leave it open.
				destroySQLCursor(limitCursor);
				throw main_exc;
			}
		
			// Clearing bout first means the attribute count checked below reflects only what the
			// fetch wrote.
			bout.reset();
			try {
			limitCursor.fetch(bout);
			} finally {
			destroySQLCursor(limitCursor);
			}
			
			// An empty cursor is reported as an error
			if (bout.numberOfAttributes() == 0) {
				return new BAnything(RC_ACL_CURSOR_EMPTY);
			} else {
		
			fillBOut("OK", "Cursor found", bout);
			return null;
			}
		}
		
		/**
		 * Wraps the value in single quotes and doubles each embedded quote so it can stand as an
		 * SQL string literal; for example O'Neil becomes 'O''Neil'. A null value becomes the text
		 * 'null' through String.valueOf.
		 */
		private static String quote(String value) {
			String s = String.valueOf(value);
			StringBuffer sb = new StringBuffer("'");
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '\'')
					sb.append('\'');
				sb.append(c);
			}
			return sb.append("'").toString();
		}
	}
