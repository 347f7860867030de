package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProdServRule extends ACLSQLBase {
  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws com.valvalia.banknet.common.TwisterApplicationException {
    logTrace("ACLInsertProdServRules: realExecute starting","Debug",3);
    return insertProdServRule(bin, bout);
  }

 private BAnything insertProdServRule(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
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
    } else {
      throwMissingAttributeException("svflag");
    }

    if(bin.existsAttribute("userflag")) {
      arg_5 = bin.getString("userflag");
    } else {
      throwMissingAttributeException("userflag");
    }


    if(bin.existsAttribute("proddesc")) {
      arg_6 = bin.getString("proddesc");
    } else {
      arg_6 = " ";
    }


    if(bin.existsAttribute("cpsrstatus")) {
      arg_10 = bin.getString("cpsrstatus");
    } else {
      throwMissingAttributeException("cpsrstatus");
    }

    if(! bin.existsAttribute("prodrefid"))
      throwMissingAttributeException("prodrefid");

    if(! bin.existsAttribute("servicecode"))
      throwMissingAttributeException("servicecode");

    if(! bin.existsAttribute("crlimit"))
      throwMissingAttributeException("crlimit");

    if(! bin.existsAttribute("dblimit"))
      throwMissingAttributeException("dblimit");

  argu_5 = sqlText(arg_0);
  argu_1 = sqlText(arg_1);
  arg_5 = sqlText(arg_5);
  arg_6 = sqlText(arg_6);

  BAnythingPool prodservpool = new BAnythingPool();
  BAnythingPool prodservpool_out = new BAnythingPool();



    // get number of prodref-tags
    amount_prodref_ids = bin.numberOfElements("prodrefid");

    // for each prodref-id ...
    for (i=1; i<=amount_prodref_ids; i++) {

      // read prodrefid, servicecode and limits

      arg_3 = bin.getString("prodrefid", i);
      arg_9 = bin.getString("servicecode", i);
      arg_7 = bin.getString("crlimit", i);
      arg_8 = bin.getString("dblimit", i);

      arg_9 = sqlText(arg_9);

      arg_3 = sqlText(arg_3);

// set value in pool for insertProdServRules procedure

    prodservpool.set("arg", 1, argu_1);
    prodservpool.set("arg", 2, argu_5);
    prodservpool.set("arg", 3, sqlTextOrEmpty(arg_2));
    prodservpool.set("arg", 4, arg_9);
    prodservpool.set("arg", 5, arg_3);
    prodservpool.set("arg", 6, arg_6);
    prodservpool.set("arg", 7, sqlTextOrEmpty(arg_7));
    prodservpool.set("arg", 8, sqlTextOrEmpty(arg_8));
    prodservpool.set("arg", 9, sqlTextOrEmpty(arg_4));
    prodservpool.set("arg", 10, sqlTextOrEmpty(arg_10));
    prodservpool.set("arg", 11, arg_5);
    prodservpool.set("arg", 12, ":result");
    prodservpool.set("arg", 13, ":desc");

    procedure("insertpkg.insertprodservrule", prodservpool, prodservpool_out);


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
