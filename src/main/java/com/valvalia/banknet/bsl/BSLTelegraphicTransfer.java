package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLExecuteInterface;
import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class is responsible for doing End to End business logic of TT
 * Transfer (Telegraphic Transfer between own accounts and interbank).
 */

public class BSLTelegraphicTransfer extends BSLBase {
	String isNeeded;
	String customerId;
	String trxCharges;
	/**
	 * main BSL method to handle all Telegraphic transfer related transactions.
	 * 
	 * @param methodName Name of the transaction to be executed
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @return null for the handled methods, otherwise the result of the base class
	 * @exception TwisterApplicationException
	 */
    public BAnything body ( String  methodName ,   BAnythingPool  input ,   BAnythingPool  context ) throws TwisterApplicationException
    {
        // Each handled name calls its helper and drops the return value. Unlisted names go to
        // BSLBase.body.
        if ( methodName . equals ( "checkCharges" ) )    { checkCharges ( input , context ) ;}
        else if ( methodName . equals ( "checkLimit" ) )    { checkLimit ( input , context ) ;}
        else if ( methodName . equals ( "checkCrossCurrency" ) )    { checkCrossCurrency ( input,context ) ;}
        else if ( methodName . equals ( "checkBalanceStatus" ) )   { checkBalanceStatus ( input , context ) ;}
        else if ( methodName . equals ( "checkMoreOneSig" ) )   { checkMoreOneSig ( input , context ) ;}
        else if ( methodName . equals ( "readCustomerID" ) )   { readCustomerID ( input , context ) ;}
        else if ( methodName . equals ( "registerTransfer" ) )   { registerTransfer ( input , context ) ;}
        else
             return super . body ( methodName , input , context ) ;
        // Reached only for the seven handled names, so all of them, including the placeholders,
        // answer null.
        return null;
    }
    
	/**
	 * check the transaction limit
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @return Message returned by the called transaction
	 * @exception TwisterApplicationException
	 */

	private BAnything checkLimit( BAnythingPool input,
								  BAnythingPool context) throws TwisterApplicationException {
		// getSingleAcl is called with the name only. The returned interface is not handed back to
		// the factory afterwards.
		ACLExecuteInterface aclInterface = ACLFactory . getSingleAcl ( "ACLCheckLimit" ) ;

		// If getSingleAcl returns null, this call fails with a NullPointerException rather than a
		// TwisterApplicationException.
		BAnything output = aclInterface . execute ( input , context ) ;

		return output;
	}
     /**
	 * check the transaction charges
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @return Message returned by the called transaction
	 * @exception TwisterApplicationException
	 */
    private BAnything checkCharges( BAnythingPool input,
							  BAnythingPool context) throws TwisterApplicationException {
    	// Same pattern as checkLimit: a fixed ACL name, the input passed through, and no release
    	// afterwards.
    	ACLExecuteInterface aclInterface = ACLFactory . getSingleAcl ( "ACLCheckCharges" ) ;

		BAnything output = aclInterface . execute ( input , context ) ;

		return output;
      }
	/**
	 * Placeholder for the cross currency check; does nothing.
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @exception TwisterApplicationException
	 */
	 private void checkCrossCurrency( BAnythingPool input,
							   BAnythingPool context) throws TwisterApplicationException {
       }

	/**
	 * Placeholder for registering the transfer; does nothing.
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @exception TwisterApplicationException
	 */
	 private void registerTransfer(	BAnythingPool input,
						    BAnythingPool context)throws TwisterApplicationException {

	 }

	/**
	 * Placeholder for the balance status check; does nothing.
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
	 * @exception TwisterApplicationException
	 */
	  private void checkBalanceStatus( BAnythingPool input,
							    BAnythingPool context) throws TwisterApplicationException {
        }

	/**
	 * Read The CustomerID
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
		 * @exception TwisterApplicationException
		 * @return Message returned by the called transaction
	 */
	private BAnything readCustomerID( BAnythingPool input,
								BAnythingPool context) throws TwisterApplicationException {

   	  	// The customer id lookup result is returned to body, which does not pass it on.
   	  	ACLExecuteInterface aclInterface = ACLFactory . getSingleAcl ( "ACLReadCustomerId" ) ;

	  	BAnything output  =  aclInterface . execute ( input , context ) ;

	  	return output;
	}

	/**
	 * check the transaction MoreOneSig
	 * 
	 * @param input The input message to the transaction
	 * @param context The context associated with this BSL method call
		 * @exception TwisterApplicationException
		 * @return Message returned by the called transaction
	 */
	private BAnything checkMoreOneSig( BAnythingPool input,
							  BAnythingPool context) throws TwisterApplicationException {
  	  	// The result of the signature check is likewise dropped by body.
  	  	ACLExecuteInterface aclInterface = ACLFactory . getSingleAcl ( "ACLCheckMoreOneSig" ) ;

	  	BAnything output  =  aclInterface . execute ( input , context ) ;

	  	return output;
	}

}
