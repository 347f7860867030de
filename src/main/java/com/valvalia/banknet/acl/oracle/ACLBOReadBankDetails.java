package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

/**
 * Title: ACLBOReadBankDetails reads the details of a bank.
 * Description:This an AC.
 * The Action class expects the following AC attributes:
 * bank
 * detailid
 * datacode (optional, "%" if missing)
 *
 * The Action returns the rows of the cursor filled by backOffice2Pkg.readBankDetails.
 */
public class ACLBOReadBankDetails extends ACLSQLBase{
   private static String C_DETAIL_ID = "detailid";
   private static String C_DATA_CODE = "datacode";

    /**
     * Here is where your Action should do its work.
     * @param inputPool the AC's input pool
     * @param outputPool the AC's output pool
     * @return BAnything to be sent as exit. An <code>null</code> return means G_SUCCESS
     * @exception TwisterApplicationException An Exception can be thrown, its message text and Id is retrieved
     * from the Twister server.
     */
    public BAnything realExecute(BAnythingPool inputPool, BAnythingPool outputPool) throws TwisterApplicationException {

        logTrace(" ACLBOReadBankDetails: execute starting", "Debug", 3);
        return readBankDetails(inputPool, outputPool);
    }

    /**
     * Reads bank, detailid and an optional datacode, calls backOffice2Pkg.readBankDetails and
     * copies the cursor rows into outputPool. Returns null when rows were found and -50002 when
     * there were none.
     */
    private BAnything readBankDetails(BAnythingPool inputPool, BAnythingPool outputPool)throws TwisterApplicationException{
        BAnything outVal = null;
        String bank = null;
        String detailID = null;
        String dataCode = null;
        String cursorAlias = null;
        BAnythingPool canReadPool = new BAnythingPool();
        BAnythingPool paramsPool=new BAnythingPool();
        BSQLCursor res =null;
        String formbank=null;
        String formDetailId=null;
        String formDataCode=null;
        if (inputPool.existsAttribute("bank") ){bank = inputPool.getString("bank");}else{throwMissingAttributeException("bank");}
        if (inputPool.existsAttribute(C_DETAIL_ID)){detailID = inputPool.getString(C_DETAIL_ID);}else{throwMissingAttributeException(C_DETAIL_ID);}
        // Only a missing datacode becomes '%'. A present but empty one is sent as '' and is not
        // replaced.
        if (inputPool.existsAttribute(C_DATA_CODE) ){dataCode = inputPool.getString(C_DATA_CODE);}else{dataCode = "%";}
        cursorAlias = createSQLCursorAlias("custdetailcursor");
        //get a SQL cursor
        res = createSQLCursor(cursorAlias);
        // Each value becomes a quoted SQL literal after its quotes are doubled, so a'b is sent as
        // 'a''b'.
        formbank = new StringBuffer("'").append(escapeQuotes(bank)).append("'").toString();
        formDetailId = new StringBuffer("'").append(escapeQuotes(detailID)).append("'").toString();
        formDataCode = new StringBuffer("'").append(escapeQuotes(dataCode)).append("'").toString();
        // The args are positional: bank, detail id, data code, then the cursor alias. Reordering
        // them changes what the procedure receives.
        paramsPool.add("arg",formbank);
        paramsPool.add("arg",formDetailId);
        paramsPool.add("arg",formDataCode);
        paramsPool.add("arg",":"+cursorAlias);
        try {
            procedure("backOffice2Pkg.readBankDetails",paramsPool,canReadPool);
            // The rows must be fetched into outputPool before the cursor is destroyed.
            res.fetch(outputPool);
        } finally {
            destroySQLCursor(res);
        }
        // Nothing else has been written to outputPool yet, so an empty pool here means the cursor
        // returned no rows. Unlike the other actions, no OK marker is added on success.
        if (outputPool.numberOfAttributes() == 0){
            outputPool.add("result", "EMPTY");
            return new BAnything(RC_ACL_CURSOR_EMPTY);
        }
        return outVal;
    }

    // doubles single quotes so the value stays inside its SQL literal
    private static String escapeQuotes(String value){
        return value == null ? null : value.replace("'", "''");
    }

}
