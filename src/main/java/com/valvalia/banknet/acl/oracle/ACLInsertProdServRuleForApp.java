/*
 * Inserts one product-service rule per prodrefid for an application-level request by calling
 * insertpkg.insertProdServRuleForAcc once per element. svflag, userflag and proddesc fall back to
 * fixed defaults, and the caller's flag is passed on after one value is remapped. Credit limit,
 * debit limit and status are fixed constants rather than inputs. The loop stops at the first call
 * whose result is not OK and returns RC_INSERT_FAILED. After the last call, its result and desc
 * are written to the output pool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProdServRuleForApp extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
    logTrace("ACLInsertProdServRuleForApp: realExecute starting", "Debug", 3);
    return insertProdServRuleApp(bin, bout);
  }


 /**
  * uid, bank, customerid, flag and prodrefid are required; the other fields either get defaults or
  * are fixed. Only prodrefid varies from one call to the next.
  */
 private BAnything insertProdServRuleApp(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {

   int amount_prodref_ids = 0;
   int i = 0;


  String uid = null;
  String bank = null;
  String customerid = null;
  String prodrefid = null;
  String svflag = null;
  String userflag = null;
  String proddesc = null;
  String flag = null;
  String arg_8 = null;
  String arg_9 = null;
  String arg_10 = null;
  String resultAttribute = null;
  String descAttribute = null;
  String quotedBank = null;
  String quotedUid = null;
  String quotedProdDesc = null;


    logTrace("ACLInsertProdServRuleForApp: insertProdServRule","Debug",3);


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
  }
  else {
    // svflag defaults to "3" when absent; it is still passed through sqlTextOrEmpty.
    svflag = "3";
  }


  if(bin.existsAttribute("userflag")) {
      userflag = bin.getString("userflag");
  }
  else {
    // userflag defaults to the literal "RDWXCA", which is then converted with sqlText like a
    // supplied value.
    userflag = "RDWXCA";
  }


  if(bin.existsAttribute("proddesc")) {
    proddesc = bin.getString("proddesc");
  }
  else {
    // A missing proddesc becomes a single space before it is quoted.
    proddesc = " ";
  }

  if(bin.existsAttribute("flag")) {
    flag = bin.getString("flag");
  }
  else {
    throwMissingAttributeException("flag");
  }
    // flag value 3 is passed on as 2
    if(flag.equals("3")) {
          // Only the exact string "3" is changed, for example "3" becomes "2". "1", "2" or " 3"
          // are passed on unchanged.
          flag = "2";
    }

  if(! bin.existsAttribute("prodrefid"))
    throwMissingAttributeException("prodrefid");

  quotedUid = sqlText(uid);
  quotedBank = sqlText(bank);
  userflag = sqlText(userflag);
  quotedProdDesc = sqlText(proddesc);

  // These constants are sent as positions 6, 7 and 9 without sqlText, unlike the other string
  // arguments.
  String cpsrstatus = "1";
  String crlimit = "0";
  String dblimit = "0";



    BAnythingPool prodservpool = new BAnythingPool();
    BAnythingPool prodservpool_out = new BAnythingPool();


    // get number of prodref-tags

    amount_prodref_ids = bin.numberOfElements("prodrefid");

    // for each prodref-id ...
    for (i=1; i<=amount_prodref_ids; i++) {

      // read prodrefid

        prodrefid = bin.getString("prodrefid", i);
        arg_8 = "'" + arg_8 + "'";

          prodrefid = sqlText(prodrefid);

// set value in pool for insertProdServRuleForAcc procedure

    prodservpool.set("arg", 1, quotedBank);
    // Positions 1 to 11 follow the parameter order of insertProdServRuleForAcc. Only position 4
    // (prodrefid) changes between passes.
    prodservpool.set("arg", 2, quotedUid);
    prodservpool.set("arg", 3, sqlText(customerid));
    prodservpool.set("arg", 4, prodrefid);
    prodservpool.set("arg", 5, quotedProdDesc);
    prodservpool.set("arg", 6, crlimit);
    prodservpool.set("arg", 7, dblimit);
    prodservpool.set("arg", 8, sqlTextOrEmpty(svflag));
    prodservpool.set("arg", 9, cpsrstatus);
    prodservpool.set("arg", 10, userflag);
    prodservpool.set("arg", 11, sqlText(flag));
    prodservpool.set("arg", 12, ":result");
    prodservpool.set("arg", 13, ":desc");

    // prodservpool_out is shared by every pass, so result and desc read below come from this call.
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

      // Any result other than exactly "OK" ends the method at once; earlier prodrefids have
      // already been submitted.
      if (!(resultAttribute.equals("OK"))) {
         return new BAnything(RC_INSERT_FAILED);
      }

    }

     // bout receives only the values of the final call.
     fillBOut(resultAttribute, descAttribute, bout);

    return null;
  }
}
