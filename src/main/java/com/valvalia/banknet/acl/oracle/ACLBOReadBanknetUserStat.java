package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadBanknetUserStat reads the status of banknet users.
 * Description:This an AC.
 * The Action class expects the following AC attributes:
 * bank
 * uid ("-99" if empty)
 * customerid ("-99" if empty)
 * fromdate [ddMMyyyy]
 * todate [ddMMyyyy]
 * status ("-99" if empty)
 *
 * The Action returns the rows of the cursor filled by backofficePkg.banknetUserStatus.
 */
public class ACLBOReadBanknetUserStat extends ACLSQLBase{

    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
        return readBanknetUserStat(inputPool, outputPool);
    }

    /**
     * Reads bank, uid, customerid, a date range and status, calls backofficePkg.banknetUserStatus
     * and copies the cursor rows into outputPool. Empty uid, customerid and status become -99.
     */
    private BAnything readBanknetUserStat(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        String uid = null;
        String bank = null;
        String custID = null;
        String fromdate = null,formattedFromdate = null ;
        String todate = null,formattedToDate = null;
        String status = null;
        String cursor1 = null;
        BAnythingPool paramsPool = null;
        BAnythingPool canReadPool = null;
        String formebank = null,formuid=null,formtodate=null,formfromdate=null;
        BSQLCursor res = null;
        
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        // The -99 for an empty uid is still quoted later and sent as '-99', whereas customerid and
        // status go through numericArg.
        if (inputPool.existsAttribute("uid") ){uid = inputPool.getString("uid");if ( uid.length() == 0) uid = "-99";}else{throwMissingAttributeException("uid");}
        if (inputPool.existsAttribute("customerid") ){custID = inputPool.getString("customerid");if ( custID.length() == 0) custID = "-99";}else{throwMissingAttributeException("customerid");}
        if (inputPool.existsAttribute("fromdate") ){fromdate = inputPool.getString("fromdate");}else{throwMissingAttributeException("fromdate");}
        // The date is reformatted from ddMMyyyy to yyyyMMdd before it is quoted.
        formattedFromdate = DateFormatter.transformDateString(fromdate,"ddMMyyyy","yyyyMMdd");
        if (inputPool.existsAttribute("todate") ){todate = inputPool.getString("todate");}else{throwMissingAttributeException("todate");}
        formattedToDate = DateFormatter.transformDateString(todate,"ddMMyyyy","yyyyMMdd");
        if (inputPool.existsAttribute("status") ){status = inputPool.getString("status");if ( status.length() == 0) status = "-99";}else{throwMissingAttributeException("status");}
        
        paramsPool=new BAnythingPool();
        canReadPool = new BAnythingPool();
        formebank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        formuid = new StringBuffer("'").append(escapeQuotes(uid)).append("'").toString();
        formfromdate = new StringBuffer("'").append(escapeQuotes(formattedFromdate)).append("'").toString();
        formtodate = new StringBuffer("'").append(escapeQuotes(formattedToDate)).append("'").toString();
        cursor1 = createSQLCursorAlias("custservcursor");
        res = createSQLCursor(cursor1);
        // Customer id comes before uid here, although the attributes are read in the other order.
        // Swapping them would send each value to the wrong parameter.
        paramsPool.add("arg",formebank);
        paramsPool.add("arg",numericArg(custID));
        paramsPool.add("arg",formuid);
        paramsPool.add("arg",formfromdate);
        paramsPool.add("arg",formtodate);
        paramsPool.add("arg",numericArg(status));
        paramsPool.add("arg",":"+cursor1);        
        
        try{      
            paramsPool.dump();
            procedure("backofficePkg.banknetUserStatus",paramsPool,canReadPool);
        }catch(TwisterApplicationException myapex){
            // The cursor is released before the exception is rethrown, and no rows are fetched on
            // this path.
            destroySQLCursor(res);
            throw myapex;         //rethrowing
        }        
        try{
        res.fetch(outputPool);
        }finally{
        destroySQLCursor(res);
        }
        if (outputPool.numberOfAttributes() == 0){
            // When the cursor is empty, the marker key is EMPTY, which differs from the OK key
            // used on success.
            fillBOut("EMPTY","Cursor is empty",outputPool);
            return new BAnything(RC_ACL_CURSOR_EMPTY); 
        }
        fillBOut("OK","Cursor found",outputPool);
        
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
