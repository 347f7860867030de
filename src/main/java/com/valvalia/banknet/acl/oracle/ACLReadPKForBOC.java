/*
 * Reads PK reference rows through cursorpkg.readPKRefidForBOC, with the whole flow inside
 * realExecute. uid is optional and becomes the wildcard % when absent or empty, while status and
 * bank are required. Arguments go in the order uid, status, bank, cursor alias. bOut is reset
 * before the fetch. An empty fetch returns RC_ACL_CURSOR_EMPTY and a successful one returns null;
 * neither outcome adds result or desc.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadPKForBOC extends ACLSQLBase {

    public ACLReadPKForBOC() {
        super();
    }

    /**
     * Single-quotes value and doubles embedded quotes, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
            throws TwisterApplicationException 
    {
        String uid = null;
        String status = null;
        String bank = null;

        BAnything result = null;

        // An empty uid string is treated like a missing one, so both cases send '%'.
        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
            if(uid.length()==0){
                uid="%";
            }
        } else {
            uid ="%";
        }
        if (bIn.existsAttribute("status")) {
            status = bIn.getString("status");
        } else {
            throwMissingAttributeException("status");
        }
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        String cursorAlias = createSQLCursorAlias("readpkrefidcursor");
        BSQLCursor cursor = createSQLCursor(cursorAlias);
        
	BAnythingPool procIn = new BAnythingPool();
        BAnythingPool procOut = new BAnythingPool();
        uid =quote(uid);
        bank=quote(bank);
        procIn.add("arg", uid);
        procIn.add("arg", quote(status));
        procIn.add("arg", bank);
        procIn.add("arg", ":" + cursorAlias);

        logTrace("Running procedure for reading privlilage keys", "Debug", 9);       
        try {
            procedure("cursorpkg.readPKRefidForBOC", procIn, procOut);
        } catch (TwisterApplicationException e) {
            // The cursor is destroyed before rethrowing, so a failed call does not leave it
            // registered.
            destroySQLCursor(cursor);
            throw e;
        }
        // Clearing bOut discards whatever the caller put in it, so the emptiness check below sees
        // only fetched rows.
        bOut.reset();
        cursor.fetch(bOut);
        logTrace("Destroying cursor", "Debug", 9);
        destroySQLCursor(cursor);
        if(bOut.numberOfAttributes() == 0) {
            result =  new BAnything(RC_ACL_CURSOR_EMPTY);
        }

        return result;
    }
}
