/*
 * Runs administrative banking services by sending each request to named ACL transactions, and
 * chains several of them into approval workflows for users, card users and fixed deposits. body()
 * matches the service name and calls a private handler. Most handlers fetch one transaction,
 * execute it on the caller's pools, release it and stop a timing watch. The approval handlers
 * fetch a multi-step transaction and run its steps by index on scratch pools, returning the first
 * non-null step result as the error. _checkAccountExists validates accounts and supplies the
 * details later steps read, and _addDailyLimit relies on steps 2 and 3 of its caller's transaction
 * being the system-code read and the daily-limit insert.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Date;

/**
 * Service layer on top of BSLBase; throughout, a null BAnything from a step is treated as success
 * and any other value is returned to the caller as the error result.
 */
public class BSLAdminTool extends BSLBase implements Common
{

	/***************************************************************************
	*                 
	* 		body()
	*
	**************************************************************************/
	public BAnything body(String servicename,
			 			  BAnythingPool in, BAnythingPool out) 
			 			  throws TwisterApplicationException {

		/*
		 *	executes the transaction on BSL level
		 */

		if (servicename.equals("insertError"))
			return _insertError(in, out);
		else if (servicename.equals("deleteError"))
			return _deleteError(in, out);
		else if (servicename.equals("updateError"))
			return _updateError(in, out);
		else if (servicename.equals("selectError"))
			return _selectError(in, out);
		else if (servicename.equals("checkDigit"))
			return _checkDigit(in, out);
		else if (servicename.equals("getBackendStatus"))
			return _getBackendStatus(in, out);
		else if (servicename.equals("setBackendStatus"))
			return _setBackendStatus(in, out);
		else if (servicename.equals("approveNewUser"))
			return _approveNewUser(in, out);
		else if (servicename.equals("approveExisUser"))
			return _approveExisUser(in, out);
		else if (servicename.equals("approveCardNet"))
			return _approveCardNet(in, out);
		else if (servicename.equals("updateSecQuesStatus"))
			return _updateSecQuesStatus(in, out);
		else if (servicename.equals("approveFixedDeposit"))
			return _approveFixedDeposit(in, out);
		else if (servicename.equals("approveNewUserByCleark"))
			return _approveNewUserByCleark(in, out);
		else if (servicename.equals("updateTransactionStatus"))
			return _updateTransactionStatus(in, out);
		else if (servicename.equals("getAccountForSup"))
			return _getAccountForSup(in, out);
		else if (servicename.equals("updateTempAccount"))
			return _updateTempAccount(in, out);

		else
		 	return super.body(servicename, in, out);

	}	// body()


	/***************************************************************************
	*                 
	* 		_insertError()
	*
	**************************************************************************/
	private BAnything _insertError(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {

		// The watch starts before the transaction is fetched and stops after it is released, so
		// the measured time covers lookup, execution and release.
		Log.StopWatch sw = startWatch("BSLAdminTool.insertError", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLInsertError");		
		// The caller's own pools go straight to the transaction, so whatever it writes into out
		// reaches the caller with no change made in this layer.
		ret = t.execute(in, out);
		// Released whether or not ret carries an error code, because the result is returned to the
		// caller either way.
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}


	/***************************************************************************
	*                 
	* 		_updateError()
	*
	**************************************************************************/
	private BAnything _updateError(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
			 						
		Log.StopWatch sw = startWatch("BSLAdminTool.updateError", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLUpdateError");		
		// Same single-step pattern as _insertError; only the transaction name differs, and the ACL
		// result becomes the service result.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}


	/***************************************************************************
	*                 
	* 		_deleteError()
	*
	**************************************************************************/
	private BAnything _deleteError(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
	 						
		Log.StopWatch sw = startWatch("BSLAdminTool.deleteError", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLDeleteError");		
		// Deletion is done entirely by ACLDeleteError on the caller's pools; any error code it
		// yields is returned untouched.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}



	/***************************************************************************
	*                 
	* 		_selectError()
	*
	**************************************************************************/
	private BAnything _selectError(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
			 						
		Log.StopWatch sw = startWatch("BSLAdminTool.selectError", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLSelectError");		
		// Query results are written by the transaction into out; this handler adds nothing of its
		// own.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}




	/***************************************************************************
	*                 
	* 		_checkDigit()
	*
	**************************************************************************/
	private BAnything _checkDigit(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
	 						
		Log.StopWatch sw = startWatch("BSLAdminTool.checkDigit", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLCheckDigit");		
		// The check is performed inside ACLCheckDigit; this layer only forwards the pools and its
		// result.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}




	/***************************************************************************
	*                 
	* 		_getBackendStatus()
	*
	**************************************************************************/
	private BAnything _getBackendStatus(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
			 						
		Log.StopWatch sw = startWatch("BSLAdminTool.getBackendStatus", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLGetBackendStatus");		
		// Reads the status through ACLGetBackendStatus; its counterpart _setBackendStatus writes
		// it through a separate transaction.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}
	/***************************************************************************
	*                 
	* 		_setBackendStatus()
	*
	**************************************************************************/
	private BAnything _setBackendStatus(BAnythingPool in, BAnythingPool out) 
			 						throws TwisterApplicationException {
	 						
		Log.StopWatch sw = startWatch("BSLAdminTool.setBackendStatus", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLSetBackendStatus");		
		// Writes the status with the caller's input as given; no values are checked or defaulted
		// here.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}
	/***************************************************************************
	*                 
	* 		_updateSecQuesStatus()
	*
	**************************************************************************/
	private BAnything _updateSecQuesStatus(BAnythingPool in, BAnythingPool out) 
											throws TwisterApplicationException {
			 						
		Log.StopWatch sw = startWatch("BSLAdminTool.updateSecQuesStatus", 5);
		Transaction t=null;	 
		BAnything ret = null;
	 						
		// Execute the Transaction 
		t = ACLFactory.getTransaction("ACLUpdateSecQuestionStatus");		
		// Runs the same transaction that the approval workflows run for each user, but here on the
		// caller's own input pool.
		ret = t.execute(in, out);
		ACLFactory.releaseTransaction(t);
		
		stopWatch(sw);
		return (ret);
	}
	 




	/***************************************************************************
	 *                 
	 * 		_updateTransactionStatus()
	 *
	 **************************************************************************/
	 private BAnything _updateTransactionStatus(BAnythingPool in, BAnythingPool out) 
			 										throws TwisterApplicationException {
			 						
		 Log.StopWatch sw = startWatch("BSLAdminTool.updateTransactionStatus", 5);
		 Transaction t=null;	 
		 BAnything ret = null;
						
		 // Execute the Transaction 
		 t = ACLFactory.getTransaction("ACLUpdateTransactionStatus");		
		 // The ACL step reads the value under "transtatus", so the caller's "status" is copied
		 // into the input pool first; the caller's pool keeps this added attribute afterwards.
		 in.add("transtatus",in.getString("status"));
		 ret = t.execute(in, out);
		 ACLFactory.releaseTransaction(t);
		
		 stopWatch(sw);
		 return (ret);
	 }
	 

	/***************************************************************************
	*                 
	* 		_approveNewUser()
	*
	**************************************************************************/
	private BAnything _approveNewUser(BAnythingPool pool, BAnythingPool out) 
												throws TwisterApplicationException {

		Log.StopWatch sw = startWatch("BSLAdminTool.approveNewUser", 5);
		Transaction t = null;	 
		BAnything ret = null; 
		
		// Attribute names that fillPoolWithProductDetails looks for in the account details; names
		// the account check did not produce are skipped.
		String products[] = { 	"ACCSHORTNAME",
								"ACCTYPE",
								"ACCCURRENCY",
								"ACCBALANCE",
								"ACCLASTSTMTDATE",
								"ACCOPENINGDATE",
								"ACCCLOSED",
								"ACCDRLIMIT",
								"FULLNAME",
								"EXPIRYDATE",
								"CCSTATUS"        };

		// One-element list, so index 0 in the loop below is the customer-product insert.
		String transactions[] = {"ACLInsertCustProduct"};
	 						
		// Fetched before the account check, so the error paths of the check must release it; the
		// catch below does this before rethrowing.
		t = ACLFactory.getTransaction(transactions, pool);

		BAnythingPool temp = new BAnythingPool();
		BAnythingPool expressions = new BAnythingPool();
		int num_users = 0;

		// The check runs on a copy, so the original pool keeps its uid list for the insert loop
		// and for _approveExisUser.
		temp.copyFrom(pool);
		try {
		ret = _checkAccountExists(temp, expressions);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(t); throw e; }
		// A non-null result means no account was usable, and the whole approval stops before any
		// product is inserted.
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}

		/*
		 *	The pool "expressions" now holds the account details. 
		 *	They are added to the temp pool as detail/datavalue pairs. 
		 */
		temp.reset();
		// Only the first account's values (index 1) become detail/datavalue pairs; e.g. if the
		// check produced ACCTYPE and ACCBALANCE, temp gets ACCBALANCE first, then ACCTYPE.
		fillPoolWithProductDetails(products, expressions, temp, 1);
		
		/*
		 *	Insert the custProducts with uid 
		 */
		num_users = pool.numberOfElements ("uid");
		// temp is not reset inside this loop, so uid is set in place: the insert reads the first
		// uid of its pool. customerid, bank, cprstatus and expressions are appended again each time.
		for (int i=1; i<=num_users; i++) {
			temp.set ("uid", 1, pool.getString("uid",i));
			temp.add ("customerid", pool.getString("customerid"));
			temp.add ("bank", pool.getString("bank"));
			temp.add ("cprstatus", "1");
			temp.appendFrom (expressions);
			// expressions is also the output pool here, so whatever the insert writes into it is
			// appended into temp on the next pass.
			ret = t.execute (0, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}
		}

		/*
		 * Approve the users as existing users
		 */

		ret = _approveExisUser(pool, out);
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		return (ret);
	}


	/***************************************************************************
	*                 
	* 		_approveFixedDeposit()
	*
	**************************************************************************/
	private BAnything _approveFixedDeposit(BAnythingPool pool, BAnythingPool out) 
												throws TwisterApplicationException {

		Log.StopWatch sw = startWatch("BSLAdminTool.approveNewUser", 5);
		Transaction t = null;	 
		BAnything ret = null; 
		
		// Steps 0, 1, 4, 5 and 6 are run here by index; steps 2 and 3 are run inside
		// _addDailyLimit, which depends on those two positions.
		String transactions[] = {	"ACLUpdateSpecialCondition",	/* 0 */
									"ACLInsertCustProduct",	/* 1 */
									"ACLReadSysCode",	/* 2 */
									"ACLInsertDailyLimit",  /* 3 */
									"ACLInsertServiceFromSysCode", /* 4 */
									"ACLUpdateSecQuestionStatus", /* 5 */
									"ACLInsertProdServRuleForApp" /* 6 */
		};
						 						
		BAnythingPool temp = new BAnythingPool();
		BAnythingPool expressions = new BAnythingPool();
		int num_users = 0;

		// Only the first prodrefid is split here; at least ten characters are needed, e.g.
		// "0001234567001" gives branch "0001", basic "234567" and suffix "001".
		String prodrefid = pool.getString("prodrefid");
		String branch = prodrefid.substring(0,4);
		String basic = prodrefid.substring(4,10);
		String suffix = prodrefid.substring(10);

		t = ACLFactory.getTransaction(transactions, pool);

		expressions.appendFrom(pool);

		temp.add("branch",branch);
		temp.add("basic",basic);
		temp.add("suffix",suffix);
		// A fixed sequence number of "1" is used because only one account is updated in this step.
		temp.add("H35SEQNO","1");
		temp.add("bank",pool.getString("bank"));
		// Step 0 updates the special condition for that one account; its failure ends the approval
		// before any account check.
		ret = t.execute(0, temp, expressions);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}

		// Only the error code of the step-0 call is used here. Its output, together with the copy
		// of pool, is dropped before the account check fills expressions.
		expressions.reset();

		/*	Check the accounts; expressions receives the account details
		 */
		temp.copyFrom(pool);
		// The account check gets a fresh copy of pool and fills expressions with the account
		// details that each user's inserts read.
		ret = _checkAccountExists(temp, expressions);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}
		/*
		 *	Process each user
		 */
		num_users = pool.numberOfElements ("uid");
		// Runs over uid values 1..n; with no uid the per-user steps are skipped and only the
		// daily-limit insert below runs.
		for (int i=1; i <= num_users; i++) {
			// temp is rebuilt for each user, so the steps below see only this user's uid plus the
			// account details from the check. Steps 1, 4, 5 and 6 run in that order, and the first
			// failure releases the transaction and returns.
			temp.reset();	
			temp.add ("uid", pool.getString("uid",i));
			temp.add ("customerid", pool.getString("customerid"));
			temp.add ("bank", pool.getString("bank"));
			temp.add ("cprstatus", "1");
			// Only this workflow passes "flag" into the customer-product insert; the other
			// approvals do not set it.
			temp.add ("flag", pool.getString("flag"));
			temp.appendFrom (expressions);

			// Step 1 inserts the customer product for this user, using the account details
			// appended into temp.
			ret = t.execute(1, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}	 	


			// Step 4 inserts the services for this user from the system code table.
			ret = t.execute(4, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}
	
			/*
			 * Update the security question status
			 */
			temp.set ("status", 1, "1");
			// Step 5 reads the status "1" set just above.
			ret = t.execute(5, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}

			// Step 6 inserts the product and service rules for this user.
			ret = t.execute (6, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}
		}

	
		/*
		 *	Insert the Daily Limit for the Accounts
		 */
		
		temp.reset();
		// Both pools are cleared so that the daily-limit insert sees the full original pool and
		// none of the per-user data.
		expressions.reset();
		temp.copyFrom (pool);
		ret = _addDailyLimit(temp, expressions, t);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}
	
		// Reached only when every step succeeded, so ret is null here.
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		return (ret);
	}

	

	/***************************************************************************
	*                 
	* 		_approveExisUser()
	*
	**************************************************************************/
	private BAnything _approveExisUser(BAnythingPool pool, BAnythingPool out) 
												throws TwisterApplicationException {

		Log.StopWatch sw = startWatch("BSLAdminTool.approveNewUser", 5);
		Transaction t = null;	 
		BAnything ret = null; 
		
		// Step 0 runs once per account, step 1 once for all users, steps 2 and 3 inside
		// _addDailyLimit, and steps 4 to 6 once per user.
		String transactions[] = {	"ACLUpdateSpecialCondition",	/* 0 */
									"ACLApproveUser",	/* 1 */
									"ACLReadSysCode",	/* 2 */
									"ACLInsertDailyLimit",  /* 3 */
									"ACLInsertProdServRuleForApp", /* 4 */
									"ACLUpdateSecQuestionStatus", /* 5 */
									"ACLReadPrivReference" /* 6 */
		};
	 						
		t = ACLFactory.getTransaction(transactions, pool);

		BAnythingPool temp = new BAnythingPool();
		BAnythingPool expressions = new BAnythingPool();
		// The count of prodrefid values sets how many special-condition updates run; with none,
		// the loop is skipped.
		int num_products = pool.numberOfElements ("prodrefid");
		Date d=null;

	 	/*	
		 *	Update the special condition of each account 
		 *	with its own sequence number
		 */
		long h35seqno = 1;
		// Each account gets its own sequence number, so three accounts are updated with H35SEQNO
		// "1", "2" and "3".
		for (int i=1; i <= num_products; i++) {
			d = new Date();
			// wait 1000 ms before each account
			try {
				// Pauses one second before each account's update, so n accounts add about n
				// seconds to the approval; an interruption is swallowed and the loop goes on.
				Thread.sleep(1000);
			} catch (Exception e) {
				// do nothing
			}
			String h35seqno_s = String.valueOf(h35seqno++);
			String prodrefid = pool.getString("prodrefid",i);
			temp.reset();
			temp.add("H35SEQNO",h35seqno_s);
			temp.add("bank",pool.getString("bank"));
			// Each prodrefid needs at least 13 characters: positions 0-3 become branch, 4-9 basic
			// and 10-12 suffix.
			temp.add("branch",prodrefid.substring(0,4));
			temp.add("basic",prodrefid.substring(4,10));
			temp.add("suffix",prodrefid.substring(10,13));
			// The first account that fails stops the approval, so accounts before it keep their
			// update and later ones are not touched.
			ret = t.execute(0, temp, expressions);
			d = new Date();
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}
		}	
		/*
		 *	Approve the user
		 */	
		temp.copyFrom (pool);
		// Step 1 approves the users with the whole request pool copied into temp.
		ret = t.execute(1, temp, expressions);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}	

		/*	temp will now be used for other purposes
		 */
		temp.reset();
		expressions.reset();

		/*
		 * Insert the Daily Limit for the Accounts.	
		 */
		temp.copyFrom (pool);
		// Daily limits are inserted for all accounts in a single call; see _addDailyLimit.
		ret = _addDailyLimit(temp, expressions, t);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}
		
		/*
		 *	Insert the service rules and update the security 
		 *	question status for each user
		*/

		int userno = pool.numberOfElements ("uid");
		// Removing every uid leaves temp with no uid, so setting index 1 in the loop holds exactly
		// the current user's uid.
		temp.remove("uid");  // Eliminate Users
		for (int i=1; i <= userno; i++) {
			temp.set ("uid", 1, pool.getString("uid", i));
			expressions.reset();
			ret = t.execute (4, temp, expressions);
			// A failure at step 4 leaves the loop instead of returning directly; the release below
			// still returns that ret, and later users get no out entries.
			if (ret != null) break;

			temp.set ("status", 1, "1");
			ret = t.execute (5, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}

			ret = t.execute (6, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}

			// out collects one uid/pkrefid pair per user that passed all three steps; pkrefid
			// comes from the step 6 reference read, and expressions is reset so the next user
			// starts empty.
			out.add("uid", pool.getString("uid", i));
			out.add("pkrefid", expressions.getString("pkrefid"));
			expressions.reset();
		}
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		// ret is null when every user succeeded, or the step-4 error that ended the loop.
		return (ret);
	}


	/***************************************************************************
	*                 
	* 		_approveCardNet()
	*
	**************************************************************************/
	private BAnything _approveCardNet(BAnythingPool pool, BAnythingPool out) 
				throws TwisterApplicationException {

		Log.StopWatch sw = startWatch("BSLAdminTool.approveCardNet", 5);
		Transaction t = null;	 
		BAnything ret = null; 
		
		// Same flow as _approveExisUser but without per-account special-condition updates; steps 2
		// and 3 are again used by _addDailyLimit.
		String transactions[] = {	"ACLApproveUser",	/* 0 */
									"ACLInsertProdServRuleForApp", /* 1 */
									"ACLReadSysCode",	/* 2 */
									"ACLInsertDailyLimit",  /* 3 */
									"ACLUpdateSecQuestionStatus", /* 4 */
									"ACLReadPrivReference" /* 5 */
		};
	 						
		t = ACLFactory.getTransaction(transactions, pool);

		BAnythingPool temp = new BAnythingPool();
		BAnythingPool expressions = new BAnythingPool();
		
	 	/*	
		 *	Approve the user
		 */	
		temp.copyFrom (pool);
		// Step 0 approves the users; on failure nothing else runs.
		ret = t.execute(0, temp, expressions);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}	

		/*	temp will now be used for other purposes
		 */
		temp.reset();
		expressions.reset();

		/*
		 * Insert the Daily Limit for the Accounts.	
		 */
		temp.copyFrom (pool);
		// Daily limits for all prodrefid values of the request are inserted before any per-user
		// step.
		ret = _addDailyLimit(temp, expressions, t);
		if (ret != null) {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return (ret);
		}
		
		/*
		 *	Insert the service rules and update the security 
		 *	question status for each user
		*/

		int userno = pool.numberOfElements ("uid");
		// Clears every uid so that index 1 holds only the user being processed in each pass.
		temp.remove("uid");  // Eliminate Users
		for (int i=1; i <= userno; i++) {
			temp.set ("uid", 1, pool.getString("uid", i));
			expressions.reset();
			ret = t.execute (1, temp, expressions);

			// A failure in step 1 or step 4 breaks out of the loop, and that ret is returned after
			// the release below; step 5 failures return at once.
			if (ret != null) break;
			//also set the status to "1"
			temp.set ("status", 1, "1");
			ret = t.execute (4, temp, expressions);
			if (ret != null) break;

			ret = t.execute (5, temp, expressions);
			if (ret != null) {
				ACLFactory.releaseTransaction(t);
				stopWatch(sw);
				return (ret);
			}
			// One uid/pkrefid pair is added to out per user that completed all three steps.
			out.add("uid", pool.getString("uid", i));
			out.add("pkrefid", expressions.getString("pkrefid"));
			expressions.reset();
		}
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		return (ret);
	}

	


	/***************************************************************************
	*                 
	* 		_addDailyLimit()
	*
	**************************************************************************/
	private BAnything _addDailyLimit(BAnythingPool temp, BAnythingPool expressions, Transaction t) 
				throws TwisterApplicationException {
		
		// Needs t to have the system-code read at index 2 and the daily-limit insert at index 3,
		// and temp to hold bank, customerid and the prodrefid list.
		BAnything ret = null;
		String dailylimit = null; 

		// System code "5" is requested; its rows come back in expressions as sys_paramid /
		// SYS_DATAVALUE1 pairs.
		temp.add("syscode","5");
		ret = t.execute(2, temp, expressions);		
		if (ret != null) return (ret);

		// Searches for the row named after the bank, e.g. bank "01" matches "01-DEF-ACC-LIMIT"; if
		// several match, the last one wins, and if none does dailylimit stays null.
		if (expressions.existsAttribute("sys_paramid")) {
			int max_entries = expressions.numberOfElements("sys_paramid");
			String bnkcode = temp.getString("bank");
			for (int i=1; i <= max_entries; i++)
				if ((expressions.getString("sys_paramid",i)).equals(bnkcode+"-DEF-ACC-LIMIT")){
					dailylimit = expressions.getString("SYS_DATAVALUE1",i);
			}
		}	

		/*
		 * Insert the Daily Limit for the Accounts
		 */

		int pcustno = temp.numberOfElements("prodrefid");
		// Adds one refid/dailylimit pair per account, so three prodrefids give three pairs with
		// the same limit.
		for (int i=1; i <= pcustno; i++) {
			temp.add("refid",temp.getString("prodrefid",i));
			temp.add("dailylimit",dailylimit);
		}
		// type "1" plus bank and customerid are added once, after the pairs, for the single insert
		// call.
		temp.add("type","1");
		temp.add("bank",temp.getString("bank"));
		temp.add("customerid",temp.getString("customerid"));		
		// Step 3 inserts all limits in one execution; its result is returned directly for the
		// caller to check.
		ret = t.execute(3, temp, expressions);

		return (ret);
	}



	/***************************************************************************
	*                 
	* 		_checkAccountExists()
	*
	**************************************************************************/
	private BAnything _checkAccountExists(BAnythingPool in, BAnythingPool out) 
							throws TwisterApplicationException {
		 
		// StopWatch
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkAccountExists", 5);
				
		BAnything ret = null; 
		// Step 0 checks the account status and step 1 runs the base enquiry; both must succeed for
		// an account to be listed as valid.
		Transaction t = ACLFactory.getTransaction(new String[] {	
							"ACLAccountExistStatus",
							"ACLAccountBaseEnquiry" }, 
							in);

		// Without a transaction the check cannot run, so the caller gets RC_FEATURE_NOT_AVAILABLE
		// at once.
		if (t == null)
			return ( new BAnything(RC_FEATURE_NOT_AVAILABLE) );

		// set when at least one account is valid
		int flag = 0;

		String bnkcode = null;
		String prodrefid = null;
		BAnythingPool temp = new BAnythingPool();
		BAnythingPool expr = new BAnythingPool();
		BAnythingPool custproducts = new BAnythingPool();

		// A missing prodrefid is reported through throwMissingAttributeException after the
		// transaction and watch are released.
		if (in.existsAttribute("prodrefid"))  {
			int max_entries = in.numberOfElements ("prodrefid");
			for (int i=1; i <= max_entries; i++) {
				prodrefid = in.getString ("prodrefid", i);
				// The bank is always read from the first bank value, so all accounts are checked
				// against the same bank.
				bnkcode = in.getString ("bank");
				temp.reset();
				expr.reset();
				temp.add ("bank", bnkcode);
				temp.add ("prodrefid", prodrefid);

				// temp and expr are cleared for each account, so each status check sees only one
				// prodrefid and returns only its own values.
				ret = t.execute (0, temp, expr);
				if (ret != null) {
					logTrace ("InvalidAccount"+prodrefid, "Debug", 3);
					custproducts.add ("invalidAccount", prodrefid);
					custproducts.add ("errorcode", ret.toString());
				}
				else{
					String accType = expr.getString("ACCTYPE");
					// The description array is read by position: [0] is written as prodcode and
					// [1] as proddesc.
					String acc_desc[] = AS400Common.getAccountDescription(accType);
					// The base enquiry runs with the same temp and adds its values to expr next to
					// the status results.
					ret = t.execute(1, temp, expr);
					if(ret != null){ 
						logTrace ("BaseEnquiry", "Debug", 3);
						custproducts.add ("invalidAccount", prodrefid);
						custproducts.add ("errorcode", ret.toString());
					}
					else
				{
				
					String accStmtDate = expr.getString("ACCLASTSTMTDATE");
					String accOpenDate = expr.getString("ACCOPENINGDATE");
					// Dates shorter than six characters are passed on as they are; longer ones are
					// converted to dd/MM/yyyy.
					if( accStmtDate.length() >= 6 ) accStmtDate = DateFormatter.convFromAS400(accStmtDate, "dd/MM/yyyy");
					if( accOpenDate.length() >= 6 ) accOpenDate = DateFormatter.convFromAS400(accOpenDate, "dd/MM/yyyy");
					
					// Each valid account adds one full set of attributes, so index k of every
					// attribute belongs to the k-th valid account.
					out.add("prodrefid",prodrefid);
					out.add("prodcode",acc_desc[0]);
					out.add("proddesc",acc_desc[1]);			
					out.add("ACCTYPE",accType);
					out.add("ACCSHORTNAME",expr.getString("shortname"));
					out.add("ACCCURRENCY",expr.getString("currency"));
					out.add("ACCBALANCE",expr.getString("ACCBALANCE"));
					out.add("ACCLASTSTMTDATE",accStmtDate);
					out.add("ACCOPENINGDATE",accOpenDate);
					out.add("ACCCLOSED",expr.getString("ACCCLOSED"));
					out.add("FULLNAME",expr.getString("FULLNAME"));
					
					// Marks that at least one account passed both steps, so the method returns
					// null even if other accounts failed.
					flag = 1;
				}
							
				}
			}
			// The invalidAccount/errorcode pairs are appended after all valid accounts, so they do
			// not mix with the per-account attributes.
			out.appendFrom (custproducts);
		}
		else {
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			throwMissingAttributeException ("prodrefid");
		}

		// If out holds no prodrefid at all, every account failed and RC_ALL_ACCOUNT_NOT_VALID is
		// returned with result NOTOK.
		int rc = out.numberOfElements("prodrefid");
		if (rc <= 0) {
			out.add("result", "NOTOK");
			ACLFactory.releaseTransaction(t);
			stopWatch(sw);
			return ( new BAnything(RC_ALL_ACCOUNT_NOT_VALID));
		}
		// result is OK only when no account failed; a partly valid list gives NOTOK together with
		// a null return.
		rc = out.numberOfElements ("invalidAccount");
		if (rc == 0)
			out.add ("result", "OK");
		else
			out.add ("result", "NOTOK");

		ACLFactory.releaseTransaction(t);
		stopWatch(sw);

		int plausible = 0;
		if (ret != null) {
			plausible = (ret.toString().equals(Integer.toString(RC_ACCOUNT_BLOCKED)) ||
			ret.toString().equals(Integer.toString(RC_ACCOUNT_INACTIVE)) ||
			ret.toString().equals(Integer.toString(RC_ACCOUNT_CLOSED))) ? 1 : 0;
		}
				
		// With at least one valid account the caller goes on; otherwise ret holds the error of the
		// last account checked.
		if (flag !=0) 
			return null;
		else 		
			return (ret);
	}

	

	/***************************************************************************
	 *                 
	 * 		fillPoolWithProductDetails()
	 *
	 **************************************************************************/
	private void fillPoolWithProductDetails(String[] details, BAnythingPool s, BAnythingPool d, int i) {
		// A null list adds nothing to d.
		if (details == null)
			return;

		int j = details.length;
		// Walks the names from last to first, so pairs appear in d in reverse order of the array.
		while (--j >= 0) {
			// Presence and non-null are tested at index 1, while the value is read at index i;
			// every caller shown passes 1.
			if (s.existsAttribute(details[j]) && !s.isNull(details[j],1)) {
				d.add ("detail", details[j]);
				d.add ("datavalue", s.getString(details[j],i));
			}
		}
	}


	/***************************************************************************
	 *                 
	 * 		_approveNewUserByCleark()
	 *
	 **************************************************************************/
	private BAnything _approveNewUserByCleark(BAnythingPool in, BAnythingPool out) 
			 								throws TwisterApplicationException {
			 						
		// Both steps share one transaction: step 0 adds the open-account record and step 1 updates
		// the user login.
		Log.StopWatch sw = startWatch("BSLAdminTool.openAcctAS400", 5);
		Transaction t=null;	 
		BAnything ret = null;

		// Execute the Transaction
		t = ACLFactory.getTransaction(new String[] {	"ACLAddOpenAcctAS400",
							"ACLUpdateUserLogin" }, 
							in);
		// Returns RC_FEATURE_NOT_AVAILABLE when the transaction cannot be built, before the watch
		// is stopped.
		if (t == null)
			return ( new BAnything(RC_FEATURE_NOT_AVAILABLE) );
					
		// Both steps read from and write to the caller's own pools.
		ret = t.execute(0, in, out);

	
		if(ret == null)
		{// update the user login
					// The login update runs only after the account record was added, and its
					// result becomes the service result.
					ret = t.execute(1, in, out);
			
		}
	
		else{
		// On a step-0 failure the login is not touched and that error is returned.
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		return (ret);}
		ACLFactory.releaseTransaction(t);
		stopWatch(sw);
		return (ret);
	}

	/***************************************************************************
			 *                 
			 * 		_getAccountForSup()
			 *
			 **************************************************************************/
			private BAnything _getAccountForSup(BAnythingPool in, BAnythingPool out) 
					 								throws TwisterApplicationException {
					 						
				Log.StopWatch sw = startWatch("BSLAdminTool.insertError", 5);
				Transaction t=null;	 
				BAnything ret = null;
					 							 						
				// Execute the Transaction 
				t = ACLFactory.getTransaction("ACLGetOpenAcctAS400");		
				// Reads the open-account records through ACLGetOpenAcctAS400; results go into out
				// exactly as the transaction writes them.
				ret = t.execute(in, out);
				ACLFactory.releaseTransaction(t);
				
				stopWatch(sw);
				return (ret);
			}



		/***************************************************************************
			 *                 
			 * 		_updateTempAccount()
			 *
			 **************************************************************************/
			private BAnything _updateTempAccount(BAnythingPool in, BAnythingPool out) 
					 								throws TwisterApplicationException {
					 						
				Log.StopWatch sw = startWatch("BSLAdminTool.update temp account", 5);
				Transaction t=null;	 
				BAnything ret = null;
					 							 						
				// Execute the Transaction 
				t = ACLFactory.getTransaction("ACLUpdateOpenAcctAS400");		
				// Updates the open-account record from the caller's input; the ACL result is
				// returned unchanged.
				ret = t.execute(in, out);
				ACLFactory.releaseTransaction(t);
				
				stopWatch(sw);
				return (ret);
			}

}	// BSLAdminTool
