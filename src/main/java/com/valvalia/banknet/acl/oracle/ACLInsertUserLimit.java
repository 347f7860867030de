/*
 * Sets a debit limit per sub-user for one product by calling insertpkg.InsertUserLimit once per
 * subuid, each paired with the dblimit at the same index. bank, uid, prodrefid and the credit
 * limit are fixed as arguments 1 to 4. The subuid and dblimit lists must be the same length; if
 * they are not, the method returns RC_COUNT_MISMACH before any call. The first result that is not
 * OK stops the loop with RC_INSERT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertUserLimit extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLInsertUserLimit: execute starting","Debug",3);
        return insertUserLimit(bin, bout);
  }

  /**
   * uid, bank, prodrefid, subuid and dblimit are required; crlimit is optional.
   */
  private BAnything insertUserLimit (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String uid = null;
  String bank = null;
  String prodrefid = null;
  String crlimit = null;
  String subuid = null;
  String dblimit = null;
  String resultAttribute = null;

        /* Check for needed fields */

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

          if(bin.existsAttribute("prodrefid")) {
            prodrefid = bin.getString("prodrefid");
          } else {
                throwMissingAttributeException("prodrefid");
          }

          if(bin.existsAttribute("crlimit")) {
            crlimit = bin.getString("crlimit");
          } else {
                // A missing credit limit defaults to "0".
                crlimit = "0";
          }

          // Only presence is checked for subuid and dblimit; their values are read per element in
          // the loop.
          if(! bin.existsAttribute("subuid"))
        throwMissingAttributeException("subuid");

        if(! bin.existsAttribute("dblimit"))
        throwMissingAttributeException("dblimit");

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        bank = sqlText(bank);
        uid = sqlText(uid);
        prodrefid = sqlText(prodrefid);
        // A blank credit limit is passed unconverted, and any other value goes through sqlText.
        // For example, "" stays "" while "1000" becomes sqlText("1000").
        crlimit = crlimit.trim().length() == 0 ? crlimit : sqlText(crlimit);

        prodservpool.set("arg", 1, bank);
        prodservpool.set("arg", 2, uid);
        prodservpool.set("arg", 3, prodrefid);
        prodservpool.set("arg", 4, crlimit);


        // get number of subuid-tags
        int amount_subuids = bin.numberOfElements("subuid");
        int amount_limits = bin.numberOfElements("dblimit");

        // Checked before any call, so a mismatch inserts nothing. For example, three subuids and
        // two dblimits return RC_COUNT_MISMACH.
        if(amount_subuids!=amount_limits)
        {
        return new BAnything(RC_COUNT_MISMACH);
        }

        // for each subuid ...
        for (int i=1; i<=amount_subuids; i++)
        {
          // read subuid and dblimit
          subuid = bin.getString("subuid", i);
          dblimit = bin.getString("dblimit", i);
          // Same rule as for crlimit: blank debit limits are sent as they are.
          dblimit = dblimit.trim().length() == 0 ? dblimit : sqlText(dblimit);
          subuid = sqlText(subuid);

          // Positions 5 to 7 are replaced each pass, while 1 to 4 keep the values set before the
          // loop.
          prodservpool.set("arg", 5, subuid);
          prodservpool.set("arg", 6, dblimit);
          prodservpool.set("arg", 7, ":result");

          // Output lands in bout, so bout's result reflects the latest sub-user.
          procedure("insertpkg.InsertUserLimit", prodservpool, bout);

          if(bout.existsAttribute("result")) {
            resultAttribute = bout.getString("result");
          } else {
            throwMissingAttributeException("result");
          }
          // Stops at the first sub-user whose insert is not OK; earlier sub-users already have
          // their limits set.
          if (!(resultAttribute.equals("OK"))) {
            return new BAnything(RC_INSERT_FAILED);
          }
        }
      return null;
  }
}
