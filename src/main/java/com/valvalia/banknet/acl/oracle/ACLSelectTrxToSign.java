/*
 * Looks up, through the stored procedure cursorpkg.selecttrxtosign, the rows for a bank, a login
 * taken from "uid" and a customer id, and returns them in the output pool. Bank and login are
 * always quoted; the customer id only when non-empty. Runs inside ACLSQLBase.execute, so connect,
 * commit and rollback happen around it.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLSelectTrxToSign extends ACLSQLBase
{

    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLTrxToSign: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return selectTrxToSign (bpIn, bpOut);
    }

    private BAnything selectTrxToSign(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything result = null;
        String naCustomerIdString = null;
        String naBankloginString = null;
        String naBankString = null;

        // bank
        if (bpIn.existsAttribute("bank"))
            naBankString  = bpIn.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (bpIn.existsAttribute("uid"))
            naBankloginString = bpIn.getString("uid");
        else
            throwMissingAttributeException("uid");

        if (bpIn.existsAttribute("customerid"))
            naCustomerIdString = bpIn.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        BAnythingPool local_bpIn             = new BAnythingPool();
        BAnythingPool local_bpOut            = new BAnythingPool();

        // wegen Oracle diese Quotes bei STRINGS einbringen
        String naBankString_Q = sqlText(naBankString); //$NON-NLS$
        String naBankloginString_Q  = sqlText(naBankloginString); //$NON-NLS$

        // Erzeugen eines eindeutigen Cursor-Aliases
        String alias = createSQLCursorAlias("trxtosigncursor"); //$NON-NLS$
        BSQLCursor cursor = createSQLCursor(alias);

        // Arguments are appended in call order, which must match the procedure's parameter order:
        // bank, login, customer id, then the ":"-prefixed cursor alias as output.
        local_bpIn.add("arg", naBankString_Q); //$NON-NLS$
        local_bpIn.add("arg", naBankloginString_Q); //$NON-NLS$
        // An empty customer id is passed through unquoted rather than as ''; a value like 4711
        // becomes '4711'.
        local_bpIn.add("arg", sqlTextOrEmpty(naCustomerIdString)); //$NON-NLS$

        // Cursor-Alias als Ausgabeparameter mit vorangestelltem ":"
        local_bpIn.add("arg", new StringBuffer(":").append(alias).toString()); //$NON-NLS$

        try
        {
            procedure("cursorpkg.selecttrxtosign",local_bpIn, local_bpOut); //$NON-NLS$
        }
        catch (TwisterApplicationException tae)
        {
            // The cursor is freed, then the exception is rethrown so execute rolls back.
            destroySQLCursor(cursor);
            throw tae;
        }

        // Clears bpOut so the empty test below sees only rows from the fetch; the procedure's own
        // outputs went into local_bpOut.
        bpOut.reset();

        // Inhalt des Cursors ->  bpOut
        cursor.fetch(bpOut);
        destroySQLCursor(cursor);

        // Ergebnis auswerten
        if (bpOut.numberOfAttributes() == 0)
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        else
            fillBOut("OK", "Cursor found", bpOut); //$NON-NLS$ //$NON-NLS$

        // Null means rows were found; RC_ACL_CURSOR_EMPTY otherwise.
        return result;

    }
}
