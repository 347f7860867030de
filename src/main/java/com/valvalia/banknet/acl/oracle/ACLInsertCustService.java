package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for insering Customer Service details to the
 * database
 */

// <InputDocumentation>
// <Description>This class is responsible for insering Customer Service details to the database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>uid</Name>
// <Description>ID of user Making Request</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>customerid</Name>
// <Description>CustomerId of customer</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>csstatus</Name>
// <Description>Status of the Customer Service</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>servicecode</Name>
// <Description>Service Code</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>bank</Name>
// <Description>Bank Number</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertCustService extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertCustServices: execute starting",
				"Debug", 9);
		return insertCustServices(params, result);
	}

	private BAnything insertCustServices(BAnythingPool params,
			BAnythingPool output) throws TwisterApplicationException {

		String uid = null;
		String customerid = null;
		String bank = null;
		String servicecode = null;
		String csstatus = null;
		String resultString = null;

		if (params.existsAttribute("uid")) {
			uid = params.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (params.existsAttribute("customerid")) {
			customerid = params.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}

		if (params.existsAttribute("bank")) {
			bank = params.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (params.existsAttribute("csstatus")) {
			csstatus = params.getString("csstatus");
		} else {
			throwMissingAttributeException("csstatus");
		}

		if (!params.existsAttribute("servicecode")) {
			throwMissingAttributeException("servicecode");
		}

		BAnythingPool args = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();

		String acl_bank = null;
		String acl_uid = null;

		acl_uid = sqlLiteral(uid);
		acl_bank = sqlLiteral(bank);

		args.set("arg", 1, acl_bank);
		args.set("arg", 2, acl_uid);
		args.set("arg", 3, sqlLiteral(customerid));
		args.set("arg", 4, sqlLiteral(csstatus));

		int count = 0;
		int no = params.numberOfElements("servicecode");
		for (int i = 1; i <= no; i++) {
			servicecode = params.getString("servicecode", i);
			servicecode = sqlLiteral(servicecode);
			args.set("arg", 5, servicecode);
			args.set("arg", 6, ":result");
			args.set("arg", 7, ":desc");

			procedure("insertpkg.manageuserfunction", args, out);

			if (out.existsAttribute("result")) {
				resultString = out.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			if (resultString.equals("OK"))
				count += 1;
		}

		if (count == 0) {
			fillBOut("NOTOK", "Insert failed in cust_service_acl", output);
			BAnything aerror = new BAnything(RC_INSERT_FAILED);
			return aerror;
		} else {
			fillBOut("OK", " " + count + " records Inserted in cust_service_acl",
					output);
			return null;
		}
	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
