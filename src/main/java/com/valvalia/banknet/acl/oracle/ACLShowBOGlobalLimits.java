/*
 * Fetches a customer's global limits through the stored procedure cursorBOPkg.showBOGlobalLimits
 * and a dynamic cursor, copying the fetched data into the response pool. showBOGlobalLimit needs
 * bank and customerid. It creates a cursor alias, binds that alias as the procedure's last
 * argument, fetches, and then destroys the cursor. An empty fetch yields result EMPTY and
 * RC_ACL_CURSOR_EMPTY; otherwise the pool gets OK and the method returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLShowBOGlobalLimits extends ACLSQLBase
{
	public BAnything realExecute(BAnythingPool in,BAnythingPool out) throws TwisterApplicationException
	{
		logTrace("ACLShowBOGlobalLimits: execute starting", "Debug", 3);
		return showBOGlobalLimit(in,out);
	}

	private BAnything showBOGlobalLimit(BAnythingPool inBPool,BAnythingPool response) throws TwisterApplicationException
	{
    	BAnything anything = null;
    	String bank = null;
     	String customerid = null ;
    	String alias = null;
		BSQLCursor cursor = null;
		
		if (inBPool.existsAttribute("bank")) {
			bank = inBPool.getString("bank");
		} 
		else {
			throwMissingAttributeException("bank");
		}
		if (inBPool.existsAttribute("customerid")) {
			customerid = inBPool.getString("customerid");
		} 
		else {
			throwMissingAttributeException("customerid");
		}
		
		//Prepare dynamic cursor, open it and get the values from the db
		alias = createSQLCursorAlias("getdailylimitcursor");
		cursor = createSQLCursor(alias);
		BAnythingPool ap = new BAnythingPool();
		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool = new BAnythingPool();
		// The bank value is quoted by hand, with embedded quotes doubled, so a'b becomes 'a''b';
		// customerid goes through sqlTextOrEmpty instead.
		inPool.add("arg", new StringBuffer().append("'").append(String.valueOf(bank).replace("'", "''")).append("'").toString());
		inPool.add("arg", sqlTextOrEmpty(customerid));
		// Binding :alias ties the procedure's cursor argument to the cursor created above under
		// the same alias.
		inPool.add("arg", new StringBuffer().append(":").append(alias).toString());
		// Execute the procedure
		try {
		procedure("cursorBOPkg.showBOGlobalLimits",inPool,ap);
		cursor.fetch(response);
		} finally {
		// The finally block releases the cursor whether the procedure and the fetch succeed or
		// throw.
		destroySQLCursor(cursor);
		}
		// Emptiness is counted over the whole response pool, so any attributes already in it
		// before the fetch would also count.
		if (response.numberOfAttributes() == 0)
		{
			fillBOut("result","EMPTY",response);
			anything = new BAnything(RC_ACL_CURSOR_EMPTY);
		}
		else
		    fillBOut("OK","Cursor found",response);
		   				
    	return anything;
	}

}
