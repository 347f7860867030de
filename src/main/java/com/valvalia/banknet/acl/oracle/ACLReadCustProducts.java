/*
 * Lists a user's products through cursorPkg.readCustProducts. The rows of its output cursor are
 * fetched into the outgoing pool, which is marked OK when any rows were found. Only uid is
 * required; bank, prodrefid, status, customerid and ccflag have defaults. The cursor is destroyed
 * if the procedure fails, before rethrowing, and in a finally block after the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustProducts extends ACLSQLBase {
	public ACLReadCustProducts() {
	}

	@Override
	public BAnything realExecute(
		BAnythingPool incomingPool,
		BAnythingPool outgoingPool)
		throws TwisterApplicationException{
		logTrace("ACLReadCustomerProducts: execute starting","Debug",3);
		return readCustProducts(incomingPool, outgoingPool);
	}

	private BAnything readCustProducts(BAnythingPool incomingPool,BAnythingPool outgoingPool)
		throws TwisterApplicationException {
		BAnything result = null;
		String bank = null;
		String uid = null;
		String status = null;		
		String prodrefid=null;
		String customerid=null;
		String ccflag=null;
		
		if(incomingPool.existsAttribute("bank"))
		bank = incomingPool.getString("bank");
		else
		bank ="%";

		if(incomingPool.existsAttribute("uid"))
		uid = incomingPool.getString("uid");
		else
		throwMissingAttributeException("uid");
	    
		// A given prodrefid gets a trailing %, so P12 becomes P12%, and a missing one becomes %
		// alone.
		if(incomingPool.existsAttribute("prodrefid")){
		prodrefid = incomingPool.getString("prodrefid");
		prodrefid = prodrefid+"%";
		}
		else
		prodrefid = "%";

		if(incomingPool.existsAttribute("status"))
		status = incomingPool.getString("status");
	    else
		status ="1";
		
		if(incomingPool.existsAttribute("customerid"))
		customerid = incomingPool.getString("customerid");
	    else
		customerid ="0";
	    
		// ccflag defaults to 2 and, unlike status and customerid, goes through sqlText, as bank,
		// uid and prodrefid do.
		if(incomingPool.existsAttribute("ccflag"))
		ccflag = incomingPool.getString("ccflag");
	    else
		ccflag ="2";
		
		BAnythingPool args = new BAnythingPool();
		BAnythingPool output = new BAnythingPool();
		
		bank = sqlText(bank);
		uid = sqlText(uid);
		prodrefid = sqlText(prodrefid);
		ccflag = sqlText(ccflag);
		String cursorName = createSQLCursorAlias("custprod");
		BSQLCursor cursor = createSQLCursor(cursorName);
		

		// Positional order: bank, uid, prodrefid, status, customerid, ccflag, then the
		// colon-prefixed cursor alias.
		args.add("arg",bank);
		args.add("arg",uid);
		args.add("arg",prodrefid);
		args.add("arg",sqlTextOrEmpty(status));
		args.add("arg",sqlTextOrEmpty(customerid));
		args.add("arg",ccflag);
		args.add("arg", new StringBuffer(":").append(cursorName).toString());
		try{
		procedure("cursorPkg.readCustProducts", args,output);
		}catch(TwisterApplicationException ae){
				logTrace("Procedure failed","Debug",9);
				destroySQLCursor(cursor);
				throw ae;

			}

		logTrace("#######Fetching data from cursor"
					,"Debug", 9);
		
		// The pool is not reset before fetching, so attributes already present make the emptiness
		// check below pass.
		try {
		cursor.fetch(outgoingPool);
		} finally {
		logTrace("Destroying cursor"
					,"Debug", 9);
					
		destroySQLCursor(cursor);
		}
			if(outgoingPool.numberOfAttributes()==0) {
			result = new BAnything(RC_ACL_CURSOR_EMPTY);
		} else{
			fillBOut("OK","Cursor found",outgoingPool);
		}
	
		return result;
	}
}
