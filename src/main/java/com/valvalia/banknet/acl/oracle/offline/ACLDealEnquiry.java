package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Deal enquiry: always answers with -30016, reads no input and leaves pOut unchanged.
 */
public class ACLDealEnquiry extends ACLSQLBase
{
	/**
	 * This method performs the deal enquiry.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLForeignExchangeRate:execute starting", "Debug", 3 );
		return(dealEnquiry( pArgs, pOut ));
	}

	/**
	 * The deal enquiry is disabled; this method always returns error -30016.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything dealEnquiry( BAnythingPool pArgs,
							  		BAnythingPool pOut ) throws TwisterApplicationException
	{
		// No database call is made.
		return (new BAnything(RC_SYSTEM_OFFLINE));
	}
}
