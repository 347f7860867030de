/*
 * Registers an account to open. It requires six attributes, quotes each as an SQL literal, and
 * passes them with two output placeholders to a stored procedure. The procedure writes its outputs
 * directly into the caller's pool. result must be present and exactly "OK" for null (success) to
 * be returned; any other value returns RC_INSERT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLAddOpenAcctAS400 extends ACLSQLBase {
	public ACLAddOpenAcctAS400() {
	}

	/**
	 * Returns null on success, otherwise an error result.
	 */
	public BAnything realExecute(BAnythingPool bInPool, BAnythingPool bOutPool)
			throws TwisterApplicationException {
		logTrace("ACLAddOpenAcctAS400: execute starting", "Debug",
				3);

		return addOpenAcctAS400(bInPool, bOutPool);
	}

	private BAnything addOpenAcctAS400(BAnythingPool bInPool, BAnythingPool bOutPool)
			throws TwisterApplicationException {

		String bank = null;
		String customerid = null;
		String uid = null;
		String prodrefid = null;
		String acctype = null;
		String currency = null;
		String result = null;
		BAnything ba = null;

		if (bInPool.existsAttribute("bank")) {
			bank = bInPool.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (bInPool.existsAttribute("customerid")) {
			customerid = bInPool.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}
		if (bInPool.existsAttribute("uid")) {
			uid = bInPool.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		if (bInPool.existsAttribute("prodrefid")) {
			prodrefid = bInPool.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}
		// Looked up under the upper-case name ACCTYPE, unlike the other attributes, which are
		// lower-case.
		if (bInPool.existsAttribute("ACCTYPE")) {
			acctype = bInPool.getString("ACCTYPE");
		} else {
			throwMissingAttributeException("ACCTYPE");
		}
		if (bInPool.existsAttribute("currency")) {
			currency = bInPool.getString("currency");
		} else {
			throwMissingAttributeException("currency");
		}

		BAnythingPool ownInPool = new BAnythingPool();
		BAnythingPool ownOutPool = new BAnythingPool();
		String procName = "insertpkg.addOpenAcctAS400";

		bank = sqlLiteral(bank);
		uid = sqlLiteral(uid);
		prodrefid = sqlLiteral(prodrefid);
		acctype = sqlLiteral(acctype);
		currency = sqlLiteral(currency);
		customerid = sqlLiteral(customerid);

		// The procedure receives its arguments in this order: bank, customerid, uid, prodrefid,
		// ACCTYPE, currency, then the two output placeholders.
		ownInPool.add("arg", bank);
		ownInPool.add("arg", customerid);
		ownInPool.add("arg", uid);
		ownInPool.add("arg", prodrefid);
		ownInPool.add("arg", acctype);
		ownInPool.add("arg", currency);
		ownInPool.add("arg", ":result");
		ownInPool.add("arg", ":desc");

		// The outputs go straight into bOutPool. desc is bound but never read here, so it is left
		// there for the caller.
		procedure(procName, ownInPool, bOutPool);
		if (bOutPool.existsAttribute("result")) {
			result = bOutPool.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		// Only an exact "OK" counts as success. Anything else returns RC_INSERT_FAILED, while
		// bOutPool still holds the procedure outputs.
		if (!result.equals("OK")) {
			ba = new BAnything(RC_INSERT_FAILED);
		}
		return ba;
	}

	/**
	 * Builds an SQL string literal with embedded quotes doubled, so it's becomes 'it''s'. A null
	 * becomes 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}

}
