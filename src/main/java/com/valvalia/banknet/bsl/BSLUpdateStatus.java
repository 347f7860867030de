/*
 * Routes a named request to one of six status-update handlers. Each handler borrows an ACL
 * transaction from ACLFactory, runs it against the caller's in and out pools, hands it back, and
 * times the call with a level-5 stopwatch. The handlers differ in the transaction name and in
 * whether inPool goes into the lookup: the customer product, customer service and product service
 * rule updates pass it, while the user login, customer base and password updates do not. When no
 * transaction can be obtained, the caller gets a BAnything holding RC_FEATURE_NOT_AVAILABLE
 * instead of a transaction result.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This Class is used to update the Customer Product status
 */

public class BSLUpdateStatus extends BSLBase {
	/**
	 * Overridden so the engine can start us.
	 */

	public BAnything body(String inName, BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		// Names are matched exactly and case-sensitively, and any name not listed here falls
		// through to BSLBase.body, so a new operation needs its own branch before the final else.
		if (inName.equals("updateStatusUserLogin"))
			return _updateStatusUserLogin(inPool, outPool);
		else if (inName.equals("updateStatusCBase"))
			return _updateStatusCBase(inPool, outPool);
		else if (inName.equals("updateStatusCProd"))
			return _updateStatusCProd(inPool, outPool);
		else if (inName.equals("updateStatusCServ"))
			return _updateStatusCServ(inPool, outPool);
		else if (inName.equals("updateStatusCProdSerRule"))
			return _updateStatusCProdSerRule(inPool, outPool);
		else if (inName.equals("updateStatusCPassword"))
			return _updateStatusCPassword(inPool, outPool);
		else
			return super.body(inName, inPool, outPool);
	}

	/**
	 * Update the User Status
	 */
	private BAnything _updateStatusUserLogin(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		// The watch label is the method name without its leading underscore, and every handler in
		// this class starts its watch at level 5.
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusUserLogin",
				5);
		BAnything result = null;
		// This lookup passes only the name, with no inPool, and the result is null checked like
		// the others.
		Transaction updateUserLogin = ACLFactory
				.getTransaction("ACLUpdateUserLogin");
		// A null transaction ends the call here with the RC_FEATURE_NOT_AVAILABLE code, before the
		// try block, so releaseTransaction is not called on this path.
		if (updateUserLogin == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
		try {
			// The transaction result is returned unchanged. If execute throws, the exception
			// leaves after the finally block has released the transaction, so the stopWatch call
			// below runs only on a normal return.
			result = updateUserLogin.execute(inPool, outPool);
		} finally {
			// The transaction goes back to ACLFactory once execute returns or throws. This follows the same
			// take-and-release pattern as every method below.
			ACLFactory.releaseTransaction(updateUserLogin);
		}
		stopWatch(sW);
		return result;
	}

	/**
	 * Update the Customer base Status
	 */
	private BAnything _updateStatusCBase(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusCBase",
				5);
		BAnything result = null;
		Transaction updateCBase = ACLFactory
				.getTransaction("ACLUpdateCustomerBase");
		if (updateCBase == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
		try {
			result = updateCBase.execute(inPool, outPool);
		} finally {
			ACLFactory.releaseTransaction(updateCBase);
		}
		stopWatch(sW);
		return result;
	}

	/**
	 * Update the Customer Product Status
	 */
	private BAnything _updateStatusCProd(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusCProd",
				5);
		BAnything result = null;
		// Unlike the user login and customer base lookups, this one hands inPool to getTransaction
		// along with the transaction name.
		Transaction updateStatus = ACLFactory
				.getTransaction("ACLUpdateCustProdStatus", inPool);
		if (updateStatus == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		} else {
			BAnythingPool inBufProdParam = new BAnythingPool();
			BAnythingPool outBufProdParam = new BAnythingPool();
			try {
				// Here stopWatch sits inside the finally block, so the timing is closed even when
				// execute throws, unlike the sibling handlers that stop the watch after the try.
				result = updateStatus.execute(inPool, outPool);
			} finally {
				ACLFactory.releaseTransaction(updateStatus);
				stopWatch(sW);
			}
		}
		return result;
	}

	/**
	 * Update the Customer Service Status
	 */
	private BAnything _updateStatusCServ(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusCServ",
				5);
		BAnything result = null;
		// The lookup includes inPool, as for the customer product update.
		Transaction updateCServ = ACLFactory
				.getTransaction("ACLUpdateCustServStatus", inPool);
		if (updateCServ == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		} else {
			BAnythingPool inBufProdParam = new BAnythingPool();
			BAnythingPool outBufProdParam = new BAnythingPool();
			try {
				result = updateCServ.execute(inPool, outPool);
			} finally {
				ACLFactory.releaseTransaction(updateCServ);
			}
		}
		stopWatch(sW);
		return result;
	}

	/**
	 * Update the Product Service Rule Status
	 */
	private BAnything _updateStatusCProdSerRule(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusCProdSerRule",
				5);
		BAnything result = null;
		// Same take, execute and release sequence as the customer service update, with inPool
		// passed to the lookup.
		Transaction prodServRule = ACLFactory
				.getTransaction("ACLUpdateProdServRuleStatus", inPool);
		if (prodServRule == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		} else {
			try {
				result = prodServRule.execute(inPool, outPool);
			} finally {
				ACLFactory.releaseTransaction(prodServRule);
			}
		}
		stopWatch(sW);
		return result;
	}

	/**
	 * Update the password status
	 */
	private BAnything _updateStatusCPassword(BAnythingPool inPool,
			BAnythingPool outPool) throws TwisterApplicationException {
		Log.StopWatch sW = startWatch("BSLUpdateStatus.updateStatusCPassword",
				5);
		BAnything result = null;
		// The password lookup passes only the name, like the user login and customer base lookups.
		Transaction updatePassword = ACLFactory
				.getTransaction("ACLUpdatePasswordStatus");
		if (updatePassword == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		} else {
			try {
				result = updatePassword.execute(inPool, outPool);
			} finally {
				ACLFactory.releaseTransaction(updatePassword);
			}
		}
		stopWatch(sW);
		return result;
	}
}
