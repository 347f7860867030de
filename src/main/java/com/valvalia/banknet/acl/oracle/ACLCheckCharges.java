/*
 * Looks up the charge for a bank and service through the stored procedure selectpkg.checkCharges
 * and puts it under charge in the caller's output pool. checkCharges quotes bank and serviceid and
 * passes :charge as the output placeholder. It returns null whenever the procedure yields a
 * charge.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckCharges extends ACLSQLBase {
	public BAnything realExecute( BAnythingPool inputPool , BAnythingPool outputPool ) throws TwisterApplicationException {
		logTrace( "ACLCheckCharges: execute starting" , "Debug" , 3 ) ;
		
		return checkCharges( inputPool , outputPool ) ;
	}
	
	private BAnything checkCharges( BAnythingPool inputPool , BAnythingPool outPool ) throws TwisterApplicationException {
		BAnything bad = null ;

		Object result = null ;
		Object desc = null ;

		String bank = null ;
		String serviceid = null ;
		String charge = null ;
		
		// Unlike the attributes read elsewhere in this package, bank and serviceid are fetched
		// without an existsAttribute check.
		bank = inputPool.getString( "bank" ) ;
		serviceid = inputPool.getString( "serviceid" ) ;
		
		BAnythingPool poolinp = new BAnythingPool() ;
		BAnythingPool poolout = new BAnythingPool() ;
		
		bank = quote( bank ) ;
		serviceid = quote( serviceid ) ;
		
		poolinp.add( "arg" , bank ) ;
		poolinp.add( "arg" , serviceid ) ;
		poolinp.add( "arg" , ":charge" ) ;
		
		procedure( "selectpkg.checkCharges" , poolinp , poolout ) ;
		
		// A missing charge is passed to throwMissingAttributeException; otherwise the value is
		// copied unchanged into outPool.
		if ( poolout.existsAttribute( "charge" ) )
			charge = poolout.getString( "charge" ) ;
		else
			throwMissingAttributeException( "charge" ) ;
				
		outPool.add( "charge" , charge ) ;
		return bad ;
	} //checkCharges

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
} //ACLCheckCharges
