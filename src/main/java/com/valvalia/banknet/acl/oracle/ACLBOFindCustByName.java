/*
 * Searches customers by bank and a name fragment through backoffice2Pkg.findCustByName and fetches
 * the resulting cursor into the output pool. Both inputs must be present, and the name is wrapped
 * in % wildcards before quoting. After the call the output pool is cleared, filled from the cursor
 * and tagged with a status through fillBOut. The method returns null in both cases.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOFindCustByName extends ACLSQLBase {

  public ACLBOFindCustByName() {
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
    logTrace("ACLBOFindCustByName: execute starting",
             "Debug",
             3);
    return findCustByName(in, out);
  }

  private BAnything findCustByName(BAnythingPool bIn, BAnythingPool bOut) throws
      TwisterApplicationException {
    BAnything bError = null;

    String bank = null;
    String name = null;

    if (bIn.existsAttribute("bank")) {
      bank = bIn.getString("bank");
    }
    else {
      throwMissingAttributeException("bank");
    }
    if (bIn.existsAttribute("name")) {
      name = bIn.getString("name");
      // An empty name is sent as the bare '%'; a given name such as Ann is sent as '%Ann%'.
      if(name.length() ==0){
        name = "%";
      } else{
      name = "%"+name+"%";
      }
    }
    else {
      throwMissingAttributeException("name");
    }
    BAnythingPool bStoredProcIn = null;
    BAnythingPool bStoredProcOut = new BAnythingPool();

    bStoredProcIn = new BAnythingPool();

    String bankCheck = sqlLiteral(bank); // mit '
    String nameCheck = sqlLiteral(name);

    String curColName = createSQLCursorAlias(TRANSFER_CURSOR);
    bStoredProcIn.add("arg", bankCheck);
    bStoredProcIn.add("arg", nameCheck);

    bStoredProcIn.add("arg", ":" + curColName);
    // The cursor is created after its alias is bound. If the procedure fails, the catch destroys
    // the cursor before rethrowing, because the later finally block is never reached.
    BSQLCursor myCursor = createSQLCursor(curColName);
    try {

    procedure("backoffice2Pkg.findCustByName", bStoredProcIn, bStoredProcOut);

    }catch(TwisterApplicationException ex) {
        destroySQLCursor(myCursor);
        throw ex;
    }

    // Clearing the pool makes the emptiness check below count only what the cursor delivered.
    bOut.reset();
    try {
    myCursor.fetch(bOut);
    } finally {
    destroySQLCursor(myCursor);
    }

    // Callers learn that the cursor was empty only from the NOTOK status in the pool, never from a
    // return code.
    if (bOut.numberOfAttributes() == 0) {
      fillBOut("NOTOK", "CURSOR EMPTY", bOut);
    }else {
         fillBOut("OK", "Cursor found", bOut);
       }
    return bError;
  }

}
