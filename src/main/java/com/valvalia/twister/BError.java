/*
 * Static error facade that keeps no state. The setters, init and exit ignore their arguments, and
 * the queries return 0, empty strings or null. failed() returns one shared BAnything holding
 * "<StdErrorObject>", which BSession.process returns when its remote call fails.
 */
package com.valvalia.twister;

public class BError  {
  
  static final BAnything clAnything = new BAnything("<StdErrorObject>");  

  public static void init() {
  }

 
  public static void addParameter(String paramName, String paramValue) {
	}


  public static void addParameter(String paramName, int paramValue) {
	}

 
  public static void setError(int errNum, String file) {
	}


  public static void setErrorWithoutLogging(int errNum, String file) {
	}


  public static void exit(int errNum, String file) {
	}


  public static int error() {
  	return 0;
	}


  public static String errorAsString() {
  	return "";
	}


  public static int systemError() {
  	return 0;
	}


  public static String systemErrorAsString() {
  	return "";
	}


  public static String getParameter(String paramName) {
  	return "";
	}
  
  
  public static String[] textList() {
  	return null;
	}


  public static String[] solutionList() {
  	return null;
	}



  public static String[] reasonList() {
  	return null;
	}

  /**
   * Because the same instance is returned every time, callers can recognise it by identity.
   */
  public static BAnything failed() {
  	return clAnything;
	}


}
