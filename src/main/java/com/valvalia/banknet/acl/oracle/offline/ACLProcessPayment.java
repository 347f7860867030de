package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class processes a registered payment in the db.
 *
 */
public class ACLProcessPayment extends ACLSQLBase
{
	/**
	 * This method processes a registered payment in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLProcessPayment: execute starting", "Debug", 3 );
		return(processPayment( pArgs, pOut ));
	}

	/**
	 * This method processes a registered payment in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything processPayment( BAnythingPool pArgs,
									  BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String bank = null;
		String transeqno = null;
		String tranid = null;

		// declare local output variables
		String result = null;
		String desc = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "bank" ) == true )
		{
			bank = pArgs.getString( "bank" );
		}
		else
		{
			throwMissingAttributeException( "bank" );
		}

		if( pArgs.existsAttribute( "transeqno" ) == true )
		{
			transeqno = pArgs.getString( "transeqno" );
		}
		else
		{
			throwMissingAttributeException( "transeqno" );
		}

		if( pArgs.existsAttribute( "tranid" ) == true )
		{
			tranid = pArgs.getString( "tranid" );
		}
		else
		{
			throwMissingAttributeException( "tranid" );
		}


		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool processProcResult = new BAnythingPool();

		// some checking here ---

		bank = '\'' + escapeQuotes( bank ) + '\'';
		if (bank == null) {
			return (new BAnything(RC_NULL_ATTRIBUTE)); // bank null
		}
		// The transeqno and tranid checks run before quoting, on the raw values.
		if (transeqno == null) {
			return (new BAnything(RC_NULL_ATTRIBUTE)); // transeqno null
		}
		if (tranid == null) {
			return (new BAnything(RC_NULL_ATTRIBUTE)); // tranid null
		}

		// Both are quoted and escaped only after the null checks.
		transeqno = '\'' + escapeQuotes( transeqno ) + '\'';
		tranid = '\'' + escapeQuotes( tranid ) + '\'';

		procArgs.add("arg",bank);
		procArgs.add("arg",transeqno);
		procArgs.add("arg",tranid);
		// The result and desc bind targets are written into pOut itself, next to anything else the
		// procedure returns.
		procArgs.add("arg", ":result");
		procArgs.add("arg", ":desc");

		// now call the process procedure
		procedure( "updatepkg.processpayment" , procArgs , pOut );

		// check the result code returned by the procedure

		if( pOut.existsAttribute( "result" ) == true )
		{
			result = pOut.getString( "result" );
		}
		else
		{
			throwMissingAttributeException( "result" );
		}

		// A missing result or desc throws instead of returning a code.
		if( pOut.existsAttribute( "desc" ) == true )
		{
			desc = pOut.getString( "desc" );
		}
		else
		{
			throwMissingAttributeException( "desc" );
		}

		// Only the exact value "NOTOK" counts as failure; any other result is treated as success.
		if (result.equals("NOTOK")) {
			// Result and desc are handed to fillBOut before the -50012 error is returned.
			fillBOut(result,desc,pOut);
			return (new BAnything(RC_SELECT_FAILED));
		}

		// We send back a onoff trx indicator
		pOut.add( "trxonoff", "2" );

		return null;
	}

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
