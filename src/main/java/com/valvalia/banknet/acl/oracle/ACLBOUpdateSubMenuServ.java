/*
 * Updates one sub menu service entry through the stored procedure
 * backOffice2Pkg.updateSubMenuServices. realExecute logs and hands both pools to
 * updateSubMenuServ. That method reads six required string attributes, quotes each with quote and
 * passes them in a fixed order, followed by the :result and :desc placeholders. The procedure's
 * result and desc are read back from a local output pool and copied into the caller's pool. A null
 * return means the procedure answered OK; any other answer returns a BAnything holding desc.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * this class updates submenuservices table in db. 
 */

public class ACLBOUpdateSubMenuServ extends ACLSQLBase 
{
	private static String C_SUB_MENU = "submenu" ;
	/**
	 * Keys read from the input pool; whoever fills that pool must use these same literal strings.
	 */
	private static final String C_DATA_CODE   = "datacode"		; 
	private static final String C_SORT_ORDER   = "sortorder"		; 
	private static final String C_OLDSORT_ORDER   = "oldsortorder"	; 
	
	public BAnything realExecute(BAnythingPool inputPool,BAnythingPool outputPool) throws TwisterApplicationException 
	{
		logTrace( "ACLBOUpdateSubMenuServ: execute starting" , "Debug" , 3 ) ;
		return updateSubMenuServ( inputPool , outputPool ) ;
	}

    /*
	 *   function name: updateSubMenuServ.
	 *   this function updates a sub menu service entry in the db.
     *   inputpool: contains the bank, sub menu, data code, data value, sort order and old sort order.
	 *   outputpool: it returns result and desc.
	 */

 	private BAnything updateSubMenuServ( BAnythingPool inputPool,BAnythingPool outPool ) throws TwisterApplicationException 
	{
		// Stays null and is returned only on the OK path, while the failure path returns a
		// non-null BAnything, so null marks success.
		BAnything bad = null ;

		String bank 		= null ;
		String sub_menu 	= null ;
		String data_code 	= null ;
		String data_value 	= null ;
        String sort_order   = null;
        String old_sorder  = null;
        
		String result = null	 ;
		String desc   = null	 ;
		
		// get the attributes
		if( inputPool.existsAttribute( "bank" ) )
			bank = inputPool.getString( "bank" ) ;
		else
			throwMissingAttributeException( "bank" ) ;
		
		// Every attribute is required; a missing one is passed by name to
		// throwMissingAttributeException before any pool is built.
		if( inputPool.existsAttribute( C_SUB_MENU ) )
			sub_menu = inputPool.getString( C_SUB_MENU ) ;
		else
			throwMissingAttributeException( C_SUB_MENU ) ;

		if( inputPool.existsAttribute( C_DATA_CODE ) )
			data_code = inputPool.getString( C_DATA_CODE ) ;
		else
			throwMissingAttributeException( C_DATA_CODE ) ;
        
		if( inputPool.existsAttribute( "datavalue" ) )
			data_value = inputPool.getString( "datavalue" ) ;
		else
			throwMissingAttributeException( "datavalue" ) ;
        
		if( inputPool.existsAttribute( C_SORT_ORDER ) )
			sort_order = inputPool.getString( C_SORT_ORDER ) ;
		else
			throwMissingAttributeException( C_SORT_ORDER ) ;
        
        if( inputPool.existsAttribute( C_OLDSORT_ORDER ) )
			old_sorder = inputPool.getString( C_OLDSORT_ORDER ) ;
		else
			throwMissingAttributeException( C_OLDSORT_ORDER ) ;
        
        logTrace("sort order"+sort_order+"==="+old_sorder,"Debug",3);
		/*   now put the attributes in a pool and call the procedure  */
		BAnythingPool poolout = new BAnythingPool() ; 
		BAnythingPool poolinp = new BAnythingPool() ;

		// Each value becomes a single-quoted literal; a null value turns into the text 'null',
		// because quote starts with String.valueOf.
		bank 		= quote( bank ) ; 
		sub_menu 	= quote( sub_menu ) ; 
		data_value 	= quote( data_value ) ; 
		data_code 	= quote( data_code ) ; 
        sort_order 	= quote( sort_order ) ; 
        old_sorder 	= quote( old_sorder ) ; 
	
		// Arguments are positional and must match the procedure's parameter list: bank, sub menu,
		// data code, data value, new sort order, old sort order, then the two output placeholders.
		poolinp.add( "arg" , bank 	 	) ;
		poolinp.add( "arg" , sub_menu 	) ;
		poolinp.add( "arg" , data_code 	) ;
		poolinp.add( "arg" , data_value	) ;
        poolinp.add( "arg" , sort_order	) ;
        poolinp.add( "arg" , old_sorder	) ;
		// The :result and :desc placeholders name output parameters, whose values come back in
		// poolout under result and desc without the colon.
		poolinp.add( "arg" , ":result"	) ;
		poolinp.add( "arg" , ":desc"	) ;

     	procedure( "backOffice2Pkg.updateSubMenuServices" , poolinp , poolout ) ;  
     	
      	if( poolout.existsAttribute( "result" ) )
			result =  poolout.getString( "result" ) ;
		else 
			throwMissingAttributeException( "result" ) ;


		if( poolout.existsAttribute( "desc" ) )
			desc = poolout.getString( "desc" ) ;
		else 
			throwMissingAttributeException( "desc" ) ;

 		// Only the exact string OK counts as success. On any other result the caller's pool gets
 		// result but not desc, and desc is returned wrapped in a BAnything instead.
 		if( !result.equals( "OK" ) ) 
		{
			outPool.add( "result", result  ) ;
		  	return new BAnything( desc ) ; 
		}

 		outPool.add( "result", result  ) ;
		outPool.add( "desc"  , desc )    ;

		return bad ;
	} /*  end updateSubMenuServ  */

	/**
	 * Wraps the value in single quotes and doubles each embedded single quote, so ab'c becomes
	 * 'ab''c' and an empty string becomes ''.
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

} /* end ACLBOUpdateSubMenuServ  */
