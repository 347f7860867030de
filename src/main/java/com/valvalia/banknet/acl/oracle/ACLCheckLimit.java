/*
 * Passes bank, uid, customerid, fromaccount, toaccount and ruletype to selectpkg.checkLimit and
 * lets the procedure write limit and dayamount straight into the caller's output pool. checkLimit
 * requires all six attributes. Five are quoted with quote, and customerid goes through the
 * inherited sqlTextOrEmpty. It returns null after the call and reads nothing back itself.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckLimit extends ACLSQLBase {
	public BAnything realExecute( BAnythingPool inputPool , BAnythingPool outputPool ) throws TwisterApplicationException {
		logTrace( "ACLCheckLimit: execute starting" , "Debug" , 3 ) ;
		
		return checkLimit( inputPool , outputPool ) ;
	}
	
	private BAnything checkLimit( BAnythingPool inputPool , BAnythingPool outPool ) throws TwisterApplicationException {
		String bank = null ;
		String uid = null ;
		String customerid = null ;
		String fromaccount = null ;
		String toaccount = null ;
		String ruletype = null ;
		
		if( inputPool.existsAttribute("bank") )
			bank = inputPool.getString("bank") ;
		else
			throwMissingAttributeException("bank") ;
		if( inputPool.existsAttribute("uid") )
			uid = inputPool.getString("uid") ;
		else
			throwMissingAttributeException("uid") ;
		// customerid is required like the rest, but it is not quoted; it is converted by
		// sqlTextOrEmpty at its add call.
		if( inputPool.existsAttribute("customerid") )
			customerid = inputPool.getString("customerid") ;
		else
			throwMissingAttributeException("customerid") ;
		if( inputPool.existsAttribute("fromaccount") )
			fromaccount = inputPool.getString("fromaccount") ;
		else
			throwMissingAttributeException("fromaccount") ;
		if( inputPool.existsAttribute("toaccount") )
			toaccount = inputPool.getString("toaccount") ;
		else
			throwMissingAttributeException("toaccount") ;
		if( inputPool.existsAttribute("ruletype") )
			ruletype = inputPool.getString("ruletype") ;
		else
			throwMissingAttributeException("ruletype") ;
	
		BAnythingPool poolinp = new BAnythingPool() ;

		uid = quote( uid ) ;
		bank = quote( bank ) ;
		fromaccount = quote( fromaccount ) ;
		toaccount = quote( toaccount ) ;
		ruletype = quote( ruletype ) ;	
		
		if( toaccount == null ) {
			return new BAnything( RC_NULL_ATTRIBUTE ) ;
		}

		// Positional order: bank, uid, customer id, from account, to account, rule type, then the
		// two placeholders.
		poolinp.add( "arg" , bank ) ;
		poolinp.add( "arg" , uid ) ;
		poolinp.add( "arg" , sqlTextOrEmpty( customerid ) ) ;
		poolinp.add( "arg" , fromaccount ) ;
		poolinp.add( "arg" , toaccount ) ;
		poolinp.add( "arg" , ruletype ) ;
		// :limit and :dayamount are the only output placeholders; with no result or desc
		// placeholder, no status comes back to test.
		poolinp.add( "arg" , ":limit" ) ;
		poolinp.add( "arg" , ":dayamount" ) ;

		// limit and dayamount are written directly into the output pool
		procedure( "selectpkg.checkLimit" , poolinp , outPool ) ;
		
		return null ;
	} //checkLimit

	/**
	 * Quotes the value and doubles inner single quotes, so a'b becomes 'a''b'.
	 */
	private static String quote( String value ) {
		String s = String.valueOf( value ) ;
		StringBuffer buf = new StringBuffer( "'" ) ;
		for( int i = 0 ; i < s.length() ; i++ ) {
			char c = s.charAt( i ) ;
			if( c == '\'' )
				buf.append( '\'' ) ;
			buf.append( c ) ;
		}
		return buf.append( '\'' ).toString() ;
	}
} //ACLCheckLimit
