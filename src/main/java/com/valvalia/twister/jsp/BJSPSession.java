package com.valvalia.twister.jsp;

import ae.ebg.banknet.crypto.DESEncryption;

import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.crypto.Digest;
import com.valvalia.banknet.crypto.UUEncoder;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import proxy.ejb20.basic.statelessSession.ProxyHome;

import java.util.Base64;

public class BJSPSession implements Serializable, HttpSessionBindingListener, HttpSessionActivationListener
{
    private static final String desKey;
    private String bankNetId;
    private static String webUid;
    private static String webPwd;
    private static final String JNDI_URL =System.getProperty("gwhtml.webLogicAddr");
    private static final String JNDI_FACTORY_NAME =System.getProperty("gwhtml.webLogicContextFact");
    private boolean userLoggedOn;
    private String sessKey;

    protected static final int persistentKeyLength = 16;
    protected static final int dynamicKeyLength    = 8;



    /**
     * Properties read from gwhtml.properties.
     */
    private static Properties propSettings;

    /**
     * Fields that should be capitalised when received or sent.
     */
    private static String[] strGlblCapitalise;

    /**
     * Fields to hash inside adjustInPool().
     */
    private static String[] strGlblHash;

    /**
     * Fields that should NOT contain the character '
     * (This precaution is taken mainly because of vulnerabilities in the database.)
     */
    private static String[] strGlbOracleChar;

    /**
     * Session timeout and interval to check for timeouts. Stored in milliseconds.
     */
    private static int iTimeoutMillis;

      /**
     * IIOP timeout. Stored in milliseconds.
     */
    private static int iIIOPTimeoutMillis;

    /**
     * Whether or not debug mode is on.
     */
    private static boolean bDebug;

    static {
        String strPropDir = System.getProperty("gwhtml.propertiesDirectory");
        System.out.println("strPropDir is " + strPropDir);
        if ( strPropDir == null ) {
            System.err.println("System property gwhtml.propertiesDirectory not found, using user.dir");
            strPropDir = System.getProperty("user.dir");
        } else {
		System.out.println("Found properties directory: "+strPropDir);
	}
        File props = new File(strPropDir, "gwhtml.properties");
        try {
            propSettings = new Properties();
            try (FileInputStream fis = new FileInputStream(props)) {
                propSettings.load(fis);
            }
        } catch(FileNotFoundException fnfex) {
            System.err.println("File " + props + " not found. The HTML Gateway might not work properly.");
        } catch(SecurityException sx) {
            System.err.println("Caught security exception when accessing file " + props + ". The HTML Gateway might not work properly.");
        } catch(IOException ioex) {
            System.err.println("Could not read HTML Gateway properties.");
        }

        if ( propSettings != null ) {
            System.out.println("HTML Gateway properties loaded.");
        } else {
            System.err.println("HTML Gateway properties failed to load.");
        }

        String strTimeout = propSettings.getProperty("gwhtml.session.timeout");
        iTimeoutMillis = 5 * 60 * 1000; // 5 minutes = 300 seconds
        if ( strTimeout != null ) {
            try { iTimeoutMillis = Integer.parseInt(strTimeout); } catch(NumberFormatException nfex) {}
        }
        System.out.println("Session timeout set to " + iTimeoutMillis + " milliseconds.");

        String strIIOPTimeout = propSettings.getProperty("gwhtml.iiop.timeout");
        iIIOPTimeoutMillis = iTimeoutMillis;
        if ( strIIOPTimeout != null ) {
            try { iIIOPTimeoutMillis = Integer.parseInt(strIIOPTimeout); } catch(NumberFormatException nfex) {}
        }
        System.out.println("IIOP timeout set to " + iIIOPTimeoutMillis + " milliseconds.");

        strGlblCapitalise = buildValueList("gwhtml.capitalise");
        strGlblHash       = buildValueList("gwhtml.hash");
        strGlbOracleChar = buildValueList("gwhtml.orachar");


        if ( propSettings.getProperty("gwhtml.debug") != null ) {
            bDebug = true;
        } else {
            bDebug = false;
        }

		desKey=new String((new UUEncoder()).decode(propSettings.getProperty("banknet.DES.Key")));

		webUid=propSettings.getProperty("gwhtml.weblogic.userid");
		webPwd=propSettings.getProperty("gwhtml.weblogic.password");
		UUEncoder uuencoder = new UUEncoder();
		webPwd=new String(uuencoder.decode(webPwd));
		System.out.println("weblogic user id : "+ webUid);


    }

    public BJSPSession()
    {
		System.out.println("BJSPSession.<init>");
    }




    public boolean isUserLoggedOn()
    {

	return userLoggedOn;
    }




    public void setUserLoggedOn(boolean loggedOn1)
    {
	userLoggedOn = loggedOn1;

    }




    public String getSessionKey()
    {

	return sessKey;
    }




    public void setBankNetId(String bId)
    {

	bankNetId = bId;
    }




    public String getBankNetId()
    {
	return bankNetId;
    }




    public void setSessionKey(String key1)
    {
	sessKey = key1.length() > 32 ? key1.substring(0, 32) : key1;
    }




    public void valueBound(HttpSessionBindingEvent ev)
    {
	setSessionKey(ev.getSession().getId());
	System.out.println("user login progress " + this + getBankNetId() + ", " + getSessionKey());
    }




    public void valueUnbound(HttpSessionBindingEvent ev)
    {
	System.out.println("user logout being performed " + getBankNetId() + ", " + getSessionKey());
    }




    public void sessionDidActivate(HttpSessionEvent event)
    {
	setSessionKey(event.getSession().getId());
	System.out.println("session activation happened " + this + getBankNetId() + ", " + getSessionKey());
    }




    public void sessionWillPassivate(HttpSessionEvent event)
    {
	System.out.println("session passivation happening " + getBankNetId() + ", " + getSessionKey());
    }




    /**
     * Returns whether or not this session is active.
     *
     * @return  true if active, false if not.
     */
    public boolean isLive()
    {
		return true;
	}




    /**
     * Returns a string containing the URI with an added sessionKey parameter. The string can then
     * be passed to a "href" statement, for example.
     *
     * @param uri  URI to alter
     *
     * @return  Modified URI
     */
    public String encodeSessionIntoURL(String uri)
    {
	if (uri == null) {
	    throw new NullPointerException();
	}

	return uri + "?sessionKey=" + getSessionKey();
    }




    /**
     * Returns a string containing the session parameter in the form of an HTML INPUT tag. The
     * string has to be inserted inside a FORM tag.
     *
     * @return  HTML INPUT sessionKey field ready to include in a page.
     */
    public String includeHTMLSessionField()
    {

	return "<input type=hidden name=\"sessionKey\" value=\"" + getSessionKey() + "\">";
    }




    /**
     * Returns a string containing the session parameter in the form of a WML postfield tag. The
     * string has to be inserted inside a do task.
     *
     * @return  WML postfield sessionKey field ready to include in a page.
     */
    public String includeWMLSessionField()
    {

	return "<postfield name=\"sessionKey\" value=\"" + getSessionKey() + "\"/>";
    }

    /**
     * Calls Twister through the Twister session with the object and method specified using the in
     * pool values from "request" using request parameters.
     *
     *
     * @param objectAndMethod  Object name and method name separated by a single dot.
     *
     *
     * @param out
     * @param request
     * @return  Whatever Twister returned in the out pool.
     */
    public BAnything process(String objectAndMethod, ServletRequest request, BAnythingPool out)
    {
	String arrObjMeth[] = getObjectAndMethodName(objectAndMethod);
	BAnythingPool inputPool = new BAnythingPool();
	copyRequestParameters(request, inputPool);
        return process(arrObjMeth[0], arrObjMeth[1], inputPool, out);
    }


    /**
     * Calls Twister through the Twister session with the object and method specified using the in
     * pool values from "request" using request parameters.
     *
     *
     * @param object  Object name.
     * @param method  Method name.
     *
     *
     * @param out
     * @param request
     * @return  Whatever Twister returned in the out pool.
     */
    public BAnything process(String object, String method, ServletRequest request, BAnythingPool out)
    {
	BAnythingPool inputPool = new BAnythingPool();

	copyRequestParameters(request, inputPool);

	return process(object, method, inputPool, out);
    }

      /**
     * Calls Twister through the Twister session with the object and method specified using the in
     * pool "in" and returns the result in the "out" pool.
     *
     * @param object  Object name.
     * @param method  Method name.
     * @param out
     * @param in
     * @return  The value Twister returned.
     */
    public synchronized BAnything process(String object, String method, BAnythingPool in, BAnythingPool out)
    {
		try
		{

			if (!checkOracleChar(in))
			{
			return new BAnything(ReturnCodes.RC_USERID_NOT_OK);
			}

	    out.reset();

			in.set("session_id", 1, getSessionKey());

			adjustInPool(in);

			long lTime = 0;

			if ( bDebug ) {
				lTime = System.currentTimeMillis();
			}

			BAnything result = invokeBSL("BSLDispatcher", object + "@" + method,in, out);

			if ( bDebug ) {
				long lTime2 = System.currentTimeMillis();
				System.out.println("[" + getSessionKey() + "] Request " + object + "." + method + " processed in " + (lTime2 - lTime) + " ms");
			}

			if (result != BError.failed()) {
				return result;
			}

			return new BAnything(ReturnCodes.RC_SESSION_ILLEGAL_RETURN_VALUE);
		}
		catch (Throwable t) {
			 System.err.println("BJSPSession.process(): caught exception: " + t);
			 t.printStackTrace();
			 return new BAnything(ReturnCodes.RC_SESSION_UNHANDLED_EXCEPTION);
		}
    }

	public BAnything process(String objectAndMethod,  BAnythingPool out)
    {
        String arrObjMeth[] = getObjectAndMethodName(objectAndMethod);
	BAnythingPool inputPool = new BAnythingPool();
	return process(arrObjMeth[0], arrObjMeth[1], inputPool, out);
    }


      /**
     * Calls Twister through the Twister session with the object and method specified using an
     * empty in pool and returns the result in the "out" pool.
     *
     * @param object  Object name.
     * @param method  Method name.
     * @param out
     * @return  The value Twister returned.
     */
    public BAnything process(String object, String method, BAnythingPool out)
    {
		BAnythingPool inputPool = new BAnythingPool();
		return process(object, method, inputPool, out);
    }




	protected String getTwisterSessionID()
    {

		return getSessionKey();
    }

    public BAnything invokeBSL(String bean, String method, BAnythingPool input, BAnythingPool output)
    {
		BAnything result = null;
		InitialContext ctx = null;
		String sessionId = null;
    	try
    	{
			sessionId = getBankNetId() + ", " + getSessionKey();
     		Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY_NAME);
			p.put(Context.PROVIDER_URL, JNDI_URL);
			p.put(Context.SECURITY_PRINCIPAL, webUid);
			p.put(Context.SECURITY_CREDENTIALS, webPwd);
     		ctx = new InitialContext(p);

     		ProxyHome home = (ProxyHome)ctx.lookup("proxyBean");
			BAnythingPool outPool = home.create().invokeBean(bean, method, input);

			if (outPool.existsAttribute("WEB_RESULT") && outPool.getString("WEB_RESULT").equals("SUCCESS"))
			{
				outPool.removeAttribute("WEB_RESULT");
				result = null;
				output.appendFrom(outPool);

			}
			else if (outPool.existsAttribute("WEB_RESULT"))
			{
				result = new BAnything(outPool.getString("WEB_RESULT"));
				outPool.removeAttribute("WEB_RESULT");
				output.appendFrom(outPool);
			}
			else
			{
				outPool.removeAttribute("WEB_RESULT");
				result = new BAnything("-69002");
				output.appendFrom(outPool);
			}

    	}
    	catch (Exception e)
    	{
    		System.out.println(sessionId + e.getMessage());
    		e.printStackTrace();
			result = BError.failed();
    	}
		finally
		{
			try
			{
				if (ctx != null)
				{
					ctx.close();
				}
			}
			catch (NamingException e)
			{
			}
		}

    return result;
    }

    /**
     * Fills the given Pool the values of the HTTP-request. If an attribute is found in the request
     * table configuration string the values of the attribute will be converted to uppercase.
     *
     * @param poolIn  Pool the HTTP-request values will be added to.
     * @param request
     */
    public void requestParametersToInPool(ServletRequest request, BAnythingPool poolIn)
    {
	copyRequestParameters(request, poolIn);
	adjustInPool(poolIn);
    }

    private void copyRequestParameters(ServletRequest request, BAnythingPool poolIn)
    {
	poolIn.reset();

	Enumeration bParameters = request.getParameterNames();

	while (bParameters.hasMoreElements())
	{
	    String name = (String) bParameters.nextElement();
	    String[] values = request.getParameterValues(name);
	    int len = values.length;
	    for (int i = 0; i < len; i++)
	    {
		if (values[i] != null && !values[i].equals("null"))
		{
		    poolIn.add(name, values[i]);
		}
		else
		{
		    poolIn.add(name, "");
		}
	    }
	}

    }

    /**
     * Converts to upper case strings that should be converted to upper case, and calculates
     * the hash digest of strings that need to be hashed.
     *
     * @param inPool  Pool to work on.
     */
    private void adjustInPool(BAnythingPool inPool)
    {


	    if ( strGlblCapitalise != null ) {
		int i = strGlblCapitalise.length;
		while ( --i >= 0 ) {
		    String strAttrToCapitalise = strGlblCapitalise[i];
		    if ( strAttrToCapitalise != null ) {
			if ( inPool.existsAttribute(strAttrToCapitalise) ) {
			    int iNbCells = inPool.numberOfElements(strAttrToCapitalise);
			    for ( int j=1; j<=iNbCells; j++ ) {
				inPool.set(strAttrToCapitalise, j, inPool.getString(strAttrToCapitalise, j).toUpperCase());
			    }
			}
		    }
		}
	    } else {
		System.err.println("Could not find gwhtml.capitalise property");
	    }

	    // hash the configured fields, if any
	    if ( strGlblHash != null ) {
		int i = strGlblHash.length;
		String[][] strHashExtra = new String[i][];

		for ( int j = 0; j<i; j++ ) {
		    String strAttrToHash = strGlblHash[j];
		    if ( strAttrToHash != null ) {
			if ( inPool.existsAttribute(strAttrToHash) ) {
			    int iArgNb = 1;

			    // look to see if the gwhtml.properties file
			    // contains something like gwhtml.hashExtra.newpassword
			    if ( strHashExtra[j] == null ) {
				strHashExtra[j] = buildValueList("gwhtml.hashExtra." + strAttrToHash);
			    }

			    if ( strHashExtra[j] != null ) {
				iArgNb += strHashExtra[j].length;
			    }

			    int iNbCells = inPool.numberOfElements(strAttrToHash);

			    String arrDigestInput[] = new String[iArgNb];
			    int k;
			    for ( k = 1; k <= iNbCells; k++ ) {

				for ( int l = 0; l < iArgNb - 1; l++ ) {
				    if ( inPool.existsAttribute(strHashExtra[j][l]) ) {
					arrDigestInput[l] = inPool.getString(strHashExtra[j][l]);
				    } else {
					arrDigestInput[l] = "";
					System.err.println("Could not find attribute " + strHashExtra[j][l] + " to hash " + strAttrToHash);
				    }
				}

				arrDigestInput[iArgNb-1] = inPool.getString(strAttrToHash, k);

				String strDigest = Digest.digest(arrDigestInput);
				String sha=null;
				try
				{
				    sha = encryptSHA(inPool.getString("uid") + arrDigestInput[iArgNb-1]);

				}catch(Exception e)
				{
				    System.out.println("SHA1 Exception :: "+e.getMessage());

				}

				if ( strDigest != null ) {
				    inPool.set(strAttrToHash, k, strDigest);
				    inPool.add("password2",sha);
				    if(strAttrToHash.equals("newpassword"))
				    {
					inPool.add("passwd_length",arrDigestInput[iArgNb-1].length());
					String encry = DESEncryption.encrypt(desKey,arrDigestInput[iArgNb-1]);
					inPool.add("passwd_2_tnet",encry);
				    }

				} else {
				    System.err.println("Could not digest " + strAttrToHash);
				}
			    }
			}
		    }
		}
	    }


    }




    /**
     * Builds an array of strings out of a property which contains a comma-separated list of
     * string elements.
     *
     * @param strPropertyName  Name of the property to read.
     *
     * @return  Array of strings where each element is a value that was built. Elements are trimmed
     * from spaces.
     */
    private static String[] buildValueList(String strPropertyName)
    {
	/**
	 * String containing comma-separated list of values.
	 */
	String strValues;
	strValues = propSettings.getProperty(strPropertyName);
	if ( strValues == null ) {
	    return null;
	}

	StringTokenizer stkValues = new StringTokenizer(strValues, ",");
	Vector vctTokens = new Vector();

	while ( stkValues.hasMoreTokens() ) {
	    String strToken = stkValues.nextToken();
	    vctTokens.addElement(strToken.trim());
	}

	int i = vctTokens.size();
	String[] arrStrings = new String[i];

	while ( --i >= 0 ) {
	    arrStrings[i] = vctTokens.elementAt(i).toString();
	}

	return arrStrings;
    }

    /**
     * Rips the String to separate the method and the object names
     *
     * @param strName  String of the form "object_name.method_name".
     *
     * @return  Array with object name as first element and method name as second element.
     */
    private static String[] getObjectAndMethodName(String strName)
    {
	int iPos = strName.indexOf(".");
	String[] arrRet =
	{
	    strName.substring(0, iPos), strName.substring(iPos+1)
	};
	return arrRet;
    }
    /**
     * Keeps a set of registered sessions and periodically logs out those that are no longer live.
     */
    private static class Pervenche implements Runnable
    {

	/**
	 * All registered BJSPSessions.
	 */
	private Hashtable hashClSessionSet;

	private long lClWaitTimeMillis;

	private Thread thRunner;

	/**
	 * The Constructor. Initialise the set of registered sessions. Start the garbage collecting
	 * thread.
	 */
	public Pervenche(long lTime)
	{
	    lClWaitTimeMillis = lTime;
	    hashClSessionSet = new Hashtable();

	    // Create and start garbage collection thread.
	    thRunner = new Thread(this);
	    thRunner.setDaemon(true);
	    thRunner.setPriority(Thread.NORM_PRIORITY - 1);
	    thRunner.start();
	}

	/**
	 * The implementation of the garbage collection as per inheritance to Runnable. Invoked for
	 * this instance is only the private internal thread that is always running. It will loop and
	 * look at registered sessions and log them out when they are no longer live.
	 */
	public void run()
	{
	    if ( thRunner != Thread.currentThread() ) {
		return;
	    }

	    for ( ;/*ever*/ ; ) {
		// Wait and sleep.
		try {
		    Thread.sleep(lClWaitTimeMillis);
		}catch ( InterruptedException iex ) {
		}

		Enumeration enumClSessions = hashClSessionSet.keys();
		while ( enumClSessions.hasMoreElements() ) {
		    Object objSession = enumClSessions.nextElement();
		    if ( objSession instanceof BJSPSession ) {
			BJSPSession clSession = (BJSPSession)objSession;
			if ( ! clSession.isLive() ) {
			    clSession.logout();
			}
		    } else {
			hashClSessionSet.remove(objSession);
		    }
		}
	    }
	}

	/**
	 * Adds the session to the list
	 */
	public void addSession(BJSPSession clSession)
	{
	    hashClSessionSet.put(clSession, clSession);
	}

	/**
	 * Removes the session from the list
	 */
	public void removeSession(BJSPSession clSession)
	{
	    hashClSessionSet.remove(clSession);
	}

    }

    public boolean initialiseTwisterSession()
    {

	return true;
    }




    public void logout()
    {

	destroyTwisterSession();
    }




    protected synchronized void destroyTwisterSession()
    {
    }




    protected void finalize()
    {
		logout();
    }

     /**
     * Checks that the configured fields of the in pool contain none of the characters ' @ % &.
     * This procedure is for safety only. At the time it will only be used in calls to Twister.
     *
     * @param inp  Pool to work on.
     *
     * @return  true if no checked elem of in pool contains such a character, false otherwise.
     */
    public  boolean checkOracleChar(BAnythingPool inp)
    {
	if ( strGlbOracleChar != null )
	{
	    int iellen = strGlbOracleChar.length;
	    while ( --iellen >= 0 )
	    {
		String strAttrToCheck = strGlbOracleChar[iellen];
		if ( strAttrToCheck != null )
		{
		    if ( inp.existsAttribute(strAttrToCheck) )
		    {
			int iNbCells = inp.numberOfElements(strAttrToCheck);
			for ( int j = 1; j <= iNbCells; j++ )
			{
			    String strInputValue = inp.getString(strAttrToCheck, j);
			    if ( strInputValue.indexOf("'") != -1 )
			    {
				return false;
			    }
			    if ( strInputValue.indexOf("@") != -1)
			    {
 				return false;
 			    }
			    if ( strInputValue.indexOf("%") != -1)
			    {
 				return false;
 			    }
			    if ( strInputValue.indexOf("&") != -1)
			    {
 				return false;
 			    }
			}
		    }
		}
	    }
	}
	return true;
    }

    public static boolean isHashKey(String inP){
	boolean foundit =false;
	for (int i=0;i<strGlblHash.length; i++){
	    if (strGlblHash[i].equals(inP)){
		foundit =true;
		break;
	    }
	}
	return foundit;



    }


    public synchronized String encryptSHA(String input) throws Exception
    {
				MessageDigest md = null ;
				try{
				    md = MessageDigest.getInstance("SHA1") ;
				}
				catch(NoSuchAlgorithmException e){
				System.out.println("Exception :: "+e.getMessage());

				}
				try{
				  md.update(input.getBytes("UTF-8"));
				}
				catch(UnsupportedEncodingException e)
				{
				    System.out.println("Exception :: "+e.getMessage());
				}
				byte raw[] = md.digest();
				String hash = Base64.getEncoder().encodeToString(raw);
				return hash;
    }


}
