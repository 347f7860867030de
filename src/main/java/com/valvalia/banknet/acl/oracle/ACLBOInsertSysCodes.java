/*
 * Writes a system code by reading six required attributes and calling the stored procedure
 * backOffice2Pkg.writeSysCodes with them. It has the same flow as the general system code insert
 * but takes no status input. Each value goes through sqlText, and the procedure's result and desc
 * are read from a local pool. They are then copied to the output pool, or desc is returned when
 * result is not OK.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLBOInsertSysCodes extends ACLSQLBase {

	/**
	 * Input attribute keys, shared by the read and the missing-attribute report.
	 */
	private static String C_SYS_PARAM = "sysparamid";
	private static String C_DATA_CODE = "datacode";

	/**
	 * Logs a trace at level 3 and delegates to insertSysCodes.
	 */
	public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) 
	throws TwisterApplicationException {
		logTrace("ACLBOInsertSysCodes: execute starting", "Debug", 3);
		return insertSysCodes(inputPool, outputPool);
	}

	private BAnything insertSysCodes(BAnythingPool inputPool, BAnythingPool outputPool)
		throws TwisterApplicationException {
		BAnything ret = null;
		String uid = null;
    	String syscode = null;
		String sysparamid = null;
		String datacode = null;
		String datavalue = null;
		String description = null;
		String result = null;
		String desc = null;
		// Inputs are checked in the order uid, syscode, sysparamid, datacode, datavalue,
		// description; the first missing one is reported.
		if (inputPool.existsAttribute("uid"))
			uid = inputPool.getString("uid");
		else 
			throwMissingAttributeException("uid");
		if (inputPool.existsAttribute("syscode"))
			syscode = inputPool.getString("syscode");
		else
			throwMissingAttributeException("syscode");
		if (inputPool.existsAttribute(C_SYS_PARAM))
			sysparamid = inputPool.getString(C_SYS_PARAM);
		else 
			throwMissingAttributeException(C_SYS_PARAM);
		if (inputPool.existsAttribute(C_DATA_CODE))
			datacode = inputPool.getString(C_DATA_CODE);
		else 
			throwMissingAttributeException(C_DATA_CODE);
		if (inputPool.existsAttribute("datavalue"))
			datavalue = inputPool.getString("datavalue");
		else
			throwMissingAttributeException("datavalue");
		if (inputPool.existsAttribute("description"))
			description = inputPool.getString("description");
		else
			throwMissingAttributeException("description");
		BAnythingPool localPool = new BAnythingPool();
		BAnythingPool argPool = new BAnythingPool();

		String p_uid = sqlText(uid);
		String p_datavalue = sqlText(datavalue);
		String p_sysparamid = sqlText(sysparamid);
		String p_datacode = sqlText(datacode);
		String p_description = sqlText(description);

		// The six formatted inputs are passed in this order, followed by the :result and :desc
		// output names.
		argPool.add("arg", p_uid);
		argPool.add("arg", sqlText(syscode));
		argPool.add("arg", p_sysparamid);
		argPool.add("arg", p_datacode);
		argPool.add("arg", p_datavalue);
		argPool.add("arg", p_description);
		argPool.add("arg", ":result");
		argPool.add("arg", ":desc");
		procedure ("backOffice2Pkg.writeSysCodes", argPool, localPool);
		if (localPool.existsAttribute("result"))
			result = localPool.getString("result");
		else
			throwMissingAttributeException("result");
		if (localPool.existsAttribute("desc"))
			desc = localPool.getString("desc");
		else
			throwMissingAttributeException("desc");
		// Anything other than exactly OK writes only result and returns desc as the BAnything. OK
		// writes result and desc and returns null.
		if (!result.equals("OK")) {
			outputPool.add("result", result);
			return new BAnything(desc);
		}
		outputPool.add("result", result);
		outputPool.add("desc", desc);
		return ret;
	}
}
