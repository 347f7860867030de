package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLSelectError extends ACLSQLBase
{

    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSelectError: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return selectError (bpIn, bpOut);
    }

    private BAnything selectError(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything result = null;
        String naBankString = null;
        String naErcodeString = null;

        // bank
        if (bpIn.existsAttribute("bank"))
            naBankString  = bpIn.getString("bank");
        else
            throwMissingAttributeException("bank");

        // ercode
        if (bpIn.existsAttribute("ercode"))
            naErcodeString = bpIn.getString("ercode");
        else
            naErcodeString = "0";

        BAnythingPool local_bpIn             = new BAnythingPool();
        BAnythingPool local_bpOut            = new BAnythingPool();

        // wegen Oracle diese Quotes bei STRINGS einbringen
        String naBankString_Q = "'" + naBankString.replace("'", "''") + "'"; //$NON-NLS$

        if  (naBankString_Q == null)
            return new BAnything(RC_NULL_ATTRIBUTE);

        // Erzeugen eines eindeutigen Cursor-Aliases
        String alias  = createSQLCursorAlias("transfercursor"); //$NON-NLS$
        BSQLCursor cursor = createSQLCursor(alias);
        logTrace("cursor is" + alias, "Debug", 3); //$NON-NLS$ //$NON-NLS$

        local_bpIn.add("arg", naBankString_Q); //$NON-NLS$
        local_bpIn.add("arg", "'" + naErcodeString.replace("'", "''") + "'"); //$NON-NLS$
        // Cursor-Alias als Ausgabeparameter mit vorangestelltem ":"
        local_bpIn.add("arg", new StringBuffer(":").append(alias).toString()); //$NON-NLS$

        // calling procedure and pass error code to caller
        try {
        procedure("cursorpkg.select_error_message",local_bpIn,  bpOut); //$NON-NLS$

        // Inhalt des Cursors ->  bpOut
        cursor.fetch(bpOut);
        } finally {
        destroySQLCursor(cursor);
        }

        // Ergebnis auswerten
        if (bpOut.numberOfAttributes() == 0)
        {
            bpOut.add("result", "cursor empty"); //$NON-NLS$
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        }
        else
            fillBOut("OK", "Cursor found", bpOut); //$NON-NLS$ //$NON-NLS$

        return result;

    }
}
