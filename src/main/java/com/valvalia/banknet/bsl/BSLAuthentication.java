/*
 * Serves login, password and security-question services, plus account synchronization after login.
 * body routes a service name to a private handler. Each handler gets a Transaction from ACLFactory
 * by its step names, runs the steps by index against in/out pools, then releases the transaction
 * and stops a timing watch. A successful checkLogin syncs the customer's stored accounts, bank by
 * bank, with the open accounts the account summary reports. Handlers return null on success and a
 * non-null BAnything result code on failure, which callers test to stop early.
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

import java.util.Vector;

public class BSLAuthentication extends BSLBase
{

public BSLAuthentication()
{
super();
}

/** 
 * Dispatches the named service to its implementation.
 */
public BAnything body(String serviceName, BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
		
	BAnything ret = null;	
		
	// Names are matched exactly and case-sensitively; any other name goes to BSLBase.body.
	if (serviceName.equals("checkLogin")) {
		ret = _checkLogin(inPool, outPool);
	}
	else if (serviceName.equals("changePassword")) {
		ret = _changePassword(inPool, outPool);
	}
	else if (serviceName.equals("getSecurityQuestions")) {
		ret = _getSecurityQuestions(inPool, outPool);
	}
	else if (serviceName.equals("checkSecurityQuestionsAnswers")) {
		ret = _checkSecurityQuestionsAnswers(inPool, outPool);
	}
	else if (serviceName.equals("readCustomerBase")) {
		ret = _readCustomerBase(inPool, outPool);
	}
	else if (serviceName.equals("changeForgotPassword")) {
		ret = _changeForgotPassword(inPool, outPool);
	}	
	else if (serviceName.equals("deleteUserSession")) {
		ret = _deleteUserSession(inPool, outPool);	
	}	
	else if (serviceName.equals("doTest")) {
		ret = _doTest(inPool, outPool);
	}

	else
	{
		ret = super.body(serviceName, inPool, outPool);
	}

	return ret;
}

/**
 * Step 0 checks the login, and only a null result leads on to step 1, which lists the user's
 * banks. The accounts are then synchronized once per bank. Sync results are not kept, so the
 * caller sees only the login outcome.
 */
private BAnything _checkLogin(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException
{
	Log.StopWatch watch = startWatch("BSLAuthentication.checkLogin", 5);
	BAnything ret = null;
	String	transactionNames[] = {"ACLCheckLogin","ACLCheckTheUser"};
	Transaction transaction = ACLFactory.getTransaction(transactionNames);
//	check the user id exist in the database

	
			ret = transaction.execute(0, inPool, outPool);
			if 	(ret == null) {
				// Separate pools leave the login pools untouched; synInPool carries only the uid
				// plus the current bank.
				BAnythingPool synInPool = new BAnythingPool();
				BAnythingPool synOutPool = new BAnythingPool();
				synInPool.add("uid",inPool.getString("uid"));
				// synchronize the accounts of every bank the user belongs to
				if(transaction.execute(1,synInPool,synOutPool) == null) {
					int count = synOutPool.numberOfElements("bank");
					for(int i=1; i<=count; i++) {
						// Setting index 1 overwrites the previous bank, so banks A then B give two
						// sync calls, the first seeing only A and the second only B.
						synInPool.set("bank",1,synOutPool.getString("bank",i));
						_synchronizingAccount(synInPool, synOutPool);
					}
				}
			}		
	
	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	return ret;
}

/**
 * Runs steps in order: 0 reads the stored accounts, 1 reads the account summary per base account,
 * 2 updates a status, 3 inserts a product. The returned value is whatever the last executed step
 * or existence check produced.
 */
private BAnything _synchronizingAccount(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
	Log.StopWatch watch = startWatch("BSLSynchronizingAccounts.synchronizingAccount", 5);
	BAnything	ret = null;
	String 		transactionNames[] = {"ACLAccountFromOracle","ACLAccountSummary","ACLUpdateCustProdStatus","ACLInsertCustProduct"};
	Transaction		transaction = ACLFactory.getTransaction(transactionNames, inPool);
	BAnythingPool 	impinPool = new BAnythingPool();
	BAnythingPool	impoutPool = new BAnythingPool();
	BAnythingPool	accounts = new BAnythingPool();
	BAnythingPool	openAccounts = new BAnythingPool();
	BAnythingPool	baseAccounts = new BAnythingPool();

	
	// Step 0 fills accounts with customerid and parallel 1-based lists prodrefid, bank and status;
	// on failure the transaction is released and that code returned.
	ret = transaction.execute(0, inPool, accounts);
	if(ret != null)  {
		ACLFactory.releaseTransaction(transaction);
		stopWatch(watch);
		return ret;
	}
	
	String customerId = accounts.getString("customerid");
	int count = accounts.numberOfElements("prodrefid");	
	String str = null, str1 = null;
	boolean	same = true;

	// An entry is kept only if no earlier entry shares its first 10 characters. For example,
	// 1234567890001, 1234567890002 and 9999999999001 leave 1234567890001 and 9999999999001.
	// substring(0,10) throws if a prodrefid is shorter than 10 characters.
	for(int i=1; i<=count; i++) {
		str = accounts.getString("prodrefid",i);
		String bank = accounts.getString("bank",i);
		for(int j=i-1; j>=1; j--) {
			str1 = accounts.getString("prodrefid",j);
			if(str.substring(0,10).equals(str1.substring(0,10))) {
				same =false;
				break;
			}
			// After a non-matching comparison the flag goes back to true. For i=1 the inner loop
			// does not run, so the flag keeps its initial true.
			same = true;
		}
		if(same == true) {
			baseAccounts.add("bank",bank);	//keep one entry per base account number (first 10 characters)
			baseAccounts.add("prodrefid",str);
		}
	}

	String bank = null, prodrefid = null;

	// collect every open account of the base account numbers
	count = baseAccounts.numberOfElements("prodrefid");
	for(int i=1; i<=count; i++) {
		prodrefid = baseAccounts.getString("prodrefid",i);
		bank = baseAccounts.getString("bank",i);
		// Index-1 set replaces the previous base account, so each step-1 call queries exactly one.
		impinPool.set("bank",1,bank);
		impinPool.set("prodrefid",1,prodrefid);
		ret = transaction.execute(1,impinPool,impoutPool);
		if(ret == null) {
			int count2 = impoutPool.numberOfElements("suffix");
			String accStatus = "";
			String suffix = "";

			for(int x=1; x<=count2; x++) {
				accStatus = impoutPool.getString("accstatus",x);
				// Only status "O" counts as open; the number is rebuilt as base plus suffix, e.g.
				// 1234567890 with suffix 003 gives 1234567890003.
				if(accStatus.equals("O")) {
					suffix = impoutPool.getString("suffix",x);
					openAccounts.add("bank",bank);
					openAccounts.add("prodrefid",prodrefid.substring(0,10)+suffix);
					openAccounts.add("status","1");
				}
			}
			// Cleared so the next base account's suffix list does not pile onto this one.
			impoutPool.reset();
		}
	}

	BAnythingPool	statusUpdates = new BAnythingPool();
	BAnythingPool	newAccounts = new BAnythingPool();

	boolean unmatched = true;
	count = openAccounts.numberOfElements("prodrefid");
	int count2 = accounts.numberOfElements("prodrefid");
	String str2 = "";

	// open accounts: reactivate known inactive ones, remember unknown ones
	for(int i=1; i<=count; i++) {
		str = openAccounts.getString("prodrefid",i);
		bank = openAccounts.getString("bank",i);
		for(int j=1; j<=count2; j++) {
			str1 = accounts.getString("prodrefid",j);
			str2 = accounts.getString("status",j);
			if((str.equals(str1)) && (str2.equals("1"))) {
				unmatched = false;
				break;
			}
			else if((str.equals(str1)) && !(str2.equals("1"))){
				unmatched = false;
				statusUpdates.add("bank",bank);
				statusUpdates.add("prodrefid",str);
				statusUpdates.add("status","1");
				break;
			}
		}
		if(unmatched == true) {
			newAccounts.add("bank",bank);
			newAccounts.add("prodrefid",str);
		}


		// Reset per account because the flag is cleared only on a match.
		unmatched = true;
	}

	unmatched = true;

	// known accounts that are no longer open get status 2
	for(int i=1; i<=count2; i++) {
		str = accounts.getString("prodrefid",i);
		bank = accounts.getString("bank",i);
		str2 = accounts.getString("status",i);
		for(int j=1; j<=count; j++) {
			str1 = openAccounts.getString("prodrefid",j);
			if(str.equals(str1)) {
				unmatched = false;
				break;
			}

		}
		if(unmatched == true) {
			statusUpdates.add("bank",bank);
			statusUpdates.add("prodrefid",str);
			statusUpdates.add("status","2");
		}

		unmatched = true;
	}

	impinPool.reset();
	impoutPool.reset();

	// uid and customerid are added once; each update then replaces only bank, prodrefid and
	// cprstatus at index 1.
	impinPool.add("uid",inPool.getString("uid"));
	impinPool.add("customerid",customerId);

	count2 = statusUpdates.numberOfElements("prodrefid");

	for(int m=1; m<=count2; m++) {
		bank = statusUpdates.getString("bank",m);
		String prodrefid_copy = statusUpdates.getString("prodrefid",m);
		String status = statusUpdates.getString("status",m);
		impinPool.set("bank",1,bank);
		impinPool.set("prodrefid",1,prodrefid_copy);
		impinPool.set("cprstatus",1,status);
		// Each update overwrites ret, so only the last update's result survives.
		ret = transaction.execute(2,impinPool,impoutPool);

	}

	impinPool.reset();
	impoutPool.reset();

	impinPool.add("uid",inPool.getString("uid"));
	impinPool.add("customerid",customerId);

	count2 = statusUpdates.numberOfElements("prodrefid");

	for(int j=1; j<=count2; j++) {
		bank = statusUpdates.getString("bank",j);
		prodrefid = statusUpdates.getString("prodrefid",j);
		String status = statusUpdates.getString("status",j);
		impinPool.set("bank",1,bank);
		impinPool.set("prodrefid",1,prodrefid);
		impinPool.set("cprstatus",1,status);
		ret = transaction.execute(2,impinPool,impoutPool);
	}

		// insert the accounts not yet known for the customer
		if (newAccounts.existsAttribute("prodrefid")) {
			count = newAccounts.numberOfElements("prodrefid");
			for(int k=1; k<=count; k++) {
				impoutPool.reset();
				impinPool.reset();
				// Both pools are rebuilt per account so details of the previous insert do not
				// carry over.
				impinPool.set("uid", 1, inPool.getString("uid"));
				impinPool.set("customerid", 1, customerId);
				impinPool.set("bank", 1, newAccounts.getString("bank",k));
				impinPool.set("prodrefid", 1, newAccounts.getString("prodrefid",k));
				// On success, the account details land in impoutPool and step 3 inserts with
				// status 1. On failure, the account is skipped and ret keeps the failure code.
				ret = _checkAccountExists(impinPool, impoutPool);
				if(ret == null) {
					// ACCDRLIMIT, EXPIRYDATE and CCSTATUS are not written by _checkAccountExists,
					// so the existence check in fillPoolWithProductDetails skips them.
					fillPoolWithProductDetails(new String[]{"ACCSHORTNAME","ACCTYPE","ACCCURRENCY","ACCBALANCE","ACCLASTSTMTDATE","ACCOPENINGDATE","ACCCLOSED","ACCDRLIMIT","FULLNAME","EXPIRYDATE","CCSTATUS"},impoutPool,impinPool,1);
					impinPool.set("cprstatus", 1, "1");
					impinPool.appendFrom(impoutPool);
					ret = transaction.execute(3,impinPool,impoutPool);
				}
			}
		}	

	
	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);

	return ret;
}

/**
 * Walks the names from last to first, so the detail/datavalue pairs come out in reverse list
 * order. A name is skipped if it is absent or null at index 1; values are read at index. A null
 * array adds nothing.
 */
private void fillPoolWithProductDetails(String[] details, BAnythingPool inPool, BAnythingPool outPool, int index) {
	if (details == null)
		return;

	int i = details.length;

	while (--i >= 0) {
		if (inPool.existsAttribute(details[i]) && !inPool.isNull(details[i], 1)) {
			outPool.add("detail", details[i]);
			outPool.add("datavalue", inPool.getString(details[i], index));
		}
	}
}

/**
 * Step 0 gives ACCTYPE, which AS400Common maps to a product code and description. Step 1 gives the
 * account details. A failure in either step returns RC_ALL_ACCOUNT_NOT_VALID in place of the
 * step's own code; success returns null with the details in outPool.
 */
private BAnything _checkAccountExists(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
	Log.StopWatch 				watch = startWatch("BSLApplicationProcessing.checkAccountExists", 5);
	BAnything					anything = null;
	String 						transactionNames[] = {"ACLAccountExistStatus","ACLAccountBaseEnquiry"};
	Transaction 					transaction = ACLFactory.getTransaction(transactionNames,inPool);
	// With no transaction available the caller gets RC_FEATURE_NOT_AVAILABLE.
	if (transaction == null)
		return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	String str = null, str1= null;
	BAnythingPool 		fromPool = new BAnythingPool();
	BAnythingPool		toPool = new BAnythingPool();
	
	BAnythingPool		no = new BAnythingPool();
	String accType = "";
	String sDate = "";
	String oDate = "";
	
		

		// Only the first prodrefid and bank are used; without prodrefid
		// throwMissingAttributeException is called.
		if (inPool.existsAttribute("prodrefid")) {
			str = inPool.getString("prodrefid");
			str1 = inPool.getString("bank");
			fromPool.reset();
			toPool.reset();

//			fill the prodrefid attribute
			fromPool.add("bank",str1);
			fromPool.add("prodrefid",str);

//			Identify the product type of the account//
			anything = transaction.execute(0, fromPool, toPool);
			if(anything != null) {
				ACLFactory.releaseTransaction(transaction);
				stopWatch(watch);
				return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
			}
			accType = toPool.getString("ACCTYPE");
			
			String[] desc = AS400Common.getAccountDescription(accType);

//			Get the Account details//			
			anything = transaction.execute(1, fromPool, toPool);
			if(anything != null) {
				ACLFactory.releaseTransaction(transaction);
				stopWatch(watch);
				return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
			}
			
			sDate = toPool.getString("ACCLASTSTMTDATE");
			oDate = toPool.getString("ACCOPENINGDATE");
			
			// Values shorter than six characters, such as an empty string, pass through unchanged;
			// longer ones are converted from AS400 form to dd/MM/yyyy.
			if(sDate.length()>=6)
				sDate = DateFormatter.convFromAS400(sDate,"dd/MM/yyyy");
			if(oDate.length()>=6)
				oDate = DateFormatter.convFromAS400(oDate,"dd/MM/yyyy");

		
			// Upper-case keys match the names that fillPoolWithProductDetails looks for; shortname
			// and currency are renamed to ACCSHORTNAME and ACCCURRENCY.
			outPool.add("prodrefid", str); 
			outPool.add("prodcode", desc[0]);
			outPool.add("proddesc", desc[1]);
			outPool.add("ACCTYPE", accType); 
			outPool.add("ACCSHORTNAME", toPool.getString("shortname")); 
			outPool.add("ACCCURRENCY",toPool.getString("currency"));
 		 	outPool.add("ACCBALANCE", toPool.getString("ACCBALANCE")); 
 			outPool.add("ACCLASTSTMTDATE", sDate); 
 			outPool.add("ACCOPENINGDATE",oDate);
 			outPool.add("ACCCLOSED", toPool.getString("ACCCLOSED"));
 			outPool.add("FULLNAME", toPool.getString("FULLNAME")); 
		}
		else
		{
			throwMissingAttributeException("prodrefid");
		}
	
	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);

	return anything;
}

/**
 * Steps run in order: check the current credentials, check the new password against earlier ones,
 * then store it. The first failing step's code is returned and later steps are not run.
 */
private BAnything _changePassword(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

	Log.StopWatch watch = startWatch("BSLAuthentication.changePassword", 5);
	BAnything ret = null;
	String	transactionNames[] = {"ACLCheckLogin","ACLCheckPasswordChange","ACLUpdatePassword"};
	Transaction  	transaction = ACLFactory.getTransaction(transactionNames);
	
//	check the user id-password exist in the database

	ret = transaction.execute(0, inPool, outPool);
	if (ret != null)  {
		ACLFactory.releaseTransaction(transaction);
		stopWatch(watch);	
		return ret;
	}
	else {
		// Cleared between steps so a later step's output is not mixed with an earlier one's.
		outPool.reset();

//	check new password with old ones
		ret = transaction.execute(1,inPool,outPool);
		if (ret != null) {
			ACLFactory.releaseTransaction(transaction);
			stopWatch(watch);
			return ret;
		}
		else {
			outPool.reset();
//	update new password in the database		
			BAnythingPool aclUpdatepin = new BAnythingPool();
			// The update step reads the password attribute, so a separate pool gets newpassword in
			// that slot.
			aclUpdatepin.copyFrom(inPool);
			aclUpdatepin.set("password",aclUpdatepin.getString("newpassword"));
			ret = transaction.execute(2,aclUpdatepin,outPool);
		}	
	}	

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);	
	return ret;

}

/**
 * Same as changePassword without the credential check: history check, then update.
 */
private BAnything _changeForgotPassword(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

	Log.StopWatch watch = startWatch("BSLAuthentication.changeForgotPassword", 5);
	BAnything ret = null;
	String	transactionNames[] = {"ACLCheckPasswordChange","ACLUpdatePassword"};
	Transaction  	transaction = ACLFactory.getTransaction(transactionNames);
	
//	check new password with old ones
	ret = transaction.execute(0,inPool,outPool);
	if (ret != null) {
		ACLFactory.releaseTransaction(transaction);
		stopWatch(watch);
		return ret;
	}
	else {
		outPool.reset();
//	update new password in the database		
		BAnythingPool aclUpdatepin = new BAnythingPool();
		aclUpdatepin.copyFrom(inPool);
		aclUpdatepin.set("password",aclUpdatepin.getString("newpassword"));
		ret = transaction.execute(1,aclUpdatepin,outPool);
	}	
		

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);	
	return ret;

}

/**
 * questionno must be a decimal integer, or parseInt throws. The first questionno entries of code
 * and value are copied, each paired with the first acrefid; e.g. 2 gives two triples.
 */
private BAnything _getSecurityQuestions(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException 
{
	Log.StopWatch watch = startWatch("BSLAuthentication.getSecurityQuestions", 5);
	BAnything anything = null;
	String 				  		transactionName = "ACLReadSecurityQuestions";
	Transaction 					  	transaction = ACLFactory.getTransaction(transactionName);
	BAnythingPool temp = new BAnythingPool();
	int questionsno = Integer.parseInt(inPool.getString("questionno"));

	
	anything = transaction.execute(inPool,temp);
	if(anything == null) {
		for(int i=1; i<=questionsno; i++) {
			outPool.add("acrefid",temp.getString("acrefid"));
			outPool.add("code",temp.getString("code",i));
			outPool.add("value",temp.getString("value",i));
		}
	}

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);	
	return anything;
}

/**
 * A null check result gives OK. A wrong answer rereads three questions and removes the first
 * wrongly answered one, if it is among them. Codes are compared as decimal strings of the result.
 */
private BAnything _checkSecurityQuestionsAnswers(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {

	Log.StopWatch watch = startWatch("BSLAuthentication.checkSecurityQuestionsAnswers", 5);
	BAnything ret = null;
	String transactionNames[] = {"ACLCheckSecurityQuestionsAnswers","ACLReadSecurityQuestions"};
	BAnythingPool secDesc = new BAnythingPool();
	Transaction  transaction = ACLFactory.getTransaction(transactionNames);

	ret = transaction.execute(0,inPool,secDesc);
	if (ret == null) {
		fillBOut("OK", "Success", outPool);
	}
	else if (ret.toString().equals(String.valueOf(RC_CHECK_SEC_QUESTION_ANSWER_FAILED))) {
	int	count = secDesc.numberOfElements("questioncode");
	Vector correctQues = new Vector();
	Vector wrongQues = new Vector();
	Vector qDesc = new Vector();
		for(int i=1; i<=count; i++) {
				String status = secDesc.getString("result",i);
				if(status.equals("OK"))
					correctQues.addElement(secDesc.getString("questioncode",i));
				else
					wrongQues.addElement(secDesc.getString("questioncode",i));
		}
		secDesc.reset();
		
		// read three new questions and drop the one answered wrongly
		inPool.set("questionno",1,"3");

		String newQues = "";
		if (transaction.execute(1,inPool,secDesc) == null) {
			for(int i=0; i<3; i++) {
				newQues = secDesc.getString("code",i+1);
				// Only the first wrong code is checked and at most one triple is removed.
				if((wrongQues.elementAt(0)).equals(newQues)){
					secDesc.remove("acrefid",i+1);
					secDesc.remove("code",i+1);
					secDesc.remove("value",i+1);
					break;
				}
			}
			outPool.appendFrom(secDesc);
		}
	}
		else if(ret.toString().equals(String.valueOf(RC_USER_LOGIN_STATUS_DISABLED))) {
		fillBOut("NOTOK", "Your account is locked", outPool);
	}
	else {
		fillBOut("NOTOK", "Some unknown error", outPool);
	}

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);	
	return ret;

}


/**
 * Runs the single ACLDeleteUserSession step and returns its result.
 */
private BAnything _deleteUserSession(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException
{
	Log.StopWatch watch = startWatch("BSLAuthentication.deleteUserSession", 5);
	BAnything anything = null;

	String transactionName = "ACLDeleteUserSession";
	Transaction transaction = ACLFactory.getTransaction(transactionName);


	anything = transaction.execute(inPool, outPool);

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	
	return anything;
	
}

/**
 * Passes the pools straight to ACLReadCustomerBase.
 */
private BAnything _readCustomerBase(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException
{
	Log.StopWatch watch = startWatch("BSLAuthentication.readCustomerBase", 5);
	BAnything ret = null;

	String transactionNames = "ACLReadCustomerBase";
	Transaction transaction = ACLFactory.getTransaction(transactionNames);


	ret = transaction.execute(inPool, outPool);

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	return ret;

}

/**
 * Runs ACLCheckTheUser alone, the same step checkLogin uses to list banks.
 */
private BAnything _doTest(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException
{

	Log.StopWatch watch = startWatch("BSLAuthentication.doTest", 5);
	BAnything anything = null;

	String 				  		transactionName = "ACLCheckTheUser";
	Transaction 					  	transaction = ACLFactory.getTransaction(transactionName);

	anything = transaction.execute(inPool, outPool);

	ACLFactory.releaseTransaction(transaction);
	stopWatch(watch);
	
	return anything;

}

} // End of class
