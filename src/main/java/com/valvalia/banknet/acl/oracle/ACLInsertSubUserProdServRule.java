/*
 * Grants a sub-user one product-service rule per servicecode element by calling
 * insertpkg.InsertSubUserProdServRule1 once per code. bank, uid, subuid, prodrefid and the two
 * limits are set once as arguments 1 to 6. Arguments 7 and 8 are rewritten before each call.
 * Results go straight into the output pool, and the first result that is not OK stops the loop
 * with RC_INSERT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertSubUserProdServRule extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertSubUserProdServRule: execute starting","Debug",3);
        return insertSubUserServiceRules(bin, bout);
  }

  /**
   * uid, subuid, bank and prodrefid are required. The limits default to "0", and servicecode is
   * only counted, so zero servicecode elements means no procedure call and a null return.
   */
  private BAnything insertSubUserServiceRules (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  int amount_servicecodes = 0;
  int i = 0;

  String uid = null;
  String subuid = null;
  String bank = null;
  String prodrefid = null;
  String crlimit = null;
  String dblimit = null;
  String servicecode = null;
  String resultAttribute = null;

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

          if(bin.existsAttribute("prodrefid")) {
            prodrefid = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

          if(bin.existsAttribute("crlimit")) {
            crlimit = bin.getString("crlimit");
          } else {
                // Missing limits become "0", which sqlNumber then quotes like any other non-blank
                // value.
                crlimit = "0";
          }

          if(bin.existsAttribute("dblimit")) {
            dblimit = bin.getString("dblimit");
          } else {
                dblimit = "0";
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        // The variables are overwritten with their converted forms, so from here on they hold SQL
        // text rather than raw input.
        bank = sqlText(bank);
        uid = sqlText(uid);
        subuid = sqlText(subuid);
        prodrefid = sqlText(prodrefid);


        // These six arguments stay the same for every servicecode because the pool is reused and
        // only positions 7 and 8 are set again.
        prodservpool.set("arg", 1, bank);
        prodservpool.set("arg", 2, uid);
        prodservpool.set("arg", 3, subuid);
        prodservpool.set("arg", 4, prodrefid);
        prodservpool.set("arg", 5, sqlNumber(crlimit));
        prodservpool.set("arg", 6, sqlNumber(dblimit));




        // get number of servicecode-tags
        amount_servicecodes = bin.numberOfElements("servicecode");

        // for each servicecode-id ...
        for (i=1; i<=amount_servicecodes; i++) {

          // read servicecode

          servicecode = bin.getString("servicecode", i);

           // The servicecode is the only per-call value; the result placeholder is set again each
           // pass.
           prodservpool.set("arg", 7, sqlText(servicecode));
            prodservpool.set("arg", 8, ":result");

          // Output is written into bout, so the result checked below and left for the caller is
          // from the latest call.
          procedure("insertpkg.InsertSubUserProdServRule1", prodservpool, bout);


       if(bout.existsAttribute("result")) {
             resultAttribute = bout.getString("result");
           } else {
             throwMissingAttributeException("result");
           }

      // Stops at the first code whose result is not OK; codes before it have already been
      // inserted.
      if (!(resultAttribute.equals("OK"))) {
        return new BAnything(RC_INSERT_FAILED);
      };

        };


      return null;

  }

  /**
   * Leaves null or blank input unchanged and runs any other value through sqlText. For example, "
   * " stays "  ", while "500" becomes sqlText("500").
   */
  private static String sqlNumber(String s) {
        return s == null || s.trim().length() == 0 ? s : sqlText(s);
  }
}
