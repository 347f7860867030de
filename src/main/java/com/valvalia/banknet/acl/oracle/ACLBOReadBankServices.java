package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadBankServices
 * Description:This an AC.
 * The Action retrives the list of bank services
 * The Action class expects the following AC attributes:
 * bank : bank code
 * datacode : data code (optional, "-99" if missing)
 *
 * The Action returns the rows of the cursor filled by backoffice2Pkg.readBankServices.
 */
public class ACLBOReadBankServices extends ACLSQLBase{
    private static final String C_DATA_CODE ="datacode";
    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
        logTrace("ACLBOReadBankServices: execute starting", "Debug", 3);
        return readBankServices(inputPool, outputPool);
    }

    /**
     * Reads bank and an optional datacode, calls backoffice2Pkg.readBankServices and copies the
     * cursor rows into outputPool. Returns null when rows were found and -50002 when there were
     * none.
     */
    private BAnything readBankServices(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        BSQLCursor res = null;
        String cursor1 = null;
        BAnythingPool paramsPool=new BAnythingPool(); 
        String bank = null, formbank = null;
        String dataCode= null, formDataCode =null;
        BAnythingPool canReadPool = new BAnythingPool();
        
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        // The -99 default passes through escapeQuotes like any other value, so the procedure
        // receives the text '-99', not a number.
        if (inputPool.existsAttribute(C_DATA_CODE) ){dataCode = inputPool.getString(C_DATA_CODE);}else{dataCode ="-99";}
        cursor1 = createSQLCursorAlias("transfercursor");
        //get a SQL cursor
        res = createSQLCursor(cursor1);
        try{
        formbank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        formDataCode = new StringBuffer("'").append(escapeQuotes(dataCode)).append("'").toString();
        paramsPool.add("arg",formbank);
        paramsPool.add("arg",formDataCode);
        // The cursor alias must remain the last argument, after bank and data code.
        paramsPool.add("arg",":"+cursor1);
        procedure("backoffice2Pkg.readBankServices",paramsPool,canReadPool);
        res.fetch(outputPool);
        }finally{
            destroySQLCursor(res);
        }
        // When the cursor is empty, only the -50002 exit is returned and no result marker is
        // written.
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
}
