/*
 * Inserts a bank charge remittance record through the stored procedure insertpkg.bankChargeRemit.
 * realExecute passes both pools to insertBankChargeRemit, which requires bank, currcharge,
 * propcharge, servicecode and description. Text values are quoted locally, while the two charge
 * values go through the inherited sqlTextOrEmpty. On an OK result the caller's pool gets RESULT
 * and null is returned; otherwise fillBOut receives result and desc, and RC_INSERT_FAILED is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBankChargeRemit extends ACLSQLBase{
	public BAnything realExecute(BAnythingPool inputPool , BAnythingPool outputPool)throws TwisterApplicationException
	{
		logTrace("ACLBankChargeRemit: realExecute starting" , "Debug" , 3 ) ;
		return insertBankChargeRemit( inputPool , outputPool ) ;
	}
	private BAnything insertBankChargeRemit( BAnythingPool inputPool , BAnythingPool outputPool )throws TwisterApplicationException
	{
		String bank			= null ;
		String currcharge		= null ;
		String propcharge		= null ;
		String servicecode		= null ;
		String description		= null ; 
		String result			= null ;
		String desc				= null ;
		if( inputPool.existsAttribute("bank"))
			bank = inputPool.getString("bank") ;
		else
			throwMissingAttributeException("bank") ;
		if( inputPool.existsAttribute("currcharge"))
			currcharge = inputPool.getString("currcharge") ;
		else
			throwMissingAttributeException("currcharge") ;
		if( inputPool.existsAttribute("propcharge"))
			propcharge = inputPool.getString("propcharge") ;
		else
			throwMissingAttributeException("propcharge") ;
		if( inputPool.existsAttribute("servicecode"))
			servicecode = inputPool.getString("servicecode") ;
		else
			throwMissingAttributeException("servicecode") ;
		if( inputPool.existsAttribute("description"))
			description = inputPool.getString("description") ;
		else
			throwMissingAttributeException("description") ;
		BAnythingPool poolinp		= new BAnythingPool() ;
		BAnythingPool poolout		= new BAnythingPool() ;
		// Only the three text attributes are quoted here; the charges are converted by
		// sqlTextOrEmpty instead, so that helper alone decides their form.
		bank		= quote( bank ) ;
		servicecode	= quote( servicecode ) ;
		description	= quote( description ) ;
		currcharge	= sqlTextOrEmpty( currcharge ) ;
		propcharge	= sqlTextOrEmpty( propcharge ) ;
		// The argument order differs from the order the attributes were read: bank, service code,
		// description, currcharge, propcharge, then the placeholders.
		poolinp.add("arg" , bank ) ;
		poolinp.add("arg" , servicecode ) ;
		poolinp.add("arg" , description ) ;
		poolinp.add("arg" , currcharge ) ;
		poolinp.add("arg" , propcharge ) ;
		poolinp.add("arg" , ":result" ) ;
		poolinp.add("arg" , ":desc" ) ;
		procedure("insertpkg.bankChargeRemit" , poolinp , poolout ) ;
      	if( poolout.existsAttribute( "result" ) )
			result =  poolout.getString( "result" ) ;
		else 
			throwMissingAttributeException( "result" ) ;
		if( poolout.existsAttribute( "desc" ) )
			desc = poolout.getString( "desc" ) ;
		else 
			throwMissingAttributeException( "desc" ) ;
 		// On failure fillBOut gets both result and desc, and the return carries the fixed code
 		// RC_INSERT_FAILED rather than desc.
 		if( !result.equals( "OK" ) ) 
		{
 		 	fillBOut( result , desc , outputPool ) ;
		  	return new BAnything( RC_INSERT_FAILED ) ;
		}
			// Success stores only the upper-case key RESULT; desc is not copied to the caller.
			outputPool.add("RESULT" , result ) ;
		return null ;
	}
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
}
