/*
 * Reads a user's color setting with selectpkg.readusersettingcolor and copies it into the output
 * pool under COLORVALUE. uid and bank are required and quoted. They are passed with ":colorvalue"
 * as the slot the procedure fills, and the reply is read from a local pool. A value of "-1" counts
 * as no data: the output gets a NOTOK status and RC_SELECT_FAILED is returned. Otherwise null is
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLReadUserSettingColor extends ACLSQLBase
{

    public static final String COLOR_VALUE = "colorvalue";

    public ACLReadUserSettingColor()
    {
    }

    public BAnything realExecute(BAnythingPool binputpool, BAnythingPool boutputpool)
        throws TwisterApplicationException
    {
        logTrace("ACLReadUserSettingColor: execute starting", "Debug", 1);
        return readUserSettingColor(binputpool, boutputpool);
    }

    private BAnything readUserSettingColor(BAnythingPool binput, BAnythingPool boutput)
        throws TwisterApplicationException
    {
        String uid = null;
        String bank = null;
        String colorValue = null;
        if(binput.existsAttribute("uid"))
            uid = binput.getString("uid");
        else
            throwMissingAttributeException("uid");
        if(binput.existsAttribute("bank"))
            bank = binput.getString("bank");
        else
            throwMissingAttributeException("bank");
        BAnythingPool bin = new BAnythingPool();
        BAnythingPool bout = new BAnythingPool();
        uid = quote(uid);
        bank = quote(bank);
        // bank goes first and uid second, the reverse of the order they are read in; the shared
        // key arg leaves only position to tell them apart.
        bin.add("arg", bank);
        bin.add("arg", uid);
        bin.add("arg", ":colorvalue");
        procedure("selectpkg.readusersettingcolor", bin, bout);
        // The procedure's reply is looked up under colorvalue, the name given after the colon
        // above.
        if(bout.existsAttribute("colorvalue"))
            colorValue = bout.getString("colorvalue");
        else
            throwMissingAttributeException("colorvalue");
        // "-1" is the only value treated as not found; any other string, even an empty one, is
        // copied out as the color.
        if(colorValue.equals("-1"))
        {
            fillBOut("NOTOK", "Data not found", boutput);
            return new BAnything(RC_SELECT_FAILED);
        }
        // The result is stored under the upper-case key COLORVALUE, not the lower-case colorvalue
        // used by the procedure.
        boutput.add("COLORVALUE", colorValue);
        return null;
    }

    /**
     * Wraps value in single quotes and doubles each embedded one, e.g. ab'c becomes 'ab''c'.
     */
    private static String quote(String value)
    {
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append("'").toString();
    }
}
