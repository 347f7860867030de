package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertUserLimit extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertUserLimit: execute starting","Debug",3);
        return insertUserLimit(bin, bout);
  }

  private BAnything insertUserLimit (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String arg_0 = null;
  String arg_1 = null;
  String arg_2 = null;
  String arg_3 = null;
  String arg_5 = null;
  String arg_6 = null;
  String resultAttribute = null;

        /* Check for needed fields */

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

          if(bin.existsAttribute("prodrefid")) {
            arg_2 = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

          if(bin.existsAttribute("crlimit")) {
            arg_3 = bin.getString("crlimit");
          } else {
                arg_3 = "0";
          }

          if(! bin.existsAttribute("subuid"))
        throwMissingAttributeException("subuid");

        if(! bin.existsAttribute("dblimit"))
        throwMissingAttributeException("dblimit");

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        arg_1 = sqlText(arg_1);
        arg_0 = sqlText(arg_0);
        arg_2 = sqlText(arg_2);
        arg_3 = arg_3.trim().length() == 0 ? arg_3 : sqlText(arg_3);

        prodservpool.set("arg", 1, arg_1);
        prodservpool.set("arg", 2, arg_0);
        prodservpool.set("arg", 3, arg_2);
        prodservpool.set("arg", 4, arg_3);


        // get number of subuid-tags
        int amount_subuids = bin.numberOfElements("subuid");
        int amount_limits = bin.numberOfElements("dblimit");

        if(amount_subuids!=amount_limits)
        {
        return new BAnything(-30015);
        }

        // for each subuid ...
        for (int i=1; i<=amount_subuids; i++)
        {
          // read subuid and dblimit
          arg_5 = bin.getString("subuid", i);
          arg_6 = bin.getString("dblimit", i);
          arg_6 = arg_6.trim().length() == 0 ? arg_6 : sqlText(arg_6);
          arg_5 = sqlText(arg_5);

          prodservpool.set("arg", 5, arg_5);
          prodservpool.set("arg", 6, arg_6);
          prodservpool.set("arg", 7, ":result");

          procedure("insertpkg.InsertUserLimit", prodservpool, bout);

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
