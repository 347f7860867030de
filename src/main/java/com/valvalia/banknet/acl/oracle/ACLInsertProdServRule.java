/*
 * Inserts one product-service rule per prodrefid element of the input pool by calling the stored
 * procedure insertpkg.insertprodservrule once per element. Customer-level values (uid, bank,
 * customerid, flags, status, description) are read and checked once and are sent with every call.
 * The per-element values (prodrefid, servicecode, crlimit, dblimit) come from parallel lists read
 * by the same index. The first call whose result is not OK stops the loop with RC_INSERT_FAILED.
 * Otherwise the result and desc of the last call are written to the output pool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProdServRule extends ACLSQLBase {
  /**
   * Logs at trace level 3 and passes both pools to insertProdServRule, returning its value
   * unchanged: null on success, or a BAnything carrying RC_INSERT_FAILED.
   */
  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws com.valvalia.banknet.common.TwisterApplicationException {
    logTrace("ACLInsertProdServRules: realExecute starting","Debug",3);
    return insertProdServRule(bin, bout);
  }

 /**
  * Reads and checks every required attribute before any procedure call, so a missing field is
  * reported before anything is inserted.
  */
 private BAnything insertProdServRule(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
  int amount_prodref_ids = 0;
  int i = 0;
  String uid = null;
  String bank = null;
  String customerid = null;
  String prodrefid = null;
  String svflag = null;
  String userflag = null;
  String proddesc = null;
  String crlimit = null;
  String dblimit = null;
  String servicecode = null;
  String cpsrstatus = null;
  String resultAttribute = null;
  String descAttribute = null;
  String quotedBank = null;
  String quotedUid = null;

    if(bin.existsAttribute("uid")) {
      uid = bin.getString("uid");
    } else {
      throwMissingAttributeException("uid");
    }

    if(bin.existsAttribute("bank")) {
      bank = bin.getString("bank");
    } else {
      throwMissingAttributeException("bank");
    }

    if(bin.existsAttribute("customerid")) {
      customerid = bin.getString("customerid");
    } else {
      throwMissingAttributeException("customerid");
    }


    if(bin.existsAttribute("svflag")) {
      svflag = bin.getString("svflag");
    } else {
      throwMissingAttributeException("svflag");
    }

    if(bin.existsAttribute("userflag")) {
      userflag = bin.getString("userflag");
    } else {
      throwMissingAttributeException("userflag");
    }


    // proddesc is the only optional field here; when it is absent a single space is sent as the
    // description.
    if(bin.existsAttribute("proddesc")) {
      proddesc = bin.getString("proddesc");
    } else {
      proddesc = " ";
    }


    if(bin.existsAttribute("cpsrstatus")) {
      cpsrstatus = bin.getString("cpsrstatus");
    } else {
      throwMissingAttributeException("cpsrstatus");
    }

    // Only the presence of these four lists is checked here; their values are read per element
    // inside the loop, because each prodrefid needs its own servicecode and limits.
    if(! bin.existsAttribute("prodrefid"))
      throwMissingAttributeException("prodrefid");

    if(! bin.existsAttribute("servicecode"))
      throwMissingAttributeException("servicecode");

    if(! bin.existsAttribute("crlimit"))
      throwMissingAttributeException("crlimit");

    if(! bin.existsAttribute("dblimit"))
      throwMissingAttributeException("dblimit");

  // These values are the same for every element, so they are converted with sqlText once, outside
  // the loop.
  quotedUid = sqlText(uid);
  quotedBank = sqlText(bank);
  userflag = sqlText(userflag);
  proddesc = sqlText(proddesc);

  BAnythingPool prodservpool = new BAnythingPool();
  BAnythingPool prodservpool_out = new BAnythingPool();



    // get number of prodref-tags
    amount_prodref_ids = bin.numberOfElements("prodrefid");

    // for each prodref-id ...
    for (i=1; i<=amount_prodref_ids; i++) {

      // read prodrefid, servicecode and limits

      prodrefid = bin.getString("prodrefid", i);
      // Index i is 1-based and also reads servicecode, crlimit and dblimit, so each of those lists
      // must hold at least as many elements as prodrefid.
      servicecode = bin.getString("servicecode", i);
      crlimit = bin.getString("crlimit", i);
      dblimit = bin.getString("dblimit", i);

      servicecode = sqlText(servicecode);

      prodrefid = sqlText(prodrefid);

// set value in pool for insertProdServRules procedure

    prodservpool.set("arg", 1, quotedBank);
    // Positions 1 to 11 must follow the procedure's parameter order. Each pass sets the same
    // positions again, so no per-element value is carried over from the previous element.
    prodservpool.set("arg", 2, quotedUid);
    prodservpool.set("arg", 3, sqlTextOrEmpty(customerid));
    prodservpool.set("arg", 4, servicecode);
    prodservpool.set("arg", 5, prodrefid);
    prodservpool.set("arg", 6, proddesc);
    prodservpool.set("arg", 7, sqlTextOrEmpty(crlimit));
    prodservpool.set("arg", 8, sqlTextOrEmpty(dblimit));
    prodservpool.set("arg", 9, sqlTextOrEmpty(svflag));
    prodservpool.set("arg", 10, sqlTextOrEmpty(cpsrstatus));
    prodservpool.set("arg", 11, userflag);
    // The last two arguments are the output placeholders; after the call their values are read
    // back as the result and desc attributes of prodservpool_out.
    prodservpool.set("arg", 12, ":result");
    prodservpool.set("arg", 13, ":desc");

    // prodservpool_out is reused for every element, so result and desc always hold the values from
    // the most recent call.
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

      // The method stops at the first element whose result is not OK. Calls for earlier elements
      // have already been made and are not undone here.
      if (!(resultAttribute.equals("OK"))) {
         return new BAnything(RC_INSERT_FAILED);
      }

    }


     // Only the result and desc of the last successful call reach bout.
     fillBOut(resultAttribute, descAttribute, bout);

    return null;
  }
}
