package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for inserting Customer Details into the Host
 * Database
 */

// <InputDocumentation>
// <Description>This class is responsible for inserting Customer Details into the Host Database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>detailcode</Name>
// <Description>Code of Customer Detail to be inserted</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>datavalue</Name>
// <Description>Value of the Customer Detail code</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>uid</Name>
// <Description>uid associated with the customer</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>customerid</Name>
// <Description>CustomerId assoiated with the customer</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>bank</Name>
// <Description>Bank number of user performing the operation</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>status</Name>
// <Description>This parameter defaults to 1 but if mentioned </Description>
// <Type>String</Type>
// <Default>1</Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertCustomerDetails extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertCustomerDetails: execute starting",
				"Debug", 1);
		return registerCustomerDetails(params, result);
	}

	private BAnything registerCustomerDetails(BAnythingPool params,
			BAnythingPool output) throws TwisterApplicationException {

		String bank = null;
		String uid = null;
		String customerid = null;
		String pparams = null;
		String result = null;
		String status = null;

		String resultString = null;
		String datavalue = null;
		String desc = null;
		String detailcode = null;

		BAnything aerror = null;

		if (params.existsAttribute("uid")) {
			uid = params.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (params.existsAttribute("bank")) {
			bank = params.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (params.existsAttribute("customerid")) {
			customerid = params.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}

		if (params.existsAttribute("status")) {
			status = params.getString("status");
		} else {
			status = "1";
		}

		BAnythingPool args = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();

		String acl_bank = null;
		String acl_uid = null;

		acl_uid = sqlLiteral(uid);
		acl_bank = sqlLiteral(bank);

		args.set("arg", 1, "1");
		args.set("arg", 2, acl_bank);
		args.set("arg", 3, acl_uid);
		args.set("arg", 4, sqlLiteral(customerid));
		args.set("arg", 5, sqlLiteral(status));

		int parammax = params.numberOfElements("detailcode");

		int i;
		int j = 0;

		for (i = 1; i <= parammax; i++) {

			detailcode = params.getString("detailcode", i);
			datavalue = params.getString("datavalue", i);
			datavalue = datavalue.replace('\'', ' ');

			detailcode = sqlLiteral(detailcode);
			datavalue = sqlLiteral(datavalue);

			args.set("arg", 6, detailcode);
			args.set("arg", 7, datavalue);
			args.set("arg", 8, ":result");
			args.set("arg", 9, ":desc");

			procedure("insertpkg.registcustomerdetail", args, out);

			if (out.existsAttribute("result")) {
				resultString = out.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			if (out.existsAttribute("desc")) {
				desc = out.getString("desc");
			} else {
				throwMissingAttributeException("desc");
			}
			fillBOut(resultString, desc, output);

			if (resultString.equals("NOTOK")) {
				j = j + 1;
			}
		}

		if (j == 0)
			return null;
		else {
			aerror = new BAnything(RC_INSERT_FAILED);
			return aerror;
		}
	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
