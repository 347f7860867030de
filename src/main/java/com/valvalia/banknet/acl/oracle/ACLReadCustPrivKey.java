/*
 * Reads a private key record by its pkrefid through selectpkg.readPrivKey. The procedure writes
 * out values such as owneruid, pkstatus and result straight into the outgoing pool. realExecute
 * does the work itself and logs no trace. A NOTOK result returns RC_SELECT_FAILED, and any other
 * result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadCustPrivKey extends ACLSQLBase {

	@Override
	public BAnything realExecute(BAnythingPool incomingPool,
			BAnythingPool outgoingPool) throws TwisterApplicationException {
		
		String pkrefid = null;
		String result = null;
		

		if(incomingPool.existsAttribute("pkrefid"))
			pkrefid = incomingPool.getString("pkrefid");
		else
			throwMissingAttributeException("pkrefid");
		
		

		BAnythingPool args = new BAnythingPool();
		
		args.add("arg",sqlTextOrEmpty(pkrefid));
		args.add("arg",":owneruid");
		args.add("arg",":receuid");
		args.add("arg",":rececomemail");
		args.add("arg",":customerid");
		args.add("arg",":pkdesc");
		args.add("arg",":pkstatus");
		args.add("arg",":result");
		args.add("arg",":desc");
		this.procedure("selectpkg.readPrivKey",args,outgoingPool);
		
		if (outgoingPool.existsAttribute("result"))
						result=outgoingPool.getString("result");
				else
					throwMissingAttributeException("result");
		
		// Any result other than NOTOK, including an unexpected value, is treated as success.
		if (result.equals("NOTOK"))
		return new BAnything(RC_SELECT_FAILED);
	return null;
	}

}
