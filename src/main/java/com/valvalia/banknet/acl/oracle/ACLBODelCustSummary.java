package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODelCustSummary extends ACLSQLBase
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
		logTrace( "ACLBODelCustSummary: execute starting", "Debug", 3 );
		return boCustSummary( pin, pout );
	}

	/**
	 * This method satisfies the deletion of the customer's summary
	 *in the CustBase table.
	 * It basically calls a PL/ SQL Package in  Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything boCustSummary( BAnythingPool pin,
									 BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		String puid = null;
		String pcustomerid = null;
		String pserviceid = null;
		String result = null;
		String desc = null;
		// the input attributes are optional here
		if( pin.existsAttribute( "customerid" ) )
		{
			pcustomerid = pin.getString( "customerid" );
		}
		if( pin.existsAttribute( "uid" ) )
		{
			puid = pin.getString( "uid" );
		}
		if( pin.existsAttribute( "serviceid" ) )
		{
			pserviceid = pin.getString( "serviceid" );
		}

		BAnythingPool tempIn = new BAnythingPool();
		BAnythingPool tempOut = new BAnythingPool();
		String tempuid = quoteLiteral( puid );
		String tempserviceid = quoteLiteral( pserviceid );

		String tempbank = quoteLiteral( pbank );
		tempuid = quoteLiteral( puid );

		tempIn.add( "arg", quoteLiteral( pcustomerid ) );
		tempIn.add( "arg", tempuid );
		tempIn.add( "arg", tempserviceid );
		tempIn.add( "arg", ":result" );
		tempIn.add( "arg", ":desc" );

		this.procedure( "deleteBOPkg.delCustBaseStatus", tempIn, pout );
		if( pout.existsAttribute( "result" ) )
		{
			result = pout.getString( "result" );
		}
		else
		{
			this.throwMissingAttributeException( "result" );
		}
		if( !result.equals( "OK" ) )
		{
			if( pout.existsAttribute( "desc" ) )
			{
				desc = pout.getString( "desc" );
			}
			fillBOut( result, desc, pout );
			return new BAnything( RC_DELETE_FAILED );
		}
		return null;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
