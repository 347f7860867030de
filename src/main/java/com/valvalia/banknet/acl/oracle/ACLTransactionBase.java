/*
 * Base for transaction ACL classes. It gives subclasses checkCrossCurrency, which appends the
 * given argument strings to the caller's pool, runs selectpkg.checkLimit, and returns the result
 * string the procedure produced.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;

public abstract class ACLTransactionBase extends ACLSQLBase
{
	public static final String LIMIT_NOT_OK = "Limit is ok";
	public static final String LIMIT_OK = "Limit is less than the amount";
	public static final String DIFFERENT = "different";

	public static final String PROD_SERV_ID = "prodservid";

	protected String checkCrossCurrency(
							BAnythingPool inPool,
							String[] args) 
							throws TwisterApplicationException
	{
		// the cross currency check
		String result = null;
		// Arguments are appended after whatever inPool already holds, so the caller's pool is
		// changed and must already contain any leading arguments in order.
		for (int i=0; i<args.length; i++)
		{
			inPool.add("arg", args[i]); 
		}
		final BAnythingPool rp = new BAnythingPool();

		// Execute the procedure
		procedure("selectpkg.checkLimit",inPool,rp);
		// Fill return value
		if (rp.existsAttribute("result")) 
		{
			result = rp.getString("result");
		} 
		else 
		{
			throwMissingAttributeException("result");
		}
		return result;
	}
}
