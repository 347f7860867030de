/*
 * Records the start of a transaction through the stored procedure RollbackPkg.beginTransaction.
 * realExecute passes its pools to beginTrans, which requires tranid, bank and uid and fills the
 * other five arguments with defaults when their attributes are absent. All eight values are quoted
 * and sent in a fixed order with the :result and :desc output placeholders. An OK result puts
 * result and desc into the caller's pool and returns null; any other result stores result and
 * returns desc inside a BAnything.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/* begin tran tree  */

public class ACLBeginTransaction extends ACLSQLBase 
{
	public BAnything realExecute(BAnythingPool inputPool,BAnythingPool outputPool) throws TwisterApplicationException 
	{
		logTrace( "ACLBeginTransaction: execute starting" , "Debug" , 3 ) ;
		return beginTrans( inputPool , outputPool ) ;
	}

	/*
	*   function name: beginTrans.
	*   this function is used to make begin tran record in thr db.
	*   inputpool: contains the necessary data for begin tran.
	*   outputpool: it returns result and desc.
	*/   
 
	private BAnything beginTrans( BAnythingPool inputPool,BAnythingPool outPool ) throws TwisterApplicationException 
	{
		BAnything bad = null ;

		String tranid    	= null ;
		String bank      	= null ;
		String custid    	= null ;
		String uname     	= null ;
		String accountid 	= null ;
		String amount    	= null ;
		String currency  	= null ;
		String tranbanknode = null ;

		String result = null	 ;
		String desc   = null	 ;
		
		if( inputPool.existsAttribute( "tranid" ) )
			tranid = inputPool.getString( "tranid" ) ;
		else
			throwMissingAttributeException( "tranid" ) ;
		if( inputPool.existsAttribute( "bank" ) )
			bank = inputPool.getString( "bank" ) ;
		else
			throwMissingAttributeException( "bank" ) ;
		// customerid is optional; without it the string -99 is sent.
		if( inputPool.existsAttribute( "customerid" ) )   
			custid = inputPool.getString( "customerid" ) ;
		else
			custid = "-99" ;	
		if( inputPool.existsAttribute( "uid" ) )
			uname = inputPool.getString( "uid" ) ;
		else
			throwMissingAttributeException( "uid" ) ;

		// The optional prodrefid, detailcode and servicecode attributes land in accountid, amount
		// and currency. Each defaults to a single space, so it still goes out as the quoted
		// argument ' '.
		if( inputPool.existsAttribute( "prodrefid" ) )
			accountid = inputPool.getString( "prodrefid" ) ;
		else
			accountid = " " ;
		if( inputPool.existsAttribute( "detailcode" ) )
			amount = inputPool.getString( "detailcode" ) ;
		else
			amount = " " ;
		if( inputPool.existsAttribute( "servicecode" ) )
			currency = inputPool.getString( "servicecode" ) ;
		else
			currency = " " ;
		// pkrefid is stored in tranbanknode and defaults to -99, like the customer id.
		if( inputPool.existsAttribute( "pkrefid" ) )
			tranbanknode = inputPool.getString( "pkrefid" ) ;
		else
			tranbanknode = "-99" ;
	
		/*   now put the attributes in a pool and call create trasaction procedure  */
		BAnythingPool poolout = new BAnythingPool() ; 
		BAnythingPool poolinp = new BAnythingPool() ;

		// Defaults are quoted too, so -99 is sent as '-99'.
		tranid 	    = quote( tranid ) ; 
		bank 	    = quote( bank ) ; 
		uname 	    = quote( uname ) ; 
		accountid   = quote( accountid ) ; 
		amount 	    = quote( amount ) ; 
		currency    = quote( currency ) ; 
		custid      = quote( custid ) ; 
		tranbanknode = quote( tranbanknode ) ; 
	
		// Order is transaction id, bank, customer id, user id, then the prodrefid, detailcode,
		// servicecode and pkrefid values, then the placeholders; this is not the order in which
		// they were read.
		poolinp.add( "arg" , tranid 	   ) ;
		poolinp.add( "arg" , bank 		   ) ;
		poolinp.add( "arg" , custid 	   ) ;
		poolinp.add( "arg" , uname		   ) ;
		poolinp.add( "arg" , accountid	   ) ;
		poolinp.add( "arg" , amount		   ) ;
		poolinp.add( "arg" , currency	   ) ;
		poolinp.add( "arg" , tranbanknode  ) ;
		poolinp.add( "arg" , ":result"	   ) ;
		poolinp.add( "arg" , ":desc"	   ) ;
		
		logTrace("### Before rollbackpkg.beginTrasaction " , "Debug" , 5 ) ;
     	procedure( "RollbackPkg.beginTransaction" , poolinp , poolout ) ;   
      	logTrace("### Before rollbackpkg.beginTrasaction " , "Debug" , 5 ) ;
      	if( poolout.existsAttribute( "result" ) )
			result =  poolout.getString( "result" ) ;
		else 
			throwMissingAttributeException( "result" ) ;

		if( poolout.existsAttribute( "desc" ) )
			desc = poolout.getString( "desc" ) ;
		else 
			throwMissingAttributeException( "desc" ) ;


 		// Anything but an exact OK stores result alone and hands desc back as the BAnything
 		// payload.
 		if( !result.equals( "OK" ) ) 
		{
			outPool.add( "result", result  ) ;
		  	return new BAnything( desc ) ; 
		}

 		outPool.add( "result", result  ) ;
		outPool.add( "desc"  , desc )    ;

		return bad ;
	} /*  end beginTrans  */

	/**
	 * Quotes the value and doubles inner single quotes, so x'y becomes 'x''y'.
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

} /* end ACLBeginTransaction  */
