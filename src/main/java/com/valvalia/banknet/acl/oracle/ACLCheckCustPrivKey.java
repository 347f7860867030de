/*
 * Passes pkrefid, uid and pk to the stored procedure selectpkg.checkpk and turns its result into a
 * return code. realExecute does the whole job itself: it quotes the three required values and
 * follows them with four output placeholders. The procedure writes straight into the caller's
 * output pool, so what it returns reaches the caller unfiltered. A result other than OK returns a
 * BAnything holding -305001; OK returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckCustPrivKey extends ACLSQLBase 
{
   public BAnything realExecute( BAnythingPool inputPool , BAnythingPool outputPool )throws TwisterApplicationException 
   {
     String uid 				= null ;
     String pin 				= null ;
     String pkrefid				= null ;
     String result      				= null ;
   	 
     
	 if( inputPool.existsAttribute("pkrefid") )
		pkrefid = inputPool.getString("pkrefid") ;
	 else
		throwMissingAttributeException("pkrefid") ;
		
     if( inputPool.existsAttribute("uid") )
		uid = inputPool.getString("uid") ;
	 else
		throwMissingAttributeException("uid") ;
	    	
	 // The pk attribute is held in the variable pin.
	 if( inputPool.existsAttribute("pk") )
		pin = inputPool.getString("pk") ;
	 else
		throwMissingAttributeException("pk") ;
	
	 BAnythingPool poolinp = new BAnythingPool() ;
	 pkrefid = quote( pkrefid ) ;
	 uid = quote( uid ) ;
	 pin = quote( pin ) ;
		
	 poolinp.add( "arg" , pkrefid 		) ;
	 poolinp.add( "arg" , uid 		) ;
	 poolinp.add( "arg" , pin 		) ;
	 // :uid is an output placeholder, separate from the quoted uid input two lines above.
	 poolinp.add( "arg" , ":customerid" ) ;
	 poolinp.add( "arg" , ":uid" 		) ; 
	 poolinp.add( "arg" , ":result" 	) ;
     poolinp.add( "arg" , ":desc" 		) ;
	 
	 // the procedure writes its results directly into the output pool
	 procedure("selectpkg.checkpk", poolinp, outputPool) ;
	
	 if( outputPool.existsAttribute( "result" ) )
			result =  outputPool.getString( "result" ) ;
		else 
			throwMissingAttributeException( "result" ) ;
	 
	 // Any result text other than exact OK produces the fixed code -305001.
	 if( ! result.equals( "OK" ) )
	 	return new BAnything( -305001 ) ; 

	 return null ;
	 
   } //realExecute

   /**
    * Quotes the value and doubles inner single quotes, so a'b becomes 'a''b'.
    */
   private static String quote( String value )
   {
	 String s = String.valueOf( value ) ;
	 StringBuffer buf = new StringBuffer( "'" ) ;
	 for( int i = 0 ; i < s.length() ; i++ )
	 {
		char c = s.charAt( i ) ;
		if( c == '\'' )
			buf.append( '\'' ) ;
		buf.append( c ) ;
	 }
	 return buf.append( '\'' ).toString() ;
   }

} //ACLCheckCustPrivKey
