/*
 * Connects callers to a remote proxy bean. Loading the class reads gwhtml.properties for the web
 * user id and password, and newSession() creates an instance whose constructor builds a random
 * session key. process looks up proxyBean over JNDI with those credentials and invokes it with the
 * request pool. It then moves the reply into the caller's second pool and turns the WEB_RESULT
 * attribute into the return value.
 */
package com.valvalia.twister;

import com.valvalia.banknet.crypto.UUEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

import javax.naming.Context;
import javax.naming.InitialContext;

import proxy.ejb20.basic.statelessSession.ProxyHome;

public class BSession implements Serializable {

  /**
   * Key returned by id(): persistentKey followed by 8 chars that are redrawn on each setID call.
   */
  private java.lang.String sessKey=null;
  /**
   * 16-char prefix, drawn on the first setID call and then kept.
   */
  private java.lang.String persistentKey=null;

  static private java.lang.String webUid=null;
  static private java.lang.String webPwd=null;

  private BSession () {
    setID();
  }


  static {
    String s = System.getProperty("gwhtml.propertiesDirectory");
    System.out.println("strPropDir is " + s );		

    String strPropDir = System.getProperty("gwhtml.propertiesDirectory");
    if (strPropDir == null) {
      System.err.println("System property gwhtml.propertiesDirectory not found, using user.dir");
      strPropDir = System.getProperty("user.dir");
    }else{
      System.out.println("Found properties directory: " + strPropDir);
    }
    String sUideConfigFile = "gwhtml.properties";
    File f = null;
    Properties p = null;
    try {
      f = new File(strPropDir, sUideConfigFile);
      p = new Properties();
      FileInputStream in = new FileInputStream(f);
      try {
        p.load(in);
      } finally {
        in.close();
      }
    } catch (FileNotFoundException fileNotFoundException) {
      System.err.println("File " + f + " not found. The HTML Gateway might not work properly.");
    } catch (SecurityException securityException) {
      System.err.println("Caught security exception when accessing file " + f + ". The HTML Gateway might not work properly.");
    } catch (IOException ioException) {
      System.err.println("Could not read HTML Gateway properties.");
    }
    // If the file is missing or unreadable, p is still an empty Properties, so both lookups yield
    // null.
    webUid = p.getProperty ("gwhtml.weblogic.userid");
    webPwd = p.getProperty ("gwhtml.weblogic.password");


    UUEncoder uud = new UUEncoder();
    // The password value is passed through UUEncoder.decode once at class load and turned into a
    // String with the platform charset.
    webPwd = new String(uud.decode(webPwd));
  }



  /* The function returns a session key */
  public java.lang.String id () {
    return sessKey;
  }


  public BAnything process (String obj, BAnythingPool pool, BAnythingPool pool2 ) {
    return null;
  }


  public BAnything process (String obj, java.lang.String bobj, BAnythingPool pool, BAnythingPool pool2) {

     BAnything ret = null;
     // Both connection settings are read from system properties on each call; Properties.put
     // rejects a null setting or credential, and the catch below then returns BError.failed().
     String webLogicAddr = System.getProperty("gwhtml.webLogicAddr");
     String webLogicContextFact = System.getProperty("gwhtml.webLogicContextFact");

     Context jndiContext = null;
     Object ref = null;

     try {
        Properties prop = new Properties();
        prop.put(Context.INITIAL_CONTEXT_FACTORY, webLogicContextFact);
	    prop.put(Context.PROVIDER_URL, webLogicAddr);
	    prop.put(Context.SECURITY_PRINCIPAL, webUid);
        prop.put(Context.SECURITY_CREDENTIALS, webPwd);
        jndiContext = new InitialContext (prop);
        ref = jndiContext.lookup ("proxyBean");
        ProxyHome proxyHome = (ProxyHome) ref;
        BAnythingPool poolRet = proxyHome.create().invokeBean(obj,bobj,pool);
        // A WEB_RESULT of SUCCESS gives null, any other WEB_RESULT is returned wrapped in a
        // BAnything, and no WEB_RESULT gives the fixed code -69002. In all three cases the reply,
        // minus WEB_RESULT, is appended to pool2.
        if(poolRet.existsAttribute("WEB_RESULT") && poolRet.getString("WEB_RESULT").equals("SUCCESS")){
			poolRet.removeAttribute("WEB_RESULT");
			ret = null;
			pool2.appendFrom(poolRet);
	    }
        else if(poolRet.existsAttribute("WEB_RESULT")){
              ret = new BAnything( poolRet.getString("WEB_RESULT") );
              poolRet.removeAttribute("WEB_RESULT");
              pool2.appendFrom(poolRet);
        }
        else {
              // The attribute is absent here, so removeAttribute only logs and returns.
              poolRet.removeAttribute("WEB_RESULT");
              ret = new BAnything( "-69002" );
              pool2.appendFrom(poolRet);
          }
    } catch (Exception ex) {
        System.out.println(ex);
        // Any failure in the lookup, the cast or the remote call yields the shared error object.
        ret = BError.failed();
    } finally {
        // The context is closed on every path, and an error while closing is only printed.
        if (jndiContext != null) {
            try {
                jndiContext.close();
            } catch (Exception closeEx) {
                System.out.println(closeEx);
            }
        }
    }

     return ret;
  }



  public int destroy () {
    return 0;
  }

  public static BSession newSession(BAnythingPool pool) {
    BSession session=null;
    return session;
  }


  public static BSession newSession(BAnythingPool pool, java.lang.String group) {
    BSession session=null;
    return session;
  }


  public static BSession newSession(java.lang.String confDir) {
    BSession session=null;
    return session;
  }


  public static BSession newSession() {
    return new BSession();
  }


  public static void setupSecurity(java.lang.String user, java.lang.String pwd) {
  }


  protected void finalize() throws Throwable {
    destroy();
    super.finalize();
  }


 /* Builds the session key from random digits and letters: a persistent 16-char part plus 8 fresh chars */
 protected void setID() {
   byte[] letter8= new byte[8];
   Random randPersistentKeyGen=new SecureRandom();
   // persistentKey is drawn only while it is still null, so later calls keep the first 16 chars
   // and redraw only the last 8.
   if (persistentKey == null) {
     byte[] letter16= new byte[16];
     randPersistentKeyGen.nextBytes(letter16);
     int intmp;
     for (int i=0; i<16; i++) {
        // A byte cast to char is 0 to 127 or, when negative, 0xFF80 and above, so the 156 test
        // separates non-negative from negative bytes. Bytes below 57 become digits (5 gives '5')
        // and 57 to 127 become capitals (90 gives 'Z'). Negative bytes become lower case: -1 is
        // 65535, 65535 % 97 = 60 and 60 % 26 = 8, giving 'i'.
        if (((char)letter16[i]) < '9') {
           intmp = (((char)letter16[i])%'0')%10 + '0';
           letter16[i]=(byte)intmp;
        }
        else if (((char)letter16[i]) < 156)   {
           intmp = (((char)letter16[i])%'A')%26 + 'A';
           letter16[i]=(byte)intmp;
        }
        else {
           intmp = (((char)letter16[i])%'a')%26 + 'a';
           letter16[i]=(byte)intmp;
        }
     }
     persistentKey =new java.lang.String(letter16);
   }
   randPersistentKeyGen.nextBytes(letter8);
   java.lang.String strKey8;
   int intmp2;
   for (int j=0; j<8; j++) {
        if (((char)letter8[j]) < '9') {
           intmp2 = (((char)letter8[j])%'0')%10 + '0';
           letter8[j]=(byte)intmp2;
        }
        else if (((char)letter8[j]) < 156)   {
           intmp2 = (((char)letter8[j])%'A')%26 + 'A';
           letter8[j]=(byte)intmp2;
        }
        else {
           intmp2 = (((char)letter8[j])%'a')%26 + 'a';
           letter8[j]=(byte)intmp2;
        }
     }
     strKey8 =new java.lang.String(letter8);
     sessKey= persistentKey + strKey8;
 }

}
