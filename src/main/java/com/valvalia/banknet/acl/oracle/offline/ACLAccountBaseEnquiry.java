/*
 * Fetches an account's base details through the temppkg.acctBaseQ procedure and copies them into
 * the response when the account is usable. acctEnQ requires bank and a 13-character prodrefid, and
 * binds both as quoted literals followed by thirteen named output binds. It reads every output
 * back from the results pool and throws if any is missing. It returns RC_ACCOUNT_INVALID for a
 * listed set of account rate codes. Otherwise it adds the account fields to the response when none
 * of the closed, blocked, inactive or deceased flags is Y, and returns null.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 *<p> <B> Title 		: </B> ACLAccountBaseEnquiry </p>
 * <p> <B> Description 	: </B> This represents the ACL for complete account details.</p>
 *
 * <p> <B> Dependancies : </B>
 * <ul>
 * <li> temppkg.acctBaseQ </li>
 * </ul></p>
 *
 */

public class ACLAccountBaseEnquiry extends ACLSQLBase
{
    /**
     * Executes the core functionality of the ACL.
     */
    public BAnything realExecute(BAnythingPool request, BAnythingPool response) throws TwisterApplicationException
    {
        logTrace("ACLAccountBaseEnquiry: execute starting", "Debug", 3);
        return acctEnQ(request, response);
    }

    /**
     * Response fields are added to msg without resetting it, so they are appended to whatever the
     * caller already placed there.
     */
    private BAnything acctEnQ(BAnythingPool pool, BAnythingPool msg) throws TwisterApplicationException
    {

        String acctrate, accclosed, accblocked, accinact;

        //Input Values
        String bankno = null;
        String prodrefid = null;
        String strOpenDate = null;
        String currency = null;
        String acctTypeDesc = null;
        String balance = null;
        String shortname = null;
        String laststmntdate = null;
        String acctClosed = null;
        String acctBlocked = null;
        String acctInact = null;
        String acctDeceased = null;
        String acctRate = null;

        String accOpenDate = null;

        //Output values
        String result = null;
        String desc = null;

        if(pool.existsAttribute("bank"))
            bankno = pool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(pool.existsAttribute("prodrefid"))
            prodrefid = pool.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");

        // The split into branch, basic and suffix below depends on exactly 13 characters. Any
        // other length returns -305003 before the database is called.
        if(prodrefid.length() != 13)
            return new BAnything(-305003);

        bankno = sqlLiteral(bankno);
        String quotedProdrefid = sqlLiteral(prodrefid);

        BAnythingPool args = new BAnythingPool();
        BAnythingPool results = new BAnythingPool();

        // Argument order must match the procedure's parameter list. The names after ':' become the
        // keys under which results holds the outputs.
        args.add("arg", bankno);
        args.add("arg", quotedProdrefid);
        args.add("arg", ":strOpenDate");
        args.add("arg", ":currency");
        args.add("arg", ":acctTypeDesc");
        args.add("arg", ":balance");
        args.add("arg", ":shortname");
        args.add("arg", ":laststmntdate");
        args.add("arg", ":acctClosed");
        args.add("arg", ":acctBlocked");
        args.add("arg", ":acctInact");
        args.add("arg", ":acctDeceased");
        args.add("arg", ":acctRate");
        args.add("arg", ":result");
        args.add("arg", ":desc");

        logTrace("#### Before temppkg.acctBaseQ ", "Debug", 5);

        procedure("temppkg.acctBaseQ", args, results);

        logTrace("#### After temppkg.acctBaseQ ", "Debug", 5);

        // Each output is mandatory: a missing attribute goes to throwMissingAttributeException
        // rather than leaving the local null.
        if(results.existsAttribute("result")) result = results.getString("result");
        else throwMissingAttributeException("result");

        if(results.existsAttribute("desc")) desc = results.getString("desc");
        else throwMissingAttributeException("desc");

        if(results.existsAttribute("currency")) currency = results.getString("currency");
        else throwMissingAttributeException("currency");

        if(results.existsAttribute("acctTypeDesc")) acctTypeDesc = results.getString("acctTypeDesc");
        else throwMissingAttributeException("acctTypeDesc");

        if(results.existsAttribute("balance")) balance = results.getString("balance");
        else throwMissingAttributeException("balance");

        if(results.existsAttribute("shortname")) shortname = results.getString("shortname");
        else throwMissingAttributeException("shortname");

        if(results.existsAttribute("laststmntdate")) laststmntdate = results.getString("laststmntdate");
        else throwMissingAttributeException("laststmntdate");

        if(results.existsAttribute("acctClosed")) acctClosed = results.getString("acctClosed");
        else throwMissingAttributeException("acctClosed");

        if(results.existsAttribute("acctBlocked")) acctBlocked = results.getString("acctBlocked");
        else throwMissingAttributeException("acctBlocked");

        if(results.existsAttribute("acctInact")) acctInact = results.getString("acctInact");
        else throwMissingAttributeException("acctInact");

        if(results.existsAttribute("acctDeceased")) acctDeceased = results.getString("acctDeceased");
        else throwMissingAttributeException("acctDeceased");

        if(results.existsAttribute("acctRate")) acctRate = results.getString("acctRate");
        else throwMissingAttributeException("acctRate");

        if(results.existsAttribute("strOpenDate")) strOpenDate = results.getString("strOpenDate");
        else throwMissingAttributeException("strOpenDate");

        // Trimming first lets a padded 'DH ' code also map to AED.
        if(currency.trim().equals("DH")) currency = "AED";

        // Rate codes are compared ignoring case, so 'f4' also matches. This check runs before the
        // status flags, so an invalid rate code wins even for a closed account.
        if(acctRate.equalsIgnoreCase("F4") ||
           acctRate.equalsIgnoreCase("F5") ||
           acctRate.equalsIgnoreCase("N4") ||
           acctRate.equalsIgnoreCase("N5") ||
           acctRate.equalsIgnoreCase("P4") ||
           acctRate.equalsIgnoreCase("P5") ||
           acctRate.equalsIgnoreCase("R5") ||
           acctRate.equalsIgnoreCase("R6") ||
           acctRate.equalsIgnoreCase("R7"))
        {

            return new BAnything(RC_ACCOUNT_INVALID);
        }
        else if(acctClosed.equalsIgnoreCase("Y") ||
                acctBlocked.equalsIgnoreCase("Y") ||
                acctInact.equalsIgnoreCase("Y") ||
                acctDeceased.equalsIgnoreCase("Y"))
        {


        }
        else
        {

            int nPadding = 19 - prodrefid.length();

            // the padded value is built but not used
            new StringBuffer(String.valueOf(getBlankString('0', nPadding))).append(prodrefid).toString();

            // With prodrefid '0123456789ABC' the parts are branch '0123', basic '456789' and
            // suffix 'ABC'.
            String branch = prodrefid.substring(0, 4);
            String basic = prodrefid.substring(4, 10);
            String suffix = prodrefid.substring(10, 13);

            msg.add("branch", branch);
            msg.add("basic", basic);
            msg.add("suffix", suffix);

            msg.add("EEE", " ");
            msg.add("error", " ");

            msg.add("ACCSHORTNAME", shortname);
            msg.add("ACCTYPE", acctTypeDesc);

            // accno carries the unquoted prodrefid, while currency carries the value after the
            // DH-to-AED mapping.
            msg.add("accno", prodrefid);
            msg.add("currency", currency);

            msg.add("ACCBALANCE", balance);

            msg.add("ACCLASTSTMTDATE", laststmntdate);
            msg.add("ACCOPENINGDATE", strOpenDate);

            msg.add("ACCCLOSED", acctClosed);

            // result and desc are passed through as the procedure returned them; their values are
            // not checked on this path.
            msg.add("result", result);
            msg.add("desc", desc);
        }   //end if

        return null;
    }   //end method

    /**
     * Quotes a value as a SQL string literal by doubling each single quote, so it's becomes
     * 'it''s'.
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
