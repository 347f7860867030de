/*
 * Builds an account statement from two procedure calls that must run in order.
 * offlineDbPkg.openBalance runs first with today's date and returns the balance through a named
 * bind. A single-space balance ends the request with RC_ACL_CURSOR_EMPTY before any cursor exists.
 * offlineDbPkg.acctstate then opens a cursor over the fromdate to todate range, and its first row
 * is fetched into the cleared response. The opening balance is added after the cursor is
 * destroyed.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BDateLib;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 *<p> <B> Team			: </B>  A P I </p>
 * <p><B> Title 		: </B> ACLAccountStatement </p>
 * <p> <B> Description 	: </B> This Acl returns an statement of an account. </p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> offlineDbPkg.openBalance </li>
 * <li> offlineDbPkg.acctstate </li>
 * </ul></p>
 *
 */

public class ACLAccountStatement extends ACLSQLBase
{


    /**
     * Executes the main functionality of the ACL
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountStatement:execute starting", "Debug", 3);
        return accountStatement(request, response);
    }

    private BAnything accountStatement(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {
        //Input values

        String in_bankno = null;
        String in_prodrefid = null;
        String in_fromdate = null;
        String in_todate = null;
        String in_date;
        String cursorAlias;

        //Output values
        String balance = null;
        BAnythingPool args = new BAnythingPool();
        BAnythingPool results = new BAnythingPool();
        BSQLCursor cursor;


        if(pool.existsAttribute("bank")) in_bankno = pool.getString("bank");
        else throwMissingAttributeException("bank");

        if(pool.existsAttribute("prodrefid")) in_prodrefid = pool.getString("prodrefid");
        else throwMissingAttributeException("prodrefid");

        if(pool.existsAttribute("fromdate")) in_fromdate = pool.getString("fromdate");
        else throwMissingAttributeException("fromdate");

        if(pool.existsAttribute("todate")) in_todate = pool.getString("todate");
        else throwMissingAttributeException("todate");

        in_bankno = sqlLiteral(in_bankno);
        in_fromdate = sqlLiteral(in_fromdate);
        in_todate = sqlLiteral(in_todate);
        in_date = BDateLib.currentDate();
        // The current date is wrapped in quotes by hand rather than through sqlLiteral. trim then
        // acts only on the outer ends of the quoted string.
        in_date = "'" + in_date + "'";
        in_date = in_date.trim();

        args.add("arg", in_bankno);
        args.add("arg", sqlLiteral(in_prodrefid));
        args.add("arg", in_date);
        args.add("arg", ":balance");

        procedure("offlineDbPkg.openBalance", args, results);

        balance = results.getString("balance");
        // This return comes before the cursor is created, so there is nothing to destroy on this
        // path.
        if(balance.equals(" ")) return new BAnything(RC_ACL_CURSOR_EMPTY);

        cursorAlias = createSQLCursorAlias("AccountCursor");
        cursor = createSQLCursor(cursorAlias);
        try
        {

        // The same pools are reused for the second call, so both are reset to drop the first
        // call's arguments and balance output.
        args.reset();
        results.reset();

        // Setting the procedure arguments
        args.add("arg", in_bankno);
        args.add("arg", sqlLiteral(in_prodrefid));
        args.add("arg", in_fromdate);
        args.add("arg", in_todate);
        args.add("arg", ":" + cursorAlias);

        procedure("offlineDbPkg.acctstate", args, results);

        msg.reset();

        // When fetch adds nothing, prodrefid is added so the response still names the account.
        cursor.fetch(msg);
        if(msg.numberOfAttributes() == 0)
        {
            msg.add("prodrefid", in_prodrefid);

        }
        }
        finally
        {
            destroySQLCursor(cursor);
        }

        // This is added after the finally block, so balance is in the response on every normal
        // return, whether or not a statement row was found.
        msg.add("balance", balance);

        return null;
    }    //end method

    /**
     * Quotes a value for SQL by doubling each single quote and wrapping the result in quotes, so
     * a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String value)
    {
        value = String.valueOf(value);
        StringBuffer buf = new StringBuffer(value.length() + 2);
        buf.append('\'');
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c == '\'') buf.append('\'');
            buf.append(c);
        }
        buf.append('\'');
        return buf.toString();
    }
}    //end class
