package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProfileSetting extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLProfileConfiguration: execute starting","Debug",3);
        return insertProfileSetting(bin, bout);
  }

  private BAnything insertProfileSetting (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String resultAttribute = null;
  String descAttribute = null;
  String first = null;
  String second = null;
  String third = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;
  String arg_4 = null;
  String arg_5 = null;


        /* Check for needed fields */
        if(bin.existsAttribute("uid")) {
            arg_3 = bin.getString("uid");
        } else {
                throwMissingAttributeException("uid");
        }

          if(bin.existsAttribute("bank")) {
            arg_2 = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("status")) {
            arg_1 = bin.getString("status");
          } else {
                throwMissingAttributeException("status");
          }

          if(bin.existsAttribute("profilecode")) {
            arg_4 = bin.getString("profilecode");
          } else {
                throwMissingAttributeException("profilecode");
          }

          if(bin.existsAttribute("profilesetting")) {
            arg_5 = bin.getString("profilesetting");
          } else {
                throwMissingAttributeException("profilesetting");
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        first = sqlText(arg_3);
        second = sqlText(arg_2);
        third = sqlText(arg_4);


    if(!(arg_5 == null))
    {
      arg_5 = sqlText(arg_5);
      prodservpool.reset();
      prodservpool_out.reset();

      prodservpool.add("arg", second);
      prodservpool.add("arg", first);
      prodservpool.add("arg", third);
      prodservpool.add("arg", arg_5);
      prodservpool.add("arg", arg_1 == null ? null : sqlText(arg_1));
      prodservpool.add("arg", ":result");
      prodservpool.add("arg", ":desc");

      procedure("insertpkg.insertprofilesetting", prodservpool, prodservpool_out);

    }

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

    fillBOut(resultAttribute, descAttribute, bout);
    return null;

  }

}
