package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for inserting Customer Product details in the
 * database
 */

// <InputDocumentation>
// <Description>This class is responsible for inserting Customer Product details in the database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>bank</Name>
// <Description>Bank Number</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>uid</Name>
// <Description></Description>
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
// <Name>prodcode</Name>
// <Description>Code of the Product</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>prodrefid</Name>
// <Description>Reference Id of the Product</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>cprstatus</Name>
// <Description>Status code of the CUstomer Product</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>detail</Name>
// <Description>Code of the Product Detail</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>datavalue</Name>
// <Description></Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertCustProduct extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertCustomerProducts: execute starting",
				"Debug", 3);
		return insertCustomerProducts(params, result);
	}

	private BAnything insertCustomerProducts(BAnythingPool params,
			BAnythingPool output) throws TwisterApplicationException {

		String uid = null;
		String bank = null;
		String customerid = null;
		String prodcode = null;
		String prodrefid = null;
		String cprstatus = null;
		String acref = null;
		String accno = null;
		String result = null;
		String desc = null;
		int count = 0;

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
		}

		else {
			throwMissingAttributeException("customerid");
		}

		if (params.existsAttribute("prodcode")) {
			prodcode = params.getString("prodcode");
		} else {
			throwMissingAttributeException("prodcode");
		}

		if (params.existsAttribute("prodrefid")) {
			prodrefid = params.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}

		if (params.existsAttribute("cprstatus")) {
			cprstatus = params.getString("cprstatus");
		} else {
			throwMissingAttributeException("cprstatus");
		}

		BAnythingPool args = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();

		String acl_uid = null;
		String acl_bank = null;
		String acl_prodcode = null;
		String acl_prodrefid = null;

		acl_uid = sqlLiteral(uid);
		acl_bank = sqlLiteral(bank);
		acl_prodcode = sqlLiteral(prodcode);
		acl_prodrefid = sqlLiteral(prodrefid);
		customerid = sqlLiteral(customerid);
		cprstatus = sqlLiteral(cprstatus);

		args.add("arg", acl_bank);
		args.add("arg", acl_uid);
		args.add("arg", customerid);
		args.add("arg", acl_prodrefid);
		args.add("arg", acl_prodcode);
		args.add("arg", cprstatus);
		args.add("arg", ":result");
		args.add("arg", ":desc");

		procedure("insertpkg.insertcustprodacl", args, out);

		if (out.existsAttribute("result")) {
			result = out.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		if (out.existsAttribute("desc")) {
			desc = out.getString("desc");
		} else {
			throwMissingAttributeException("desc");
		}

		if (result.equals("OK"))

			if (desc.equals("UPDATED"))
				return null;

			else {
				args.reset();
				out.reset();
				args.set("arg", 1, acl_bank);
				args.set("arg", 2, customerid);
				args.set("arg", 3, acl_prodrefid);
				args.set("arg", 4, cprstatus);

				if (params.existsAttribute("detail")) {

					int elms = params.numberOfElements("detail");
					for (int j = 1; j <= elms; j++) {
						String detail = params.getString("detail", j);
						String datavalue = params.getString("datavalue", j);

						/* Replacing single Quotes in string from ' to Space */
						/* This is to avoid the Double Quotes Problem in SQL */
						datavalue = datavalue.replace('\'', ' ');

						detail = sqlLiteral(detail);
						datavalue = sqlLiteral(datavalue);

						args.set("arg", 5, detail);
						args.set("arg", 6, datavalue);
						args.set("arg", 7, ":result");
						args.set("arg", 8, ":desc");

						procedure("insertpkg.insertcustproddetails", args, out);

						if (out.existsAttribute("result")) {
							result = out.getString("result");
						} else {
							throwMissingAttributeException("result");
						}

						if (!result.equals("OK")) {
							BAnything aerror = new BAnything(RC_INSERT_FAILED);
							return aerror;
						}
					}
					return null;
				}
			}
		else {
			BAnything aerror = new BAnything(RC_INSERT_FAILED);
			return aerror;
		}
		return null;
	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
