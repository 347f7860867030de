/*
 * Abstract base for ACLs that send their input pool as a query string over HTTP and read a
 * line-oriented reply into the output pool. Subclasses supply protocol, host and page, plus input
 * and output checks. execute runs checkInput, opens the URL stream inherited from ACLHttpBase,
 * stores every reply field in the output pool, then runs checkOutput.
 */
package com.valvalia.banknet.acl;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Called object of the HttpAcl 
 */

public abstract class ACLHttpExtendedBase extends ACLHttpBase {

//*******************************************************************************************
//	Auxiliary CONSTANTS (private static)
//*******************************************************************************************

	private static final String strGlblFieldDelimiter = "|";
	/**
	 * Only the first colon in a field splits name from value, so "amount:12:5" gives name "amount"
	 * and value "12:5".
	 */
	private static final String strGlblFieldNameDelimiter = ":";

//*******************************************************************************************

  protected abstract String getProtocol() throws TwisterApplicationException;
  protected abstract String getHost() throws TwisterApplicationException;
  protected abstract String getPage() throws TwisterApplicationException;
  protected abstract String getTestHost() throws TwisterApplicationException;

	protected abstract BAnything checkInput(BAnythingPool bPoolIn) throws TwisterApplicationException ;
	protected abstract BAnything checkOutput(BAnythingPool bPoolOut) throws TwisterApplicationException;
 		
//*******************************************************************************************

	public BAnything execute(BAnythingPool bPoolIn, BAnythingPool bPoolOut) 
	throws TwisterApplicationException	{

		// A non-null result from checkInput ends execute before any request is sent.
		BAnything bValidate = checkInput(bPoolIn);
		if (bValidate != null) {
			return bValidate;
		}
		InputStream bisExtBackend =
		  getUrlStream(getProtocol(), getHost(), getPage(), getParamsFromPool(bPoolIn));
	
		try {
			BufferedReader bfr = new BufferedReader(new InputStreamReader(bisExtBackend));
			String strResultSet = null;
			// Reset so the output pool holds only this reply's fields.
			bPoolOut.reset();
			while ((strResultSet = bfr.readLine()) != null) {
				putResultIntoPool(strResultSet, bPoolOut);
			} //while
		}
		catch (IOException ioe) {
			BAnythingPool bError = new BAnythingPool();
			bError.add("Error","Not able to Read the Stream");
			throw new TwisterApplicationException(RC_HTTP_URL_IN_STREAM_UNAVAILABLE, "RC_HTTP_URL_IN_STREAM_UNAVAILABLE",
			bError);
		} //catch
		finally {
			try {
				// Closing in finally releases the stream even when reading fails.
				bisExtBackend.close();
			} catch (IOException ioeClose) {
				// nothing more can be done with the stream here
			}
		} //finally
		
		// checkOutput sees the whole parsed reply, after the stream has been closed.
		bValidate = checkOutput(bPoolOut);
		if (bValidate != null) {
			return bValidate;
		}
		
		// Null means success, the same test ACLFactory applies to ACL results.
		return null;
	} //end execute


//*******************************************************************************************
	private String[] getParamsFromPool(BAnythingPool bPoolIn) {
		// A null pool gives a null list, which buildUrlFile treats as "no query string".
		if (bPoolIn == null) {
			return null;
		}
		int iAttrCount = bPoolIn.numberOfAttributes();
		String strParams[] = new String[iAttrCount];
		String strAttrName = null;
		for (int i = 0; i < iAttrCount; i++) {
			// Pool attribute names are fetched by 1-based index, so pool entry i+1 fills slot i.
			// Values are not encoded here; buildUrlFile encodes each "name=value" pair.
			strAttrName = bPoolIn.attributeName(i+1);
			strParams[i] = strAttrName + "=" +
			  bPoolIn.getString(strAttrName);
		}
		return strParams;
	}

//*******************************************************************************************	
	private void putResultIntoPool(String strResult, BAnythingPool bPoolOut) {
		
		StringTokenizer strFieldList = null;
		String strName = null,
		strValue = null,
		strAux = null;
		
		// StringTokenizer skips empty fields, so "a:1||b:2" yields two fields.
		strFieldList = new StringTokenizer(strResult, strGlblFieldDelimiter);
		while (strFieldList.hasMoreTokens( )) {
			strAux = strFieldList.nextToken();
			int iDelimit = strAux.indexOf(strGlblFieldNameDelimiter);
			// A field with no colon, or one starting with a colon, becomes the name with an empty
			// value, so ":x" gives name ":x" and value "".
			if (iDelimit > 0) {
			  strName = strAux.substring(0,iDelimit);
			  strValue = strAux.substring(iDelimit+1);
			 } else {
			  strName = strAux;
			  strValue = "";
			 }
				logTrace("field name " + strName,"Debug",2);
				logTrace("field " + " value " + strValue,"Debug",2);
			 bPoolOut.add(strName, strValue);
		} //while 
   	logTrace("bout attributes " + bPoolOut.numberOfAttributes(),"Debug",2);

	}//putResult	 
} //ACLHttp
