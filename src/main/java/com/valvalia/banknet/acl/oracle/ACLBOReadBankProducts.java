package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadBankProducts
 * Description:This an AC.The Action retrives the list of bank products
 * The Action class expects the following AC attributes:
 * bank : bank code
 * recordtype : record type
 * recordcode : record code (optional, "%" if missing)
 *
 * The Action returns the rows of the cursor filled by backoffice2Pkg.readBankProdServices.
 */
public class ACLBOReadBankProducts extends ACLSQLBase{
                                               
    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {
        logTrace("ACLBOReadBankProducts: execute starting", "Debug", 3);
        return readBankProducts(inputPool, outputPool);
    }

    /**
     * Reads bank, recordtype and an optional recordcode, calls backoffice2Pkg.readBankProdServices
     * and copies the cursor rows into outputPool. Returns null when rows were found and -50002
     * when there were none.
     */
    private BAnything readBankProducts(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        BSQLCursor res = null;
        BAnythingPool canReadPool = new BAnythingPool();
        String cursor1 = null;
        BAnythingPool paramsPool=new BAnythingPool(); 
        String bank = null, formbank = null;
        String recordCode = null, formrecordCode=null;
        String recordType= null, formrecordType =null;
        
        
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        if (inputPool.existsAttribute("recordtype") ){recordType = inputPool.getString("recordtype");}else{throwMissingAttributeException("recordtype");}
        // Only a missing recordcode becomes '%'. An empty one is sent as ''.
        if (inputPool.existsAttribute("recordcode") ){recordCode = inputPool.getString("recordcode");}else{recordCode = "%";}
        
        cursor1 = createSQLCursorAlias("transfercursor");
        //get a SQL cursor
        res = createSQLCursor(cursor1);
        try {
        
        // Quote doubling keeps each value inside one literal, so a'b is sent as 'a''b'.
        formbank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        formrecordType = new StringBuffer("'").append(escapeQuotes(recordType)).append("'").toString();        
        formrecordCode =  new StringBuffer("'").append(escapeQuotes(recordCode)).append("'").toString(); 
        paramsPool.add("arg",formbank);
        paramsPool.add("arg",formrecordType);
        paramsPool.add("arg",formrecordCode);
        // The alias goes last, with a leading colon, so the procedure fills the cursor created
        // above. The other args must stay in the order bank, record type, record code.
        paramsPool.add("arg",":"+cursor1);
        procedure("backoffice2Pkg.readBankProdServices",paramsPool,canReadPool);
        res.fetch(outputPool);
        } finally {
        destroySQLCursor(res);
        }
        // This count must be taken before fillBOut writes anything, otherwise it would never be
        // zero.
        if (outputPool.numberOfAttributes() == 0){
            fillBOut("result", "EMPTY", outputPool);
            return new BAnything(RC_ACL_CURSOR_EMPTY); 
        }
        // The OK marker is written only when the cursor returned rows.
        fillBOut("OK","Cursor found",outputPool);
        return outVal;
    }

    // doubles single quotes so the value stays inside its SQL literal
    private static String escapeQuotes(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
