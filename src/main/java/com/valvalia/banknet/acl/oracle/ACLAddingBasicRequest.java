/*
 * Adds a basic product request for a customer by calling the stored procedure
 * insertpkg.addingBasicNoRequest. The bank, uid, customerid and prodrefid attributes are required,
 * and serviceid falls back to "BPR". Each value is quoted as an SQL string literal and placed in
 * the argument pool in a fixed order, together with the constant type 'BL'. If the procedure does
 * not report "OK", the method returns RC_INSERT_FAILED. Otherwise the returned transeqno and
 * tranid are copied into out and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLAddingBasicRequest extends ACLSQLBase {


	public BAnything realExecute(BAnythingPool in, BAnythingPool out)
	  throws TwisterApplicationException {

		logTrace("ACLAddingBasicRequest: execute starting", "", 1);

		return addingBasicProduct(in,out);
	}

	/**
	 * Wraps the value in single quotes and doubles every embedded single quote, so O'Brien becomes
	 * 'O''Brien'. String.valueOf turns a null argument into the text null, so null comes back as
	 * 'null'.
	 */
	private static String quote(String value) {
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				buf.append('\'');
			}
			buf.append(c);
		}
		buf.append('\'');
		return buf.toString();
	}

	private BAnything addingBasicProduct(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {

		String bank, uid, customerid, serviceid, prodrefid;
		bank = uid = customerid = serviceid = prodrefid = null;
		String tranid, transeq;
		tranid = transeq = null;

		if (in.existsAttribute("bank")) {
			bank = in.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (in.existsAttribute("uid")) {
			uid = in.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		if (in.existsAttribute("customerid")) {
			customerid = in.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}
		if (in.existsAttribute("serviceid")) {
			serviceid = in.getString("serviceid");
		} else {
			serviceid = "BPR";	// default service id
		}
		if (in.existsAttribute("prodrefid")) {
			prodrefid = in.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}

		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool procOutput = new BAnythingPool();

		prodrefid = quote(prodrefid);
		bank = quote(bank);
		uid = quote(uid);
		serviceid = quote(serviceid);
		// Written already quoted because it is a fixed literal and does not go through quote.
		String gddoptype = "'BL'";

		// Positions 1 to 9 are set explicitly, so this order must match the parameter order of the
		// procedure.
		procArgs.set("arg",1, bank);
		procArgs.set("arg",2, gddoptype);
		procArgs.set("arg",3, serviceid);
		procArgs.set("arg",4, quote(customerid));
		procArgs.set("arg",5, uid);
		procArgs.set("arg",6, prodrefid);
		// The names after the colon match the attributes read back from procOutput below
		// (transeqno, tranid, result).
		procArgs.set("arg",7, ":transeqno");
		procArgs.set("arg",8, ":tranid");
		procArgs.set("arg",9, ":result");

		procedure("insertpkg.addingBasicNoRequest", procArgs, procOutput);

		// Calling equals on the constant means a missing result is treated as a failure instead of
		// raising a NullPointerException.
		if (! "OK".equals(procOutput.getString("result"))) {
			return new BAnything(RC_INSERT_FAILED);
		}
		if (procOutput.existsAttribute("transeqno")) {
			transeq = procOutput.getString("transeqno");
		} else {
			throwMissingAttributeException("transeqno");
		}
		if (procOutput.existsAttribute("tranid")) {
			tranid = procOutput.getString("tranid");
		} else {
			throwMissingAttributeException("tranid");
		}


		out.add("transeqno", transeq);
		out.add("tranid", tranid);

		// A null return means success; the caller gets the ids through out.
		return null;
	}

}
