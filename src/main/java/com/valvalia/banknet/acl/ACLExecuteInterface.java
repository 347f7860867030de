/*
 * Contract for components that execute on argument and result pools and expose a settable,
 * readable status string.
 */
package com.valvalia.banknet.acl;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public interface ACLExecuteInterface 
{
	BAnything execute(
		   BAnythingPool aArgs,
		   BAnythingPool aResults)
	  throws TwisterApplicationException;

	void setStatus(String setStatus);

	String getStatus();
	
}
