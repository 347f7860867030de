/*
 * Fetches profile configuration rows from the cursor-returning procedure
 * cursorpkg.profileconfiguration into bOut; no input attributes are read. A cursor alias is
 * created and bound as the only argument. The cursor is destroyed on procedure failure before the
 * exception is rethrown, and otherwise after the fetch in a finally block. bOut is cleared before
 * the fetch, so an empty result gives RC_ACL_CURSOR_EMPTY, while a filled one gets OK and "Cursor
 * found" added through fillBOut.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLProfileConfiguration extends ACLSQLBase
{
  public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
    throws TwisterApplicationException
  {
    logTrace("ACLProfileConfiguration: execute starting","Debug",3);
    return this.profileConfiguration(bIn, bOut); 
  }

	private BAnything profileConfiguration(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException
  { 
    BAnything returnObject=null;
    BAnythingPool bcursor = new BAnythingPool();
    BAnythingPool bLocalOut = new BAnythingPool();
    BSQLCursor profileCursor;
    String profileCursorAlias;
    profileCursorAlias = createSQLCursorAlias("profilecursor");
    profileCursor = 
      createSQLCursor(profileCursorAlias);
    bcursor.add("arg",":"+ profileCursorAlias);

    try{        
      procedure("cursorpkg.profileconfiguration", bcursor, bLocalOut);
    }
    catch(TwisterApplicationException tae){
      destroySQLCursor(profileCursor);
      throw tae;
    }
    bOut.reset();
    try{
    profileCursor.fetch(bOut);
    }
    finally{
    destroySQLCursor(profileCursor);
    }

    if( bOut.numberOfAttributes() == 0 ) {
        returnObject = new BAnything(RC_ACL_CURSOR_EMPTY);
    }
    else{
        fillBOut("OK","Cursor found", bOut);
    }
      
    return returnObject; 
    }
}
