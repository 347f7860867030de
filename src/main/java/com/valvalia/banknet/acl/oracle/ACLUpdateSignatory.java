/*
 * Records a transaction for a signatory and decides whether it completes at once or waits for
 * approval. A first procedure, selectpkg.updateSignatory, returns the signatory's limit for the
 * given bank, user, customer, service and product. The amount is compared with that limit. A
 * second procedure, insertpkg.updateSignatory, then stores the transaction with status 5 or 22,
 * and its result and desc are passed to fillBOut before the work is committed.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateSignatory extends ACLSQLBase {
	/**
	 * Status codes passed as the fifth argument of insertpkg.updateSignatory: 22 when the amount
	 * is not below the limit, 5 when it is.
	 */
	public final static String TRAN_UNDER_APROVAL = "22";
	public final static String TRAN_SUCCESS = "5";
	/**
	 * Names of the bIn attributes that carry the transaction's registration number, id and data.
	 */
	public final static String TRX_REGNO = "trxregno";
	public final static String TRX_ID = "trxid";
	public final static String TRX_DATA = "trxdata";

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateSignatory: execute starting", "Debug", 3);
		
		return (this.updateSignatory(bIn, bOut) );
	}

	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}

	private BAnything updateSignatory(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sBank = null;
		String sUid = null;
		String sCustomerId = null;
		String sServiceId = null;
		String sTrxRegNo = null;
		String sTrxId = null;
		String sProdRefId = null;
		String sAmount = null;
		String sTrxData = null;
		String sQuoteData = null;
		String sResult = null;
		String sDesc = null;
		String sLimit = null;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;
		double dLimit = 0.0;
		double dAmount = 0.0;

		if (bIn.existsAttribute("bank")) {
			sBank = bIn.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (bIn.existsAttribute("uid")) {
			sUid = bIn.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		if (bIn.existsAttribute("customerid")) {
			sCustomerId = bIn.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}
		if (bIn.existsAttribute("serviceid")) {
			sServiceId = bIn.getString("serviceid");
		} else {
			throwMissingAttributeException("serviceid");
		}
		if (bIn.existsAttribute(TRX_REGNO)) {
			sTrxRegNo = bIn.getString(TRX_REGNO);
		} else {
			throwMissingAttributeException(TRX_REGNO);
		}
		if (bIn.existsAttribute(TRX_ID)) {
			sTrxId = bIn.getString(TRX_ID);
		} else {
			throwMissingAttributeException(TRX_ID);
		}
		if (bIn.existsAttribute("prodrefid")) {
			sProdRefId = bIn.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}
		if (bIn.existsAttribute("amount")) {
			sAmount = bIn.getString("amount");
		} else {
			throwMissingAttributeException("amount");
		}
		if (bIn.existsAttribute(TRX_DATA)) {
			sTrxData = bIn.getString(TRX_DATA);
		} else {
			throwMissingAttributeException(TRX_DATA);
		}

		bOutResetPool = new BAnythingPool();
		bInResetPool = new BAnythingPool();
		
		
		String sQuoteBank = quoteLiteral(sBank);
		String sQuoteUid = quoteLiteral(sUid);
		String sQuoteCustomerId = quoteLiteral(sCustomerId);
		String sQuoteServiceId = quoteLiteral(sServiceId);
		String sQuoteProdRefId = quoteLiteral(sProdRefId);
		sQuoteData = quoteLiteral(sTrxData);
		
		// Positions are fixed with set, and the sixth argument names the :limit output that is
		// read back from bOutResetPool.
		bInResetPool.set("arg", 1, sQuoteBank);
		bInResetPool.set("arg", 2, sQuoteUid);
		bInResetPool.set("arg", 3, sQuoteCustomerId);
		bInResetPool.set("arg", 4, sQuoteServiceId);
		bInResetPool.set("arg", 5, sQuoteProdRefId);
		bInResetPool.set("arg", 6, ":limit");

		procedure("selectpkg.updateSignatory", bInResetPool, bOutResetPool);

		if (bOutResetPool.existsAttribute("limit")) {
			sLimit = bOutResetPool.getString("limit");
		} else {
			throwMissingAttributeException("limit");
		}

		// An unparsable limit counts as 0, so any amount of 0 or more then goes for approval.
		try {
			dLimit = Double.valueOf(sLimit).doubleValue();

		} catch (NumberFormatException e) {
			sLimit = "0";
			dLimit = Double.valueOf(sLimit).doubleValue();
		}

		// An unparsable amount becomes positive infinity, which no limit can exceed, so such a
		// transaction is always set to await approval.
		try {
			dAmount = Double.valueOf(sAmount).doubleValue();

		} catch (NumberFormatException e) {
			dAmount = Double.POSITIVE_INFINITY;
		}

		// Clears the first call's arguments and its limit output so the second call starts from
		// empty pools.
		bInResetPool.reset();
		bOutResetPool.reset();

		bInResetPool.set("arg", 1, sQuoteBank);
		bInResetPool.set("arg", 2, sQuoteUid);
		bInResetPool.set("arg", 3, sqlTextOrEmpty(sTrxRegNo));
		bInResetPool.set("arg", 4, sqlTextOrEmpty(sTrxId));

		// Within the signatory limit the transaction succeeds, otherwise it waits for approval
		if (dLimit > dAmount) {
			// The comparison is strict: a limit of 1000 with an amount of 500 gives 5, but an
			// amount of 1000 gives 22.
			bInResetPool.set("arg", 5, TRAN_SUCCESS);

		} else {
			bInResetPool.set("arg", 5, TRAN_UNDER_APROVAL);
		}
		bInResetPool.set("arg", 6, ":result");
		bInResetPool.set("arg", 7, ":desc");

		procedure("insertpkg.updateSignatory", bInResetPool, bOutResetPool);

		if (bOutResetPool.existsAttribute("result")) {
			sResult = bOutResetPool.getString("result");
		} else {
			throwMissingAttributeException("result");
		}
		if (bOutResetPool.existsAttribute("desc")) {
			sDesc = bOutResetPool.getString("desc");
		} else {
			throwMissingAttributeException("desc");
		}

		fillBOut(sResult, sDesc, bOut);
		// Commits only after both procedures have run and result and desc have been found;
		// fillBOut runs before the commit.
		commit();

		return null;
	}
}
