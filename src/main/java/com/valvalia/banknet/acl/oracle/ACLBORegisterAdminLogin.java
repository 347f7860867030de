/*
 * Registers a back-office administrator login through backOffice2Pkg.registAdminLogin. Five
 * required inputs are passed as text arguments, followed by three colon-prefixed output names
 * whose values the procedure writes straight into poutBAny. The method then reads the result
 * output. Any value other than OK yields an RC_INSERT_FAILED code, while OK yields null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBORegisterAdminLogin extends ACLSQLBase {

	private static final String C_CHARGE_RATE = "chargerate";
	private static final String C_CATEGORY = "category";

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		logTrace("ACLBORegisterAdminLogin: execute starting", "Debug", 3);
		return registerAdmin(pin, poutBAny);
	}

	private BAnything registerAdmin(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {

		BAnything returnBAnything = null;
		String bank = null;
		String uid = null;
		String userlevel = null;
		String usertype = null;
		String status = null;
		String result = null;

		if (pin.existsAttribute("bank")) {
			bank = pin.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (pin.existsAttribute("uid")) {
			uid = pin.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (pin.existsAttribute("usertype")) {
			usertype = pin.getString("usertype");
		} else {
			throwMissingAttributeException("usertype");
		}

		if (pin.existsAttribute("userlevel")) {
			userlevel = pin.getString("userlevel");
		} else {
			throwMissingAttributeException("userlevel");
		}

		if (pin.existsAttribute("status")) {
			status = pin.getString("status");
		} else {
			throwMissingAttributeException("status");
		}

		BAnythingPool pout = new BAnythingPool();
		BAnythingPool pargs = new BAnythingPool();

		bank = sqlText(bank);
		uid = sqlText(uid);

		pargs.add("arg", bank);
		pargs.add("arg", uid);
		// Arguments are positional: bank, uid, user type, user level and status, then the three
		// outputs customerid, result and desc.
		pargs.add("arg", sqlTextOrEmpty(usertype));
		pargs.add("arg", sqlTextOrEmpty(userlevel));
		pargs.add("arg", sqlTextOrEmpty(status));
		pargs.add("arg", ":customerid");
		pargs.add("arg", ":result");
		pargs.add("arg", ":desc");

		procedure("backOffice2Pkg.registAdminLogin", pargs, poutBAny);

		// Because poutBAny is the procedure's output pool, result here comes from the :result
		// argument, and its absence is reported as a missing attribute.
		if (poutBAny.existsAttribute("result")) {
			result = poutBAny.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		// The comparison is exact and case-sensitive, so any other spelling, such as lower-case
		// ok, counts as a failure.
		if (!result.equals("OK")) {
			returnBAnything = new BAnything(RC_INSERT_FAILED);
			return returnBAnything;
		}

		return returnBAnything;
	}
}
