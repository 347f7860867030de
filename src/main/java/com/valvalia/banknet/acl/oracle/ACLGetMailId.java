/*
 * Fetches a customer's mail address through selectpkg.getEmailAddy and publishes it in the
 * business context. getMailId reads uid, bank and prodrefid, quotes them, and passes them ahead of
 * the :customerid, :mailadd, :result and :desc placeholders. Unlike calls that write straight into
 * the caller's pool, this procedure writes into a private output pool. From there only the mail
 * address is copied onward, while result and the other outputs stay local.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetMailId extends ACLSQLBase {

    /**
     * One attribute name serves both to read the address from the private pool and to store it in
     * businessContext, so the two always match.
     */
    private static final String C_MAIL_ADD = "mailadd";

    public BAnything realExecute(BAnythingPool bApool,
                                 BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        logTrace("ACLGetMailId: execute starting", "Debug", 3);

        return getMailId(bApool, businessContext);
    }

    /**
     * Builds an SQL string literal: the value is surrounded with single quotes and each inner
     * quote is doubled, so it's becomes 'it''s'.
     */
    private static String quoted(String value)
    {
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                sb.append('\'');
            }
            sb.append(c);
        }
        return sb.append('\'').toString();
    }

    private BAnything getMailId(BAnythingPool bApool, BAnythingPool businessContext)
             throws TwisterApplicationException
    {
        BAnything B_RETVAL = null;

        String bank = null;
        String prodrefid = null;
        String uid = null;
        String result = null;
        if (bApool.existsAttribute("uid")) {
            uid = bApool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }
        if (bApool.existsAttribute("bank")) {
            bank = bApool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        if (bApool.existsAttribute("prodrefid")) {
            prodrefid = bApool.getString("prodrefid");
        } else {
            throwMissingAttributeException("prodrefid");
        }

        BAnythingPool tmpLocalBAin = new BAnythingPool();
        // Keeps the procedure's outputs out of businessContext, and result is read from here
        // rather than from the caller's pool.
        BAnythingPool tmpLocalBAout = new BAnythingPool();

        bank = quoted(bank);
        uid = quoted(uid);
        prodrefid = quoted(prodrefid);

        // bank goes first although uid was read first; these appends fix the parameter order the
        // procedure receives.
        tmpLocalBAin.add("arg", bank);
        tmpLocalBAin.add("arg", uid);
        tmpLocalBAin.add("arg", prodrefid);
        tmpLocalBAin.add("arg", ":customerid");
        tmpLocalBAin.add("arg", ":mailadd");
        tmpLocalBAin.add("arg", ":result");
        tmpLocalBAin.add("arg", ":desc");

        procedure("selectpkg.getEmailAddy", tmpLocalBAin, tmpLocalBAout);

        // check output
        if (tmpLocalBAout.existsAttribute("result")) {
            result = tmpLocalBAout.getString("result");
        } else { 
            throwMissingAttributeException("result");
        }

        // Any result other than exactly OK, for example NOTOK or an empty string, yields
        // RC_SELECT_FAILED. The mail address is copied to businessContext below whichever way this
        // check goes.
        if (!result.equals("OK") ) {
            B_RETVAL = new BAnything(RC_SELECT_FAILED);
        }

       // copy the mail address to businessContext
        businessContext.add(C_MAIL_ADD, tmpLocalBAout.getString(C_MAIL_ADD));

        // Null means the lookup reported OK.
        return B_RETVAL;
    }
}
