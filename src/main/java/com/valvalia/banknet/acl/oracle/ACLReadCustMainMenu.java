/*
 * Reads the main menu entries for a bank and user through cursorpkg.readCustMain and fetches its
 * output cursor's rows into the cleared outgoing pool. Both inputs are required and are quoted
 * inline rather than through sqlText. The cursor is destroyed if the procedure fails, and after
 * the fetch whether or not the fetch throws.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustMainMenu extends ACLSQLBase {
	public ACLReadCustMainMenu() {
	}

	@Override
public BAnything realExecute(BAnythingPool incomingPool,
        BAnythingPool outgoingPool) throws TwisterApplicationException  {
		logTrace("ACLReadCustMainMenu: execute starting","Debug",3);

		return readCustMainMenu(incomingPool, outgoingPool);
	}

	private BAnything readCustMainMenu(BAnythingPool incomingPool,
		                     BAnythingPool outgoingPool)
		            throws TwisterApplicationException{

		BAnything result = null;

		String uid = null;
		String bank = null;

		if(incomingPool.existsAttribute("bank"))
			bank = incomingPool.getString("bank");
		else
			throwMissingAttributeException("bank");

		if(incomingPool.existsAttribute("uid"))
			uid = incomingPool.getString("uid");
		else
			throwMissingAttributeException("uid");
		
		// Each value becomes a quoted SQL literal with its single quotes doubled, so ab'c is
		// passed as 'ab''c'.
		uid = new StringBuffer("'").append(uid.replace("'", "''")).append("'").toString();
		bank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
		
		BAnythingPool output = new BAnythingPool();
		BAnythingPool args = new BAnythingPool();

		String cursorName = createSQLCursorAlias("custmainmenucursor");

		BSQLCursor cursor = createSQLCursor(cursorName);
		
			
		// Positional order: bank, uid, then the cursor alias with a leading colon.
		args.add("arg",bank);
		args.add("arg",uid);
		args.add("arg", new StringBuffer(":").append(cursorName).toString());
		
		try{
		    procedure("cursorpkg.readCustMain",args,output);
		}
		catch(TwisterApplicationException ae){
			  destroySQLCursor(cursor);
			  throw ae;
		    }

		outgoingPool.reset();

		try{
		cursor.fetch(outgoingPool);
		}
		finally{
		destroySQLCursor(cursor);
		}
		
		// An empty pool after the reset and fetch gives RC_ACL_CURSOR_EMPTY; otherwise fillBOut
		// marks the pool OK and null is returned.
		if(outgoingPool.numberOfAttributes()==0){
		        result = new BAnything(RC_ACL_CURSOR_EMPTY); }
		else
		fillBOut("OK","Cursor found",outgoingPool);

		return result;
		    }
}
