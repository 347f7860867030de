/*
 * Assigns products to a sub-user by calling insertpkg.InsertSubUserProducts once per prodrefid
 * element, each paired with the prodcode at the same index. Values are quoted inline: wrapped in
 * single quotes, with inner single quotes doubled. bank, uid and subuid are fixed as arguments 1
 * to 3, and each call sets 4 to 6. The first result that is not OK ends the method with
 * RC_INSERT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertSubUserProduct  extends ACLSQLBase  {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
    logTrace("ACLInsertSubUserProduct: execute starting","Debug",3);
    return insertSubUserProducts(bin, bout);
  }

  /**
   * The initial single reads of prodcode and prodrefid only prove the attributes exist; the loop
   * reads every element again by index.
   */
  private BAnything insertSubUserProducts (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  int amount_prodcodes = 0;
  int i = 0;

  String resultAttribute = null;
  String uid = null;
  String subuid = null;
  String bank = null;
  String prodcode = null;
  String prodrefid = null;


        /* Check for needed fields */

          if(bin.existsAttribute("uid")) {
            uid = bin.getString("uid");
          } else {
                throwMissingAttributeException("uid");
          }

          if(bin.existsAttribute("subuid")) {
            subuid = bin.getString("subuid");
          } else {
                throwMissingAttributeException("subuid");
          }

          if(bin.existsAttribute("bank")) {
            bank = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("prodcode")) {
            prodcode = bin.getString("prodcode");
          } else {
                throwMissingAttributeException("prodcode");
          }

          if(bin.existsAttribute("prodrefid")) {
            prodrefid = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        // Quoting works like this: O'Neil becomes 'O''Neil'. String.valueOf turns a null value
        // into the text null, which then becomes 'null'.
        bank = "'" + String.valueOf(bank).replace("'", "''") + "'";
        uid = "'" + String.valueOf(uid).replace("'", "''") + "'";
        subuid = "'" + String.valueOf(subuid).replace("'", "''") + "'";


        // These first three arguments are shared by every call in the loop.
        prodservpool.set("arg", 1, bank);
        prodservpool.set("arg", 2, uid);
        prodservpool.set("arg", 3, subuid);


        // get number of prodref-tags
        amount_prodcodes = bin.numberOfElements("prodrefid");



        // for each prodref-id ...
        for (i=1; i<=amount_prodcodes; i++) {

          // read prodrefid and prodcode

          prodrefid = bin.getString("prodrefid", i);
          // prodcode is read at the same index as prodrefid, so the prodcode list must be at least
          // as long as the prodrefid list.
          prodcode = bin.getString("prodcode", i);

          prodcode = "'" + String.valueOf(prodcode).replace("'", "''") + "'";
          prodrefid = "'" + String.valueOf(prodrefid).replace("'", "''") + "'";

      // Each pass replaces positions 4 to 6, pairing this prodrefid with its prodcode.
      prodservpool.set("arg", 4, prodrefid);
      prodservpool.set("arg", 5, prodcode);
      prodservpool.set("arg", 6, ":result");

        // The procedure writes into bout, so the result read next is from this call.
        procedure("insertpkg.InsertSubUserProducts", prodservpool, bout);


       if(bout.existsAttribute("result")) {
             resultAttribute = bout.getString("result");
           } else {
             throwMissingAttributeException("result");
           }

      // Only "OK" continues the loop; pairs before the failing one have already been submitted.
      if (!(resultAttribute.equals("OK"))) {
        return new BAnything(RC_INSERT_FAILED);
      }

       }
   return null;
  }
}
