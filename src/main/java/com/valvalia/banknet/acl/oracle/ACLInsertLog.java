package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This Class is responsible for inserting Current Logging Details to the
 * database
 */

// <InputDocumentation>
// <Description>This Class is responsible for inserting Current Logging Details to the database </Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>uid</Name>
// <Description>uid performing the logging operation</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>logtype</Name>
// <Description>Type of log being made (network,error)</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>logdata</Name>
// <Description>Data to be inserted into the log</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>ipaddress</Name>
// <Description>IP Address of the Person performing log</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>bank</Name>
// <Description>Bank Number</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>funcname</Name>
// <Description>Function name</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>rectype</Name>
// <Description>Type of Recepient(customer /employee)</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertLog extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertLog: execute starting", "Debug", 3);
		return insertLog(params, result);
	}

	private BAnything insertLog(BAnythingPool params, BAnythingPool output)
			throws TwisterApplicationException {

		String bank = null;
		String uid = null;
		String ipaddress = null;
		String funcname = null;
		String logtype = null;
		String logdata = null;
		String rectype = null;
		String result = null;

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

		if (params.existsAttribute("funcname")) {
			funcname = params.getString("funcname");
		} else {
			throwMissingAttributeException("funcname");
		}

		if (params.existsAttribute("rectype")) {
			rectype = params.getString("rectype");
		} else {
			throwMissingAttributeException("rectype");
		}

		if (params.existsAttribute("ipaddress")) {
			ipaddress = params.getString("ipaddress");
		} else {
			ipaddress = null;
		}

		if (params.existsAttribute("logtype")) {
			logtype = params.getString("logtype");
		} else {
			throwMissingAttributeException("logtype");
		}

		if (params.existsAttribute("logdata")) {
			logdata = params.getString("logdata");
		} else {
			throwMissingAttributeException("logdata");
		}

		BAnythingPool args = new BAnythingPool();

		String acl_bank = null;
		String acl_uid = null;
		String acl_funcname = null;
		String acl_ipaddress = null;
		String acl_logtype = null;
		String acl_logdata = null;

		acl_bank = sqlLiteral(bank);
		acl_uid = sqlLiteral(uid);
		acl_funcname = sqlLiteral(funcname);
		acl_ipaddress = sqlLiteral(ipaddress);
		acl_logtype = sqlLiteral(logtype);
		acl_logdata = sqlLiteral(logdata);

		args.add("arg", acl_bank);
		args.add("arg", acl_uid);
		args.add("arg", acl_funcname);
		args.add("arg", sqlLiteral(rectype));
		args.add("arg", acl_ipaddress);
		args.add("arg", acl_logtype);
		args.add("arg", acl_logdata);
		args.add("arg", ":result");

		procedure("insertpkg.insertSysLog", args, output);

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
