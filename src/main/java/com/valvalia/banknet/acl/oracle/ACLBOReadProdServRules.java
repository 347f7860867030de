/*
 * Calls the stored procedure backOffice2Pkg.readProductServiceRules for a bank, user, customer and
 * product service, then fetches the cursor it fills into the outgoing pool. realExecute passes
 * straight through to readProdServRules. That method requires uid, bank, customerid and
 * prodservid, quotes them with toSQLLiteral and appends a ':'-prefixed cursor alias. The outgoing
 * pool is cleared after the procedure call and before the fetch. The cursor is destroyed both on
 * procedure failure and after the fetch.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLBOReadProdServRules extends ACLSQLBase {
   
    public BAnything realExecute(BAnythingPool inPool, BAnythingPool outPool)
    		throws TwisterApplicationException {

    	BAnything out=null;
        out=readProdServRules(inPool, outPool);
        return out;
    }

    /**
     * Returns the text in single quotes with each inner quote doubled, so it's becomes 'it''s',
     * and null becomes 'null'.
     */
    private static String toSQLLiteral(String value)
    {
        String text= String.valueOf(value);
        StringBuffer literal= new StringBuffer("'");
        for(int i= 0; i < text.length(); i++)
        {
            char c= text.charAt(i);
            if(c == '\'')
                literal.append('\'');
            literal.append(c);
        }
        return literal.append('\'').toString();
    }

    /**
     * Function readProdServRules reads the rules of a product service into the
     * outgoing pool; returns null on success or an error code if the cursor is empty
    */   
    private BAnything readProdServRules(BAnythingPool inPool, BAnythingPool outPool)
    		throws TwisterApplicationException {
    	
        // init
        BAnything out= null;
        BSQLCursor sqlCursor;
        BAnythingPool ParamPool;
        BAnythingPool ResultPool;
        
        String uid= null;
        String bank= null;
        String customerid= null;
        String prodservid= null;
        String cursor= null;
        
        // get parameters
        if(inPool.existsAttribute("uid"))
            uid= inPool.getString("uid");
        else
            throwMissingAttributeException("uid");

        if(inPool.existsAttribute("bank"))
            bank= inPool.getString("bank");
        else
            throwMissingAttributeException("bank");

        if(inPool.existsAttribute("customerid"))
            customerid= inPool.getString("customerid");
        else
            throwMissingAttributeException("customerid");

        // None of the four inputs gets a default, so an empty value is sent as ''.
        if(inPool.existsAttribute("prodservid"))
            prodservid= inPool.getString("prodservid");
        else
            throwMissingAttributeException("prodservid");
        
        ParamPool= new BAnythingPool();
        ResultPool= new BAnythingPool();

        // The quoted forms are kept in these temporaries; customerid is quoted inline when it is
        // added below.
        String uidTemp= toSQLLiteral(uid);
        String bankTemp= toSQLLiteral(bank);
        String prodservidTemp= toSQLLiteral(prodservid);

        // The alias built from prodservrules names the BSQLCursor and, prefixed with ':', forms
        // the last argument.
        cursor= createSQLCursorAlias("prodservrules");
        sqlCursor= createSQLCursor(cursor);
        // Argument sequence is bank, uid, customer id, product service id, cursor reference, even
        // though the inputs were read uid first.
        ParamPool.add("arg", bankTemp);
        ParamPool.add("arg", uidTemp);
        ParamPool.add("arg", toSQLLiteral(customerid));
        ParamPool.add("arg",prodservidTemp);
        ParamPool.add("arg", new StringBuffer(":").append(cursor).toString());

        try{
            procedure("backOffice2Pkg.readProductServiceRules", ParamPool, ResultPool);
        }
        catch(TwisterApplicationException taEx)
        {
            // The cursor is destroyed before the procedure's exception is rethrown unchanged.
            destroySQLCursor(sqlCursor);
            throw taEx;
        }

        //reset outpool object after procedure
        outPool.reset();
        
        // get result set into outpool
        try{
        // outPool.reset() ran just above, so only fetched attributes remain for the emptiness test
        // below. finally releases the cursor if the fetch throws.
        sqlCursor.fetch(outPool);

        }
        finally
        {
        // clean up
        destroySQLCursor(sqlCursor);
        }
        
        //checking whether cursor is empty 
        if(outPool.numberOfAttributes() == 0)
        {
            // Empty cursor: fillBOut receives result and EMPTY, and a BAnything holding
            // RC_ACL_CURSOR_EMPTY is returned.
            fillBOut("result", "EMPTY", outPool);
            out = new BAnything(RC_ACL_CURSOR_EMPTY);
            return out;
        }

        // Found path: fillBOut gets OK and Cursor found, and null is returned.
        fillBOut("OK", "Cursor found", outPool);
        return out;
    } 
}
