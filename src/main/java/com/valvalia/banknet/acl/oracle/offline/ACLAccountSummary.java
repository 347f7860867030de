package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BDateLib;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * This class gets the summary of the accounts.
 *
 */
public class ACLAccountSummary extends ACLSQLBase
{
	/**
	 * This method reads the account summary.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		// Delegates to accountSummary, which returns null on success or a BAnything error code.
		logTrace( "ACLAccountSummary:execute starting", "Debug", 3 );
		return(accountSummary( pArgs, pOut ));
	}

	/**
	 * This method reads the accounts of a product reference from the db.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	private BAnything accountSummary( BAnythingPool pArgs,
									  BAnythingPool pOut ) throws TwisterApplicationException
	{
		// declare local input variables from CIN
		String bank = null;
		String prodrefid = null;
		String date = null;

		// get all atrributes from CIN
		if( pArgs.existsAttribute( "bank" ) == true )
		{
			bank = pArgs.getString( "bank" );
		}
		else
		{
			throwMissingAttributeException( "bank" );
		}

		if( pArgs.existsAttribute( "prodrefid" ) == true )
		{
			prodrefid = pArgs.getString( "prodrefid" );
		}
		else
		{
			throwMissingAttributeException( "prodrefid" );
		}

		// declare local parameters
		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool fetchProcResult = new BAnythingPool();

		// local variable to store the current date
		String current_date = BDateLib.currentDate();

		// Make all values ready for inserting
		bank 		= '\'' + escapeQuotes( bank ) + '\'';
		// When a required attribute is missing, throwMissingAttributeException is expected to stop
		// the method, so bank and prodrefid are non-null below.
		String prodrefidArg 	= '\'' + escapeQuotes( prodrefid ) + '\''; // don't Upper-case this guy, leave it alone,
		// just quote-enclose it !
		date 		= '\'' + current_date + '\'';

		String cursorAlias = createSQLCursorAlias ("AccountCursor");
		BSQLCursor cursor = createSQLCursor (cursorAlias);
		try {
		procArgs.add( "arg", bank );
		procArgs.add( "arg", prodrefidArg );
		procArgs.add( "arg", date );
		// The leading colon marks the cursor alias as a bind target, so the procedure opens its
		// result set into the cursor created just above.
		procArgs.add( "arg", ":" + cursorAlias );

		// execute the call procedure
		this.logTrace( "Before the procedure acctsummary", "Debug", 3 );
		procedure( "offlineDbPkg.acctsummary", procArgs, fetchProcResult );
		this.logTrace( "After the procedure acctsummary", "Debug", 3 );

		// Clears the procedure output so that the fetch below leaves only cursor rows in this
		// pool, and the "currency" count equals the row count.
		fetchProcResult.reset();

		pOut.reset();

		pOut.add("prodrefid",prodrefid);
		pOut.add("date", current_date);

		cursor.fetch( fetchProcResult );
		int element = fetchProcResult.numberOfElements("currency");

		String currency = null;
		String accountType = null;
		double balance = Double.NaN;
		// Pool elements are 1-based, so rows run from 1 to element inclusive.
		for (int i=1; i<=element; i++) {
			currency = fetchProcResult.getString("currency",i);
			// The balance arrives as a string; a null or non-numeric value makes this parse throw.
			balance = Double.valueOf(fetchProcResult.getString("balance",i)).doubleValue();
			accountType = fetchProcResult.getString("accountType",i).trim();

			// accounts with a zero balance are only listed for the account types below

			if ((balance != 0) || (accountType.equals("CA")) || (accountType.equals("SA")) || (accountType.equals("CP")) || (accountType.equals("SC")))  {

			pOut.add("suffix",fetchProcResult.getString("suffix",i));
			pOut.add("accounttype",fetchProcResult.getString("accounttype",i));
			pOut.add("accountdesc",fetchProcResult.getString("accountdesc",i));
			pOut.add("accstatus",fetchProcResult.getString("accstatus",i));

			// Amounts in "DH", with or without a trailing space, are held in hundredths and
			// reported as AED; for example, 12345 becomes 123.45. A negative result forces the
			// sign "-", otherwise the row's balsign is kept.
			if ((currency.equals("DH ")) || (currency.equals("DH"))) {
				if (balance != 0) {
					balance = balance / 100;
				}
				if (balance < 0) {
					pOut.add("balsign","-");
				} else {
					pOut.add("balsign", fetchProcResult.getString("balsign",i));
				}
				pOut.add("balance", String.valueOf(balance));
				pOut.add("currency","AED");
			} else {
				// balsign, balance and currency are passed on unchanged
				pOut.add("balsign", fetchProcResult.getString("balsign",i));
				pOut.add("balance", fetchProcResult.getString("balance",i));
				pOut.add("currency", fetchProcResult.getString("currency",i));
			}

			}

		}
		} finally {
			destroySQLCursor( cursor );
		}
		if (fetchProcResult.numberOfElements("currency") == 0) {
			// no rows returned - throw an error
			return new BAnything (RC_ACL_CURSOR_EMPTY);
		}
		// normal end of the method - no error
		return null;
		}

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal; for example,
	 * O'Neil becomes O''Neil. Null returns null, and quoting that result gives the text 'null'.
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
