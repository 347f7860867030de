/*
 * Sets the status of one bank transaction by calling updatepkg.processedTransaction with bank,
 * sequence number, transaction id and new status. The procedure's output goes straight into the
 * caller's bOut and is not inspected here, so the method returns null whatever the outcome.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateTransactionStatus extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateTransactionStatus: execute starting", "Debug", 3);
		
		return (this.updateTransactionStatus(bIn, bOut) );
	}
	
	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}
	
	private BAnything updateTransactionStatus(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		BAnything aOutTemp = null;
		String sBank = null;
		String sTranId = null;
		String sTranseqNo = null;
		String sTranStatus = null;
		BAnythingPool bInResetPool = null;
		
		if (bIn.existsAttribute("bank")) {
			sBank = bIn.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		
		if (bIn.existsAttribute("tranid")) {
			sTranId = bIn.getString("tranid");
		} else {
			throwMissingAttributeException("tranid");
		}
		
		if (bIn.existsAttribute("transeqno")) {
			sTranseqNo = bIn.getString("transeqno");
		} else {
			throwMissingAttributeException("transeqno");
		}
		
		if (bIn.existsAttribute("transtatus")) {
			sTranStatus = bIn.getString("transtatus");
		} else {
			throwMissingAttributeException("transtatus");
		}
		
		// bank is quoted with doubled inner quotes, the other values pass through sqlTextOrEmpty,
		// and the last two args name the :result and :desc outputs.
		String sQuoteBank = quoteLiteral(sBank);
		bInResetPool = new BAnythingPool();
		
		bInResetPool.add("arg",sQuoteBank);
		bInResetPool.add("arg",sqlTextOrEmpty(sTranseqNo));
		bInResetPool.add("arg",sqlTextOrEmpty(sTranId));
		bInResetPool.add("arg",sqlTextOrEmpty(sTranStatus));
		bInResetPool.add("arg",":result");
		bInResetPool.add("arg",":desc");
		
		this.procedure("updatepkg.processedTransaction", bInResetPool, bOut);
		
		// aOutTemp is never assigned, so the caller must check result in bOut to learn whether the
		// update worked.
		return aOutTemp;
	}
}
