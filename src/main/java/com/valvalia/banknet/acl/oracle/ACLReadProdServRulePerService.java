/*
 * Runs the cursorpkg.readProdServRulePerService stored procedure for a bank and user, filtered by
 * customer id, service code and status, and fetches the returned cursor into bOut. realExecute
 * times readProdServRulePerService with a stopwatch. That method validates the inputs, fills
 * defaults for the optional ones and builds the argument list ending with the cursor name. It then
 * runs the procedure, fetches and destroys the cursor, and returns null with rows or an
 * RC_ACL_CURSOR_EMPTY code without, writing no status into bOut.
 */
package com.valvalia.banknet.acl.oracle;

import java.math.BigDecimal;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadProdServRulePerService extends ACLSQLBase {
	/**
	 * Public method to call
	 */

	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		BAnything response = null;
		Log.StopWatch passTimer = startWatch("ACLReadProdServRulePerService.realExecute()", 10);
		response = readProdServRulePerService(bIn, bOut);
		// stopWatch runs only when the read returns normally; an exception from it skips this
		// line.
		stopWatch(passTimer);
		return response;
	}

	private BAnything readProdServRulePerService(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String uid = null;
		String bank = null;
		String customerid = null;
                String serviceCode =null;
                String status = null;
		BAnything bReturn = null;
		// Checks if the necessairy input fields exist
		if (bIn.existsAttribute("uid"))
			uid = bIn.getString("uid");
		else
			throwMissingAttributeException("uid");

		if (bIn.existsAttribute("bank"))
			bank = bIn.getString("bank");
		else
			throwMissingAttributeException("bank");

		// customerid and status are optional: when absent they default to 0 and 1. When present
		// they must parse as numbers, so ' 7 ' passes and is sent untrimmed, while '7x' throws
		// NumberFormatException before any cursor exists.
		if (bIn.existsAttribute("customerid"))
			customerid = numericLiteral(bIn.getString("customerid"));
                else
                    customerid = "0";
                
                // An absent service code becomes '%' and is then quoted like any other string.
                if (bIn.existsAttribute("servicecode"))
			serviceCode = bIn.getString("servicecode");
                else
                    serviceCode = "%";
                
                if(bIn.existsAttribute("status"))
                    status = numericLiteral(bIn.getString("status"));
                else
                    status = "1";

		BAnythingPool procedureArguments = new BAnythingPool();
		BAnythingPool procedureReturnValues = new BAnythingPool();

		BSQLCursor cursor = null;
		String cursorName = null;

		String quotedUid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
		String quotedBank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
                String quotedServiceCode = new StringBuffer("'").append(escapeQuotes(serviceCode)).append("'").toString();

		cursorName = createSQLCursorAlias("prodservrules");
		cursor = createSQLCursor(cursorName);

		procedureArguments.add("arg", quotedBank);
		procedureArguments.add("arg", quotedUid);
		// customerid and status are added unquoted as numeric literals, while the service code is
		// quoted. The order is bank, uid, customer, service, status, cursor, which has to follow
		// the procedure's parameters.
		procedureArguments.add("arg", customerid);
                procedureArguments.add("arg", quotedServiceCode);
                procedureArguments.add("arg", status);
		procedureArguments.add("arg", new StringBuffer(":").append(cursorName).toString());

		logTrace("Running procedure for prodservrule", "Debug", 9);
		try {
			procedure("cursorpkg.readProdServRulePerService", procedureArguments, procedureReturnValues);
		} catch (TwisterApplicationException t) {
			destroySQLCursor(cursor);
			throw t;
		} // end catch
		bOut.reset();

		logTrace("Fetching content of cursor for prodservice rule", "Debug", 9);
		cursor.fetch(bOut);

		logTrace("Destroying cursor", "Debug", 9);
		destroySQLCursor(cursor);

		if (bOut.numberOfAttributes() == 0) {
			// All reading operations should return this value in this
			// situation
			bReturn = new BAnything(RC_ACL_CURSOR_EMPTY);
		}

		return bReturn;
	} // end readProdServRulePerService

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This only validates. The BigDecimal is built just to throw on non-numeric text and is then
	 * discarded. The original string, spaces included, is returned, and null passes through.
	 */
	private static String numericLiteral(String value) {
		if (value != null)
			new BigDecimal(value.trim());
		return value;
	}
} // end Class
