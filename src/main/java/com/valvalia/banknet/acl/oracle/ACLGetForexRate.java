/*
 * Looks up a foreign-exchange rate through the stored procedure selectpkg.getForexRate.
 * realExecute hands both pools to getForexRate. getForexRate reads bank, ratecatogory, fromccy and
 * toccy from the input pool, wraps each in SQL quotes with quoted, and lists them after one
 * another as "arg" entries, followed by output placeholders. The procedure writes into
 * businessContext itself, so the method then reads the result attribute from that same pool to
 * choose its return value.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLGetForexRate extends ACLSQLBase
{

    public BAnything realExecute(BAnythingPool bApool,
        BAnythingPool businessContext)
        throws TwisterApplicationException
    {
        logTrace("ACLCheckPayment2Limit: execute starting",
                 "Debug",
                 3);

        return getForexRate(bApool, businessContext);
    }

    /**
     * Turns a value into one SQL string literal by surrounding it with single quotes and doubling
     * any quote inside it, so O'Hara becomes 'O''Hara'. A null goes through String.valueOf and
     * comes out as 'null'.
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

    private BAnything getForexRate(BAnythingPool bApool,
        BAnythingPool businessContext)
        throws TwisterApplicationException
    {
        // Null is the success return; only the failure branch below replaces it.
        BAnything B_RETVAL = null;

        String bank = null;
        String ratecatogory = null;
        String fromcur = null;
        String tocur = null;
        String result = null;
        if (bApool.existsAttribute("bank")) {
            bank = bApool.getString("bank");
        } else { throwMissingAttributeException("bank"); }
        if (bApool.existsAttribute("ratecatogory")) {
            ratecatogory = bApool.getString("ratecatogory");
        } else { throwMissingAttributeException("ratecatogory"); }
        if (bApool.existsAttribute("fromccy")) {
            fromcur = bApool.getString("fromccy");
        } else { throwMissingAttributeException("fromccy"); }
        if (bApool.existsAttribute("toccy")) {
            tocur = bApool.getString("toccy");
        } else { throwMissingAttributeException("toccy"); }

        BAnythingPool tmpPool = new BAnythingPool();
        bank = quoted(bank);
        ratecatogory = quoted(ratecatogory);
        fromcur = quoted(fromcur);
        tocur = quoted(tocur);
        // Each add under "arg" appends another value, so the order matters: the four quoted inputs
        // come first, then the :fxrate, :result and :desc placeholders.
        tmpPool.add("arg",bank);
        tmpPool.add("arg",ratecatogory);
        tmpPool.add("arg",fromcur);
        tmpPool.add("arg",tocur);
        tmpPool.add("arg",":fxrate");
        tmpPool.add("arg",":result");
        tmpPool.add("arg",":desc");

        logTrace("Before the procedure", "Debug", 3);
    
        // The caller's businessContext is the output pool here, so whatever the procedure writes,
        // including result, lands directly in it.
        procedure("selectpkg.getForexRate", tmpPool, businessContext);
        
        if ( businessContext.existsAttribute("result") ) {
            result = businessContext.getString("result");
        } else { 
            throwMissingAttributeException("result");
        }

        // Only the exact text NOTOK counts as failure; OK or any other value leaves B_RETVAL null,
        // which the caller receives as success.
        if (result.equals("NOTOK") ) {
            B_RETVAL = new BAnything(RC_SELECT_FAILED);
        }

        return B_RETVAL;
    }
}
