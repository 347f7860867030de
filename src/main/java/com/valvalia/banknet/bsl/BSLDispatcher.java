package com.valvalia.banknet.bsl;

import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Hashtable;


public class BSLDispatcher extends BSLBase
{

private	Hashtable	hashClRdoPool;

/**
 * 
 *
 * Returns the BSL object for the given class name of this package
 *
 */
private BSLBase getRdo (String className)
	throws TwisterApplicationException
{


	//--------------------------------------------------------
	// check if hashstore already exists, if not create it
	//--------------------------------------------------------
	if (hashClRdoPool == null) {
		hashClRdoPool = new Hashtable();
	} // end if


	Object newObject = hashClRdoPool.get(className);
	Class	newClass;
	String fullClassName = "com.valvalia.banknet.bsl." + className;

	if (newObject == null) {

		//--------------------------------------------------------
		// so lets make a new class out of the requested object
		//--------------------------------------------------------
		Log.logTrace("Creating class object " + fullClassName, "Debug", 10);

		newClass = null;

		try
		{
			newClass = Class.forName(fullClassName);
		} // end try

		catch (ClassNotFoundException cnfe)
		{
			BAnythingPool msgDetail = new BAnythingPool();
			Log.logTrace("class not found", "Debug", 10);
			msgDetail.add("Object", className);
			msgDetail.add("Class", fullClassName);
			throw new TwisterApplicationException (RC_JAVA_CLASS_NOT_FOUND, "RC_JAVA_CLASS_NOT_FOUND", msgDetail);
		} // end catch ClassNotFoundException cnfe

		
		//--------------------------------------------------------
		// now create an instance from it, if possible
		//--------------------------------------------------------
		Log.logTrace("Creating instance of " + fullClassName, "Debug", 10);

		try
		{
			newObject = newClass.newInstance();
		} // end try

		catch (InstantiationException ie)
		{
			BAnythingPool msgDetail = new BAnythingPool();
			msgDetail.add("Object", className);
			msgDetail.add("Class", fullClassName);
			throw new TwisterApplicationException (RC_JAVA_INSTANTIATION_EXCEPTION, "RC_JAVA_INSTANTIATION_EXCEPTION", msgDetail);

		} // end catch InstantiationException ie

		catch (IllegalAccessException iae)
		{
			BAnythingPool msgDetail = new BAnythingPool();
			msgDetail.add("Object", className);
			msgDetail.add("Class", fullClassName);
			throw new TwisterApplicationException (RC_JAVA_ILLEGAL_ACCESS_INST, "RC_JAVA_ILLEGAL_ACCESS_INST", msgDetail);
		} // end catch IllegalAccessException iae

		if ((newObject == null) || (!(newObject instanceof BSLBase))) {
			hashClRdoPool.put(className, newObject);
		} // end if ( newObject == null  || !(newObject instanceof BSLBase) )

	} // end if

	Log.logTrace("Casting to BSLBase", "Debug", 10);

	if (newObject == null) Log.logTrace("Instance is null", "Debug", 10);
	else Log.logTrace("Object is: " + newObject.getClass(), "Debug", 10);

	//--------------------------------------------------------
	// finally cast the object, so we can call it's methods
	//--------------------------------------------------------
	if ((newObject != null) && (newObject instanceof BSLBase)) {
		return ((BSLBase) newObject);
	} // end if

	BAnythingPool msgDetail = new BAnythingPool();
	msgDetail.add("Object", className);
	msgDetail.add("Class", fullClassName);
	Log.logTrace("Object is: " + newObject.getClass(), "Debug", 10);
	throw new TwisterApplicationException (RC_JAVA_UNEXPECTED_TYPE, "RC_JAVA_UNEXPECTED_TYPE", msgDetail);
} 
// end getRdo


/**
 * Extract instance from rdoNameAndMethod-string (rdoName@rdoMethod)
 *
 */
protected BAnything body (String rdoNameAndMethod, BAnythingPool inRequest, BAnythingPool outResponse)
				throws TwisterApplicationException
{

	//--------------------------------------------------------
	// get classname and method
	//--------------------------------------------------------
	int firstDelimiter = rdoNameAndMethod.indexOf('@');
	if (firstDelimiter < 0)
	{
		BAnythingPool msgDetail = new BAnythingPool();
		msgDetail.add("Class", rdoNameAndMethod);
		throw new TwisterApplicationException (RC_JAVA_BSL_RDO_NOT_FOUND, "RC_JAVA_BSL_RDO_NOT_FOUND", msgDetail);
	} // end if ( firstDelimiter < 0 )
	
	String rdoName = rdoNameAndMethod.substring(0, firstDelimiter); //rdo name
	String rdoMethod = rdoNameAndMethod.substring(firstDelimiter+1); //rdo method

	//--------------------------------------------------------
	// create or select the class mentioned in rdoName
	//--------------------------------------------------------
	BSLBase targetRdoObject = getRdo(rdoName);

	if (targetRdoObject == null)
	{
		BAnythingPool msgDetail = new BAnythingPool();
		msgDetail.add("Class", rdoName);
		throw new TwisterApplicationException (RC_JAVA_BSL_RDO_NOT_FOUND, "RC_JAVA_BSL_RDO_NOT_FOUND", msgDetail);
	} // end if ( targetRdoObject == null )

	return targetRdoObject.process (rdoMethod, inRequest, outResponse);
}
// end body
} // end BSLDispatcher
