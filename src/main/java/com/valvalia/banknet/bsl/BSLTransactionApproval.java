/*
 * Dispatches two signing requests, selecting transactions to sign and updating the signatory, each
 * to a single ACL from ACLFactory.getSingleAcl. body calls the matching handler but returns null
 * for both names; any other name goes to the base class body.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLExecuteInterface;
import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Handles selecting transactions to sign and updating their signatories.
 */

public class BSLTransactionApproval extends BSLBase {
	public BAnything body ( String  methodName ,   BAnythingPool  input ,   BAnythingPool  context ) throws TwisterApplicationException {
		if ( methodName . equals ( "selectTrxToSign" ) ) {
           selectTrxToSign ( input , context ) ;
		}
		else if ( methodName . equals ( "updateSignatory" ) )
			updateSignatory( input,context ) ;
		else
			 return super . body ( methodName , input , context ) ;

		return null;
   	}
	
   	private BAnything selectTrxToSign ( BAnythingPool input , BAnythingPool context ) 
		throws TwisterApplicationException {
		
		BAnything output;
		ACLExecuteInterface aclInterface; 

		aclInterface = ACLFactory . getSingleAcl ( "ACLSelectTrxToSign" ); 
		try {
			output = aclInterface . execute ( input , context );
		} catch( TwisterApplicationException ta ) {
			throw ta;
		}

		return output;
	}
	private BAnything updateSignatory( BAnythingPool input, BAnythingPool context )throws TwisterApplicationException {
		BAnything output;
		ACLExecuteInterface aclInterface; 
		aclInterface = ACLFactory . getSingleAcl ( "ACLUpdateSignatory" ); 
		try {
			output = aclInterface . execute ( input , context);
		} catch ( TwisterApplicationException ta ) {
			throw ta;
		}

		return output;
	}
}
