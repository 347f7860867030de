package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/** This class call Oracle database and cursor and put to the BAnythingPool container.
 *
 *
 */

public class ACLBOUniqSysCodes extends ACLSQLBase
{
   public ACLBOUniqSysCodes()
   {
      super();
   }

   /** method called by superclass (Twister)
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace(" ACLBOUniqSysCodes: execute starting", "Debug", 3); 
      return UniqSysCodes(inPool, outPool);
   }

   /** Method for call of Oracle procedure uniqsyscodes.
     * @param[in] - BAnythingPool containing Bank
     */
   private BAnything UniqSysCodes(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      BAnything bAnyOut = null;
      String bank = null;

      if (inPool.existsAttribute("bank")) 
	  { bank = inPool.getString("bank");
      }
      else 
      { throwMissingAttributeException("bank");
      }

	  BSQLCursor uniqSysCursor = null;
      BAnythingPool procResPool = new BAnythingPool();
      BAnythingPool inParams = new BAnythingPool();

	  String alCodesCursor = createSQLCursorAlias("syscodecursor");
	  uniqSysCursor = createSQLCursor(alCodesCursor);

    
	  // Create the string for call of stored function
	  String bankAdd = "'"+ bank + "'";

      inParams.add("arg", bankAdd);
      inParams.add("arg", ":" + alCodesCursor);

      try
      { procedure("backOffice2Pkg.uniqSysCodes", inParams, procResPool);
        uniqSysCursor.fetch(outPool);
      }
      finally
      { destroySQLCursor(uniqSysCursor);
      }
     
	  if (outPool.numberOfAttributes() == 0)
	  { outPool.add("result","EMPTY");
	      bAnyOut = new BAnything(RC_ACL_CURSOR_EMPTY);
	  }


     return bAnyOut;
   }
}
