/*
 * Looks up an account's balance figures for the current date through the offlineDbPkg.availBalance
 * procedure, which returns its row through a SQL cursor bound by alias. realExecute passes the
 * request and response pools to availableBalance. That method quotes the bank and account inputs,
 * calls the procedure, clears the response and fetches the first cursor row into it. DH amounts
 * are then divided by 100 and relabelled AED. The cursor is created before the call and destroyed
 * in a finally block on every exit, including the empty-cursor return.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BDateLib;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 *<p> <B> Team			: </B>  Technology Services </p>
 * <p><B> Title 		: </B> ACLAccountBalanceEnquiry </p>
 * <p> <B> Description 	: </B> This Acl gets the balance of an account within the bank. </p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> offlineDbPkg.availBalance </li>
 * </ul></p>
 *
 */

public class ACLAccountBalanceEnquiry extends ACLSQLBase
{
    /**
     * Execute the main functionality of the ACL
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountBalanceEnquiry:execute starting", "Debug", 3);
        return availableBalance(request, response);
    }

    /**
     * Calls offlineDbPkg.availBalance, copies the first cursor row into msg and rescales DH
     * amounts to AED. It returns -50002 when the cursor has no row, and null otherwise.
     */
    private BAnything availableBalance(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {

        //Input Values
        String in_bankno = null;
        String in_prodrefid = null;
        String in_date = null;
        String cursorAlias;

        //Output values
        String datefromdb = null;
        String currency = null;
        String balance = null;
        String shadowcredit = null;
        String shadowdebit = null;
        String overdraftlimit = null;

        double dblBalance = Double.NaN;
        double dblsC = Double.NaN;
        double dblsD = Double.NaN;
        double dblol = Double.NaN;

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



        // The date comes from the server clock, not from the request, so every enquiry reports on
        // today.
        in_date = BDateLib.currentDate();

        in_bankno = sqlLiteral(in_bankno);


        // The alias is registered as a cursor before the procedure runs and is passed as the bind
        // ':alias', so the procedure's output cursor can be read through this object.
        cursorAlias = createSQLCursorAlias("AccountCursor");
        cursor = createSQLCursor(cursorAlias);
        try
        {

        //Setting the procedure arguments
        args.add("arg", in_bankno);
        args.add("arg", sqlLiteral(in_prodrefid));
        args.add("arg", "'" + in_date + "'");
        args.add("arg", ":" + cursorAlias);

        procedure("offlineDbPkg.availBalance", args, results);

        // The response is cleared before the fetch, so only prodrefid, date and the row's columns
        // remain in it.
        msg.reset();
        msg.add("prodrefid", in_prodrefid);
        msg.add("date", in_date);

        cursor.fetch(msg);
        // A row without a currency column counts as no row. Returning here still runs the finally
        // block, so the cursor is destroyed.
        if(!msg.existsAttribute("currency")) return new BAnything(RC_ACL_CURSOR_EMPTY);

        // curr convert
        currency = msg.getString("currency");
        balance = msg.getString("balance");
        shadowcredit = msg.getString("shadowcredit");
        shadowdebit = msg.getString("shadowdebit");
        overdraftlimit = msg.getString("overdraftlimit");


        // Double.valueOf throws NumberFormatException on text that is not a number, and the
        // finally block still releases the cursor.
        dblBalance = Double.valueOf(balance).doubleValue();
        dblsC = Double.valueOf(shadowcredit).doubleValue();
        dblsD = Double.valueOf(shadowdebit).doubleValue();
        dblol = Double.valueOf(overdraftlimit).doubleValue();

        // Both the padded 'DH ' and the bare 'DH' forms match. Example: balance '12345' becomes
        // 123.45 and is written back as '123.45' with currency AED. Other currencies keep the
        // fetched strings unchanged.
        if(currency.equals("DH ") || currency.equals("DH"))
        {

            dblBalance = dblBalance / 100;
            dblsC = dblsC / 100;
            dblsD = dblsD / 100;
            dblol = dblol / 100;


            msg.set("currency", 1, "AED");
            msg.set("balance", 1, String.valueOf(dblBalance));
            msg.set("shadowcredit", 1, String.valueOf(dblsC));
            msg.set("shadowdebit", 1, String.valueOf(dblsD));
            msg.set("overdraftlimit", 1, String.valueOf(dblol));

        }

        }
        finally
        {
            destroySQLCursor(cursor);
        }

        return null;
    }

    /**
     * Wraps a value in single quotes and doubles each embedded quote, so O'Brien becomes
     * 'O''Brien'. A null value becomes the quoted text 'null'.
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
