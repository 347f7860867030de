/*
 * Fetches rows for the uid in pIn through a database cursor. An alias and a cursor object are
 * created first, and the alias is passed as a colon-named output of cursorpkg.checkTheUser. The
 * cursor's rows are fetched into pOut, and the cursor is destroyed in a finally block. If pOut
 * then holds no attributes, it gets EMPTY and RC_ACL_CURSOR_EMPTY is returned; otherwise OK is
 * written and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLCheckTheUser extends ACLSQLBase
{

  public ACLCheckTheUser()
  { }

  public BAnything realExecute(BAnythingPool pIn,BAnythingPool pOut)
		  throws TwisterApplicationException
  {
	logTrace("ACLCheckTheUser: execute starting", "Debug",3);
	return checkTheUser(pIn,pOut);
  }

  private BAnything checkTheUser(BAnythingPool pIn,BAnythingPool pOut)
		  throws TwisterApplicationException
  {
		BAnything bException = null;
		BSQLCursor cursor_checkthecustcursor = null;

		// uid is read without the existsAttribute check the other classes make.
		String uid = pIn.getString("uid");

		BAnythingPool pin_stp = new BAnythingPool();
		BAnythingPool pout_stp = new BAnythingPool();
		String new_uid = sqlQuote(uid);
		// The alias is created first; the cursor is built from it, and the same alias names the
		// procedure's cursor output.
		String cursorAlias = this.createSQLCursorAlias("checkthecustcursor");//here you create alias for SQLCursor
		cursor_checkthecustcursor = this.createSQLCursor(cursorAlias);//here you create the SQLCursor
		try
		{
		pin_stp.add("arg",new_uid);
		pin_stp.add("arg",":"+cursorAlias);

		procedure("cursorpkg.checkTheUser",pin_stp,pOut);	
  		logTrace("######after the procedure", "Debug",3);

		cursor_checkthecustcursor.fetch(pOut);
		}
		finally
		{
			// Runs even when the procedure or the fetch throws, so the cursor created above is
			// always passed to destroySQLCursor.
			this.destroySQLCursor(cursor_checkthecustcursor);
		}

		logTrace("after fecting the cursor", "Debug",3);

		// A pOut with no attributes at all after the fetch counts as an empty cursor.
		if (pOut.numberOfAttributes() == 0)
		{
			/*
			  Cursor fetches nothing therefore generate an exception
			*/
			fillBOut("EMPTY","Cursor is empty",pOut);
			bException = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else
		{
			fillBOut("OK","Cursor found",pOut);
		}
		return bException;
  }

  // quotes a value as an SQL string literal, doubling embedded quotes
  private static String sqlQuote(String value)
  {
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
  }
}
