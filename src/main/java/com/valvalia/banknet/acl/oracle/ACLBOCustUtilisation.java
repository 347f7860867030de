package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOCustUtilisation extends ACLSQLBase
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
		logTrace( "ACLBOCustUtilisation: execute starting", "Debug", 3 );
		return custUtilisation( pin, pout );
	}

	/**
	 * This method views the utilization status of a customer.
	 * It basically calls a PL/ SQL Package in  Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything custUtilisation( BAnythingPool pin,
									   BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		String puid = null;
		String pcustomerid = null;
		String pfromdate = null;
		String ptodate = null;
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
		if( pin.existsAttribute( "fromdate" ) )
		{
			pfromdate = pin.getString( "fromdate" );
		}
		else
		{
			this.throwMissingAttributeException( "fromdate" );
		}
		// transform dates from ddMMyyyy to yyyyMMdd format
		pfromdate = DateFormatter.transformDateString( pfromdate, "ddMMyyyy", "yyyyMMdd" );
		if( pin.existsAttribute( "todate" ) )
		{
			ptodate = pin.getString( "todate" );
		}
		else
		{
			this.throwMissingAttributeException( "todate" );
		}
		// transform dates from ddMMyyyy to yyyyMMdd format
		ptodate = DateFormatter.transformDateString( ptodate, "ddMMyyyy", "yyyyMMdd" );

		BAnythingPool tempOut = new BAnythingPool();
		BAnythingPool tempIn = new BAnythingPool();
		String tempuid = quoteLiteral( puid );
		String tempbank = quoteLiteral( pbank );
		String fromdate = quoteLiteral( pfromdate );
		String todate = quoteLiteral( ptodate );

		// create the cursorAlias and the cursor
		String cursorAlias = this.createSQLCursorAlias( TRANSFER_CURSOR );
		// create the Cursor
		// create the cursor
		BSQLCursor cursor = this.createSQLCursor( cursorAlias );

		tempIn.add( "arg", tempbank );
		tempIn.add( "arg", tempuid );
		tempIn.add( "arg", quoteLiteral( pcustomerid ) );
		tempIn.add( "arg", fromdate );
		tempIn.add( "arg", todate );
		tempIn.add( "arg", new StringBuffer( ":" ).append( cursorAlias ).toString() );
		try
		{
			this.procedure( "backofficePkg.custutilization", tempIn, tempOut );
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
