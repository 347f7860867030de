/*
 * Stores rows of rates for each currency under a key built from fxtype and the currency code.
 * dXOracle requires bank and fxtype, plus parallel lists that start with currency and include
 * call1w through callzz. All of these lists must have the same non-zero length. For each index it
 * builds an eleven-argument call to insertpkg.dxRateoracle and reads result and desc back. A NOTOK
 * result ends processing at once with RC_INSERT_FAILED. Otherwise the OK results are counted and
 * turned into one summary result and desc in outPool.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLDXRateOracle extends ACLSQLBase {

    public ACLDXRateOracle() 
    {
    }

    public BAnything realExecute(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        logTrace("ACLDXRateOracle: execute starting",
                 "Debug",
                 3);
        return dXOracle(bAnythingPool,outPool);
        
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, for example it's
     * becomes it''s; null stays null.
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
     * The return value is null when the loop finishes with at least one OK row; otherwise it is an
     * RC_INSERT_FAILED error.
     */
    private BAnything dXOracle(BAnythingPool bAnythingPool, BAnythingPool outPool)
        throws TwisterApplicationException {
        
                
        BAnything bAnythingErr = null;
        String bank = null;
        String fxtype = null;
        String Key = null;
        String result = null;
        String desc = null;
        String currency = null;
        String call1w = null;
        String call2m = null;
        String call3m = null;
        String call6m = null;
        String call1y = null;
        String callyy = null;
        String callzz = null;
        String separator="-";
                
             
        // okcount counts the rows whose procedure result was exactly OK and decides the final
        // summary.
        int i=0,okcount =0;
        
        if (bAnythingPool.existsAttribute("bank")) {
            // bank is escaped here and only quoted later in quotedBank, so it must not be escaped a
            // second time.
            bank = escapeQuotes(bAnythingPool.getString("bank"));
            } 
             else 
            {
             throwMissingAttributeException("bank");
            }

         if (bAnythingPool.existsAttribute("fxtype")) 
           {
            fxtype = bAnythingPool.getString("fxtype");
           }
         else
           {
            throwMissingAttributeException("fxtype");
           }  
         
         // Entry i of each list belongs to row i, so the lists are read in parallel by index.
         int currencyCount = bAnythingPool.numberOfElements("currency");
         int call1wCount = bAnythingPool.numberOfElements("call1w");
         int call2mCount = bAnythingPool.numberOfElements("call2m");
         int call3mCount = bAnythingPool.numberOfElements("call3m");
         int call6mCount = bAnythingPool.numberOfElements("call6m");
         int call1yCount = bAnythingPool.numberOfElements("call1y");
         int callyyCount = bAnythingPool.numberOfElements("callyy");
         int callzzCount = bAnythingPool.numberOfElements("callzz");
         // An empty currency list, or any call list whose length differs from it, triggers
         // throwMissingAttributeException with Currency as the name.
         if(currencyCount==0 || currencyCount!=call1wCount || currencyCount!=call1wCount || currencyCount!=call2mCount ||currencyCount!=call3mCount || currencyCount!=call6mCount || currencyCount!=call1yCount || currencyCount!=callyyCount || currencyCount!=callzzCount)
            throwMissingAttributeException("Currency");
                  
        BAnythingPool bAnythingPoolinp = new BAnythingPool();
        BAnythingPool bAnythingPoolout = new BAnythingPool();
       
        //dxRateoracle procedure
        
        String quotedBank="\'"+bank+"\'"; 
        
        // The index is 1-based, so currencyCount rows give currencyCount procedure calls.
        for(i=1;i<=currencyCount;i++)
        {
        // currency is not quoted on its own; it is escaped only as part of Key below.
        currency = bAnythingPool.getString("currency",i);
         
        // Each rate is escaped and then wrapped in single quotes, so 1.25 becomes '1.25'.
        call1w=escapeQuotes(bAnythingPool.getString("call1w",i));
        call1w="\'"+call1w+"\'"; 
      
        call2m=escapeQuotes(bAnythingPool.getString("call2m",i));
        call2m="\'"+call2m+"\'"; 
      
        call3m=escapeQuotes(bAnythingPool.getString("call3m",i));
        call3m="\'"+call3m+"\'"; 
      
        call6m=escapeQuotes(bAnythingPool.getString("call6m",i));
        call6m="\'"+call6m+"\'"; 
      
        call1y=escapeQuotes(bAnythingPool.getString("call1y",i));
        call1y="\'"+call1y+"\'"; 
      
        callyy=escapeQuotes(bAnythingPool.getString("callyy",i));
        callyy="\'"+callyy+"\'"; 
      
        callzz=escapeQuotes(bAnythingPool.getString("callzz",i));
        callzz="\'"+callzz+"\'"; 
    
               
        // Key joins fxtype and currency with a hyphen before escaping and quoting; fxtype SPOT
        // with currency USD gives 'SPOT-USD'.
        Key  = escapeQuotes(fxtype+ separator +currency);
        Key ="\'"+Key+"\'";
         
         bAnythingPoolinp.set("arg",1,quotedBank);
         bAnythingPoolinp.set("arg",2,Key);
         bAnythingPoolinp.set("arg",3,call1w);
         bAnythingPoolinp.set("arg",4,call2m);
         bAnythingPoolinp.set("arg",5,call3m);
         bAnythingPoolinp.set("arg",6,call6m); 
         bAnythingPoolinp.set("arg",7,call1y); 
         bAnythingPoolinp.set("arg",8,callyy);
         bAnythingPoolinp.set("arg",9,callzz); 
         // The names in arguments 10 and 11 match the result and desc attributes that are read
         // from bAnythingPoolout after the call.
         bAnythingPoolinp.set("arg",10,":result");
         bAnythingPoolinp.set("arg",11,":desc");
         
      
         procedure("insertpkg.dxRateoracle",bAnythingPoolinp,bAnythingPoolout);
         if(bAnythingPoolout.existsAttribute("result")){
            result=bAnythingPoolout.getString("result");
         }
         else
           {
            throwMissingAttributeException("result");
           }
         // A NOTOK row returns RC_INSERT_FAILED straight away, without filling outPool, and
         // earlier rows in the loop have already been sent.
         if(result.equals("NOTOK")){      
            bAnythingErr = new BAnything(RC_INSERT_FAILED);
            return bAnythingErr;
             }
         else
        {
            if(bAnythingPoolout.existsAttribute("desc")){
            desc=bAnythingPoolout.getString("desc");
            
        
            }
           else
           {
            throwMissingAttributeException("desc"); 
           }
        } 
        
        // A result other than OK or NOTOK neither stops the loop nor counts as a success.
        if(result.equals("OK"))
        okcount++;
        }
        
        // If every row is OK, the summary is OK. With 5 rows and 3 OK, the desc reads 3 Times
        // record inserted and ,2 Times insert failed and the result is NOTOK.
        if(okcount == currencyCount) {
         
        result ="OK";
        desc = "All records inserted";
        }
        else if(  (okcount >=1) )
         {
          result ="NOTOK";
          desc= okcount +" Times record inserted and ," +  (currencyCount-okcount) + " Times insert failed";  
         }else if(okcount <=0)
         {
          result ="NOTOK";
          desc= "No record inserted "; 
          bAnythingErr = new BAnything(RC_INSERT_FAILED);
          }
        
        // outPool is filled only when the loop runs to the end; the early NOTOK return skips this
        // step.
        fillBOut(result,desc,outPool);
                
        return bAnythingErr;
           
    }
    
}
