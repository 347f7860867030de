/*
 * Calls backofficePkg.GenTransPaymt with bank, uid, customer id, a date range, service id and a
 * flag, then fetches the returned cursor into the output pool. Bank, uid, customerid, fromdate,
 * todate and serviceid must be present. Uid and customerid fall back to "-99" when empty, and flag
 * defaults to "0" when absent or empty. Both dates arrive as ddMMyyyy and are reordered to
 * yyyyMMdd before quoting. An empty cursor yields RC_ACL_CURSOR_EMPTY; otherwise the pool is
 * tagged OK and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOGenTransPayment extends ACLSQLBase {

  public ACLBOGenTransPayment() {
  }

  /**
   * Quotes the value and doubles inner quotes, so it's becomes 'it''s'.
   */
  private static String sqlLiteral(String value) {
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length() + 2);
    sb.append('\'');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        sb.append('\'');
      }
      sb.append(c);
    }
    sb.append('\'');
    return sb.toString();
  }

  private static final String TRANSFER_CURSOR = "transfercursor";

  public BAnything realExecute(BAnythingPool in, BAnythingPool out)
      throws TwisterApplicationException {
    logTrace("ACLBOGenTransPayment: execute starting",
             "Debug",
             3);
    return transferPayment(in, out);
  }

  private BAnything transferPayment(BAnythingPool bIn, BAnythingPool bOut) throws
      TwisterApplicationException {
    BAnything bError = null;

    String bank = null;
    String uid = null;
    String customerid = null;
    String fd = null;
    String td = null;
    String fromdate = null;
    String todate = null;
    String serviceid = null;
    String flag = null;

    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }
    if (bIn.existsAttribute("uid")) {
      uid = bIn.getString("uid");
      if(uid.length() == 0){
        uid = "-99";
      }
    }
    else {
      throwMissingAttributeException("uid");
    }
    if (bIn.existsAttribute("customerid")) {
      customerid = bIn.getString("customerid");
      if(customerid.length() == 0){
        customerid = "-99";
      }
    }
    else {
      throwMissingAttributeException("customerid");
    }
    if (bIn.existsAttribute("fromdate")) {
      fd = bIn.getString("fromdate");
    }
    else {
      throwMissingAttributeException("fromdate");
    }
    // DateFormatter reorders the day, month and year parts of the ddMMyyyy input into yyyyMMdd.
    // The procedure therefore receives the year-first form.
    fromdate = DateFormatter.transformDateString(
            fd,
            "ddMMyyyy",
            "yyyyMMdd");
    if (bIn.existsAttribute("todate")) {
      td = bIn.getString("todate");
    }
    else {
      throwMissingAttributeException("todate");
    }

    todate = DateFormatter.transformDateString(
            td,
            "ddMMyyyy",
            "yyyyMMdd");

    if (bIn.existsAttribute("serviceid")) {
      serviceid = bIn.getString("serviceid");
    }
    else {
      throwMissingAttributeException("serviceid");
    }
    // Flag is the only optional input here; absent and empty values both become "0".
    if (bIn.existsAttribute("flag")) {
      flag = bIn.getString("flag");
      if(flag.length() == 0){
        flag = "0";
      }
    }
    else {
      flag = "0";
    }

    BAnythingPool bStoredProcIn = null;
    BAnythingPool bStoredProcOut = new BAnythingPool();

    bStoredProcIn = new BAnythingPool();

    String bankCheck = sqlLiteral(bank); // mit '
    String uidCheck = sqlLiteral(uid);
    String fromdateCheck = sqlLiteral(fromdate);
    String todateCheck = sqlLiteral(todate);
    String serviceidCheck = sqlLiteral(serviceid);
    String curColName = createSQLCursorAlias(TRANSFER_CURSOR);
    // Eight positional arguments follow in this order: bank, uid, customer id, from date, to date,
    // service id, flag and the cursor bind. Reordering these lines changes what the procedure
    // receives.
    bStoredProcIn.add("arg", bankCheck);
    bStoredProcIn.add("arg", uidCheck);
    bStoredProcIn.add("arg", sqlLiteral(customerid));
    bStoredProcIn.add("arg", fromdateCheck);
    bStoredProcIn.add("arg", todateCheck);
    bStoredProcIn.add("arg", serviceidCheck);
    bStoredProcIn.add("arg", sqlLiteral(flag));
    bStoredProcIn.add("arg", ":" + curColName);

    // The cursor is created before the call, so a failed procedure call must destroy it in the
    // catch before rethrowing.
    BSQLCursor myCursor = createSQLCursor(curColName);
    try {
      procedure("backofficePkg.GenTransPaymt", bStoredProcIn, bStoredProcOut);

    }
    catch (TwisterApplicationException e) {
      destroySQLCursor(myCursor);
      throw e;
    }

    // Clearing the pool makes the count below reflect only fetched data.
    bOut.reset();
    myCursor.fetch(bOut);

    // The cursor is released before the result is inspected, since only bOut is read from here on.
    destroySQLCursor(myCursor);

    // In the empty case fillBOut records a "result"/"EMPTY" pair and a return code is given.
    // Otherwise the pool is marked OK and null signals success.
    if (bOut.numberOfAttributes() == 0) {
      fillBOut("result", "EMPTY",bOut); // nur diagnose
      return new BAnything(RC_ACL_CURSOR_EMPTY);
    }
    fillBOut("OK", "Cursor found", bOut);
    return bError;
  }

}
