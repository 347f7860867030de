/*
 * Points the shared DARS request flow at the show-page path and requires five attributes before
 * any request is made. The base execute then forwards the whole input pool as parameters and
 * collects the returned lines.
 */
package com.valvalia.banknet.acl.dars;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;

public class ACLPingDars extends ACLDarsBase implements Common {
  // the page on the darsserver that provides information
  private static final String strGlblPage = "/dars/showpage.asp";

  private static final String C_PAGE = "page";
  private static final String C_ACCOUNT = "acct";
  private static final String C_UID = "uid";

  /**
   * The list mixes literal names with the constants. Presence is checked by exact name, so an
   * input that carries "acn" instead of "acct" fails here.
   */
  private static final String[] strGlblArgList =
                          { "bank", C_UID, C_ACCOUNT, "date", C_PAGE};


  protected String getPage() throws TwisterApplicationException {
    return strGlblPage;
  }
  
  protected void checkInput( BAnythingPool bInPool ) throws TwisterApplicationException {
    
    // check if all necessary information is in the bin pool
    for ( int i=0; i < strGlblArgList.length; i++) {
      if ( !bInPool.existsAttribute(strGlblArgList[i]) ) {
        throwMissingAttributeException( strGlblArgList[i] );
      }
    }

  }
}
