package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads a bank's currency codes through a cursor into the output pool.
 */
public class ACLForeignExchangeRate extends ACLSQLBase
{
	/**
	 * This method performs for the Exchange Rate's
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLForeignExchangeRate:execute starting", "Debug", 3 );
		return(foreignExchangeRate( pArgs, pOut ));
	}

	/**
	 * This method returns the currency codes of the bank
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything foreignExchangeRate( BAnythingPool pArgs,
							  		BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String bank = null;
		String prodrefid = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "bank" ) == true )
		{
			bank = pArgs.getString( "bank" );
		}
		else
		{
			throwMissingAttributeException( "bank" );
		}

		if( pArgs.existsAttribute( "prodrefid" ) == true )
		{
			prodrefid = pArgs.getString( "prodrefid" );
		}
		else
		{
			throwMissingAttributeException( "prodrefid" );
		}

 		String cursorAlias = createSQLCursorAlias ("AccountCursor");
		BSQLCursor cursor = createSQLCursor (cursorAlias);
		try {

		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool readbuyrateProcResult = new BAnythingPool();

		// Prepare arguments for the procedure call
		bank = '\'' + escapeQuotes( bank ) + '\'';
		prodrefid = '\'' + escapeQuotes( prodrefid ) + '\'';
		procArgs.add ("arg",bank);
		// Only the bank and the cursor bind target are passed to readcurrcode.
		procArgs.add ("arg",":" + cursorAlias);
		
		// now call the procedure that reads the currency codes into the cursor
		procedure( "offlinedbpkg.readcurrcode", procArgs, readbuyrateProcResult );
		
		pOut.reset();
		// Rows go directly into the cleared output pool; the cursor is then destroyed on this
		// path.
		cursor.fetch (pOut);
		} finally {
			destroySQLCursor (cursor);
		}
		// An empty result yields a text error instead of a numeric code.
		if (pOut.numberOfAttributes()==0) {
			// no attributes returned - throw an error
			return new BAnything ("Cursor is empty");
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
