/*
 * Checks a payment into a destination account, returning null when it may proceed or a BAnything
 * return code otherwise. payment2Limit borrows a Transaction for three named lookups and runs the
 * base enquiry and existence/status lookups on the destination account. It then validates the
 * amount, fetches the service charge, and echoes that charge and any partypaying value into
 * outPool. Pools left and right carry each lookup's request and reply and are reset between steps;
 * the transaction is released on every return once obtained.
 */
package com.valvalia.banknet.acl;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/** 
 * Payment2Limit
 *  A→B, same currency and same customer.
 */

public class ACLCheckPayment2Limit extends ACLSQLBase {

	/**
	 * Payment2Limit
	 * A -> B
	 * @param bank, prodrefidto, amount, serviceid, partypaying
	 */ 
	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

		BAnything response = null;

		response = payment2Limit(inPool, outPool);

		return response;
	} // end realExecute

	private BAnything payment2Limit(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

		startWatch("BSLCheckPayment2Limit", 5);

		BAnything bRet = null;
		// Index 0 is ACLAccountExistStatus, 1 ACLCheckCharges and 2 ACLAccountBaseEnquiry,
		// matching the execute calls below.
		String[] availableTransactions = new String[] { "ACLAccountExistStatus",
																									"ACLCheckCharges",
																									"ACLAccountBaseEnquiry"
																									};
		Transaction transaction = ACLFactory.getTransaction(availableTransactions, inPool);
		if (transaction == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}

		BAnythingPool left = new BAnythingPool();
		BAnythingPool right = new BAnythingPool();

		// Check attributeValue
		String bank = null;
		if (inPool.existsAttribute("bank")) {
			bank = inPool.getString("bank");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("bank");
		}

		String prodrefidto = null;
		if (inPool.existsAttribute("prodrefidto")) {
			prodrefidto = inPool.getString("prodrefidto");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("prodrefidto");
		}

		left.add("bank", bank);
		// The destination account prodrefidto is passed under the key prodrefid that the lookups
		// read.
		left.add("prodrefid", prodrefidto);

		// Transaction indexes follow availableTransactions
		bRet = transaction.execute(2, left, right);

		// A non-null lookup result is an error code returned minus one, e.g. 5 becomes 4.
		if (bRet != null) {
			ACLFactory.releaseTransaction(transaction);
			int err = bRet.toLong();
			return new BAnything(err - 1);
		}

		right.reset();
		// Only right is cleared, so the same bank and destination account in left feed the
		// existence/status lookup.
		bRet = transaction.execute(0, left, right);

		if (bRet != null) {
			ACLFactory.releaseTransaction(transaction);
			int err = bRet.toLong();
			return new BAnything(err - 1);
		}

		// Check attributeValue
		String amount = null;
		if (inPool.existsAttribute("amount")) {
			amount = inPool.getString("amount");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("amount");
		}

		double dbAmount = Double.NaN;
		try {
			dbAmount = new Double(amount).doubleValue();
			// The text NaN parses without error, so it is rejected here explicitly; zero and
			// negative amounts then get their own codes below.
			if (Double.isNaN(dbAmount)) throw new NumberFormatException();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_INVALID);
		}

		if (dbAmount == 0.00) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_NULL);
		}
		if (dbAmount < 0.00) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_NEGATIVE);
		}

		// Check serviceid exist and allow

		// Check attributeValue
		String serviceid = null;
		String charge = "0";
		double dbCharge = 0.00;

		if (inPool.existsAttribute("serviceid")) {
			serviceid = inPool.getString("serviceid");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("serviceid");
		}
		String strSrvcID = "'" + serviceid + "'"; 

		left.reset();
		right.reset();
		left.add("bank", bank);
		left.add("serviceid", serviceid);

		bRet = transaction.execute(1, left, right);

		// Check attributeValue
		if (right.existsAttribute("charge")) {
			charge = right.getString("charge");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("charge");
		}
		try {
			dbCharge = new Double(charge).doubleValue();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_INVALID);
		}
		// The fee text is returned to the caller; this method compares it with no balance or
		// limit.
		outPool.add("charge", charge);

		// The paying party defaults to B and is echoed to outPool only when the caller supplied
		// it.
		String partypaying = "B";
		double dbPayingRate = 0.00;

		if (inPool.existsAttribute("partypaying")) {
			partypaying = inPool.getString("partypaying");
			outPool.add("partypaying", partypaying);
		}

		// using partypaying as index to get chargingrate
		if (partypaying.equalsIgnoreCase("B")) {
			dbPayingRate = 0;
		}

		// Releases the transaction before returning null, which signals that every check above
		// passed.
		ACLFactory.releaseTransaction(transaction);
		return null;
	} // end payment2Limit
} // end class
