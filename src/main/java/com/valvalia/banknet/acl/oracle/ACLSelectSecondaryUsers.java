package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLSelectSecondaryUsers extends ACLSQLBase
{

    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSelectSecondaryUsers: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return selectSecondaryUsers (bpIn, bpOut);
    }

    private BAnything selectSecondaryUsers(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything result = null;
        String naCustomerIdString = null;   // Customer ID
        String naBankString = null;
        String naStatusString = null;

        // customerID
        if (bpIn.existsAttribute("customerid")) //$NON-NLS$
            naCustomerIdString = bpIn.getString("customerid"); //$NON-NLS$
        else
            throwMissingAttributeException("customerid"); //$NON-NLS$

        // bank
        if (bpIn.existsAttribute("bank")) //$NON-NLS$
            naBankString = bpIn.getString("bank"); //$NON-NLS$
        else
            throwMissingAttributeException("bank"); //$NON-NLS$

        // status
        if ( bpIn.existsAttribute("status") ) //$NON-NLS$
            naStatusString = bpIn.getString("status"); //$NON-NLS$
        else
            throwMissingAttributeException("status"); //$NON-NLS$

        BAnythingPool local_bpIn             = new BAnythingPool();
        BAnythingPool local_bpOut            = new BAnythingPool();

        // wegen Oracle diese Quotes bei STRINGS einbringen
        String naBankString_Q = sqlText(naBankString); //$NON-NLS$

        // Erzeugen eines eindeutigen Cursor-Aliases
        String alias  = createSQLCursorAlias("selseccursor"); //$NON-NLS$
        BSQLCursor cursor = createSQLCursor(alias);
        logTrace("cursor is" + alias, "Debug", 3); //$NON-NLS$ //$NON-NLS$

        // Parameter werden explizit mit ihrer Position gesetzt
        local_bpIn.set("arg", 1, naBankString_Q);       //$NON-NLS$
        local_bpIn.set("arg", 2, sqlTextOrEmpty(naCustomerIdString));   //$NON-NLS$
        local_bpIn.set("arg", 3, sqlTextOrEmpty(naStatusString));       //$NON-NLS$
        local_bpIn.set("arg", 4, new StringBuffer(":").append(alias).toString()); //$NON-NLS$

        try {
            procedure("cursorpkg.selectsecondaryusers",local_bpIn, local_bpOut); //$NON-NLS$
        }
        catch (TwisterApplicationException tae) {
            destroySQLCursor(cursor);
            throw tae;
        }

        bpOut.reset();

        // Inhalt des Cursors ->  bpOut
        cursor.fetch(bpOut);
        destroySQLCursor(cursor);

        // Ergebnis auswerten
        if (bpOut.numberOfAttributes() == 0)
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        else
            fillBOut("OK", "Cursor found", bpOut); //$NON-NLS$ //$NON-NLS$

        return result;

    }
}
