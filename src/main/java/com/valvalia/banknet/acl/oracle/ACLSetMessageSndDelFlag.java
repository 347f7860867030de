/*
 * Sets a message's sender-delete flag by passing msgid and snddelflag to the stored procedure
 * mailboxPkg.update_sender_del_flag, which writes its result into the caller's output pool.
 * realExecute logs and then delegates to setMessageSndDelFlag. That method returns null on success
 * and an RC_UPDATE_FAILED code otherwise.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSetMessageSndDelFlag extends ACLSQLBase
{

	public BAnything realExecute(
									BAnythingPool inPool,
									BAnythingPool outPool)
									throws TwisterApplicationException
	{
		logTrace("ACLSetMessageSndDelFlag: execute starting", 
							"Debug", 3);
		
		return setMessageSndDelFlag(inPool,outPool);
	}

	private BAnything setMessageSndDelFlag(
										BAnythingPool inPool,
										BAnythingPool outPool) 
										throws TwisterApplicationException
	{
    	BAnything anything = null;
    	String msgid = null ;
    	String snddelflag = null ;
		
		if (inPool.existsAttribute("msgid")) {
			msgid = inPool.getString("msgid");
		} 
		else {
			throwMissingAttributeException("msgid");
		}
		if (inPool.existsAttribute("snddelflag")) {
			snddelflag = inPool.getString("snddelflag");
		} 
		else {
			throwMissingAttributeException("snddelflag");
		}
		
		//Prepare bannythingpool with arguments for the procedure
		BAnythingPool inBPool = new BAnythingPool();
		// Arguments are positional, so msgid, then the flag, then the :result and :desc binds must
		// stay in this add order.
		inBPool.add("arg", sqlTextOrEmpty(msgid));
		inBPool.add("arg", sqlTextOrEmpty(snddelflag)); 		
		inBPool.add("arg", ":result");
		inBPool.add("arg", ":desc");
		
		// Execute the procedure
		procedure("mailboxPkg.update_sender_del_flag",inBPool,outPool);
		// Any result other than exactly OK counts as a failure, and outPool keeps whatever the
		// procedure wrote into it.
		if (!"OK".equals(outPool.getString("result")))
			return new BAnything(RC_UPDATE_FAILED);

		fillBOut("OK","Flag set",outPool);
		
    	return anything;	
	}

}
