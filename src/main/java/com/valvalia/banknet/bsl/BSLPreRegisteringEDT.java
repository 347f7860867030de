/*
 * Dispatches four protocol names; handled ones always return null, so failures reach the caller
 * only as exceptions, and other names go to BSLBase. The customerId field is state shared between
 * calls: readCustomerId fills it from the ACL output, and manageUserFunction later sends it along
 * with a status chosen from customerType. readCustomerId must therefore run first on the same
 * instance.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.oracle.ACLManageUserFunction;
import com.valvalia.banknet.acl.oracle.ACLReadCustomerId;
import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BSLPreRegisteringEDT extends BSLBase {
	/**
	 * Kept across calls on this instance; it stays null until readCustomerId succeeds.
	 */
	String customerId;
	String customerType;

	public BAnything body(
		String protocol,
		BAnythingPool in,
		BAnythingPool out)
		throws TwisterApplicationException {
		if (protocol.equals("manageCustProducts")) {
			manageCustProducts(in, out);
		} else if (protocol.equals("manageUserFunction")) {
			manageUserFunction(in, out);
		} else if (protocol.equals("readCustType")) {
			readCustType(in, out);
		} else if (protocol.equals("readCustomerId")) {
			readCustomerId(in, out);
		} else {
			return super.body(protocol, in, out);
		}
		return null;
	}

	private void manageCustProducts(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {

	}
	
/**
 * Passes the stored customer id with type "A" to ACLManageUserFunction;
 * the status is 1 when the customer type is "1", otherwise 0.
 */

	private void manageUserFunction(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {
		ACLSQLBase atm;

		atm = new ACLManageUserFunction();
		try {

			// add appends to the caller's input pool, so repeated calls with the same pool
			// accumulate type, customerid and status values.
			in.add("type", "A");            
			in.add("customerid", customerId);
			if (customerType.equals("1")) {
				in.add("status", 1);
			} else {
				in.add("status", 0);
			}
			atm.execute(in, out);
		} catch (TwisterApplicationException e) {
			throw e;
		}
	}

	private void readCustType(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {

	}
/**
 * Reads the customer id via ACLReadCustomerId and keeps it for later calls.
 */
	private void readCustomerId(BAnythingPool in, BAnythingPool out)
		throws TwisterApplicationException {
		ACLSQLBase atm;
		atm = new ACLReadCustomerId();
		try {
			atm.execute(in, out);
			// Reads the uppercase key "CUSTOMERID" from the output pool that the ACL filled in.
			customerId = out.getString("CUSTOMERID");
		} catch (TwisterApplicationException e) {
			throw e;
		}
	}
}
