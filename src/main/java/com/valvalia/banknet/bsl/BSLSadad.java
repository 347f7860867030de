package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This is the business service class of the SADAD government payments.
 * Every function call is dispatched to the ACL transaction which does the work
 * and the results are sent back.
 */
public class BSLSadad extends BSLBase {

	public BAnything body(String function,BAnythingPool inputpool,
			BAnythingPool outputpool) throws TwisterApplicationException {

		if(function.equals("getGovtPaymentObjects")) {
			return _getGovtPaymentObjects( inputpool, outputpool);
		} else {
			return super.body(function,inputpool,outputpool);
		}
	}

	/**
	 * The form fields of a government payment (bank, service, paymentType), with selectType
	 * "true" when one of them is a selection.
	 */
	private BAnything _getGovtPaymentObjects(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		Log.StopWatch sw =null;
		sw = startWatch("BSLSadad.getGovtPaymentObjects", 5);

		Transaction trans = null;
		trans =ACLFactory.getTransaction("ACLSadadGovtPaymentObjects");
		if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}

		BAnything result=trans.execute(inPool,outPool);

		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return result;
	}
}
