/*
 * Dispatches named banking service requests to private handlers, each of which obtains a
 * multi-step ACL transaction from ACLFactory, runs its steps by array index against BAnythingPool
 * request and result pools, then releases the transaction and stops a timing watch. The check
 * handlers look up the customer id, run a limit check at step 0 and, when the limit is exceeded, a
 * signatory check at step 1, and report the outcome through the "trxneedapproval" flag in the
 * output pool. The do handlers register the transaction and then either execute it, or send an
 * HTML approval form as an internal message to a signatory or another user, depending on the
 * "trxneedapproval" flag in their input and the user's type and level. requestAppForTransfer
 * replays a registered request from its stored detail pairs, and sendNotification mails or texts
 * the customer. Most handlers add "customerid" to the caller's input pool, so callers see that
 * pool changed after a call.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Date;

/**
 * Service class for the transfer family; a result of null from a handler means the step sequence
 * succeeded, and a non-null BAnything carries a return code such as RC_FEATURE_NOT_AVAILABLE or
 * RC_USER_LIMIT_EXCEEDED.
 */
public class BSLTransferProcessing extends BSLBase {
	/**
	 * Matches the service name exactly and case-sensitively with String.equals, in the order
	 * written, so a null service name fails on the first comparison instead of reaching the base
	 * class.
	 */
	public BAnything body(String service, BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {

		// ---------------------
		// TRANSFER
		// ---------------------
		if (service.equals("checkTransferSameBank")) return _checkTransferSameBank(in, out);
		else if (service.equals("doTransferSameBank")) return _doTransferSameBank(in, out);
		else if (service.equals("checkTransferDifferentBank")) return _checkTransferDifferentBank(in, out);
		else if (service.equals("doTransferDifferentBank")) return _doTransferDifferentBank(in, out);
		else if (service.equals("checkSwiftTransfer")) return _checkSwiftTransfer(in, out);
		else if (service.equals("doSwiftTransfer")) return _doSwiftTransfer(in, out);
		else if (service.equals("checkOpeningTermDeposit")) return _checkOpeningTermDeposit(in, out);
		else if (service.equals("doOpeningTermDeposit")) return _doOpeningTermDeposit(in, out);
		else if (service.equals("checkDDMC")) return _checkDDMC(in, out);
		else if (service.equals("doDDMC")) return _doDDMC(in, out);

		// signature
		else if (service.equals("requestAppForTransfer")) return _requestAppForTransfer(in, out);
		else if (service.equals("sendNotification")) return _sendNotification(in, out);

		// for testing
		else if (service.equals("doTest")) return _doTest(in, out);
		
		//exchange rate
		else if (service.equals("getForexRate")) return _getForexRate(in, out);

		// Names not matched above go to BSLBase.body with the same pools unchanged.
		return super.body(service, in, out);

	}

	/**
	 * Pre-check for a transfer: returns null and sets trxneedapproval "N" when step 0 passes;
	 * returns null with "Y" when step 0 reports RC_USER_LIMIT_EXCEEDED and step 1 passes; returns
	 * RC_USER_LIMIT_EXCEEDED when both fail; any other step 0 code is returned with no flag set.
	 */
	private BAnything _checkTransferSameBank(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		// Every return after this point is expected to pair with stopWatch(_sw) so the timing
		// entry is closed.
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.checkTransferSameBank", 5);
		BAnything answer = null;
		Transaction xaction = null;

		// Load transactions ------------------------------------------------------------------------------
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLCheckTransfer1Limit",			// 0
				"ACLCheckMoreOneSig"				// 1	
			},
			in
		);
		// When no transaction is configured for these step names, the request is answered with
		// RC_FEATURE_NOT_AVAILABLE and nothing else runs.
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		// The customer lookup runs against temp rather than in, and its results land in
		// resultPool, where customerid, usertype and userlevel are read afterwards.
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		// A non-null answer here is the lookup's own error code, handed back unchanged after the
		// transaction is released.
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		// Step 0 and step 1 read customerid from in, so it has to be added before either runs; the
		// caller's pool keeps the value.
		in.add("customerid",resultPool.getString("customerid"));		
		// On an exception from either step the transaction is released before the exception is
		// rethrown.
		try {
		answer = xaction.execute(0, in, resultPool);
		// Step 0's results reach out whatever its answer, so a failing limit check still returns
		// its details.
		out.appendFrom(resultPool);
		if (answer == null){
			// The do handlers read trxneedapproval from their own input, so the value placed here
			// is what later decides between executing and asking for a signature.
			out.add("trxneedapproval","N");					
		}else if(answer !=null  && answer.toLong() == RC_USER_LIMIT_EXCEEDED){
			// Clearing resultPool keeps step 0's values, already copied into out, from being mixed
			// with step 1's results.
			resultPool.reset();
			answer = xaction.execute(1, in, resultPool);
			// A failing signatory check is reported as RC_USER_LIMIT_EXCEEDED, not with step 1's
			// own code.
			if(answer !=null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				return new BAnything(RC_USER_LIMIT_EXCEEDED);
			}
			// Reaching this line means step 1 returned null, so answer is null and the method
			// reports success; "Y" tells the caller the transaction must be signed first.
			out.add("trxneedapproval","Y");									
			// Step 1's results follow step 0's in out, so both result sets are visible to the
			// caller.
			out.appendFrom(resultPool);							
		}
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(xaction); throw e; }
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Runs the same two ACL steps in the same order as _checkTransferSameBank and reports through
	 * out in the same way, with the same trxneedapproval outcomes and return codes.
	 */
	private BAnything _checkTransferDifferentBank(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.checkTransferSameBank", 5);
		BAnything answer = null;
		Transaction xaction = null;

		// Load transactions ------------------------------------------------------------------------------
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLCheckTransfer1Limit",			// 0
				"ACLCheckMoreOneSig"				// 1	
			},
			in
		);
		// Without a configured transaction the feature is reported as unavailable before any
		// lookup.
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		// Lookup errors are returned unchanged and skip the limit steps.
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		// customerid must be in the input pool before step 0 reads it.
		in.add("customerid",resultPool.getString("customerid"));
		try {
		answer = xaction.execute(0, in, resultPool);
		out.appendFrom(resultPool);
		if (answer == null){
			out.add("trxneedapproval","N");					
		}else if(answer !=null  && answer.toLong() == RC_USER_LIMIT_EXCEEDED){
			resultPool.reset();
			answer = xaction.execute(1, in, resultPool);
			// When step 1 also fails, the caller sees RC_USER_LIMIT_EXCEEDED.
			if(answer !=null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				return new BAnything(RC_USER_LIMIT_EXCEEDED);
			}
			// Step 1 succeeded, so the method returns null with approval marked as required.
			out.add("trxneedapproval","Y");									
			out.appendFrom(resultPool);							
		}
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(xaction); throw e; }
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Pre-check for a SWIFT transfer: requires benefid, echoes it into out, and then follows the
	 * same limit and signatory sequence as the other checks, using ACLCheckTransfer2Limit as step
	 * 0.
	 */
	private BAnything _checkSwiftTransfer(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.checkSwiftTransfer", 5);
		BAnything answer = null;
		Transaction xaction = null;
		String benefId = null;
		// A missing benefid is reported through throwMissingAttributeException before any
		// transaction is obtained.
		if (in.existsAttribute("benefid")) benefId = in.getString("benefid");
		else throwMissingAttributeException("benefid");
		// benefid is echoed before the ACL steps run, so out carries it even when a later step
		// fails.
		out.add("benefid",benefId);

	
		// Step 0 here is ACLCheckTransfer2Limit, not the ACLCheckTransfer1Limit used by the
		// same-bank and different-bank checks.
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLCheckTransfer2Limit",			// 0
				"ACLCheckMoreOneSig"				// 1	
			},
			in
		);
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		try {
		answer = xaction.execute(0, in, resultPool);
		out.appendFrom(resultPool);
		if (answer == null){
			out.add("trxneedapproval","N");					
		}else if(answer !=null  && answer.toLong() == RC_USER_LIMIT_EXCEEDED){
			resultPool.reset();
			answer = xaction.execute(1, in, resultPool);
			if(answer !=null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				// A failed signatory check is reported with the limit code, not step 1's own code.
				return new BAnything(RC_USER_LIMIT_EXCEEDED);
			}
			out.add("trxneedapproval","Y");					
			out.appendFrom(resultPool);							
		}
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(xaction); throw e; }
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Pre-check for opening a term deposit: five attributes are required and echoed into out in a
	 * fixed order, then the ACLCheckTransfer2Limit and signatory sequence decides trxneedapproval.
	 */
	private BAnything _checkOpeningTermDeposit(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.checkOpeningTermDeposit", 5);
		// Local variable declarations --------------------------------------------------------------------
		BAnything answer = null;
		Transaction xaction = null;
		
		// These five values are only echoed back to the caller; the ACL steps read their inputs
		// from in directly.
		String  name=null;
		String depositType=null;
		String depositPeriod=null;
		String depositMaturity=null;
		String depositInterestTo=null;
		// The attributes are checked in order depositname, typeofdeposit, depositduration,
		// depositmaturity, interesttoaccount, so the first missing one is the one reported.
		if (in.existsAttribute("depositname")) name = in.getString("depositname");
		else throwMissingAttributeException("depositname");
		out.add("depositname",name);

		if (in.existsAttribute("typeofdeposit")) depositType = in.getString("typeofdeposit");
		else throwMissingAttributeException("typeofdeposit");
		out.add("typeofdeposit",depositType);

		if (in.existsAttribute("depositduration")) depositPeriod = in.getString("depositduration");
		else throwMissingAttributeException("depositduration");
		out.add("depositduration",depositPeriod);

		if (in.existsAttribute("depositmaturity")) depositMaturity = in.getString("depositmaturity");
		else throwMissingAttributeException("depositmaturity");
		out.add("depositmaturity",depositMaturity);

		if (in.existsAttribute("interesttoaccount")) depositInterestTo = in.getString("interesttoaccount");
		else throwMissingAttributeException("interesttoaccount");
		out.add("interesttoaccount",depositInterestTo);
			
		// Same two-step limit and signatory pair as the SWIFT check.
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLCheckTransfer2Limit",			// 0
				"ACLCheckMoreOneSig"				// 1	
			},
			in
		);
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		try {
		answer = xaction.execute(0, in, resultPool);
		out.appendFrom(resultPool);
		if (answer == null){
			out.add("trxneedapproval","N");					
		}else if(answer !=null  && answer.toLong() == RC_USER_LIMIT_EXCEEDED){
			resultPool.reset();
			answer = xaction.execute(1, in, resultPool);
			if(answer !=null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				return new BAnything(RC_USER_LIMIT_EXCEEDED);
			}
			out.add("trxneedapproval","Y");					
			out.appendFrom(resultPool);							
		}
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(xaction); throw e; }
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Pre-check for the ddormc request: requires ddormc and mailingaddr, then applies the same
	 * limit and signatory sequence as the other checks.
	 */
	private BAnything _checkDDMC(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.checkDDMC", 5);
		// Local variable declarations --------------------------------------------------------------------
		BAnything answer = null;
		Transaction xaction = null;

		
		String ddOrmc = null;
		String mailingAdd = null;
		// Unlike the term deposit check, ddormc and mailingaddr are required but not echoed into
		// out.
		if(in.existsAttribute("ddormc")) ddOrmc = in.getString("ddormc");
		else throwMissingAttributeException("ddormc");
		if(in.existsAttribute("mailingaddr")) mailingAdd = in.getString("mailingaddr");
		else throwMissingAttributeException("mailingaddr");
		

		// Step 0 is ACLCheckTransfer2Limit, as for SWIFT and term deposits.
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLCheckTransfer2Limit",			// 0
				"ACLCheckMoreOneSig"				// 1	
			},
			in
		);
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		try {
		answer = xaction.execute(0, in, resultPool);
		out.appendFrom(resultPool);
		if (answer == null){
			out.add("trxneedapproval","N");					
		}else if(answer !=null  && answer.toLong() == RC_USER_LIMIT_EXCEEDED){
			resultPool.reset();
			answer = xaction.execute(1, in, resultPool);
			if(answer !=null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				return new BAnything(RC_USER_LIMIT_EXCEEDED);
			}
			out.add("trxneedapproval","Y");									
			out.appendFrom(resultPool);							
		}
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(xaction); throw e; }
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Executes a same-bank transfer: looks up the customer, then passes the seven-step transaction
	 * to _processTransfer or _processTransferForJoint, which address the steps by index, so the
	 * order of the names below must match the indexes those helpers use.
	 */
	private BAnything _doTransferSameBank(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.doTransferSameBank", 5);
		BAnything answer = null;
		Transaction xaction = null;
		// The helpers use index 0 to register, 1 to transfer, 2 to update status, 3 to send
		// messages and 5 to read users.
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLRegisterTransaction",			    // 0
				"ACLTransferSameBank",					// 1
				"ACLUpdateTransactionStatus",			// 2		
				"ACLSendMessage",						// 3
				"ACLUpdateCustProdDataValue",			// 4		
				"ACLReadUsers",							// 5
				"ACLReadRequestTransaction"				// 6
			},
			in
		);
		
		// A null xaction is checked inside the helpers, not here, so their
		// RC_FEATURE_NOT_AVAILABLE answer is what the caller sees.
		BAnythingPool resultPool =new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		// The helpers read customerid from in when they build registration and message pools.
		in.add("customerid",resultPool.getString("customerid"));
		// usertype "3" together with userlevel "1" from the customer lookup selects
		// _processTransferForJoint; every other combination goes through _processTransfer.
		if(resultPool.getString("usertype").equals("3") && resultPool.getString("userlevel").equals("1")  ){
			answer = _processTransferForJoint(xaction,in,out);
		}else{
			answer = _processTransfer(xaction,in,out);
		}
		// The helpers do not release the transaction, so the release here covers both paths.
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
		
	}

	/**
	 * Executes a transfer through the same helpers as _doTransferSameBank; step 1 here is
	 * ACLTransferDifferentBank, so _processTransfer's execute(1, ...) runs that step instead.
	 */
	private BAnything _doTransferDifferentBank(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.doTransferDifferentBank", 5);
		BAnything answer = null;
		Transaction xaction = null;
		xaction = ACLFactory.getTransaction(
			new String[] {
				"ACLRegisterTransaction",			    // 0
				"ACLTransferDifferentBank",				// 1
				"ACLUpdateTransactionStatus",			// 2		
				"ACLSendMessage",						// 3
				"ACLUpdateCustProdDataValue",			// 4		
				"ACLReadUsers",							// 5	
				"ACLReadRequestTransaction"				//6
			},
			in
		);
		BAnythingPool resultPool =new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		temp.appendFrom(in);
		answer = _getCustomerType(temp,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		// Same user type and level test as for same-bank transfers, deciding between the joint and
		// direct paths.
		if(resultPool.getString("usertype").equals("3") &&  resultPool.getString("userlevel").equals("1")  ){
			answer = _processTransferForJoint(xaction,in,out);
		}else{
			answer = _processTransfer(xaction,in,out);
		}
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
		
	}

	/**
	 * Registers the transfer at step 0 and then, if approval is flagged, sends an approval form to
	 * the signatory and returns RC_TRX_NEED_ONE_SIGNATORY, or RC_USER_LIMIT_EXCEEDED when there is
	 * no signatory; otherwise runs the transfer at step 1, records the final status at step 2 and
	 * notifies the customer. Registration failure returns its code without further steps.
	 */
	private BAnything _processTransfer(Transaction xaction,BAnythingPool in , BAnythingPool out) throws TwisterApplicationException{
		// Guards callers that pass a transaction that ACLFactory could not provide.
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnything answer = null;
		// copy the body of the request
		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();	
		poolToServer.copyFrom(in);
		// The listed fields that are present and non-null are added as parallel detailcode and
		// datavalue entries, which _requestAppForTransfer later turns back into attributes.
		fillPoolWithTransactionDetails(
			new String[] {"prodrefid","prodrefidto","amount","localamount","charge","fromccy","toccy","fxrate","fxamount","daytotal","bankto"},
			in,poolToServer
		);	 
		answer = xaction.execute(0,poolToServer,poolFromServer);
		//if the bank side transaction is sucsess then try BanknetOnOff
		if(answer == null){
			// Both identifiers come from the registration result and are what every later step,
			// and the approval form, uses to point at the stored record.
			String tranSeqNo = poolFromServer.getString("transeqno");
			String tranId = poolFromServer.getString("tranid");
			// if approval is not requeired execute transaction
			if(in.existsAttribute("trxneedapproval") && in.getString("trxneedapproval").equals("Y")){
				// need approval
			
				out.add("transeqno",tranSeqNo);
				out.add("tranid",tranId);
				// Both conditions must hold to send the form; a request flagged for approval but
				// with no signatory falls to the RC_USER_LIMIT_EXCEEDED branch.
				if(in.existsAttribute("signatory") && in.numberOfElements("signatory") > 0){ 
					String initUid=null;
					String service=null;
					String amount=" ";
					// The service description from AS400Common is used in the message subject and
					// again in the message body.
					service = new AS400Common().showServiceDesc(in.getString("serviceid"));
				
					// The pool is emptied so the message step sees only sender, recipient,
					// subject, type, priority and body.
					poolToServer.reset();
					initUid = in.getString("uid");
					poolToServer.add("sender",initUid);
					poolToServer.set("recipient",1,in.getString("signatory"));
					poolToServer.add("sender",in.getString("uid"));
					poolToServer.add("subject","Transaction pending "+service);
					poolToServer.add("msgtype","6");
					poolToServer.add("priority","5");
					
					// amount holds a single space here, so the greeting text begins with that
					// space.
					String tempTag1 = amount+"Dear "+escapeHtml(in.getString("signatory"))+"<br><br>";
					String tempTag2 = tempTag1+"This is to inform you that you have been requestted by  <b>"+initUid+" </b> "
									  + "for approval <br> of transaction.<br><br>";
					String tempTag3 = tempTag2+"For further queries please contact us on <b> +000 0 0000000 </b>"+		  
									  "(8 a.m. to 2 p.m. Saturdays to Wednesdays and from 8 a.m." +  
									  " till 1 p.m. on Thursdays) or you can <br>"  +
									  " e-mail us on service@mail.example. <br><br>";
					String tempTag = tempTag3+" "+service+"<br><br>";
					
					// The form's hidden fields carry the initiator, bank, signatory, customer,
					// both accounts, the amounts, tranid, seqno and serviceid so the signatory's
					// reply can be matched to the registered record; msgid is sent empty and the
					// Approved option is preselected.
					poolToServer.add("msgbody",tempTag+ 
							 "<form name=\"trxapr\" action=\"approveordeclinetran.jsp\" method=post>"+
							 "<input type=hidden name=initiator value=\"" + escapeHtml(initUid)+"\">" +
							 "<input type=hidden name=bank value=\"" + escapeHtml(in.getString("bank"))+"\">"+
							 "<input type=hidden name=signatory value=\"" + escapeHtml(in.getString("signatory"))+"\">"+
							 "<input type=hidden name=customerid value=\"" + escapeHtml(in.getString("customerid"))+"\">"+
							 "<input type=hidden name=prodrefid value=\"" + escapeHtml(in.getString("prodrefid"))+"\">"+
							 "<input type=hidden name=prodrefidto  value=\"" +escapeHtml(in.getString("prodrefidto"))+"\">"+
							 "<input type=hidden name=amount  value=\"" +escapeHtml(in.getString("amount"))+"\">"+
							 "<input type=hidden name=fxamount  value=\"" +escapeHtml(in.getString("fxamount"))+"\">"+
							 "<input type=hidden name=tranid value=\""+tranId+"\">" +
							 "<input type=hidden name=seqno value=\""+tranSeqNo+"\">" +
							 "<input type=hidden name=msgid >"+
							 "<input type=hidden name=serviceid value=\"" + in.getString("serviceid")+"\">"+					
							 "<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=80% >"+
							 "<TR><TD COLSPAN=2><FONT FACE=VERDANA SIZE=2>PLEASE APPROVE THIS TRANSACTION</TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>" +
							 "<TD><FONT FACE=VERDANA SIZE=2>"+new Date()+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>" +
						   	 "<TD><FONT FACE=VERDANA SIZE=2>"+initUid+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>" +
							 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefid"))+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>To Account: </FONT></TD>" +
							 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefidto"))+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>" +
							 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("amount"))+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Amount: </FONT></TD>" +
							 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("fxamount"))+"</FONT></TD></TR>"+
							 "<TR><TD><FONT FACE=VERDANA SIZE=2>" +
			   				 "<INPUT TYPE=radio NAME = action VALUE = Approved checked>Approve</FONT></TD>"+
							 "<TD><FONT FACE=VERDANA SIZE=2>"   +
							 "<INPUT TYPE=radio NAME = action VALUE = Declined>Decline</FONT></TD></TR>"+
							 "<TR><TD colspan=2><INPUT TYPE=submit VALUE = Submit ></TD></TR></TABLE></form>"		 
							 );
					// Step 3 sends the message; when it succeeds the method returns
					// RC_TRX_NEED_ONE_SIGNATORY straight away, and a sending error falls through
					// to the final return.
					answer = xaction.execute(3,poolToServer,poolFromServer);
					if(answer == null)
						return new BAnything(RC_TRX_NEED_ONE_SIGNATORY);
				}else{
					// Approval was requested but no signatory was given, so the limit code is
					// returned and nothing is sent.
					answer = new BAnything(RC_USER_LIMIT_EXCEEDED);	
				}								  
			}else {
				// For direct execution the transfer step receives the original request plus the
				// identifiers from registration.
				poolToServer.reset();
				poolToServer.copyFrom(in);
				poolToServer.add("transeqno",tranSeqNo);
				poolToServer.add("tranid",tranId);
				answer = xaction.execute(1,poolToServer,poolFromServer);
				// Transfer results, including trxonoff, are copied to out whatever the transfer
				// answer is.
				out.appendFrom(poolFromServer);
				if(answer == null){
					// trxonoff equal to C_TRX_PROCESS_ON selects the status update and approval
					// notice; any other value, or its absence, sends the scheduled notice instead.
					if(poolFromServer.existsAttribute("trxonoff") && poolFromServer.getString("trxonoff").equals(C_TRX_PROCESS_ON)){	//testing bank status
						// mark the transaction as done (45) and notify the customer
						String status = answer == null ? C_TRAN_STATUS_COMPLETED_SUCCESS:C_TRAN_STATUS_COMPLETED_ERROR;
						poolToServer.reset();
						poolToServer.copyFrom(in);
						poolToServer.add("transeqno",tranSeqNo);
						poolToServer.add("tranid",tranId);
						poolToServer.add("transtatus",status);
						answer = xaction.execute(2,poolToServer,poolFromServer);
						// A failed status update is returned and no notification is sent.
						if(answer != null)
							return answer;
					
						if(status.equals(C_TRAN_STATUS_COMPLETED_SUCCESS)){
							poolToServer.reset();
							poolToServer.appendFrom(in);
							// flag travels in the pool that _sendNotification passes to its
							// ACLReadCustNotification step.
							poolToServer.add("flag","1");
							poolToServer.add("sender","service@mail.example");
							poolToServer.add("subject","Transaction Approval");
							poolToServer.add("msg","Your Trnsfer Transaction has been approved");
							// _sendNotification runs its own transaction and watch; its answer is
							// not kept, so a notification failure does not change the null
							// returned for the transfer.
							_sendNotification(poolToServer,poolFromServer);
						}
					} else {
						// the host is off: tell the customer the request has been scheduled
						poolToServer.reset();
						poolToServer.appendFrom(in);
						// The scheduled notice uses flag "2", and the method still returns the
						// null answer from the transfer step.
						poolToServer.add("flag","2");
						poolToServer.add("sender","service@mail.example");
						poolToServer.add("subject","Transaction Request");
						poolToServer.add("msg","Your Transaction request has been sheduled");
						_sendNotification(poolToServer,poolFromServer);
					}
				}else{
					// A failed transfer marks the record with C_TRAN_STATUS_COMPLETED_ERROR; the
					// status step's answer is discarded so the caller receives the transfer's own
					// error code.
					poolToServer.copyFrom(in);
					poolToServer.add("transeqno",tranSeqNo);
					poolToServer.add("tranid",tranId);
					poolToServer.add("transtatus",C_TRAN_STATUS_COMPLETED_ERROR);
					xaction.execute(2,poolToServer,poolFromServer);
				}					
			}

		}	  
		return answer;
	}

	/**
	 * Registers the transfer with C_TRAN_STATUS_PENDING_APPROVAL, picks another user of the
	 * customer with userlevel "1" from step 5, and sends that user an approval form through step
	 * 3, returning RC_TRANSFER_REQUEST on success. A request that already carries tranid is
	 * answered through throwMissingAttributeException("tranid").
	 */
	private BAnything _processTransferForJoint(Transaction xaction,BAnythingPool in , BAnythingPool out) throws TwisterApplicationException{
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnything answer = null;
		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();	
		String tranSeqNo=null;		
		String tranId=null;

		// registerTransaction
		if(!in.existsAttribute("tranid")){						
			poolToServer.copyFrom(in);				  
			// Detail pairs are added the same way as in _processTransfer, so the stored request
			// can be rebuilt later from detailcode and datavalue.
			fillPoolWithTransactionDetails(
				new String[] {"prodrefid","prodrefidto","amount","localamount","charge","fromccy","toccy","fxrate","fxamount","daytotal","bankto"},
				in,poolToServer
			);	 
			// The registration status marks the record as waiting for approval instead of letting
			// it run.
			poolToServer.add("status",C_TRAN_STATUS_PENDING_APPROVAL);
			answer = xaction.execute(0,poolToServer,poolFromServer);			  

			if(answer == null){		
				tranSeqNo = poolFromServer.getString("transeqno");
				tranId = poolFromServer.getString("tranid");
			
				//get users for the customer and send request to the user
				String initUid=null;
				String recipientUname=null;
				poolToServer.reset();
				poolToServer.add("customerid",in.getString("customerid"));
				poolToServer.add("bank",in.getString("bank"));
				// Step 5 reads the customer's users by customerid and bank; its answer is not
				// checked, and a failure shows up as an empty or partial user list.
				xaction.execute(5,poolToServer,poolFromServer);
				initUid = in.getString("uid");
			
				// Indexes are 1-based; when several users qualify the last one wins, e.g. users A,
				// B, C all at level "1" with initiator A give recipient C. When none qualify,
				// recipientUname stays null.
				for(int i=1; i<=poolFromServer.numberOfElements("USERID");i++ ){
					if(!poolFromServer.getString("USERID",i).equals(initUid) && poolFromServer.getString("userlevel",i).equals("1" ) ){
						recipientUname = poolFromServer.getString("USERID",i);
					}
				}

				poolToServer.reset();
				poolToServer.add("sender",initUid);
				poolToServer.add("recipient",recipientUname);
				poolToServer.add("subject","Transfer Approval");
				poolToServer.add("msgtype","6");
				poolToServer.add("priority","5");
			
				// The form posts to confirmtranrequest.jsp and carries masteruid, the field name
				// that _requestAppForTransfer reads as the initiating user, together with
				// customerid and the transaction id.
				poolToServer.add("msgbody",
								 "<form name=\"trxapr\" action=\"confirmtranrequest.jsp\" method=post>"+
								 "<input type=hidden name=masteruid value=\"" + escapeHtml(initUid)+"\">" +
								 "<input type=hidden name=customerid value=\"" + escapeHtml(in.getString("customerid"))+"\">"+
								 "<input type=hidden name=transid value=\"" + tranId+"\">"+
								 "<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=80% >"+
								 "<TR><TD COLSPAN=2><FONT FACE=VERDANA SIZE=2>PLEASE APPROVE THIS TRANSACTION</TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+new Date()+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>" +
							   	 "<TD><FONT FACE=VERDANA SIZE=2>"+initUid+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefid"))+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>To Account: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefidto"))+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("amount"))+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Charge: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("charge"))+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Rate: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("fxrate"))+"</FONT></TD></TR>"+
								 "<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Amount: </FONT></TD>" +
								 "<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("fxamount"))+"</FONT></TD></TR>"+
								 "<TR><TD><INPUT TYPE=submit VALUE=APPROVE><INPUT TYPE=BUTTON VALUE=DECLINE></TD></TR></TABLE></form>"		 
								);
				// Step 3 is ACLSendMessage in the transaction built by the do handlers.
				answer = xaction.execute(3,poolToServer,poolFromServer);			  
				if(answer == null){
				
					// On a sent message the caller gets an OK block, the chosen recipient and
					// RC_TRANSFER_REQUEST, so the request reads as submitted and not as completed.
					fillBOut("OK","One message is send to the recepient to approve",out);
					out.add("recipient",recipientUname);
					answer = new BAnything(RC_TRANSFER_REQUEST);
				}
				// Returns either the messaging error or RC_TRANSFER_REQUEST; a registration
				// failure skips this and reaches the final return with the registration code.
				return answer;			
			}
		}else{
			throwMissingAttributeException("tranid");
		}
		
		return answer;
	}

	/**
	 * Registers a SWIFT transfer with a pending status and, when approval is flagged, sends the
	 * approval form to the signatory; no transfer step runs here, so without approval the call
	 * returns null with only tranid and transeqno in out.
	 */
	private BAnything _doSwiftTransfer(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.doSwiftTransfer", 5);
		BAnything answer = null;
		Transaction xaction = null;
        
		// Only two steps: 0 registers and 1 sends messages, so the message index differs from the
		// 3 used by _processTransfer.
		xaction = ACLFactory.getTransaction(
				new String[] {
						"ACLRegisterTransaction",			    // 0
						"ACLSendMessage"},					// 1
				in
				);
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool poolToServer = new BAnythingPool();
		// The same pool first feeds the customer lookup and is then refilled from in for
		// registration.
		poolToServer.appendFrom(in);
		answer = _getCustomerType(poolToServer,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		// customerid is needed both in the registration pool and in the approval form built below.
		in.add("customerid",resultPool.getString("customerid"));
		poolToServer.copyFrom(in);
		// The SWIFT detail list carries partypaying, currency and benefid instead of the
		// destination account, target currency and bank used by the local transfers.
		fillPoolWithTransactionDetails(new String[]{"prodrefid","amount","localamount","partypaying",
													"currency","fromccy","fxrate","fxamount","benefid",
													"charge","daytotal"},
									   in,poolToServer);
		// The first status value becomes C_TRAN_STATUS_PENDING_FOR_SIGN when approval is flagged,
		// otherwise C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC.
		if(in.existsAttribute("trxneedapproval") && in.getString("trxneedapproval").equals("Y"))
			poolToServer.set("status",1,C_TRAN_STATUS_PENDING_FOR_SIGN);
		else
			poolToServer.set("status",1,C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC);
	
		answer = xaction.execute(0,poolToServer,resultPool);
		if(answer == null){
			// The identifiers come back from registration and are returned to the caller and
			// embedded in the form.
			String tranSeqNo = resultPool.getString("transeqno");
			String tranId = resultPool.getString("tranid");
					   
			out.add("transeqno",tranSeqNo);
			out.add("tranid",tranId);
	   
			if(in.existsAttribute("trxneedapproval") && in.getString("trxneedapproval").equals("Y")){
				// need approval
				//send mail with approve or decline
				if(in.existsAttribute("signatory") && in.numberOfElements("signatory") > 0){ 
					String initUid=null;
					//send message to first signatory   
					poolToServer.reset();
					initUid = in.getString("uid");
					poolToServer.add("sender",initUid);
					poolToServer.set("recipient",1,in.getString("signatory"));
					poolToServer.add("sender",in.getString("uid"));
					poolToServer.add("subject","Transaction pending");
					poolToServer.add("msgtype","6");
					poolToServer.add("priority","5");
					// The form carries the same hidden fields as the local transfer form except
					// the destination account, and the radio options have no visible label text.
					poolToServer.add("msgbody",
											"<form name=\"trxapr\" action=\"approveordeclinetran.jsp\" method=post>"+
											"<input type=hidden name=initiator value=\"" + escapeHtml(initUid)+"\">" +
											"<input type=hidden name=bank value=\"" + escapeHtml(in.getString("bank"))+"\">"+
											"<input type=hidden name=signatory value=\"" + escapeHtml(in.getString("signatory"))+"\">"+
											"<input type=hidden name=customerid value=\"" + escapeHtml(in.getString("customerid"))+"\">"+
											"<input type=hidden name=prodrefid value=\"" + escapeHtml(in.getString("prodrefid"))+"\">"+
											"<input type=hidden name=amount  value=\"" +escapeHtml(in.getString("amount"))+"\">"+
											"<input type=hidden name=fxamount  value=\"" +escapeHtml(in.getString("fxamount"))+"\">"+
											"<input type=hidden name=tranid value=\""+tranId+"\">" +
											"<input type=hidden name=seqno value=\""+tranSeqNo+"\">" +
											"<input type=hidden name=msgid >"+
											"<input type=hidden name=serviceid value=\"" + in.getString("serviceid")+"\">"+					
											"<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=80% >"+
											"<TR><TD COLSPAN=2><FONT FACE=VERDANA SIZE=2>PLEASE APPROVE THIS TRANSACTION</TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+new Date()+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+initUid+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefid"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("amount"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Amount: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("fxamount"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>" +
											"<INPUT TYPE=radio NAME = action VALUE = Approved checked></FONT></TD>"+
											"<TD><FONT FACE=VERDANA SIZE=2>"   +
											"<INPUT TYPE=radio NAME = action VALUE = Declined></FONT></TD></TR>"+
											"<TR><TD colspan=2><INPUT TYPE=submit VALUE = Submit ></TD></TR></TABLE></form>"		 
					);
					// A successful send is turned into RC_TRX_NEED_ONE_SIGNATORY; unlike
					// _processTransfer the method does not return early, so the release and watch
					// stop below still run.
					answer = xaction.execute(1,poolToServer,resultPool);
					if(answer == null)
						answer = new BAnything(RC_TRX_NEED_ONE_SIGNATORY);
				}else{
					answer = new BAnything(RC_USER_LIMIT_EXCEEDED);	
				}															  
			}
					
		}	  
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Registers a term deposit opening in one step and returns its tranid and transeqno; the
	 * deposit fields reach registration as plain attributes, without detail pairs or an explicit
	 * status.
	 */
	private BAnything _doOpeningTermDeposit(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.doSwiftTransfer", 5);
		BAnything answer = null;
		Transaction xaction = null;
        
		xaction = ACLFactory.getTransaction(
				new String[] {
						"ACLRegisterTransaction"},			    // 0
				in
				);
		// No configured transaction means the feature is reported unavailable.
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool poolToServer = new BAnythingPool();
		poolToServer.appendFrom(in);
		// The lookup supplies customerid, which registration needs in its input.
		answer = _getCustomerType(poolToServer,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		poolToServer.copyFrom(in);
		// A registration error is returned as-is with no identifiers in out.
		answer = xaction.execute(0,poolToServer,resultPool);
		if(answer == null){
			String tranSeqNo = resultPool.getString("transeqno");
			String tranId = resultPool.getString("tranid");
					   
			out.add("transeqno",tranSeqNo);
			out.add("tranid",tranId);
		}	  
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}


	/**
	 * Registers a ddormc request with pending status and, when approval is flagged, sends the
	 * signatory the approval form through step 1; the flow matches _doSwiftTransfer with a
	 * different detail list.
	 */
	private BAnything _doDDMC(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.doddmc", 5);
		BAnything answer = null;
		Transaction xaction = null;
        
		xaction = ACLFactory.getTransaction(
				new String[] {
			
					"ACLRegisterTransaction",  //0
					"ACLSendMessage",	//1
				}, in);

				
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		BAnythingPool resultPool = new BAnythingPool();
		BAnythingPool poolToServer = new BAnythingPool();
		poolToServer.appendFrom(in);
		answer = _getCustomerType(poolToServer,resultPool);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		in.add("customerid",resultPool.getString("customerid"));
		poolToServer.copyFrom(in);
		// The detail list adds depositname, ddormc, mailingaddr and placetobedrawn and the
		// currency fields, so these values are stored as detail pairs for a later replay.
		fillPoolWithTransactionDetails(new String[]{"prodrefid","amount","localamount","depositname",
													"ddormc","currency","benefid","daytotal","mailingaddr",
													"placetobedrawn","fromccy","toccy","fxrate","fxamount"},
									   in,poolToServer);
		// Status selection is the same as in _doSwiftTransfer.
		if(in.existsAttribute("trxneedapproval") && in.getString("trxneedapproval").equals("Y"))
			poolToServer.set("status",1,C_TRAN_STATUS_PENDING_FOR_SIGN);
		else
			poolToServer.set("status",1,C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC);
	
		answer = xaction.execute(0,poolToServer,resultPool);
		if(answer== null){
			String tranSeqNo = resultPool.getString("transeqno");
			String tranId = resultPool.getString("tranid");
					   
			out.add("transeqno",tranSeqNo);
			out.add("tranid",tranId);
	   
			// Messaging happens only for requests flagged "Y"; otherwise the registered
			// identifiers are the whole result.
			if(in.existsAttribute("trxneedapproval") && in.getString("trxneedapproval").equals("Y")){
				// need approval
				//send mail with approve or decline
				if(in.existsAttribute("signatory") && in.numberOfElements("signatory") > 0){ 
					String initUid=null;
					//send message to first signatory   
					poolToServer.reset();
					initUid = in.getString("uid");
					poolToServer.add("sender",initUid);
					poolToServer.set("recipient",1,in.getString("signatory"));
					poolToServer.add("sender",in.getString("uid"));
					poolToServer.add("subject","Transaction pending");
					poolToServer.add("msgtype","6");
					poolToServer.add("priority","5");
					poolToServer.add("msgbody",
											"<form name=\"trxapr\" action=\"approveordeclinetran.jsp\" method=post>"+
											"<input type=hidden name=initiator value=\"" + escapeHtml(initUid)+"\">" +
											"<input type=hidden name=bank value=\"" + escapeHtml(in.getString("bank"))+"\">"+
											"<input type=hidden name=signatory value=\"" + escapeHtml(in.getString("signatory"))+"\">"+
											"<input type=hidden name=customerid value=\"" + escapeHtml(in.getString("customerid"))+"\">"+
											"<input type=hidden name=prodrefid value=\"" + escapeHtml(in.getString("prodrefid"))+"\">"+
											"<input type=hidden name=amount  value=\"" +escapeHtml(in.getString("amount"))+"\">"+
											"<input type=hidden name=fxamount  value=\"" +escapeHtml(in.getString("fxamount"))+"\">"+
											"<input type=hidden name=tranid value=\""+tranId+"\">" +
											"<input type=hidden name=seqno value=\""+tranSeqNo+"\">" +
											"<input type=hidden name=msgid >"+
											"<input type=hidden name=serviceid value=\"" + in.getString("serviceid")+"\">"+					
											"<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=80% >"+
											"<TR><TD COLSPAN=2><FONT FACE=VERDANA SIZE=2>PLEASE APPROVE THIS TRANSACTION</TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+new Date()+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+initUid+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("prodrefid"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("amount"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Amount: </FONT></TD>" +
											"<TD><FONT FACE=VERDANA SIZE=2>"+escapeHtml(in.getString("fxamount"))+"</FONT></TD></TR>"+
											"<TR><TD><FONT FACE=VERDANA SIZE=2>" +
											"<INPUT TYPE=radio NAME = action VALUE = Approved checked></FONT></TD>"+
											"<TD><FONT FACE=VERDANA SIZE=2>"   +
											"<INPUT TYPE=radio NAME = action VALUE = Declined></FONT></TD></TR>"+
											"<TR><TD colspan=2><INPUT TYPE=submit VALUE = Submit ></TD></TR></TABLE></form>"		 
					);
					// Step 1 is ACLSendMessage; a successful send yields
					// RC_TRX_NEED_ONE_SIGNATORY.
					answer = xaction.execute(1,poolToServer,resultPool);
					if(answer == null)
						answer = new BAnything(RC_TRX_NEED_ONE_SIGNATORY);
				}else{
					answer = new BAnything(RC_USER_LIMIT_EXCEEDED);	
				}															  
			}
					
		}	  
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;

	}



	/**
	 * Completes a request waiting for approval: reads the stored request for masteruid at step 0,
	 * rebuilds its fields from the stored detail pairs, runs the transfer step chosen by
	 * serviceid, and when the host reports on, records the final status and updates the account
	 * balances.
	 */
	private BAnything _requestAppForTransfer(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.requestAppForTransfer", 5);
		// Local variable declarations --------------------------------------------------------------------
		BAnything answer = null;
		Transaction xaction = null;
		// Indexes used below: 0 reads the request, 1 and 2 transfer, 3 updates status, 5 updates
		// product data; index 4 is not used by this method.
		xaction = ACLFactory.getTransaction(
			new String[]{
					"ACLReadRequestTransaction",	//0			
					"ACLTransferSameBank",			//1
					"ACLTransferDifferentBank",		//2
					"ACLUpdateTransactionStatus", 	//3
					"ACLSendMessage", 				//4
					"ACLUpdateCustProdDataValue"	//5	
			},
			in
			);
    
		if (xaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);

		String serviceId=null;

		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();
		poolToServer.copyFrom(in);
		// The read is made on behalf of the initiating user, so uid is replaced by masteruid and
		// not added as a second value.
		poolToServer.remove("uid");
		poolToServer.add("uid",in.getString("masteruid"));
		// Only a record still in C_TRAN_STATUS_PENDING_APPROVAL is looked for.
		poolToServer.add("status",C_TRAN_STATUS_PENDING_APPROVAL);
		answer = xaction.execute(0,poolToServer,poolFromServer);
		
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}

		// serviceid, detailcode and datavalue must all be present in the stored request before
		// anything is replayed.
		if (poolFromServer.existsAttribute("serviceid")) serviceId = poolFromServer.getString("serviceid");
		else throwMissingAttributeException("serviceid");
			
		if (!poolFromServer.existsAttribute("detailcode")) {
			throwMissingAttributeException("detailcode");
		}
		if (!poolFromServer.existsAttribute("datavalue")) {
			throwMissingAttributeException("datavalue");
		}
			
		int numRec=0;
		numRec = poolFromServer.numberOfElements("detailcode");
		// The pairs are matched by index, so unequal counts stop the replay with RC_COUNT_MISMACH.
		if(numRec != poolFromServer.numberOfElements("datavalue")){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return new BAnything(RC_COUNT_MISMACH);// "number of records mismatch"
		}
	
		poolToServer.copyFrom(in);
		// Each stored pair becomes an attribute, e.g. detailcode [amount, prodrefid] with
		// datavalue [100, X] adds amount=100 and prodrefid=X, reversing
		// fillPoolWithTransactionDetails.
		for (int j = 1; j <= numRec; j++) {
				poolToServer.add(poolFromServer.getString("detailcode",j),poolFromServer.getString("datavalue",j));
		}
		poolToServer.add("serviceid",serviceId);
		// Clearing the result pool means the trxonoff test below sees only what the transfer step
		// returns.
		poolFromServer.reset();
			
		//executes appropriate transaction which has called by the sender	
		if(serviceId.equals("TOA"))
			answer = xaction.execute(1, poolToServer, poolFromServer);
		else if(serviceId.equals("TOB"))
			answer = xaction.execute(2, poolToServer, poolFromServer);
		else if(serviceId.equals("SWT") || serviceId.equals("DDF") || serviceId.equals("MCQ") || serviceId.equals("SFX" ))	{
			// only the transaction status is updated
			poolToServer.set("status",1,C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC);							
			// For these services only the first status value is set to
			// C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC and recorded at step 3, and the method
			// returns straight after.
			answer = xaction.execute(3, poolToServer, poolFromServer);
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
				
		//testing bank status
		if(poolFromServer.existsAttribute("trxonoff") && poolFromServer.getString("trxonoff").equals(C_TRX_PROCESS_ON)){	
			// update the transaction status: 45 if the transfer went through, otherwise 44
			BAnything trxAnswer = answer;
			String status = trxAnswer == null ? C_TRAN_STATUS_COMPLETED_SUCCESS:C_TRAN_STATUS_COMPLETED_ERROR;
			poolToServer.reset();
			poolToServer.copyFrom(in);
			// transeqno is sent as the fixed value "1" alongside the tranid from the request.
			poolToServer.add("transeqno","1");
			poolToServer.add("tranid",in.getString("tranid"));
			poolToServer.add("transtatus",status);
			answer = xaction.execute(3,poolToServer,poolFromServer);
			if(answer != null || trxAnswer != null){
				ACLFactory.releaseTransaction(xaction);
				stopWatch(_sw);
				// E.g. transfer failed and status update succeeded: the transfer's code is
				// returned; transfer succeeded and update failed: the update's code is returned.
				return trxAnswer != null ? trxAnswer : answer;
			}
					
			// update the customer's product balances
			in.add("flag","1");
			// Step 5 is ACLUpdateCustProdDataValue, used for both the source and the destination
			// account.
			answer = _updCustProd(xaction,in,out,5);
		
		}
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	
	}
	
	/**
	 * Reads the customer's notification contacts at step 0 and sends the message by mail at step 1
	 * and by short message at step 2; out receives both results, and the answer is that of the
	 * last step run.
	 */
	private BAnything _sendNotification(BAnythingPool in,BAnythingPool out)	throws TwisterApplicationException{
		Log.StopWatch _sw = startWatch("BSLTransferProcessing.sendNotification", 5);
		// Local variable declarations --------------------------------------------------------------------
		BAnything answer = null;
		Transaction xaction = null;
		// The transaction is not checked for null here, unlike most handlers.
		xaction = ACLFactory.getTransaction(
			new String[]{
					"ACLReadCustNotification",	//0			
					"ACLSendMail",			//1
					"ACLSendShortMessage"		//2
					
			},
			in
			);
  
		BAnythingPool poolFromServer = new BAnythingPool();
		BAnythingPool poolToServer = new BAnythingPool();
		
		String mail=null;
		String mobile=null;
		// The whole input pool, including flag, sender, subject and msg, is handed to the contact
		// lookup.
		answer = xaction.execute(0,in,poolFromServer);
		if(answer != null){
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
			return answer;
		}
		mail= poolFromServer.getString("PEMAIL");
		mobile =poolFromServer.getString("PMOBILENO");
		
		// A single space stands for no contact of that kind; e.g. PEMAIL " " with a mobile number
		// sends only the text message.
		if(!mail.equals(" ")){
				poolToServer.add("sender",in.getString("sender")) ;
				poolToServer.add("recipient",mail) ;
				poolToServer.add("subject",in.getString("subject")) ;
				poolToServer.add("text",in.getString("msg"));
				// A mail failure is kept only when no text message follows, because step 2
				// overwrites answer.
				answer = xaction.execute(1,poolToServer,out);
				
			
		}
		if(!mobile.equals(" ")){
			// The pool is cleared so the short message step gets only mobile and msg.
			poolToServer.reset();
			poolToServer.add("mobile",mobile);
			poolToServer.add("msg",in.getString("msg"));
			answer = xaction.execute(2, poolToServer, out);
			
		}
			
		
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}
	////////////////////////////////////////////////////////
	// HELPERS 
	////////////////////////////////////////////////////////

	private void fillPoolWithTransactionDetails(String[] details,BAnythingPool in, BAnythingPool out) {
		// A null list adds nothing to the output pool.
		if(details == null) return;
		// The loop runs from the last name to the first, so pairs are added in reverse order; e.g.
		// {"prodrefid","amount"} gives detailcode [amount, prodrefid], still paired index for
		// index with datavalue.
		for (int i =details.length; --i >=0;) {
			// Absent fields and fields whose first value is null are skipped, so only fields that
			// carry a value are stored.
			if (in.existsAttribute(details[i]) && !in.isNull(details[i], 1)) {
				// detailcode and datavalue are added together, which keeps their counts equal for
				// the check in _requestAppForTransfer.
				out.add("detailcode", details[i]);
				out.add("datavalue", in.getString(details[i]));
			}
		}
	}

	/**
	 * Reads the signatories at step 0 and sends each a short message naming the tranid at step 1;
	 * a read error is returned at once, and otherwise the last send's answer is returned.
	 */
	private BAnything _sendMessageToSig(BAnythingPool in, BAnythingPool out)throws TwisterApplicationException{
	
		Transaction xaction = ACLFactory.getTransaction(
			new String[]{"ACLReadSignatories",   //0								
						"ACLSendShortMessage"},  //1			
			in
		);
		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();

		BAnything answer = null;
		poolToServer.copyFrom(in);
		// The read step receives a copy of the full input pool.
		answer = xaction.execute(0,poolToServer,poolFromServer);
		
		if(answer != null){
		
			ACLFactory.releaseTransaction(xaction);
			return answer;
		}
		int numOfSig=0;
		numOfSig = poolFromServer.numberOfElements("uid");
		String tranId = in.getString("tranid");
		// uid values are read with 1-based indexes, one message per signatory; with no signatories
		// the loop runs zero times and null is returned.
		for(int i=1;i<=numOfSig;i++){
			// set without an index replaces the recipient, subject and body for each signatory
			// instead of adding more values.
			poolToServer.set("recipient",poolFromServer.getString("uid",i));
			poolToServer.set("subject","Transaction pending " );
			poolToServer.set("msgbody","Transaction is pending:"+tranId);
			answer = xaction.execute(1,poolToServer,poolFromServer);
		}
		ACLFactory.releaseTransaction(xaction);
		return answer;
	}

	/**
	 * Sends a fixed message from "BANK" to the uid in the input through the caller's transaction
	 * at the given index; the caller keeps ownership and releases the transaction.
	 */
	private BAnything _sendMailToUser(Transaction xaction,BAnythingPool in, BAnythingPool out,int aclIndex)throws TwisterApplicationException{
		BAnything answer = null;
		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();
		// The sender is set as the first value of its attribute.
		poolToServer.set("sender",1,"BANK");
		
		poolToServer.set("recipient",in.getString("uid"));
		poolToServer.set("subject","TESTING" );
		poolToServer.set("msgbody","");
		answer = xaction.execute(aclIndex,poolToServer,poolFromServer);
		return answer;
	}

	/**
	 * Updates ACCBALANCE for the source account with flag "1" and then, if prodrefidto exists, for
	 * the destination with flag "2", both with the request amount; e.g. amount 100 from P1 to P2
	 * makes two calls of the aclIndex step.
	 */
	private BAnything _updCustProd(Transaction xaction,BAnythingPool in, BAnythingPool out,int aclIndex)throws TwisterApplicationException{
		BAnythingPool poolToServer = new BAnythingPool();
		BAnythingPool poolFromServer = new BAnythingPool();
		BAnything answer = null;
		poolToServer.add("bank",in.getString("bank"));
		poolToServer.add("customerid",in.getString("customerid"));
		poolToServer.add("flag","1");
		poolToServer.add("prodrefid",in.getString("prodrefid"));
		poolToServer.add("detailcode","ACCBALANCE");
		poolToServer.add("datavalue",in.getString("amount"));
		answer = xaction.execute(aclIndex,poolToServer,poolFromServer);
		// A failed source update stops before the destination is touched.
		if(answer != null){
			return answer;
		}
		// revise for the destination account 
		poolToServer.reset();
		// For a request with no destination account the null answer from the first update is
		// returned.
		if(in.existsAttribute("prodrefidto")){
			poolToServer.add("bank",in.getString("bank"));
			poolToServer.add("customerid",in.getString("customerid"));
			poolToServer.add("flag","2");
			poolToServer.add("prodrefid",in.getString("prodrefidto"));
			poolToServer.add("detailcode","ACCBALANCE");
			poolToServer.add("datavalue",in.getString("amount"));
			answer = xaction.execute(aclIndex,poolToServer,poolFromServer);
		}
		return answer;
	}

	/////////////////////////////////////////////////////////
	//  HELPERS 
	/////////////////////////////////////////////////////////


	private BAnything _getCustomerType(BAnythingPool in , BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLProfileManagement.getCustomerType", 5);
		// Local variable declarations --------------------------------------------------------------------
		BAnything answer = null;
		Transaction xaction = null;
		
		// Single-step lookup whose results in out (customerid, usertype, userlevel) are read by
		// every caller; a null answer means the customer was found.
		xaction = ACLFactory.getTransaction("ACLGetCustomerId", in);
		answer = xaction.execute(in, out);
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);
		return answer;
	}

	/**
	 * Test hook that hands both pools unchanged to a single ACLSendShortMessage step.
	 */
	private BAnything _doTest(BAnythingPool in , BAnythingPool out) throws TwisterApplicationException {
		Log.StopWatch _sw = startWatch("BSLProfileManagement.doTest", 5);
		// Local variable declarations --------------------------------------------------------------------
	
		BAnything answer = null;
		Transaction xaction = null;
		
		xaction = ACLFactory.getTransaction("ACLSendShortMessage", in);
		
		// execute the transaction
		answer = xaction.execute(in, out);
		ACLFactory.releaseTransaction(xaction);
		stopWatch(_sw);	  
		return answer;
	}

	/**
	 * Fetches the exchange rate at step 0 and, only if that succeeds, the charges at step 1, with
	 * both writing into the same output pool.
	 */
	private BAnything _getForexRate(BAnythingPool in , BAnythingPool out) throws TwisterApplicationException {
			Log.StopWatch _sw = startWatch("BSLProfileManagement.getForexRate", 5);
			// Local variable declarations --------------------------------------------------------------------
		
			BAnything answer = null;
			Transaction xaction = null;
			
			xaction = ACLFactory.getTransaction(
				new String[] {
					"ACLGetForexRate",			// 0
					"ACLCheckCharges"			// 1				
				},
				in
			);
			
			// The rate category is added to the caller's input pool before step 0 reads it.
			in.add("ratecatogory","FOR");
			
			// execute the transaction
			answer = xaction.execute(0,in, out);
			// A failed rate lookup skips the charges step, and its code is returned.
			if(answer == null){
				// the charges result does not change the answer
				xaction.execute(1,in,out);
			}
			
			ACLFactory.releaseTransaction(xaction);
			stopWatch(_sw);
				  
			return answer;
		}
}
