package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertSubUserProduct  extends ACLSQLBase  {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
    logTrace("ACLInsertSubUserProduct: execute starting","Debug",3);
    return insertSubUserProducts(bin, bout);
  }

  private BAnything insertSubUserProducts (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  int amount_prodcodes = 0;
  int i = 0;

  String resultAttribute = null;
  String arg_0 = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;
  String arg_4 = null;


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

          if(bin.existsAttribute("prodcode")) {
            arg_3 = bin.getString("prodcode");
          } else {
                throwMissingAttributeException("prodcode");
          }

          if(bin.existsAttribute("prodrefid")) {
            arg_4 = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        arg_2 = "'" + String.valueOf(arg_2).replace("'", "''") + "'";
        arg_0 = "'" + String.valueOf(arg_0).replace("'", "''") + "'";
        arg_1 = "'" + String.valueOf(arg_1).replace("'", "''") + "'";


        prodservpool.set("arg", 1, arg_2);
        prodservpool.set("arg", 2, arg_0);
        prodservpool.set("arg", 3, arg_1);


        // get number of prodref-tags
        amount_prodcodes = bin.numberOfElements("prodrefid");



        // for each prodref-id ...
        for (i=1; i<=amount_prodcodes; i++) {

          // read prodrefid and prodcode

          arg_4 = bin.getString("prodrefid", i);
          arg_3 = bin.getString("prodcode", i);

          arg_3 = "'" + String.valueOf(arg_3).replace("'", "''") + "'";
          arg_4 = "'" + String.valueOf(arg_4).replace("'", "''") + "'";

      prodservpool.set("arg", 4, arg_4);
      prodservpool.set("arg", 5, arg_3);
      prodservpool.set("arg", 6, ":result");

        procedure("insertpkg.InsertSubUserProducts", prodservpool, bout);


       if(bout.existsAttribute("result")) {
             resultAttribute = bout.getString("result");
           } else {
             throwMissingAttributeException("result");
           }

      if (!(resultAttribute.equals("OK"))) {
        return new BAnything(-50010);
      }

       }
   return null;
  }
}
