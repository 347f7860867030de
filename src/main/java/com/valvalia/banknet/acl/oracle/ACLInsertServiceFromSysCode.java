package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertServiceFromSysCode extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertServiceFromSysCode: execute starting","Debug",9);
        return insertCustServices(bin, bout);
  }

  private BAnything insertCustServices (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String resultAttribute = null;
  String first = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;



        /* Check for needed fields */

          if(bin.existsAttribute("bank")) {
            arg_2 = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("uid")) {
            arg_3 = bin.getString("uid");
          } else {
                throwMissingAttributeException("uid");
          }

          if(bin.existsAttribute("customerid")) {
            arg_1 = bin.getString("customerid");
          } else {
                throwMissingAttributeException("customerid");
          }


        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        first = sqlText(arg_3);

      prodservpool.add("arg",  sqlText(arg_2));
      prodservpool.add("arg", first);
      prodservpool.add("arg", sqlText(arg_1));
      prodservpool.add("arg", ":result");
      prodservpool.add("arg", ":desc");

      procedure("insertpkg.insertCustservFromSysCodes", prodservpool, bout);


    if(bout.existsAttribute("result")) {
        resultAttribute = bout.getString("result");
    } else {
        throwMissingAttributeException("result");
    }

    if (!(resultAttribute.equals("OK"))) {
      return new BAnything(-50010);
    };

    return null;

  }

}
