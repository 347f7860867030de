package com.valvalia.banknet.acl;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BStdLib;
import com.valvalia.twister.net.https.ValvaliaURLStreamHandlerFactory;
import com.valvalia.twister.security.misc.RandomGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

/**
 * Loading this class installs a JVM-wide URL stream handler factory that all subclasses share.
 */
public abstract class ACLHttpBase extends ACLBase  {
//********************************************************************************************
// AUXILIARY CONSTANTS (private static)
//*******************************************************************************************

	// Char separating path from file 
	private static final char cGlblPathSeparator = '/';

//*******************************************************************************************
// PUBLIC  INTERFACE  
//*******************************************************************************************
//instantiate net stream handling once
  static {
    RandomGenerator.start(true);
 	  // URL.setURLStreamHandlerFactory may be called only once per JVM; a second call throws an
 	  // Error. It must therefore stay in this static initializer, and nothing else may install a
 	  // factory.
 	  URL.setURLStreamHandlerFactory(new ValvaliaURLStreamHandlerFactory());
  }

//*******************************************************************************************
/** Submit GET request, using file, identified by page 
 * containing the given set of parameters
 * on the given host, using the given protocol.
 * @param	strPage			the page to be requested
 * @param	strParameterList	User-Parameter->value pairs to be queried
 * @returns	the returnstream of the connection holding the servers answer if any.
 * @exception	TwisterApplicationException	if the URL cannot be built, opened or read.
 */
  protected  
  InputStream getUrlStream(
    String 	strProtocol,
    String 	strHost,
    String 	strPage, 
    String[] strParameterList
  ) throws TwisterApplicationException {
	  //build file-name-parameter string
	  String strFile = buildUrlFile(strPage,strParameterList);
  	logTrace("URL protocol: " + strProtocol +
  		", host: " + strHost + ", page: " + strFile + ".", "Debug",2);
	  //optain URL
	  URL uURL = null;
	  try {
	    uURL = new URL(strProtocol,strHost,strFile);
	  }
	  catch (MalformedURLException e) {
	    BAnythingPool bPoolError = new BAnythingPool();
	    bPoolError.add("Host",strHost);
	    bPoolError.add("Protocol",strProtocol);
		  bPoolError.add("File",strFile);
	    throw new TwisterApplicationException(RC_HTTP_MALFORMED_URL, "RC_HTTP_MALFORMED_URL", bPoolError);
	  }
	  //obtain the connection
	  URLConnection uc = null;
	  try {
	    // Request properties must be set before the connection is made. getInputStream below
	    // connects, and setRequestProperty throws IllegalStateException after that.
	    uc = uURL.openConnection();

      // sending user-agent
      uc.setRequestProperty("USER-AGENT",
        "Twister@"+BStdLib.currentMachineID()+"@"+BStdLib.ownIPAsString());
	  }
	  catch (IOException e) {
	    BAnythingPool bPoolError = new BAnythingPool();
	    bPoolError.add("URL",uURL.toString());
	    throw new TwisterApplicationException(RC_HTTP_CANNOT_OPEN_URL, "RC_HTTP_CANNOT_OPEN_URL", bPoolError);
	  }
  	logTrace("connected to URL ","Debug",2);
	  //optain returnstream
	  InputStream isReturnStream = null;
	  try {
	    // The request is actually sent here. Failures map to -36002 (read not supported) or
	    // -36003.
	    isReturnStream = uc.getInputStream();
	  }
	  catch (UnknownServiceException e) {
	    BAnythingPool bPoolError = new BAnythingPool();
	    bPoolError.add("URL",uURL.toString());
	    bPoolError.add("Service","read");
	    throw new TwisterApplicationException(RC_HTTP_SERVICE_NOT_SUPPORTED, "RC_HTTP_SERVICE_NOT_SUPPORTED", bPoolError);
	  }
	  catch (IOException e) {
	    BAnythingPool bPoolError = new BAnythingPool();
	    bPoolError.add("URL",uURL.toString());
	    throw new TwisterApplicationException(RC_HTTP_URL_IN_STREAM_UNAVAILABLE, "RC_HTTP_URL_IN_STREAM_UNAVAILABLE", bPoolError);
	  }
	  return isReturnStream;
  } 

//*******************************************************************************************
/**
 * Append file name and parameter string.
 */ 
  private String buildUrlFile(String strPage, String[] strParameterList) {
	  StringBuffer sbFile = new StringBuffer(strPage); 
	  // A leading '/' is added if missing, e.g. "query" becomes "/query".
	  if (sbFile.charAt(0) != cGlblPathSeparator) {
	    sbFile.insert(0,cGlblPathSeparator);
	  } 
	  // Example: page "query" with {"a=x y","b=1"} gives "/query?a=x+y&b=1". With a null or empty
	  // list, no '?' is added.
	  if (strParameterList != null && strParameterList.length > 0) {
	    sbFile.append('?');
  	  for (int j = 0; j < strParameterList.length; ) {
  	    StringBuffer sbParameter = new StringBuffer(strParameterList[j]);
  	    for (int i = 0; i < sbParameter.length(); ) {
  	      i = convertChar(sbParameter, i);
  	    }//endfor
  	    // '&' goes before every parameter except the first.
  	    if (j++ > 0) {
  	      sbFile.append('&');
  	    }//endif	
  	    //append User-Parameter 
  	    sbFile.append(sbParameter);
  	  }//endfor
	  }//endif
  	logTrace("URLfile " + sbFile.toString(),"Debug",2);
    return sbFile.toString();
  }

//*******************************************************************************************
/**
 * Apply netStream specific encoding: blanks become '+', reserved characters become %XX.
 */ 
  private int convertChar(StringBuffer sbParameter, int position) {
    // A blank becomes '+'; '&', '#', '%' and '+' become %XX.
    // Every other character is copied as is.
    char actualChar = sbParameter.charAt(position);
    switch (actualChar) {
      case ' ' : sbParameter.setCharAt(position,'+');break;
      case '&' : case '#' : case '%' : case '+' :
        sbParameter.replace(position, position + 1,
          "%" + Integer.toHexString(actualChar).toUpperCase());
        return position + 3;
      default: //no coding for this character
    }//end case
    return ++position;
  }
}
