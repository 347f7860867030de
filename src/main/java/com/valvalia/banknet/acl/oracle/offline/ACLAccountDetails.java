/*
 * Reads an account's detail record through the offlineDbPkg.acctDetails procedure and copies it
 * into the response. accountDetails requires bank and prodrefid and binds them as quoted literals
 * ahead of ten named output binds. It stops with RC_SELECT_FAILED when the procedure reports
 * NOTOK. Otherwise it reads each output, turning a null opening date or interest type into an
 * empty string and mapping currency DH to AED. It also converts the statement frequency through
 * AS400Common.frequencyCheck, then appends the fields to msg and returns null.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 *<p> <B> Team			: </B>  A P I </p>
 * <p><B> Title 		: </B> ACLAccountDetails </p>
 * <p> <B> Description 	: </B> This Acl gets AccountDetails within the bank. </p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> offlineDbPkg.acctDetails </li>
 * </ul></p>
 *
 */


public class ACLAccountDetails extends ACLSQLBase
{
    /**
     * Executes the main functionality of the ACL
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountDetails:execute starting", "Debug", 3);
        return accountDetails(request, response);
    }

    private BAnything accountDetails(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {
        //Input values

        String in_bankno = null;
        String in_prodrefid = null;

        String in_openDate = null;
        String in_acctType = null;
        String in_currency = null;
        String in_stmntFreq = null;
        String in_lastStmntDate = null;
        String in_interestType = null;
        String in_interestRate = null;
        String in_accrued = null;

        //Output values

        String result = null;
        String desc = null;
        String frequency = null;


        // Both inputs are mandatory, and a missing one goes to throwMissingAttributeException
        // before any database work.
        if(pool.existsAttribute("bank")) in_bankno = pool.getString("bank");
        else throwMissingAttributeException("bank");


        if(pool.existsAttribute("prodrefid")) in_prodrefid = pool.getString("prodrefid");
        else throwMissingAttributeException("prodrefid");

        BAnythingPool args = new BAnythingPool();
        BAnythingPool results = new BAnythingPool();

        args.add("arg", sqlLiteral(in_bankno));
        args.add("arg", sqlLiteral(in_prodrefid));
        args.add("arg", ":accopendate");
        args.add("arg", ":currency");
        args.add("arg", ":ACCTYPE");
        args.add("arg", ":stmntfreq");
        args.add("arg", ":laststmntdate");
        args.add("arg", ":interesttype");
        args.add("arg", ":interestrate");
        args.add("arg", ":accrued");
        args.add("arg", ":result");
        args.add("arg", ":desc");

        // The output values come back in results under the bind names without the leading ':'.
        procedure("offlineDbPkg.acctDetails", args, results);

        if(results.existsAttribute("result")) result = results.getString("result");
        else throwMissingAttributeException("result");

        if(results.existsAttribute("desc")) desc = results.getString("desc");
        else throwMissingAttributeException("desc");

        // result and desc are read first, so a failed lookup returns before any other output is
        // required.
        if(result.equals("NOTOK")) return new BAnything(RC_SELECT_FAILED);


        // A database null is allowed here and becomes an empty string, while the outputs without
        // an isNull check must exist.
        if(!results.isNull("accopendate", 1))
        {
            if(results.existsAttribute("accopendate")) in_openDate = results.getString("accopendate");
            else throwMissingAttributeException("accopendate");
        }    //end if
        else in_openDate = "";

        if(results.existsAttribute("currency"))
        {
            in_currency = results.getString("currency");
            // Trimming before the comparison lets a padded 'DH ' also become AED.
            in_currency = in_currency.trim();
            if(in_currency.equals("DH")) in_currency = "AED";

        }
        else throwMissingAttributeException("currency");

        if(results.existsAttribute("ACCTYPE")) in_acctType = results.getString("ACCTYPE");
        else throwMissingAttributeException("ACCTYPE");

        if(results.existsAttribute("stmntfreq")) in_stmntFreq = results.getString("stmntfreq");
        else throwMissingAttributeException("stmntfreq");

        // The response carries the converted frequency, not the raw stmntfreq text from the
        // procedure.
        frequency = AS400Common.frequencyCheck(in_stmntFreq);

        if(results.existsAttribute("laststmntdate")) in_lastStmntDate = results.getString("laststmntdate");
        else throwMissingAttributeException("laststmntdate");

        if(!results.isNull("interesttype", 1))
        {
            if(results.existsAttribute("interesttype")) in_interestType = results.getString("interesttype");
            else throwMissingAttributeException("interesttype");
        }
        else in_interestType = "";

        if(results.existsAttribute("interestrate")) in_interestRate = results.getString("interestrate");
        else throwMissingAttributeException("interestrate");

        if(results.existsAttribute("accrued")) in_accrued = results.getString("accrued");
        else throwMissingAttributeException("accrued");

        // The fields are added without resetting msg, and prodrefid is the caller's value, not the
        // quoted literal sent to the procedure.
        msg.add("prodrefid", in_prodrefid);
        msg.add("accopendate", in_openDate);

        msg.add("currency", in_currency);
        msg.add("ACCTYPE", in_acctType);
        msg.add("stmntfreq", frequency);
        msg.add("laststmntdate", in_lastStmntDate);
        msg.add("interesttype", in_interestType);
        msg.add("interestrate", in_interestRate);
        msg.add("accrued", in_accrued);

        return null;
    }

    /**
     * Returns the value in single quotes with each embedded quote doubled, so 12'3 becomes
     * '12''3'. A null value becomes 'null'.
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
