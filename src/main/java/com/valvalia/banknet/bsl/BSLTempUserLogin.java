package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * BSLTempUserLogin class is being used to handle all temporary user's 
 * login related transactions.
 */

public class BSLTempUserLogin extends BSLBase {

	/**
	 * Main BSL method handles all temporary user's login related transactions
	 * 
	 * @param methodName Name of the transaction to be executed
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @return Message returned by the called transaction
	 * @exception TwisterApplicationException
	 */
    public BAnything body ( String  methodName ,   BAnythingPool  input ,   BAnythingPool  context ) 
                                   throws TwisterApplicationException {
    	// methodName is ignored: every call, whatever its name, registers a temporary customer,
    	// and nothing reaches BSLBase.body.
    	return _registerCustomer ( input , context ) ;
    }
	
	
	/**
	 * Handles creation of an new user in temporary basis
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @return Message returned by the called transaction
	 * @exception TwisterApplicationException
	 */
    private BAnything _registerCustomer ( BAnythingPool input ,
                           BAnythingPool context ) throws TwisterApplicationException {
    	BAnything output    ;
		Transaction aclInterface;
		
		// The lookup passes no input. The Transaction is not given back through releaseTransaction
		// after execute.
		aclInterface = ACLFactory.getTransaction( "ACLTempUserLogin" );
		output = aclInterface . execute ( input , context ) ;
		return output;
    }
    

}
