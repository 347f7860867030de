/*
 * Routes back-office function names to ACL transactions and passes back their result codes. body
 * compares the requested name with a fixed set of literals, calls the matching private method, and
 * hands any other name to the parent class. Most of those methods borrow one named transaction
 * from ACLFactory, run it on the caller's input and output pools, return it to the factory, stop a
 * timing watch and pass on its reply; when the factory gives no transaction they return
 * RC_FEATURE_NOT_AVAILABLE instead. A few methods build one transaction from several names, choose
 * each step by its index, and stop at the first non-null reply, which the code treats as an error
 * throughout. _doApplicationProcessing, with its helpers _addAllSuffixProducts and
 * _checkAccountExists, registers a customer and then inserts its products, services and privilege
 * keys, turning extra detail fields into name/value pair lists along the way.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Date;

/**
 * This is the business service class of the back office module.
 * Every function call is dispatched to the ACL transaction which does the work
 * and the results are sent back.
 */
public class BSLBackOffice extends BSLBase implements Common {

	/**
	 * Picks the handler by exact, case-sensitive comparison of function against each literal in
	 * turn, so function must not be null because equals is called on it. The first equal literal
	 * wins, and its handler's reply is returned unchanged: null for success or a BAnything holding
	 * an error code. Adding a function needs both a branch here and a private method; otherwise
	 * the name falls through to the parent class at the end.
	 */
	public BAnything body(String function,BAnythingPool inputpool,
			BAnythingPool outputpool) throws TwisterApplicationException {
		
		if(function.equals("readCustomer")) {
			return _readCustomer( inputpool, outputpool);
		} else if(function.equals("readCustDetail")) {
			return _readCustDetail(inputpool,outputpool);
		} else if(function.equals("readNewCustomer")) {
			return _readNewCustomer( inputpool, outputpool);
		} else if(function.equals("readInactiveCustomer")) {
			return _readInactiveCustomer( inputpool, outputpool);
		} else if(function.equals("readChangePassword")) {
			return _readChangePassword( inputpool, outputpool);
		} else if(function.equals("custAmountLimit")) {
			return _custAmountLimit( inputpool, outputpool);
		} else if(function.equals("custUtil")) {
			return _custUtil( inputpool, outputpool);
		} else if(function.equals("failedLogin")) {
			return _failedLogin( inputpool, outputpool);
		} else if(function.equals("transperDay")) {
			return _transperDay( inputpool, outputpool);
		} else if(function.equals("transperFunc")) {
			return _transperFunc( inputpool, outputpool);
		} else if(function.equals("transferBank")) {
			return _transferBank( inputpool, outputpool);
		} else if(function.equals("updatePersDetails")) {
			return _updatePersDetails( inputpool, outputpool);
		} else if(function.equals("transferAccount")) {
			return _transferAccount( inputpool, outputpool);
		} else if(function.equals("genTransferPayment")) {
			return _genTransferPayment( inputpool, outputpool);
		// System Management 
		} else if(function.equals("transfTransactions")) {
			return _transfTransactions( inputpool, outputpool);
		} else if(function.equals("transferSuffix")) {
			return _transferSuffix( inputpool, outputpool);
		} else if(function.equals("deleteSysCodes")) {
			return _deleteSysCodes( inputpool, outputpool);
		} else if(function.equals("updateSysCodes")) {
			return _updateSysCodes( inputpool, outputpool);
		} else if(function.equals("insertSysCodes")) {
			return _insertSysCodes( inputpool, outputpool);
		// Bank management module 
		} else if(function.equals("addBankDetails")) {
			return _addBankDetails( inputpool, outputpool);
		} else if(function.equals("readBankDetails")) {
			return _readBankDetails( inputpool, outputpool);
		} else if(function.equals("updateBankDetails")) {
			return _updateBankDetails( inputpool, outputpool);
		} else if(function.equals("deleteBankDetails")) {
			return _deleteBankDetails( inputpool, outputpool);
 		} else if(function.equals("readBankProducts")) {
			return _readBankProducts( inputpool, outputpool);
		} else if(function.equals("deleteBankProducts")) {
			return _deleteBankProducts( inputpool, outputpool);
		} else if(function.equals("updateBankProducts")) {
			return _updateBankProducts( inputpool, outputpool);
		} else if(function.equals("insertBankProducts")) {
			return _insertBankProducts( inputpool, outputpool);
 		} else if(function.equals("displayMenuServ")) {
 			return _displayMenuServ( inputpool, outputpool);
 		} else if(function.equals("editMenuServ")) {
 			return _editMenuServ( inputpool, outputpool);
 		} else if(function.equals("deleteMenuServ")) {
 			return _deleteMenuServ( inputpool, outputpool);
 		} else if(function.equals("insertMenuServ")) {
 			return _insertMenuServ( inputpool, outputpool);
		} else if(function.equals("readGenSysCodes")) {
			return _readGenSysCodes( inputpool, outputpool);
 		} else if(function.equals("showGenSysCodes")) {
			return _showGenSysCodes( inputpool, outputpool);
 		} else if(function.equals("deleteGenSysCodes")) {
			return _deleteGenSysCodes( inputpool, outputpool);
 		} else if(function.equals("updateGenSysCodes")) {
			return _updateGenSysCodes( inputpool, outputpool);
 		} else if(function.equals("insertGenSysCodes")) {
			return _insertGenSysCodes( inputpool, outputpool);
 		} else if(function.equals("readSubMenuServ")) {
			return _readSubMenuServ( inputpool, outputpool);
 		} else if(function.equals("deleteSubMenuServ")) {
			return _deleteSubMenuServ( inputpool, outputpool);
 		} else if(function.equals("updateSubMenuServ")) {
			return _updateSubMenuServ( inputpool, outputpool);
 		} else if(function.equals("readCustProducts")) {
			return _readCustProducts( inputpool, outputpool);
 		} else if(function.equals("readCustServices")) {
			return _readCustServices( inputpool, outputpool);
 		} else if(function.equals("readProdServRules")) {
			return _readProdServRules( inputpool, outputpool);
 		} else if(function.equals("readBankServ")) {
			return _readBankServ( inputpool, outputpool);
 		} else if(function.equals("deleteCustProd")) {
			return _deleteCustProd( inputpool, outputpool);
 		} else if(function.equals("deleteCustServ")) {
			return _deleteCustServ( inputpool, outputpool);
 		} else if(function.equals("updateCustDetail")) {
			return _updateCustDetail( inputpool, outputpool);
 		} else if(function.equals("updateCustBase")) {
			return _updateCustBase( inputpool, outputpool);
 		} else if(function.equals("updateCustProdStatus")) {
			return _updateCustProdStatus( inputpool, outputpool);
 		} else if(function.equals("subUserStatusChange")) {
			return _subUserStatusChange(inputpool, outputpool);
 		} else if(function.equals("updateCustServStatus")) {
			return _updateCustServStatus( inputpool, outputpool);
 		} else if(function.equals("findCustByName")) {
			return _findCustByName( inputpool, outputpool);
 		} else if(function.equals("getUserList")) {
			return _getUserList( inputpool, outputpool);
 		} else if(function.equals("readUserStat")) {
		    return _readUserStat( inputpool, outputpool);
 		} else if(function.equals("readSecUsers")) {
			return _readSecUsers( inputpool, outputpool);
 		} else if(function.equals("registerAdmin")) {
			return _registerAdmin( inputpool, outputpool);
 		} else if(function.equals("readAdminLogin")) {
			return _readAdminLogin( inputpool, outputpool);
 		} else if(function.equals("updateAdminLogin")) {
			return _updateAdminLogin( inputpool, outputpool);
 		} else if(function.equals("deleteAdminLogin")) {
			return _deleteAdminLogin( inputpool, outputpool);
 		} else if(function.equals("readBankTrans")) {
			return _readBankTrans( inputpool, outputpool);
 		} else if(function.equals("updateBankTransStatus")) {
			return _updateBankTransStatus( inputpool, outputpool);
 		} else if(function.equals("updateBankTrans")) {
			return _updateBankTrans( inputpool, outputpool);
 		} else if(function.equals("readProducts")) {
			return _readProducts(inputpool,outputpool);
 		} else if (function.equals("getUserPriv")) {
	       return _getUserPriv( inputpool, outputpool);
 		} else if (function.equals("updatePassword")) {
	       return _updatePassword( inputpool, outputpool);
 		} else if (function.equals("approveAccount")) {
	       return _approveAccount( inputpool, outputpool);
		// Risk Management 
        } else if (function.equals("readBOUsers")) {
			return _readBOUsers( inputpool, outputpool);
		} else if (function.equals("addBOCustDetails")) {
			return _addBOCustDetails( inputpool, outputpool);
 		}else if(function.equals("getErrorMessage")) {
	        return _getErrorMessage(inputpool,outputpool);
 		} else if(function.equals("readUserApp")) {
	        return _readUserApp( inputpool, outputpool);
		} else if(function.equals("checkValidUser")) {
			return _checkValidUser( inputpool, outputpool);
		} else if(function.equals("testProg")) {
			return _testProg( inputpool, outputpool);
		} else if(function.equals("bankUniqServ")) {
			return _bankUniqServ( inputpool, outputpool);
		} else if(function.equals("uniqSysCodes")) {
			return _uniqSysCodes( inputpool, outputpool);
		} else if(function.equals("getTransactionDetails")) { 
			return _getTransactionDetails( inputpool, outputpool);
		} else if(function.equals("showCustMembers")) { 
			return _showCustMembers( inputpool, outputpool);
		} else if(function.equals("getCustomerInfo")) { 
			return _getCustomerInfo( inputpool, outputpool);
		} else if(function.equals("updateCustStatus")) {  
			return _updateCustStatus( inputpool, outputpool);
		} else if(function.equals("masterUser")) {  
			return _masterUser( inputpool, outputpool);
		} else if(function.equals("readSecUsers1")) {  
			return _readSecUsers1( inputpool, outputpool);
		} else if(function.equals("registerBOCustomer")) {
			return _registerBOCustomer( inputpool, outputpool);
		} else if(function.equals("showBOGlobalLimits")) {
			return _showBOGlobalLimits( inputpool, outputpool);
		} else if(function.equals("checkApprovedCust")) {
			return _checkApprovedCust( inputpool, outputpool);
		} else if(function.equals("fetchCustSummary")) {
			return _fetchCustSummary( inputpool, outputpool);
		} else if(function.equals("fetchCustDetails")) {
			return _fetchCustDetails(inputpool,outputpool);
		} else if(function.equals("approveExisUser")) {
			return _approveExisUser( inputpool, outputpool);
		} else if(function.equals("readSyslogInfo")) {
			return _readSyslogInfo( inputpool,outputpool);
 		} else if(function.equals("doApplicationProcessing")) {
			return _doApplicationProcessing( inputpool, outputpool);
		} else if(function.equals("insertCustSummary")) { 
			return _insertCustSummary( inputpool, outputpool);
		} else if(function.equals("delCustSummary")) { 
			return _delCustSummary( inputpool, outputpool);
		} else if(function.equals("updateCustBaseStatus")) {
			return _updateCustBaseStatus( inputpool, outputpool);
		} else if(function.equals("addCustProduct")) { 
		   return _addCustProduct( inputpool, outputpool);
		} else if(function.equals("approveCustProduct")) {
		   return _approveCustProduct( inputpool, outputpool);
		} else if(function.equals("updBOCustProdServRule")) {
		   return _updBOCustProdServRule( inputpool, outputpool);
		} else if(function.equals("insertBODailyLimit")) {
		   return _insertBODailyLimit( inputpool, outputpool);
		} else if(function.equals("approveBODailyLimit")) {
		   return _approveBODailyLimit( inputpool, outputpool);
		} else if(function.equals("approveBOCustDetails")) {
		   return _approveBOCustDetails( inputpool, outputpool);
		} else if(function.equals("approveServRule")) {
		   return _approveServRule( inputpool, outputpool);
		} else if(function.equals("insertPrivKeyByBOC")) {
		   return _insertPrivKeyByBOC( inputpool, outputpool);
		} else if(function.equals("getSecQuestAns")) {
		   return _getSecQuestAns( inputpool, outputpool);
 		} else if(function.equals("writeSysLog")) {
		   return _writeSysLog( inputpool, outputpool);
 		} else if(function.equals("doTest")) {
		   return _doTest( inputpool, outputpool);
 		} else if(function.equals("readPKForBOC")) {
		   return _readPKForBOC( inputpool, outputpool);
 		} else if(function.equals("updatePKStatus")) {
		   return _updatePKStatus( inputpool, outputpool);
 		} else if(function.equals("beginTransaction")) {
		   return _beginTransaction( inputpool, outputpool);
 		} else if(function.equals("rollbackTransaction")) {
		   return _rollbackTransaction( inputpool, outputpool);
 		} else if(function.equals("functionUtilz")) {
		   return _functionUtilz( inputpool, outputpool);
 		} else if(function.equals("readScrapSubs")) {
		   return _readScrapSubs( inputpool, outputpool);
 		} else if(function.equals("persDetails")) {
		   return _persDetails( inputpool, outputpool);
 		} else if(function.equals("removeAllScrapSubs")) {
		   return _removeAllScrapSubs( inputpool, outputpool);
 		} else if(function.equals("updateRollbackFlag")) {
		   return _updateRollbackFlag( inputpool, outputpool);
 		}else if(function.equals("readUserLimits")) {
 		    return _readUserLimits( inputpool, outputpool); 
		} else {
	          // A name not matched above, including a misspelt one, is handed to BSLBase with the
	          // same pools, so the parent class decides the reply for it.
	          return super.body(function,inputpool,outputpool);
		}
	}

	/**
	 * Runs ACLBOReadUserLimit on the caller's pools. Most handlers below follow the same order:
	 * borrow a transaction by name, return RC_FEATURE_NOT_AVAILABLE if the factory has none,
	 * execute it, release it back to ACLFactory, stop the watch, then return the transaction's
	 * reply. A null reply means success, and any other reply is the error sent back. Rows and
	 * fields produced by the transaction go straight into outPool.
	 */
	private BAnything _readUserLimits(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.readUserLimits",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOReadUserLimit");
		// A null transaction means the factory could not supply this name, so the method returns
		// before execute runs and nothing is written to outPool.
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	// The reply is held in tempB because the transaction must be released between running it
	  	// and returning, so the factory gets it back on every successful path.
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }
	
	//Read Customer Details
	private BAnything _readCustDetail(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOReadCustDetail and returns its reply. Timings are logged under
		// BSLBackOffice.readCustomer rather than a readCustDetail label, which matters when
		// searching the logs.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.readCustomer",5);	 
	 
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOReadCustDetail");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }
	 
//  addCustProduct inserts a new Product of a customer into the Database

	private BAnything _addCustProduct(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Forwards both pools unchanged to ACLBOAddCustProduct. The product fields it needs are
		// decided by that transaction, because nothing is added here.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOAddCustProduct",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOAddCustProduct");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

//  approveCustProduct approves a new Product of an Existing User

	private BAnything _approveCustProduct(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOApproveCustProduct and passes any non-null reply straight back, so an approval
		// error reaches the client as that transaction's own code.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOApproveCustProduct",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOApproveCustProduct");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

//  updBOCustProdServRule updates a Product Service Rule

	private BAnything _updBOCustProdServRule(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOUpdCustProdServRule on the caller's pools and returns its code unchanged.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOUpdCustProdServRule",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOUpdCustProdServRule");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

//  insertBODailyLimit updates/inserts a Product Daily Limit

	private BAnything _insertBODailyLimit(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Forwards the pools to ACLBOInsertDailyLimit. Whether an existing limit is updated or a
		// new one is inserted is decided inside that transaction, because this method only passes
		// the pools along.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOInsertDailyLimit",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOInsertDailyLimit");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

//  approveBODailyLimit approves a Product Daily Limit

	private BAnything _approveBODailyLimit(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOApproveDailyLimit with the same forward-and-return pattern as
		// _insertBODailyLimit. No state passes between the two here.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOApproveDailyLimit",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOApproveDailyLimit");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

// approveBOCustDetails approves the Customer Details
	private BAnything _approveBOCustDetails(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOApproveCustDetails on the caller's pools and returns its code unchanged.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.approveBOCustDetails",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOApproveCustDetails");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

// approveServRule approves a Product Service Rule

	private BAnything _approveServRule(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		// Runs ACLBOApproveServRule on the caller's pools and returns its reply as given.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.ACLBOApproveServRule",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOApproveServRule");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }

	/**
	 * Runs ACLBOReadUserApp. The watch label says readAppUser, so its timings appear under that
	 * name rather than readUserApp.
	 */
	private BAnything _readUserApp(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		Log.StopWatch sw =null;
		sw = startWatch("BSLBackOffice.readAppUser",5);
	 
	
		Transaction trans = null;
	   
		trans = ACLFactory.getTransaction("ACLBOReadUserApp");
		if(trans == null) {
			 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	  	BAnything tempB=trans.execute(inPool,outPool);
	  	ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
	  	return tempB;
	 }
	 
 
	//Read New Customer
	private BAnything _readNewCustomer(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		 // Reads new customers through ACLBOReadNewCustDetail, forwarding both pools as given and
		 // returning its code.
		 Log.StopWatch sw =null;
		 sw = startWatch("BSLBackOffice.readNewCustomer",5);
	 
	
		 Transaction trans = null;
	     trans =ACLFactory.getTransaction("ACLBOReadNewCustDetail");
	     if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		 }
	     
	     BAnything tempB=trans.execute(inPool,outPool);
	     
	     ACLFactory.releaseTransaction(trans);
		 stopWatch(sw);
	     return tempB;
	 }
	 
	//Read Inactive Customer
    private BAnything _readInactiveCustomer(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		 
		 // Reads inactive customers through ACLBOReadInactCustDetail, using the usual order of
		 // borrow, run and release.
		 Log.StopWatch sw =null;
		 sw = startWatch("BSLBackOffice.readInactiveCustomer",5);
	 
	
		 Transaction trans = null;
	     trans =ACLFactory.getTransaction("ACLBOReadInactCustDetail");
	     if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		 }
	     BAnything tempB=trans.execute(inPool,outPool);
	     
	     ACLFactory.releaseTransaction(trans);
		 stopWatch(sw);
	     return tempB;
	 }
	
	//Read User/Change Password
    private BAnything _readChangePassword(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
  		// Runs ACLBOReadChangePassword on the caller's pools and returns its reply unchanged.
  		Log.StopWatch sw =null;
  		sw = startWatch("BSLBackOffice.readChangePassword",5);
  	
  	  	Transaction trans = null;
  	  	trans =ACLFactory.getTransaction("ACLBOReadChangePassword");
  	  	if (trans == null) {
  	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	  	}
  	
  	  	BAnything tempB=trans.execute(inPool,outPool);
  	  
  	  	ACLFactory.releaseTransaction(trans);
  	  	stopWatch(sw);
  	  	return tempB;
  	}

    /**
     * Runs ACLBOCustAmountLimit. Its watch is labelled under BSLBOTransaction, so its timings are
     * logged apart from the BSLBackOffice entries.
     */
    private BAnything _custAmountLimit(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
  		
  		Log.StopWatch sw =null;
  		sw = startWatch("BSLBOTransaction.custAmountLimit", 5);
  	
  	  	Transaction trans = null;
  	  	trans =ACLFactory.getTransaction("ACLBOCustAmountLimit");
  	  	if (trans == null) {
  	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	  	}
  	
  	  	BAnything tempB=trans.execute(inPool,outPool);
  	  
  	  	ACLFactory.releaseTransaction(trans);
  	  	stopWatch(sw);
  	  	return tempB;
  	}
    
    /**
     * Runs ACLBOCustUtilisation for the custUtil function and returns its reply unchanged.
     */
    private BAnything _custUtil(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
 		
 		Log.StopWatch sw =null;
 		sw = startWatch("BSLBackOffice.custUtil", 5);
 	
 	  	Transaction trans = null;
 	  	trans =ACLFactory.getTransaction("ACLBOCustUtilisation");
 	  	if (trans == null) {
 	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
 	  	}
 	
 	  	BAnything tempB=trans.execute(inPool,outPool);
 	  
 	  	ACLFactory.releaseTransaction(trans);
 	  	stopWatch(sw);
 	  	return tempB;
 	}


    /**
     * Runs ACLBOFailedLogin. Like _custAmountLimit, it is timed under a BSLBOTransaction label.
     */
    private BAnything _failedLogin(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException{
		
		Log.StopWatch sw =null;
		sw = startWatch("BSLBOTransaction.failedLogin", 5);
	
	  	Transaction trans = null;
	  	trans =ACLFactory.getTransaction("ACLBOFailedLogin");
	  	if (trans == null) {
	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	  	}
	
	  	BAnything tempB=trans.execute(inPool,outPool);
	  
	  	ACLFactory.releaseTransaction(trans);
	  	stopWatch(sw);
	  	return tempB;
	}
	
    
    /**
	 * Reading Transaction Details
	 */
	    private BAnything _transperDay(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
	 		
	 		// Runs ACLBOTransactionsPerDay and forwards the pools unchanged, so any date range or
	 		// filter has to be in inPool already.
	 		Log.StopWatch sw =null;
	 		sw = startWatch("BSLBOTransaction.transperDay", 5);
	 	
	 	  	Transaction trans = null;
	 	  	trans =ACLFactory.getTransaction("ACLBOTransactionsPerDay");
	 	  	if (trans == null) {
	 	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	 	  	}
	 	
	 	  	BAnything tempB=trans.execute(inPool,outPool);
	 	  
	 	  	ACLFactory.releaseTransaction(trans);
	 	  	stopWatch(sw);
	 	  	return tempB;
	 	}

	    /**
	     * Runs ACLBOTransactionsPerFunction, the per-function counterpart of _transperDay, with
	     * the same unchanged pools.
	     */
	    private BAnything _transperFunc(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
	 		
	 		Log.StopWatch sw =null;
	 		sw = startWatch("BSLBOTransaction.transperFunc", 5);
	 	
	 	  	Transaction trans = null;
	 	  	trans =ACLFactory.getTransaction("ACLBOTransactionsPerFunction");
	 	  	if (trans == null) {
	 	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	 	  	}
	 	
	 	  	BAnything tempB=trans.execute(inPool,outPool);
	 	  
	 	  	ACLFactory.releaseTransaction(trans);
	 	  	stopWatch(sw);
	 	  	return tempB;
	 	}
	   /**
		* Generate Transaction Payment
		*/
	    private BAnything _genTransferPayment(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
	 		
	 		// Runs ACLBOGenTransPayment. Its watch label, BSLBOTransfer.transferPayment, is also
	 		// used by _transfTransactions, so the timings of the two functions are logged under
	 		// one name.
	 		Log.StopWatch sw =null;
	 		sw = startWatch("BSLBOTransfer.transferPayment", 5);
	 	
	 	  	Transaction trans = null;
	 	  	trans =ACLFactory.getTransaction("ACLBOGenTransPayment");
	 	  	if (trans == null) {
	 	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	 	  	}
	 	
	 	  	BAnything tempB=trans.execute(inPool,outPool);
	 	  
	 	  	ACLFactory.releaseTransaction(trans);
	 	  	stopWatch(sw);
	 	  	return tempB;
	 	}

	    /**
	     * Runs ACLBOTransferSuffix with the caller's pools and returns its reply.
	     */
	    private BAnything _transferSuffix(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
	 		
	 		Log.StopWatch sw =null;
	 		sw = startWatch("BSLBOTransfer.transferSuffix", 5);
	 	
	 	  	Transaction trans = null;
	 	  	trans =ACLFactory.getTransaction("ACLBOTransferSuffix");
	 	  	if (trans == null) {
	 	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	 	  	}
	 	
	 	  	BAnything tempB=trans.execute(inPool,outPool);
	 	  
	 	  	ACLFactory.releaseTransaction(trans);
	 	  	stopWatch(sw);
	 	  	return tempB;
	 	}

	    /**
	     * Runs ACLBOTransferBank with the caller's pools and returns its code unchanged.
	     */
	    private BAnything _transferBank(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
			
			Log.StopWatch sw =null;
			sw = startWatch("BSLBOTransfer.transferBank", 5);
		
		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOTransferBank");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}
	    
	    /**
	     * Runs ACLUpdateCustomerDetail, which has no BO prefix, whereas _updateCustDetail below
	     * runs ACLBOUpdateCustomerDetail. The two function names therefore reach different
	     * transactions.
	     */
	    private BAnything _updatePersDetails(BAnythingPool inPool,
				BAnythingPool outPool) throws TwisterApplicationException {
			
			Log.StopWatch sw =null;
			sw = startWatch("BSLBackOffice.updatePersDetails", 5);
		
		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLUpdateCustomerDetail");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}

	   /**
	    * Runs ACLBOTransferAccounts with the caller's pools and returns its code.
	    */
	   private BAnything _transferAccount(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
			
			Log.StopWatch sw =null;
			sw = startWatch("BSLBOTransfer.transferAccount", 5);
		
		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOTransferAccounts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}
	   	/**
	   	 * Runs ACLBOReadCustomer. _readCustDetail reads details through a separate transaction,
	   	 * ACLBOReadCustDetail, so the two share no code here.
	   	 */
	   	private BAnything _readCustomer(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
			
			Log.StopWatch sw =null;
			sw = startWatch("BSLBOTransfer.readCustomer", 5);
		
		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadCustomer");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}
	   	
	   	/**
	   	 * Deletes system codes through ACLBODeleteSysCodes. The codes to delete come from inPool
	   	 * as given.
	   	 */
	   	private BAnything _deleteSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.deleteSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}

	   	/**
	   	 * Runs ACLBOUpdateSysCodes and returns its code unchanged.
	   	 */
	   	private BAnything _updateSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.updateSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOUpdateSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}

	   	/**
	   	 * Runs ACLBOInsertSysCodes. The SysCodes handlers use their own ACLBO transactions, which
	   	 * are separate from the GenSysCodes ones further down.
	   	 */
	   	private BAnything _insertSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.insertSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOInsertSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}
	   
	   	/**
	   	 * Runs ACLBOAddBankDetails on the caller's pools and returns its reply.
	   	 */
	   	private BAnything _addBankDetails(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.addBankDetails", 5);

		  	Transaction trans = null;
		  	
		  	trans =ACLFactory.getTransaction("ACLBOAddBankDetails");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		
	   
	   	/**
	   	 * Runs ACLBOReadBankDetails. The rows are written into outPool by the transaction, not by
	   	 * this method.
	   	 */
	   	private BAnything _readBankDetails(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.readBankDetails", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadBankDetails");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBOUpdateBankDetails and returns its code unchanged.
	   	 */
	   	private BAnything _updateBankDetails(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.updateBankDetails", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOUpdateBankDetails");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBODeleteBankDetails and returns its code unchanged.
	   	 */
	   	private BAnything _deleteBankDetails(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.deleteBankDetails", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteBankDetails");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBOReadBankProducts, whose output lands in outPool.
	   	 */
	   	private BAnything _readBankProducts(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.readBankProducts", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadBankProducts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBODeleteBankProducts with the caller's pools.
	   	 */
	   	private BAnything _deleteBankProducts(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.deleteBankProducts", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteBankProducts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBOUpdateBankProducts with the caller's pools.
	   	 */
	   	private BAnything _updateBankProducts(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.updateBankProducts", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOUpdateBankProducts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBOInsertBankProducts and returns its reply unchanged.
	   	 */
	   	private BAnything _insertBankProducts(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBOTransfer.insertBankProducts", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOInsertBankProducts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBODisplayMenuServ, whose output goes straight into outPool.
	   	 */
	   	private BAnything _displayMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.displayMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODisplayMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	   	/**
	   	 * Runs ACLBOEditMenuServ with the caller's pools.
	   	 */
	   	private BAnything _editMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.editMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOEditMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

		/**
		 * Runs ACLBOReadGenSysCodes. The GenSysCodes handlers are separate from the SysCodes ones
		 * above.
		 */
		private BAnything _readGenSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readGenSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadGenSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	 	/**
	 	 * Runs ACLBOShowGenSysCodes and returns its reply.
	 	 */
	 	private BAnything _showGenSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.showGenSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOShowGenSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	 	/**
	 	 * Runs ACLBODeleteGenSysCodes and returns its reply.
	 	 */
	 	private BAnything _deleteGenSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.deleteGenSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteGenSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	 	/**
	 	 * Runs ACLBOUpdateGenSysCodes and returns its reply.
	 	 */
	 	private BAnything _updateGenSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.updateGenSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOUpdateGenSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	 	/**
	 	 * Runs ACLBOInsertGenSysCodes and returns its reply.
	 	 */
	 	private BAnything _insertGenSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.insertGenSysCodes", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOInsertGenSysCodes");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBODeleteMenuServ with the caller's pools.
	     */
	    private BAnything _deleteMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.deleteMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOInsertMenuServ with the caller's pools.
	     */
	    private BAnything _insertMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.insertMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOInsertMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOReadSubMenuServ, whose output lands in outPool.
	     */
	    private BAnything _readSubMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readSubMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadSubMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBODeleteSubMenuServ and returns its code unchanged.
	     */
	    private BAnything _deleteSubMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.deleteSubMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBODeleteSubMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOUpdateSubMenuServ and returns its code unchanged.
	     */
	    private BAnything _updateSubMenuServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.updateSubMenuServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOUpdateSubMenuServ");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOReadCustProducts, whose output lands in outPool.
	     */
	    private BAnything _readCustProducts(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readCustProducts", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadCustProducts");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOReadCustServices, whose output lands in outPool.
	     */
	    private BAnything _readCustServices(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readCustServices", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadCustServices");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOReadProdServRules and returns its reply.
	     */
	    private BAnything _readProdServRules(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readProdServRules", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadProdServRules");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLBOReadBankServices for the readBankServ function name.
	     */
	    private BAnything _readBankServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.readBankServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLBOReadBankServices");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLDeleteCustProduct, a transaction without the BO prefix, on the caller's pools.
	     */
	    private BAnything _deleteCustProd(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.deleteCustProd", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLDeleteCustProduct");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}		

	    /**
	     * Runs ACLDeleteCustService, also without the BO prefix, and returns its code.
	     */
	    private BAnything _deleteCustServ(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		  	Log.StopWatch sw =null;
		  	sw = startWatch("BSLBackOffice.deleteCustServ", 5);

		  	Transaction trans = null;
		  	trans =ACLFactory.getTransaction("ACLDeleteCustService");
		  	if (trans == null) {
		  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		  	}
		
		  	BAnything tempB=trans.execute(inPool,outPool);
		  
		  	ACLFactory.releaseTransaction(trans);
		  	stopWatch(sw);
		  	return tempB;
		}

	    /**
	     * Runs ACLBOUpdateCustomerDetail. updatePersDetails reaches a different transaction,
	     * ACLUpdateCustomerDetail.
	     */
	    private BAnything _updateCustDetail(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	    	Log.StopWatch sw =null;
	    	sw = startWatch("BSLBackOffice.updateCustDetail", 5);
	   	
	    	Transaction trans = null;
	    	trans =ACLFactory.getTransaction("ACLBOUpdateCustomerDetail");
	    	if (trans == null) {
	    	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	    	}
		
	    	BAnything tempB=trans.execute(inPool,outPool);
	    
	    	ACLFactory.releaseTransaction(trans);
	    	stopWatch(sw);
	    	return tempB;
	   	}		

       /**
        * Runs ACLUpdateCustomerBase. updateCustBaseStatus further down uses a separate
        * transaction, ACLBOUpdCustBaseStatus.
        */
       private BAnything _updateCustBase(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	   	
    	   Log.StopWatch sw =null;
    	   sw = startWatch("BSLBackOffice.updateCustBase", 5);
	   	
    	   Transaction trans = null;
    	   trans =ACLFactory.getTransaction("ACLUpdateCustomerBase");
    	   if (trans == null) {
    	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    	   }
	
    	   BAnything tempB=trans.execute(inPool,outPool);
    	   ACLFactory.releaseTransaction(trans);
    	   stopWatch(sw);
    	   return tempB;
	   	}		

       /**
        * Runs ACLBOUpdateCustProdStatus and returns its code unchanged.
        */
       private BAnything _updateCustProdStatus(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
   	
        	Log.StopWatch sw =null;
        	sw = startWatch("BSLBackOffice.updateCustProdStatus", 5);
   	
        	Transaction trans = null;
        	trans =ACLFactory.getTransaction("ACLBOUpdateCustProdStatus");
        	if (trans == null) {
        	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        	}
	
        	BAnything tempB=trans.execute(inPool,outPool);
       
        	ACLFactory.releaseTransaction(trans);
        	stopWatch(sw);
        	return tempB;
    	}		

		/**
		 * Changes the status of a sub user.
		 * 
		 * @param inPool
		 * @param outPool
		 * @return BAnything
		 * @throws TwisterApplicationException
		 */
		private BAnything _subUserStatusChange(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
				
			// Forwards both pools to ACLBOSubUserStatusChange and returns its reply as given.
			Log.StopWatch sw =null;
			sw = startWatch("BSLBackOffice.ACLBOSubUserStatusChange", 5);
				
			Transaction trans = null;
			trans =ACLFactory.getTransaction("ACLBOSubUserStatusChange");
			if (trans == null) {
				 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
			}
			BAnything tempB=trans.execute(inPool,outPool);
			ACLFactory.releaseTransaction(trans);
			stopWatch(sw);
			return tempB;
		}
	   
	    /**
	     * Runs ACLBOUpdateCustServStatus and returns its code unchanged.
	     */
	    private BAnything _updateCustServStatus(BAnythingPool inPool,BAnythingPool outPool)
		   throws TwisterApplicationException {
		   	
	        Log.StopWatch sw =null;
	        sw = startWatch("BSLBackOffice.updateCustServStatus", 5);
		   	
	        Transaction trans = null;
	        trans =ACLFactory.getTransaction("ACLBOUpdateCustServStatus");
	        if (trans == null) {
	         	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	        }
	        BAnything tempB=trans.execute(inPool,outPool);
	       
	        ACLFactory.releaseTransaction(trans);
	        stopWatch(sw);
	        return tempB;
	    }		

        /**
         * Runs ACLBOFindCustByName. The name to search for has to be in inPool already.
         */
        private BAnything _findCustByName(BAnythingPool inPool,BAnythingPool outPool)
		   throws TwisterApplicationException {
		   	
            Log.StopWatch sw =null;
            sw = startWatch("BSLBackOffice.findCustByName", 5);
		   	
            Transaction trans = null;
            trans =ACLFactory.getTransaction("ACLBOFindCustByName");
            if (trans == null) {
            	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
            BAnything tempB=trans.execute(inPool,outPool);
	       
            ACLFactory.releaseTransaction(trans);
            stopWatch(sw);
            return tempB;
        }		

       /*
		* Provides the list of users using ACLBOReadUsers.
		*
		* @param inPool
		* @param outPool
		* @return BAnything
		* @throws TwisterApplicationException
		*/
	   private BAnything _getUserList(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	   	
	   	// Forwards the pools unchanged, and timings are labelled with the transaction name
	   	// ACLBOReadUsers.
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.ACLBOReadUsers", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOReadUsers");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs the user statistics transaction named in getTransaction below and returns its reply.
	    */
	   private BAnything _readUserStat(BAnythingPool inPool,BAnythingPool outPool)
		   throws TwisterApplicationException {
		   	
	       Log.StopWatch sw =null;
	       sw = startWatch("BSLBackOffice.readUserStat", 5);
		   	
	       Transaction trans = null;
	       trans =ACLFactory.getTransaction("ACLBOReadBanknetUserStat");
	       if (trans == null) {
	        	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	       }
	       BAnything tempB=trans.execute(inPool,outPool);
	       
	       ACLFactory.releaseTransaction(trans);
	       stopWatch(sw);
	       return tempB;
	    }		

       /**
        * Runs ACLBOReadSecUsers. readSecUsers1 reaches a separate transaction.
        */
       private BAnything _readSecUsers(BAnythingPool inPool,BAnythingPool outPool)
		   throws TwisterApplicationException {
		   	
           Log.StopWatch sw =null;
           sw = startWatch("BSLBackOffice.readSecUsers", 5);
		   	
           Transaction trans = null;
           trans =ACLFactory.getTransaction("ACLBOReadSecUsers");
           if (trans == null) {
            	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
           BAnything tempB=trans.execute(inPool,outPool);
           
           ACLFactory.releaseTransaction(trans);
           stopWatch(sw);
           return tempB;
       }		

	   /**
	    * Runs ACLBORegisterAdminLogin with the caller's pools.
	    */
	   private BAnything _registerAdmin(BAnythingPool inPool,BAnythingPool outPool)
		   throws TwisterApplicationException {
		   	
	       Log.StopWatch sw =null;
	       sw = startWatch("BSLBackOffice.registerAdmin", 5);
		   	
	       Transaction trans = null;
	       trans =ACLFactory.getTransaction("ACLBORegisterAdminLogin");
	       if (trans == null) {
	        	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	       }
	       BAnything tempB=trans.execute(inPool,outPool);
	       
	       ACLFactory.releaseTransaction(trans);
	       stopWatch(sw);
	       return tempB;
	    }		

	   /**
	    * Runs ACLBOReadAdminLogin, whose output lands in outPool.
	    */
	   private BAnything _readAdminLogin(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.readAdminLogin", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOReadAdminLogin");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBOUpdateAdminLogin and returns its code unchanged.
	    */
	   private BAnything _updateAdminLogin(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.updateAdminLogin", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOUpdateAdminLogin");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBODeleteAdminLogin and returns its code unchanged.
	    */
	   private BAnything _deleteAdminLogin(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.deleteAdminLogin", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBODeleteAdminLogin");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBOReadBankTrans, whose output lands in outPool.
	    */
	   private BAnything _readBankTrans(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.readBankTrans", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOReadBankTrans");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBOUpdateBankTransStatus. updateBankTrans reaches a separate transaction,
	    * ACLBOUpdBankTrans.
	    */
	   private BAnything _updateBankTransStatus(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.updateBankTransStatus", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOUpdateBankTransStatus");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBOUpdBankTrans with the caller's pools.
	    */
	   private BAnything _updateBankTrans(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.updateBankTrans", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOUpdBankTrans");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

	   /**
	    * Runs ACLBOReadProducts and returns its reply.
	    */
	   private BAnything _readProducts(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException {
	   	
	   	Log.StopWatch sw =null;
	   	sw = startWatch("BSLBackOffice.readProducts", 5);
	   	
	   	Transaction trans = null;
	   	trans =ACLFactory.getTransaction("ACLBOReadProducts");
	   	if (trans == null) {
	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	   	}
	   	BAnything tempB=trans.execute(inPool,outPool);
	   
	   	ACLFactory.releaseTransaction(trans);
	   	stopWatch(sw);
	   	return tempB;
	   }		

     /**
      * Reads the user privileges. For oper "0" the login is checked first.
      *
      * @param inpool
	  * @param outpool
      */
	  
     private BAnything _getUserPriv(BAnythingPool inpool, BAnythingPool outpool)
		throws TwisterApplicationException {
	    
          // One transaction is borrowed from two names, and the execute index follows the array
          // order: index 0 is ACLBOCheckLogin and index 1 is ACLBOGetUserPriv. oper must be
          // present, because equals is called on it. Any value other than "0" skips the login
          // check and goes straight to the privilege read.
          Log.StopWatch sw = null;
          sw = startWatch("BSLBackOffice.getUserPriv", 5);
          BAnything tempB;
          String oper = inpool.getString("oper");
          Transaction trans = null;
              	
    	  trans = ACLFactory.getTransaction(
    		new String[] { "ACLBOCheckLogin", "ACLBOGetUserPriv" });
    	  if (trans == null) {
        	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    	  }
    	  	
    	  //check the login first
    	  if (oper.equals("0")) {
	  	  	
      	  	// A non-null reply from the login check ends the call with that reply. The privilege
      	  	// read then never runs, and outpool holds only what the check wrote.
      	  	tempB = trans.execute(0,inpool,outpool);
          	if ( tempB != null) {
	  	  	 	ACLFactory.releaseTransaction(trans);
	  	  	 	stopWatch(sw);
	  	  	 	return tempB;  //login check fails
	  	  	}
      	  }
      	  	
    	  //read the user privileges
    	  tempB = trans.execute(1,inpool,outpool);
    	  // The privilege read's reply, null or an error, is the method's result. With oper "0",
    	  // both steps write into the same outpool.
    	  ACLFactory.releaseTransaction(trans);
    	  stopWatch(sw);
    	  return tempB;
      }
     
      
     /**
      * Runs ACLUpdatePassword, the transaction without the BO prefix, on the caller's pools.
      */
     private BAnything _updatePassword(BAnythingPool inPool,BAnythingPool outPool)
     		throws TwisterApplicationException {
   	
     	Log.StopWatch sw =null;
     	sw = startWatch("BSLBackOffice.updatePassword", 5);
   	
     	Transaction trans = null;
     	trans =ACLFactory.getTransaction("ACLUpdatePassword");
     	if (trans == null) {
     	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
     	}
	
     	BAnything tempB=trans.execute(inPool,outPool);
     	ACLFactory.releaseTransaction(trans);
     	stopWatch(sw);
     	return tempB;
    } 
     
     /**
      * Method for approving an account of a user.
      * The max suffix is read first, then the customer and the account
      * are opened.
      * 
      * @param inPool contains the Userid , account details , etc 
      * @param outPool the result to be returned from the function call .
      * @return the error of the failing step, null on success
      * @throws TwisterApplicationException gives a twister exception    
      */	        

    private BAnything _approveAccount(BAnythingPool inPool,BAnythingPool outPool)
 	throws TwisterApplicationException {

        // The execute index follows the name array: 0 is ACLOpeningCustomer, 1 is
        // ACLOpeningAccount and 2 is ACLGetMaxSuffix. inPool is also handed to getTransaction. The
        // steps run in the order 2, 0, 1, and each one stops the call with its reply if it is
        // non-null.
        Log.StopWatch sw =null;
        sw = startWatch("BSLBackOffice.approveAccount", 5);
 	
        Transaction trans = null;
        trans =ACLFactory.getTransaction(
        		new String[] { "ACLOpeningCustomer" ,
		    				   "ACLOpeningAccount",
							   "ACLGetMaxSuffix"
		    				 }, inPool);
        
        if (trans == null) {
         	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
 
        BAnything tempB=null;

        // The suffix lookup gets pools of its own, so it sees only the six fields built below and
        // its output does not mix with the caller's outPool.
        BAnythingPool locInPool = new BAnythingPool();
        BAnythingPool locOutPool = new BAnythingPool();
        
        String bank = inPool.getString("bank");
        String basic = inPool.getString("basic");
        String branch = inPool.getString("branch");
        String uid = inPool.getString("uid");
        String acctype = inPool.getString("prodcode");
        
        locInPool.add("uid", uid);
        locInPool.add("bank", bank);
        locInPool.add("customerid","");
        // The lookup's prodrefid is branch followed by basic; for example, branch "0012" and basic
        // "345678" give "0012345678". branch must be present because concat is called on it, and
        // customerid is sent as an empty value.
        locInPool.add("prodrefid", branch.concat(basic));
        locInPool.add("prodcode", acctype);
        locInPool.add("currency", inPool.getString("currency"));

        /**
         * Get the max suffix.
         */        
        
        int execVal=2;
        // Index 2 runs ACLGetMaxSuffix. A non-null reply is returned at once, before any customer
        // or account step runs.
        tempB=  trans.execute(execVal,locInPool,locOutPool);
 			
        
        if (tempB != null) {
			ACLFactory.releaseTransaction(trans);
	      	stopWatch(sw);
	      	return tempB;
	    }
	    
	    execVal = 0; // Open the customer
	    
	    // The suffix step reports its value under prodrefid in locOutPool, and that value is
	    // stored in the caller's own inPool as suffix before the customer and account steps run on
	    // that pool. The caller therefore sees the extra field after the call.
	    inPool.add("suffix",locOutPool.getString("prodrefid"));
	    // The customer step uses the caller's pools directly, so its output goes straight into
	    // outPool. A failure here still leaves suffix added to inPool.
	    tempB=  trans.execute(execVal,inPool,outPool);
 			
        
        if (tempB != null) {
			ACLFactory.releaseTransaction(trans);
	      	stopWatch(sw);
	      	return tempB;
	    }
	    
	  	// The account step runs only after the customer step returned null. Its error is returned
	  	// as-is, after the customer step has already run.
	  	execVal = 1; // Open the account
	    tempB=  trans.execute(execVal,inPool,outPool);
 			
        
        if (tempB != null) {
			ACLFactory.releaseTransaction(trans);
	      	stopWatch(sw);
	      	return tempB;
	    }

	    // Reaching this point means all three steps returned null, so tempB is null and the call
	    // reports success.
	    ACLFactory.releaseTransaction(trans);
    	stopWatch(sw);
    	return tempB;
       }
    
    	/**
    	 * Returns a list of back office users using ACLBOReadBOUsers.
    	 * 
    	 * @param inPool keeps all the input information required by the application
    	 * @param outPool has the results to be sent back
    	 * @return Returns Reply
    	 */

      private BAnything _readBOUsers(BAnythingPool inPool,BAnythingPool outPool)
      	throws TwisterApplicationException {
      	
  	   	// Forwards both pools unchanged to ACLBOReadBOUsers, so any filter on the list has to be
  	   	// in inPool already.
  	   	Log.StopWatch sw =null;
  	   	sw = startWatch("BSLBackOffice.readBOUsers", 5);
  	   	
  	   	Transaction trans = null;
  	   	trans =ACLFactory.getTransaction("ACLBOReadBOUsers");
  	   	if (trans == null) {
  	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	   	}
  	   	BAnything tempB=trans.execute(inPool,outPool);
  	   
  	   	ACLFactory.releaseTransaction(trans);
  	   	stopWatch(sw);
  	   	return tempB;
      }		

	    /**
    	 * Adds the customer details through the back office.
    	 * 
    	 * The Transaction class ACLBOAddCustDetails takes care of adding all the 
    	 * information related to these users  
    	 * @param inPool keeps all the input information required by the application
    	 * @param outPool has the results to be sent back
    	 * @return Returns Reply
    	 */

      private BAnything _addBOCustDetails(BAnythingPool inPool,BAnythingPool outPool)
      	throws TwisterApplicationException {
      	
  	   	// Only the single ACLBOAddCustDetails step runs. Unlike _doApplicationProcessing, this
  	   	// method sets nothing in inPool before it.
  	   	Log.StopWatch sw =null;
  	   	sw = startWatch("BSLBackOffice.addBOCustDetails", 5);
  	   	
  	   	Transaction trans = null;
  	   	trans =ACLFactory.getTransaction("ACLBOAddCustDetails");
  	   	if (trans == null) {
  	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	   	}
  	   	BAnything tempB=trans.execute(inPool,outPool);
  	   
  	   	ACLFactory.releaseTransaction(trans);
  	   	stopWatch(sw);
  	   	return tempB;
      }		

	  /**
       * <code>checkValidUser</code> - checks whether the user is valid
       *
       * @param poPool contains the input values
       * @param poResult What ever is meant to be returned is sent back into this function
       * @return Any errors thrown while executing the function are returned in Banything pointer.
       * @exception TwisterApplicationException thrown as a standard exception for Twister apps
    */
    private BAnything _checkValidUser(BAnythingPool poPool,BAnythingPool poResult)
		throws TwisterApplicationException {
	    
        // Passes poPool and poResult to ACLBOCheckValidUser. The verdict is whatever that
        // transaction writes into poResult or returns.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.checkValidUser", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOCheckValidUser");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(poPool,poResult);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }

    /**
     * Runs ACLGetErrorMessage. The code to look up has to be in inPool, since nothing is added
     * here.
     */
    private BAnything _getErrorMessage(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.getErrorMessage", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLGetErrorMessage");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }

    /**
     * Runs ACLBOGetUserPriv alone, without the login check that _getUserPriv can run before it,
     * and oper is not read.
     */
    private BAnything _testProg(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.ACLBOGetUserPriv", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOGetUserPriv");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }

    /**
     * <code>_uniqSysCodes</code> - Displays the unique system codes.
     *
     * @param inPool contains the input values for the code required
     * @param outPool contains the out going values for the information
     * @return Banything, the error returned, if any
     * @exception TwisterApplicationException a standard exception of the application
     */
     
	private BAnything _uniqSysCodes(BAnythingPool inPool,BAnythingPool outPool)throws TwisterApplicationException {
		// Runs ACLBOUniqSysCodes, but the watch label is BSLBackOffice.ACLBOBankUniqServ, the same
		// as _bankUniqServ, so both functions are timed under one name.
		Log.StopWatch sw = null;
		sw = startWatch("BSLBackOffice.ACLBOBankUniqServ", 5);
		Transaction trans = null;
		trans = ACLFactory.getTransaction("ACLBOUniqSysCodes"); 
		if (trans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
		BAnything retObj = trans.execute(inPool, outPool);
		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		return retObj; 
	}
	
	 /**
	  * <code>_bankUniqServ</code> - Displays the unique bank service list to the system back
	  * 
	  * @param inPool contains the  input values receeved from the client functioncall
	  * @param outPool contains the list of bak services written back
	  * @return Banything the BAnything pointer which contains the error returned.
	  * @exception TwisterApplication is the default exception for the application
	  */
     private BAnything _bankUniqServ(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        // Runs ACLBOBankUniqServ with the caller's pools and returns its reply.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.ACLBOBankUniqServ", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOBankUniqServ");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }


    /***
     * <code>_readSecUsers1</code> - reads the security users using ACLBOReadSecUsers1.
     * 
     * @param inPool contains the  input values receeved from the client functioncall
     * @param outPool contains the values written back
     * @return Banything the BAnything pointer which contains the error returned.
     * @exception TwisterApplication is the default exception for the application
     */
    private BAnything _readSecUsers1(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        // ACLBOReadSecUsers1 is a separate transaction from the ACLBOReadSecUsers that
        // _readSecUsers runs, and the two handlers share no code here.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.readSecUsers1", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOReadSecUsers1");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }

 /*** <code>_showBOGlobalLimits</code> - Displays the limits
  * 
  * @param inPool contains the  input values required for readng the global limits 
  * @param outPool contains output values received by the  function call
  * @return Banything the BAnything pointer which contains the error returned.
  * @exception TwisterApplication is the default exception for the application
  */
     
 private BAnything _showBOGlobalLimits(BAnythingPool inPool,BAnythingPool outPool)
	throws TwisterApplicationException {
    
    // Runs ACLShowBOGlobalLimits. Nothing is added to inPool before it runs.
    Log.StopWatch sw = null;
    sw = startWatch("BSLBackOffice.ACLShowBOGlobalLimits", 5);

    Transaction  oTrans = null;
    oTrans = ACLFactory.getTransaction("ACLShowBOGlobalLimits");
    if (oTrans == null) {
       return new BAnything(RC_FEATURE_NOT_AVAILABLE);
       }

    BAnything oRet=oTrans.execute(inPool,outPool);
    ACLFactory.releaseTransaction(oTrans);
    stopWatch(sw);
    return oRet;
 }

/** 
 * <code>_registerBOCustomer</code> - registers a customer through the back office
  * 
  * @param inPool contains the  input values receeved from the client functioncall
  * @param outPool contains the values to be written back
  * @return Banything the BAnything pointer which contains the error returned.
  * @exception TwisterApplication is the default exception for the application
  * 
  */     

    private BAnything _registerBOCustomer(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        // The watch label ends with a space, so log entries for this call carry a trailing blank.
        // Registration through _doApplicationProcessing uses a different transaction,
        // ACLRegisterCustomer.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.ACLBORegisterCustomer ", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBORegisterCustomer");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }
    
	 /** 
	   * <code>_checkApprovedCust</code> - checks the approved customer
	   * 
	   * @param inPool contains the  input values receeved from the client functioncall
	   * @param outPool contains the values to be written back
	   * @return Banything the BAnything pointer which contains the error returned.
	   * @exception TwisterApplication is the default exception for the application
	   * 
	   */     
    private BAnything _checkApprovedCust(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        // Runs ACLBOCheckApprovedCust. Its watch label also ends with a space.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.checkApprovedCust ", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOCheckApprovedCust");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }
    
    /** 
     * <code>_fetchCustSummary</code> - fetches the customer summary
     * 
     * @param inPool contains the  input values receeved from the client functioncall
     * @param outPool contains the values to be written back
     * @return Banything the BAnything pointer which contains the error returned.
     * @exception TwisterApplication is the default exception for the application
     * 
     */  
    private BAnything _fetchCustSummary(BAnythingPool inPool,BAnythingPool outPool)
 		throws TwisterApplicationException {
     
         // Runs ACLBOFetchCustSummary, whose output lands in outPool.
         Log.StopWatch sw = null;
         sw = startWatch("BSLBackOffice.ACLBOFetchCustSummary", 5);

         Transaction  oTrans = null;
 	    oTrans = ACLFactory.getTransaction("ACLBOFetchCustSummary");
 	    if (oTrans == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
 	
         BAnything oRet=oTrans.execute(inPool,outPool);
         ACLFactory.releaseTransaction(oTrans);
         stopWatch(sw);
         return oRet;
      } 

    /**
     * Runs ACLBOFetchCustDetails and returns its reply unchanged.
     */
    private BAnything _fetchCustDetails(BAnythingPool inPool,BAnythingPool outPool)
 		throws TwisterApplicationException {
     
         Log.StopWatch sw = null;
         sw = startWatch("BSLBackOffice.fetchCustDetails", 5);

         Transaction  oTrans = null;
 	    oTrans = ACLFactory.getTransaction("ACLBOFetchCustDetails");
 	    if (oTrans == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
 	
         BAnything oRet=oTrans.execute(inPool,outPool);
         ACLFactory.releaseTransaction(oTrans);
         stopWatch(sw);
         return oRet;
      } 

    /**
     * Runs ACLBOInsertCustSummary with the caller's pools.
     */
    private BAnything _insertCustSummary(BAnythingPool inPool,BAnythingPool outPool)
 		throws TwisterApplicationException {
     
         Log.StopWatch sw = null;
         sw = startWatch("BSLBackOffice.ACLBOInsertCustSummary", 5);

         Transaction  oTrans = null;
 	    oTrans = ACLFactory.getTransaction("ACLBOInsertCustSummary");
 	    if (oTrans == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
 	
         BAnything oRet=oTrans.execute(inPool,outPool);
         ACLFactory.releaseTransaction(oTrans);
         stopWatch(sw);
         return oRet;
      } 

    /**
     * Runs ACLBODelCustSummary and returns its code unchanged.
     */
    private BAnything _delCustSummary(BAnythingPool inPool,BAnythingPool outPool)
 		throws TwisterApplicationException {
     
         Log.StopWatch sw = null;
         sw = startWatch("BSLBackOffice.ACLBODelCustSummary", 5);

         Transaction  oTrans = null;
 	    oTrans = ACLFactory.getTransaction("ACLBODelCustSummary");
 	    if (oTrans == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
 	
         BAnything oRet=oTrans.execute(inPool,outPool);
         ACLFactory.releaseTransaction(oTrans);
         stopWatch(sw);
         return oRet;
      } 

    /**
     * Runs ACLBOUpdCustBaseStatus. This is separate from updateCustBase, which reaches
     * ACLUpdateCustomerBase.
     */
    private BAnything _updateCustBaseStatus(BAnythingPool inPool,BAnythingPool outPool)
 		throws TwisterApplicationException {
     
         Log.StopWatch sw = null;
         sw = startWatch("BSLBackOffice.ACLBOUpdCustBaseStatus", 5);

         Transaction  oTrans = null;
 	    oTrans = ACLFactory.getTransaction("ACLBOUpdCustBaseStatus");
 	    if (oTrans == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
 	
         BAnything oRet=oTrans.execute(inPool,outPool);
         ACLFactory.releaseTransaction(oTrans);
         stopWatch(sw);
         return oRet;
      } 
	 

	/**
	 * This function is to Display the Transaction Detail 
	 * information
	 * @param inPool
	 * @param outPool
	 * @return Banything
	 * @exception TwisterApplicationException
	 */
	private BAnything _getTransactionDetails(
		BAnythingPool inPool,
		BAnythingPool outPool)
		throws TwisterApplicationException {
	
		// Runs ACLDisplayTransactionDetail, whose output lands in outPool.
		Log.StopWatch sw = null;
		sw = startWatch("BSLBackOffice.getTransactionDetails", 5);
	
		Transaction oTrans = null;
		oTrans = ACLFactory.getTransaction("ACLDisplayTransactionDetail");
		if (oTrans == null) {
			return new BAnything(RC_FEATURE_NOT_AVAILABLE);
		}
	
		BAnything oRet = oTrans.execute(inPool, outPool);
		ACLFactory.releaseTransaction(oTrans);
		stopWatch(sw);
		return oRet;
	}
	
    /**
     * Runs ACLBOShowCustMembers and returns its reply.
     */
    private BAnything _showCustMembers(BAnythingPool inPool,BAnythingPool outPool)
           throws TwisterApplicationException {
               
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.ACLBOShowCustMembers", 5);
                   
       Transaction  oTrans = null;
       oTrans = ACLFactory.getTransaction("ACLBOShowCustMembers");
       if (oTrans == null) {
       	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
       	}
               
       BAnything oRet=oTrans.execute(inPool,outPool);
       ACLFactory.releaseTransaction(oTrans);
       stopWatch(sw);
       return oRet;
     } 
    
   /**
    * <code> getCustomerInfo<code> - reads the customer information
    *
    * @param poPool contains the input values
    * @param poResult What ever is meant to be returned is sent back into this function
    * @return Any errors thrown while executing the function are returned in Banything pointer.
    * @exception TwisterApplicationException thrown as a standard exception for Twister apps
 */
 private BAnything _getCustomerInfo(BAnythingPool poPool,BAnythingPool poResult)
	throws TwisterApplicationException {
     
     // Passes poPool and poResult to ACLBOGetCustomerInfo and returns its reply.
     Log.StopWatch sw = null;
     sw = startWatch("BSLBackOffice.ACLBOGetCustomerInfo", 5);

     Transaction  oTrans = null;
     oTrans = ACLFactory.getTransaction("ACLBOGetCustomerInfo");
     if (oTrans == null) {
        return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }

     BAnything oRet=oTrans.execute(poPool,poResult);
     ACLFactory.releaseTransaction(oTrans);
     stopWatch(sw);
     return oRet;
  }
    
 /**
 * <code> updateCustStatus<code> - updates the customer status
 *
 * @param poPool contains the input values
 * @param poResult What ever is meant to be returned is sent back into this function
 * @return Any errors thrown while executing the function are returned in Banything pointer.
 * @exception TwisterApplicationException thrown as a standard exception for Twister apps
*/
private BAnything _updateCustStatus(BAnythingPool poPool,BAnythingPool poResult)
	 throws TwisterApplicationException {

	 // Runs ACLBOUpdateCustStatus. updateCustBaseStatus reaches a different transaction.
	 Log.StopWatch sw = null;
	 sw = startWatch("BSLBackOffice.ACLBOUpdateCustStatus", 5);

	 Transaction  oTrans = null;
	 oTrans = ACLFactory.getTransaction("ACLBOUpdateCustStatus");
	 if (oTrans == null) {
	    return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	    }

	 BAnything oRet=oTrans.execute(poPool,poResult);
	 ACLFactory.releaseTransaction(oTrans);
	 stopWatch(sw);
	 return oRet;
}
  /**
	* Transfer Transactions
	*/
   private BAnything _transfTransactions(BAnythingPool inPool,BAnythingPool outPool)
	throws TwisterApplicationException {
		
		// Runs ACLBOTransfTransactions. Its watch label is the same as _genTransferPayment's, so
		// the two functions are timed together.
		Log.StopWatch sw =null;
		sw = startWatch("BSLBOTransfer.transferPayment", 5);
	
	  	Transaction trans = null;
	  	trans =ACLFactory.getTransaction("ACLBOTransfTransactions");
	  	if (trans == null) {
	  	 	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
	  	}
	
	  	BAnything tempB=trans.execute(inPool,outPool);
	  
	  	ACLFactory.releaseTransaction(trans);
	  	stopWatch(sw);
	  	return tempB;
	}

	/**
	 * This Function is used for checking and Setting Master Privilege.
	 * 
	 * @param inPool
	 * @param outPool
	 * @return Banything
	 * @exception TwisterApplicationException
	 */
	 private BAnything _masterUser(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        // Runs ACLBOMasterUser. Both checking and setting the privilege happen inside that
        // transaction.
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.ACLBOMasterUser", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction("ACLBOMasterUser");
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	
        BAnything oRet=oTrans.execute(inPool,outPool);
        ACLFactory.releaseTransaction(oTrans);
        stopWatch(sw);
        return oRet;
     }
	
    /**
     * One transaction is borrowed from two names: index 0, ACLUpdateSpecialCondition, runs once
     * per product reference, and index 1, ACLBOApproveUser, runs once at the end. inPool is also
     * handed to getTransaction. The first non-null reply ends the call.
     */
    private BAnything _approveExisUser(BAnythingPool inPool,BAnythingPool outPool)
		throws TwisterApplicationException {
	    
        Log.StopWatch sw = null;
        sw = startWatch("BSLBackOffice.approveExisUser", 5);

        Transaction  oTrans = null;
	    oTrans = ACLFactory.getTransaction( new String[] { 
	        											"ACLUpdateSpecialCondition" ,
										    		    "ACLBOApproveUser"
										    		   }
	    							          , inPool);
	    if (oTrans == null) {
           return new BAnything(RC_FEATURE_NOT_AVAILABLE);
           }
	    
	    // locInPool is rebuilt for each product and then reused for the approval step. locOutPool
	    // collects the output of every step without being cleared, and nothing from it reaches
	    // outPool.
	    BAnythingPool locInPool = new BAnythingPool();
	    
	    BAnythingPool locOutPool = new BAnythingPool();
	    
	    // With no prodrefid entries, count is zero, the loop is skipped and only the approval step
	    // runs.
	    int count = inPool.numberOfElements("prodrefid");
	    
	    BAnything oRet = null;
	    
	    // seqno numbers the products 1, 2, 3 and so on, and each number is sent as the string
	    // H35SEQNO.
	    long seqno = 1;
	    for (int i = 1; i<=count; i++) {
	        Date timstamp = new Date();
	        try{
                // Each product waits one second before its step, so three references add about
                // three seconds to the call.
                Thread.sleep(1000);  // Wait for 1 Sec
	        } catch (Exception e) {}
	        	    
	        String seqnoS = String.valueOf(seqno++);
		    String prodref = inPool.getString("prodrefid",i); 
		    
		    locInPool.reset();
		    locInPool.add("H35SEQNO",seqnoS);
		    locInPool.add("bank",inPool.getString("bank"));
		    // Each reference is split at fixed positions and must be at least 13 characters long,
		    // or substring throws. For example, "0012345678001" gives branch "0012", basic
		    // "345678" and suffix "001"; characters beyond the thirteenth are ignored.
		    locInPool.add("branch",prodref.substring(0,4));
		    locInPool.add("basic",prodref.substring(4,10));
		    locInPool.add("suffix",prodref.substring(10,13));
		    
		    // The first non-null reply stops the loop and is returned. References before it have
		    // had their step run, and later ones have not.
		    oRet=oTrans.execute(0,locInPool,locOutPool);
		     
		    Date endstamp = new Date();		    
		    if (oRet != null) {
		        ACLFactory.releaseTransaction(oTrans);
		        stopWatch(sw);
		        return oRet;
		    }
	    }
	    
	    // The approval step runs on locInPool after the caller's pool is copied into it, and only
	    // when every per-product step returned null.
	    locInPool.copyFrom(inPool);
	    
	    oRet=oTrans.execute(1,locInPool,locOutPool);
	    if (oRet != null) {
	        
	        ACLFactory.releaseTransaction(oTrans);
	        stopWatch(sw);
	        return oRet;
	    }
	        
	        // Both exits after the approval step release the transaction and return oRet, which is
	        // null on this path, meaning success.
	        ACLFactory.releaseTransaction(oTrans);
	        stopWatch(sw);
	        return oRet;
     }
    
     /*
 	 * Logs a message to the logdb using ACLInsertLog.
 	 */
       private BAnything _writeSysLog(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	// The log fields must be in inPool already. The transaction's code is returned unchanged.
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.writeSysLog", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLInsertLog");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLInsertPrivByBOC, timed under the label insertPrivByBOC.
        */
       private BAnything _insertPrivKeyByBOC(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.insertPrivByBOC", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLInsertPrivByBOC");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs the transaction named in getTransaction below for the doTest function, timed under
        * the same name.
        */
       private BAnything _doTest(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.ACLVilayath", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLVilayath");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLReadPKForBOC, whose output lands in outPool.
        */
       private BAnything _readPKForBOC(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.readPKForBOC", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLReadPKForBOC");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLUpdatePKStatusForBOC. _doApplicationProcessing updates key status through a
        * different name, ACLUpdatePKStatus.
        */
       private BAnything _updatePKStatus(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.updatePKStatus", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLUpdatePKStatusForBOC");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLBeginTransaction as a call of its own. This class keeps no state between calls,
        * so pairing it with rollbackTransaction or updateRollbackFlag is left to the caller.
        */
       private BAnything _beginTransaction(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.beginTransaction", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLBeginTransaction");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLUpdateRollbackFlag with the caller's pools and returns its reply.
        */
       private BAnything _updateRollbackFlag(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.updateRollbackFlag", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLUpdateRollbackFlag");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLRollbackTransaction as a separate call, sharing nothing here with
        * _beginTransaction.
        */
       private BAnything _rollbackTransaction(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.rollbackTransaction", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLRollbackTransaction");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLFunctionUtilz and returns its reply unchanged.
        */
       private BAnything _functionUtilz(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.functionUtilz", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLFunctionUtilz");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLBOReadScrapSubs, whose output lands in outPool.
        */
       private BAnything _readScrapSubs(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.readScrapSubs", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLBOReadScrapSubs");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLBOPersDetails. updatePersDetails reaches a separate transaction,
        * ACLUpdateCustomerDetail.
        */
       private BAnything _persDetails(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.persDetails", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLBOPersDetails");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				

       /**
        * Runs ACLBORemoveAllScrapSubs and returns its code unchanged.
        */
       private BAnything _removeAllScrapSubs(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {
       
   	   	Log.StopWatch sw =null;
   	   	sw = startWatch("BSLBackOffice.removeAllScrapSubs", 5);
   	   	
   	   	Transaction trans = null;
   	   	trans =ACLFactory.getTransaction("ACLBORemoveAllScrapSubs");
   	   	if (trans == null) {
   	    	 return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	   	}
   	   	BAnything tempB=trans.execute(inPool,outPool);
   	   
   	   	ACLFactory.releaseTransaction(trans);
   	   	stopWatch(sw);
   	   	return tempB;
       }				
    
       /*
    	 * Returns the security question and answer of the user using ACLGetSecQuestAns.
    	 */
       private BAnything _getSecQuestAns(BAnythingPool inPool,BAnythingPool outPool)
       	throws TwisterApplicationException {

           // Forwards both pools and returns the code. The question and answer come back in
           // outPool as the transaction writes them.
           Log.StopWatch sw =null;
           sw = startWatch("BSLBackOffice.getSecQuestAns", 5);
   
   	       Transaction trans = null;
  	       trans =ACLFactory.getTransaction("ACLGetSecQuestAns");
  	       if (trans == null) {
  	        	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	       }
  	       BAnything tempB=trans.execute(inPool,outPool);
  
  	       ACLFactory.releaseTransaction(trans);
  	       stopWatch(sw);
  	       return tempB;
   
       }

       /*
        * Reads the syslog information using ACLReadSyslogInfo.
        */
       private BAnything _readSyslogInfo(BAnythingPool inPool,BAnythingPool outPool)
          	throws TwisterApplicationException {

            // Forwards both pools unchanged and returns the transaction's reply.
            Log.StopWatch sw =null;
            sw = startWatch("BSLBackOffice.readSyslogInfo", 5);

  	        Transaction trans = null;
  	        trans =ACLFactory.getTransaction("ACLReadSyslogInfo");
  	        if (trans == null) {
  	        	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
  	        }
  	        BAnything tempB=trans.execute(inPool,outPool);
  
  	        ACLFactory.releaseTransaction(trans);
  	        stopWatch(sw);
  	        return tempB;
     
          }
    
       /**
        * <code>_doApplicationProcessing</code> - performs insertion into different tables required for the 
        * existing customer and through the Backoffice
        * 
        * @param inPool contains the  input values receeved from the client functioncall
        * @param outPool contains the results written back
        * @return Banything the BAnything pointer which contains the error returned.
        * @exception TwisterApplicationException is the default exception for the application
        */
   private BAnything _doApplicationProcessing(BAnythingPool inPool,BAnythingPool outPool)
	throws TwisterApplicationException {
   	// One transaction is borrowed from six names, and the execute index follows the array order;
   	// this method runs 0 ACLRegisterCustomer, 1 ACLInsertCustProduct, 2 ACLInsertCustService, 4
   	// ACLInsertCustPrivKey and 5 ACLUpdatePKStatus. The order is: register the customer, insert
   	// one product per prodrefid, insert services, then run the privilege-key steps that the flag
   	// selects. The first failure ends the call.
   	String flag = null;
   	Log.StopWatch sw = null;
   	
   	// The watch label names a different class and method, so timings appear under
   	// BSLTransferProcessing.doIndExistingCustomer.
   	sw = startWatch("BSLTransferProcessing.doIndExistingCustomer", 5);
   	Transaction trans = null;
   	BAnything result = null;
   	trans = ACLFactory.getTransaction(new String[] {
   	        									"ACLRegisterCustomer",
   	        									"ACLInsertCustProduct",
   	        									"ACLInsertCustService",
   	        									"ACLUpdateUserLogin",
   	        									"ACLInsertCustPrivKey",
												"ACLUpdatePKStatus" },inPool);
   	    
   	if (trans == null) {
   		return new BAnything(RC_FEATURE_NOT_AVAILABLE);
   	}
	
   	// flag is required. Without it, the transaction is released and throwMissingAttributeException
   	// is called before anything is written.
   	if(inPool.existsAttribute("flag"))
   	    flag = inPool.getString("flag");
   	else
   	    {
   	    ACLFactory.releaseTransaction(trans);
   	    throwMissingAttributeException("flag");
   	    }
   	
   	int flagValue = 0;
   	// A flag that is not a number leaves flagValue at 0. No case handles 0, so it ends in the
   	// default branch like any value outside 1 to 7.
   	try {
   	    flagValue = Integer.parseInt(flag);
   	} catch(NumberFormatException e) {}
   	    
   	// Fill the inpool with the values common to all flags
   	inPool.set("userflag",1,"RDWXCA");
   	// These set calls write into the caller's own inPool at position 1. The caller sees the
   	// changed values after the call, and they reach every later step through copies of inPool.
   	inPool.set("svflag",1,"1");
	inPool.set("cdstatus",1,"1");
	inPool.set("csstatus",1,"1");
	inPool.set("acl",1,"0");		
   	
// userflag,svflag,cdstatus,csstatus,acl are the common values 
   	
   	
   	switch(flagValue)
   	{
	// Each case fixes the user and status fields for one kind of registration, and later branches
	// test flagValue again. Flags 1, 4 and 6 also add sibling accounts; 1, 3, 5 and 7 finish in
	// the first result block; 2, 4 and 6 finish in the privilege-key block.
	case 1:
	    inPool.set("usertype",1,"1");
	    inPool.set("userlevel",1,"1");
	    inPool.set("cbstatus",1,"1");
	    inPool.set("cprstatus",1,"4");
	    break;
	// Flags 2 and 3 set cbstatus to -1 and cprstatus to 0 and set no usertype, so whatever
	// usertype the caller sent stays. Only flag 2 also sets pkstatus and pkdesc.
	case 2:
	    inPool.set("userlevel",1,"3");
	    inPool.set("cbstatus",1,"-1");
	    inPool.set("ulstatus",1,"4");
	    inPool.set("cprstatus",1,"0");
   	    inPool.set("pkstatus",1,"1");
   	    inPool.set("pkdesc",1,"2");
	    break;
	case 3:
	    inPool.set("userlevel",1,"3");
	    inPool.set("cbstatus",1,"-1");
	    inPool.set("ulstatus",1,"1");
	    inPool.set("cprstatus",1,"0");	    
	    break;
	// Flags 4 and 6 differ only in usertype and pkdesc, and both set receuid to AUDITOR.
	case 4:
	    inPool.set("usertype",1,"2");
	    inPool.set("userlevel",1,"1");
	    inPool.set("cbstatus",1,"1");
	    inPool.set("cprstatus",1,"4");
	    inPool.set("pkstatus",1,"1");
   	    inPool.set("pkdesc",1,"4");
   	    inPool.set("receuid",1,"AUDITOR");
	    break;
	// Flag 5 sets pkdesc but no pkstatus, unlike flags 4 and 6.
	case 5:
	    inPool.set("usertype",1,"2");
	    inPool.set("userlevel",1,"2");
	    inPool.set("cbstatus",1,"1");
	    inPool.set("cprstatus",1,"4");
	    inPool.set("pkdesc",1,"5");
	    break;
	case 6:
	    inPool.set("usertype",1,"3");
	    inPool.set("userlevel",1,"1");
	    inPool.set("cbstatus",1,"1");
	    inPool.set("cprstatus",1,"4");
	    inPool.set("pkstatus",1,"1");
   	    inPool.set("pkdesc",1,"6");
   	    inPool.set("receuid",1,"AUDITOR");
	    break;
	case 7:
	    inPool.set("usertype",1,"3");
	    inPool.set("userlevel",1,"1");
	    inPool.set("cbstatus",1,"1");
	    inPool.set("cprstatus",1,"4");
	    break;
	// Any other value, including 0 from an unparsable flag, releases the transaction and returns
	// code -305000 before any step runs.
	default:
            ACLFactory.releaseTransaction(trans);
            stopWatch(sw);
            return new BAnything(-305000);			
   	}   	    
   	    
   	BAnythingPool locInpool = new BAnythingPool();
   	BAnythingPool locOutpool = new BAnythingPool();
   	    
   	// locInpool starts as a copy of the whole inPool and then gets the customer detail pairs
   	// appended. Step 0 therefore sees the fixed fields set above together with the detailcode and
   	// datavalue lists.
   	locInpool.appendFrom(inPool);
	fillPoolWithCustomerDetails(new String[] {
		"PFNAME", 
		"PMNAME", 
		"PLNAME", 
		"PADDRESS", 
		"PEMAIL", 
		"PCOUNTRY", 
		"PRESIDENCENO", 
		"PFAX", 
		"PMOBILENO", 
		"POFFICENO", 
		"PNICKNAME", 
		"PPASSPROTNO", 
		"PPLACEOFISSUE", 
		"PEXPIRYDT", 
		"PTITLE", 
		"PCITY", 
		"PNATIONALITY", 
		"BNAME", 
		"BEMAIL", 
		"BTELNO", 
		"BNTRACTIVTY", 
		"BESTDT", 
		"BCOUNTRY", 
		"BOWNER", 
		"BMOBILE", 
		"BFAX", 
		"BAUSIGNAME", 
		"BAUSIGPOS", 
		"SMOTHERNAME",
		"SDOB",
		"SPREFEREDCITY"}, inPool, locInpool);
	    
   	// A failed registration writes NOTOK and a message into outPool, and the call returns
   	// RC_INSERT_FAILED rather than the transaction's own code.
   	if ((result = trans.execute(0,locInpool,locOutpool)) != null) {
   		fillBOut(
   			"NOTOK",
   			"Insert failed in customer registration",
   			outPool);
   		ACLFactory.releaseTransaction(trans);
   		return new BAnything(RC_INSERT_FAILED);
   	}
	    
   	// customerid comes from the registration's output and is used by every later product and
   	// service step.
   	String customerid = locOutpool.getString("customerid");
   	    
// Now the application processing is done through the loop
   	int countprod = inPool.numberOfElements("prodrefid");
   	// Products are paired by position, so prodrefid and prodcode must have the same number of
   	// entries. For example, three references with two codes end the call with RC_COUNT_MISMACH
   	// after the customer has already been registered.
   	int countprodcode = inPool.numberOfElements("prodcode");
   	if(countprod != countprodcode) {
   		fillBOut("NOTOK","prodrefid and prodcode does not macth",outPool);
   		ACLFactory.releaseTransaction(trans);
   		return new BAnything(RC_COUNT_MISMACH);
   	}
	    
   	int countsuccess=0;
   	for (int i = 1; i<=countprod;i++) {
   		// Both pools are reset for each product, so the detail pairs and output of one product do
   		// not carry into the next.
   		locInpool.reset();
        locOutpool.reset();
   		/**
   		 * Fill the values required into locInPool & then use it .
   		 * customerid , bank,uid,prodrefid,prodcode,cprstatus
   		 *
   		 */
   		locInpool.set("customerid",1,customerid);
	    locInpool.set("bank",1,inPool.getString("bank"));
	    locInpool.set("uid",1,inPool.getString("uid"));
	    locInpool.set("prodrefid",1,inPool.getString("prodrefid",i));
   	    locInpool.set("prodcode",1,inPool.getString("prodcode",i));
   	    // cprstatus is the value the flag switch set at position 1 of inPool, for example "4" for
   	    // flag 1 and "0" for flag 2.
   	    locInpool.set("cprstatus",1,inPool.getString("cprstatus"));
   	    // Detail values are read at position i of each key list, so the values for the third
   	    // product must be the third entry of each list.
   	    fillPoolWithProductDetails(new String[] {
   	    	"ACCSHORTNAME", 
			"ACCTYPE", 
			"ACCCURRENCY", 
			"ACCBALANCE", 
			"ACCLASTSTMTDATE", 
			"ACCOPENINGDATE", 
			"ACCCLOSED", 
			"ACCDRLIMIT", 
			"FULLNAME", 
			"EXPIRYDATE",
			"CCSTATUS"}, inPool, locInpool,i);
   	    
	    // Index 1 inserts the product. For flags 1, 4 and 6, a successful insert is followed by
	    // _addAllSuffixProducts on the same pools, which adds the other accounts sharing this
	    // reference's first ten characters.
	    result = trans.execute(1,locInpool,locOutpool);
   	    countsuccess++;
   	    // A failed insert ends the call below; products inserted before it stay in place.
   	    if (result == null)  { // We got to open all accounts which has same base number
   	    	if(flagValue == 1 || flagValue == 4 || flagValue == 6)
   	    		result = _addAllSuffixProducts(locInpool,locOutpool);
			}
		// Either failure, in the insert or in the sibling additions, returns RC_INSERT_FAILED
		// without writing RESULT or DESC into outPool.
		if (result != null) {
			ACLFactory.releaseTransaction(trans);
			return new BAnything(RC_INSERT_FAILED);
			}
   	   }

    // After the product loop, both pools are cleared and locInpool is refilled from the whole
    // inPool plus the new customerid. That pool is the input for the service step and, for flags
    // 2, 4 and 6, for the privilege-key step as well.
    locOutpool.reset();    
	locInpool.reset();
	locInpool.copyFrom(inPool);
	locInpool.set("customerid",1,customerid);
		
	result = trans.execute(2,locInpool,locOutpool);
				
    if (result != null) {
		fillBOut("NOTOK","Insert failed in customer_services",outPool);
   		ACLFactory.releaseTransaction(trans);
  		return new BAnything(RC_INSERT_FAILED);
    }
		    
   	// This block handles flags 1, 3, 5 and 7 and ends by returning null. Flags 2, 4 and 6 skip it
   	// and go to the privilege-key insert below.
   	if(flagValue != 2 && flagValue != 4 && flagValue != 6) {
   		if(flagValue == 5 || flagValue == 7) {
   			locInpool.reset();
   			// Flags 5 and 7 update key status through index 5 with status "9". The customerid used
   			// comes from the caller's inPool, not from the one returned by registration.
   			locInpool.add("customerid",inPool.getString("customerid"));
   			locInpool.add("status","9");
   			if(trans.execute(5,locInpool,locOutpool) != null) {
   				fillBOut("NOTOK","Update failed in customer_privilage_keys ",outPool);
   				ACLFactory.releaseTransaction(trans);
   				stopWatch(sw);
   				return new BAnything(RC_INSERT_FAILED);
   			}
   		}
   		// Flags 1, 5 and 7 insert a privilege key whose pk is the uid and whose pkdesc is the flag
   		// string itself, for example "5". The rest of inPool is appended after these three fields.
   		// Flag 3 adds no key.
   		if(flagValue == 1 || flagValue == 5 || flagValue == 7) {
 	    	locOutpool.reset();
 			locInpool.reset();
 			locInpool.add("pk",inPool.getString("uid"));
 			locInpool.add("pkdesc",flag);
 			locInpool.add("pkstatus","9");
 			locInpool.appendFrom(inPool);
 			// A failed key insert returns RC_INSERT_FAILED without writing NOTOK into outPool.
 			if(trans.execute(4,locInpool,locOutpool) != null) {
 				ACLFactory.releaseTransaction(trans);
 				return new BAnything(RC_INSERT_FAILED);	
 			}
 			outPool.add("pkrefid",locOutpool.getString("pkrefid"));
   		}
   		// outPool is not reset on this path, so these fields are added to whatever it already
   		// held.
   		outPool.add("customerid",customerid);
   		outPool.add("RESULT","OK");
   		outPool.add("DESC","Customer registered and products added");
   		ACLFactory.releaseTransaction(trans);
   		stopWatch(sw);
   		return null;
   	}

    // Flags 2, 4 and 6 reach this point. Index 4 runs on locInpool as built after the product
    // loop, that is, all of inPool plus the new customerid.
    locOutpool.reset();
    result = trans.execute( 4,locInpool,locOutpool);
	if (result != null) {
		fillBOut("NOTOK","Insert failed in privilage table",outPool);
   		ACLFactory.releaseTransaction(trans);
   		return new BAnything(RC_INSERT_FAILED);
	}
    // outPool is cleared before the reply, so only the five fields below are returned.
    // rececomemail is read from locInpool, which was copied from inPool.
    outPool.reset();
	outPool.add("customerid",customerid);
	outPool.add("rececomemail",locInpool.getString("rececomemail"));
	outPool.add("pkrefid",locOutpool.getString("pkrefid"));
	outPool.add("RESULT","success");
	outPool.add("DESC","Customer registered with a previlage key");
 	ACLFactory.releaseTransaction(trans);
	stopWatch(sw);
  	// result is null here because the key insert succeeded, so the call reports success.
  	return result;
 	    
   }	    
   /**
    * Walks keys from last to first. For each key that is present in source and whose first entry
    * is not null, it appends the key to detailcode and its first value to datavalue in dest, which
    * keeps the two lists paired by position. For example, with only PFNAME and PEMAIL present,
    * dest gets PEMAIL first and then PFNAME. A null keys array adds nothing.
    */
   private void fillPoolWithCustomerDetails(String[] keys,BAnythingPool source,BAnythingPool dest) {
		int i;
		if (keys == null)
			return;
		i = keys.length;
		while (--i >= 0) {
			if (source.existsAttribute(keys[i]) && !source.isNull(keys[i],1)) {
				dest.add("detailcode",keys[i]);
				dest.add("datavalue",source.getString(keys[i]));
			}
		}
	}   

   /**
    * Uses the same reverse walk as fillPoolWithCustomerDetails, but the key list is named detail
    * and the value is taken at position indx, while presence is still tested at position 1. For
    * example, with indx 2 and ACCTYPE holding "A" and "B", it adds detail ACCTYPE and datavalue
    * "B".
    */
   private void fillPoolWithProductDetails(String keys[],BAnythingPool source,BAnythingPool dest,int indx) {
   	int i;
   	if(keys == null)
   	    return;
   	i = keys.length;
   	while(--i >= 0) {
   	    if (source.existsAttribute(keys[i]) && !source.isNull(keys[i],1)) {
   	        dest.add("detail",keys[i]);
   	        dest.add("datavalue",source.getString(keys[i],indx));
   	    }
   	}
   }
   
   /**
    * Finds the other accounts that share the first ten characters of prodrefid, checks them with
    * _checkAccountExists, and inserts the valid ones as customer products. It borrows a
    * transaction of its own, with index 0 ACLAccountSummary and index 1 ACLInsertCustProduct,
    * while the caller still holds its transaction.
    */
   private BAnything _addAllSuffixProducts(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException{
        Log.StopWatch sw = null;
        sw = startWatch("BSLApplicationProcessing.addAllSuffixproducts", 5);
		
        BAnything tempB = null;
        
        BAnythingPool locInPool  = new BAnythingPool();
        BAnythingPool locOutPool = new BAnythingPool();
        
        int count =  0;
        BAnything result =null;
        String prodrefid = inPool.getString("prodrefid");
        String bank = inPool.getString("bank"); 
        String uid   = inPool.getString("uid");
        String customerid = inPool.getString("customerid");

        Transaction trans = null;
        trans =ACLFactory.getTransaction( new String[] {
        										"ACLAccountSummary",
        										"ACLInsertCustProduct"} ,
        										inPool);
        
        if (trans == null) {
         	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }        
        
        locInPool.add("bank",bank);
        locInPool.add("prodrefid",prodrefid);
        
        // The summary step gets only bank and prodrefid and returns a list of suffix values. An
        // error here is returned unchanged to the caller.
        tempB = trans.execute(0,locInPool,locOutPool);
        
        if(tempB != null) {
            ACLFactory.releaseTransaction(trans);
            return tempB;
        } else {
            locInPool.reset();
            locInPool.add("bank",bank);
            count = locOutPool.numberOfElements("suffix");
            // basic keeps the first ten characters, so prodrefid must have at least ten. For
            // example, "0012345678001" with suffixes "001" and "002" yields only "0012345678002",
            // because the reference already inserted is skipped.
            String basic = prodrefid.substring(0,10);
            for(int i = 1;i<=count ;i++) {
                String newprodrefid =  basic.concat(locOutPool.getString("suffix",i));
                if(!newprodrefid.equals(inPool.getString("prodrefid")))
                    locInPool.add("prodrefid",newprodrefid);
            }
        }
        
        // When the summary lists no other suffix, there is nothing to add and null is returned as
        // success.
        if(!locInPool.existsAttribute("prodrefid")) {
            ACLFactory.releaseTransaction(trans);
            return null;
        }
        
        locOutPool.reset();
        
        locInPool.set("uid",1,uid);
        locInPool.set("customerid",1,customerid);
        
        // _checkAccountExists fills locOutPool with one set of fields per valid account. Its
        // non-null reply, for example when no account is valid, ends this method.
        result = _checkAccountExists(locInPool,locOutPool);
        
        if(result != null) {
            ACLFactory.releaseTransaction(trans);
            return result;
        }
        
        count = locOutPool.numberOfElements("prodrefid");
        
        int sucess = 0 ;
        
        // Each valid account is inserted with cprstatus "4", whatever the caller's flag was, using
        // the detail fields that _checkAccountExists wrote at the same position i.
        for(int i = 1; i<=count; i++) {
            locInPool.reset();
	        locInPool.set("uid",1,uid);
	        locInPool.set("bank",1,bank);
	        locInPool.set("customerid",1,customerid);
    	    locInPool.set("prodrefid",1,locOutPool.getString("prodrefid",i));
   			locInPool.set("prodcode",1,locOutPool.getString("prodcode",i));
   			locInPool.set("cprstatus",1, "4");
   			fillPoolWithProductDetails(new String[] {
    			"ACCSHORTNAME", 
				"ACCTYPE", 
				"ACCCURRENCY", 
				"ACCBALANCE", 
				"ACCLASTSTMTDATE", 
				"ACCOPENINGDATE", 
				"ACCCLOSED", 
				"ACCDRLIMIT", 
				"FULLNAME"}, locOutPool, locInPool,i);
   			// Insert output goes into the caller's pool. A failed insert does not stop the loop;
   			// it is only left out of the sucess count.
   			result = trans.execute(1,locInPool,outPool);
   			if (result == null)
   			    sucess++;
        }
        
        // The summary is written with fillBOut; for example, two successes out of three give "2
        // times products are inserted".
        if (sucess == count)
            fillBOut("OK","All products are inserted",outPool);
        else
            fillBOut("NOTOK",new StringBuffer(String.valueOf(sucess)).append(" times products are inserted").toString(),outPool);
       
        ACLFactory.releaseTransaction(trans);
        stopWatch(sw);
        
        // The reply is only the last insert's result, so a failure followed by a success returns
        // null.
        return result;
    }
   
    /**
     * For each prodrefid, runs ACLAccountExistStatus (index 0) and then ACLAccountBaseEnquiry
     * (index 1), and copies the fields of accounts that pass into outPool; references that fail
     * are collected as invalidAccount and errorcode pairs. A result field of OK or NOTOK is added.
     * The method returns null when at least one account passed and the last error otherwise.
     */
    private BAnything _checkAccountExists(BAnythingPool inPool,BAnythingPool outPool)
			throws TwisterApplicationException{
        Log.StopWatch sw = null;
        sw = startWatch("BSLApplicationProcessing.checkAccountExists", 5);
		
        BAnything tempB = null;
        BAnything errorT = null;
                
        Transaction trans = null;

        trans =ACLFactory.getTransaction( new String[] {
        										"ACLAccountExistStatus",
        										"ACLAccountBaseEnquiry"} ,
        										inPool);
        
        if (trans == null) {
         	return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        
        boolean atleastone = false;
        
        int count = 0;
        
        String bank = null;
        String prodrefid = null;
        
	    BAnythingPool locInPool = new BAnythingPool();
	    BAnythingPool locOutPool = new BAnythingPool();
	    BAnythingPool errorList  = new BAnythingPool();
	    
	    if(inPool.existsAttribute("prodrefid")) {
	        count = inPool.numberOfElements("prodrefid");
	        
	        for(int i = 1; i<=count; i++) {
	            prodrefid = inPool.getString("prodrefid",i);
	            bank = inPool.getString("bank");
	            locInPool.reset();
				locOutPool.reset();
	           	locInPool.add("bank",bank);
	           	locInPool.add("prodrefid",prodrefid);
	           	  
	           	 // Both steps share locInPool, holding bank and prodrefid. locOutPool is reset for
	           	 // each reference, so the fields of one account do not carry into the next.
	           	 tempB = trans.execute(0,locInPool,locOutPool);
				                        
				//	check if there is any error
	            if(tempB != null) {
				    // errorcode holds the reply's string form, and errorT keeps the latest error,
				    // which is what the method returns when no account passes.
				    errorList.add("invalidAccount",prodrefid);
				    errorList.add("errorcode",tempB.toString());
				    errorT = tempB;
	            }else {
	                String acctype = locOutPool.getString("ACCTYPE");
	                // The account type from the status step is turned into a product code and a
	                // description by AS400Common.getAccountDescription; entries 0 and 1 of the
	                // returned array are used below.
	                String[]basicDet =	AS400Common.getAccountDescription(acctype);
	                tempB = trans.execute(1,locInPool,locOutPool);
					if(tempB != null) {
									  errorList.add("invalidAccount",prodrefid);  
									  errorList.add("errorcode",tempB.toString());
									  errorT = tempB;
					} else {
						atleastone = true;
						String lastStmtDate = locOutPool.getString("ACCLASTSTMTDATE");
						String openingDate = locOutPool.getString("ACCOPENINGDATE");
	
						// Dates of six or more characters are converted to dd/MM/yyyy by
						// DateFormatter.convFromAS400. Shorter values, such as an empty string,
						// are copied unchanged.
						if(lastStmtDate.length() >= 6)
	                        lastStmtDate = DateFormatter.convFromAS400(
								lastStmtDate,
								"dd/MM/yyyy");
						if(openingDate.length() >=6)
	                        openingDate = DateFormatter.convFromAS400(
								openingDate,
								"dd/MM/yyyy");
						
						// outPool gets one entry per key for each valid account, so position i in
						// every list refers to the same account.
						outPool.add("prodrefid",prodrefid);
						outPool.add("prodcode",basicDet[0]);
						outPool.add("proddesc",basicDet[1]);
						outPool.add("ACCTYPE",acctype);
						outPool.add("ACCSHORTNAME",locOutPool.getString("shortname"));
						outPool.add("ACCCURRENCY",locOutPool.getString("currency"));
						outPool.add("ACCBALANCE",locOutPool.getString("ACCBALANCE"));
						outPool.add("ACCLASTSTMTDATE",lastStmtDate);
						outPool.add("ACCOPENINGDATE",openingDate);
						outPool.add("ACCCLOSED",locOutPool.getString("ACCCLOSED"));
						outPool.add("FULLNAME",locOutPool.getString("FULLNAME"));
					}
	            }
	                
	        }
	        // The error pairs are appended after all valid accounts, so invalidAccount entries
	        // never interleave with the account lists.
	        outPool.appendFrom(errorList);
	         
        } else
            throwMissingAttributeException("prodrefid");
        
        // existCount counts prodrefid entries in outPool, including any the caller put there
        // before; _addAllSuffixProducts resets that pool before calling.
        int existCount = outPool.numberOfElements("prodrefid");

		// With no valid account, result is NOTOK and the code is RC_ALL_ACCOUNT_NOT_VALID. With at
		// least one, result is OK only if no reference failed; for example, two valid and one
		// invalid give NOTOK.
		if(existCount <= 0 ) {
		    outPool.add("result","NOTOK");
		    ACLFactory.releaseTransaction(trans);
		    stopWatch(sw);
		    return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
		} else
		    if(outPool.numberOfElements("invalidAccount") == 0)
		    	outPool.add("result","OK");
			else
				outPool.add("result","NOTOK");

		ACLFactory.releaseTransaction(trans);
		stopWatch(sw);
		
		boolean erc = false;
		if(errorT != null)
		    if(errorT.toString().equals(Integer.toString(RC_ACCOUNT_BLOCKED)) ||  
    	   	   errorT.toString().equals(Integer.toString(RC_ACCOUNT_INACTIVE)) ||  
    	   	   errorT.toString().equals(Integer.toString(RC_ACCOUNT_CLOSED)) )  
    	   	   erc = true;
		
		// Returns null when at least one account passed, even if others failed, so callers must
		// check invalidAccount or result to see partial failures.
		if(atleastone)
    	   return null;
        else
    	   return errorT;
    	   
	 } 
    
}
