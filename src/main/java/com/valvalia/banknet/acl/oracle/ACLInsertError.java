/*
 * Inserts a bank's error message through the stored procedure insertpkg.insert_error_message.
 * realExecute logs a trace and hands off to insertError. insertError reads the bank, error code
 * and error text, quotes them as SQL literals and passes them as positional arguments. It then
 * maps the procedure's result: NOTOK is copied into the output and reported as RC_SELECT_FAILED,
 * and any other result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for inserting Error Messages connected with each
 * bank
 */

// <InputDocumentation>
// <Description>This class is responsible for inserting Error Messages connected with each Bank</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// <Parameter>
// <Name>ertext</Name>
// <Description>Description of Error Message</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>ercode</Name>
// <Description>Code of the Error</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// <Parameter>
// <Name>bank</Name>
// <Description>bank Number</Description>
// <Type>String</Type>
// <Default></Default>
// </Parameter>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertError extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {

		logTrace("ACLInsertError: execute starting", "Debug", 3);
		return insertError(params, result);
	}

	private BAnything insertError(BAnythingPool params, BAnythingPool output)
			throws TwisterApplicationException {

		String bank = null;
		String ercode = null;
		String ertext = null;

		String result = null;
		String desc = null;

		// Each of the three attributes is required; a missing one throws through
		// throwMissingAttributeException before any database call is made.
		if (params.existsAttribute("bank")) {
			bank = params.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}

		if (params.existsAttribute("ercode")) {
			ercode = params.getString("ercode");
		} else {
			throwMissingAttributeException("ercode");
		}

		if (params.existsAttribute("ertext")) {
			ertext = params.getString("ertext");
		} else {
			throwMissingAttributeException("ertext");
		}

		BAnythingPool args = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();

		String acl_bank = null;
		String acl_ertext = null;

		acl_bank = sqlLiteral(bank);
		acl_ertext = sqlLiteral(ertext);

		if (acl_bank == null) {
			BAnything aerror = new BAnything(RC_NULL_ATTRIBUTE);
			return aerror;
		}

		if (ercode == null) {
			BAnything aerror = new BAnything(RC_NULL_ATTRIBUTE);
			return aerror;
		}

		if (acl_ertext == null) {
			BAnything aerror = new BAnything(RC_NULL_ATTRIBUTE);
			return aerror;
		}

		// Arguments follow the procedure's parameter order: bank, error code, error text, then the
		// :result and :desc placeholders that the procedure fills.
		args.add("arg", acl_bank);
		args.add("arg", sqlLiteral(ercode));
		args.add("arg", acl_ertext);
		args.add("arg", ":result");
		args.add("arg", ":desc");

		// The procedure writes its bind results into the caller's output pool, so result and desc
		// are read from output below.
		procedure("insertpkg.insert_error_message", args, output);

		if (output.existsAttribute("result")) {
			result = output.getString("result");
		} else {
			throwMissingAttributeException("result");
		}

		if (output.existsAttribute("desc")) {
			desc = output.getString("desc");
		} else {
			throwMissingAttributeException("desc");
		}

		// Only the exact string NOTOK counts as failure; any other value, such as OK, falls
		// through to return null.
		if (result.equals("NOTOK")) {
			fillBOut(result, desc, output);

			BAnything aerror = new BAnything(RC_SELECT_FAILED);
			return aerror;
		}
		return null;
	}

	/**
	 * Wraps the value in single quotes and doubles embedded quotes, so O'Neil becomes 'O''Neil'; a
	 * null becomes 'null' because String.valueOf renders it as text.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
