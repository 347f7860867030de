package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * This class reads the statement of a credit card.
 *
 */
public class ACLCreditCardStatement extends ACLSQLBase
{
	/**
	 * This method reads the credit card statement.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLCreditCardStatement:execute starting", "Debug", 3 );
		return(creditCardStatement( pArgs, pOut ));
	}

	/**
	 * This method fetches the credit card statement from the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything creditCardStatement( BAnythingPool pArgs,
									  BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String creditcardno = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "creditcardno" ) == true )
		{
			creditcardno = pArgs.getString( "creditcardno" );
		}
		else
		{
			throwMissingAttributeException( "creditcardno" );
		}

		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool fetchProcResult = new BAnythingPool();

		String cursorAlias = createSQLCursorAlias ("AccountCursor");
		BSQLCursor cursor = createSQLCursor (cursorAlias);
		try {
 		// The card number is escaped and quote-enclosed in place; the cursor bind target follows
 		// as the second argument.
 		procArgs.add( "arg", '\'' + escapeQuotes( creditcardno ) + '\'' );
 		procArgs.add( "arg", ":" + cursorAlias );

 		// execute the call procedure
        procedure( "offlineDbPkg.creditCardStatement", procArgs, fetchProcResult );
		pOut.reset();
		// The cursor rows are fetched straight into the cleared output pool, so the caller sees
		// only the statement rows.
		cursor.fetch( pOut );
		} finally {
			destroySQLCursor( cursor );
		}
		// An empty cursor yields a text error instead of a numeric code.
		if (pOut.numberOfAttributes()==0) {
			// no rows returned - throw an error
			return new BAnything ("Cursor is empty");
		}		
		// normal end of the method - no error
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
