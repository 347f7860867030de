/*
 * Adds or removes service rules for a sub-user on one product. Each servicecode entry is paired
 * with the flag at the same index. Flag A calls insertpkg.InsertSubUserProdServRule with the
 * credit and debit limits, and flag D calls updatepkg.deleteSubUserProdServRule; both procedures
 * write their output straight into the caller's bOut. Any other flag ends the method with code
 * -305000, after the procedures for earlier entries have already been called.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateSubUserProdServRule extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateSubUserProdServRule: execute starting", "Debug", 3);
		return (this.insertSubUserServiceRules(bIn, bOut) );
	}

	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}

	private BAnything insertSubUserServiceRules(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sUid = null;
		String sSubUid = null;
		String sBank = null;
		String sProdRefId = null;
		String sCrLimit = null;
		String sDbLimit = null;
		String sFlag = null;
		String sServiceCode = null;
		String sQuoteServiceCode = null;
		int iNumberElem = 0;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;

		if (bIn.existsAttribute("uid")) {
			sUid = bIn.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		if (bIn.existsAttribute("subuid")) {
			sSubUid = bIn.getString("subuid");
		} else {
			throwMissingAttributeException("subuid");
		}

		if (bIn.existsAttribute("bank")) {
			sBank = bIn.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (bIn.existsAttribute("prodrefid")) {
			sProdRefId = bIn.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}
		// Missing credit or debit limits default to "0" rather than failing.
		if (bIn.existsAttribute("crlimit")) {
			sCrLimit = bIn.getString("crlimit");			
		} else {
			sCrLimit = "0";
		}
		if (bIn.existsAttribute("dblimit")) {
			sDbLimit = bIn.getString("dblimit");
		} else {
			sDbLimit = "0";
		}

		bInResetPool = new BAnythingPool();
		bOutResetPool = new BAnythingPool();

		String sQuoteBank = quoteLiteral(sBank);
		String sQuoteUid = quoteLiteral(sUid);
		String sQuoteSubUid = quoteLiteral(sSubUid);
		String sQuoteProdRefId = quoteLiteral(sProdRefId);

		// flag is read at the same index as servicecode, so each service code needs a matching
		// flag.
		iNumberElem = bIn.numberOfElements("servicecode");

		for (int i = 1; i <= iNumberElem; i++) {
			sFlag = bIn.getString("flag", i);
			sServiceCode = bIn.getString("servicecode", i);
			sQuoteServiceCode = quoteLiteral(sServiceCode);

			// Worked order: flags A, D, X run an insert, then a delete, then return -305000
			// without a call for the third code.
			if (sFlag.equals("A")) {
				bInResetPool.set("arg", 1, sQuoteBank);
				bInResetPool.set("arg", 2, sQuoteUid);
				bInResetPool.set("arg", 3, sQuoteSubUid);
				bInResetPool.set("arg", 4, sQuoteProdRefId);
				bInResetPool.set("arg", 5, sqlTextOrEmpty(sCrLimit));
				bInResetPool.set("arg", 6, sqlTextOrEmpty(sDbLimit));
				bInResetPool.set("arg", 7, sQuoteServiceCode);
				bInResetPool.set("arg", 8, ":result");
				logTrace("######calling the procedure(add)", "Debug", 3);
				// The procedure's result is not read here; whatever it writes to bOut is what the
				// caller sees.
				procedure("insertpkg.InsertSubUserProdServRule", bInResetPool, bOut);
				logTrace("######Finished the procedure(add)", "Debug", 3);
				
			} else if (sFlag.equals("D")) {

				bInResetPool.set("arg", 1, sQuoteBank);
				bInResetPool.set("arg", 2, sQuoteUid);
				bInResetPool.set("arg", 3, sQuoteSubUid);
				bInResetPool.set("arg", 4, sQuoteProdRefId);
				bInResetPool.set("arg", 5, sQuoteServiceCode);
				bInResetPool.set("arg", 6, ":result");
				logTrace("######calling the procedure(delete)", "Debug", 3);
				procedure("updatepkg.deleteSubUserProdServRule", bInResetPool, bOut);
				logTrace("######finished the procedure(delete)", "Debug", 3);
				
			} else {
				return new BAnything(-305000);
			}
			
			// The delete branch sets only args 1 to 6, so without this reset an insert's args 7
			// and 8 would still be sent on a following delete.
			bInResetPool.reset();
		}
		return null;
	}	
	}
