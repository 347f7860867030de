package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBODeleteAdminLogin extends ACLSQLBase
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
		logTrace( "ACLBOcheckValidUser: execute starting", "Debug", 3 );
		return deleteAdminLogin( pin, pout );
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
	private BAnything deleteAdminLogin( BAnythingPool pin,
										BAnythingPool pout )
		throws TwisterApplicationException
	{
		BAnything ba = null;
		String pbank = null;
		String puid = null;
		String pflag = null;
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
		if( pin.existsAttribute( "uid" ) )
		{
			puid = pin.getString( "uid" );
		}
		else
		{
			this.throwMissingAttributeException( "uid" );
		}

		BAnythingPool tempOut = new BAnythingPool();
		BAnythingPool tempIn = new BAnythingPool();

		pbank = quoteLiteral( pbank );
		puid = quoteLiteral( puid );
		tempIn.add( "arg", pbank );
		tempIn.add( "arg", puid );
		tempIn.add( "arg", pflag );
		tempIn.add( "arg", ":result" );
		tempIn.add( "arg", ":desc" );

		this.procedure( "backoffice2Pkg.checkValidUser", tempIn, tempOut );
		if( tempOut.existsAttribute( "result" ) )
		{
			result = tempOut.getString( "result" );
		}
		else
		{
			this.throwMissingAttributeException( "result" );
		}
		if( tempOut.existsAttribute( "desc" ) )
		{
			desc = tempOut.getString( "desc" );
		}
		else
		{
			this.throwMissingAttributeException( "desc" );
		}
		if( !result.equals( "OK" ) )
		{
			pout.add( "result", result );
			ba = new BAnything( desc );
		}
		else
		{
			pout.add( "result", result );
		}
		return ba;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
