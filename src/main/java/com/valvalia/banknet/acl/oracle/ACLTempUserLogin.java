/*
 * Registers a temporary login by passing uid and pass to the stored procedure temppkg.register,
 * each wrapped in single quotes with embedded quotes doubled. A result other than OK returns a
 * BAnything holding -99, and OK returns null. The procedure's output stays in outPool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLTempUserLogin extends ACLSQLBase
{
	@Override
	public BAnything realExecute(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException
	{
		return register(inPool, outPool);
	}
	
	private BAnything register(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException
	
	{
		
		BAnythingPool prPool = new BAnythingPool();
		// The add order fixes the positional arguments: uid, pass, then the :result and :desc
		// binds.
		prPool.add("arg", new StringBuffer().append("'").append(String.valueOf(inPool.getString("uid")).replace("'", "''")).append("'").toString());
		prPool.add("arg", new StringBuffer().append("'").append(String.valueOf(inPool.getString("pass")).replace("'", "''")).append("'").toString());
		prPool.add("arg", ":result");
		prPool.add("arg", ":desc");

		procedure("temppkg.register",prPool,outPool);		
		if(!outPool.getString("result").equals("OK"))
			return new BAnything(-99);
		
		return null;
	}
	
}
