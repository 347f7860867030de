/*
 * Lists the sub-menu services of a bank's menu. It calls backoffice2Pkg.readSubMenuServices with
 * the bank, the menu and a bound cursor alias, then fetches the cursor into the caller's pool.
 * Both inputs are required and are sent as quoted literals with any inner quotes doubled.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadSubMenuServ extends ACLSQLBase {

	private static final String C_MENU = "menu";

	/**
	* default constructor
	*/
	public ACLBOReadSubMenuServ() {
	}

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		logTrace("ACLBOReadSubMenuServ: execute starting", "Debug", 3);
		return readSubMenuServ(pin, poutBAny);
	}

	private BAnything readSubMenuServ(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		BAnything returnBAnything = null;
		String bank = null;
		String menu = null;
		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (pin.existsAttribute(C_MENU)) {
			menu = pin.getString(C_MENU);
		} else {
			throwMissingAttributeException(C_MENU);
		}
		String cursor = createSQLCursorAlias("transfercursor");
		BSQLCursor sqlCursor = createSQLCursor(cursor);

		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();
		bank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
		menu = new StringBuffer("'").append(menu.replace("'", "''")).append("'").toString();
		pargs.add("arg", bank);
		pargs.add("arg", menu);
		pargs.add("arg", new StringBuffer(":").append(cursor).toString());
		// The call and the fetch share one try, so the finally block destroys the cursor on
		// success and also when either step fails.
		try {
			procedure("backoffice2Pkg.readSubMenuServices", pargs, pout);
			sqlCursor.fetch(poutBAny);
		} finally {
			destroySQLCursor(sqlCursor);
		}
		// An empty fetch adds only a result entry instead of the full fillBOut status, then
		// returns RC_ACL_CURSOR_EMPTY; the success path returns null.
		if (poutBAny.numberOfAttributes() == 0) {
			poutBAny.add("result", "cursor empty");
			return new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		fillBOut("OK", "Cursor found", poutBAny);
		return returnBAnything;
	}
}
