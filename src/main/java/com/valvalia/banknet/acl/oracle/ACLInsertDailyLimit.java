package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for insert daily limit details into the oracle
 * database
 */

// <InputDocumentation>
// <Description>This class is responsible for insert daily limit details into the oracle database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>dailylimit</Name>
// <Description>The amount limit for the request</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>refid</Name>
// <Description>The reference Id of the transaction</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>customerid</Name>
// <Description>Id of the customer</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>type</Name>
// <Description>Type of Id of the customer</Description>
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

public class ACLInsertDailyLimit extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertDailyLimit: realExecute starting",
				"Debug", 3);
		return insertDailyLimit(params, result);
	}

	private BAnything insertDailyLimit(BAnythingPool params,
			BAnythingPool output) throws TwisterApplicationException {

		String bank = null;
		String customerid = null;
		String type = null;
		String resultString = null;
		BAnything aerror = null;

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

		if (params.existsAttribute("type")) {
			type = params.getString("type");
		} else {
			throwMissingAttributeException("type");
		}

		if (!params.existsAttribute("refid")) {
			throwMissingAttributeException("refid");
		}

		if (!params.existsAttribute("dailylimit")) {
			throwMissingAttributeException("dailylimit");
		}

		int no = params.numberOfElements("refid");
		int no1 = params.numberOfElements("dailylimit");

		if (no == no1 && no != 0) {

			BAnythingPool args = new BAnythingPool();

			String acl_bank = sqlLiteral(bank);
			String acl_refid = null;

			for (int i = 1; i <= no; i++) {
				args.set("arg", 1, acl_bank);
				args.set("arg", 2, customerid.trim().length() == 0 ? customerid : sqlLiteral(customerid));
				args.set("arg", 3, sqlLiteral(type));

				acl_refid = sqlLiteral(params.getString("refid", i));

				args.set("arg", 4, acl_refid);
				String dailylimit = params.getString("dailylimit", i);
				args.set("arg", 5, dailylimit.trim().length() == 0 ? dailylimit : sqlLiteral(dailylimit));
				args.set("arg", 6, ":result");
				args.set("arg", 7, ":desc");

				procedure("insertpkg.insertDailyLimit", args, output);

				resultString = output.getString("result");

				if (!resultString.equals("OK")) {
					aerror = new BAnything(RC_INSERT_FAILED);
					return aerror;
				}
			}
		} else {

			BAnything aerror1 = new BAnything(RC_COUNT_MISMACH);
			return aerror1;
		}
		return aerror;
	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
