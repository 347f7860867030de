/*
 * Reads the banks for a user id through the cursorpkg.readBanks procedure, which fills a freshly
 * created SQL cursor whose rows are then fetched into the outgoing pool. The cursor is destroyed
 * if the procedure fails, and again after the fetch whether or not the fetch throws.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadBanks extends ACLSQLBase {
	public ACLReadBanks() {
	}

	@Override
	public BAnything realExecute(
		BAnythingPool incomingPool,
		BAnythingPool outgoingPool)
		throws TwisterApplicationException {
		logTrace("ACLReadBanks: execute starting","Debug",3);
		return readBanks(incomingPool, outgoingPool);
	}
	
	private BAnything readBanks(
		BAnythingPool incomingPool,
		BAnythingPool outgoingPool)
		throws TwisterApplicationException {
		BAnything result = null;
		String uid = null;		

		if(incomingPool.existsAttribute("uid"))
      		uid = incomingPool.getString("uid");
    	else
		throwMissingAttributeException("uid");
		
		BAnythingPool output = new BAnythingPool();
		BAnythingPool args = new BAnythingPool();
		String cursorName = createSQLCursorAlias("bankscursor");
		BSQLCursor cursor = createSQLCursor(cursorName);
		
		
		// Turns the uid into a quoted SQL literal by doubling its single quotes, so ab'c is passed
		// as 'ab''c'.
		args.add("arg",new StringBuffer("'").append(uid.replace("'", "''")).append("'").toString());
		args.add("arg", new StringBuffer(":").append(cursorName).toString());

		try {
			procedure("cursorpkg.readBanks", args, output);
		}
		catch (TwisterApplicationException ae) {
			destroySQLCursor(cursor);
			throw ae;
		}

		outgoingPool.reset();
		try {
		cursor.fetch(outgoingPool);
		}
		finally {
		destroySQLCursor(cursor);
		}
		
		// The pool was reset before the fetch, so no attributes means the cursor gave no rows;
		// when rows were found the pool is marked OK and null is returned.
		if(outgoingPool.numberOfAttributes()==0)
		    result = new BAnything(RC_ACL_CURSOR_EMPTY);
		else
		    fillBOut("OK","Cursor found",outgoingPool);
		return result;
	}
}
