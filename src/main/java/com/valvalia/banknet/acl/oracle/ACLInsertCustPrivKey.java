/*
 * Stores a customer key record, using a flag to decide which input attributes name the key's owner
 * and its receiver, and commits once the procedure reports success. insertCustPrivKey reads
 * customerid and flag, resolves uid and receuid from the flag, reads pk, pkdesc and pkstatus, and
 * joins the multi-valued prodrefid and servicecode into comma lists. All values are quoted and
 * passed positionally, and the procedure's output lands in a private pool. A "NOTOK" result
 * returns RC_INSERT_FAILED without committing; otherwise result, desc and the new pkrefid go to
 * bout and commit() runs.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Inserts a customer private key through the insertpkg.insertCustPrivKey
 * database procedure.
 */

public class ACLInsertCustPrivKey extends ACLSQLBase {
	/**
	 * ACLInsertCustPrivKey constructor comment.
	 */
	public ACLInsertCustPrivKey() {
		super();
	}

	/**
	 * Insert the customer Private key.
	 */
	public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
		throws TwisterApplicationException {
		logTrace("ACLInsertCustPrivKey: realExecute starting", "Debug", 3);
		return insertCustPrivKey(bin, bout);
	}

	private BAnything insertCustPrivKey(BAnythingPool bin, BAnythingPool bout)
		throws TwisterApplicationException {
		String customerid;
		String uid;
		String receuid;
		String pk, pkdesc, prodrefid, servicecd;
		String result;
		String desc;
		String rececomemail;
		String pkstatus;
		String flag;
		BAnything anyErr;
		String pkrefid;
		pkrefid = null;

		logTrace("ACLInsertCustPrivKey: insertCustPrivKey", "Debug", 3);

		// Initialize local variables
		customerid = flag = rececomemail = uid = receuid = null;
		pk = pkdesc = prodrefid = servicecd = null;
		desc = result = pkstatus = null;
		anyErr = null;

		if (bin.existsAttribute("customerid"))
			customerid = bin.getString("customerid");
		else
			throwMissingAttributeException("customerid");
		if (bin.existsAttribute("flag"))
			flag = bin.getString("flag");
		else {
			throwMissingAttributeException("flag");
		}
		// The receiver's mail address is taken from input only for flags 4 and 6; for every other
		// accepted flag it stays a single space and is passed as ' '.
		rececomemail = " ";
		// The flag decides which attributes give the owner (uid) and
		// the receiver (receuid) of the key.
		// flag == 2 or flag == 3: owneruid is the owner, uid the receiver
		if (flag.equals("2") || flag.equals("3")) {
			if (bin.existsAttribute("owneruid"))
				uid = bin.getString("owneruid");
			else
				throwMissingAttributeException("owneruid");
			if (bin.existsAttribute("uid"))
				receuid = bin.getString("uid");
			else
				throwMissingAttributeException("uid");
		} else if (flag.equals("4") || flag.equals("6")) {
			// flag == 4 or flag == 6
			// uid is the owner, receuid and rececomemail give the receiver
			if (bin.existsAttribute("uid"))
				uid = bin.getString("uid");
			else
				throwMissingAttributeException("uid");
			if (bin.existsAttribute("receuid"))
				receuid = bin.getString("receuid");
			else
				throwMissingAttributeException("receuid");
			if (bin.existsAttribute("rececomemail"))
				rececomemail = bin.getString("rececomemail");
			else
				throwMissingAttributeException("rececomemail");
		} else if (flag.equals("1") || flag.equals("5") || flag.equals("7")) {
			// Self Customer is both owner and receiver
			if (bin.existsAttribute("uid"))
				uid = bin.getString("uid");
			else
				throwMissingAttributeException("uid");
			// For these flags the same id is sent as both owner and receiver.
			receuid = uid;
		} else {
			// A flag outside "1" to "7" returns here before pk and the other key fields are read,
			// so nothing is sent to the database.
			return new BAnything(RC_NULL_ATTRIBUTE);
		}

		// Retrieve input attributes
		if (bin.existsAttribute("pk"))
			pk = bin.getString("pk");
		else
			throwMissingAttributeException("pk");
		if (bin.existsAttribute("pkdesc"))
			pkdesc = bin.getString("pkdesc");
		else
			throwMissingAttributeException("pkdesc");
		if (bin.existsAttribute("pkstatus"))
			pkstatus = bin.getString("pkstatus");
		else
			throwMissingAttributeException("pkstatus");

		int elementCount;
		if (bin.existsAttribute("prodrefid")) {
			// Element indices run from 1 to elementCount inclusive.
			elementCount = bin.numberOfElements("prodrefid");
			prodrefid = "";
			// Null or empty elements are skipped, and a comma follows each kept element except the
			// one at the last index; elements "A", "", "B" give "A,B".
			for (int i = 1; i <= elementCount; i++) {
				if (bin.getString("prodrefid", i) != null
					&& !bin.getString("prodrefid", i).equals("")) {
					if (i == elementCount)
						prodrefid = prodrefid + bin.getString("prodrefid", i);
					else
						prodrefid = prodrefid + bin.getString("prodrefid", i) + ",";
				}
			}
		} else
			prodrefid = "  ";

		if (bin.existsAttribute("servicecode")) {
			elementCount = bin.numberOfElements("servicecode");
			servicecd = "";
			for (int i = 1; i <= elementCount; i++) {
				if (bin.getString("servicecode", i) != null
					&& !bin.getString("servicecode", i).equals("")) {
					if (i == elementCount)
						servicecd = servicecd + bin.getString("servicecode", i);
					else
						servicecd = servicecd + bin.getString("servicecode", i) + ",";
				}
			}
		} else
			servicecd = "  ";

		// Construct the database procedure input arguments
		BAnythingPool procedureInvocationInputArguments =
			new BAnythingPool();
		BAnythingPool bpoolOut = new BAnythingPool();

		// Add the arguments to the procedure

		uid = quote(uid);
		receuid = quote(receuid);
		rececomemail = quote(rececomemail);
		pk = quote(pk);
		pkdesc = quote(pkdesc);
		prodrefid = quote(prodrefid);
		servicecd = quote(servicecd);

		// All arguments share the key "arg", so this add order is the positional order of the
		// procedure's parameters; customerid and pkstatus are quoted inline here rather than
		// above.
		procedureInvocationInputArguments.add("arg", quote(customerid));
		procedureInvocationInputArguments.add("arg", uid);
		procedureInvocationInputArguments.add("arg", receuid);
		procedureInvocationInputArguments.add("arg", rececomemail);
		procedureInvocationInputArguments.add("arg", pk);
		procedureInvocationInputArguments.add("arg", pkdesc);
		procedureInvocationInputArguments.add("arg", prodrefid);
		procedureInvocationInputArguments.add("arg", servicecd);
		procedureInvocationInputArguments.add("arg", quote(pkstatus));
		procedureInvocationInputArguments.add("arg", ":result");
		procedureInvocationInputArguments.add("arg", ":desc");
		procedureInvocationInputArguments.add("arg", ":pkrefid");

		// Invoke the SQL procedure
		procedure(
			"insertpkg.insertCustPrivKey",
			procedureInvocationInputArguments,
			bpoolOut);

		// Process the result we got from the database
		if (bpoolOut.existsAttribute("result"))
			result = bpoolOut.getString("result");
		else
			throwMissingAttributeException("result");

		if (bpoolOut.existsAttribute("desc"))
			desc = bpoolOut.getString("desc");
		else
			throwMissingAttributeException("desc");

		// A NOTOK result from the database means the insert failed
		if (result.equals("NOTOK")) {
			// Returning here skips the commit() below; every result other than exactly "NOTOK"
			// takes the success path.
			return new BAnything(RC_INSERT_FAILED);
		}
		// pkrefid is required only once the result is known not to be "NOTOK".
		if (bpoolOut.existsAttribute("pkrefid"))
			pkrefid = bpoolOut.getString("pkrefid");
		else
			throwMissingAttributeException("pkrefid");
		// Assuming the insert is successful, add appropriate values to the
		// boutpool
		fillBOut(result, desc, bout);
		bout.add("pkrefid", pkrefid);
		// Commit the data
		commit();
		// anyErr is still null here, so a successful insert returns null.
		return anyErr;
	}

	/**
	 * Wraps the value in single quotes and doubles embedded ones, so key'1 becomes 'key''1'; null
	 * becomes 'null'.
	 */
	private static String quote(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.append("'").toString();
	}
}
