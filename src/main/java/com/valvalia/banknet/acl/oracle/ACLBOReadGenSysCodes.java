/*
 * Calls the stored procedure backoffice2Pkg.readGenSysCodes for a bank and, optionally, one system
 * code, and copies the returned cursor rows into the outgoing pool. realExecute logs a trace line
 * and delegates to readGenSysCodes. That method needs only bank; if syscode is absent it uses a
 * fixed value. Both values are quoted with toSQLLiteral and followed by a ':'-prefixed cursor
 * alias, then the cursor is fetched into outPool and destroyed.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadGenSysCodes extends ACLSQLBase
{

	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
			throws TwisterApplicationException
	{
		BAnything 	out= null;

		// init
		logTrace("ACLBOReadGenSysCodes: execute starting", "Debug", 3);

		// call method
		out= readGenSysCodes(inPool, outPool);

		return out;
	}

    /**
     * Produces a single-quoted literal with inner quotes doubled, so x'y gives 'x''y' and null
     * gives 'null'.
     */
    private static String toSQLLiteral(String value)
    {
        String text= String.valueOf(value);
        StringBuffer literal= new StringBuffer("'");
        for(int i= 0; i < text.length(); i++)
        {
            char c= text.charAt(i);
            if(c == '\'')
                literal.append('\'');
            literal.append(c);
        }
        return literal.append('\'').toString();
    }

    /**
     * Method readGenSysCodes returns the general system codes of a bank,
     * optionally restricted to one system code
     * 
     * @param inPool incoming pool
     * @param outPool outgoing pool
     * @return null on success, an error code if the cursor is empty
     */
    private BAnything readGenSysCodes(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        String bank= null;
        String syscodes= null;
        String cursor= null;
        
        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        // syscode is optional. When the key is absent "-99" is used, but a present empty value is
        // kept and sent as '', because there is no length check here.
        if(inPool.existsAttribute("syscode")){
            syscodes= inPool.getString("syscode");
        }
        else
            syscodes= "-99";

        cursor= createSQLCursorAlias("transfercursor");
        sqlCursor= createSQLCursor(cursor);
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        // bank is overwritten with its quoted form, so from here on it holds the literal, not the
        // raw input.
        bank= toSQLLiteral(bank);
        ParamPool.add("arg", bank);
        ParamPool.add("arg", toSQLLiteral(syscodes));
        // The arguments follow the sequence bank, system code, cursor reference, all under the key
        // arg.
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());
        try
        {
            procedure("backoffice2Pkg.readGenSysCodes", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException e)
        {
            // The cursor is released before the procedure's exception is rethrown to the caller.
            destroySQLCursor(sqlCursor);
            throw e;
        }

        // get result set into outpool
        sqlCursor.fetch(outPool);

        // clean up
        destroySQLCursor(sqlCursor);

        //checking whether cursor is empty 
        if(outPool.numberOfAttributes() == 0)
        {
            // The empty case writes result with the value cursor empty straight into outPool
            // instead of calling fillBOut, so callers see a different marker than the found case
            // produces.
            outPool.add("result", "cursor empty");
            out= new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        // Found path: fillBOut gets OK and Cursor found, and out is returned still null.
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    } 
}
