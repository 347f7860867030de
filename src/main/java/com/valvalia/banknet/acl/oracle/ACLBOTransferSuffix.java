/*
 * Calls backofficePkg.transfersuffix with bank, uid, customer id, a date range and a product
 * reference id, and copies one row of the returned cursor into outPool. All six inputs are
 * required, and both dates are converted from ddMMyyyy to yyyyMMdd. The cursor is destroyed after
 * a failed procedure call and again after the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/** This class call Oracle database and cursor Suffix and put to the BAnythingPool container.
 *
 *
 */
public class ACLBOTransferSuffix extends ACLSQLBase
{

   /**
    * Holds the same base name as the other transfer lookups. It is used only to build the alias
    * shared by the cursor and its bind argument.
    */
   private static final String TRANSFERSUFFIX_CURSOR = "transfercursor";

   public ACLBOTransferSuffix()
   {
      super();
   }

   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOTransferSuffix: execute starting", "Debug", 3); 
      return transferSuffix(inPool, outPool);
   }

   private BAnything transferSuffix(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      BAnything bAnyOut = null;
      String bank = null;
      String uid = null;
      String prodRefId = null;

      String customerId = null;
      String fromDate = null;
      String fromDateT = null;
      String toDate = null;
      String toDateT = null;
      

      if (inPool.existsAttribute("bank")) 
      { bank = inPool.getString("bank");
      }
      else 
      { throwMissingAttributeException("bank");
      }
      


	  if (inPool.existsAttribute("uid")) 
      { uid = inPool.getString("uid");
      }
      else 
      { throwMissingAttributeException("uid");
      }
      

	  if (inPool.existsAttribute("customerid")) 
      { customerId = inPool.getString("customerid");
      }
      else 
      { throwMissingAttributeException("customerid");
      }


	  if (inPool.existsAttribute("fromdate")) 
      { fromDate = inPool.getString("fromdate");
      }
      else 
      { throwMissingAttributeException("fromdate");
      }
      
      // transform fromdate
	  fromDateT = DateFormatter.transformDateString(fromDate,"ddMMyyyy","yyyyMMdd");


	  if (inPool.existsAttribute("todate")) 
      { toDate = inPool.getString("todate");
      }
      else 
      { throwMissingAttributeException("todate");
      }
      

      // transform todate
	  toDateT = DateFormatter.transformDateString(toDate,"ddMMyyyy","yyyyMMdd");

	  // prodrefid is required here and becomes the last value argument, just before the cursor
	  // bind.
	  if (inPool.existsAttribute("prodrefid")) 
	  { prodRefId = inPool.getString("prodrefid");
      }
      else 
      { throwMissingAttributeException("prodrefid");
      }

	  BSQLCursor tranCursor = null;
      BAnythingPool procResPool = new BAnythingPool();
      BAnythingPool inParams = new BAnythingPool();

	// Create the string for call of stored function
	  String uidAdd = sqlText(uid);
	  String bankAdd = sqlText(bank);
	  String prodRefIdAdd = sqlText(prodRefId);
	  String fromDateAdd = sqlText(fromDateT);
	  String toDateAdd = sqlText(toDateT);

	  String alTransfCursor= createSQLCursorAlias(TRANSFERSUFFIX_CURSOR);
	  tranCursor = createSQLCursor(alTransfCursor);


      // Order is bank, uid, customer id, from date, to date, product reference id, then the cursor
      // bind. All use the key "arg", so reordering these calls changes what the procedure
      // receives.
      inParams.add("arg", bankAdd);
      inParams.add("arg", uidAdd);
	  inParams.add("arg", sqlText(customerId));
    

	  inParams.add("arg", fromDateAdd);
           
      inParams.add("arg", toDateAdd); 
           
      inParams.add("arg", prodRefIdAdd);

      inParams.add("arg", ":" + alTransfCursor);

      try 
	  { procedure("backofficePkg.transfersuffix", inParams, procResPool);
	  }
	  catch(TwisterApplicationException accEx) 
	  { 
	    // Releases the cursor before rethrowing, so a failed call does not leave it allocated.
	    destroySQLCursor(tranCursor);
	    throw accEx;
	  }
	  // Clearing outPool first means the attribute count below reflects only the fetched row.
	  outPool.reset();
      tranCursor.fetch(outPool);

      destroySQLCursor(tranCursor);

      // When fetch added nothing, fillBOut is called with "result" and "EMPTY", and
      // RC_ACL_CURSOR_EMPTY is returned. Otherwise the status is OK and the method returns null.
      if (outPool.numberOfAttributes() == 0)
	  { fillBOut("result","EMPTY",outPool);
		  bAnyOut = new BAnything(RC_ACL_CURSOR_EMPTY);
	  }
	  else fillBOut("OK","Cursor found",outPool);

	 return bAnyOut;
   }
}
