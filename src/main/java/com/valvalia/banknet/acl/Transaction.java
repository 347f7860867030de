package com.valvalia.banknet.acl;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * The <code>Transaction</code> object is used to encapsulate a list of
 * ACLs. This class is only used to handle the
 * transaction connection handling for the Gotham componentes
 * The methods for creating, releasing and retrieving a <code>Transaction</code>
 * are found in the <code>ACLFactory</code>
 * 
 * @see ReturnCodes
 * @see ACLFactory
 * @see ACLExecuteInterface
 */
public class Transaction implements ReturnCodes {

/**
 * List of ACL instances
 */
	private ACLExecuteInterface aclClList[];

/**
 * Transaction ID incase the backend is online.
 * null if simulating a Transaction for offline.
 */	
	private String strClTransactionId;

/**
 * Create a single transaction
 */
	public Transaction(ACLExecuteInterface pAcl, String strClTransactionId) {
		// The single acl sits at index 0, where execute(pPoolIn, pPoolOut) finds it.
		aclClList = new ACLExecuteInterface[1];
		aclClList[0] = pAcl;
		this.strClTransactionId = strClTransactionId;
	}

/**
 * Create a transaction with a list of ACLs
 * 
 * @param	pAclList		List of ACLs
 * @param	strTransactionId	Transaction ID in case the backend is online.
 */
	public Transaction(ACLExecuteInterface pAclList[], String strTransactionId) {
		Log.logTrace("Creating Transaction ","Debug",10);
		// The array is stored as given, not copied, so later changes by the caller show through
		// here.
		aclClList = pAclList;
		// A null id means no backend transaction exists, and releaseTransaction then sends
		// nothing.
		strClTransactionId = strTransactionId;
		Log.logTrace("Created a Transaction ","Debug",10);
	}
//*******************************************************************************************
/**
 * Execute a given ACL within the transaction.
 * 
 * @param	iIndex			Index of the ACL usually the index in the parameterlist
 * @param	pPoolIn			Pool of input data
 * @param	pPoolOut		Pool of output data
 * @returns A Anything with the status code -30003 is
 *		returned when <code>iIndex</code> is beyond the list of ACLs
 * @exception	TwisterApplicationException	if the executed ACL fails.
 */
	public BAnything execute(int iIndex, BAnythingPool pPoolIn, BAnythingPool pPoolOut) 
	throws TwisterApplicationException
	{
		// An index past the end returns a -30003 result instead of throwing.
		if (iIndex < aclClList.length) {
		return aclClList[iIndex].execute(pPoolIn, pPoolOut);
		}
		else { 
			return new BAnything(RC_INVALID_ACL_INDEX);
		}
	}

//*******************************************************************************************
/**
 * Execute the first ACL instance within the transaction.
 * 
 * @param	pPoolIn			Pool of input data
 * @param	pPoolOut		Pool of output data
 * @returns the result of the first ACL
 */
	public BAnything execute(BAnythingPool pPoolIn, BAnythingPool pPoolOut) 
	throws TwisterApplicationException
	{
		// Runs only the acl at index 0; other acls need the indexed form.
		return execute(0,pPoolIn, pPoolOut);
	}

//*******************************************************************************************
/**
 * Get the transaction identifier for the transaction.
 * 
 * @returns The id of the transaction
 */ 

	public String getTransactionId() {	
	  return 	strClTransactionId;	
	}

}
