/*
 * Checks a card number's check digit through the stored procedure bankTransCards.checkdigit.
 * checkDigit requires consumercode, takes payeecode from the input or derives it with
 * getPayeeCode, and left-pads the code to 19 characters. It then sends both quoted values with a
 * :result placeholder. The result is copied to the caller's pool before the OK test; OK returns
 * null and anything else returns RC_CHK_DIGIT_FAIL.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckDigit extends ACLSQLBase {
	public BAnything realExecute( BAnythingPool inputPool , BAnythingPool outputPool ) throws TwisterApplicationException {
		logTrace( "ACLCheckDigit: execute starting" , "Debug" , 3 ) ;
		
		return checkDigit( inputPool , outputPool ) ;
	}
	
	private BAnything checkDigit( BAnythingPool inputPool , BAnythingPool outputPool ) throws TwisterApplicationException {
		BAnything bad = null ;
		
		String consumercode = null ;
		String payeecode = null ;
		String result = null ;

		if( inputPool.existsAttribute("consumercode") )
			consumercode = inputPool.getString("consumercode") ;
		else
			throwMissingAttributeException("consumercode") ;
		
		// Derivation runs on the code before padding, so getPayeeCode's length tests see the
		// original length.
		if( inputPool.existsAttribute("payeecode") )
			payeecode = inputPool.getString("payeecode") ;
		else
			payeecode = getPayeeCode( consumercode ) ;
		
		// left-pad the consumer code with zeros to 19 digits
		int codeLen = 19 - consumercode.length() ;
		
		// A 16-digit code gives codeLen 3, so 000 is prepended; for a code of 19 or more
		// characters the result depends on how getBlankString treats zero or a negative count.
		String addCode = getBlankString('0' , codeLen) ;
		consumercode = addCode + consumercode ;
		
		BAnythingPool poolinp = new BAnythingPool() ;
		BAnythingPool poolout = new BAnythingPool() ;
		
		// payeecode is null when it was neither supplied nor derivable, such as for a 15-digit
		// code, and then RC_NULL_ATTRIBUTE is returned before the procedure runs.
		if( payeecode == null ) {
			return new BAnything( RC_NULL_ATTRIBUTE ) ;
		}		
		if( consumercode == null ) {
			return new BAnything( RC_NULL_ATTRIBUTE ) ;
		}		

		payeecode = quote( payeecode ) ;
		consumercode = quote( consumercode ) ;
		
		poolinp.add( "arg" , payeecode ) ;
		poolinp.add( "arg" , consumercode ) ;
		poolinp.add( "arg" , ":result" ) ;
		
		procedure( "bankTransCards.checkdigit" , poolinp , poolout ) ;
		
		if( poolout.existsAttribute( "result" ) )
			result = poolout.getString( "result" ) ;
		else
			throwMissingAttributeException( "result" ) ;
		outputPool.add( "result" , result ) ;
		if( !result.equals( "OK" ) ) {
			return new BAnything( RC_CHK_DIGIT_FAIL ) ;
		}
		
		return null ;
	}
	
	// derives the payee code from the card number's length and leading digit
	private String getPayeeCode( String consumercode ) {
		// A 16-digit code starting with 4 gives 10003, with 5 gives 10004 and with 9 gives 10006;
		// a 14-digit code starting with 3 gives 10005. Every other length or prefix, such as a
		// 16-digit code starting with 6, leaves null.
		String payeecode = null ;
		if( consumercode.length() == 16 ) {
			if( consumercode.startsWith( "4" ) ) {
				payeecode = "10003" ;
			} else if( consumercode.startsWith( "5" ) ) {
				payeecode = "10004" ;
			} else if( consumercode.startsWith( "9" ) ) {
				payeecode = "10006" ;
			}
		} else if( consumercode.length() == 14 && consumercode.startsWith( "3" ) ) {
				payeecode = "10005" ;
		}
		return payeecode ;
	}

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
}
