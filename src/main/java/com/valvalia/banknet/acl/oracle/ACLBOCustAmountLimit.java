package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOCustAmountLimit extends ACLSQLBase
{
	// ******* constants constants constants ********
	private static final String TRANSFER_CURSOR = "transfercursor";

	private static final String C_AMOUNT_LIMIT = "amountlimit";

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
		logTrace( "ACLBOCustAmountLimit: execute starting", "Debug", 3 );
		return custAmountLimit( pin, pout );
	}

	/**
	 * This method views the amount limit of a customer.
	 * It basically calls a PL/ SQL Package in  Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything custAmountLimit( BAnythingPool pin,
									   BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		String puid = null;
		String pcustomerid = null;
		String pamountlimit = null;
		if( pin.existsAttribute( "bank" ) )
		{
			pbank = pin.getString( "bank" );
		}
		else
		{
			this.throwMissingAttributeException( "bank" );
		}
		if( pin.existsAttribute( "uid" ) )
		{
			puid = pin.getString( "uid" );
		}
		else
		{
			this.throwMissingAttributeException( "uid" );
		}
		if( pin.existsAttribute( "customerid" ) )
		{
			pcustomerid = pin.getString( "customerid" );
		}
		else
		{
			this.throwMissingAttributeException( "customerid" );
		}
		if( pin.existsAttribute( "amountlimit" ) )
		{
			pamountlimit = pin.getString( "amountlimit" );
		}
		else
		{
			this.throwMissingAttributeException( "amountlimit" );
		}

		BAnythingPool tempOut = new BAnythingPool();
		BAnythingPool tempIn = new BAnythingPool();
		String tempbank = quoteLiteral( pbank );
		String tempuid = quoteLiteral( puid );

		// create the cursorAlias and the cursor
		String cursorAlias = this.createSQLCursorAlias( TRANSFER_CURSOR );
		// create the Cursor
		// create the cursor
		BSQLCursor cursor = this.createSQLCursor( cursorAlias );
		tempIn.add( "arg", tempbank );
		tempIn.add( "arg", tempuid );
		tempIn.add( "arg", quoteLiteral( pcustomerid ) );
		tempIn.add( "arg", quoteLiteral( pamountlimit ) );
		tempIn.add( "arg", new StringBuffer( ":" ).append( cursorAlias ).toString() );
		try
		{
			this.procedure( "backofficePkg.custAmountLimit", tempIn, tempOut );
		}
		catch( TwisterApplicationException e )
		{
			this.destroySQLCursor( cursor );
			throw e;
		}
		pout.reset();
		// fill the transfer pool
		cursor.fetch( pout );
		// fetch all results:
		// destroy the cursor
		this.destroySQLCursor( cursor );
		if( pout.numberOfAttributes() == 0 )
		{
			// No rows found
			fillBOut( "NOTOK", "CURSOR EMPTY", pout );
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
