package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This is the business service class of the box office (event tickets).
 * Every function call is dispatched to the ACL transaction which does the work
 * and the results are sent back.
 */
public class BSLBoxOffice extends BSLBase {

	public BAnything body(String function,BAnythingPool inputpool,
			BAnythingPool outputpool) throws TwisterApplicationException {

		if(function.equals("readSessions")) {
			return _readSessions( inputpool, outputpool);
		} else if(function.equals("readPrice")) {
			return _readPrice( inputpool, outputpool);
		} else {
			return super.body(function,inputpool,outputpool);
		}
	}

	/**
	 * The sessions of an event (bank, eventid, flag: 97 sessions only, 98 with the event details).
	 */
	private BAnything _readSessions(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		Log.StopWatch sw =null;
		sw = startWatch("BSLBoxOffice.readSessions", 5);

		Transaction trans = null;
		trans =ACLFactory.getTransaction("ACLBoxReadSessions");
		if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}

		BAnything tempB=trans.execute(inPool,outPool);

		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return tempB;
	}

	/**
	 * The prices of a session (bank, sessionid, flag: 98 the price list with the session header,
	 * 97 the prices with their tickets for modifying).
	 */
	private BAnything _readPrice(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		Log.StopWatch sw =null;
		sw = startWatch("BSLBoxOffice.readPrice", 5);

		Transaction trans = null;
		trans =ACLFactory.getTransaction("ACLBoxReadPrice");
		if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}

		BAnything tempB=trans.execute(inPool,outPool);

		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return tempB;
	}
}
