package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProdServRuleForApp extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
    logTrace("ACLInsertProdServRuleForApp: realExecute starting", "Debug", 3);
    return insertProdServRuleApp(bin, bout);
  }


 private BAnything insertProdServRuleApp(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {

   int amount_prodref_ids = 0;
   int i = 0;


  String arg_0 = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;
  String arg_4 = null;
  String arg_5 = null;
  String arg_6 = null;
  String arg_7 = null;
  String arg_8 = null;
  String arg_9 = null;
  String arg_10 = null;
  String resultAttribute = null;
  String descAttribute = null;
  String argu_1 = null;
  String argu_5 = null;
  String argu_6 = null;


    logTrace("ACLInsertProdServRuleForApp: insertProdServRule","Debug",3);


  if(bin.existsAttribute("uid")) {
      arg_0 = bin.getString("uid");
  } else {
      throwMissingAttributeException("uid");
  }

  if(bin.existsAttribute("bank")) {
      arg_1 = bin.getString("bank");
  } else {
      throwMissingAttributeException("bank");
  }

  if(bin.existsAttribute("customerid")) {
      arg_2 = bin.getString("customerid");
  } else {
      throwMissingAttributeException("customerid");
  }


  if(bin.existsAttribute("svflag")) {
      arg_4 = bin.getString("svflag");
  }
  else {
    arg_4 = "3";
  }


  if(bin.existsAttribute("userflag")) {
      arg_5 = bin.getString("userflag");
  }
  else {
    arg_5 = "RDWXCA";
  }


  if(bin.existsAttribute("proddesc")) {
    arg_6 = bin.getString("proddesc");
  }
  else {
    arg_6 = " ";
  }

  if(bin.existsAttribute("flag")) {
    arg_7 = bin.getString("flag");
  }
  else {
    throwMissingAttributeException("flag");
  }
    // flag value 3 is passed on as 2
    if(arg_7.equals("3")) {
          arg_7 = "2";
    }

  if(! bin.existsAttribute("prodrefid"))
    throwMissingAttributeException("prodrefid");

  argu_5 = sqlText(arg_0);
  argu_1 = sqlText(arg_1);
  arg_5 = sqlText(arg_5);
  argu_6 = sqlText(arg_6);

  String arg_8_new = "1";
  String arg_9_new = "0";
  String arg_10_new = "0";



    BAnythingPool prodservpool = new BAnythingPool();
    BAnythingPool prodservpool_out = new BAnythingPool();


    // get number of prodref-tags

    amount_prodref_ids = bin.numberOfElements("prodrefid");

    // for each prodref-id ...
    for (i=1; i<=amount_prodref_ids; i++) {

      // read prodrefid

        arg_3 = bin.getString("prodrefid", i);
        arg_8 = "'" + arg_8 + "'";

          arg_3 = sqlText(arg_3);

// set value in pool for insertProdServRuleForAcc procedure

    prodservpool.set("arg", 1, argu_1);
    prodservpool.set("arg", 2, argu_5);
    prodservpool.set("arg", 3, sqlText(arg_2));
    prodservpool.set("arg", 4, arg_3);
    prodservpool.set("arg", 5, argu_6);
    prodservpool.set("arg", 6, arg_9_new);
    prodservpool.set("arg", 7, arg_10_new);
    prodservpool.set("arg", 8, sqlTextOrEmpty(arg_4));
    prodservpool.set("arg", 9, arg_8_new);
    prodservpool.set("arg", 10, arg_5);
    prodservpool.set("arg", 11, sqlText(arg_7));
    prodservpool.set("arg", 12, ":result");
    prodservpool.set("arg", 13, ":desc");

    procedure("insertpkg.insertProdServRuleForAcc", prodservpool, prodservpool_out);


    if(prodservpool_out.existsAttribute("result")) {
          resultAttribute = prodservpool_out.getString("result");
      } else {
          throwMissingAttributeException("result");
      }

      if(prodservpool_out.existsAttribute("desc")) {
          descAttribute = prodservpool_out.getString("desc");
      } else {
          throwMissingAttributeException("desc");
      }

      if (!(resultAttribute.equals("OK"))) {
         return new BAnything(-50010);
      }

    }

     fillBOut(resultAttribute, descAttribute, bout);

    return null;
  }
}
