/*
 * Routes product and account requests by method name to host transactions obtained from
 * ACLFactory, each run against the caller's input pool and writing into the result pool. Most
 * handlers keep one order: start a stopwatch, fetch a named transaction, return
 * RC_FEATURE_NOT_AVAILABLE if the factory gives none, execute, release, stop the watch, and return
 * the transaction's error, which is null on success. Some handlers first copy or split input
 * attributes under other names before executing. Suffix-account opening chains the five steps of
 * one multi-step transaction around an account check that uses its own two-step transaction,
 * releasing the transaction before every early return.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BSLProductManagement extends BSLBase {

	/**
	 * Matches the method name by exact, case-sensitive comparison, so a null name throws
	 * NullPointerException at the first test.
	 */
	public BAnything body(String method, BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException{

		if (method.equals("getAccountSummary")){
			return _getAccountSummary (in, result);
		}else if (method.equals("getAccountBalance")){
			return _getAccountBalance (in, result);
		}else if (method.equals("getAccountDetails")){
			return _getAccountDetails (in, result);
		}else if (method.equals("getAccountStatement")){
			return _getAccountStatement (in, result);
		}else if (method.equals("getAccountArchivedStatement")){
			return _getAccountArchivedStatement (in, result);
		}else if (method.equals("getCreditCardStatement")) {
			return _getCreditCardStatement(in, result);
		}else if (method.equals("getDepositAccountDealSummary")){
			return _getDepositAccountDealSummary (in, result);
		}else if (method.equals("getDepositAccountDealDetails")){
			return _getDepositAccountDealDetails (in, result);
		}else if (method.equals("generalTransaction")){
			return _generalTransaction (in, result);
		} else if (method.equals("lastTenTransaction")){
			return _lastTenTransaction (in, result);
		} else if (method.equals("openingSuffixAccount")){
			return _openingSuffixAccount (in, result);
		} else if (method.equals("accountAVLBalance")){
			return _accountAVLBalance (in, result);
		} else if (method.equals("getCCStatement")) {
			return _getCCStatement(in, result);
		} else if (method.equals("getYearList")) {
			return _getYearList(in, result);
		} else if (method.equals("getStatmentList")) {
			return _getStatmentList(in, result);
		} else if (method.equals("showPage")) {
			return _showPage(in, result);
		} 
		// Any name not matched above is handed to BSLBase, so a name added here takes precedence
		// over the same name in the base class.
		return super.body (method, in, result);
	}
	

	private BAnything _getAccountSummary (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getAccountSummary", 
			5);
		
		// Looks the transaction up by name together with the request pool; a null result ends the
		// call with RC_FEATURE_NOT_AVAILABLE before anything executes.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLAccountSummary", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		// The transaction reads from in and writes into result; its return value is passed back
		// unchanged, null meaning success.
		error = t.execute (in, result);					

		// Released only after execute has returned, so the same instance is never used after it
		// goes back to the factory.
		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
		
		stopWatch(watch);
		return error;
		}

	private BAnything _getAccountBalance (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getAccountBalance", 
			5);

		// Same sequence as the summary handler, using the balance enquiry transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLAccountBalanceEnquiry", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getAccountDetails (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getAccountDetails", 
			5);

		// Same sequence, using the account details transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLAccountDetails", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getAccountStatement (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getAccountStatement", 
			5);

		// Same sequence, using the account statement transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLAccountStatement", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getAccountArchivedStatement (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getArchivedStatement", 
			5);

		// One transaction instance serves every page of the loop below and is released once at the
		// end.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLPingDars", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		// Fetch page after page until the transaction reports an error
		int pageCount = 0;
		// Each pass sets the first page element to 1, 2, 3 and so on, and each execute writes into
		// the same result pool. Example: pages 1 and 2 succeed and page 3 returns an error, so
		// pageCount ends at 3.
		while (error == null){
			pageCount++;
			in.set("page", 1, pageCount);
			error = t.execute (in, result);					
		}

		// An error after the first page is not reported
		if (pageCount > 1){
			// With pageCount 3 the error from page 3 is dropped and null is returned; if page 1
			// itself fails, pageCount stays 1 and that error is returned.
			error = null;
		}
		
		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getYearList (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		BAnythingPool out = null;
		BAnything value = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getYearList", 
			5);

		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLGetYearList", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);

		// Adds a page value of "1" and the bank value under gid to the caller's pool before
		// executing, so these additions remain in in after the call.
		in.add("page", "1");
		in.add("gid", in.getString("bank"));
		error = t.execute (in, result);

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getStatmentList(BAnythingPool in, BAnythingPool result)
		throws TwisterApplicationException {	
		BAnything error = null;
		BAnythingPool out = null;
		BAnything dataValue = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getStatementList", 5);
		
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLGetStatementList", in);
		if(t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);		
			
		// Passes the bank and prodrefid values a second time under bnk and acn.
		in.add("bnk",in.getString("bank"));
		in.add("acn",in.getString("prodrefid"));
	
		error = t.execute(in, result);	
		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);

		stopWatch(watch);
		return error;
		}

	private BAnything _showPage (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		BAnythingPool out = null;
		BAnything dataValue = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.showpage", 
			5);
	
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLShowPage", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);

		// The bank and prodrefid values are also passed under gid and acc.
		in.add("gid", in.getString("bank"));
		in.add("acc", in.getString("prodrefid"));
	
		// The line value holds three fields separated by "!": everything before the first "!",
		// everything between the first and last "!", and everything after the last.
		String fromLine = in.getString("line");

		int fromIdx = fromLine.indexOf("!");
		int fromLastIdx = fromLine.lastIndexOf("!");
		// Example: "D!T!P" gives DTE "D", TYP "T", PAG "P"; "D!X!Y!P" gives TYP "X!Y". With no "!"
		// both indexes are -1 and substring(0, -1) throws StringIndexOutOfBoundsException; with
		// one "!" TYP is empty.
		String date = fromLine.substring(0, fromIdx);
		String typ = fromLine.substring(fromIdx+1, fromLastIdx);
		String pag = fromLine.substring(fromLastIdx+1);

		in.add("DTE", date);
		in.add("TYP", typ);
		in.add("PAG", pag);

		error = t.execute (in, result);

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _getCreditCardStatement (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getCreditCardStatement", 
			5);

		// Same sequence, using the credit card statement transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLCreditCardStatement", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
	}

	private BAnything _getDepositAccountDealSummary (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getDepositAccountDealSummary", 
			5);
		
		// Same sequence, using the deal enquiry transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLDealEnquiry", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
	}

	private BAnything _getDepositAccountDealDetails (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getDepositAccountDealDetails", 
			5);
		
		// Same sequence, using the deal detail enquiry transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLDealDetailEnquiry", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
	}

	
	private BAnything _openingSuffixAccount (BAnythingPool request, BAnythingPool response) throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.openingSuffixAccount", 5);
		String customerid = null;
		
		// Step numbers passed to execute below follow this array: 0 customer id, 1 max suffix, 2
		// account summary, 3 opening, 4 customer-product insert.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction( 
		new String [] {"ACLGetCustomerId", "ACLGetMaxSuffix", "ACLAccountSummary", "ACLOpeningAccount", "ACLInsertCustProduct"}, request);

		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);

		// Private pools keep the step inputs and outputs apart from the caller's request; only
		// customerid, RESULT and the new prodrefid are written to response.
		BAnythingPool acl_request = new BAnythingPool();
		BAnythingPool acl_response = new BAnythingPool();
		acl_request.appendFrom(request);

//Execute ACLGetCustomerId, for getting cust id
		error = t.execute(0, acl_request, acl_response);
		// Each failing step releases the transaction and stops the watch before returning its
		// error, and later steps are skipped.
		if(error != null){
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return error;
		}
		//Get The Customer Id
		if (acl_response.existsAttribute("customerid"))
			customerid = acl_response.getString("customerid");
		else {
			// Released before reporting the missing customerid so the transaction is not left
			// held.
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			throwMissingAttributeException("customerid");
		}

		response.add("customerid",customerid);

//Execute ACLGetMaxSuffix, for getting new suffix
		String prodrefid = request.getString("prodrefid");
		String currency = request.getString("currency");
		String accounttype = request.getString("ACCTYPE");
		String bank = request.getString("bank");

		// The first 10 characters are the branch and basic parts, matching the 0–4 and 4–10 splits
		// used for opening. Example: "BBBBNNNNNNSSS" gives "BBBBNNNNNN"; a prodrefid shorter than
		// 10 characters throws StringIndexOutOfBoundsException.
		String basicno = prodrefid.substring(0,10); //get Basic Number ( branch-basic )
		// Example: ACCTYPE "XX123" gives "123"; the full value is kept in accounttype for step 4.
		String prodcodestr = accounttype.substring(2); //get the product code ( without the two-character prefix )

		// Cleared so step 1 receives only the fields added below and not the copied request.
		acl_request.reset();

		acl_request.add("prodcode", prodcodestr);
		acl_request.add("prodrefid", basicno);
		acl_request.add("customerid", customerid);
		acl_request.add("uid", request.getString("uid"));
		acl_request.add("bank", request.getString("bank"));
		acl_request.add("currency", request.getString("currency"));
		//Get new suffix

		acl_response.reset();
		error = t.execute(1, acl_request, acl_response);
		if(error != null){
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return error;
		}
		// The new account number is the base plus the suffix from step 1. Example: "BBBBNNNNNN"
		// plus "007" gives "BBBBNNNNNN007"; the opening step later takes characters 10 to 13 as
		// the suffix.
		prodrefid = basicno.concat(acl_response.getString("prodrefid")); //complete new prodrefid (suffix added)
		
//Check whether the given account exists in the host

		acl_request.reset();
		// The check runs on the original request, so it tests the existing account given by the
		// caller, not the new number built above.
		acl_request.appendFrom(request);
		//The given Account must exist
		error = _checkAccountExists(acl_request, acl_response);
		if(error != null){
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return error;
		}
				
		// These values come from the check's output, which is written into acl_response.
		String shortname = acl_response.getString("ACCSHORTNAME");
		String ownername = acl_response.getString("FULLNAME");
		String openingdate = acl_response.getString("ACCOPENINGDATE");

//Execute ACLAccountSummary

		acl_request.reset();
		// The summary is fetched for the caller's original account into a separate pool so
		// acl_response keeps the check's fields.
		acl_request.add("prodrefid", request.getString("prodrefid"));
		acl_request.add("bank", bank);

		BAnythingPool prodbpool = new BAnythingPool();
		error = t.execute(2, acl_request, prodbpool);
		if (error != null) { 
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return error;
		}		
			
		acl_request.reset();
		
		// Walks the summary entries by 1-based index. Example: currency "USD", product code "123"
		// and an entry 2 holding both gives the error "USD Account Already Exists", and nothing is
		// opened.
		int sizeProduct = prodbpool.numberOfElements("currency");
		//To Check, whether the account exist in the product or not
		for (int i=1; i<=sizeProduct; i++) {	
			if ((prodbpool.getString("currency", i).equals(currency)) && (prodbpool.getString("accounttype", i).equals(prodcodestr))) {
				com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
				stopWatch(watch);
				return new BAnything(prodbpool.getString("currency", i) + " Account Already Exists");
			}					
		}

//Execute ACLOpeningAccount, to Opening a new account in CBS

		Date newDate = null;
		newDate = new Date();
		DateFormatter.convFromAS400(openingdate, "yyyyMMdd");
		SimpleDateFormat formatdate = new SimpleDateFormat("yyyyMMdd");
		// The opening date sent to the host is today's date in yyyyMMdd form.
		acl_request.add("accopendate", formatdate.format(newDate));
		acl_request.add("shortname", acl_response.getString("ACCSHORTNAME"));
		// Branch, basic and suffix are characters 0–4, 4–10 and 10–13 of the new number, so it
		// must be at least 13 characters long.
		acl_request.add("branch", prodrefid.substring(0, 4));
		acl_request.add("basic", prodrefid.substring(4, 10));
		acl_request.add("suffix", prodrefid.substring(10, 13));
		acl_request.add("ACCTYPE", prodcodestr);
		acl_request.add("bank", request.getString("bank"));
		acl_request.add("currency", currency);

		error = t.execute(3, acl_request, acl_response);
		if (error != null)
		{
			String msg = error.toString();
			// When the error text equals "KSM2018", the caller gets "Account Already Exists"
			// instead of the host error; any other error is returned as is.
			if (msg.equals("KSM2018")) {
				com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
				stopWatch(watch);
				return new BAnything("Account Already Exists");
			}
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return error;
		}

			// acl_request is not reset after step 3, so step 4 also receives the opening fields
			// and a second bank value.
			acl_request.add("bank",request.getString("bank"));
			acl_request.add("prodrefid",prodrefid);
			acl_request.add("prodcode",request.getString("ACCTYPE"));
			acl_request.add("cprstatus","1");
			acl_request.add("uid",request.getString("uid"));
			acl_request.add("customerid",customerid);
			// Each detail name pairs with the datavalue at the same position: ACCTYPE with the
			// prefixed account type, ACCSHORTNAME with the short name, ACCCURRENCY with the
			// currency, FULLNAME with the owner name. The two lists must stay in the same order.
			acl_request.add("detail","ACCTYPE");
			acl_request.add("detail","ACCSHORTNAME");
			acl_request.add("detail","ACCCURRENCY");
			acl_request.add("detail","FULLNAME");
			acl_request.add("datavalue", accounttype);
			acl_request.add("datavalue", shortname);
			acl_request.add("datavalue", currency);
			acl_request.add("datavalue", ownername);
			
			error = t.execute(4, acl_request, acl_response);
			if (error != null)
			{
				com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
				stopWatch(watch);
				return error;
			}
			// Reached only when every step has succeeded, so error is null at the return below.
			response.add("RESULT", "OK");
			response.add("prodrefid", prodrefid );

			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
			stopWatch(watch);
			return error;
	}

	/**
	 * Checks every prodrefid element in request with status step 0 and base enquiry step 1;
	 * accounts passing both add a block of fields to response, while failures add an
	 * invalidAccount and errorcode pair.
	 */
	private BAnything _checkAccountExists(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException {

		Log.StopWatch watch = startWatch("BSLApplicationProcessing.checkAccountExists", 5);
		BAnything aError = null;
		
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction(
			new String [] {"ACLAccountExistStatus", "ACLAccountBaseEnquiry"}, request);

		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);

		boolean accountFound = false;
		int prodLen = 0;
		String accstatus = null;
		String prodCode = null;		
		BAnythingPool reqBPool = new BAnythingPool();	
		BAnythingPool resBPool = new BAnythingPool();
		BAnythingPool invalidBPool = new BAnythingPool();
		if ((request.existsAttribute("prodrefid"))) {
			prodLen =  request.numberOfElements("prodrefid");
			
			for (int i = 1; i <= prodLen; i++) {
				String prodRefId = request.getString("prodrefid", i);
				// Reads the first bank element for every account, so all accounts are checked
				// against one bank.
				String bank = request.getString("bank");				
				// Both pools are cleared per account so one account's fields never carry into the
				// next.
				reqBPool.reset();
				resBPool.reset();
				reqBPool.add("bank", bank);
				reqBPool.add("prodrefid", prodRefId);
				aError = t.execute(0, reqBPool, resBPool);
				if(aError != null){
					invalidBPool.add("invalidAccount", prodRefId);
					invalidBPool.add("errorcode", aError.toString());
				}else{
					prodCode = resBPool.getString("ACCTYPE");					
					// Element 0 of the description array is sent as prodcode and element 1 as
					// proddesc.
					String[] accDescription = AS400Common.getAccountDescription (prodCode);
									
					// Step 1 reuses the same request, and its output is added to resBPool on top
					// of step 0's fields.
					aError = t.execute(1, reqBPool, resBPool);									
					if(aError != null){
						invalidBPool.add("invalidAccount", prodRefId);
						invalidBPool.add("errorcode", aError.toString());
					}else{
						String accLastStmtDate = resBPool.getString("ACCLASTSTMTDATE");
						String accOpeningDate = resBPool.getString("ACCOPENINGDATE");
						response.add("prodrefid", prodRefId);
						response.add("prodcode", accDescription[0]);
						response.add("proddesc", accDescription[1]);
						response.add("ACCTYPE", prodCode);
						response.add("ACCSHORTNAME", resBPool.getString("shortname"));
						response.add("ACCCURRENCY", resBPool.getString("currency"));
						response.add("ACCBALANCE", resBPool.getString("ACCBALANCE"));
						response.add("ACCLASTSTMTDATE", accLastStmtDate);
						response.add("ACCOPENINGDATE",  accOpeningDate);
						response.add("ACCCLOSED", resBPool.getString("ACCCLOSED"));
						response.add("FULLNAME", resBPool.getString("FULLNAME"));
	
						accountFound = true;								
					}
				}
			}
			
			// Invalid entries are appended after all valid account blocks.
			response.appendFrom(invalidBPool);
		}else 
			throwMissingAttributeException("prodrefid");
		
		// Counts every prodrefid in response, including any present before the call; with none,
		// result is NOTOK and RC_ALL_ACCOUNT_NOT_VALID is returned.
		if (response.numberOfElements("prodrefid") <= 0) {
			response.add("result", "NOTOK");			
			com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
			stopWatch(watch);
			return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
		}
		// OK only when no account failed; one failure among several valid accounts still gives
		// NOTOK.
		if (response.numberOfElements("invalidAccount") == 0) {
			response.add("result", "OK");			
		} else {
			response.add("result", "NOTOK");			
		}
				
		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t); 
		stopWatch(watch);

		boolean isErr = (aError == null ? false : (aError.toString().equals(Integer.toString(RC_ACCOUNT_BLOCKED)) ||
					aError.toString().equals(Integer.toString(RC_ACCOUNT_INACTIVE)) ||
					aError.toString().equals(Integer.toString(RC_ACCOUNT_CLOSED))));

		// At least one valid account clears the error
		if (accountFound)
			return null;
		else
			return aError;
	}					

	private BAnything _generalTransaction (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
			
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.generalTransaction", 
				5);
			
		// Same sequence, using the general transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLGeneralTransaction", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);						
			
		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
		
		stopWatch(watch);
		return error;
	}

	private BAnything _lastTenTransaction (BAnythingPool in, BAnythingPool result) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.lastTenTransaction", 
			5);
		
		// Same sequence, using the last-ten-transactions transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLLastTenTransaction", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, result);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
	}

	private BAnything _getCCStatement(BAnythingPool in, BAnythingPool out) 
		throws TwisterApplicationException {

		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.getCCStatement", 
			5);

		// Runs the credit card existence transaction, not the statement transaction used by
		// getCreditCardStatement.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLCreditCardExists", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, out);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}

	private BAnything _accountAVLBalance (BAnythingPool in, BAnythingPool out) 
		throws TwisterApplicationException {
		BAnything error = null;
		Log.StopWatch watch = startWatch("BSLProductManagement.accountAVLBalance", 
			5);
		
		// Same sequence, using the available-balance transaction.
		Transaction t = com.valvalia.banknet.acl.ACLFactory.getTransaction("ACLAccountAVLBalance", in);
		if (t == null)
			return new BAnything (RC_FEATURE_NOT_AVAILABLE);
		
		error = t.execute (in, out);					

		com.valvalia.banknet.acl.ACLFactory.releaseTransaction(t);
	
		stopWatch(watch);
		return error;
		}
	
}
