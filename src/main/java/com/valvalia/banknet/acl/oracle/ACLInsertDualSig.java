package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for insert dual signature information details into
 * the oracle database
 */

// <InputDocumentation>
// <Description>This class is responsible for insert dual signature information details into the oracle database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>prodrefid</Name>
// <Description>Reference Id of the produst to which signature to be expanded </Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>uid</Name>
// <Description>uid of authorizing user</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>uid1</Name>
// <Description>uid of first authorized user</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>uid2</Name>
// <Description>uid of second authorized user</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>limit</Name>
// <Description>Limit below which a single signature is enough </Description>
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

public class ACLInsertDualSig extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertDualSig: realExecute starting",
				"Debug", 3);
		return insertDualSig(params, result);
	}

	private BAnything insertDualSig(BAnythingPool params, BAnythingPool output)
			throws TwisterApplicationException {

		String bank = null;
		String uid1 = null;
		String uid2 = null;
		String limit = null;
		String prodrefid = null;

		String uid = null;

		BAnything aerror = null;

		if (params.existsAttribute("bank")) {
			bank = params.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (params.existsAttribute("uid")) {
			uid = params.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (params.existsAttribute("prodrefid")) {
			prodrefid = params.getString("prodrefid");
		} else {
			throwMissingAttributeException("prodrefid");
		}

		if (params.existsAttribute("uid1")) {
			uid1 = params.getString("uid1");
		} else {
			throwMissingAttributeException("uid1");
		}

		if (params.existsAttribute("uid2")) {
			uid2 = params.getString("uid2");
		} else {
			throwMissingAttributeException("uid2");
		}

		if (params.existsAttribute("limit")) {
			limit = params.getString("limit");
		} else {
			throwMissingAttributeException("limit");
		}

		BAnythingPool args = new BAnythingPool();

		String acl_bank = null;
		String acl_uid = null;
		String acl_prodrefid = null;
		String acl_uid1 = null;
		String acl_uid2 = null;
		String acl_limit = null;

		acl_bank = sqlLiteral(bank);
		acl_uid = sqlLiteral(uid);
		acl_prodrefid = sqlLiteral(prodrefid);
		acl_uid1 = sqlLiteral(uid1);
		acl_uid2 = sqlLiteral(uid2);
		acl_limit = sqlLiteral(limit);

		args.add("arg", acl_bank);
		args.add("arg", acl_uid);
		args.add("arg", acl_prodrefid);
		args.add("arg", acl_uid1);
		args.add("arg", acl_uid2);
		args.add("arg", acl_limit);
		args.add("arg", ":result");
		args.add("arg", ":desc");

		procedure("insertpkg.insertDualSig", args, output);

		if (!output.getString("result").equals("OK")) {
			aerror = new BAnything(RC_INSERT_FAILED);
		}
		return aerror;

	}

	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
