/*
 * Reads a bank, a value under the key "6" and a record type from the input pool, quotes them as
 * SQL text and calls the stored procedure cursorpkg.selectFunction, which opens a cursor named by
 * a fresh alias. The cursor rows are then fetched into the caller's output pool. It runs inside
 * ACLSQLBase.execute, which connects before realExecute and commits after it, or rolls back when a
 * TwisterApplicationException escapes.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLSelectFunctions extends ACLSQLBase
{

    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSelectFunction: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return selectFunction (bpIn, bpOut);
    }

    private BAnything selectFunction(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything result = null;
        String naBankString = null;
        String naFunctionGroupString = null;
        String naRecordTypIdString = null;

        // bank
        if (bpIn.existsAttribute("bank"))
            naBankString  = bpIn.getString("bank");
        else
            throwMissingAttributeException("bank");

        if (bpIn.existsAttribute("6"))
            naFunctionGroupString = bpIn.getString("6");
        else
            throwMissingAttributeException("6");

        if (bpIn.existsAttribute("recordtype"))
            naRecordTypIdString = bpIn.getString("recordtype");
        else
            throwMissingAttributeException("recordtype");

        BAnythingPool local_bpIn             = new BAnythingPool();
        BAnythingPool local_bpOut            = new BAnythingPool();

        // wegen Oracle diese Quotes bei STRINGS einbringen
        String naBankString_Q = sqlText(naBankString); //$NON-NLS$
        String naFunctionGroupString_Q = sqlText(naFunctionGroupString); //$NON-NLS$
        String naRecordTypIdString_Q = sqlText(naRecordTypIdString); //$NON-NLS$

        // Erzeugen eines eindeutigen Cursor-Aliases
        String alias = createSQLCursorAlias("selfunccursor"); //$NON-NLS$
        BSQLCursor cursor = createSQLCursor(alias);


         // Parameter werden explizit mit ihrer Position gesetzt
         local_bpIn.set("arg", 1, naBankString_Q); //$NON-NLS$
         // Arguments are set by position and must follow the procedure's parameter order: bank,
         // record type, then the "6" value, although they were read in another order; swapping
         // them passes values to the wrong parameters.
         local_bpIn.set("arg", 2, naRecordTypIdString_Q); //$NON-NLS$
         local_bpIn.set("arg", 3, naFunctionGroupString_Q); //$NON-NLS$
         // The fourth argument is the cursor alias with a leading ":", which marks it as the
         // output cursor the procedure fills.
         local_bpIn.set("arg", 4, new StringBuffer(":").append(alias).toString()); //$NON-NLS$

         try {
             procedure("cursorpkg.selectFunction",local_bpIn, local_bpOut); //$NON-NLS$
         }
         catch (TwisterApplicationException tae) {
             // The cursor is freed before rethrowing, so execute can roll back without leaving it
             // allocated.
             destroySQLCursor(cursor);
            throw tae;
         }



        // Inhalt des Cursors ->  bpOut
        cursor.fetch(bpOut);
        destroySQLCursor(cursor);

        // Ergebnis auswerten
        if (bpOut.numberOfAttributes() == 0)
            result = new BAnything(RC_ACL_CURSOR_EMPTY);
        else
            fillBOut("OK", "Cursor found", bpOut); //$NON-NLS$ //$NON-NLS$

        // Null means rows were fetched and bpOut carries them plus the fillBOut status; an empty
        // bpOut gives RC_ACL_CURSOR_EMPTY. bpOut is not cleared before the fetch, so attributes
        // already in it also count as non-empty.
        return result;
    }
}
