package com.valvalia.banknet.acl;

import com.valvalia.banknet.acl.as400.ACLLu62Base;
import com.valvalia.banknet.acl.oracle.ACLGetBackendStatus;
import com.valvalia.banknet.acl.oracle.ACLInitiateTransaction;
import com.valvalia.banknet.acl.oracle.ACLSetBackendStatus;
import com.valvalia.banknet.acl.oracle.ACLTerminateTransaction;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BRepAttribute;
import com.valvalia.twister.BRepEntry;

/**
 * This class serves to get instances of 
 * Gotham ACL objects.
 * <p>
 * Applications have to get their ACL objects passed to
 * them via this factory. The factory class takes into 
 * account whether the accessed Gotham servers are available or not,
 * and changes the acl instances accordingly.
 * <p>
 * To obtain an acl, use the methods getSingleAcl(), 
 * getMultipleAcls(), or, in connection with transaction handling,
 * getTransaction(). 
 * 
 * <br>The repository has to provide for each acl 
 * a class holding online processing (non failsafe operation) 
 * capability and an optional class for offline processing (failsafe).
 * Online classes are referenced via the "OnlineClass" attribute,
 * offline classes via the "OfflineClass" attribute.
 * <br>Acls without an "OfflineClass" attribute use their online class
 * when the backend is offline; acls whose "OfflineClass" attribute is
 * empty get no instance at all when the backend is offline.
 * <b>TBD: rather than implementing offline behavior in 
 * an implementation class, write a framework that can handle offline 
 * processing?</b>
 * 
 * @see		ACLExecuteInterface
 */ 
public class ACLFactory implements ReturnCodes, Common {

//*******************************************************************************************
//	CONSTANTS (public)
//*******************************************************************************************
/**
 * Symbolic names of all possible AS 400 status situations.
 */
//TBD: shouldn't these be moved to AS400 ACL managers?
/**
 * One of the AS400 back end statuses.
 * 00 :  System is offline
 * L0 :  This tasks currently runs with the Live Server in Offline mode
 * L1 :  This task currently runs with the Live Server in Online mode
 * E0 :  This tasks currently runs with the Extended Server in an Offline mode
 * E1 :  This tasks currently runs with the Extended Server in an Online mode
 * XX : Status Information not available. 
 * Used in Connected Transaction Handling.
 */ 
	public static final String AS400_STATUS_UNKNOWN = "XX";
	/**
	 * isOnline reads only the second character, and '1' there means online. So L1 and E1 count as
	 * online, and 00, L0, E0 and XX all count as offline.
	 */
	public static final String AS400_STATUS_OFFLINE = "00";
	public static final String AS400_STATUS_LIVE_OFFLINE = "L0";
	public static final String AS400_STATUS_LIVE = "L1";
	public static final String AS400_STATUS_EXTENDED_OFFLINE = "E0";
	public static final String AS400_STATUS_EXTENDED = "E1";
	
//*******************************************************************************************
//	CONSTANTS (private)
//*******************************************************************************************
/**
 * Attributes of Post and Pre Acl Repository Entries
 *
 * Both "Pre" and "Post" repositories belong to the "Acl" class
 * are used to instantiate pre and post acl entities.
 * They carry either a "OnlineClass" attribute or they carry 
 * both an "OnlineClass" as well as an "OfflineClass" attribute.
 * "OnlineClass" 	delivers the java classname containing the method
 * 					to get intantiated if the backend is online, 
 * 					Alternatively if the backend is offline the 
 * 					classname contained in "OfflineClass" gets instantiated.
 * 
 * <br><b> TBD: definition in ACL interface?</b>
 * They are referenced when instantiating acl class instances.
 * 
 */  
 private static final String strGlblOnlineAttribute = "OnlineClass";
 /**
  * An absent OfflineClass falls back to the online class when offline. One present with no
  * elements makes createAcl return null. Otherwise its value names the class to load.
  */
 private static final String strGlblOfflineAttribute = "OfflineClass";

//*******************************************************************************************
/**
 * Sends a "ACLGetBackendStatus" command via an ACL to the
 * backend.
 * @param   strBank 			the bank requesting the backend status
 * @return  String				the backend status
 */
	private static String startRequestingAcl(String strBank) {
		// The status stays "XX" when no bank is given, when the request throws, or when it returns
		// a non-null result. isOnline treats "XX" as offline.
		String strBackendStatus = ACLFactory.AS400_STATUS_UNKNOWN;
		// A null or empty bank skips the backend query. So getSingleAcl(name) and
		// getMultipleAcls(names) always resolve against "XX", the offline path.
		if (strBank != null && strBank.length() > 0) {
			//TBD: must handle "real" backend status rather than this result,
			//if BS situation "resumed" while connection is being initiated.
			ACLExecuteInterface aclei = new ACLGetBackendStatus();
			BAnything bResult = null;
			BAnythingPool bPoolIn = new BAnythingPool();
			BAnythingPool bPoolOut = new BAnythingPool();
			bPoolIn.add("bank",strBank);
			try {
				// A failed request is swallowed here and never reaches the caller.
				bResult = aclei.execute(bPoolIn,bPoolOut);
			} 
			catch (TwisterApplicationException e) {
				//status stays unknown
				return ACLFactory.AS400_STATUS_UNKNOWN;
			}	 	
			// A null result is the success signal of execute; only then is the returned status
			// read.
			if (bResult == null) { 		
				strBackendStatus = bPoolOut.getString("backendstatus");					
			}
		}
		return strBackendStatus;
	}

//*******************************************************************************************
/**
 * Counterpart of startRequestingAcl; currently does nothing.
 * @see		#startRequestingAcl
 */
	private static void endRequestingAcl(String strBank) {
	}


//*******************************************************************************************
/**
 * Verify whether the backend is online.
 * @param   strBackendStatus	the backend status sent by an AS/400 backend. 
 *								A string of length 2.
 */
	private static boolean isOnline(String strBackendStatus) {
		boolean isOnline = false;
		// Statuses shorter than two characters, including null and empty, count as offline. For
		// example, "L1" gives true, while "L0" and "XX" give false.
		if (strBackendStatus != null && strBackendStatus.length() > 1) {
			isOnline =  (strBackendStatus.charAt(1) == '1');
		}
		return isOnline;
	}

//*******************************************************************************************
/**
 * Create and return an instance of a java class that represents an acl
 * defined in the repository by strObjectName 
 * handling the backendStatus accordingly.
 * Returns null, when an offline acl is required, but no offline
 * representation is available for the production group.
 * @param	strObjectName		the register entry name
 * @param	strBackendStatus	the backend status for the given bank
 * @exception	TwisterApplicationException	missing repository entries
 */
	private static ACLExecuteInterface createAcl(
	  String strObjectName,
	  String strBackendStatus
	) throws TwisterApplicationException {
		//query for the acl repository.
		BRepEntry bAclRepository = RepositoryEngine.search("Acl","Name",strObjectName);
		if (bAclRepository == null) {
			//Repository Class required under acl class!
			//Generate the right exception!
			BAnythingPool bError = new BAnythingPool();
			bError.add("Class","Acl");
			bError.add("Object",strObjectName);
			throw new TwisterApplicationException(RC_REPOSITORY_MISSING_CLASS,"RC_REPOSITORY_MISSING_CLASS" ,bError);
		}
		else {
			String strClassName = null;
			boolean bGlblIsOnline = isOnline(strBackendStatus); 
			//backend offline access to be made to an offline class
			//without offline class, we are not able to do anything
			//against an offline backend.
			boolean bGlblTryOnlineClass = false;
			if (!bGlblIsOnline) {
				// The offline attribute decides the class whenever the status is not online.
				if (bAclRepository.existsAttribute(ACLFactory.strGlblOfflineAttribute)) {
					BRepAttribute bOffline = 
						bAclRepository.attribute(ACLFactory.strGlblOfflineAttribute);
					// An OfflineClass with no elements yields null rather than an exception, so
					// callers can treat the acl as unavailable offline.
					if (bOffline.numberOfElements() > 0) {
						strClassName = bOffline.value();
					} else {
						//Fine -> no acl available for that situation 
						//need not require an BRepEntry for offline.
						return null;
					}
				} else {
					//there wasn't an entry 
					//according offline access a repository
					//we use an online version instead.
					//offline mechanism is then available on a lower layer
					//TBD: throw a warning exception?
					bGlblTryOnlineClass = true;

				}
			} 
			//no offline class detected or
			//backend seems to be online
			if (bGlblIsOnline || bGlblTryOnlineClass) { 
				//for online access classnames have to exist all the time
				if (bAclRepository.existsAttribute(ACLFactory.strGlblOnlineAttribute)) {
					// The online class is mandatory whenever it is used: when online, or when
					// offline with no OfflineClass attribute. Without it the call fails with
					// -35002.
					strClassName = bAclRepository.attribute(ACLFactory.strGlblOnlineAttribute).value();
				} 
				else {
					//Reposity Entry missing -> give up
					//throw exception... 
					BAnythingPool bError = new BAnythingPool();
					bError.add("Class","Acl");
					bError.add("Object",strObjectName);
					bError.add("Attribute",ACLFactory.strGlblOnlineAttribute);
					throw new TwisterApplicationException(RC_REPOSITORY_MISSING_ATTRIBUTE, "RC_REPOSITORY_MISSING_ATTRIBUTE",bError);
				}		
			} //end if online
			//calling the right java class		
			Class cClass = null;
			try {
				// The repository value must be a fully qualified class name on the classpath,
				// otherwise -35020.
				cClass  = Class.forName(strClassName);
			}
			catch (ClassNotFoundException e) {
				//Give up proudly -> javaclass not found
				BAnythingPool bError = new BAnythingPool();
				bError.add("Object",strObjectName);
				bError.add("Class",strClassName);
				throw new TwisterApplicationException(RC_REPOSITORY_JAVA_CLASS_NOT_FOUND,"RC_REPOSITORY_JAVA_CLASS_NOT_FOUND",bError);
			}
			Object oThis = null;		
			//create instance of the java class found as first  
			//parameter of the acl class
			try {
				// The class needs an accessible no-argument constructor. Failures map to -40000
				// (instantiation) or -40001 (access).
				oThis = cClass.newInstance();
			}
			catch (InstantiationException e) {
				//instantiation failed
				BAnythingPool bError = new BAnythingPool();
				bError.add("Object",strObjectName);
				bError.add("Class",strClassName);
				throw new TwisterApplicationException(RC_JAVA_INSTANTIATION_EXCEPTION,"RC_JAVA_INSTANTIATION_EXCEPTION",bError);
			}
			catch (IllegalAccessException e) {
				//instantiation failed
				BAnythingPool bError = new BAnythingPool();
				bError.add("Object",strObjectName);
				bError.add("Class",strClassName);
				throw new TwisterApplicationException(RC_JAVA_ILLEGAL_ACCESS_INST,"RC_JAVA_ILLEGAL_ACCESS_INST",bError);
			}
			// Classes not implementing ACLExecuteInterface fail with -40200 instead of a
			// ClassCastException.
			if (oThis != null && oThis instanceof ACLExecuteInterface ) {
				ACLExecuteInterface aclei = (ACLExecuteInterface) oThis; 		
				// The instance receives the same status that was used to choose its class.
				aclei.setStatus(strBackendStatus);					
				return aclei;
			} 
			else {
				//acl not implementing the right interface.
				//TBD: better exception (acl not implemented)
				BAnythingPool bError = new BAnythingPool();
				bError.add("Object",strObjectName);
				bError.add("Class",strClassName);
				throw new TwisterApplicationException(RC_JAVA_ACL_EXECUTE_NOT_IMPLEMENTED,"RC_JAVA_ACL_EXECUTE_NOT_IMPLEMENTED",bError);							
			}					
		}
	}


//*******************************************************************************************
/**
 * Returns a single instance of a java class implementing the
 * acl interface required for the backend requests.
 * <br>The given bank is used to determine status of the
 * gotham server if necessary.
 */
	public static
	ACLExecuteInterface getSingleAcl(
	  String strPreAclRepositoryName, 
	  String strBank
	) throws TwisterApplicationException {
		// The backend status is queried once per call, before the repository lookup.
		String strBackendStatus = startRequestingAcl(strBank);
		// May return null when offline and the OfflineClass attribute is empty.
		ACLExecuteInterface aclei = createAcl(strPreAclRepositoryName,strBackendStatus);
		endRequestingAcl(strBank);
		return aclei;
	}

//*******************************************************************************************
	public static
	ACLExecuteInterface getSingleAcl(
		String strPreAclRepositoryName, 
		BAnythingPool bPoolIn 
	) throws TwisterApplicationException {
		String strBank = null;
		 // A pool without "bank" gives a null bank, which skips the status query just as "" does.
		 if (bPoolIn.existsAttribute("bank")) {
		   strBank = bPoolIn.getString("bank");
		 }
		return getSingleAcl(strPreAclRepositoryName,strBank);		
	}

//*******************************************************************************************
	public static
	ACLExecuteInterface getSingleAcl(
	  String strPreAclRepositoryName
	) throws TwisterApplicationException {
		// An empty bank means no status request, so the acl is chosen for the offline path.
		return getSingleAcl(strPreAclRepositoryName ,"");
	}

//*******************************************************************************************
/**
 * Return the java class instances of the given repository names or null
 * if the request could not be initiated properly.
 * <br>When submitting a request to an offline backend, without
 * corresponding call structures of offline behavior in the implementation,
 * this method will return null.
 * @param   strNameList  	the repository names of the acls
 * @param   strBank  		the bank used to determine the backend status
 */
	public static
	ACLExecuteInterface[] getMultipleAcls(
	  String[] strNameList,
	  String strBank
	) throws TwisterApplicationException {
		//find out protocol status just once,
		//to reduce number of queries over pool.
		String strBackendStatus = startRequestingAcl(strBank);
	 	//allocate acl instances     		
		int iLen = strNameList.length;
		ACLExecuteInterface[] aclPostClList = new ACLExecuteInterface[iLen];
		// The status is shared by all names. The list is built from the last entry to the first.
		int i = iLen; 
		boolean bListComplete = true;
		//do, start with the end of the list
		while (--i >= 0) {
			aclPostClList[i] = createAcl(strNameList[i],strBackendStatus);
			// The first null stops the loop, and the whole call returns null, discarding instances
			// already created. Example: with three names offline, if the third has an empty
			// OfflineClass, the loop stops at index 2 and returns null.
			if (aclPostClList[i] == null) {
				//iList offline no compensating is required
				//because no parts of this aclpartlist have been touched yet.
				bListComplete = false;
				break;
			}
		} 
		endRequestingAcl(strBank);
		if (bListComplete) {
			return aclPostClList;
		} 	
		else {
			return null;
		}
	}

//*******************************************************************************************
	public static
	ACLExecuteInterface[] getMultipleAcls(
	  String[] strNameList,
	  BAnythingPool bPoolIn
	) throws TwisterApplicationException {
		String strBank = null;
		 if (bPoolIn.existsAttribute("bank")) {
		   strBank = bPoolIn.getString("bank");
		 }
		return getMultipleAcls(strNameList,strBank);			
	}

//*******************************************************************************************
/**
 * Return the multiple acl java class instances required to execute the request.
 * <br>When submitting a request to an offline backend, without
 * corresponding call structures of offline behavior in the implementation,
 * this method will return null.
 * @param   strNameList  	the repository names of the acls
 */
	public static
	ACLExecuteInterface[] getMultipleAcls(
	  String[] strNameList
	) throws TwisterApplicationException {
		return getMultipleAcls(strNameList,"");			
	}

//*******************************************************************************************
	public static Transaction getTransaction(String strObjectName, BAnythingPool bPoolIn) 
	throws TwisterApplicationException {
		return getTransaction(new String[]{strObjectName},bPoolIn);
	}

//*******************************************************************************************
	public static Transaction getTransaction(String strObjectName) 
	throws TwisterApplicationException {
		return getTransaction(strObjectName,null);
	}

//*******************************************************************************************
/**
 * Create a transaction holding an acl instance for each given repository name.
 * If the input pool names a bank, the transaction is initiated through
 * ACLInitiateTransaction first. Returns null if the initiation fails,
 * if no names are given, or if any of the acls is not available.
 * 	
 */
	public static Transaction getTransaction(String[] strObjectNameList, BAnythingPool bPoolIn) 
	throws TwisterApplicationException {
		// A null or empty name list returns null without contacting the backend.
		if ((strObjectNameList != null ) && (strObjectNameList.length > 0)) {
			String strBackendStatus  = ACLFactory.AS400_STATUS_UNKNOWN; 
			String strTransactionId = null;
			// Only a pool carrying "bank" initiates a backend transaction. Otherwise the status
			// stays "XX" (offline path) and the id stays null, so releaseTransaction later sends
			// nothing.
			if ((bPoolIn != null) 
			&& (bPoolIn.existsAttribute("bank")) 
			) {
				//start transaction only if necessary
				BAnythingPool bPoolSysIn = new BAnythingPool();
				BAnythingPool bPoolSysOut = new BAnythingPool();
				bPoolSysIn.add("bank",bPoolIn.getString("bank"));
				BAnything bResponse =  new ACLInitiateTransaction().execute(bPoolSysIn,bPoolSysOut);
					
				// A non-null response means initiation failed; no acls are created.
				if (bResponse != null) {
					//TBD Exception or another method to find out				
					return null;
				}
						 	
				//get transactionId and BackendStatus in any case
				if (bPoolSysOut.existsAttribute("backendstatus") && !bPoolSysOut.isNull("backendstatus",1)) {
					strBackendStatus = bPoolSysOut.getString("backendstatus");	
				}
				if (bPoolSysOut.existsAttribute("trxid") && !bPoolSysOut.isNull("trxid",1)) {
					strTransactionId = bPoolSysOut.getString("trxid");	  			
				} 
			}//end if bPoolIn exists
			ACLExecuteInterface aclList[] = new ACLExecuteInterface[strObjectNameList.length];		
			// Built in reverse order as in getMultipleAcls; any unavailable acl makes the call
			// return null.
			try {
				for (int i = strObjectNameList.length; --i >= 0;) {
					aclList[i] = createAcl(strObjectNameList[i],strBackendStatus);
					if (aclList[i] == null) {
						//TBD: exception or return null?
						abortTransaction(aclList,strTransactionId);
						return null;
					}
				}
			}
			catch (TwisterApplicationException e) {
				try {
					abortTransaction(aclList,strTransactionId);
				}
				catch (TwisterApplicationException eRelease) {
					//keep the original exception
				}
				throw e;
			}
			// The id is null when no transaction was initiated.
			return new Transaction(aclList,strTransactionId);	 
		 }
		 return null;
	}
	
//*******************************************************************************************
	public static Transaction getTransaction(String[] strObjectNameList) 
	throws TwisterApplicationException {
		return getTransaction(strObjectNameList,null);
	}

//*******************************************************************************************
	private static void abortTransaction(ACLExecuteInterface[] aclList, String strTransactionId) 
	throws TwisterApplicationException {
		if (strTransactionId != null) {
			releaseTransaction(new Transaction(aclList,strTransactionId));
		}
	}

//*******************************************************************************************
/**
 * Release a transaction and send all necessary requests to terminate it.
 * After this method is called, no manual closing of the connection 
 * is required.<br>
 * If the terminated transaction was the last one and the backend runs
 * in an offline mode, the backend status of the bank is set to offline
 * and all connections for that bank are closed.
 * 
 */
	public static void releaseTransaction(Transaction pTransaction) 
	throws TwisterApplicationException {
		String strTransactionId = pTransaction.getTransactionId();
		// A null id means no backend transaction was started, so nothing is sent.
		if (strTransactionId != null) {
			
			//string for transactionId handling
			BAnythingPool bPoolSysIn = new BAnythingPool();
			BAnythingPool bPoolSysOut = new BAnythingPool();
			bPoolSysIn.add("trxid",strTransactionId);
			BAnything bResponse = 
			  new ACLTerminateTransaction().execute(bPoolSysIn,bPoolSysOut);											
			// A failed termination, or any missing output field below, ends the call silently; no
			// exception reaches the caller.
			if (bResponse != null) {
					return;
			}
		 	//own steps according to the AS/400 connector agreement
		 	//Status information must be stored for client connection
			String	strAS400BackendStatus = null;
			if (bPoolSysOut.existsAttribute("backendstatus")) {
				strAS400BackendStatus = bPoolSysOut.getString("backendstatus");
			} else {
				return;
			}
			String	strTransactionNr = null;
		 	int iTransactionNr = 0;
		 	// trxnr, bank and backendstatus must all come back from the termination for the
		 	// offline switch to be considered.
		 	if (bPoolSysOut.existsAttribute("trxnr")) {
		 		strTransactionNr = bPoolSysOut.getString("trxnr");
		 	} else {
		 		//TBD exception
		 		return;
		 	}
			String strBankId = null;
			if (bPoolSysOut.existsAttribute("bank")) {
				strBankId = bPoolSysOut.getString("bank");
			} else {
		 		//TBD exception
		 		return;
		 	}
			try {
				// A non-numeric trxnr ends the call silently.
				iTransactionNr = Integer.parseInt(strTransactionNr);
			}
			catch (NumberFormatException nfe){
				//TBD: Handle Number Format Exception according FW rules
				return;
			} 
			// A count of zero or less is read as no transaction left open for the bank.
			if (iTransactionNr <= 0) {
			  
			  	  // Only offline-mode statuses trigger the switch. For example, trxnr "0" with
			  	  // "E0" sets the bank to "00", while trxnr "0" with "L1" does nothing.
			  	  boolean bGlblTransferToOffline = 
			  	  	 strAS400BackendStatus.equals(ACLFactory.AS400_STATUS_LIVE_OFFLINE) 
				  	|| strAS400BackendStatus.equals(ACLFactory.AS400_STATUS_EXTENDED_OFFLINE);
				  	
				   	if (bGlblTransferToOffline) {
						//as400 expects  backend status offline if submitted on closeTransaction;
				        bPoolSysIn.reset();
				        bPoolSysOut.reset();
				        bPoolSysIn.add("bank",strBankId);
				        bPoolSysIn.add("backendstatus",ACLFactory.AS400_STATUS_OFFLINE);
				        ACLExecuteInterface aclE = null; 
				   		aclE = new ACLSetBackendStatus(); 
				   		bResponse = aclE.execute(bPoolSysIn,bPoolSysOut);
					
						// Connections for the bank are closed only if setting the status
						// succeeded; otherwise they stay open.
						if (bResponse != null) { 
							return;
						} 
						
						//Set Connections free for that bank
						ACLLu62Base.getConnectionHandler().closeAllConnections(strBankId);
							
				   	}
			}//end check on 	iTransactionNr
		} //end check if transactionid exists
	}//end releaseTransaction
} /* end ACLFactory */
