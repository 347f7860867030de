package com.valvalia.banknet.acl.dars;

import com.valvalia.banknet.acl.ACLHttpBase;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ACLDarsBase extends ACLHttpBase {
  // a statement server
  //
  // select the environment dependent protocol and host
  private static final String strGlblProtocolAttName = "DarsProtocol";
  private static final String strGlblHostAttName     = "DarsHost";

  protected String getProtocol() throws TwisterApplicationException {
    return RepositoryEngine.getCurrentConfigAttribute(strGlblProtocolAttName);
  }
  
  protected String getHost() throws TwisterApplicationException {
    return RepositoryEngine.getCurrentConfigAttribute(strGlblHostAttName);
  }
  
  // select the appropriate page
  protected abstract String getPage() throws TwisterApplicationException;
  
  protected abstract void checkInput( BAnythingPool bInPool ) throws TwisterApplicationException;
  
  public BAnything execute( BAnythingPool bInPool, BAnythingPool bOutPool ) throws TwisterApplicationException {
  
    checkInput( bInPool );
    // open the page on the DARS server
    InputStream iStream = getUrlStream( getProtocol(), getHost(), getPage(), getParamsFromPool( bInPool ) );
    // read the input stream line by line into the bout
    try {
      BufferedReader bReader = new BufferedReader( new InputStreamReader( iStream ) );
      String         strLine = null;
      
      while ( ( strLine = bReader.readLine() ) != null ) {
        // DARS signals an error with a line starting with "ER"
        if ( strLine.startsWith( "ER" ) ) {
          return new BAnything( RC_DARS_DOCUMENT_NOT_FOUND );
        }
        
        bOutPool.add( "line" , strLine );
      }
    } catch ( IOException ioe ) {
      BAnythingPool ownPool = new BAnythingPool();
      ownPool.add("Error","Not able to Read the Stream");
      throw new TwisterApplicationException( RC_BANKGSM_DOCUMENT_NOT_FOUND,
                "RC_BANKGSM_DOCUMENT_NOT_FOUND",ownPool);
    } finally {
      if ( iStream != null ) {
        try {
          iStream.close();
        } catch ( IOException ioe ) {
          // nothing more can be done here
        }
      }
    }


    return null;
  }

  private String[] getParamsFromPool( BAnythingPool pool ) {
    
    // check if there would be some NullPointerExceptions
    if( pool == null ) return null;
     
    int nAttrs = pool.numberOfAttributes();
    String[] strArg = new String[nAttrs];
    for(int i=0; i<nAttrs; i++) {
      String name  = pool.attributeName(i+1);
      String value = pool.getString(name);
      strArg[i] = new StringBuffer(String.valueOf(name)).append("=").append(value).toString();
    }
    return strArg;
  }

}
