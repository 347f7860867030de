/*
 * Registers a customer and then its detail entries, in two stored-procedure stages. First,
 * insertpkg.registercustomer receives the bank, uid, supplied customer id and several status and
 * type values, and returns result, desc and the customer id used from then on. Then
 * insertpkg.registcustomerdetail is called once per detailcode entry, pairing each one with the
 * datavalue at the same index and reusing the header values. A failed stage fills poutBAny with
 * the procedure's result and description and returns RC_INSERT_FAILED. On full success the
 * customer id and status OK are added and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBORegisterCustomer extends ACLSQLBase {

	public ACLBORegisterCustomer() {
		logTrace("ACLBORegisterCustomer.<init>", "Debug", 2);
	}

	public BAnything realExecute(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {
		logTrace("ACLBORegisterCustomer: execute starting", "Debug", 3);
		return registerBOCustomer(pin, poutBAny);

	}

	private BAnything registerBOCustomer(BAnythingPool pin, BAnythingPool poutBAny) throws TwisterApplicationException {

		BAnything returnBAnything = null;
		String bank = null;
		String uid = null;
		String usertype = null;
		String userlevel = null;
		String cdstatus = null;
		String cbstatus = null;
		String ulstatus = null;
		String flag = null;
		String customerid = null;
		String acl = null;
		String result = null;
		String desc = null;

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

		if (pin.existsAttribute("ulstatus")) {
			ulstatus = pin.getString("ulstatus");
		} else {
			throwMissingAttributeException("ulstatus");
		}

		if (pin.existsAttribute("cdstatus")) {
			cdstatus = pin.getString("cdstatus");
		} else {
			throwMissingAttributeException("cdstatus");
		}

		if (pin.existsAttribute("cbstatus")) {
			cbstatus = pin.getString("cbstatus");
		} else {
			throwMissingAttributeException("cbstatus");
		}

		if (pin.existsAttribute("customerid")) {
			customerid = pin.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}

		if (pin.existsAttribute("acl")) {
			acl = pin.getString("acl");
		} else {
			throwMissingAttributeException("acl");
		}

		logTrace("Before the flag", "Debug", 3);

		if (pin.existsAttribute("flag")) {
			flag = pin.getString("flag");
		} else {
			throwMissingAttributeException("flag");
		}


		// detailcode and datavalue are only checked for presence here; their values are read index
		// by index in the detail loop.
		if (!pin.existsAttribute("detailcode")) {
			throwMissingAttributeException("detailcode");
		}

		if (!pin.existsAttribute("datavalue")) {
			throwMissingAttributeException("datavalue");
		}

		BAnythingPool pargs = new BAnythingPool();
		BAnythingPool pout = new BAnythingPool();

		bank = new StringBuffer("'").append(bank.replace("'", "''")).append("'").toString();
		uid = new StringBuffer("'").append(uid.replace("'", "''")).append("'").toString();
		pargs.reset();
		pout.reset();
 
		pargs.add("arg", bank);
		pargs.add("arg", uid);
 		pargs.add("arg", sqlTextOrEmpty(customerid));
		pargs.add("arg", sqlTextOrEmpty(usertype));
		pargs.add("arg", sqlTextOrEmpty(userlevel));
		pargs.add("arg", sqlTextOrEmpty(cbstatus));
		pargs.add("arg", sqlTextOrEmpty(ulstatus));
		pargs.add("arg", sqlTextOrEmpty(flag));
		pargs.add("arg", sqlTextOrEmpty(acl));
		 
		// These colon-prefixed arguments are output bindings, and the procedure's values for them
		// are read back from pout under the names result, desc and customerid.
		pargs.add("arg", ":customerid");
		pargs.add("arg", ":result");
		pargs.add("arg", ":desc");

		procedure("insertpkg.registercustomer", pargs, pout);
	 
		if (pout.existsAttribute("result")) {
			result = pout.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		if (pout.existsAttribute("desc")) {
			desc = pout.getString("desc");
		} else {
			throwMissingAttributeException("desc");
		}

		// Any result other than exactly OK stops the method before any detail row is written, and
		// the procedure's own result and description are passed to the caller.
		if (!result.equals("OK")) {
			fillBOut(result, desc, poutBAny);
			return new BAnything(RC_INSERT_FAILED);
		}
		else
		{
			// From here on customerid is the value returned by the procedure, not the input value,
			// and it is passed to the detail calls without added quotes.
			if (pout.existsAttribute("customerid")) {
				customerid = pout.getString("customerid");
			} else {
				throwMissingAttributeException("customerid");
			}
		}
 

		pargs.reset();
		pout.reset();

		// Positions 1 to 5 are set once and stay the same for every detail call; only positions 6
		// to 9 are overwritten inside the loop.
		pargs.set("arg", 1, sqlTextOrEmpty(flag));
		pargs.set("arg", 2, bank);
		pargs.set("arg", 3, uid);
		pargs.set("arg", 4, customerid);
		pargs.set("arg", 5, sqlTextOrEmpty(cdstatus));

		int num = pin.numberOfElements("detailcode");
		// Indices run from 1 to the number of detailcode elements, and datavalue is read at the
		// same index, so it is expected to hold a value at each of those indices.
		for (int i = 1; i <= num; i++) {
			String detailcode = pin.getString("detailcode", i);
			String datavalue = pin.getString("datavalue", i);

			detailcode = new StringBuffer("'").append(detailcode.replace("'", "''")).append("'").toString();
			datavalue = new StringBuffer("'").append(datavalue.replace("'", "''")).append("'").toString();
			
			pargs.set("arg", 6, detailcode);
			pargs.set("arg", 7, datavalue);
			pargs.set("arg", 8, ":result");
			pargs.set("arg", 9, ":desc");
			procedure("insertpkg.registcustomerdetail", pargs, pout);
			if (pout.existsAttribute("result")) {
				result = pout.getString("result");
			} else {
				throwMissingAttributeException("result");
			}
			if (pout.existsAttribute("desc")) {
				desc = pout.getString("desc");
			} else {
				throwMissingAttributeException("desc");
			}
			// Unlike the header stage, only the exact value NOTOK stops the loop; any other result
			// moves on to the next detail entry.
			if (result.equals("NOTOK")) {
				fillBOut(result, desc, poutBAny);
				return new BAnything(RC_INSERT_FAILED);
			}
		}

		// Reached when no detail call returned NOTOK, which includes the case where there were no
		// detail entries at all.
		poutBAny.add("customerid", customerid);
		fillBOut("OK", "Customer Registered", poutBAny);
		return returnBAnything;
	}
}
