/*
 * Supplies the statement-list page path and the names of the required input attributes to the
 * shared DARS request flow. The base execute calls checkInput before it opens the page. It then
 * sends every attribute of the input pool as a name=value parameter and copies each returned line
 * into the output pool.
 */
package com.valvalia.banknet.acl.dars;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;

public class ACLGetStatementList extends ACLDarsBase implements Common {
  // the page on the darsserver that provides information
  private static final String strGlblPage = "/dars/bkpower-getlist-new.asp";

  private static final String C_BANK = "bnk";
  private static final String C_ACCOUNT = "acn";
  private static final String C_QRT = "qrt";
  private static final String C_DBY = "dby";

  /**
   * Each name here must exist in the input pool, or it is reported through
   * throwMissingAttributeException. Extra attributes are not rejected and still reach the server
   * as parameters.
   */
  private static final String[] strGlblArgList =


                          { C_BANK, "uid", C_ACCOUNT, C_QRT, C_DBY};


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
