/*
 * Gives the shared DARS request flow the page path and the seven attribute names this request
 * needs. The base execute calls checkInput first and only then opens the page, so a missing name
 * stops the call before any network traffic.
 */
package com.valvalia.banknet.acl.dars;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;

public class ACLShowPage extends ACLDarsBase implements Common {
  // the page on the darsserver that provides information
  private static final String strGlblPage = "/dars/bkpower-showpage.asp";

  // variable names
  private static final String C_PAGE = "pag";
  private static final String C_GID = "gid";
  private static final String C_DBY = "dby";
  private static final String C_DATE = "dte";
  private static final String C_ACCOUNT = "acc";
  private static final String C_TYP = "typ";

  /**
   * Only the presence of each name is checked, never its value. Any other attributes in the pool
   * are still sent to the server as parameters.
   */
  private static final String[] strGlblArgList =
                          { "uid", C_PAGE, C_GID, C_DBY, C_DATE, C_ACCOUNT, C_TYP};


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
