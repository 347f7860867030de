package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 *<p> <B> Team			: </B>  A P I </p>
 * <p><B> Title 		: </B> ACLAccountExistStatus </p>
 * <p> <B> Description 	: </B> This Acl get general status of an account. </p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> offlineDbPkg.accountstatus </li>
 * </ul></p>
 *
 */

public class ACLAccountExistStatus extends ACLSQLBase
{
    /**
     * These names serve both as bind names in the call and as keys in results, so changing one
     * changes both.
     */
    public static final String C_ACC_STATUS_BLOCKED = "accstatusblocked";
    public static final String C_ACC_STATUS_INACTIVE = "accstatusinactive";
    public static final String C_ACC_STATUS_CLOSED = "accstatusclosed";

    /**
     * Executes the main functionality of an ACL
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountExistStatus : realExecute /////// ", "Debug", 8);
        return accountExistStatus(request, response);
    }

    /**
     * Checks account status in a fixed order: NOTOK gives -56010, blocked -56020, inactive -56030,
     * closed -56040, and the first match wins. Only an account that passes every check gets
     * ACCTYPE, shortname, currency and FULLNAME added to msg, with null returned.
     */
    public BAnything accountExistStatus(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {

        //Output values

        String accblocked = null;
        String accinactive = null;
        String accclosed = null;

        //Input Values
        String bankno = null;
        String prodrefid = null;
        String result = null;


        if(pool.existsAttribute("bank")) bankno = pool.getString("bank");
        else throwMissingAttributeException("bank");

        if(pool.existsAttribute("prodrefid")) prodrefid = pool.getString("prodrefid");
        else throwMissingAttributeException("prodrefid");

        BAnythingPool args = new BAnythingPool();
        BAnythingPool results = new BAnythingPool();

        bankno = sqlLiteral(bankno);
        prodrefid = sqlLiteral(prodrefid);


        args.add("arg", bankno);
        args.add("arg", prodrefid);
        args.add("arg", ":" + C_ACC_STATUS_BLOCKED);
        args.add("arg", ":" + C_ACC_STATUS_INACTIVE);
        args.add("arg", ":" + C_ACC_STATUS_CLOSED);
        args.add("arg", ":ACCTYPE");
        args.add("arg", ":shortname");
        args.add("arg", ":currency");
        args.add("arg", ":FULLNAME");

        args.add("arg", ":result");
        args.add("arg", ":desc");


        // this core call

        procedure("offlineDbPkg.accountstatus", args, results);


        //
        // Mapping the data base outputs to local variable
        //

        if(results.existsAttribute("result")) result = results.getString("result");

        else throwMissingAttributeException("result");

        if(result.equals("NOTOK"))
        {
            // result is copied to msg only on this failure path.
            msg.add("result", result);
            return new BAnything(RC_ACCOUNT_NOT_FOUND);
        }

        results.isNull(C_ACC_STATUS_BLOCKED, 1);

        if(results.existsAttribute(C_ACC_STATUS_BLOCKED)) accblocked = results.getString(C_ACC_STATUS_BLOCKED);
        else throwMissingAttributeException(C_ACC_STATUS_BLOCKED);

        // Flags compare case-insensitively with y; any other value, blank included, counts as not
        // set. Because checks stop at the first Y, a blocked and closed account reports -56020.
        if(accblocked.equalsIgnoreCase("y")) return new BAnything(RC_ACCOUNT_BLOCKED);

        if(results.existsAttribute(C_ACC_STATUS_INACTIVE)) accinactive = results.getString(C_ACC_STATUS_INACTIVE);
        else throwMissingAttributeException(C_ACC_STATUS_INACTIVE);

        if(accinactive.equalsIgnoreCase("y")) return new BAnything(RC_ACCOUNT_INACTIVE);

        if(results.existsAttribute(C_ACC_STATUS_CLOSED)) accclosed = results.getString(C_ACC_STATUS_CLOSED);
        else throwMissingAttributeException(C_ACC_STATUS_CLOSED);

        if(accclosed.equalsIgnoreCase("y")) return new BAnything(RC_ACCOUNT_CLOSED);

        if(results.existsAttribute("ACCTYPE")) msg.add("ACCTYPE", results.getString("ACCTYPE"));
        else throwMissingAttributeException("ACCTYPE");

        if(results.existsAttribute("shortname")) msg.add("shortname", results.getString("shortname"));
        else throwMissingAttributeException("shortname");

        // Currency is copied as returned; no DH-to-AED mapping is applied here.
        if(results.existsAttribute("currency")) msg.add("currency", results.getString("currency"));
        else throwMissingAttributeException("currency");

        msg.add("FULLNAME", results.getString("FULLNAME"));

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
