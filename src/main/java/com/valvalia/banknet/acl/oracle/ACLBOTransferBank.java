/*
 * Calls backofficePkg.transferbank for one customer and date range, and copies one row of the
 * returned cursor into outPool. It follows the same sequence as the account transfer lookup: read
 * attributes, convert both dates from ddMMyyyy to yyyyMMdd, create a cursor, call procedure and
 * fetch once. Unlike that lookup, it sends no bank value and treats the request type as optional.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/** This class call Oracle database and cursor Bank and put to the BAnythingPool container.
 *
 *
 */

public class ACLBOTransferBank extends ACLSQLBase
{
   private static final String TRANSFER_CURSOR = "transfercursor";

   public ACLBOTransferBank()
   {
      super();
   }

   /** method called by superclass (Twister)
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     */
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      logTrace("ACLBOTransferBank: execute starting", "Debug", 3); 
      return transferBank(inPool, outPool);
   }

   /** Method for call of Oracle procedure transferbank.
     * Function take only one row from cursor
     * @param[in] - BAnythingPool containing SyncBackOffice attributes
     */
   private BAnything transferBank(BAnythingPool inPool, BAnythingPool outPool)
      throws TwisterApplicationException
   {
      BAnything bAnyOut = null;
      String uid = null;
      String requestType = null;

      String customerId = null;
      String fromDate = null;
      String fromDateT = null;
      String toDate = null;
      String toDateT = null;
      

	  if (inPool.existsAttribute("uid"))
         uid = inPool.getString("uid");
      else
         throwMissingAttributeException("uid");

	  if (inPool.existsAttribute("customerid"))
         customerId = inPool.getString("customerid");
      else
         throwMissingAttributeException("customerid");

	  // requesttype is the only optional input. When it is absent, requestType stays null and is
	  // still passed through sqlText and added as the last value argument.
	  if (inPool.existsAttribute("requesttype"))
         requestType = inPool.getString("requesttype");

	  if (inPool.existsAttribute("fromdate"))
         fromDate = inPool.getString("fromdate");
      else
         throwMissingAttributeException("fromdate");

      // transform fromdate
	  fromDateT = DateFormatter.transformDateString(fromDate,"ddMMyyyy","yyyyMMdd");

	  if (inPool.existsAttribute("todate"))
         toDate = inPool.getString("todate");
      else
         throwMissingAttributeException("todate");

      // transform todate
	  toDateT = DateFormatter.transformDateString(toDate,"ddMMyyyy","yyyyMMdd");

	  BSQLCursor tranCursor = null;
      BAnythingPool procResPool = new BAnythingPool();
      BAnythingPool inParams = new BAnythingPool();

	// Create the string for call of stored function
	  String uidAdd = sqlText(uid);
	  String requestTypeAdd = sqlText(requestType);
	  String fromDateAdd = sqlText(fromDateT);
	  String toDateAdd = sqlText(toDateT);

	  String alTransfCursor= createSQLCursorAlias(TRANSFER_CURSOR);

	  tranCursor = createSQLCursor(alTransfCursor);

      
	  // Argument order is uid, customer id, from date, to date, request type, then the cursor
	  // bind. With every entry under "arg", position alone distinguishes them.
	  inParams.add("arg", uidAdd);
	  inParams.add("arg", sqlText(customerId));
     

	  inParams.add("arg", fromDateAdd);
            
      inParams.add("arg", toDateAdd); 
            
      inParams.add("arg", requestTypeAdd);

      inParams.add("arg", ":" + alTransfCursor);

      try
	  {
	     procedure("backofficePkg.transferbank", inParams, procResPool);
	  }
	  catch(TwisterApplicationException accEx)
	  { 
	     // Frees the cursor before rethrowing, so a failed procedure call does not leave it
	     // allocated.
	     destroySQLCursor(tranCursor);
	     throw accEx;
	  }
	  // Reset before the fetch so the attribute count below reflects only the fetched row.
	  outPool.reset();
      tranCursor.fetch(outPool);

      destroySQLCursor(tranCursor);

	  if (outPool.numberOfAttributes() == 0)
	  {
	     // On an empty cursor, the marker result=cursorempty is added to outPool and
	     // RC_ACL_CURSOR_EMPTY is returned. A fetched row instead gets fillBOut's OK status and a
	     // null return.
	     outPool.add("result", "cursorempty");
		 bAnyOut = new BAnything(RC_ACL_CURSOR_EMPTY);
	  }
	  else
	    fillBOut("OK","Cursor found",outPool);

	 return bAnyOut;
   }
}
