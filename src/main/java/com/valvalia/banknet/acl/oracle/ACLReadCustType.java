/*
 * Reads the user type of a customer through selectpkg.readCustType, which fills a private output
 * pool with result and usertype. Bank, uid and customer id are all required. When result is OK,
 * both values are copied into the outgoing pool as RESULT and USERTYPE; any other result throws
 * RC_ACL_DATA_NOT_FOUND.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadCustType extends ACLSQLBase {

	public final static String USER_TYPE = "usertype";

	public ACLReadCustType() {
	}

	@Override
	public BAnything realExecute(BAnythingPool incomingPool,BAnythingPool outgoingPool)
			throws TwisterApplicationException{
		logTrace("ACLReadCustType: execute starting","Debug",3);
		return readCustType(incomingPool,outgoingPool);
	}

	private BAnything readCustType(BAnythingPool incomingPool,BAnythingPool outgoingPool)
		         throws TwisterApplicationException {

		String bank = null;
		String uid = null;
		String customerid = null;
		String result = null;
		String usertype = null;

		BAnything result2 = null;

		if(incomingPool.existsAttribute("bank"))
      		bank = incomingPool.getString("bank");
    	else
		throwMissingAttributeException("bank");

	if(incomingPool.existsAttribute("uid"))
      		uid = incomingPool.getString("uid");
    	else
		throwMissingAttributeException("uid");

	if(incomingPool.existsAttribute("customerid"))
      		customerid = incomingPool.getString("customerid");
    	else
		throwMissingAttributeException("customerid");


		BAnythingPool args = new BAnythingPool();
		BAnythingPool output = new BAnythingPool();

		uid = sqlText(uid);

		// Arguments are set by explicit index 1 to 5 rather than appended, which fixes the order
		// bank, uid, customerid, then the result and usertype out parameters.
		args.set("arg",1,sqlText(bank));
		args.set("arg",2,uid);
		args.set("arg",3,sqlTextOrEmpty(customerid));
		args.set("arg",4,":result");
		args.set("arg",5,":usertype");

		this.procedure("selectpkg.readCustType",args,output);

		if(output.existsAttribute("result"))
			result = output.getString("result");
		else
			throwMissingAttributeException("result");

		// Both out values must exist even when result is not OK, since the missing-attribute
		// checks run before the result test.
		if(output.existsAttribute("usertype"))
			usertype = output.getString("usertype");
		else
			throwMissingAttributeException("usertype");

		if(!result.equals("OK"))
			throw new TwisterApplicationException(RC_ACL_DATA_NOT_FOUND,					"Data not found","Check the sanity of the table.",					"Data not found");
		
		outgoingPool.add("RESULT", result);
		outgoingPool.add("USERTYPE", usertype);
		
		return result2;
	}
}
