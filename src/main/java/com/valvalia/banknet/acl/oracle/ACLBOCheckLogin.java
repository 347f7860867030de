package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOCheckLogin extends ACLSQLBase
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
		logTrace( "ACLBOCheckLogin: execute starting", "Debug", 3 );
		return checkLogin( pin, pout );
	}

	/**
	 * This method is used for checking whether the input string parameters are correct
	 * to enable login into the database.
	 * It calls a PL/ SQL Package in the Oracle Database, which executes the same.
	 *
	 * @param pin BAnythingPool
	 * @param pout BAnythingPool
	 *
	 * @return BAnything
	 *
	 * @throws TwisterApplicationException Application Exception
	 */
	private BAnything checkLogin( BAnythingPool pin, BAnythingPool pout )
		throws TwisterApplicationException
	{
		String uid = null;
		String passwd = null;
		String result = null;
		String pwd = null;
		String ulStatus = null;
		String cpStatus = null;
		String acRefId = null;
		String failedAttemptString = null;
		int failedAttempts = 0;
		if( pin.existsAttribute( "uid" ) )
		{
			uid = pin.getString( "uid" );
		}
		else
		{
			this.throwMissingAttributeException( "uid" );
		}
		if( pin.existsAttribute( "password" ) )
		{
			passwd = pin.getString( "password" );
		}
		else
		{
			this.throwMissingAttributeException( "password" );
		}

		BAnythingPool tempIn = new BAnythingPool();
		BAnythingPool tempOut = new BAnythingPool();

		tempIn.add( "arg", quoteLiteral( uid ) );
		tempIn.add( "arg", ":acrefid" );
		tempIn.add( "arg", ":ulstatus" );
		tempIn.add( "arg", ":cpstatus" );
		tempIn.add( "arg", ":failedattempts" );
		tempIn.add( "arg", ":password" );
		tempIn.add( "arg", ":result" );
		this.procedure( "selectpkg.checkLoginBO", tempIn, tempOut );

		if( tempOut.existsAttribute( "result" ) )
		{
			result = tempOut.getString( "result" );
		}
		else
		{
			this.throwMissingAttributeException( "result" );
		}
		if( result.equals( "NOTOK" ) )
		{
			return new BAnything( RC_PASSWORD_NOT_VALID );
		}

		// if some of the parameters are missing
		if( tempOut.existsAttribute( "ulstatus" ) )
		{
			ulStatus = tempOut.getString( "ulstatus" );
		}
		else
		{
			this.throwMissingAttributeException( "ulstatus" );
		}
		if( tempOut.existsAttribute( "cpstatus" ) )
		{
			cpStatus = tempOut.getString( "cpstatus" );
		}
		else
		{
			this.throwMissingAttributeException( "cpstatus" );
		}
		if( tempOut.existsAttribute( "password" ) )
		{
			pwd = tempOut.getString( "password" );
		}
		else
		{
			this.throwMissingAttributeException( "password" );
		}

		if( tempOut.existsAttribute( "acrefid" ) )
		{
			acRefId = tempOut.getString( "acrefid" );
		}
		else
		{
			this.throwMissingAttributeException( "acrefid" );
		}
		if( tempOut.existsAttribute( "failedattempts" ) )
		{
			failedAttemptString = tempOut.getString( "failedattempts" );
		}
		else
		{
			this.throwMissingAttributeException( "failedattempts" );
		}
		if( ulStatus.equals( "2" ) )
		{
			return new BAnything( RC_CP_STATUS_DISABLED );
		}
		else if( ulStatus.equals( "10" ) )
		{
			return new BAnything( RC_UL_STATUS_BLOCKED );
		}
		else if( !ulStatus.equals( "1" ) )
		{
			return new BAnything( RC_UL_STATUS_NOT_ACTIVE );
		}
		if( cpStatus.equals( "10" ) )
		{
			return new BAnything( RC_CP_STATUS_LOCKED );
		}
		else if( cpStatus.equals( "11" ) )
		{
			return new BAnything( RC_CP_STATUS_EXPIRED );
		}
		else if( !cpStatus.equals( "1" ) )
		{
			return new BAnything( RC_UL_STATUS_NOT_ACTIVE );
		}

		// compare the passwords
		try
		{
			failedAttempts = Integer.parseInt( failedAttemptString );
		}
		catch( NumberFormatException e )
		{
		}
		if( !passwd.equals( pwd ) )
		{ // password not correct
			failedAttempts = failedAttempts + 1;
			tempIn.reset();
			tempOut.reset();
			tempIn.add( "arg", acRefId );
			tempIn.add( "arg", Integer.toString( failedAttempts ) );
			String currentstatus = null;
			// compare to max number of allowed tries
			if( failedAttempts >= 5 )
			{
				currentstatus = "BADPWDLOCKED";
				tempIn.add( "arg", "2" );  //ulstatus
			}
			else
			{
				currentstatus = "BADPWD";
				tempIn.add( "arg", cpStatus );
			}
			// store in the password table the current number of failed attempts
			tempIn.add( "arg", "'N'" ); //sstatus
			tempIn.add( "arg", ":result" );
			this.procedure( "updatepkg.updateLoginStatus", tempIn, tempOut );
			if( tempOut.existsAttribute( "result" ) )
			{
				result = tempOut.getString( "result" );
			}
			else
			{
				this.throwMissingAttributeException( "result" );
			}
			if( result.equals( "OK" ) )
			{
				return new BAnything( RC_PASSWORD_NOT_VALID );
			}
			else
			{
				throw new TwisterApplicationException( RC_ACL_PASSWD_STATUS_UPDATE_FAILED,
													"Update of status in password table failed.",
													"Check the sanity of the table.",
													"Password table failed to update" );
			}
		}
		// password correct
		logTrace( "ACLCheckLogin:password correct", "Debug", 8 );
		// set the number of failed attempts to 0
		failedAttemptString = "0";
		tempIn.reset();
		tempOut.reset();
		tempIn.add( "arg", acRefId );
		tempIn.add( "arg", failedAttemptString );
		tempIn.add( "arg", cpStatus );
		tempIn.add( "arg", "'Y'" ); //sstatus
		tempIn.add( "arg", ":result" );
		this.procedure( "updatepkg.updateLoginStatus", tempIn, tempOut );
		if( tempOut.existsAttribute( "result" ) )
		{
			result = tempOut.getString( "result" );
		}
		else
		{
			this.throwMissingAttributeException( "result" );
		}
		if( result.equals( "OK" ) )
		{
			// password table updated, report success back to the client
			fillBOut( "OK", "Login is successfull", pout );
		}
		else
		{
			throw new TwisterApplicationException( RC_ACL_PASSWD_STATUS_UPDATE_FAILED,
				"Update of status in password table failed.",
				"Check the sanity of the table.",
				"Password table failed to update" );
		}
		return null;
	}

	private static String quoteLiteral( String value )
	{
		return new StringBuffer( "'" ).append( value == null ? null : value.replace( "'", "''" ) ).append( "'" ).toString();
	}
}
