package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for registering the new Bank Operator Certificate
 * against a Privilege in the database
 */

// <InputDocumentation>
// <Description>This class is  responsible for registering the new Bank Operator Certificate against a Privilege in the database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>uid</Name>
// <Description>Id of the operator</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>pk</Name>
// <Description>Public Key assigned to Certificate</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>status</Name>
// <Description>status of the assigned certificate(Active/Inactive)</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>customerid</Name>
// <Description>Member Number of the operator</Description>
// <Type>String</Type>
// <Default>-99</Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>
public class ACLInsertPrivByBOC extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertPrivByBOC: realExecute starting",
				"Debug", 3);
		return insertPrivByBOC(params, result);
	}

	private BAnything insertPrivByBOC(BAnythingPool params,
			BAnythingPool output) throws TwisterApplicationException {

		String bank = null;
		String uid = null;
		String pk = null;
		String status = null;
		String customerid = null;

		String result = null;

		if (params.existsAttribute("customerid")) {
			customerid = params.getString("customerid");
		} else {
			customerid = "-99";
		}

		if (params.existsAttribute("uid")) {
			uid = params.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (params.existsAttribute("pk")) {
			pk = params.getString("pk");
		} else {
			throwMissingAttributeException("pk");
		}

		if (params.existsAttribute("status")) {
			status = params.getString("status");
		} else {
			throwMissingAttributeException("status");
		}

		BAnythingPool args = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();

		String acl_uid = null;
		String acl_pk = null;

		acl_uid = sqlLiteral(uid);
		acl_pk = sqlLiteral(pk);

		args.add("arg", sqlLiteral(customerid));
		args.add("arg", acl_uid);
		args.add("arg", acl_pk);
		args.add("arg", sqlLiteral(status));
		args.add("arg", ":result");
		args.add("arg", ":pkrefid");
		args.add("arg", ":rececomemail");

		procedure("insertpkg.insertPrivByBOC", args, output);

		if (output.existsAttribute("result")) {
			result = output.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		if (!result.equals("OK")) {
			BAnything aerror = new BAnything(RC_INSERT_FAILED);
			return aerror;
		}

		return null;
	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
