/*
 * Registers a cheque book request as a transaction through three stored-procedure calls in a fixed
 * order. insertpkg.registertransaction creates the transaction and yields transeqno and tranid,
 * which go to the output. insertpkg.registertransactiondetail then runs once per detail code and
 * value pair, passing those two ids. Finally updatepkg.updatebanktranservmode is called with mode
 * "2". A null return means success, and a result other than "OK" returns RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class registers the transaction in the db.
 *
 */
public class ACLChequeBookRequest extends ACLSQLBase
{
	/**
	 * This method registers the transaction in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLChequeBookRequest: execute starting", "Debug", 3 );
		return(chequeBookRequest( pArgs, pOut ));
	}

	/**
	 * This method registers the transaction in the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything chequeBookRequest( BAnythingPool pArgs,
									  BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String bank = null;
		String uid = null;
		String customerid = null;
		String prodrefid = null;
		String reason = null;
		String comment = null;
		String numleaves = null;
		String wallet = null;
		String serviceid = null;
		String status = null;

		// declare local output variables
		String transeqno = null;
		String tranid = null;
		BAnything bCheck1 = null;
		String result = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "bank" ) == true )
		{
			bank = pArgs.getString( "bank" );
		}
		else
		{
			throwMissingAttributeException( "bank" );
		}

		if( pArgs.existsAttribute( "uid" ) == true )
		{
			uid = pArgs.getString( "uid" );
		}
		else
		{
			throwMissingAttributeException( "uid" );
		}

		if( pArgs.existsAttribute( "customerid" ) == true )
		{
			customerid = pArgs.getString( "customerid" );
		}
		else
		{
			throwMissingAttributeException( "customerid" );
		}

		if( pArgs.existsAttribute( "prodrefid" ) == true )
		{
			prodrefid = pArgs.getString( "prodrefid" );
		}
		else
		{
			throwMissingAttributeException( "prodrefid" );
		}

		// The keys normalheritage, registerstub and twentyfivty are read into reason, comment and
		// numleaves, and the same keys are reused later as detail codes.
		if( pArgs.existsAttribute( "normalheritage" ) == true )
		{
			reason = pArgs.getString( "normalheritage" );
		}
		else
		{
			throwMissingAttributeException( "normalheritage" );
		}

		if( pArgs.existsAttribute( "registerstub" ) == true )
		{
			comment = pArgs.getString( "registerstub" );
		}
		else
		{
			throwMissingAttributeException( "registerstub" );
		}

		if( pArgs.existsAttribute( "twentyfivty" ) == true )
		{
			numleaves = pArgs.getString( "twentyfivty" );
		}
		else
		{
			throwMissingAttributeException( "twentyfivty" );
		}

		if( pArgs.existsAttribute( "wallet" ) == true )
		{
			wallet = pArgs.getString( "wallet" );
		}
		else
		{
			throwMissingAttributeException( "wallet" );
		}

		// The initial is optional; when absent, the literal "NO INITIAL" is stored as its detail
		// value instead of skipping the detail.
		String initial = null;
		if( pArgs.existsAttribute( "initial" ) == true )
		{
			initial = pArgs.getString( "initial" );
		}
		else
		{
			initial = "NO INITIAL";
		}

		if( pArgs.existsAttribute( "serviceid" ) == true )
		{
			serviceid = pArgs.getString( "serviceid" );
		}
		else
		{
			throwMissingAttributeException( "serviceid" );
		}

		// Status defaults to "41" when not given and is passed quote-enclosed as argument 6 of
		// registertransaction.
		if( pArgs.existsAttribute( "status" ) == false )
		{
			status = "41";
		} else {

		status = pArgs.getString( "status" );
		}

		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool registerProcResult = new BAnythingPool();

		// Make all values ready for inserting into "registertransaction"
		bank = '\'' + escapeQuotes( bank ) + '\'';
		// The bank service is the fixed value "BL", enclosed in quotes like the escaped inputs.
		String bankservice = '\'' + "BL" + '\'';
		serviceid = '\'' + escapeQuotes( serviceid ) + '\'';
		uid = '\'' + escapeQuotes( uid ) + '\'';
		customerid = '\'' + escapeQuotes( customerid ) + '\'';
		status = '\'' + escapeQuotes( status ) + '\'';

		procArgs.set( "arg", 1, bank);
		procArgs.set( "arg", 2, bankservice );
		procArgs.set( "arg", 3, serviceid );
		procArgs.set( "arg", 4, customerid );
		procArgs.set( "arg", 5, uid );
		procArgs.set( "arg", 6, status );

		// Arguments 7 and 8 are output bind names; the code then expects registerProcResult to
		// hold transeqno and tranid under those names.
		procArgs.set( "arg", 7, ":transeqno" );
		procArgs.set( "arg", 8, ":tranid" );

		procedure( "insertpkg.registertransaction", procArgs, registerProcResult );

		if( registerProcResult.existsAttribute( "transeqno" ) == true )
		{
			transeqno = registerProcResult.getString( "transeqno" );
		}
		else
		{
			throwMissingAttributeException( "transeqno" );
		}

		if( registerProcResult.existsAttribute( "tranid" ) == true )
		{
			tranid = registerProcResult.getString( "tranid" );
		}
		else
		{
			throwMissingAttributeException( "tranid" );
		}

		pOut.add( "transeqno", transeqno );
		pOut.add( "tranid", tranid );
		// the tranid is also returned as confirmno
		pOut.add( "confirmno", tranid );

		// Now call the registerdetail procedure to insert into tables

		pArgs.add("detailcode","prodrefid");
		// The six detail codes and their values are appended to the caller's pArgs in matching
		// order, so index i of detailcode pairs with index i of datavalue. pArgs is changed by
		// this. Any detailcode entries it already held are counted by numberOfElements and sent
		// too, paired by index with the datavalue entries.
		pArgs.add("detailcode","normalheritage");
		pArgs.add("detailcode","registerstub");
		pArgs.add("detailcode","twentyfivty");
		pArgs.add("detailcode","wallet");
		pArgs.add("detailcode","initial");
		pArgs.add("datavalue",pArgs.getString("prodrefid"));
		pArgs.add("datavalue",reason);
		pArgs.add("datavalue",comment);
		pArgs.add("datavalue",numleaves);
		pArgs.add("datavalue",wallet);
		pArgs.add("datavalue",initial);


		// Prepare arguments for the procedure call
		procArgs.reset();
		// Arguments 1 to 3 stay fixed for every detail call; transeqno and tranid are passed
		// exactly as returned, without quote-enclosing or escaping.
		procArgs.set("arg",1, bank);
		procArgs.set("arg",2, transeqno);
		procArgs.set("arg",3, tranid);
		// now take the number of entities. and process them

		int noofin = 0;
		if( pArgs.existsAttribute( "detailcode" ) == true )
		{
			noofin = pArgs.numberOfElements( "detailcode" );
		}
		else
		{
			throwMissingAttributeException( "detailcode" );
		}

		String detailcode = null;
		String datavalue = null;

		this.logTrace( "ACLRegisterTransaction detailcode$$$$$$$$$$$$$", "Debug", 1 );
		// The index is 1-based, matching the pool's indexed getters. Each pass overwrites only
		// arguments 4 and 5, so one call registers one detail. For example, ii = 2 sends
		// 'normalheritage' with the quoted reason value.
		for( int ii = 1; ii <= noofin; ii++ )
		{
			detailcode = pArgs.getString( "detailcode", ii );
			datavalue = pArgs.getString( "datavalue", ii );
			detailcode = '\'' + escapeQuotes( detailcode ) + '\'';
			datavalue = '\'' + escapeQuotes( datavalue ) + '\'';

			procArgs.set("arg",4, detailcode);
			procArgs.set("arg",5, datavalue);

			// Now call the package procedure to register detail
			procedure( "insertpkg.registertransactiondetail", procArgs, registerProcResult );
		}

		// Now call the update procedure to re-update the status

		// Prepare arguments for the procedure call
		procArgs.reset();
		// reset clears the positional arguments set above, so the update call gets exactly six
		// arguments, added in order: bank, transeqno, tranid, mode "2", then the output binds
		// result and desc.
		procArgs.add("arg", bank);
		procArgs.add("arg", transeqno);
		procArgs.add("arg", tranid);
		procArgs.add("arg", "2");

		procArgs.add("arg", ":result");
		procArgs.add("arg", ":desc");
		procedure( "updatepkg.updatebanktranservmode" , procArgs , registerProcResult );

		if( registerProcResult.existsAttribute( "result" ) == true )
		{
			result = registerProcResult.getString( "result" );
		}
		else
		{
			throwMissingAttributeException( "result" );
		}
		// By this point the transaction and its details are already inserted and pOut already
		// carries the ids, so a failed status update still leaves them in place.
		if (!(result.equals("OK"))) {
			bCheck1 = new BAnything(RC_UPDATE_FAILED);
		}

		return (bCheck1);
	}

	/**
	 * Doubles every single quote so the value can sit inside a quote-enclosed SQL literal. For
	 * example, O'Neil becomes O''Neil, and the caller then wraps it as 'O''Neil'. A null input
	 * returns null, which the callers' concatenation turns into the text 'null'.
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
