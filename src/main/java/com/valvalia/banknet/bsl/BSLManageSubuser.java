/*
 * Applies subuser lifecycle actions (activate, disable, delete, product activation) by choosing
 * new status codes for four records and running them through one access-control transaction. body
 * picks a handler by action name, and each handler first calls _checkTheCustomer. That check uses
 * _readCustomerIds to find the caller's master row and, when subuid differs from uid, confirms
 * that the subuser has a level "3" row under the same customer id. The handler then maps the
 * returned usertype, userlevelmaster and current cbstatus to values for ulstatus, cbstatus,
 * cprstatus and cpsrstatus in twisterIn, merges the check result in, and hands off to
 * _manageSubuser. twisterIn is shared and changed along this path, so the check must run before
 * the statuses are chosen.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BSLManageSubuser extends BSLBase {
	/**
	 * Action names are matched exactly and case-sensitively; any name not listed here, including a
	 * differently cased one, falls through to BSLBase.body.
	 */
	public BAnything body(String action, BAnythingPool twisterIn, BAnythingPool twisterOut)
	throws TwisterApplicationException {
		if(action.equals("activateSubuser")){
			return _activateSubuser(twisterIn, twisterOut);
		}else if (action.equals("disableSubuser")){
			return _disableSubuser(twisterIn,twisterOut);
		}else if (action.equals("deleteSubuser")){
			return _deleteSubuser(twisterIn, twisterOut);
		}else if (action.equals("activateSubuserProduct")){
			return _activateSubuserProduct(twisterIn, twisterOut);
		}else{
			return super.body(action, twisterIn, twisterOut);
		}			
	}
	
	
	/**
	 * Maps the check result to deletion statuses. Usertype "1" gives 6 for all four fields, and
	 * usertype "2" under a level "1" master gives 8. Usertype "2" under a level "2" master gives 6
	 * only when the current cbstatus is 7 or 8, and usertype "3" under a level "1" master switches
	 * between 8 and 6.
	 */
	private BAnything _deleteSubuser(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		BAnythingPool anp= new BAnythingPool();
		BAnythingPool anp1= null;
		BAnything err=null;
		err = _checkTheCustomer(twisterIn, anp);
		if (err!=null) return(err);
		String userType = null;
		String userLevel = null;
		
		userType= anp.getString("usertype");
		userLevel = anp.getString("userlevelmaster");
		if(userType.equals("1")){
			twisterIn.set("ulstatus","6");
			twisterIn.set("cbstatus","6");
			twisterIn.set("cprstatus","6");
			twisterIn.set("cpsrstatus","6");
		}else if(userType.equals("2")&&userLevel.equals("1")){
			twisterIn.set("ulstatus","8");
			twisterIn.set("cbstatus","8");
			twisterIn.set("cprstatus","8");
			twisterIn.set("cpsrstatus","8");
		}else if(userType.equals("2")&&userLevel.equals("2")){
			// If cbstatus is neither "8" nor "7", no status is set here, yet the method still goes
			// on to _manageSubuser with whatever status values twisterIn already carried.
			if(anp.getString("cbstatus").equals("8")||anp.getString("cbstatus").equals("7")){
				twisterIn.set("ulstatus","6");
				twisterIn.set("cbstatus","6");
				twisterIn.set("cprstatus","6");
				twisterIn.set("cpsrstatus","6");

			}
		}else if(userType.equals("3")&&userLevel.equals("1")){
			// For example cbstatus "1" yields 8 for all four fields, while cbstatus "8" yields 6,
			// so a subuser already at 8 is moved to 6 rather than set to 8 again.
			if (anp.getString("cbstatus").equals("8")){
				twisterIn.set("ulstatus","6");
				twisterIn.set("cbstatus","6");
				twisterIn.set("cprstatus","6");
				twisterIn.set("cpsrstatus","6");
			}else{
				twisterIn.set("ulstatus","8");
				twisterIn.set("cbstatus","8");
				twisterIn.set("cprstatus","8");
				twisterIn.set("cpsrstatus","8");
			}
		}else{
			// Any other usertype and master-level pair, such as usertype "3" under a level "2"
			// master, is rejected with the same -305000 code that _checkTheCustomer returns when
			// the subuser does not belong to the caller's customer.
			return(new BAnything(-305000));	
		}
		// uid is dropped before anp is appended, so the uid the ACL updates see comes from the
		// check result, which holds the subuser id in the cross-user path.
		twisterIn.remove("uid");
		twisterIn.appendFrom(anp);
		err=_manageSubuser(twisterIn, dest);
		return (err);
	}
	
	//Change the status in CPRT, CPSRT, ULT and CBT
	private BAnything _activateSubuser(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		/***********************************Local Declarations***************************************/
		BAnythingPool anp= new BAnythingPool();
		BAnythingPool anp1= null;
		BAnything err=null;	
		String userType = null;
		String userLevel = null;
		
		/***********************************Check For The Customer***************************************/
		/*****The check done for the customer is used to get the user type and user level************/
		twisterIn.set("subuid",1,twisterIn.getString("subuid").toUpperCase());
		// subuid is upper-cased just above, so both the uid comparison and the customer-id lookup
		// in the check use the upper-case form; only this handler does so.
		err = _checkTheCustomer(twisterIn, anp);
		if (err!=null) return(err);
		userType= anp.getString("usertype");
		userLevel = anp.getString("userlevelmaster");
		// Activation mirrors deletion with status 1 in place of 6 and 7 in place of 8: a usertype
		// "3" subuser under a level "1" master at cbstatus "7" becomes 1, otherwise 7.
		if(userType.equals("1")){
			twisterIn.set("ulstatus","1");
			twisterIn.set("cbstatus","1");
			twisterIn.set("cprstatus","1");
			twisterIn.set("cpsrstatus","1");
		}else if(userType.equals("2")&&userLevel.equals("1")){
			twisterIn.set("ulstatus","7");
			twisterIn.set("cbstatus","7");
			twisterIn.set("cprstatus","7");
			twisterIn.set("cpsrstatus","7");
		}else if(userType.equals("2")&&userLevel.equals("2")){
			if(anp.getString("cbstatus").equals("8")||anp.getString("cbstatus").equals("7")){
				twisterIn.set("ulstatus","1");
				twisterIn.set("cbstatus","1");
				twisterIn.set("cprstatus","1");
				twisterIn.set("cpsrstatus","1");

			}
		}else if(userType.equals("3")&&userLevel.equals("1")){
			if(anp.getString("cbstatus").equals("7")){
				twisterIn.set("ulstatus","1");
				twisterIn.set("cbstatus","1");
				twisterIn.set("cprstatus","1");
				twisterIn.set("cpsrstatus","1");
			}else{
				twisterIn.set("ulstatus","7");
				twisterIn.set("cbstatus","7");
				twisterIn.set("cprstatus","7");
				twisterIn.set("cpsrstatus","7");
			}
		}else{
			return(new BAnything(-305000));	
		}
		twisterIn.remove("uid");
		twisterIn.appendFrom(anp);
		
		/**********************************Call the main manage Subuser Function To do the job******/
		err=_manageSubuser(twisterIn, dest);
		return (err);
	}
	
	private BAnything _disableSubuser(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		/***********************************Local Declarations***************************************/
		BAnythingPool anp= new BAnythingPool();
		BAnythingPool anp1= null;
		BAnything err=null;
		String userType = null;
		String userLevel = null;
		
		
		
		/***********************************Check For The Customer***************************************/
		/*****The check done for the customer is used to get the user type and user level************/
		err = _checkTheCustomer(twisterIn, anp);
		if (err!=null) return(err);
		
		userType= anp.getString("usertype");
		userLevel = anp.getString("userlevelmaster");
		// Disabling splits the values: ulstatus and cbstatus get 2 or 9, while cprstatus and
		// cpsrstatus get 6 or 8. For example, usertype "2" under a level "1" master gives 9, 9, 8,
		// 8.
		if(userType.equals("1")){
			twisterIn.set("ulstatus","2");
			twisterIn.set("cbstatus","2");
			twisterIn.set("cprstatus","6");
			twisterIn.set("cpsrstatus","6");
		}else if(userType.equals("2")&&userLevel.equals("1")){
			twisterIn.set("ulstatus","9");
			twisterIn.set("cbstatus","9");
			twisterIn.set("cprstatus","8");
			twisterIn.set("cpsrstatus","8");
		}else if(userType.equals("2")&&userLevel.equals("2")){
			if(anp.getString("cbstatus").equals("7")||anp.getString("cbstatus").equals("8")){
				twisterIn.set("ulstatus","2");
				twisterIn.set("cbstatus","2");
				twisterIn.set("cprstatus","6");
				twisterIn.set("cpsrstatus","6");

			}
		}else if(userType.equals("3")&&userLevel.equals("1")){
			// A subuser already at cbstatus "9" moves to 2, 2, 6, 6; any other value moves it to
			// 9, 9, 8, 8.
			if(anp.getString("cbstatus").equals("9")){
				twisterIn.set("ulstatus","2");
				twisterIn.set("cbstatus","2");
				twisterIn.set("cprstatus","6");
				twisterIn.set("cpsrstatus","6");
			}else{
				twisterIn.set("ulstatus","9");
				twisterIn.set("cbstatus","9");
				twisterIn.set("cprstatus","8");
				twisterIn.set("cpsrstatus","8");
			}
		}else{
			return(new BAnything(-305000));	
		}
		twisterIn.remove("uid");
		twisterIn.appendFrom(anp);
		err=_manageSubuser(twisterIn, dest);
		return (err);
	}
	
	private BAnything _activateSubuserProduct(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		/***********************************Local Declarations***************************************/
		BAnythingPool anp= new BAnythingPool();
		BAnythingPool anp1= null;
		BAnything err=null;
		String userType = null;
		String userLevel = null;
		
		
		
		/***********************************Check For The Customer***************************************/
		/*****The check done for the customer is used to get the user type and user level************/
		err = _checkTheCustomer(twisterIn, anp);
		if (err!=null) return(err);
		userType= anp.getString("usertype");
		userLevel = anp.getString("userlevelmaster");
		if(userType.equals("1")){
			twisterIn.set("ulstatus","2");
			twisterIn.set("cbstatus","2");
			twisterIn.set("cprstatus","2");
			twisterIn.set("cpsrstatus","2");
		}else if(userType.equals("2")&&userLevel.equals("1")){
			twisterIn.set("ulstatus","9");
			twisterIn.set("cbstatus","9");
			twisterIn.set("cprstatus","9");
			twisterIn.set("cpsrstatus","9");
		}else if(userType.equals("2")&&userLevel.equals("2")){
			// Unlike the other handlers, the level "2" master case here only proceeds from
			// cbstatus "7"; any other current status is refused with RC_NO_RIGHT before any update
			// runs.
			if(anp.getString("cbstatus").equals("7")){
				twisterIn.set("ulstatus","2");
				twisterIn.set("cbstatus","2");
				twisterIn.set("cprstatus","2");
				twisterIn.set("cpsrstatus","2");

			}else
			{
				return(new BAnything(RC_NO_RIGHT));	
			}			
		}else if(userType.equals("3")&&userLevel.equals("1")){
			// All four fields take the same value here: 2 when cbstatus is already "9", else 9.
			if(anp.getString("cbstatus").equals("9")){
				twisterIn.set("ulstatus","2");
				twisterIn.set("cbstatus","2");
				twisterIn.set("cprstatus","2");
				twisterIn.set("cpsrstatus","2");
			}else{
				twisterIn.set("ulstatus","9");
				twisterIn.set("cbstatus","9");
				twisterIn.set("cprstatus","9");
				twisterIn.set("cpsrstatus","9");
			}
		}else{
			return(new BAnything(-305000));	
		}
		twisterIn.remove("uid");
		twisterIn.appendFrom(anp);
		err=_manageSubuser(twisterIn, dest);
		return(err);
	}
	
	private BAnything _manageSubuser(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		int i=0;
		// The watch name is fixed, so timings for all four actions are logged under the same
		// label.
		Log.StopWatch sw = startWatch("BSLUpdateStatus.deleteSubuser", 5);
		Transaction tr = null;
		
		// Gets necessary access control layer objects
		String[] obj = {
				"ACLUpdateUserLogin",
				"ACLUpdateCustomerBase",
				"ACLUpdateCustProdStatus",
				"ACLUpdateProdServRuleStatus"
		};
		// The transaction is built from the four ACL names together with twisterIn, which by now
		// holds the chosen statuses and the merged check result; a null transaction means nothing
		// is updated.
		tr = ACLFactory.getTransaction(obj, twisterIn);	
		if (tr == null) return(new BAnything(RC_FEATURE_NOT_AVAILABLE));
		BAnything err;
		try {
		// Executes objects; stops at the first failing one, the last one always runs
		for (i = 0; i < obj.length - 1; i++) 
			if (tr.execute(i, twisterIn, dest) != null) break;
		// Index 3 is hard-coded as the last entry of obj, so adding or reordering names changes
		// which update always runs. On normal completion this method returns null whatever the
		// updates reported.
		err = tr.execute(3, twisterIn, dest);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(tr); throw e; }
		// Errors are not passed on to the caller
		if (err != null) err = null;
		// Delete CurrentTransaction
		ACLFactory.releaseTransaction(tr);
		stopWatch(sw);
		return(err);
		
	}
	
	/**
	 * Runs the single ACLReadCustomerId transaction with a pool that callers fill with only bank
	 * and uid, writing the result rows into dest. The transaction is released on both the normal
	 * and the exception path, and the execute result is returned unchanged.
	 */
	private BAnything _readCustomerIds(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException
	{
		
		Log.StopWatch sw = startWatch("BSLPortfolioManagement.readCustomerIDs", 5);
		Transaction tr = null;
		tr = ACLFactory.getTransaction("ACLReadCustomerId");
		if (tr == null) return(new BAnything(RC_FEATURE_NOT_AVAILABLE));
		BAnything err;
		try {
		err = tr.execute(twisterIn, dest);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(tr); throw e; }
		ACLFactory.releaseTransaction(tr);
		stopWatch(sw);
		return (err);
	}
	
	/********************************************************************************************
	This function check the customers before doing any job
	***************************************************
	*************************/
	private BAnything _checkTheCustomer(BAnythingPool twisterIn, BAnythingPool dest)
	throws TwisterApplicationException{
		
		// Returns null with the customer data appended to dest, or an error. Callers read
		// usertype, userlevelmaster and cbstatus from dest, and this method adds userlevelmaster
		// only in the cross-user path below.
		startWatch("checkthecustomer" , 5);
		/**********************************Local Declarations***************************************/
		Transaction tr = null;
		BAnythingPool anp = new BAnythingPool();
		BAnythingPool anp1 = new BAnythingPool();
		String uid = twisterIn.getString("uid");
		String subuid =twisterIn.getString("subuid");
		String bank = twisterIn.getString("bank");
		String customerid_parent = null;
		String customerid_child = null;
		String userType = null;
		String userLevel = null;
		String userLevelMaster = null;
		String cbstatus = null;
		BAnything err =null;
		/****************************************************************************************/
		anp.add("bank",bank);
		anp.add("uid",uid);
		err = _readCustomerIds(anp,anp1);
		/*************************************Reading Customer Id***************************************************/
		if(err==null){
			// Rows are indexed from 1, and the first row at userlevel "1" or "2" fixes
			// customerid_parent, usertype and userLevelMaster. If there is no such row,
			// customerid_parent stays null and no subuser can match below.
			int length = anp1.numberOfElements("customerid");
			for(int j=1;j<=length;j++){
				if((anp1.getString("userlevel",j)).equals("1")){
					customerid_parent = anp1.getString("customerid",j);
					userType = anp1.getString("usertype",j);
					userLevelMaster = "1";
					break;
				}
				else if((anp1.getString("userlevel",j)).equals("2")){
					customerid_parent = anp1.getString("customerid",j);
					userType = anp1.getString("usertype",j);
					userLevelMaster = "2";
					break;
				}
			}
		}
		/*****************************************************************************************************/ 
		
		if(!uid.equals(subuid)){
			anp.reset();
			anp1.reset();
			anp.add("bank",bank);
			anp.add("uid",subuid);
			err=_readCustomerIds(anp,anp1);
			if(err==null){
				boolean sameCustomer = false;
				int length = anp1.numberOfElements("customerid");
				for(int k=1;k<=length;k++){
					if((anp1.getString("userlevel",k)).equals("3")){
						customerid_child = anp1.getString("customerid",k);
						userType = anp1.getString("usertype",k);
						cbstatus = anp1.getString("cbstatus",k);
						userLevel = "3";
						
						// Example: the caller's rows give customerid C1 at level 1, and the
						// subuser's rows are (level 3, C2) and (level 3, C1, usertype 3, cbstatus
						// 8). The second row matches, so dest gets usertype 3, userlevel 3,
						// userlevelmaster 1 and cbstatus 8, which the delete handler turns into
						// status 6.
						if(customerid_parent!=null && customerid_parent.equals(customerid_child)){
							anp1.reset();
							anp1.add("uid",twisterIn.getString("subuid"));
							anp1.add("customerid",customerid_child);
							anp1.add("usertype",userType);
							anp1.add("userlevel",userLevel);
							anp1.add("userlevelmaster",userLevelMaster);
							anp1.add("cbstatus",cbstatus);
							sameCustomer = true;
							break;
						}
					}
				}
				// Reached only when the second read succeeded; a failed read skips this check, and
				// its error is returned instead.
				if(!sameCustomer){
					return(new BAnything(-305000));
				}
			}
			/*************************************End Reading Customer Id***************************************************/
		}
		
		// dest is appended to, not cleared, so callers pass a fresh pool.
		dest.appendFrom(anp1);
		return(err);
	}
	
/*****************************************************************************************************/	
	
	private String getCustomeridSubuser(String bank,String uid,String subuid)
	 throws TwisterApplicationException{
	 	// Reads rows for the id passed as subuid and keeps the customerid of a level "1" row. It
	 	// then reads rows for the id passed as uid and looks for a level "3" row with that
	 	// customerid.
	 	BAnythingPool anp = new BAnythingPool();
		BAnythingPool anp1 = new BAnythingPool();
		BAnything err = null;
		String customerid=null;
		String cid=null;
		anp.add("bank",bank);
		anp.add("uid",subuid);
		err = _readCustomerIds(anp,anp1);
		/*************************************Reading Customer Id or validate the customer and the child ***************************************************/
		if(err==null){
			int length = anp1.numberOfElements("customerid");
			for(int j=1;j<=length;j++)
			{
				// There is no break here, so with several level "1" rows the last one wins.
				if((anp1.getString("userlevel",j)).equals("1"))
				{
					customerid = anp1.getString("customerid",j);
				}
			}
		}else{
			return(null);
		}
		anp.reset();
		anp1.reset();
		anp.add("bank",bank);
		anp.add("uid",uid);
		err = _readCustomerIds(anp,anp1);
		if(err==null){
			int length = anp1.numberOfElements("customerid");
			for(int j=1;j<=length;j++){
				if((anp1.getString("userlevel",j)).equals("3")){
					cid = anp1.getString("customerid",j);
					if(customerid.equals(cid)){
						break;
					}
					
				}
			}
		}else{
			return(null);
		}
		
		// Returns "0" when the match is the uid's only customer row, the shared customerid when
		// there are more rows, and null when there is no match or either read failed. For example,
		// one row (level 3, C1) against master C1 gives "0"; two rows with one matching give "C1".
		if((customerid!=null)&&(customerid.equals(cid))&&(anp1.numberOfElements("customerid")==1)){
			return("0");
		}else if((customerid!=null)&&(customerid.equals(cid))){
			return(customerid);	
		}else{
			return(null);
		}	
		
		
		
	}
}
