package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Class: ACLBOReadBankTrans
 * Description: This is the AC of an action that reads the transactions of a bank.
 * The Action class expects the following AC attributes:
 * bank
 * tranid ("-99" if empty)
 * fromdate [ddMMyyyy]
 * todate [ddMMyyyy]
 * status ("-99" if empty)
 * servicecode
 *
 * The Action returns the rows of the cursor filled by backoffice2Pkg.readBankTrans.
 */
public class ACLBOReadBankTrans extends ACLSQLBase{
    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
        logTrace("ACLBOReadBankTrans: execute starting", "Debug", 3);
        return readBankTrans(inputPool, outputPool);
    }

    /**
     * Reads bank, tranid, a date range, status and servicecode, calls backoffice2Pkg.readBankTrans
     * and copies the cursor rows into outputPool. All six attributes must be present.
     */
    private BAnything readBankTrans(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{      
        BAnything outVal = null;
        BSQLCursor res = null;
        String cursor1 = null;
        BAnythingPool canReadPool = new BAnythingPool();
        BAnythingPool paramsPool=new BAnythingPool();
        String bank = null,formbank = null;
        String tranID = null ;
        String fromdate = null, formedfromdate = null;
        String todate = null, formedtodate = null;
        String status = null;
        String servicecode = null,formservicecode =null;
        
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        // An empty tranid becomes -99, which numericArg later sends unquoted.
        if (inputPool.existsAttribute("tranid") ){tranID = inputPool.getString("tranid");if ( tranID.length() == 0) tranID = "-99";}else{throwMissingAttributeException("tranid");}
        if (inputPool.existsAttribute("fromdate") ){fromdate = inputPool.getString("fromdate");}else{throwMissingAttributeException("fromdate");}
        // The date is converted from ddMMyyyy to yyyyMMdd before it is quoted, so its digits are
        // reordered as day, month, year to year, month, day.
        formedfromdate = DateFormatter.transformDateString(fromdate,"ddMMyyyy","yyyyMMdd");
        if (inputPool.existsAttribute("todate") ){todate = inputPool.getString("todate");}else{throwMissingAttributeException("todate");}
        formedtodate = DateFormatter.transformDateString(todate,"ddMMyyyy","yyyyMMdd");
        if (inputPool.existsAttribute("status") ){status = inputPool.getString("status");if ( status.length() == 0) status = "-99";}else{throwMissingAttributeException("status");}
        if (inputPool.existsAttribute("servicecode") ){servicecode = inputPool.getString("servicecode");}else{throwMissingAttributeException("servicecode");}
            
        cursor1 = createSQLCursorAlias("transfercursor");
        res = createSQLCursor(cursor1);
        try {

        formbank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        // The quoted form replaces the converted date in the same variable, so the date must not
        // be quoted twice.
        formedfromdate = new StringBuffer("'").append(escapeQuotes(formedfromdate)).append("'").toString();
        formedtodate = new StringBuffer("'").append(escapeQuotes(formedtodate)).append("'").toString();
        formservicecode =new StringBuffer("'").append(escapeQuotes(servicecode)).append("'").toString();

        // The args are positional: bank, tranid, fromdate, todate, status, servicecode, then the
        // cursor alias.
        paramsPool.add("arg",formbank);
        // A value that parses as a number is sent bare, so 42 or -99 stays as written and 4a is
        // sent as '4a'.
        paramsPool.add("arg",numericArg(tranID));
        paramsPool.add("arg",formedfromdate);
        paramsPool.add("arg",formedtodate);
        paramsPool.add("arg",numericArg(status));
        paramsPool.add("arg",formservicecode);
        paramsPool.add("arg",":"+cursor1);
        procedure("backoffice2Pkg.readBankTrans",paramsPool,canReadPool);
        res.fetch(outputPool);
        } finally {
            destroySQLCursor(res);
        }
        if (outputPool.numberOfAttributes() == 0){
            fillBOut("result", "EMPTY", outputPool);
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
