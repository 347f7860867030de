package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BDateLib;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 *<p> <B> Team			: </B>  A P I </p>
 * <p><B> Title 		: </B> ACLAccountAVLBalance </p>
 * <p> <B> Description 	: </B> This Acl gets the available balance of an account within the bank. </p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> offlineDbPkg.availBalance </li>
 * </ul></p>
 *
 */

public class ACLAccountAVLBalance extends ACLSQLBase
{

    /**
     * Executes the main functionality of the ACL
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountAVLBalance:execute starting", "Debug", 3);
        return availableBalance(request, response);
    }

    /**
     * Calls offlineDbPkg.availBalance with bank, account, today's date and a cursor bind, then
     * copies the first cursor row into msg. It returns a "Cursor is empty" message when the cursor
     * has no row, and null otherwise.
     */
    private BAnything availableBalance(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {
        //Input Values

        String in_bankno = null;
        String in_prodrefid = null;
        String in_date = null;
        String cursorAlias;

        //Output values
        String balance = null;
        String currency = null;
        BAnythingPool args = new BAnythingPool();
        BAnythingPool results = new BAnythingPool();
        BSQLCursor cursor;

        if(pool.existsAttribute("bank"))
            in_bankno = pool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(pool.existsAttribute("prodrefid"))
            in_prodrefid = pool.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");



        // The date comes from BDateLib rather than the request, so it is wrapped in quotes by hand
        // instead of going through sqlLiteral.
        in_date = BDateLib.currentDate();

        in_bankno = sqlLiteral(in_bankno);


        cursorAlias = createSQLCursorAlias("AccountCursor");
        cursor = createSQLCursor(cursorAlias);
        try
        {

        //Setting the procedure arguments
        args.add("arg", in_bankno);
        args.add("arg", sqlLiteral(in_prodrefid));
        args.add("arg", "'" + in_date + "'");
        // The colon prefix passes the alias as a bind name, which ties the procedure's cursor
        // output to the cursor created above.
        args.add("arg", ":" + cursorAlias);

        logTrace("Before  ACLAccountAVLBalance :procedure starting ", "Debug", 8);

        procedure("offlineDbPkg.availBalance", args, results);

        logTrace("After ACLAccountAVLBalance :procedure ending ", "Debug", 8);

        // The caller's response is cleared first, so the fetched row lands beside only prodrefid
        // and date.
        msg.reset();
        msg.add("prodrefid", in_prodrefid);
        msg.add("date", in_date);

        cursor.fetch(msg);

        // The cursor is released only after fetch has copied its row into msg.
        }
        finally
        {
            destroySQLCursor(cursor);
        }

        if(!msg.existsAttribute("currency"))
        {
            msg.add("result", "no attribute");
            return new BAnything("Cursor is empty");
        }else
            return null;
    }

    /**
     * Wraps a value in single quotes and doubles any embedded quote, e.g. O'Neil becomes
     * 'O''Neil'. A null becomes the text null inside quotes.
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
}
