/*
 * Records a credit card application through two database procedures and returns the generated
 * transaction identifiers. realExecute delegates to creditCardApp, which first checks the required
 * request attributes. It then calls insertpkg.registertransaction once to obtain transeqno and
 * tranid, copies them into outPool, and calls insertpkg.registertransactiondetail once per
 * detailcode entry. Every string argument goes through escapeQuotes and is wrapped in single
 * quotes before it is placed in the argument pool. The request pool is only read, and outPool is
 * the only pool the caller sees.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCreditCardApplication extends ACLSQLBase {

    public ACLCreditCardApplication() {
    }

    /**
     * Entry point for this operation: it logs a trace at level 3 and returns whatever
     * creditCardApp returns.
     */
    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLCreditCardApplication: execute starting",
                 "Debug",
                 3);
        
        
        return creditCardApp(bAnythingPool,outPool);  
       
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
     * O'Brien becomes O''Brien; a null input returns null.
     */
    private static String escapeQuotes(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            buf.append(c);
            if (c == '\'') {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * The detail calls use the transeqno and tranid returned by the first call, so the two
     * procedures must run in this order.
     */
    public BAnything creditCardApp(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
        Object error = null;
        String status = null;
        String bank = null;
        String uid = null;
        String customerid = null;
        String serviceid = null;
        String detailcode = null;
        String datavalue = null;
        String transeqno = null;
        String tranid = null;
        String result = null;
        int i = 0;
        int detailCount = 0;
        
       // bank, uid, customerid and serviceid are required; for each absent one,
       // throwMissingAttributeException is called with its name.
       if (bAnythingPool.existsAttribute("bank")) {
            bank = bAnythingPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }

        if (bAnythingPool.existsAttribute("uid")) {
            uid = bAnythingPool.getString("uid");
        } else {
            throwMissingAttributeException("uid");
        }

        if (bAnythingPool.existsAttribute("customerid")) {
            customerid = bAnythingPool.getString("customerid");
        } else {
            throwMissingAttributeException("customerid");
        }

        if (bAnythingPool.existsAttribute("serviceid")) {
            serviceid = bAnythingPool.getString("serviceid");
        } else {
            throwMissingAttributeException("serviceid");
        }
                
        // status is optional: if present it is escaped and quoted, otherwise the literal 41 is
        // passed without quotes.
        if (bAnythingPool.existsAttribute("status")) {
             status= "\'"+escapeQuotes(bAnythingPool.getString("status"))+"\'";
         } else {
             status="41";
         }   
        
    
        // bAnythingPoolinp holds the positional arguments and bAnythingPoolout receives the values
        // returned by each procedure call.
        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();
        
        // bank is quoted once here because it is used as the first argument of both procedures.
        String quotedBank = "\'"+escapeQuotes(bank)+"\'";
        
        String quotedServiceId = "\'"+escapeQuotes(serviceid)+"\'";
        
        String quotedUid = "\'"+escapeQuotes(uid)+"\'";
        

         //    registertransaction procedure
        
        
        bAnythingPoolinp.set("arg",1,quotedBank);
        // Argument 2 is the fixed quoted literal BL.
        bAnythingPoolinp.set("arg",2,"\'BL\'");
        bAnythingPoolinp.set("arg",3,quotedServiceId);
        bAnythingPoolinp.set("arg",4,"\'"+escapeQuotes(customerid)+"\'");
        bAnythingPoolinp.set("arg",5,quotedUid);
        bAnythingPoolinp.set("arg",6,status); 
        // The names in arguments 7 and 8 match the attributes that are read back from
        // bAnythingPoolout after the call.
        bAnythingPoolinp.set("arg",7,":transeqno"); 
        bAnythingPoolinp.set("arg",8,":tranid"); 
           
            
        // transeqno and tranid must both come back in bAnythingPoolout; if either is absent,
        // throwMissingAttributeException is called with its name.
        procedure("insertpkg.registertransaction",bAnythingPoolinp,bAnythingPoolout);
            
        if(bAnythingPoolout.existsAttribute("transeqno")){
            transeqno=bAnythingPoolout.getString("transeqno");
            
        }
               else
               {
                throwMissingAttributeException("transeqno"); 
               }  
        if(bAnythingPoolout.existsAttribute("tranid")){
            tranid=bAnythingPoolout.getString("tranid");
        }
               else
               {
                throwMissingAttributeException("tranid"); 
               }
                    
         // outPool holds transeqno and tranid, and confirmno is given the same value as tranid.
         outPool.add("transeqno",transeqno);
         outPool.add("tranid",tranid);
         outPool.add("confirmno",tranid);         
         
         
         //registertransactiondetail procedure
         
         
         bAnythingPoolinp.reset();
         
         // After the reset, arguments 1 to 3 stay fixed for all detail calls; transeqno and tranid
         // are passed exactly as the first procedure returned them, without quotes.
         bAnythingPoolinp.set("arg",1,quotedBank);
         bAnythingPoolinp.set("arg",2,transeqno);
         bAnythingPoolinp.set("arg",3,tranid);
         
        //loop for detailcode and datavalue
         
         if(bAnythingPool.existsAttribute("detailcode"))
            detailCount  = bAnythingPool.numberOfElements("detailcode");
         else 
            throwMissingAttributeException("detailcode");
    
         // The index is 1-based and runs up to the number of detailcode entries, so three codes
         // produce three procedure calls.
         for (i=1;i<=detailCount;i++) { 
            detailcode= bAnythingPool.getString("detailcode",i);
             // datavalue entries are paired with detailcode entries by position; their count is
             // not checked against detailcode.
             datavalue= bAnythingPool.getString("datavalue",i);
             String quotedDetailCode="\'"+escapeQuotes(detailcode)+"\'";
             String quotedDataValue="\'"+escapeQuotes(datavalue)+"\'";
          
             // Only arguments 4 and 5 change on each pass, and they overwrite the previous pair.
             bAnythingPoolinp.set("arg",4,quotedDetailCode);
             bAnythingPoolinp.set("arg",5,quotedDataValue);
     
             // Nothing is read from bAnythingPoolout after the detail calls.
             procedure("insertpkg.registertransactiondetail",bAnythingPoolinp,bAnythingPoolout);
        }
        
         
        // Returns null on success. The caller reads transeqno, tranid and confirmno from
        // outPool.
        return  null;    
      
    }
    
}
