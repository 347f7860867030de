/*
 * Base class for Banknet objects built on the twister BObjectSkel. Its protected helpers forward
 * logging, stopwatch timing, pool dumps and parser dumps to the static Log class, and the public
 * one-argument dumpPool and two-argument dumpParser fill in a default title and level 0. It also
 * raises a TwisterApplicationException for a missing mandatory attribute, reads the debug setting
 * through RepositoryEngine, builds fill strings, and writes result and description entries into a
 * buffer pool.
 */
package com.valvalia.banknet.common;

import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BObject;
import com.valvalia.twister.BObjectSkel;
import com.valvalia.twister.BSharedData;
import com.valvalia.twister.BStdLib;

public class BObjectSkelBanknet
extends BObjectSkel
implements ReturnCodes,
		   Common
{
	/**
	 *
	 * Flag to determine if a session pool shall be used.
	 *
	 */

	private boolean boolClUseSession = true;


    /**
     *
     * Session Data
     *
     */

	private BSharedData bsdClSessionData;


    /**
     *
     * The session pool
     */

	private BAnythingPool bapClSessionPool;


    /**
     * Object's name.
     */

	public String objectName = "";


    /**
     * Logs a string value.
     * If string is null no action is performed.
     */

    public void logger(String inString)
    {
        // Null strings are dropped here rather than handed to BStdLib.log.
        if (inString != null)
        {
            BStdLib.log(inString);
        }
    }


    protected void logTrace(String message,
                            String type,
                            int    level)
    {
        Log.logTrace(message, type, level);
    }


    protected void logException(Throwable inThrowable)
    {
        Log.logException(inThrowable);
    }


    protected void logTwisterException(TwisterApplicationException inTwisterException)
    {
        Log.logTwisterException(inTwisterException);
    }


    protected Log.StopWatch startWatch(String name,
                                   	   int    level)
    {
        return Log.startWatch(name, level);
    }


    protected void stopWatch(Log.StopWatch stopWatch)
    {
        Log.stopWatch(stopWatch);
    }


    protected void dumpPool(String         inTitle,
                            BAnythingPool  inDUMPap,
                            int            inDebuglevel)
    {
        Log.dumpPool(inTitle, inDUMPap, inDebuglevel);
    }


    public void dumpPool(BAnythingPool  inDumpAP)
    {
        dumpPool("Dumping BAnythingPool.", inDumpAP, 0);
    }


    protected void dumpParser(String   message,
                              BObject  object,
                              int      bypassSize,
                              int      level)
    {
        Log.dumpParser(message,object,bypassSize,level);
    }


    public void dumpParser(BObject  object,
                           int      bypassSize)
    {
        dumpParser("Dumping parser.",object, bypassSize,0);
    }


    protected void throwMissingAttributeException(String missingAttributeName)
    throws TwisterApplicationException
    {
    	BAnythingPool exceptionDetails = new BAnythingPool();
    	// Class.toString gives "class " followed by the fully qualified name. "Object" therefore
    	// receives the simple name after the last dot, while "Class" keeps the whole string with
    	// its prefix; for a.b.Foo these are "Foo" and "class a.b.Foo".
    	String className = this.getClass().toString();

    	exceptionDetails.add("Object", className.substring(className.lastIndexOf('.') + 1));
    	exceptionDetails.add("Class", className);
    	exceptionDetails.add("Attribute", missingAttributeName);

    	// This method never returns normally: the return code, its name and the details pool all
    	// travel in the thrown exception.
    	throw new TwisterApplicationException(RC_RDO_MANDATORY_ATTRIBUTE_MISSING,
    										  "RC_RDO_MANDATORY_ATTRIBUTE_MISSING",
    										  exceptionDetails);
    }

    
    /**
     * Returns current debugging state.
     */

    public String getDebuggingStatus()
    {
		// Passes the fixed keys TwisterConfiguration, Name, Standard and Debug to
		// RepositoryEngine.search and returns its answer as it comes.
		return RepositoryEngine.search("TwisterConfiguration",
							 "Name", "Standard", "Debug");
    }
    


    /**
     * Returns a string of the given length filled with the given char.
     */

    public String getBlankString(char charfill,
    							 int  length)
    {
    	StringBuffer blankString = new StringBuffer();
    	
    	// A zero or negative length skips the loop and yields an empty string, while
    	// getBlankString('*', 3) gives "***".
    	for ( int i = 0; i < length; i++)
    	{
    		blankString.append(charfill);
    	}
    	return blankString.toString();
    }
        
    
    protected void fillBOut(String inBresult,String inDesc, BAnythingPool bufferPool)
    {
	    // Both values go into the given pool under the fixed keys "result" and "desc", in that
	    // order.
	    bufferPool.add("result",inBresult);
		bufferPool.add("desc",inDesc);
    }

    
}
