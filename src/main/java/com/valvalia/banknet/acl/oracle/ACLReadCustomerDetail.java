/*
 * Reads the detail rows of one customer through the cursor-returning procedure
 * cursorPkg.readcustomerdetail and fetches them into bOut. The steps run in a fixed order: a
 * cursor alias is created, a cursor is registered under it, and the alias is passed to the
 * procedure as a colon-prefixed argument. The cursor is then fetched and destroyed. uid and
 * customerid are required, while bank and type fall back to the wildcard %. An empty fetch yields
 * RC_ACL_CURSOR_EMPTY; otherwise null is returned. In both cases null datavalue entries are
 * replaced by empty strings.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadCustomerDetail extends ACLSQLBase {
    
    public ACLReadCustomerDetail() {
        super();
    }

    /**
     * Produces a single-quoted SQL literal with embedded quotes doubled, so it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }

    public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut)
                          throws TwisterApplicationException 
    {
        logTrace("ACLReadCustomerDetail: execute starting", "Debug", 3);
        return readCustomerDetail(bIn, bOut);   
    }
    
    private BAnything readCustomerDetail(BAnythingPool bIn, BAnythingPool bOut)
                                        throws TwisterApplicationException      
    {
        BAnything result = null;
        String uid = null;
        String bank = null;
        String customerid = null;
        String type = null;
        BAnythingPool procIn;
        BAnythingPool procOut;
        
        if(bIn.existsAttribute("uid")) {
            uid = bIn.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }    

        // bank and type are optional; when absent, each is sent as the literal '%' instead of a
        // value.
        if(bIn.existsAttribute("bank")) {
            bank=bIn.getString("bank");
        } else {
            bank ="%";
        }    
    
        if(bIn.existsAttribute("customerid")){
            customerid=bIn.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }    
            
        if(bIn.existsAttribute("type")) {
            type=bIn.getString("type");
        } else {
            type ="%";
        }    
        
        procOut = new BAnythingPool();
        procIn = new BAnythingPool();

        uid = quote(uid);
        customerid = quote(customerid);
        bank = quote(bank);
        type = quote(type);

        String cursorAlias = createSQLCursorAlias("custdetailcursor");
        BSQLCursor cursor = createSQLCursor(cursorAlias);

        procIn.add("arg", bank);
        procIn.add("arg", uid); 
        procIn.add("arg", customerid); 
        procIn.add("arg", type); 
        // The alias goes last with a colon prefix so that the procedure binds its result set to
        // the cursor created above.
        procIn.add("arg", ":" + cursorAlias);
        
        logTrace("ACLReadCustomerDetail: procedure starting",
                 "Debug", 3);
        try {
            procedure("cursorPkg.readcustomerdetail",
                             procIn, procOut);
        } catch (TwisterApplicationException e) {
            // The cursor is destroyed before rethrowing, so a failed call does not leave it
            // registered.
            destroySQLCursor(cursor);
            throw e;
        }

        // fetch copies the rows into bOut, and the finally block releases the cursor even if the
        // fetch fails.
        try {
        cursor.fetch(bOut);
        } finally {
        destroySQLCursor(cursor);
        }
        
        // This test runs before fillBOut adds its own attributes, so it counts only fetched data.
        if(bOut.numberOfAttributes() == 0) {
            fillBOut("EMPTY", "Cursor is empty", bOut);
             result =  new BAnything(RC_ACL_CURSOR_EMPTY);
        } else  {
            fillBOut("OK", "Customer details selected", bOut);
        }

        // Replace null data values with empty strings
        int nodeinstances = bOut.numberOfElements("detailcode");
        // Indexes are 1-based and bounded by the number of detailcode elements. With three rows
        // where only the second datavalue is null, only index 2 is set to the empty string.
        for(int i =1; i <=nodeinstances; i++ ) {
            if(bOut.isNull("datavalue",i)) {
                bOut.set("datavalue",i,"");
            }
        }

        return result;
    }
}
