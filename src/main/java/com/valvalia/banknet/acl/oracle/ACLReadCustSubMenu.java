/*
 * Reads the submenu entries for a bank, user and service code through cursorpkg.readCustSub and
 * fetches its output cursor's rows into the cleared outgoing pool. All three inputs are required
 * and are quoted inline. The cursor is destroyed if the procedure fails, before rethrowing, and
 * after the fetch whether or not the fetch throws.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustSubMenu extends ACLSQLBase {

	public ACLReadCustSubMenu() {
	}

	@Override
	public BAnything realExecute(BAnythingPool incomingPool,
		BAnythingPool outgoingPool) throws TwisterApplicationException{
		logTrace("ACLReadCustSubMenu: execute starting","Debug",3);

		return readCustSubMenu(incomingPool, outgoingPool);
	}

	private BAnything readCustSubMenu(BAnythingPool incomingPool,BAnythingPool outgoingPool)
	                    throws TwisterApplicationException {

		BAnything result = null;

		String uid = null;
		String bank = null;
		String servicecode = null;
		
		
      if(incomingPool.existsAttribute("bank"))
			bank = incomingPool.getString("bank");
		else
			throwMissingAttributeException("bank");

		if(incomingPool.existsAttribute("uid"))
			uid = incomingPool.getString("uid");
		else
			throwMissingAttributeException("uid");

    if(incomingPool.existsAttribute("servicecode"))
			servicecode = incomingPool.getString("servicecode");
		else
			throwMissingAttributeException("servicecode");
		
		
		// Each value becomes a quoted SQL literal with its single quotes doubled, so ab'c is
		// passed as 'ab''c'.
		uid = new StringBuffer("'").append(uid.replace("'", "''")).append("'").toString();
		bank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
		servicecode = new StringBuffer("'").append(servicecode.replace("'", "''")).append("'").toString();

		BAnythingPool args = new BAnythingPool();
		BAnythingPool output = new BAnythingPool();
		
		
		String cursorName = createSQLCursorAlias("custsubmenucursor");
		BSQLCursor cursor = createSQLCursor(cursorName);

	
		// Positional order: bank, uid, service code, then the cursor alias with a leading colon.
		args.add("arg",bank);
		args.add("arg",uid);
		args.add("arg",servicecode);
		args.add("arg", new StringBuffer(":").append(cursorName).toString());

		try{
		   procedure("cursorpkg.readCustSub",args,output);
		}
		catch(TwisterApplicationException ae){
			  destroySQLCursor(cursor);
			  throw ae;
		}

    // Resetting first makes the attribute count below reflect only the fetched rows.
    outgoingPool.reset();

		try{
		cursor.fetch(outgoingPool);
		}
		finally{
		destroySQLCursor(cursor);
		}
		    // No attributes gives RC_ACL_CURSOR_EMPTY; otherwise fillBOut marks the pool OK and
		    // null is returned.
		    if(outgoingPool.numberOfAttributes()==0)
		    result = new BAnything(RC_ACL_CURSOR_EMPTY);
		    else{
		      fillBOut("OK","Cursor found",outgoingPool);
		    }
		return result;
	}
}
