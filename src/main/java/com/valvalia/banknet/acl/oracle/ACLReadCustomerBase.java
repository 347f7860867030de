/*
 * Reads one customer's base record by calling the stored procedure selectpkg.readCustomerBase with
 * the bank, user id and customer id taken from bIn. The procedure's out values come back in a
 * private procOut pool. result and desc are passed to fillBOut before the OK test. Only when
 * result is OK are acrefid, usertype, userlevel and ulstatus also copied into bOut. A non-OK
 * result returns RC_SELECT_FAILED, and the success path returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadCustomerBase extends ACLSQLBase {
    
    public ACLReadCustomerBase() {
        super();
    }

    /**
     * Wraps value in single quotes for use as a SQL literal and doubles any embedded quote, so
     * it's becomes 'it''s'. Because of String.valueOf, a null value is quoted as the text null.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    /**
     * Delegates the whole read to readCustomerBase and hands its return code straight back.
     */
    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
                          throws TwisterApplicationException 
    {
        logTrace("ACLGetProfile: execute starting", "Debug", 3);
        return readCustomerBase(bIn, bOut);   
    }
    
    /**
     * Requires uid, bank and customerid in bIn, and passes each missing one to
     * throwMissingAttributeException.
     */
    private BAnything readCustomerBase(BAnythingPool bIn, BAnythingPool bOut)
                                throws TwisterApplicationException {
        String uid = null;
        String bank = null;
        String customerid = null;
        String result = null;
        String desc = null;

        if (bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }
        
        if (bIn.existsAttribute("bank")) {
            bank = bIn.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bIn.existsAttribute("customerid")) {
            customerid = bIn.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }
        
        BAnythingPool procOut = new BAnythingPool();
        BAnythingPool procIn = new BAnythingPool();
        // Quoting happens after the presence checks, so only values read from bIn are wrapped.
        uid = quote(uid);
        bank = quote(bank);

        // Arguments are positional: quoted bank, uid and customerid, then six colon-prefixed out
        // slots that are read back from procOut under the same names without the colon.
        procIn.add("arg", bank);
        procIn.add("arg", uid);    
        procIn.add("arg", quote(customerid)); 
        procIn.add("arg", ":result");
        procIn.add("arg", ":desc");
        procIn.add("arg", ":acrefid");
        procIn.add("arg", ":usertype");
        procIn.add("arg", ":userlevel");
        procIn.add("arg", ":ulstatus");
        
        procedure("selectpkg.readCustomerBase", procIn, procOut);
    
        if(procOut.existsAttribute("result")) {
            result = procOut.getString("result");
        } else {
            throwMissingAttributeException("result");
        }
        
        if(procOut.existsAttribute("desc")) {
            desc = procOut.getString("desc");
        } else {
            throwMissingAttributeException("desc");
        }

        // fillBOut runs before the OK test, so the caller receives result and desc even when the
        // read fails.
        fillBOut(result, desc, bOut);

        // Any value other than exactly OK counts as failure and skips copying the four customer
        // fields.
        if(!result.equals("OK")) {
            return new BAnything(RC_SELECT_FAILED);
        }
        
        if(procOut.existsAttribute("acrefid")) {
            bOut.add("acrefid", procOut.getString("acrefid"));
        } else {
            throwMissingAttributeException("acrefid");
        }
       
        if(procOut.existsAttribute("usertype")) {
            bOut.add("usertype", procOut.getString("usertype"));
        } else {
            throwMissingAttributeException("usertype");
        }

        if(procOut.existsAttribute("userlevel")) {
            bOut.add("userlevel", procOut.getString("userlevel"));
        } else {
            throwMissingAttributeException("userlevel");
        }

        if(procOut.existsAttribute("ulstatus")) {
            bOut.add("ulstatus", procOut.getString("ulstatus"));
        } else {
            throwMissingAttributeException("ulstatus");
        }
        // null signals success; bOut now holds result, desc and the four customer fields.
        return null;
    }
}
