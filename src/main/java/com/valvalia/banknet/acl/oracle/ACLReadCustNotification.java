/*
 * Checks whether a customer should be notified by calling selectpkg.getNotification with bank,
 * customer id, uid and flag, all of which are required. The procedure's PEMAIL, PMOBILENO, result
 * and desc out values land directly in the outgoing pool. A result of OK returns null, and any
 * other result returns RC_NOTIFICATION_NOT_NEEDED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadCustNotification extends ACLSQLBase
{

	public ACLReadCustNotification()
	{
	}

	@Override
	public BAnything realExecute(BAnythingPool incomingPool, BAnythingPool outgoingPool)throws TwisterApplicationException
	{
		logTrace(" ACLReadCustNotification: execute starting","Debug",3);
		return readNotifications(incomingPool,outgoingPool);
	}

	
	private BAnything readNotifications(BAnythingPool incomingPool,BAnythingPool outgoingPool)throws TwisterApplicationException
	{

		BAnything result = null;
		String bank = null;
		String uid = null;
		String customerid = null;
		String flag = null;
			
		if(incomingPool.existsAttribute("bank"))
			bank = incomingPool.getString("bank");
		else
			throwMissingAttributeException("bank");
		
if(incomingPool.existsAttribute("customerid"))
			customerid = incomingPool.getString("customerid");
		else
			throwMissingAttributeException("customerid");
		
		if(incomingPool.existsAttribute("uid"))
			uid = incomingPool.getString("uid");
		else
		throwMissingAttributeException("uid");
	
	if(incomingPool.existsAttribute("flag"))
			flag = incomingPool.getString("flag");
		else
throwMissingAttributeException("flag");

		BAnythingPool output = new BAnythingPool();
		BAnythingPool sQuery = new BAnythingPool();
		uid = sqlText(uid);
		sQuery.add("arg",sqlText(bank));
		sQuery.add("arg",sqlTextOrEmpty(customerid));
		sQuery.add("arg",uid);
		sQuery.add("arg",sqlTextOrEmpty(flag));
		// Colon-prefixed entries are out parameters, read back from the outgoing pool by their
		// name without the colon, as result is below.
		sQuery.add("arg",":PEMAIL");
		sQuery.add("arg",":PMOBILENO");
		sQuery.add("arg",":result");
		sQuery.add("arg",":desc");
		this.procedure("selectpkg.getNotification",sQuery,outgoingPool);
			
		String result1 = outgoingPool.getString("result");

		// Only an exact OK counts as success; NOTOK or any other text is reported as
		// RC_NOTIFICATION_NOT_NEEDED rather than thrown as an error.
		if (result1.equals("OK"))
		{
			return result;
		}
		else
		{
			return new BAnything(RC_NOTIFICATION_NOT_NEEDED);
		}
		}
			

}
