package com.valvalia.banknet.common;

import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BError;
import com.valvalia.twister.BObject;
import com.valvalia.twister.BRepEntry;
import com.valvalia.twister.BStdLib;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** This class contains static methods used to trace the time spent, exceptions
* occurred, the contents of a <CODE>BAnythingPool</CODE> and so on.
*/
public class Log {

// ------------------------------ fields --------------------------------------

  /** Twister Configuration repository name */
  private static final String   strGlblTwisterConfigKeyName = "TwisterConfiguration";

  /** Log level attribute name */
  private static final String   strGlblLogLevelAttName       = "LogLevel";

  // TraceLog repository configuration data. This applies to the <CODE>logTrace</CODE> method.

  /** TraceLog repository name */
  private static final String   strGlblTraceLogClassName     = "TraceLog";
  /**
   * Trace types are matched against this attribute inside the TraceLog list, and a type with no
   * entry is never logged.
   */
  private static final String   strGlblTraceLogTypeAttName   = "Type";

  // ExceptionLog repository configuration data. This applies to the <CODE>logException</CODE> method.
  private static final String   strGlblExceptionLogClassName              = "ExceptionLog";
  private static final String   strGlblExceptionLogPrintStackTraceAttName = "PrintStackTrace";

  // TwisterExceptionLog repository configuration data. This applies to the <CODE>logTwisterException</CODE> method.
  private static final String   strGlblTwisterExceptionLogClassName          = "ExceptionLog";
  /**
   * Same ExceptionLog entry as logException, so one configuration governs both methods.
   */
  private static final String   strGlblTwisterExceptionLogPrintFeedbackAttName = "PrintFeedback";
  private static final String   strGlblTwisterExceptionLogPrintSolutionAttName = "PrintSolution";

  // StopWatch repository configuration data. This applies to the <CODE>startWatch</CODE> method.
  private static final String   strGlblStopWatchClassName = "StopWatch";

  private static final String   strGlblPoolDumpClassName = "PoolDump";

  private static final String   strGlblParserDumpClassName = "ParserDump";

// ------------------------------ methods --------------------------------------

// TRACE LOG ----------------------------------------------------------------------------------------

  /** Debug message utility for tracing some special condition.
  *   Writes a trace log if tracing is enabled
  *   for the specified trace type and log level.
  *   For each trace type a Log Level is configured in the Repository; the message
  *   is logged only if <CODE>iLevel</CODE> does not exceed it.
  */
  public static void logTrace(String strMessage, String strType, int iLevel)
  {
    BRepEntry brnEntry = null;
    // ThreadDeath is rethrown so that stopping a thread still works. Every other Throwable is only
    // logged, so tracing never breaks the calling workflow; every method here follows the same
    // pattern.
    try {
      // get trace log levels configuration:
      brnEntry = RepositoryEngine.searchInArray(RepositoryEngine.searchList(strGlblTraceLogClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName()), strGlblTraceLogTypeAttName, strType );
      if (null == brnEntry)
        return;
      // A lower iLevel means a more important message: it is logged when its level is at or below
      // the configured LogLevel.
      if (iLevel <= RepositoryEngine.getInt(brnEntry, strGlblLogLevelAttName) )
        BStdLib.log("[" + strType + "] " + strMessage );
    }
    catch (ThreadDeath td) { throw td; }
    catch(Throwable t)
    {
      // do not interrupt workflow execution, but have some notice it anyway
      BStdLib.log("CaughtException: " + t);
      t.printStackTrace();
    }
  }


  
  
//EXCEPTION LOG ---------------------------------------------------------------------------------------

  /** Raises RC_JAVA_UNHANDLED_EXCEPTION for the given exception if exception logging
  * is configured, and prints its stack trace if PrintStackTrace is enabled.
  */
  public static void logException(Throwable t)
  {
    BRepEntry brnEntry = null;
    boolean bPrintStackTrace = false;
    try {
      // Without an ExceptionLog entry the exception is neither raised as an error nor printed.
      brnEntry = RepositoryEngine.search(strGlblExceptionLogClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName());
      if (null == brnEntry)
        return;
      bPrintStackTrace = RepositoryEngine.getBoolean( brnEntry,strGlblExceptionLogPrintStackTraceAttName);

      // RAISE # RC_JAVA_UNHANDLED_EXCEPTION #
      BAnythingPool poolJExcEmptySymbolicFields = new BAnythingPool();
      poolJExcEmptySymbolicFields.add("Exception",t.toString());
      // The error is set before the PrintStackTrace check, so it is raised even when stack traces
      // are switched off.
      generateError(ReturnCodes.RC_JAVA_UNHANDLED_EXCEPTION,"RC_JAVA_UNHANDLED_EXCEPTION",poolJExcEmptySymbolicFields);

      if(!bPrintStackTrace) return;
      t.printStackTrace();

    }
    catch (ThreadDeath td) { throw td; }
    catch(Throwable th)
    {
      // do not interrupt workflow execution, but have some notice it anyway
      BStdLib.log("CaughtException: " + th);
      th.printStackTrace();
    }
  }


  /** Sets the Twister error from the given TwisterApplicationException if exception logging
  * is configured, and prints its stack trace if PrintStackTrace is enabled.
  */
  public static void logTwisterException(TwisterApplicationException twe)
  {
    BRepEntry brnEntry  = null;
    boolean bPrintStackTrace         = false;
   
    try {
      brnEntry = RepositoryEngine.search(strGlblTwisterExceptionLogClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName());
      if (null == brnEntry)
        return;
      // Reads the same ExceptionLog PrintStackTrace switch that logException uses.
      bPrintStackTrace   = RepositoryEngine.getBoolean(brnEntry,strGlblExceptionLogPrintStackTraceAttName );

      // RC, symbolic and args come straight from the exception. A null args pool adds no
      // parameters, and a null symbolic becomes an empty string.
      generateError(twe.getRC(),twe.getSymbolic(), twe.getArgs());

      if(!bPrintStackTrace) return;
      twe.printStackTrace();

    }
    catch (ThreadDeath td) { throw td; }
    catch(Throwable th)
    {
      // do not interrupt workflow execution, but have some notice it anyway
      BStdLib.log("CaughtException: " + th);
      th.printStackTrace();
    }
  }

// StopWatch LOG ------------------------------------------------------------------------------------

  /** Method to start a watch. This method should be used to measure the speed of your program by calculating
  * the time elapsed between startWatch and stopWatch
  * @param message message which will be traced along with the time elapsed. It is suggested to have here
  * the executed method signature.
  * @param iLevel logging level ( see <CODE>logTrace</CODE> for further info ) */
  public static StopWatch startWatch( String message, int iLevel ) {

    // Stays null when StopWatch is not configured, when the level is too high, or when an error
    // occurs. stopWatch accepts null, so callers can always pass the result back.
    StopWatch watch = null;

    try {

      BRepEntry brnEntry = null;
      brnEntry = RepositoryEngine.search(strGlblStopWatchClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName());
      if (null == brnEntry)
        return watch;

      if (iLevel <= RepositoryEngine.getInt(brnEntry, strGlblLogLevelAttName) ) {
        watch = new StopWatch( message, iLevel );
        watch.start();
        BStdLib.log("Starting watch for " + message );
      }

    }
    catch (ThreadDeath td) { throw td; }
    catch(Throwable t)
    {
      // do not interrupt workflow execution, but have some notice it anyway
      BStdLib.log("CaughtException: " + t);
      t.printStackTrace();
      return null;
    }
    
    return watch;
  }

//-------------------------------------------------------------------------------------------------------------------------------------
  /** Setting Twister Error with symbolic message field and a BAnythingPool set as arguments ...
  */
  private static void generateError(int iRc, String symbolic, BAnythingPool args) {
    // init runs first, so the parameters added below and the error set last belong to this error.
    BError.init();
    if(null != args)
    {
      // Getting arguments as parameters of Error
      int args_length = args.numberOfAttributes();
      // Attributes are addressed by position, from 1 up to numberOfAttributes inclusive.
      for(int iArg=1; iArg<=args_length; iArg++)
      {
        String attName = args.attributeName(iArg);
        BError.addParameter(attName, args.getString(attName));
      }
    }
    // Setting error message
    if(null != symbolic)
      BError.setError(iRc,symbolic);
    else
      BError.setError(iRc,"");
  }


//-------------------------------------------------------------------------------------------------------------------------------------
  /** Support class used by the <CODE>Log.startWatch</CODE> method. Do not use it directly. */ 
  public static class StopWatch {
    private Date dClStartTime;
    private Date dClStopTime;
    private String strClMessage;
    private int iClLogLevel;
    public static final DateFormat dfTimeStamp = new SimpleDateFormat("HH:mm:ss.SSS");
    public static final NumberFormat nfNumber = new DecimalFormat("0.000");
    /**
     * Package-private, so only code in this package, such as startWatch, can create and drive a
     * watch.
     */
    StopWatch(String message, int iLevel) {
      super();
      strClMessage = message;
      iClLogLevel    = iLevel;
    }
    void start() {
      dClStartTime = new Date();
    }
    void stop() {
       dClStopTime = new Date();
    }
    Date getStartTime() {
       return dClStartTime;
    }
    Date getStopTime() {
       return dClStopTime;
    }
    long getElapsedMillis() {
       // Needs both start and stop to have run; otherwise a null date throws.
       return (dClStopTime.getTime()-dClStartTime.getTime());
    }
    String getMessage() {
      return strClMessage;
    }
    int getLogLevel() {
      return iClLogLevel;
    }
  }

//-------------------------------------------------------------------------------------------------------------------------------------

  /** Call this method to stop the watch you started before, and trace elapsed time. */
  public static void stopWatch(StopWatch watch) {

    // A null watch means startWatch did not start timing, so nothing is logged.
    if ( null == watch)
      return;

    watch.stop();

    BStdLib.log("Stopping watch for " + watch.getMessage());
    // Converts milliseconds to seconds with three decimals: 1234 ms prints as 1.234 seconds.
    BStdLib.log("Time elapsed: " + StopWatch.nfNumber.format( ((double)watch.getElapsedMillis())/1000) + " seconds.");
      
    return;

  }

 // POOL LOG -----------------------------------------------------------------------------------------

 /** This method allows to dump the contents of a Pool.
 * @param messageLog message to be traced
 * @param poolToDump the <CODE>BAnythingPool</CODE> dumped
 * @param iLevel Logging level (see <CODE>logTrace</CODE> for further info.) */
 public static void dumpPool( String messageLog, BAnythingPool poolToDump, int iLevel ) {
   try {

     BRepEntry brnEntry = null;
     brnEntry = RepositoryEngine.search(strGlblPoolDumpClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName());
     if (null == brnEntry)
       return;

     if( iLevel <= RepositoryEngine.getInt(brnEntry, strGlblLogLevelAttName)) {
       BStdLib.log( messageLog );
       // A null pool throws here and lands in the catch below, so it is only noticed when the
       // level check passes.
       poolToDump.dump();
     }

   }
   catch (ThreadDeath td) { throw td; }
   catch(Throwable t)
   {
     // do not interrupt workflow execution, but have some notice it anyway
     BStdLib.log("CaughtException: " + t);
     t.printStackTrace();
     return;
   }
     
 }

 /** This method allows to dump the contents of a <CODE>BObject</CODE>.
 * @param messageLog message to be traced
 * @param parser the <CODE>BObject</CODE> to be dumped
 * @param bypassSize buffer will be dumped starting from offset 0 and it will stop after <CODE>bypassSize</CODE> bytes
 * @param iLevel Logging level (see <CODE>logTrace</CODE> for further info.) */
 public static void dumpParser( String messageLog, BObject parser, int bypassSize, int iLevel ) {
   try {

     BRepEntry brnEntry = null;
     brnEntry = RepositoryEngine.search(strGlblParserDumpClassName,strGlblTwisterConfigKeyName,RepositoryEngine.getCurrentConfigName());
     if (null == brnEntry)
       return;

     if( iLevel <= RepositoryEngine.getInt(brnEntry, strGlblLogLevelAttName) ) {
       BStdLib.log( messageLog );
       BAnythingPool poDumped = new BAnythingPool();
       BAnythingPool poSpicesInfo = new BAnythingPool();
       poDumped.add("Offset","0");
       // Size is passed as one less than bypassSize: 256 gives 255.
       poDumped.add("Size", Integer.toString(bypassSize-1));
       poDumped.add("EbcdicColumn","True");
       parser.process("dumpBuffer",poDumped,poSpicesInfo);
     }

   }
   catch (ThreadDeath td) { throw td; }
   catch(Throwable t)
   {
     // do not interrupt workflow execution, but have some notice it anyway
     BStdLib.log("CaughtException: " + t);
     t.printStackTrace();
     return;
   }
     
 }

}
