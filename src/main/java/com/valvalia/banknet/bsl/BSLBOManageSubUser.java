/*
 * Changes a subuser's status for back-office requests. Deleting, disabling and activating products
 * each follow the same path: _checkTheCustomer confirms that the subuser belongs to the master
 * uid's customer, status codes for four records are chosen from the user type, master level and
 * current cbstatus, and _manageSubuser runs four update ACL steps in one transaction.
 * activateSubuser skips the check and runs a single ACL transaction. Throughout, a null BAnything
 * means success and a non-null value is a return code that ends processing at once.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BSLBOManageSubUser extends BSLBase
{
	/**
	 *
	 * The main method is responsible for dispatching to the appropriate method for
	 * processing.
	 * <br>
	 *
	 * @param sMethod		Method to invoke for processing
	 * @param inRequest	Request in BAnything containter
	 *
	 * @return BAnything 	Result from the processing
	 *
	 * @exception  TwisterApplicationException
	 *
	 */
	public BAnything body (String sMethod, BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	   {
		// Names are matched exactly and case-sensitively; any other name falls through to
		// BSLBase.body, which throws RC_JAVA_BSL_METHOD_NOT_FOUND.
		if (sMethod.equals("activateSubuser"))
			return _activateSubuser(inRequest, outResponse);

		else if (sMethod.equals("disableSubuser"))
			return _disableSubuser(inRequest, outResponse);

		else if (sMethod.equals("deleteSubuser"))
			return _deleteSubuser(inRequest, outResponse);

		else if (sMethod.equals("activateSubuserProduct"))
			return _activateSubuserProduct(inRequest, outResponse);

		else
			return super.body(sMethod, inRequest, outResponse);
	}


	/**
	 * Deletes a subuser by setting the four status fields; a level-2 master may act only when the
	 * subuser's cbstatus is already "8".
	 */
	private BAnything _deleteSubuser (BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		// A separate pool keeps the check results (subuser uid, usertype, levels, cbstatus) apart
		// from the caller's response until they are merged into the request below.
		BAnythingPool outResponse2 = new BAnythingPool();
		BAnything modifyCBSS	= null;
		BAnything rc = _checkTheCustomer(inRequest, outResponse2);

		// A non-null rc is either the read transaction's own code or -305000 when the master uid
		// has no level "1" or "2" row.
		if (rc != null) return rc;

		// In the matched case usertype is the subuser's type, while userlevelmaster is the
		// master's own level, "1" or "2".
		String usertype		= outResponse2.getString("usertype");
		String userlevelmaster	= outResponse2.getString ("userlevelmaster");
		
		// Example: usertype "1" sets all four status fields to "6", whatever the master's level.
		if (usertype.equals("1"))
		{
			inRequest.set("ulstatus", "6");
			inRequest.set("cbstatus", "6");
			inRequest.set("cprstatus", "6");
			inRequest.set("cpsrstatus", "6");
		} // end endif

		else if (usertype.equals("2")&&userlevelmaster.equals("1"))
		{
			inRequest.set("ulstatus", "8");
			inRequest.set("cbstatus", "8");
			inRequest.set("cprstatus", "8");
			inRequest.set("cpsrstatus", "8");
		} // end else if

		else if (usertype.equals("2")&&userlevelmaster.equals("2"))
		{
			// Level-2 master: the request is refused with RC_NO_RIGHT unless cbstatus is "8", so
			// for example cbstatus "2" returns here without writing anything.
			if (!outResponse2.getString("cbstatus").equals("8")) {
				rc = new BAnything(RC_NO_RIGHT);
				return rc;
		} // end if

		inRequest.set("ulstatus", "6");
		inRequest.set("cbstatus", "6");
		inRequest.set("cprstatus", "6");
		inRequest.set("cpsrstatus", "6");
		} // end else if

		else if (usertype.equals("3")&&userlevelmaster.equals("1"))
		{
			// For usertype "3" under a level-1 master the result depends on the current state:
			// cbstatus "8" gives "6" on all four fields, and any other cbstatus gives "8".
			if (outResponse2.getString("cbstatus").equals("8")) {
				inRequest.set("ulstatus", "6");
				inRequest.set("cbstatus", "6");
				inRequest.set("cprstatus", "6");
				inRequest.set("cpsrstatus", "6");
		} // end if

		else {
			inRequest.set("ulstatus", "8");
			inRequest.set("cbstatus", "8");
			inRequest.set("cprstatus", "8");
			inRequest.set("cpsrstatus", "8");
		} // end else
	   } // end else if

	else {
		// Any other combination, such as usertype "3" with a level-2 master, is refused with
		// -305000.
		rc = new BAnything(-305000);
		return rc;
	} // end else

	// The master's uid is removed before the check results are merged, so the update steps use the
	// uid appended from outResponse2, which in the matched case is the subuid.
	inRequest.remove("uid");
	inRequest.appendFrom(outResponse2);

	return _manageSubuser (inRequest, outResponse);
	}

	// end deleteSubuser



	private	BAnything _activateSubuser	(BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		Log.StopWatch			stopw		= startWatch("BSLBackOffice.activateSubuser", 5);
		BAnything			rc		= null;

		// Runs ACLBOActivSubUser directly on the caller's request, with no ownership check and no
		// status mapping.
		Transaction	trans = ACLFactory.getTransaction("ACLBOActivSubUser");

		// RC_FEATURE_NOT_AVAILABLE is returned when the factory has no such transaction.
		if(trans == null) {
		rc = new BAnything(RC_FEATURE_NOT_AVAILABLE);
		return rc;
		} // end if

		BAnything myBAnything;
		// The transaction is released on both the success path and the exception path, and the
		// exception is then rethrown to the caller.
		try {
		myBAnything = trans.execute(inRequest, outResponse);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }

		ACLFactory.releaseTransaction(trans);
		stopWatch (stopw);

		return myBAnything;
	}
	// end _activateSubuser



	private	BAnything _disableSubuser (BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		BAnythingPool	outResponse2		= new BAnythingPool();

		BAnything			rc		= null;

		rc = _checkTheCustomer(inRequest, outResponse2);

		if (rc != null) return rc;

		String usertype		= outResponse2.getString("usertype");
		String userlevelmaster	= outResponse2.getString("userlevelmaster");

		// Follows the same selection as deletion but with other codes; usertype "1" gives "2" for
		// ulstatus and cbstatus and "6" for cprstatus and cpsrstatus.
		if (usertype.equals("1"))
		{
			inRequest.set("ulstatus", "2");
			inRequest.set("cbstatus", "2");
			inRequest.set("cprstatus", "6");
			inRequest.set("cpsrstatus", "6");
		} // end if

		else if (usertype.equals("2")&&userlevelmaster.equals("1"))
		{
			inRequest.set("ulstatus", "9");
			inRequest.set("cbstatus", "9");
			inRequest.set("cprstatus", "8");
			inRequest.set("cpsrstatus", "8");
		} // end else if

		else if (usertype.equals("2")&&userlevelmaster.equals("2"))
		{
			// Here a level-2 master needs the subuser's cbstatus to be "7", otherwise the result
			// is RC_NO_RIGHT.
			if (!outResponse2.getString("cbstatus").equals("7")) {
				rc = new BAnything(RC_NO_RIGHT);
				return rc;
		} // end if

		inRequest.set("ulstatus", "2");
		inRequest.set("cbstatus", "2");
		inRequest.set("cprstatus", "6");
		inRequest.set("cpsrstatus", "6");
		} // end else if

		else if (usertype.equals("3")&&userlevelmaster.equals("1"))
		{
			// cbstatus "9" gives "2"/"2"/"6"/"6"; any other value gives "9"/"9"/"8"/"8".
			if (outResponse2.getString("cbstatus").equals("9")) {
			inRequest.set("ulstatus", "2");
			inRequest.set("cbstatus", "2");
			inRequest.set("cprstatus", "6");
			inRequest.set("cpsrstatus", "6");
		} // end if

		else {
				inRequest.set("ulstatus", "9");
				inRequest.set("cbstatus", "9");
				inRequest.set("cprstatus", "8");
				inRequest.set("cpsrstatus", "8");
			}
	   } // end else if

	else {
		// Unlisted type and level combinations end with -305000 and nothing is written.
		rc = new BAnything(-305000);
		return rc;
	} // end else

	inRequest.remove("uid");
	inRequest.appendFrom(outResponse2);

		return _manageSubuser (inRequest, outResponse);
	}
	// end _disableSubuser



	private	BAnything _activateSubuserProduct (BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		BAnythingPool	outResponse2		= new BAnythingPool();
		BAnything			rc		= null;
		rc = _checkTheCustomer(inRequest, outResponse2);
		if (rc != null) return rc;
		String usertype		= outResponse2.getString("usertype");
		String userlevelmaster	= outResponse2.getString("userlevelmaster");

		// Same shape again, but each branch gives all four fields a single code, "2" or "9".
		if (usertype.equals("1"))
		{
			inRequest.set("ulstatus", "2");
			inRequest.set("cbstatus", "2");
			inRequest.set("cprstatus", "2");
			inRequest.set("cpsrstatus", "2");
		} // end if

		else if (usertype.equals("2")&&userlevelmaster.equals("1"))
		{
			inRequest.set("ulstatus", "9");
			inRequest.set("cbstatus", "9");
			inRequest.set("cprstatus", "9");
			inRequest.set("cpsrstatus", "9");
		} // end else if

		else if (usertype.equals("2")&&userlevelmaster.equals("2"))
		{
			// A level-2 master needs cbstatus "7", as in disabling.
			if (!outResponse2.getString("cbstatus").equals("7")) {
				rc = new BAnything(RC_NO_RIGHT);
				return rc;
			} // end if
			inRequest.set("ulstatus", "2");
			inRequest.set("cbstatus", "2");
			inRequest.set("cprstatus", "2");
			inRequest.set("cpsrstatus", "2");
		} // end else if

		else if (usertype.equals("3")&&userlevelmaster.equals("1"))
		{
			// cbstatus "9" gives "2" on every field, and anything else gives "9".
			if (outResponse2.getString("cbstatus").equals("9")) {
				inRequest.set("ulstatus", "2");
				inRequest.set("cbstatus", "2");
				inRequest.set("cprstatus", "2");
				inRequest.set("cpsrstatus", "2");
			} // end if

			else {
				inRequest.set("ulstatus", "9");
				inRequest.set("cbstatus", "9");
				inRequest.set("cprstatus", "9");
				inRequest.set("cpsrstatus", "9");
			} // end else
	   } // end else if

	else {
		rc = new BAnything(-305000);
		return rc;
	} // end else

	inRequest.remove("uid");
	inRequest.appendFrom(outResponse2);
		return _manageSubuser (inRequest, outResponse);
	}
	// end _activateSubuserProduct



	private	BAnything _manageSubuser (BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		Log.StopWatch			stopw = startWatch("BSLUpdateStatus.deleteSubuser", 5);

		BAnything	aklRC = null;

	// The four ACL names go to the factory together and are executed by index in this order.
	String[] TransList = {"ACLUpdateUserLogin", "ACLUpdateCustomerBase", 
						  "ACLUpdateCustProdStatus", "ACLUpdateProdServRuleStatus"};
	Transaction	trans = ACLFactory.getTransaction(TransList, inRequest);
	if (trans == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);

	try {
	for (int i = 0; i<TransList.length; i++) {

		// Execution of the ACL - transaction
		aklRC = trans.execute(i, inRequest, outResponse);
    
	// The first non-null result stops the loop and is returned, so the later updates are skipped;
	// null after all four steps is returned as success.
	if (aklRC != null) break;
	} // end for
	} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }

	ACLFactory.releaseTransaction(trans);
	stopWatch(stopw);

	return aklRC;
   }
	// end _manageSubuser

	/**
	 * The _readCustomerIds method reads the user information of a customer
	 */
	private BAnything _readCustomerIds(BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException {
		Log.StopWatch stopw = startWatch("BSLPortfolioManagement.readCustomerIDs", 5);
		BAnything rc = null;
		// Reads the rows of the uid in inRequest into outResponse; callers index them from 1 to
		// numberOfElements("customerid") with keys such as userlevel, usertype and cbstatus.
		Transaction trans = ACLFactory.getTransaction("ACLReadCustomerId");
		if (trans == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnything aklRC;
		try {
		aklRC = trans.execute(inRequest, outResponse);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
		ACLFactory.releaseTransaction(trans);
		stopWatch(stopw);
		return aklRC;
	}

	/**
	 * The _checkTheCustomer method reads the client of the subuser and checks 
	 * if the client is the same as the accounts owner
	 */

	private BAnything _checkTheCustomer(BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException {
		Log.StopWatch stopw = startWatch("checkthecustomer", 5);
		BAnything rc = null;
		String customerid = null;
		BAnythingPool requestPool = new BAnythingPool();
		BAnythingPool responsePool = new BAnythingPool();
		// uid is the acting master and subuid the subuser to change; both are read from the
		// incoming request together with bank.
		String uid = inRequest.getString("uid");
		String subuid = inRequest.getString("subuid");
		String bank = inRequest.getString("bank");
		String primuid = null;
		String usertype = null;
		String userlevelmaster = null;
		String userlevel = null;
		int numCID = 0; 

		requestPool.add("bank", bank);
		requestPool.add("uid", uid);
		rc = _readCustomerIds(requestPool, responsePool);

		if (rc == null) {
			numCID = responsePool.numberOfElements("customerid");
			// The first row with userlevel "1" or "2" sets the master's customerid and usertype,
			// and its level becomes userlevelmaster; for example, rows with levels "3" then "2"
			// take the second row, giving "2".
			for (int i = 1; i <= numCID; i++) {
				if (responsePool.getString("userlevel", i).equals("1")) {
					customerid = responsePool.getString("customerid", i);
					usertype = responsePool.getString("usertype", i);
					userlevelmaster = "1";
					break;
				}
				else if (responsePool.getString("userlevel", i).equals("2")) {
					customerid = responsePool.getString("customerid", i);
					usertype = responsePool.getString("usertype", i);
					userlevelmaster = "2";
					break;
				}
			}
		} // end if ( rc == null )

		if (rc != null) return rc;
		if (customerid == null) return new BAnything(-305000);

		// When uid and subuid are equal no second read is made, and the master's own rows are
		// appended to outResponse.
		if (!uid.equals(subuid)) {
			requestPool.reset();
			responsePool.reset();
			requestPool.add("bank", bank);
			requestPool.add("uid", subuid);
			rc = _readCustomerIds(requestPool, responsePool);

			if ( rc == null ) {
				numCID = responsePool.numberOfElements("customerid");
				for (int i = 1; i <= numCID; i++) {
					// Only the subuser's level "3" rows are considered, and the first one whose
					// customerid equals the master's is used.
					if (responsePool.getString("userlevel", i).equals("3")) {
						String subcustid = responsePool.getString("customerid", i);
						String subusertype = responsePool.getString("usertype", i);
						String subcbstatus = responsePool.getString("cbstatus", i);
						String subuserlevel = "3";

						if (customerid.equals(subcustid))
						{
							// The pool is rebuilt to hold this one entry, combining the subuser's
							// uid, type and cbstatus with the master's level, which the callers
							// read back with getString.
							responsePool.reset();
							responsePool.add("uid", inRequest.getString("subuid"));
							responsePool.add("customerid", subcustid);
							responsePool.add("usertype", subusertype);
							responsePool.add("userlevel", subuserlevel);
							responsePool.add("userlevelmaster", userlevelmaster);
							responsePool.add("cbstatus", subcbstatus);
							break;
						} // end if 

					}
				} // end for

         	} // end if ( rc == null )
      	} // end if ( !uid.equals(subuid) )

		outResponse.appendFrom(responsePool);

		return rc;
	}
	  
	// end checkTheCustomer



   /**
	*
	* Reads customer id of subuser and master
	* <br>
	* @param bank   bank id
	* @param subuid user id of the subuser
	* @param uid    user id of the master
	*
	*/
	private String getCustomeridSubuser(String bank, String subuid, String uid)
             throws TwisterApplicationException 
          {
     
      BAnything rc = null;
      String customerid = null;
		String subcustomerid = null;
		BAnythingPool requestPool = new BAnythingPool();
		BAnythingPool responsePool = new BAnythingPool();
		int numCID = 0;
 
		requestPool.add("bank", bank);
		requestPool.add("uid", uid);
		rc = _readCustomerIds( requestPool, responsePool);
 
      if (rc == null) {
        
			numCID = responsePool.numberOfElements("customerid");
         // There is no break here, so with several level "1" rows the customerid of the last one
         // is kept.
         for (int i =1; i <= numCID; i++)     {
            if (responsePool.getString("userlevel", i).equals("1")) {
               customerid = responsePool.getString("customerid", i);
				}
         }

			requestPool.reset();
			responsePool.reset();
			requestPool.add("bank", bank);
			requestPool.add("uid", subuid);
			rc = _readCustomerIds( requestPool, responsePool);

			if (rc == null) {

				numCID = responsePool.numberOfElements("customerid");
				for (int i =1; i <= numCID; i++) {
					if (responsePool.getString("userlevel", i).equals("3")) {
						subcustomerid = responsePool.getString("customerid", i);
						if ((customerid != null) && customerid.equals(subcustomerid)) {
							break;
						}
					}
				}

				// Returns "0" when the subuser matches and has exactly one row (e.g. a single
				// level-3 row carrying the master's customerid), the customerid when a match is
				// found among several rows, and null when there is no match or a read fails.
				if ((customerid != null) && (customerid.equals(subcustomerid)) && ((numCID == 1))) {
					return "0";
				}
				else if ((customerid != null) && (customerid.equals(subcustomerid)) ) {
					return customerid;
				}
				else return null;
         } 
	      else 
	        return null; 
      } // if
      else
        return null;
	}

}
