package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads the prices of a box office session through boxOfficePkg.readPrice.
 * Input: bank, sessionid, flag (98: PRICEID, PRICELIST, PRICE with the session's SESSIONDATE,
 * GATESOPENDATE, REMARKS; 97: PRICEID, PRICEDESC, PRICE, TICKETS). Output: one row per price;
 * -50002 when there is none.
 */
public class ACLBoxReadPrice extends ACLSQLBase
{

	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
			throws TwisterApplicationException
	{
		BAnything 	out= null;

		// init
		logTrace("ACLBoxReadPrice: execute starting", "Debug", 3);

		// call method
		out= readPrice(inPool, outPool);

		return out;
	}

    private BAnything readPrice(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        String bank= null;
        String sessionid= null;
        String flag= null;
        String cursor= null;

        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(inPool.existsAttribute("sessionid"))
            sessionid= inPool.getString("sessionid");
        else
            throwMissingAttributeException("sessionid");

        if(inPool.existsAttribute("flag"))
            flag= inPool.getString("flag");
        else
            throwMissingAttributeException("flag");

        cursor= createSQLCursorAlias("pricecursor");
        sqlCursor= createSQLCursor(cursor);
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        ParamPool.add("arg", sqlText(bank));
        ParamPool.add("arg", sqlText(sessionid));
        ParamPool.add("arg", sqlText(flag));
        ParamPool.add("arg", ":" + cursor);
        try {
            procedure("boxOfficePkg.readPrice", ParamPool, ResultPool);
        } catch (TwisterApplicationException e) {
            destroySQLCursor(sqlCursor);
            throw e;
        }

        // get result set into outpool
        try {
        sqlCursor.fetch(outPool);

        } finally {
        // clean up
        destroySQLCursor(sqlCursor);
        }

        //checking whether cursor is empty
        if(outPool.numberOfAttributes() == 0)
        {
            outPool.add("result", "cursor empty");
            out= new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    }
}
