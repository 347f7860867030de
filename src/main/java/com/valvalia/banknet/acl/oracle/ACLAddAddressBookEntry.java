/*
 * Adds an address book entry through a stored procedure called with uid, entry id, alias and bank
 * as quoted literals. entryid and entryalias are mandatory. A missing uid defaults to "0", and
 * bank is required only when uid is "0". result and desc are written straight into the caller's
 * pool. A non-OK result is mapped by desc to an error code, while OK returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLAddAddressBookEntry extends ACLSQLBase {

    public ACLAddAddressBookEntry() {
    }

    /**
     * Returns null on success, otherwise an error result.
     */
    public BAnything realExecute(BAnythingPool bInPool, BAnythingPool bOutPool)
            throws TwisterApplicationException {
        logTrace("ACLAddAddressBookEntry: execute starting", "Debug", 3);

        return addAddressBookEntry(bInPool, bOutPool);
    }

    private BAnything addAddressBookEntry(
        BAnythingPool bInPool,
        BAnythingPool bOutPool)
        throws TwisterApplicationException {

        BAnything bAny = null;
        BAnythingPool ownInPool = null;

        String uid = null;
        String bank = null;
        String entryId = null;
        String entryAlias = null;

        String procName = "mailboxPkg.add_address_book";
        String result = null;
        String desc = null;

        if (bInPool.existsAttribute("uid")) {
            uid = bInPool.getString("uid");
        } else {
            // This default of "0" makes bank mandatory in the check below.
            uid = "0";  //internal Id von online predict
        }
        if (bInPool.existsAttribute("entryid")) {
            entryId = bInPool.getString("entryid");
        } else {
            throwMissingAttributeException("entryid");
        }

        if (bInPool.existsAttribute("entryalias")) {
            entryAlias = bInPool.getString("entryalias");
        } else {
            throwMissingAttributeException("entryalias");
        }

        // Bank is required only when uid is "0", whether given or defaulted. For any other uid, a
        // missing bank is sent as an empty quoted literal.
        if (bInPool.existsAttribute("bank")) {
            bank = bInPool.getString("bank");
        } else if (uid.equals("0")) {
            throwMissingAttributeException("bank");
        } else {
            bank = "";
        }

        ownInPool = new BAnythingPool();

        ownInPool.add("arg", sqlLiteral(uid));
        ownInPool.add("arg", sqlLiteral(entryId));
        ownInPool.add("arg", sqlLiteral(entryAlias));
        ownInPool.add("arg", sqlLiteral(bank));
        ownInPool.add("arg", ":result");
        ownInPool.add("arg", ":desc");

        // The procedure outputs land directly in the caller's bOutPool, so result and desc stay
        // there even when an error code is returned.
        procedure(procName, ownInPool, bOutPool);
        if (bOutPool.existsAttribute("result")) {
            result = bOutPool.getString("result");
        }
        if (bOutPool.existsAttribute("desc")) {
            desc = bOutPool.getString("desc");
        }

        // The desc codes map as follows: USER_NOT_EXISTS gives RC_MAILID_NOT_FOUND,
        // DUPLICATE_FOUND gives RC_DUPLICATE_ADDRESS, and any other desc gives RC_INSERT_FAILED.
        // An OK result leaves bAny null, meaning success.
        if (!result.equals("OK")) {
            if (desc.equals("USER_NOT_EXISTS"))
                bAny = new BAnything(RC_MAILID_NOT_FOUND);
            else if (desc.equals("DUPLICATE_FOUND"))
                bAny = new BAnything(RC_DUPLICATE_ADDRESS);
            else {
                bAny = new BAnything(RC_INSERT_FAILED);
            }
        }

        return bAny;
    }

    /**
     * Wraps the value in single quotes and doubles the inner ones, so O'Hara becomes 'O''Hara'. A
     * null becomes 'null'.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }
}
