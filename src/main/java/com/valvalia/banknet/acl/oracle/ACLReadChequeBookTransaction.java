/*
 * Looks up one cheque book transaction by bank, transaction sequence number and transaction id
 * through selectPkg.readCheckBookTran. All three inputs are required. The procedure writes its out
 * parameters straight into the target pool. A result of NOTOK returns RC_SELECT_FAILED, and any
 * other result returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

	public class ACLReadChequeBookTransaction extends  ACLSQLBase{

		public ACLReadChequeBookTransaction() {
		}

		@Override
public BAnything realExecute(BAnythingPool source,BAnythingPool target) throws TwisterApplicationException{
		logTrace("ACLReadPaymentTransaction: execute starting","Debug",3);
		return readPaymentTransaction(source,target);
	}

	private BAnything readPaymentTransaction(BAnythingPool incomingPool,
		BAnythingPool targetPool) throws TwisterApplicationException{

		String bank=null, transeqNo=null, tranId=null, result=null ;

		BAnything result1=null;
		if(incomingPool.existsAttribute("bank"))
      bank = incomingPool.getString("bank");
	  else
      throwMissingAttributeException("bank");

if(incomingPool.existsAttribute("transeqno"))
      transeqNo = incomingPool.getString("transeqno");
	  else
      throwMissingAttributeException("transeqno");

if(incomingPool.existsAttribute("tranid"))
      tranId = incomingPool.getString("tranid");
	  else
      throwMissingAttributeException("tranid");

BAnythingPool output = new BAnythingPool();
BAnythingPool args = new BAnythingPool();
		args.add("arg",sqlText(bank));
		args.add("arg",sqlTextOrEmpty(transeqNo));
		args.add("arg",sqlTextOrEmpty(tranId));
		// Colon-prefixed names are out parameters; their values come back in the target pool under
		// the same name without the colon, which is how result is read below.
		args.add("arg",":prodrefid");
		args.add("arg",":normalheritage");
		args.add("arg",":registerstub");
		args.add("arg",":twentyfivty");
		args.add("arg",":wallet");
		args.add("arg",":initial");
		args.add("arg",":result");
		args.add("arg",":desc");
		this.procedure("selectPkg.readCheckBookTran",args,targetPool);

if (targetPool.existsAttribute("result"))
		result=targetPool.getString("result");
else
	throwMissingAttributeException("result");
		
// A missing result attribute is raised as a missing-attribute error before this comparison.
if (result.equals("NOTOK"))
	return new BAnything(RC_SELECT_FAILED);

return result1;
	
	}
}
