package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Looks up the bid and ask rate of one currency for a bank.
 */
public class ACLSingleForexRate extends ACLSQLBase
{
	/**
	 * This method reads the exchange rate of a single currency.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLSingleForexRate:realexecute starting", "Debug", 3 );
		return(singleForexRate( pArgs, pOut ));
	}

	/**
	 * This method reads the bid and ask rate of a currency from the db;
	 * the dirham always has the rate 1.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything singleForexRate( BAnythingPool pArgs,
									   BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String bank = null;
		String currency = null;

		// declare local output variables
		String result = null;
		String desc = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "bank" ) == true )
		{
			bank = pArgs.getString( "bank" );
		}
		else
		{
			throwMissingAttributeException( "bank" );
		}

		if( pArgs.existsAttribute( "currency" ) == true )
		{
			currency = pArgs.getString( "currency" );
		}
		else
		{
			throwMissingAttributeException( "currency" );
		}

		// Dirham codes, compared case-insensitively and with or without a trailing space, are
		// answered without a database call: bid and ask are 1.
		if (currency.equalsIgnoreCase("AED") || currency.equalsIgnoreCase("DH") || currency.equalsIgnoreCase("DH ")) {
			pOut.add("bid","1");
			pOut.add("ask","1");
			pOut.add("description","UAE Dirham");
			return null;
		}
		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool buyrateProcResult = new BAnythingPool();

		// some checking here ---

		bank = '\'' + escapeQuotes( bank ) + '\'';
		// Quoting happens only after the dirham check, so the comparison above sees the raw code.
		currency = '\'' + escapeQuotes( currency ) + '\'';
		procArgs.add("arg",bank);
		procArgs.add("arg",currency);
		// The bid, ask, description, result and desc bind targets are all written into pOut.
		procArgs.add("arg", ":bid");
		procArgs.add("arg", ":ask");
		procArgs.add("arg", ":description");

		procArgs.add("arg", ":result");
		procArgs.add("arg", ":desc");

		// now call the process procedure
		procedure( "offlineDbPkg.readbuyrate", procArgs, pOut );

		/* check the result code returned by the procedure
		*/

		if( pOut.existsAttribute( "result" ) == true )
		{
			result = pOut.getString( "result" );
		}
		else
		{
			throwMissingAttributeException( "result" );
		}

		// Only "NOTOK" counts as failure and returns -50012; any other result leaves the rates in
		// pOut and returns null.
		if (result.equals("NOTOK")) {
			if( pOut.existsAttribute( "desc" ) == true )
			{
				desc = pOut.getString( "desc" );
			}
			pOut.add("result",result);
			pOut.add("desc",desc);

			return new BAnything(RC_SELECT_FAILED);
		}

		return null;
	}

	/**
	 * Doubles each single quote for use inside a quoted SQL literal; null returns null.
	 */
	private static String escapeQuotes( String value )
	{
		if( value == null )
		{
			return null;
		}
		StringBuffer buf = new StringBuffer( value.length() );
		for( int i = 0; i < value.length(); i++ )
		{
			char c = value.charAt( i );
			buf.append( c );
			if( c == '\'' )
			{
				buf.append( c );
			}
		}
		return buf.toString();
	}
}
