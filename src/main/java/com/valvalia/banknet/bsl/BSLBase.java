package com.valvalia.banknet.bsl;

import com.valvalia.banknet.common.BObjectSkelBanknet;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BError;

/**
 * Base class of the BSL objects.
 *
 */
public abstract class BSLBase extends BObjectSkelBanknet implements Common, ReturnCodes
{

	/**
	 *
	 * Starting point for direct BSL calls.
	 *
	 *
	 */
	public BAnything process(String sMethod, BAnythingPool inRequest, BAnythingPool outResponse)
	{
		Log.StopWatch	stopw	= null;
		BAnything	rc		= null;

		try
		{
			stopw	= Log.startWatch("BSLBase.process(): method " + sMethod, 5);


			rc = body(sMethod, inRequest, outResponse);

			Log.stopWatch(stopw);

		} // end try

		catch (TwisterApplicationException twae)
		{
			logTrace("BSLBase.process(): caught Twister exception, logging", "Debug", 10);
			Log.logTwisterException(twae);
			rc = new BAnything (twae.getRC());
		} // end catch

		catch (ThreadDeath td)
		{
			throw td;
		}		
		
		catch (Throwable t)
		{
			logTrace("BSLBase.process(): caught generic exception " + t + ", logging", "Debug", 0);
			Log.logException(t);
			rc = new BAnything (RC_JAVA_UNHANDLED_EXCEPTION);
		} // end catch

		//--------------------------------------------------------
		// a failed result is mapped to the general error value
		//--------------------------------------------------------
		if (rc == BError.failed()) rc = new BAnything (RC_LU62_CONNECTION_READ_OUT_OF_SEQ); // general error value

		return rc;

	} // end process


	/**
	 * Default handler: the requested method is not supported by this class
	 */
	protected BAnything body (String sMethod, BAnythingPool inRequest, BAnythingPool outResponse)
					throws TwisterApplicationException
	{
		BAnythingPool	msgDetail = new BAnythingPool();
		msgDetail.add("Class", this.getClass().toString());
		msgDetail.add("Method", sMethod);
		throw new TwisterApplicationException (RC_JAVA_BSL_METHOD_NOT_FOUND, "RC_JAVA_BSL_METHOD_NOT_FOUND", msgDetail);

	} // end body

////////////////////////////////////////////////////////////////////////////////
//Escape a value placed into an HTML message body
////////////////////////////////////////////////////////////////////////////////
    protected static String escapeHtml(String value)
    {
        String text=String.valueOf(value);
        StringBuffer escaped=new StringBuffer(text.length());
        for(int i=0;i<text.length();i++)
        {
            char c=text.charAt(i);
            switch(c)
            {
                case '<':  escaped.append("&lt;");   break;
                case '>':  escaped.append("&gt;");   break;
                case '&':  escaped.append("&amp;");  break;
                case '"':  escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;");  break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }
} // end BSLBase
