/*
 * Reads beneficiaries for a bank and user through cursorpkg.readBeneficiary and fetches the rows
 * of its output cursor into the outgoing pool. bank and uid are required, while benefid and type
 * fall back to defaults. One finally block destroys the cursor after both the procedure call and
 * the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadBeneficiary extends ACLSQLBase {
	/**
	 * Required attributes; the loop walks them from the last entry, so uid is checked before bank.
	 */
	private static final String strGlblArgList[] = { "bank","uid" };

	public ACLReadBeneficiary() {
	}

	@Override
	public BAnything realExecute(
		BAnythingPool incomingPool,
		BAnythingPool outgoingPool)
		throws TwisterApplicationException {
		logTrace("ACLReadBeneficiary: execute starting","Debug",3);
		return readBeneficiary(incomingPool, outgoingPool);
	}

	private BAnything readBeneficiary(
		BAnythingPool incomingPool,
		BAnythingPool outgoingPool)
		throws TwisterApplicationException {
		BAnything result = null;
		String bank = null;
		String uid = null;
		String benefid = null;		
		String type = null;		
		
		for(int s=strGlblArgList.length; --s>=0;) {
			if(!incomingPool.existsAttribute(strGlblArgList[s]))
				throwMissingAttributeException(strGlblArgList[s]);
		}
		
		// A missing benefid defaults to 0 and a missing type to %.
		if(incomingPool.existsAttribute("benefid"))
			benefid = incomingPool.getString("benefid");
    	else
      	    benefid = "0";

		if(incomingPool.existsAttribute("type"))
			type = incomingPool.getString("type");
    	else
      	    type = "%";
		
		bank = incomingPool.getString("bank");
		uid = incomingPool.getString("uid");
		
		String cursorName = createSQLCursorAlias("benifiarycursor");
		BSQLCursor cursor = createSQLCursor(cursorName);

		BAnythingPool args = new BAnythingPool();
		BAnythingPool output = new BAnythingPool();
		
		bank = sqlText(bank);
		uid = sqlText(uid);
		type = sqlText(type);
		
		// Positional order for the procedure: benefid, bank, uid, type, then the cursor alias
		// prefixed with a colon.
		args.add("arg", sqlTextOrEmpty(benefid));
		args.add("arg", bank);
		args.add("arg", uid);
		args.add("arg", type);
		args.add("arg", new StringBuffer(":").append(cursorName).toString());
		try {
		this.procedure("cursorpkg.readBeneficiary", args, output);
				
		outgoingPool.reset();
		cursor.fetch(outgoingPool);
		} finally {
		destroySQLCursor(cursor);
		}
				
		// Returns RC_ACL_CURSOR_EMPTY when the reset pool stayed empty, otherwise null; the pool
		// is not marked with fillBOut here.
		if(outgoingPool.numberOfAttributes()==0)
			result = new BAnything(RC_ACL_CURSOR_EMPTY);

		return result;
	}
}
