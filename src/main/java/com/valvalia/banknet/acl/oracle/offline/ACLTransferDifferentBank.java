package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class processes a transfer to a different bank in the db.
 *
 */
public class ACLTransferDifferentBank extends ACLSQLBase
{
	/**
	 * This method processes a transfer to a different bank in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLTransferDifferentBank: execute starting", "Debug", 3 );
		return(transferDifferentBank( pArgs, pOut ));
		}

	/**
	 * This method processes a transfer to a different bank in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything transferDifferentBank( BAnythingPool pArgs,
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
		// The transeqno and tranid checks run on the raw values, before quoting.
		if (transeqno == null) {
			return (new BAnything(RC_NULL_ATTRIBUTE)); // transeqno null
		}
		if (tranid == null) {
			return (new BAnything(RC_NULL_ATTRIBUTE)); // tranid null
		}

		transeqno = '\'' + escapeQuotes( transeqno ) + '\'';
		tranid = '\'' + escapeQuotes( tranid ) + '\'';

		// This uses the same processpayment procedure and argument order as a registered payment:
		// bank, transeqno, tranid, then the result and desc bind targets.
		procArgs.add("arg",bank);
		procArgs.add("arg",transeqno);
		procArgs.add("arg",tranid);
		procArgs.add("arg", ":result");
		procArgs.add("arg", ":desc");

		// now call the process procedure
		procedure( "updatepkg.processpayment" , procArgs , pOut );

		/* check the result code returned by the procedure
		*/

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

		// Only the exact value "NOTOK" counts as failure; result and desc go to fillBOut, then
		// -50012 is returned.
		if (result.equals("NOTOK")) {
			fillBOut(result,desc,pOut);
			return (new BAnything(RC_SELECT_FAILED));
		}

		// On success, the trxonoff indicator "2" is returned next to the procedure output.
		pOut.add( "trxonoff", "2" );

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
