/*
 * Runs one box office session query: realExecute logs a trace and hands both pools to
 * readSessions, which checks that bank, eventid and flag are present in the in pool, creates a
 * named SQL cursor, calls the stored procedure with the three values and the cursor alias, and
 * fetches the rows into the out pool. The cursor is destroyed after a TwisterApplicationException
 * from the call, and after the fetch whether or not the fetch throws.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads the sessions of a box office event through boxOfficePkg.readSessions.
 * Input: bank, eventid, flag (97: SESSIONID, SESSIONDESC; 98: also ARTISTNAME, VENUE,
 * AGELIMIT, DRESSCODE, EVENTDESC). Output: one row per session; -50002 when there is none.
 */
public class ACLBoxReadSessions extends ACLSQLBase
{

	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
			throws TwisterApplicationException
	{
		BAnything 	out= null;

		// init
		logTrace("ACLBoxReadSessions: execute starting", "Debug", 3);

		// call method
		out= readSessions(inPool, outPool);

		return out;
	}

    private BAnything readSessions(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        String bank= null;
        String eventid= null;
        String flag= null;
        String cursor= null;

        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(inPool.existsAttribute("eventid"))
            eventid= inPool.getString("eventid");
        else
            throwMissingAttributeException("eventid");

        if(inPool.existsAttribute("flag"))
            flag= inPool.getString("flag");
        else
            throwMissingAttributeException("flag");

        // The alias made here is used twice: to create the cursor object and, with a leading
        // colon, as the fourth procedure argument, so the argument names the alias under which the
        // fetched cursor was created.
        cursor= createSQLCursorAlias("sessioncursor");
        sqlCursor= createSQLCursor(cursor);
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        ParamPool.add("arg", sqlText(bank));
        ParamPool.add("arg", sqlText(eventid));
        ParamPool.add("arg", sqlText(flag));
        ParamPool.add("arg", ":" + cursor);
        try {
            procedure("boxOfficePkg.readSessions", ParamPool, ResultPool);
        } catch (TwisterApplicationException e) {
            // Only TwisterApplicationException is caught here, and the cursor is released before
            // rethrowing because the finally block below has not been entered yet.
            destroySQLCursor(sqlCursor);
            throw e;
        }

        // get result set into outpool
        try {
        sqlCursor.fetch(outPool);

        } finally {
        // clean up
        destroySQLCursor(sqlCursor);
        }

        //checking whether cursor is empty
        if(outPool.numberOfAttributes() == 0)
        {
            // This test relies on outPool having no attributes on entry: any earlier attribute
            // would make an empty result count as found. When the count is zero, the pool gets a
            // result entry and the empty-cursor code is returned without calling fillBOut.
            outPool.add("result", "cursor empty");
            out= new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    }
}
