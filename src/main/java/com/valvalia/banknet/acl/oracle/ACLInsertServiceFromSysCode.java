/*
 * Creates a customer's services from system codes with one call to
 * insertpkg.insertCustservFromSysCodes, passing bank, uid and customerid. The procedure writes
 * straight into the caller's output pool. The method then returns RC_INSERT_FAILED unless that
 * pool's result is OK.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertServiceFromSysCode extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertServiceFromSysCode: execute starting","Debug",9);
        return insertCustServices(bin, bout);
  }

  /**
   * bank, uid and customerid are all required; each is converted with sqlText before the call.
   */
  private BAnything insertCustServices (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String resultAttribute = null;
  String quotedUid = null;
  String customerid = null;
  String bank = null;
  String uid = null;



        /* Check for needed fields */

          if(bin.existsAttribute("bank")) {
            bank = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("uid")) {
            uid = bin.getString("uid");
          } else {
                throwMissingAttributeException("uid");
          }

          if(bin.existsAttribute("customerid")) {
            customerid = bin.getString("customerid");
          } else {
                throwMissingAttributeException("customerid");
          }


        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        quotedUid = sqlText(uid);

      prodservpool.add("arg",  sqlText(bank));
      prodservpool.add("arg", quotedUid);
      prodservpool.add("arg", sqlText(customerid));
      prodservpool.add("arg", ":result");
      prodservpool.add("arg", ":desc");

      // The output goes directly into bout rather than a private pool, so whatever the procedure
      // sets, including result, is left in bout for the caller.
      procedure("insertpkg.insertCustservFromSysCodes", prodservpool, bout);


    if(bout.existsAttribute("result")) {
        resultAttribute = bout.getString("result");
    } else {
        throwMissingAttributeException("result");
    }

    // Only an exact "OK" counts as success and returns null; desc is never read.
    if (!(resultAttribute.equals("OK"))) {
      return new BAnything(RC_INSERT_FAILED);
    };

    return null;

  }

}
