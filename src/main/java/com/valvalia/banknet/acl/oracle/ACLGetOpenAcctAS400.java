/*
 * Queries a customer's open accounts through selectpkg.getOpenAcctAS400. getOpenAcctAS400 requires
 * bank, customerid and uid. It passes them quoted, with the :prodrefid, :ACCTYPE, :currency,
 * :result and :desc placeholders, and lets the procedure write into businessContext. The result
 * attribute found in that pool then decides between returning null and RC_SELECT_FAILED.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetOpenAcctAS400 extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bApool,
        BAnythingPool businessContext)
        throws TwisterApplicationException
    {
        logTrace("ACLGetOpenAcctAS400: execute starting",
                 "Debug",
                 3);

        return getOpenAcctAS400(bApool, businessContext);
    }

    /**
     * Wraps a value in single quotes for SQL and doubles inner quotes, e.g. 12'3 becomes '12''3'.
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

    private BAnything getOpenAcctAS400(BAnythingPool bApool,
        BAnythingPool businessContext)
        throws TwisterApplicationException
    {
        BAnything B_RETVAL = null;

        String bank = null;
        String customerid = null;
        String uid = null;
        String result = null;
        if (bApool.existsAttribute("bank")) {
            bank = bApool.getString("bank");
        } else { throwMissingAttributeException("bank"); }
        if (bApool.existsAttribute("customerid")) {
            // customerid is passed as the second parameter, between bank and uid.
            customerid = bApool.getString("customerid");
        } else { throwMissingAttributeException("customerid"); }
        if (bApool.existsAttribute("uid")) {
            uid = bApool.getString("uid");
        } else { throwMissingAttributeException("uid"); }

        BAnythingPool tmpPool = new BAnythingPool();
        // aOut is never given to the procedure; outputs go to businessContext.
        BAnythingPool aOut = new BAnythingPool();
        bank = quoted(bank);
        uid = quoted(uid);
        // Argument order is bank, customerid, uid, then the five placeholders; customerid is
        // quoted inline rather than reassigned.
        tmpPool.add("arg",bank);
        tmpPool.add("arg",quoted(customerid));
        tmpPool.add("arg",uid);
        tmpPool.add("arg",":prodrefid");
        tmpPool.add("arg",":ACCTYPE");
        tmpPool.add("arg",":currency");
        tmpPool.add("arg",":result");
        tmpPool.add("arg",":desc");

        procedure("selectpkg.getOpenAcctAS400", tmpPool, businessContext);

        // A missing result goes to the missing-attribute handling instead of the comparison below.
        if ( businessContext.existsAttribute("result") ) {
            result = businessContext.getString("result");
        } else { throwMissingAttributeException("result"); }
                                                                                
        // Anything but exactly OK, including NOTOK or a blank value, returns RC_SELECT_FAILED.
        if (! result.equals("OK") ) {
            B_RETVAL = new BAnything(RC_SELECT_FAILED);
        }

        return B_RETVAL;
    }

}
