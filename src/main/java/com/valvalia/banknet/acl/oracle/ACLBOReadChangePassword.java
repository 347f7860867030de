package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadChangePassword reads the change password data of a customer.
 * Description: This an AC.
 * The Action class expects the following AC attributes:
 * customerid
 * prodrefid
 * name
 * applydate [dd-mm-yyyy]
 * wiseflag
 *
 * The Action returns the rows of the cursor filled by backofficePkg.readchangepassword.
 */

public class ACLBOReadChangePassword extends ACLSQLBase{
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
        return readChangePassword(inputPool, outputPool);
    }

    /**
     * Reads five required attributes with no defaults, calls backofficePkg.readchangepassword and
     * copies the cursor rows into outputPool. Returns -50002 when no rows were found.
     */
    private BAnything readChangePassword(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        String customerID = null;
        String prodrefid = null;
        String name = null;
        String applydate = null;
        String wiseflag = null;

        BSQLCursor res = null ;
        String cursor1 = null;
        BAnythingPool paramsPool = null;
        BAnythingPool canReadPool = null;
        String formcustomerid = null;      
        String formprodrefid = null;
        String formname = null;
        String formwiseflag = null;       

        if (inputPool.existsAttribute("customerid") ){customerID = inputPool.getString("customerid");}else{throwMissingAttributeException("customerid");}
        if (inputPool.existsAttribute("prodrefid") ){prodrefid = inputPool.getString("prodrefid");}else{throwMissingAttributeException("prodrefid");}
        if (inputPool.existsAttribute("name") ){name = inputPool.getString("name");}else{throwMissingAttributeException("name");}
        if (inputPool.existsAttribute("applydate") ){applydate = inputPool.getString("applydate");}else{throwMissingAttributeException("applydate");}
        if (inputPool.existsAttribute("wiseflag") ){wiseflag = inputPool.getString("wiseflag");}else{throwMissingAttributeException("wiseflag");}

        paramsPool=new BAnythingPool();
        canReadPool = new BAnythingPool();
        // Only customerid may go out unquoted, for example 1001 stays 1001. prodrefid, name and
        // wiseflag are always quoted.
        formcustomerid = numericArg(customerID);
        formprodrefid = new StringBuffer("'").append(escapeQuotes(prodrefid)).append("'").toString();
        formname = new StringBuffer("'").append(escapeQuotes(name)).append("'").toString();
        formwiseflag = new StringBuffer("'").append(escapeQuotes(wiseflag)).append("'").toString();
        // applydate becomes a to_date expression, so the procedure receives a date. The text must
        // match dd-mm-yyyy, otherwise the database conversion fails.
        applydate = "to_date('"+escapeQuotes(applydate)+"', 'dd-mm-yyyy')";

        cursor1 = createSQLCursorAlias("bochangepassword");
        //get a SQL cursor
        res = createSQLCursor(cursor1);
        paramsPool.add("arg", formcustomerid);
        paramsPool.add("arg", formprodrefid);
        paramsPool.add("arg", formname);
        // The expression is passed as is, because its literal was already quoted and escaped
        // inside the to_date call.
        paramsPool.add("arg", applydate);
        paramsPool.add("arg", formwiseflag);
        paramsPool.add("arg",":"+cursor1);
        try{
            procedure("backofficePkg.readchangepassword",paramsPool,canReadPool);
        }catch(TwisterApplicationException myapex){
            // The cursor is released before the exception is rethrown, so a failing procedure
            // leaves no cursor behind.
            destroySQLCursor(res);
            throw myapex;
        }
        try{
            res.fetch(outputPool);
        }finally{
            destroySQLCursor(res);
        }
        // When the cursor is empty, only the -50002 exit is returned and no marker is written.
        if (outputPool.numberOfAttributes() == 0){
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
