package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadScrapSubs extends ACLSQLBase
{
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
           throws TwisterApplicationException
   {
       BAnything 	out = null;

	   // init
	   logTrace(" ACLBOReadScrapSubs : execute starting", "Debug", 3);

	   // call method
	   out = readScrapSubs(inPool, outPool);

	   return out;
   }
   
	/**
	 * Quotes the value and doubles embedded single quotes: it's becomes 'it''s'. A null value
	 * gives the text 'null', and empty input gives ''.
	 */
	private static String toSQLLiteral(String value)
	{
		String text= String.valueOf(value);
		StringBuffer literal= new StringBuffer("'");
		for(int i= 0; i < text.length(); i++)
		{
			char c= text.charAt(i);
			if(c == '\'')
				literal.append('\'');
			literal.append(c);
		}
		return literal.append('\'').toString();
	}

	/**
	 * Method readScrapSubs returns the scrapped subscriptions of a bank
	 * 
	 * @param inPool incoming pool
	 * @param outPool outgoing pool
	 * @return null on success, an error code if the cursor is empty
	 */
	private BAnything readScrapSubs(BAnythingPool inPool, BAnythingPool outPool)
			throws TwisterApplicationException
	{
		// init
		BAnything out= null;
		BSQLCursor sqlCursor;
		String bank= null;

		// get parameters
		if(inPool.existsAttribute("bank"))
			bank= inPool.getString("bank");
		else
			throwMissingAttributeException("bank");

		BAnythingPool ResultPool= new BAnythingPool();
		BAnythingPool ParamPool= new BAnythingPool();

		// bank is the only input and has no empty default, so an empty bank is sent as ''.
		String banktemp= toSQLLiteral(bank);
		String cursor= createSQLCursorAlias("custdetailcursor");
		sqlCursor= createSQLCursor(cursor);
		try
		{
		ParamPool.add("arg", banktemp);
		// The cursor alias with a leading colon follows bank as the second "arg".
		ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());

		procedure("cursorbopkg.readScrapSubs", ParamPool, ResultPool);

		// get result set into outpool
		sqlCursor.fetch(outPool);
		}
		finally
		{
		// clean up
		destroySQLCursor(sqlCursor);
		}

		//checking whether cursor is empty 
		if(outPool.numberOfAttributes() == 0)
		{

			// On empty, a plain "result" attribute is added and the error code is returned.
			outPool.add("result", "EMPTY");
			out= new BAnything(RC_ACL_CURSOR_EMPTY);
			return out;
		}
		// Success adds no status attribute to outPool and returns null.
		return out;
	} 
}
