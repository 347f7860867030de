package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOCheckValidUser extends ACLSQLBase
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
		logTrace( "ACLBOCheckValidUser: execute starting", "Debug", 3 );
		return checkValidUser( pin, pout );
	}

	/**
	 * This method checks wether a User is a validUser or not
	 * It basically calls a Stored PL/ SQL Procedure  in Oracle
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything checkValidUser( BAnythingPool pin,
									  BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		String puid = null;
		String pflag = null;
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
		if( pin.existsAttribute( "flag" ) )
		{
			pflag = pin.getString( "flag" );
		}
		else
		{
			this.throwMissingAttributeException( "flag" );
		}

		BAnythingPool tempOut = new BAnythingPool();
		BAnythingPool tempIn = new BAnythingPool();

		pbank = quoteLiteral( pbank );
		puid = quoteLiteral( puid );
		tempIn.add( "arg", pbank );
		tempIn.add( "arg", puid );
		tempIn.add( "arg", quoteLiteral( pflag ) );
		tempIn.add( "arg", ":result" );
		tempIn.add( "arg", ":desc" );

		this.procedure( "backoffice2Pkg.checkValidUser", tempIn, pout );
		return ba;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
