/*
 * Accepts a request and does nothing with it: realExecute returns null without reading either
 * pool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdatePrintable extends ACLSQLBase {
	
   public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
        throws TwisterApplicationException {

	return (null);
    }
	
}
