package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertSubUserProdServRule extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertSubUserProdServRule: execute starting","Debug",3);
        return insertSubUserServiceRules(bin, bout);
  }

  private BAnything insertSubUserServiceRules (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  int amount_servicecodes = 0;
  int i = 0;

  String arg_0 = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;
  String arg_4 = null;
  String arg_5 = null;
  String arg_6 = null;
  String resultAttribute = null;

        /* Check for needed fields */

          if(bin.existsAttribute("uid")) {
            arg_0 = bin.getString("uid");
          } else {
                throwMissingAttributeException("uid");
          }

          if(bin.existsAttribute("subuid")) {
            arg_1 = bin.getString("subuid");
          } else {
                throwMissingAttributeException("subuid");
          }

          if(bin.existsAttribute("bank")) {
            arg_2 = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("prodrefid")) {
            arg_3 = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

          if(bin.existsAttribute("crlimit")) {
            arg_4 = bin.getString("crlimit");
          } else {
                arg_4 = "0";
          }

          if(bin.existsAttribute("dblimit")) {
            arg_5 = bin.getString("dblimit");
          } else {
                arg_5 = "0";
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        arg_2 = sqlText(arg_2);
        arg_0 = sqlText(arg_0);
        arg_1 = sqlText(arg_1);
        arg_3 = sqlText(arg_3);


        prodservpool.set("arg", 1, arg_2);
        prodservpool.set("arg", 2, arg_0);
        prodservpool.set("arg", 3, arg_1);
        prodservpool.set("arg", 4, arg_3);
        prodservpool.set("arg", 5, sqlNumber(arg_4));
        prodservpool.set("arg", 6, sqlNumber(arg_5));




        // get number of servicecode-tags
        amount_servicecodes = bin.numberOfElements("servicecode");

        // for each servicecode-id ...
        for (i=1; i<=amount_servicecodes; i++) {

          // read servicecode

          arg_6 = bin.getString("servicecode", i);

           prodservpool.set("arg", 7, sqlText(arg_6));
            prodservpool.set("arg", 8, ":result");

          procedure("insertpkg.InsertSubUserProdServRule1", prodservpool, bout);


       if(bout.existsAttribute("result")) {
             resultAttribute = bout.getString("result");
           } else {
             throwMissingAttributeException("result");
           }

      if (!(resultAttribute.equals("OK"))) {
        return new BAnything(-50010);
      };

        };


      return null;

  }

  private static String sqlNumber(String s) {
        return s == null || s.trim().length() == 0 ? s : sqlText(s);
  }
}
