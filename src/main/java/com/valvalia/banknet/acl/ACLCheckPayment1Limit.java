/*
 * Checks whether a payment from one account may go ahead. It returns null when it may, or a
 * BAnything return code at the first check that fails. payment1Limit borrows a Transaction from
 * ACLFactory for four named lookups. It reuses two pools, left as request and right as reply, and
 * resets them between steps. The steps run in order: account base enquiry, account
 * existence/status, amount parsing, service charge, balance, the checkCrossCurrencyLimit procedure
 * for the daily total, and the checkAccountLimit procedure for the user limit. The transaction is
 * released on every return after it is obtained, and the charge and daytotal are copied into
 * outPool along the way.
 */
package com.valvalia.banknet.acl;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Payment1Limit
 * A → B, not necessarily same customer or not same currency.
 */

public class ACLCheckPayment1Limit extends ACLSQLBase {

	/**
	 * Payment1Limit
	 * A -> B
	 * @param bank, prodrefid, amount, customerid, serviceid
	 *
	 */
	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

		BAnything response = null;

		// Delegates straight to payment1Limit; a null response means every check passed.
		response = payment1Limit(inPool, outPool);

		return response;
	} // end realExecute

	private BAnything payment1Limit(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

		startWatch("ACLCheckPayment1Limit", 5);

		BAnything bRet = null;
		// execute(n, ...) picks a lookup by its position here: 0 is ACLAccountExistStatus, 1
		// ACLCheckCharges, 2 ACLAccountBalanceEnquiry and 3 ACLAccountBaseEnquiry. Reordering or
		// inserting names changes which lookup each call below runs.
		String[] availableTransactions = new String[] { "ACLAccountExistStatus",
																									"ACLCheckCharges",
																									"ACLAccountBalanceEnquiry",
																									"ACLAccountBaseEnquiry"
																									};
		Transaction transaction = ACLFactory.getTransaction(availableTransactions, inPool);
		// A null transaction means none could be obtained for these names and inPool; nothing is
		// held yet, so this exit needs no release.
		if (transaction == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}

		BAnythingPool left = new BAnythingPool();
		BAnythingPool right = new BAnythingPool();
		String strProcedure;
		String strDatabase;
		String strSrvcID;
		String strSvcId;
		// Check attributeValue
		String bank = null;
		if (inPool.existsAttribute("bank")) {
			bank = inPool.getString("bank");
		}
		else {
			// The transaction is released before each missing-attribute call as well as before
			// each return, so it is not left held if that call throws.
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("bank");
		}
		strSrvcID = "'" + bank + "'";
		
		String prodrefid = null;
		if (inPool.existsAttribute("prodrefid")) {
			prodrefid = inPool.getString("prodrefid");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("prodrefid");
		}
		
		left.add("bank", bank);
		left.add("prodrefid", prodrefid);

		// Transaction indexes follow availableTransactions
		bRet = transaction.execute(3, left, right);
		// A non-null lookup result is an error code passed on shifted down by one, e.g. a result
		// of 5 comes back as 4.
		if (bRet != null) {
			ACLFactory.releaseTransaction(transaction);
			int err = bRet.toLong();
			return new BAnything(err - 1);
		}

		// Only right is cleared, so the same bank and prodrefid in left feed the existence/status
		// lookup.
		right.reset();
		bRet = transaction.execute(0, left, right);

		if (bRet != null) {
			int err = bRet.toLong();
			ACLFactory.releaseTransaction(transaction);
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
			// new Double accepts the text NaN without error, so this check sends it to
			// RC_AMOUNT_INVALID along with unparsable text.
			if (Double.isNaN(dbAmount)) throw new NumberFormatException();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_INVALID);
		}

		// The zero test comes before the negative one, so -0.0 also yields RC_AMOUNT_NULL.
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
		// charge defaults to "0" but is overwritten by the charge lookup; the fee is added to the
		// amount in both the balance and the account-limit checks.
		String charge = "0";
		double dbCharge = 0.00;

		if (inPool.existsAttribute("serviceid")) {
			serviceid = inPool.getString("serviceid");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("serviceid");
		}
		strSrvcID = "'" + serviceid + "'";

		left.reset();
		right.reset();
		left.add("bank", bank);
		left.add("serviceid", serviceid);

	    // Get Service charge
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
		// The charge is written to outPool before the later checks, so the caller may see it even
		// when a later check fails.
		outPool.add("charge", charge);

		// Check balance enough
		left.reset();
		right.reset();
		left.add("bank", bank);
		left.add("prodrefid", prodrefid);

		// Get balance information only
		bRet = transaction.execute(2, left, right);

		String balance = null;
		if (right.existsAttribute("balance")) {
			balance = right.getString("balance");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("balance");
		}

		double dbBalance = Double.NaN;
		try {
			dbBalance = new Double(balance).doubleValue();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_BALANCE_INVALID);
		}
		// Amount plus fee must fit in the balance: amount 100 with charge 2.5 against a balance of
		// 102 gives 102.5 > 102 and is rejected.
		if ((dbAmount + dbCharge) > dbBalance) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_OVER_BALANCE);
		}

		// Paymt1Dayltl
		// A → B, not necessarily same customer or not same currency.

		String CUS_ID = null;
		if (inPool.existsAttribute("customerid")) {
			CUS_ID = inPool.getString("customerid");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("customerid");
		}
		// Values enter the procedure call as quoted SQL literals via toLiteral; the :accountlimit
		// and :daytotal arguments name the outputs read back from right.
		strDatabase = toLiteral(bank);
		strSrvcID = toLiteral(prodrefid);

		left.reset();
		right.reset();

		strSvcId = toLiteral(serviceid);
		left.add("arg", strDatabase);
		left.add("arg", toLiteral(CUS_ID));
		left.add("arg", strSrvcID);
		left.add("arg", strSvcId);
		left.add("arg", ":accountlimit");
		left.add("arg", ":daytotal");

		strProcedure = "selectPkg.checkCrossCurrencyLimit";
		// Execute Store Procedure
		procedure(strProcedure, left, right);

		String sLimit = null;
		if (right.existsAttribute("accountlimit")) {
			sLimit = right.getString("accountlimit");
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("accountlimit");
		}

		double dbLimit = Double.NaN;
		try {
			dbLimit = new Double(sLimit).doubleValue();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_INVALID);
		}

		String daytotal = "0";
		// A present but null daytotal keeps the "0" default, meaning nothing counted yet; an
		// absent one is treated as a missing attribute.
		if (right.existsAttribute("daytotal")) {
			if (!(right.isNull("daytotal", 1))) {
				daytotal = right.getString("daytotal");
			}
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("daytotal");
		}

		double dbDaytotal = 0.00;
		try {
			dbDaytotal = new Double(daytotal).doubleValue();
		}
		catch (NumberFormatException exception) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_INVALID);
		}

		outPool.add("daytotal", daytotal);

		// The daily check adds the amount without the charge: limit 1000, daytotal 950 and amount
		// 60 gives 1010 > 1000, so RC_AMOUNT_LIMIT_EXCEEDED.
		if ((dbAmount + dbDaytotal) > dbLimit) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_AMOUNT_LIMIT_EXCEEDED);
		}

		left.reset();
		right.reset();

		strSrvcID = toLiteral(prodrefid);
		strDatabase = toLiteral(bank);
		left.add("arg", strDatabase);
		left.add("arg", toLiteral(CUS_ID));
		// This procedure also receives inPool's uid as a literal, between the customer and the
		// account.
		left.add("arg", toLiteral(inPool.getString("uid")));
		left.add("arg", strSrvcID);
		left.add("arg", ":accountlimit");

		strProcedure = "selectPkg.checkAccountLimit";
		procedure(strProcedure, left, right);
		sLimit = null;
		dbLimit = Double.NaN;
		if (right.existsAttribute("accountlimit")) {
			// A null limit means none is set; Double.MAX_VALUE makes the comparison below pass for
			// any finite amount and charge.
			if (right.isNull("accountlimit", 1)) {
				// don't care
				dbLimit = Double.MAX_VALUE;
			}
			else {
				sLimit = right.getString("accountlimit");
				try {
					dbLimit = new Double(sLimit).doubleValue();
				}
				catch (NumberFormatException exception) {
					ACLFactory.releaseTransaction(transaction);
					return new BAnything(RC_LIMIT_INVALID);
				}
			}
		}
		else {
			ACLFactory.releaseTransaction(transaction);
			throwMissingAttributeException("accountlimit");
		}

		// Payment>Limit
		if ((dbAmount + dbCharge) > dbLimit) {
			ACLFactory.releaseTransaction(transaction);
			return new BAnything(RC_USER_LIMIT_EXCEEDED);
		}
		ACLFactory.releaseTransaction(transaction);
		// Reaching here means every check passed; null is the success result.
		return null;
	} // end payment1Limit

	/**
	 * Wraps the value in single quotes and doubles embedded quotes, so it's becomes 'it''s'; a
	 * null value becomes the text null through String.valueOf.
	 */
	private static String toLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

} // end class
