package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Reads the form fields of a government (SADAD) payment through sadadPkg.getGovtPaymentObjects.
 * Input: bank, service, paymentType. Output: OBJECT_ID, DESCRIPTION (the label's bundle key),
 * DATATYPE (text or select), FIELD_NAME per field, and selectType ("true" when a field is a
 * selection); -50002 when the payment has no fields.
 */
public class ACLSadadGovtPaymentObjects extends ACLSQLBase
{

	public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
			throws TwisterApplicationException
	{
		// init
		logTrace("ACLSadadGovtPaymentObjects: execute starting", "Debug", 3);

		// call method
		return getGovtPaymentObjects(inPool, outPool);
	}

    private BAnything getGovtPaymentObjects(BAnythingPool inPool, BAnythingPool outPool)
            throws TwisterApplicationException
    {
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        String bank= null;
        String service= null;
        String paymentType= null;
        String cursorAlias= null;

        // get parameters
        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(inPool.existsAttribute("service"))
            service= inPool.getString("service");
        else
            throwMissingAttributeException("service");

        if(inPool.existsAttribute("paymentType"))
            paymentType= inPool.getString("paymentType");
        else
            throwMissingAttributeException("paymentType");

        cursorAlias= createSQLCursorAlias("objectcursor");
        sqlCursor= createSQLCursor(cursorAlias);
        ResultPool= new BAnythingPool();
        ParamPool= new BAnythingPool();
        ParamPool.add("arg", sqlText(bank));
        ParamPool.add("arg", sqlText(service));
        ParamPool.add("arg", sqlText(paymentType));
        ParamPool.add("arg", ":" + cursorAlias);
        ParamPool.add("arg", ":selectType");
        try {
            procedure("sadadPkg.getGovtPaymentObjects", ParamPool, ResultPool);
        } catch (TwisterApplicationException e) {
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
            outPool.add("result", "cursor empty");
            out= new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        outPool.add("selectType", ResultPool.getString("selectType"));
        fillBOut("OK" ,"Cursor found", outPool);
        return out;
    }
}
