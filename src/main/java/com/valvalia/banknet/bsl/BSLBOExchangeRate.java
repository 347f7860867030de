/*
 * Copies exchange rates to the Oracle side with a read step and a write step. The FX service reads
 * foreign rates and writes them with rate category FOR. The DX service repeats the read and write
 * for fxtype 1 to 3, appending each write's output and reporting the pass count.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BSLBOExchangeRate extends BSLBase  {

public BSLBOExchangeRate()
{
super();
}

public BAnything body(String serviceName, BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

	if (serviceName.equals("transferFXRateToOracle")) {
		return _transferFXRateToOracle(inPool, outPool);
	}
	else if (serviceName.equals("transferDXRateToOracle")) {
		return _transferDXRateToOracle(inPool, outPool);
	}
	else {
		return super.body(serviceName, inPool, outPool);
	}
}

private BAnything _transferFXRateToOracle(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
	Log.StopWatch 		watch = startWatch("BSLBOExchangeRate.transferFXRateToOracle", 5);
	BAnything			anything;
	String 				transactionNames[] = {"ACLForeignExchangeRate","ACLFXRateOracle"};
	Transaction			transaction = ACLFactory.getTransaction(transactionNames,inPool);
	if (transaction == null)
		return new BAnything(RC_FEATURE_NOT_AVAILABLE);

	BAnythingPool 	pinPool = new BAnythingPool();
	BAnythingPool 	poutPool = new BAnythingPool();
	pinPool.copyFrom(inPool);
	anything = transaction.execute(0,pinPool,poutPool);
	if(anything!=null) {
		ACLFactory.releaseTransaction(transaction);
		stopWatch(watch);
		return anything;
	}
	// Step 0 output is appended to the input copy, so step 1 sees the request, the rates and the
	// FOR category.
	pinPool.appendFrom(poutPool);
	pinPool.add("ratecatogory","FOR");
	anything = transaction.execute(1,pinPool,poutPool);
	// The OK message is added only when the write succeeds.
	if(anything==null)
		fillBOut("OK", "Foreign Exchange Rate Transferred to Oracle", outPool);
	
	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	return anything;

}

private BAnything _transferDXRateToOracle(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
	Log.StopWatch 		watch = startWatch("BSLBOExchangeRate.transferDXRateToOracle", 5);
	BAnything			anything = null; 
	String 				transactionNames[] = {"ACLDepositExchangeRate","ACLDXRateOracle"};
	Transaction			transaction = ACLFactory.getTransaction(transactionNames,inPool);
	if (transaction == null)
		return new BAnything(RC_FEATURE_NOT_AVAILABLE);

	BAnythingPool 	pinPool = new BAnythingPool();
	BAnythingPool 	poutPool = new BAnythingPool();
	int	countdx = 0;
	// one pass per deposit exchange rate type
	for(int i =1 ; i<=3; i++) {
		pinPool.reset();
		poutPool.reset();
		pinPool.copyFrom(inPool);
		pinPool.add("fxtype",i);
		anything = transaction.execute(0,pinPool,poutPool);
		if(anything!=null) {
			ACLFactory.releaseTransaction(transaction);
			stopWatch(watch);
			return anything;
		}
		pinPool.appendFrom(poutPool);
		poutPool.reset();
		anything = transaction.execute(1,pinPool,poutPool);
		outPool.appendFrom(poutPool);
		countdx++;
		if(anything!=null) {
			break;
		}
	}
	outPool.add("count",countdx);
	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	return anything;

}

}
