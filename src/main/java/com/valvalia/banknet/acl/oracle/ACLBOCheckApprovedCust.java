package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOCheckApprovedCust extends ACLSQLBase
{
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
		logTrace( "ACLBOCheckApprovedCust: execute starting", "Debug", 3 );
		return checkApprovedCust( pin, pout );
	}

	/**
	 * This method checks weather a customer is approved for viewing
	 * his transactions
	 * It basically calls a PL/ SQL Package in Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything checkApprovedCust( BAnythingPool pin,
										 BAnythingPool pout )
		throws TwisterApplicationException
	{
		String pbank = null;
		String pcustomerid = null;
		String result = null;
		String desc = null;
		if( pin.existsAttribute( "bank" ) )
		{
			pbank = pin.getString( "bank" );
		}
		else
		{
			this.throwMissingAttributeException( "bank" );
		}
		if( pin.existsAttribute( "customerid" ) )
		{
			pcustomerid = pin.getString( "customerid" );
		}
		else
		{
			this.throwMissingAttributeException( "customerid" );
		}

		BAnythingPool tempIn = new BAnythingPool();
		BAnythingPool tempOut = new BAnythingPool();

		tempIn.add( "arg", quoteLiteral( pbank ) );
		tempIn.add( "arg", quoteLiteral( pcustomerid ) );
		tempIn.add( "arg", ":uid" );
		tempIn.add( "arg", ":usertype" );
		tempIn.add( "arg", ":result" );
		tempIn.add( "arg", ":desc" );

		this.procedure( "selectBOPkg.checkApprovedCust", tempIn, pout );
		if( pout.existsAttribute( "result" ) )
		{
			result = pout.getString( "result" );
		}
		else
		{
			this.throwMissingAttributeException( "result" );
		}
		if( pout.existsAttribute( "desc" ) )
		{
			desc = pout.getString( "desc" );
		}
		else
		{
			this.throwMissingAttributeException( "desc" );
		}
		if( result.equals( "NOTOK" ) )
		{
			return new BAnything( RC_SELECT_FAILED );
		}
		return null;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
