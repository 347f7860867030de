package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOCustomerList extends ACLSQLBase
{
	// ******* constants constants constants ********
	private static final String TRANSFER_CURSOR = "transfercursor";

	// ********** AClass methods *****************

	/**
	 * Called from the BAdapter to chain the execution.
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	public BAnything realExecute( BAnythingPool pin, BAnythingPool pout )
		throws TwisterApplicationException
	{
		logTrace( "ACLBOCustomerList: execute starting", "Debug", 3 );
		return customerList( pin, pout );
	}

	/**
	 * This method returns the List Of customers.
	 * It basically calls a PL/ SQL Package in  Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything customerList( BAnythingPool pin,
									BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		if( pin.existsAttribute( "bank" ) )
		{
			pbank = pin.getString( "bank" );
		}
		else
		{
			this.throwMissingAttributeException( "bank" );
		}

		BAnythingPool tempOut = new BAnythingPool();
		BAnythingPool tempIn = new BAnythingPool();
		String tempbank = quoteLiteral( pbank );

		// create the cursorAlias and the cursor
		String cursorAlias = this.createSQLCursorAlias( TRANSFER_CURSOR );
		// create the Cursor
		// create the cursor
		BSQLCursor cursor = this.createSQLCursor( cursorAlias );

		tempIn.add( "arg", tempbank );
		tempIn.add( "arg", new StringBuffer( ":" ).append( cursorAlias ).toString() );
		try
		{
		this.procedure( "backofficePkg.listOfCustomers", tempIn, tempOut );
		pout.reset();
		// fill the transfer pool
		cursor.fetch( pout );
		// fetch all results:
		}
		finally
		{
		// destroy the cursor
		this.destroySQLCursor( cursor );
		}
		if( pout.numberOfAttributes() == 0 )
		{
			// No rows found
			pout.add( "result", "cursorempty" );
			ba = new BAnything( RC_ACL_CURSOR_EMPTY );
		}
		else
		{
			fillBOut( "OK", "Cursor found", pout );
		}
		return ba;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
