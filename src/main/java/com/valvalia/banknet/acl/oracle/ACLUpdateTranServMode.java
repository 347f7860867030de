/*
 * Updates the service mode of one bank transaction through updatepkg.updatebanktranservmode. bank,
 * transeqno, tranid and servicemode are all required. The procedure writes directly into the
 * caller's bOut, and any result other than OK becomes RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateTranServMode extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateTranServMode: execute starting", "Debug", 3);
		
		return (this.updateBankTranServMode(bIn, bOut) );
	}
	
	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}
	
	private BAnything updateBankTranServMode(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sBank = null;
		String sTranseqNo = null;
		String sTranId = null;
		String sResult = null;
		String sOldServiceMode = null;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;
		
		if (bIn.existsAttribute("bank")) {
			sBank = bIn.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}	
		
		if (bIn.existsAttribute("transeqno")) {
			sTranseqNo = bIn.getString("transeqno");
		} else {
			throwMissingAttributeException("transeqno");
		}
		
		if (bIn.existsAttribute("tranid")) {
			sTranId = bIn.getString("tranid");
		} else {
			throwMissingAttributeException("tranid");
		}

		if (bIn.existsAttribute("servicemode")) {
			sOldServiceMode = bIn.getString("servicemode");
		} else {
			throwMissingAttributeException("servicemode");
		}
		
		bInResetPool = new BAnythingPool();
		bOutResetPool = new BAnythingPool();
		
		// Only bank goes through quoteLiteral, which doubles inner quotes; the other three values
		// go through sqlTextOrEmpty.
		String sQuoteBank = quoteLiteral(sBank);
		
		// add appends in order, so the procedure sees bank, sequence number, transaction id and
		// service mode, then the :result and :desc outputs.
		bInResetPool.add("arg", sQuoteBank);
		bInResetPool.add("arg", sqlTextOrEmpty(sTranseqNo));
		bInResetPool.add("arg", sqlTextOrEmpty(sTranId));
		bInResetPool.add("arg", sqlTextOrEmpty(sOldServiceMode));
		bInResetPool.add("arg", ":result");
		bInResetPool.add("arg", ":desc");
		
		this.procedure("updatepkg.updatebanktranservmode", bInResetPool, bOut);
		
		// result is read from bOut because the procedure was given bOut, not bOutResetPool, as its
		// output pool.
		if (bOut.existsAttribute("result")) {
			sResult = bOut.getString("result");
		} else {
			throwMissingAttributeException("result");
		}
		// Only the exact text OK counts as success; for any other value, whatever desc the
		// procedure wrote stays in bOut for the caller.
		if (!sResult.equals("OK")) {
			return new BAnything(RC_UPDATE_FAILED);
		}
		return null;
	}
	
}
