package com.valvalia.banknet.common;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 *  This class implements a standard Exception that is derived from Exception
 *  and should be used for all Twister transactions Exceptions.
 */

public class TwisterApplicationException extends Exception
{
	/**
	 * Stays 0, equal to RC_OK, in the constructors that take no code; the other fields stay null
	 * unless set.
	 */
	int iClRC;
	String strClSolution;
	String strClFeedback;
	BAnythingPool bapClArgs;
	String strClSymbolic;

/**
 *  Empty Constructor
 */

	public TwisterApplicationException ()
	{
		super ();
	} /* TwisterApplicationException */

/**
 *  Constructor
 */

	public TwisterApplicationException (String strClMessage)
	{
		super (strClMessage);
	} /* TwisterApplicationException */

/**
 *  Constructor
 */

	public TwisterApplicationException (int iClRC, String strClFeedback, String strClSolution, String strClMessage)
	{
		super (strClMessage);
		this.iClRC = iClRC;
		this.strClSolution = strClSolution;
		this.strClFeedback = strClFeedback;
	} /* TwisterApplicationException */

/**
 *  Constructor
 */

	public TwisterApplicationException (int iClRC, String strClMessage)
	{
		// Feedback and solution are left null.
		this (iClRC, null, null, strClMessage);
	} /* TwisterApplicationException */

/**
 *  Constructor
 */

	public TwisterApplicationException (BAnything anyRC, String strClFeedback, String strClSolution, String strClMessage)
	{
		this (anyRC.toLong (), strClFeedback, strClSolution, strClMessage);
	} /* TwisterApplicationException */

/**
 *  Constructor
 */

	public TwisterApplicationException (BAnything anyRC, String strClMessage)
	{
		this (anyRC, null, null, strClMessage);
	} /* TwisterApplicationException */

/**
 * Constructs a ApplicationException object which contains
 * a return code from the Application.
 * The bap contains information about the error situation which
 * can be printed or converted for feedback to the guiodservices.
 * The message tells the symbolic name of the return code
 */

	public TwisterApplicationException (int iClRC, String strClMessage, BAnythingPool bap)
	{
		// super is not given the message, so getMessage returns null for these exceptions; the
		// symbolic name is read only through getSymbolic, and feedback and solution stay null.
		this.iClRC = iClRC;
		strClSymbolic = strClMessage;
		this.bapClArgs = bap;
	} /* TwisterApplicationException */

/**
 * Returns the return code of the application
 */

	public int getRC ()
	{
		return iClRC;
	} /* getRC */

/**
 * Returns the BAnythingPool with the arguments
 */

	public BAnythingPool getArgs ()
	{
		return bapClArgs;
	} /* getArgs */

/**
 * Returns the symbolic name of the RC
 */

	public String getSymbolic ()
	{
		return strClSymbolic;
	} /* getSymbolic */

/**
 *  Returns the solution hint.
 */

	public String getSolution ()
	{ return strClSolution; } /* getSolution */

/**
 *  Returns the feedback message.
 */

	public String getFeedback ()
	{ return strClFeedback; } /* getFeedback */

} /* class TwisterApplicationException */
