/*
 * Changes the data value of one system reference code through the stored procedure
 * backOffice2Pkg.updateSysCodes. realExecute hands its pools to UpdateSysCodes, which requires
 * uid, syscode, sysparamid and datavalue. It quotes them and calls the procedure with :result and
 * :desc as output placeholders. An OK result leaves result and desc in the caller's pool and
 * returns null; any other result stores only result and returns desc inside a BAnything.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * this class updates System reference code table in db
 */

public class ACLBOUpdateSysCodes extends ACLSQLBase 
{
	private static String  C_SYS_PARAM = "sysparamid" ;

	public BAnything realExecute(BAnythingPool inputPool,BAnythingPool outputPool) throws TwisterApplicationException 
	{
		logTrace( "ACLBOUpdateSysCodes: execute starting" , "Debug" , 3 ) ;
		return UpdateSysCodes( inputPool , outputPool ) ;
	}
	/*
	* function name: UpdateSysCodes.
	*this function updates the data value of a system reference code in the db.
	*inputpool: contains the user id,syscode,sysparameter and datavalue.
	*/
 
	private BAnything UpdateSysCodes( BAnythingPool inputPool,BAnythingPool outPool ) throws TwisterApplicationException  
	{
		BAnything bad = null ;

		String uid 		= null ;
		String syscode 	= null ;
		String sysreferencecode = null ;
		String datavalue = null ;
	       
		String result = null	 ;
		String desc   = null	 ;
		
		if( inputPool.existsAttribute( "uid" ) )
			uid = inputPool.getString( "uid" ) ;
		else
			throwMissingAttributeException( "uid" ) ;
		
		if( inputPool.existsAttribute( "syscode" ) )
			syscode = inputPool.getString( "syscode" ) ;
		else
			throwMissingAttributeException( "syscode" ) ;

		// The value under sysparamid is held in sysreferencecode and sent as the third argument.
		if( inputPool.existsAttribute( C_SYS_PARAM ) )
			sysreferencecode = inputPool.getString( C_SYS_PARAM ) ;
		else
			throwMissingAttributeException( C_SYS_PARAM ) ;

		if( inputPool.existsAttribute( "datavalue" ) )
			datavalue = inputPool.getString( "datavalue" ) ;
		else
			throwMissingAttributeException( "datavalue" ) ;
	
		/*   now put the attributes in a pool and call the procedure  */
		BAnythingPool poolout = new BAnythingPool() ; 
		BAnythingPool poolinp = new BAnythingPool() ;

		// syscode is not reassigned here but quoted inline at its add call, which yields the same
		// quoted literal.
		uid 		= quote( uid )	; 
		datavalue 	= quote( datavalue ) ; 
		sysreferencecode = quote( sysreferencecode ) ; 
	       
		// Positional order: uid, syscode, parameter id, data value, then the two output
		// placeholders.
		poolinp.add( "arg" , uid 	 	) ;
		poolinp.add( "arg" , quote( syscode ) 	) ;
		poolinp.add( "arg" , sysreferencecode 	) ;
		poolinp.add( "arg" , datavalue	) ;
		poolinp.add( "arg" , ":result"	) ;
		poolinp.add( "arg" , ":desc"	) ;

     	procedure( "backOffice2Pkg.updateSysCodes" , poolinp , poolout ) ;  

      	if( poolout.existsAttribute( "result" ) )
			result =  poolout.getString( "result" ) ;
		else 
			throwMissingAttributeException( "result" ) ;

		if( poolout.existsAttribute( "desc" ) )
			desc = poolout.getString( "desc" ) ;
		else 
			throwMissingAttributeException( "desc" ) ;

 		// An exact, case-sensitive match on OK decides success; the failing path leaves desc out
 		// of outPool and returns it as the BAnything payload.
 		if( !result.equals( "OK" ) ) 
		{
			outPool.add( "result", result  ) ;
		  	return new BAnything( desc ) ; 
		}

 		outPool.add( "result", result  ) ;
		outPool.add( "desc"  , desc )    ;

		return bad ;
	} /* end UpdateSysCodes */

	/**
	 * Surrounds the value with single quotes and doubles any inner one, so it's becomes 'it''s'; a
	 * null input becomes 'null'.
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
} /* end  ACLBOUpdateSysCodes  */
