package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadCustDetail reads the details of a customer.
 * Description	: This an AC.
 * The Action class expects the following AC attributes:
 *                bank
 *                uid
 *                customerid
 *                status
 *                
 * The Action returns the rows of the cursor filled by backoffice2Pkg.readcustomer.
 */
public class ACLBOReadCustDetail extends ACLSQLBase{
    
       
    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
        logTrace("ACLBOReadCustomerDetail: execute starting", "Debug", 3);
        return readBOCustomerDetail(inputPool, outputPool);
    }
    
    /**
     * Reads bank, uid, customerid and status, calls backoffice2Pkg.readcustomer and copies the
     * cursor rows into outputPool. Empty values are not replaced by -99 here.
     */
    private BAnything readBOCustomerDetail(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        String bank = null;
        String customerID = null;
        String uid = null;
        String status = null;
        BSQLCursor res = null;
        String cursor1 = null;
        BAnythingPool canReadPool = null;
        BAnythingPool paramsPool = null;
        String fromebank = null;
        String formuid = null;
        String formcustomerid = null;
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        if (inputPool.existsAttribute("uid") ){uid = inputPool.getString("uid");}else{throwMissingAttributeException("uid");}
        if (inputPool.existsAttribute("customerid") ){customerID = inputPool.getString("customerid");}else{throwMissingAttributeException("customerid");}
        // An empty status reaches numericArg, fails the number parse and is sent as ''.
        if (inputPool.existsAttribute("status") ){status = inputPool.getString("status");}else{throwMissingAttributeException("status");}
        
        paramsPool=new BAnythingPool();
        canReadPool = new BAnythingPool();
        fromebank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        // uid is always quoted, so an empty uid is sent as ''.
        formuid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
        // customerid is sent bare when it parses as a number and is quoted otherwise.
        formcustomerid = numericArg(customerID);
        cursor1 = createSQLCursorAlias("detailcursor");
        res = createSQLCursor(cursor1);

        // The args are positional: bank, customer id, uid, status, then the cursor alias.
        paramsPool.add("arg",fromebank);
        paramsPool.add("arg",formcustomerid);
        paramsPool.add("arg",formuid);
        paramsPool.add("arg",numericArg(status));
        paramsPool.add("arg",":"+cursor1);
        try{
            procedure("backoffice2Pkg.readcustomer",paramsPool,canReadPool);
        }catch(TwisterApplicationException myapex){
            // The cursor is released before the exception is rethrown, and no rows are fetched on
            // this path.
            destroySQLCursor(res);
            throw myapex;                              //rethrowing

        }
        try{
            res.fetch(outputPool);
        }finally{
            destroySQLCursor(res);
        }
        if (outputPool.numberOfAttributes() == 0){
            // The empty marker is added directly, under the key result with the value CURSOR
            // EMPTY.
            outputPool.add("result", "CURSOR EMPTY");
            outVal = new BAnything(RC_ACL_CURSOR_EMPTY);
        }else{
            fillBOut("OK","Cursor found",outputPool);
        }
        return outVal;
    }

    // doubles single quotes so the value stays inside its SQL literal
    private static String escapeQuotes(String value){
        return value == null ? null : value.replace("'", "''");
    }

    // numbers are passed as they are, any other text as a quoted SQL literal
    private static String numericArg(String value){
        if (value == null) return null;
        try {
            new java.math.BigDecimal(value);
            return value;
        } catch (NumberFormatException e) {
            return "'" + escapeQuotes(value) + "'";
        }
    }

    }
