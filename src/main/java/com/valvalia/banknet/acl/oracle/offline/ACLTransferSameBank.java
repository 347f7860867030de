/*
 * Runs a same-bank transfer through the stored procedure updatepkg.processpayment. realExecute
 * logs a trace and delegates to transferSameBank, which reads bank, transeqno and tranid from the
 * input pool, passes them as SQL arguments alongside two bind placeholders, and reads result and
 * desc back from the output pool. A NOTOK result fills the output through fillBOut and returns
 * RC_SELECT_FAILED; any other result adds trxonoff with value 2 and returns null.
 */
package com.valvalia.banknet.acl.oracle.offline;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLTransferSameBank extends ACLSQLBase {

    public BAnything realExecute(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {
        logTrace("ACLTransferSameBank: execute starting", "Debug", 3);
        return transferSameBank(input, output);
    }

    private BAnything transferSameBank(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {

        String cardNumber = null;
        String transeqno = null;
        String tranid = null;
        String result = null;
        String desc = null;

        // Each of the three input attributes is required; a missing one is passed to
        // throwMissingAttributeException before any procedure call is made.
        if(input.existsAttribute("bank")) {
            cardNumber = input.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if(input.existsAttribute("transeqno")) {
            transeqno = input.getString("transeqno");
        } else {
            throwMissingAttributeException("transeqno");
        }

        if(input.existsAttribute("tranid")) {
            tranid = input.getString("tranid");
        } else {
            throwMissingAttributeException("tranid");
        }

        BAnythingPool procPool  = new BAnythingPool();
        BAnythingPool funcPool = new BAnythingPool();

        // Doubles single quotes and wraps the value in quotes to make an SQL string literal, e.g.
        // ab'c becomes 'ab''c'. transeqno and tranid are quoted the same way when not empty.
        cardNumber = new StringBuffer("'"). append(quoteLiteral(cardNumber)).append("'").toString();
        if(cardNumber == null)
            return new BAnything(RC_NULL_ATTRIBUTE);

        if(transeqno == null)
            return new BAnything(RC_NULL_ATTRIBUTE);

        if(tranid == null)
            return new BAnything(RC_NULL_ATTRIBUTE);

        // The procedure gets its arguments by position: the quoted bank value, then transeqno,
        // then tranid, then the :result and :desc placeholders whose values are read back from
        // output under those names.
        procPool.add("arg", cardNumber);
        procPool.add("arg", sqlTextOrEmpty(transeqno));
        procPool.add("arg", sqlTextOrEmpty(tranid));
        procPool.add("arg", ":result");
        procPool.add("arg", ":desc");

        procedure("updatepkg.processpayment", procPool, output);
        if(output.existsAttribute("result"))
            result = output.getString("result");
        else
			throwMissingAttributeException("result");
        if(output.existsAttribute("desc"))
            desc = output.getString("desc");
        else
			throwMissingAttributeException("desc");

        // Only the exact text NOTOK is treated as failure, so any other value, including an
        // unexpected one, takes the success branch.
        if(result.equals("NOTOK")) {
            fillBOut(result, desc, output);
            return new BAnything(RC_SELECT_FAILED);
        } else {
            output.add("trxonoff" , "2");
        }
        // Success returns null, while the failure paths return a BAnything that carries a return
        // code.
        return null;

    }

    /**
     * Adds a second quote after each single quote and copies other characters unchanged, so it's
     * becomes it''s; null in gives null out, and the caller adds the enclosing quotes.
     */
    private static String quoteLiteral(String value) {
        if(value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if(c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }
}
