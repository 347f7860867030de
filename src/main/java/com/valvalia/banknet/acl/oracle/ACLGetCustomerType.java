package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * ACLGetCustomerType This Class uses selectpkg.getCustomerType to validate if
 * uid/bank/prodrefid is correct.
 * 
 * @param arg1
 *            bank bank id
 * @param arg2
 *            uid
 * @param arg3
 *            serviceCode
 * @param arg4
 *            prodrefid product reference
 * @param arg5 :
 *            customerid (output)
 * @param arg6 :
 *            usertype (output)
 * @param arg7 :
 *            userlevel (output)
 * @param arg8 :
 *            customerCountry (output)
 * @param arg9 :
 *            result (output)
 * @param arg10 :
 *            desc (output)
 *  
 */
public class ACLGetCustomerType extends ACLSQLBase {

    /**
     * Starts the main part of this ACL.
     * 
     * @param in BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @return a BAnything describing possible error codes.
     * @exception TwisterApplicationException
     */
    public BAnything realExecute(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {
        logTrace("ACLGetProfile: execute starting", "Debug", 3);
        return getCustomerType(in, out);
    }

    /**
     * Get the CustomerType if entry exists in the backend.
     * 
     * @param in BAnythingPool with incoming attributes
     * @param out BAnythingPool with outgoing attributes
     * @exception TwisterApplicationException
     *  
     */
    private BAnything getCustomerType(BAnythingPool in, BAnythingPool out)
        throws TwisterApplicationException {

        String uid = null;
        String bank = null;
        String prodRefId = null;
        String serviceCode = null;

        
        if (in.existsAttribute("uid"))
            uid = in.getString("uid");
        else
            throwMissingAttributeException("uid");

        if (in.existsAttribute("bank"))
            bank = in.getString("bank");
        else
            throwMissingAttributeException("bank");
        
        if (in.existsAttribute("prodrefid"))
            prodRefId = in.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");

        if (in.existsAttribute("servicecode"))
            serviceCode = in.getString("servicecode");
        else
            throwMissingAttributeException("servicecode");
        

        BAnythingPool procParams = new BAnythingPool();

        bank = quoteLiteral(bank);
        uid = quoteLiteral(uid);
        serviceCode = quoteLiteral(serviceCode);
        prodRefId = quoteLiteral(prodRefId);

        // add attributes to procParams
        procParams.add("arg", bank);
        procParams.add("arg", uid);
        procParams.add("arg", serviceCode);
        procParams.add("arg", prodRefId);
        
        // vars that accept output data (IN/OUT parameters)
        procParams.add("arg", ":customerid");
        procParams.add("arg", ":usertype");
        procParams.add("arg", ":userlevel");
        procParams.add("arg", ":PCOUNTRY");
        procParams.add("arg", ":result");
        procParams.add("arg", ":desc");


        // CALL PROCEDURE

        procedure("selectpkg.getCustomerType", procParams, out);

        if (!out.getString("result").equals("OK"))
            return (new BAnything(RC_SELECT_FAILED));

        return null;

    }

    /**
     * Returns the value as a quoted SQL string literal.
     */
    private static String quoteLiteral(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append('\'').toString();
    }
}
