package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Deposit exchange rates: always answer with -30016, read no input and leave pOut unchanged.
 */
public class ACLDepositExchangeRate extends ACLSQLBase
{
	/**
	 * This method performs for the deposit Exchange Rate's
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything realExecute( BAnythingPool pArgs,
							  BAnythingPool pOut ) throws TwisterApplicationException
	{
		logTrace( "ACLDepositExchangeRate:execute starting", "Debug", 3 );
		return(depositExchangeRate( pArgs, pOut ));
	}

	/**
	 * The deposit exchange rates are disabled; this method always returns error -30016.
	 *
	 * @param pArgs the input arguments.
	 * @param pOut the output arguments.
	 * @return BAnything
	 * @throws com.valvalia.banknet.common.TwisterApplicationException
	 */
	public BAnything depositExchangeRate( BAnythingPool pArgs,
							  		BAnythingPool pOut ) throws TwisterApplicationException
	{
		// No database call is made.
		return (new BAnything(RC_SYSTEM_OFFLINE));
	}
}
