/*
 * Activates a secondary user. It requires bank, customerid, uid and status, quotes each as an SQL
 * literal, and calls a stored procedure that returns result and desc. The outputs are read from a
 * private pool. A NOTOK result returns RC_UPDATE_FAILED without committing, while any other result
 * is copied to the caller through fillBOut and then committed, and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLActivateSecondaryUser extends ACLSQLBase {
    
    public ACLActivateSecondaryUser() {
    }

    /**
     * Returns null on success, otherwise an error result.
     */
    public BAnything realExecute(BAnythingPool bInPool, BAnythingPool bOutPool)
            throws TwisterApplicationException {
        logTrace("ACLActivateSecondaryUser: execute starting", "Debug", 3);

        return activateSecondaryUser(bInPool, bOutPool);
    }

    private BAnything activateSecondaryUser(
        BAnythingPool bInPool,
        BAnythingPool bOutPool)
        throws TwisterApplicationException {

      String procName = "updatepkg.ActivateSecondaryUser";
      String uid = null;
      String bank = null;
      String customerId = null;
      String status = null;
      String result = null;
      String desc = null;

      if (bInPool.existsAttribute("bank")) {
        bank = bInPool.getString("bank");
      } else {
        throwMissingAttributeException("bank");
      }

      if (bInPool.existsAttribute("customerid")) {
        customerId = bInPool.getString("customerid");
      } else {
        throwMissingAttributeException("customerid");
      }

      if (bInPool.existsAttribute("uid")) {
        uid = bInPool.getString("uid");
      } else {
        throwMissingAttributeException("uid");
      }
      if (bInPool.existsAttribute("status")) {
          status = bInPool.getString("status");
         } else {
             throwMissingAttributeException("status");
         }
      
      BAnythingPool ownInPool = new BAnythingPool();
      BAnythingPool ownOutPool = new BAnythingPool();

      // Quoting happens only after all four attributes were found, so an embedded quote such as
      // a'b is sent as 'a''b'.
      uid = sqlLiteral(uid);
      bank = sqlLiteral(bank);
      customerId = sqlLiteral(customerId);
      status = sqlLiteral(status);
      
      // The procedure receives its arguments in this order: bank, uid, customerid, status, then
      // the two output placeholders. It is not the order in which they were read above.
      ownInPool.add("arg", bank);
      ownInPool.add("arg", uid);
      ownInPool.add("arg", customerId);
      ownInPool.add("arg", status);
      ownInPool.add("arg", ":result");
      ownInPool.add("arg", ":desc");


      procedure(procName, ownInPool, ownOutPool);
      // The outputs are read from ownOutPool rather than bOutPool, so the raw procedure outputs do
      // not reach the caller. Only fillBOut writes to the caller's pool.
      if ( ownOutPool.existsAttribute("result") ) {
          result = ownOutPool.getString("result");
      } else {
          throwMissingAttributeException("result");
      }
      if ( ownOutPool.existsAttribute("desc") ) {
          desc = ownOutPool.getString("desc");
      } else {
          throwMissingAttributeException("desc");
      }
      // Any result other than exactly NOTOK is treated as success, not just OK.
      if ( result.equals("NOTOK") ) {
          //maybe his user does not exist
          return new BAnything(RC_UPDATE_FAILED);
      } else {
          fillBOut(result, desc, bOutPool);
      }
      
      // commit runs only on the success path. The NOTOK return above leaves without committing.
      commit();

      return null;
    }

    /**
     * Quotes a value and doubles its embedded quotes, turning x'y into 'x''y'. A null becomes
     * 'null'.
     */
    private static String sqlLiteral(String value) {
      return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }
}
