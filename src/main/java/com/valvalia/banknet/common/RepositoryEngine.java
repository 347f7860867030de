package com.valvalia.banknet.common;

import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BEntryCursor;
import com.valvalia.twister.BRepAttribute;
import com.valvalia.twister.BRepEntry;
import com.valvalia.twister.BRepositoryClient;

import java.util.Vector;

/**
 * Static lookups over the repository; each one creates a new BRepositoryClient and walks the whole
 * cursor of the class, and nothing is cached between calls.
 */
public class RepositoryEngine implements ReturnCodes
{
	private static final String strGlblTwisterConfigClassName = "TwisterConfiguration";
	private static final String strGlblTwisterConfigKeyName = "Name";
	private static final String strGlblCurrentConfigClassName = "CurrentConfiguration";
	private static final String strGlblCurrentConfigKeyName = "Config";

/**
 *  Searches the repository class for an entry with an attribute being equal
 *  to a given value. Returns the first entry found or a null reference if
 *  not found.
 */

	public static BRepEntry search (String strClClassName,
									String strClAttributeName,
									String strClAttributeValue)
	{
		BRepositoryClient rcliRep = new BRepositoryClient ();
		BEntryCursor ecur = rcliRep.getEntryCursor (strClClassName);
		BRepEntry rep = null;
		Object obj;

		// Every non-matching entry resets rep to null, so the loop stops on the first match in
		// cursor order and a non-null result is always a match.
		while (rep == null && ecur.hasMoreElements ())
		{
			obj = ecur.nextElement ();
			if (obj != null && obj instanceof BRepEntry)
			{
				rep = (BRepEntry) obj;
				if (rep.existsAttribute (strClAttributeName))
				{
					// strClAttributeValue must not be null once an entry carrying the attribute is
					// reached.
					if (!(strClAttributeValue.equals (rep.attribute (strClAttributeName).value ())))
						rep = null;
				}
				else
					rep = null;
			}
		}

		return rep;
	}

/**
 *  Searches the repository class for a value that has a certain value in one
 *  attribute and returns that value.
 */

	public static String search (String strClClassName,
								 String strClSearchName,
								 String strClSearchValue,
								 String strClReturnName)
	{
		// Only the first match is consulted; null comes back both when nothing matches and when
		// that match lacks strClReturnName.
		BRepEntry rep = search (strClClassName, strClSearchName, strClSearchValue);
		if (rep != null)
		{
			if (rep.existsAttribute (strClReturnName))
				return rep.attribute (strClReturnName).value ();
			else
				return null;
		}
		return null;
	}

/**
 *  Searches the repository class for a set of entries with attributes being
 *  equal to a given value. Returns an array with all entries found.
 */

	public static BRepEntry [] searchList (String strClClassName,
											String strClAttributeName,
											String strClAttributeValue)
	{
		BRepositoryClient rcliRep = new BRepositoryClient ();
		BEntryCursor ecur = rcliRep.getEntryCursor (strClClassName);
		BRepEntry rep = null;
		Object obj;
		Vector vTmp = new Vector ();
		
		// Unlike search, this walks the whole cursor and keeps every match.
		while (ecur.hasMoreElements ())
		{
			obj = ecur.nextElement ();
			if (obj != null && obj instanceof BRepEntry)
			{
				rep = (BRepEntry) obj;
				if (rep.existsAttribute (strClAttributeName))
				{
					if (strClAttributeValue.equals (rep.attribute (strClAttributeName).value ()))
						vTmp.addElement (rep);
				}
					
			}
		}
		// When nothing matches the array is empty, never null.
		BRepEntry [] brepList = new BRepEntry [vTmp.size ()];

		// Copies back to front, but index i still holds the i-th match, so cursor order is kept.
		for (int i=brepList.length; --i>=0; )
			brepList [i] = (BRepEntry) vTmp.elementAt (i);

		return brepList;
	}

/**
 *  Searches an array for a repository entry with a certain set of parameters
 */

	public static BRepEntry searchInArray (BRepEntry [] brepList,
											String strClAttributeName,
											String strClAttributeValue)
	{
		BRepEntry rep = null;

		// brepList and its elements must be non-null; the first match wins.
		for (int i=0; rep == null && i < brepList.length; i++)
			if (brepList [i].existsAttribute (strClAttributeName))
				if (strClAttributeValue.equals (brepList [i].attribute (strClAttributeName).value ()))
					rep = brepList [i];

		return rep;
	}

/**
 *  This method returns the Current Configuration Name
 */

	public static String getCurrentConfigName () throws TwisterApplicationException
	{
		BRepositoryClient rcliRep = new BRepositoryClient ();
		BEntryCursor ecur = rcliRep.getEntryCursor (strGlblCurrentConfigClassName);

		if (!ecur.hasMoreElements ())
		{
			BAnythingPool bap = new BAnythingPool ();
			bap.add ("Class", strGlblCurrentConfigClassName);
			bap.add ("Attribute", strGlblCurrentConfigKeyName);
			throw new TwisterApplicationException (RC_REPOSITORY_NO_CURRENT_CONFIG,
									 "RC_REPOSITORY_NO_CURRENT_CONFIG", bap);
		}

		BRepEntry rep = null;
		// Only the first CurrentConfiguration entry is read; any further entries are ignored.
		Object obj = ecur.nextElement ();
		
		if (obj != null && obj instanceof BRepEntry)
			rep = (BRepEntry) obj;

		// A non-entry element and a missing Config attribute throw the same code as an empty
		// class; only a null attribute object gets its own code below.
		if (rep == null || !rep.existsAttribute (strGlblCurrentConfigKeyName))
		{
			BAnythingPool bap = new BAnythingPool ();
			bap.add ("Class", strGlblCurrentConfigClassName);
			bap.add ("Attribute", strGlblCurrentConfigKeyName);
			throw new TwisterApplicationException (RC_REPOSITORY_NO_CURRENT_CONFIG,
									 "RC_REPOSITORY_NO_CURRENT_CONFIG", bap);
		}

		BRepAttribute rea = rep.attribute (strGlblCurrentConfigKeyName);
		if (rea == null)
		{
			BAnythingPool bap = new BAnythingPool ();
			bap.add ("Class", strGlblCurrentConfigClassName);
			bap.add ("Attribute", strGlblCurrentConfigKeyName);
			throw new TwisterApplicationException (RC_REPOSITORY_CURRENT_CONFIG_ERROR,
									 "RC_REPOSITORY_CURRENT_CONFIG_ERROR", bap);
		}
		return rea.value ();
	}

/**
 *  This method returns the "TwisterConfiguration" entry that is set by the Current Configuration for this site.
 */

	public static BRepEntry getCurrentTwisterConfig () throws TwisterApplicationException
	{ return getTwisterConfig (getCurrentConfigName ()); }

/**
 *  This method queries the repository and returns the TwisterConfiguration for a given configuration name.
 */

	public static BRepEntry getTwisterConfig (String strClCurrentConfigName) throws TwisterApplicationException
	{
		BRepEntry rep = search (strGlblTwisterConfigClassName, strGlblTwisterConfigKeyName, strClCurrentConfigName);
		if (rep == null)
		{
			BAnythingPool bap = new BAnythingPool ();
			bap.add ("ConfigName", strClCurrentConfigName);
			throw new TwisterApplicationException (RC_REPOSITORY_NO_TWISTER_CONFIG,
									 "RC_REPOSITORY_NO_TWISTER_CONFIG", bap);
		}
		return rep;
	}

/**
 *  This method reads the Current Configuration Name from the repository and
 *  then reads the TwisterConfiguration from the repository and returns the
 *	attribute that was given as input. It is simple a wrapper around the methods
 *	above.
 */

	public static String getCurrentConfigAttribute (String strClAttributeName) throws TwisterApplicationException
	{
		// A missing current configuration or TwisterConfiguration entry throws instead; only an
		// absent attribute yields null. Each call scans the repository twice.
		BRepEntry rep = getCurrentTwisterConfig ();
		if (rep == null || !rep.existsAttribute (strClAttributeName))
			return null;
		return rep.attribute (strClAttributeName).value ();
	}

/**
 *  This method returns a Boolean entry from given RepositoryEntry
 */

	public static boolean getBoolean (BRepEntry repBankOffice, String strClAttributeName)
	{
		// An absent attribute gives false; a present one is true unless its value is "false" in
		// any letter case, so "", "no" or "0" all read as true.
		boolean bRC = false;

		if (repBankOffice.existsAttribute (strClAttributeName))
		{
			bRC = true;
			String strTmp = repBankOffice.attribute (strClAttributeName).value ();
			if (strTmp.equalsIgnoreCase ("false"))
				bRC = false;
		}
		
		return bRC;
	}

/**
 *  This method returns a string entry from given RepositoryEntry
 */

	public static String getString (BRepEntry repBankOffice, String strClAttributeName)
	{
		String strRC = null;

		if (repBankOffice.existsAttribute (strClAttributeName))
			strRC = repBankOffice.attribute (strClAttributeName).value ();
		
		return strRC;
	}

/**
 *  This method returns an integer entry from given RepositoryEntry
 */

	public static int getInt (BRepEntry repBankOffice, String strClAttributeName)
	{
		// Integer.MIN_VALUE marks both an absent attribute and a value parseInt rejects, such as
		// "12a" or "3000000000"; a stored -2147483648 cannot be told apart from these.
		int iRC = Integer.MIN_VALUE;

		if (repBankOffice.existsAttribute (strClAttributeName))
		{
			String strTmp = repBankOffice.attribute (strClAttributeName).value ();
			try
				{ iRC = Integer.parseInt (strTmp); }
			catch (NumberFormatException nfe) {};
		}
		
		return iRC;
	}

/**
 *  This method returns a double entry from given RepositoryEntry
 */

	public static double getDouble (BRepEntry repBankOffice, String strClAttributeName)
	{
		// NaN marks an absent or unparsable value; test it with Double.isNaN, since NaN never
		// equals itself. A stored "NaN" gives the same result.
		double dRC = Double.NaN;

		if (repBankOffice.existsAttribute (strClAttributeName))
		{
			String strTmp = repBankOffice.attribute (strClAttributeName).value ();
			try
				{ dRC = Double.valueOf (strTmp).doubleValue (); }
			catch (NumberFormatException nfe) {};
		}
		
		return dRC;
	}
}
