/*
 * Sets a user's login status through updatepkg.updateuserLogin and reports the outcome under
 * RESULT and DESP in bOut. The procedure writes into a private pool. Its result and desc are
 * copied out before the result is checked, so the caller gets both even when the method returns
 * RC_UPDATE_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateUserLogin extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateUserLogin: execute starting", "Debug", 3);
		return (this.updateUserLogin(bIn, bOut) );
	}
	
	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}
	
	private BAnything updateUserLogin(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sUid = null;
		String sUlStatus = null;
		String sResult = null;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;
		
		if (bIn.existsAttribute("uid")) {
			sUid = bIn.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		
		if (bIn.existsAttribute("ulstatus")) {
			sUlStatus = bIn.getString("ulstatus");
		} else {
			throwMissingAttributeException("ulstatus");
		}
		
		bInResetPool = new BAnythingPool();
		bOutResetPool = new BAnythingPool();
		
		String sQuoteUid = quoteLiteral(sUid);
		
		// Arguments in order: quoted uid, login status, then the :result and :desc output names
		// read back below.
		bInResetPool.add("arg", sQuoteUid);
		bInResetPool.add("arg", sqlTextOrEmpty(sUlStatus));
		bInResetPool.add("arg", ":result");
		bInResetPool.add("arg", ":desc");
		
		this.procedure("updatepkg.updateuserLogin", bInResetPool, bOutResetPool);
		
		if (bOutResetPool.existsAttribute("result")) {
			sResult = bOutResetPool.getString("result");
			bOut.add("RESULT", sResult);
		} else {
			throwMissingAttributeException("result");
		}
		if (bOutResetPool.existsAttribute("desc")) {
			bOut.add("DESP", bOutResetPool.getString("desc"));
		} else {
			throwMissingAttributeException("desc");
		}
		
		// Anything other than exactly OK is a failure; RESULT and DESP are already in bOut by this
		// point.
		if (!sResult.equals("OK")) {
			return new BAnything(RC_UPDATE_FAILED);
		}
		return null;
	}
}
