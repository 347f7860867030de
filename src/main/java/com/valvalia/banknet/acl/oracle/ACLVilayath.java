/*
 * Builds an account statement for a product between two dates. It first asks
 * offlineDbPkg.openBalance for the balance as of today. A single-space balance means there is
 * nothing to show, and the method returns RC_ACL_CURSOR_EMPTY. Otherwise it opens a named SQL
 * cursor, binds it to offlineDbPkg.acctstate, fetches the rows into bOut and destroys the cursor,
 * then adds the opening balance.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BDateLib;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLVilayath extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLVilayath:execute starting", "Debug", 3);
		return this.accountStatement(bIn, bOut);
	}
	
	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}
	
	private BAnything accountStatement(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sBank = null;
		String sProdRefId = null;
		String sFromDate = null;
		String sToDate = null;
		String sOpeningBalance = null;
		String sCursorAlias = null;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;
		BSQLCursor crsAccount = null;
		
		if (bIn.existsAttribute("bank")) {
			sBank = bIn.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if(bIn.existsAttribute("prodrefid")) {
			sProdRefId = bIn.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}
		if (bIn.existsAttribute("fromdate")) {
			sFromDate = bIn.getString("fromdate");
		} else {
			throwMissingAttributeException("fromdate");
		}
		if (bIn.existsAttribute("todate")) {
			sToDate = bIn.getString("todate");
		} else {
			throwMissingAttributeException("todate");
		}
		
		bInResetPool = new BAnythingPool();
		bOutResetPool = new BAnythingPool();
		
		String sQuoteBank = quoteLiteral(sBank);	
		String sQuoteProdRefId = quoteLiteral(sProdRefId);
		String sQuoteFromDate = quoteLiteral(sFromDate);
		String sQuoteToDate = quoteLiteral(sToDate);
		// Today's date, not fromdate, is what openBalance receives.
		String sTodaysDate = BDateLib.currentDate();
		String sQuoteTodaysDate = new StringBuffer("'").append(sTodaysDate).append("'").toString().trim();
		
			bInResetPool.add("arg", sQuoteBank);
			bInResetPool.add("arg", sQuoteProdRefId);
			
			bInResetPool.add("arg",sQuoteTodaysDate);
			bInResetPool.add("arg", ":balance");
			bInResetPool.dump();
		
		this.procedure("offlineDbPkg.openBalance", bInResetPool, bOutResetPool);
			
			sOpeningBalance = bOutResetPool.getString("balance");
			logTrace(new StringBuffer("### opening Balance = ").append(sOpeningBalance).toString(), "Debug", 5);
			// The empty case is signalled by a single space, not by an empty value; no cursor has
			// been created yet, so nothing needs cleanup on this return.
			if (sOpeningBalance.equals(" ")) {
				return new BAnything(RC_ACL_CURSOR_EMPTY);
			}
			
			// The alias names the cursor, and the same alias with a colon in front is passed as
			// the procedure's fifth argument so the procedure fills that cursor.
			sCursorAlias = createSQLCursorAlias("AccountCursor");
			crsAccount = createSQLCursor(sCursorAlias);
			try {
			
			// Clears the openBalance arguments and the :balance output before the second call.
			bInResetPool.reset();
			bOutResetPool.reset();
			
			bInResetPool.add("arg", sQuoteBank);
			bInResetPool.add("arg", sQuoteProdRefId);
			bInResetPool.add("arg", sQuoteFromDate);
			bInResetPool.add("arg", sQuoteToDate);
			bInResetPool.add("arg", new StringBuffer(":").append(sCursorAlias).toString());
			
			super.procedure("offlineDbPkg.acctstate", bInResetPool, bOutResetPool);
			
			String sPrefIDToDump = String.valueOf(sProdRefId);
			// bOut is emptied before the fetch, so anything the caller placed there is dropped and
			// only the fetched rows plus balance are returned.
			bOut.reset();
			crsAccount.fetch(bOut);
			// When the fetch adds nothing, prodrefid is put in so the statement still names its
			// product.
			if(bOut.numberOfAttributes()==0) {
				bOut.add("prodrefid", sPrefIDToDump);
			}
			} finally {
				// Runs even if acctstate or the fetch throws, so a created cursor is always
				// released.
				destroySQLCursor(crsAccount);
			}
			// balance is added after the reset and the fetch, so it sits beside the rows instead
			// of being cleared.
			bOut.add("balance",sOpeningBalance);
			return null;
	
			
		}
	}
