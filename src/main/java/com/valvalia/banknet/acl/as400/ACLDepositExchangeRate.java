/*
 * Requests deposit interest rates per currency from a host. execute reads bank, prodrefid and
 * fxtype, builds an FX-DEPOSIT-RATE-CALL record with a generated transaction number and a
 * zero-padded product code, writes it on a host connection and reads the reply into the same
 * parser. For each reply line whose currency code starts with a letter, it adds the currency and
 * eight rate values to the output pool. The connection and parser are released on the error
 * return, in both catch blocks and after normal completion.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLDepositExchangeRate extends ACLLu62Base {
    
    /**
     * Output keys for rate columns 1 to 8; column j is stored under index j-1, so the array length
     * must match the inner loop bound.
     */
    private static final String[] strGlblCcyCallCodes = { "call1w",
            "call1m", "call2m", "call3m", "call6m", "call1y", "callyy",
            "callzz" };
    
    /**
     * Appends currency and rate entries to arg2; it returns RC_AS400_SNA_SERVER_ERROR on a host
     * error and null on success.
     */
    public BAnything execute(BAnythingPool arg1, BAnythingPool arg2)
    throws TwisterApplicationException {

        String bank = null;
        if (arg1.existsAttribute("bank"))
            bank = arg1.getString("bank");
        else
            throwMissingAttributeException("bank");
        
        String prodRefId = null;
        if (arg1.existsAttribute("prodrefid"))
            prodRefId = arg1.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");
            
        String fxType = null;
        if (arg1.existsAttribute("fxtype"))
            fxType = arg1.getString("fxtype");
        else
            throwMissingAttributeException("fxtype");
        
        BCobolParser cobolParser = super.getCobolParser("DEPOSIT-RATE");            

        Lu62Connection connection = getConnection(bank, 0);
        try {
        
        // Set arguments in the cobolParser
        cobolParser.useStructure("FX-DEPOSIT-RATE-CALL");

        //these are fixed request surroundings.
        String reserve = "RR";
        String transCode = "NW/INT";
        String blanks = null;
        String transNo = "/001";
        String transDate = "20000808";
        String transTime = "10:10:10";
        
        String transNo1 = getNextTransactionKey();
        // Zero-pads the product reference to 19 characters, e.g. "987" becomes sixteen zeros
        // followed by "987".
        int padLength = 19-prodRefId.length();
        String supCode = getBlankString('0',padLength)+prodRefId;

        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-RESERVE", reserve);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-CODE",transCode);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER1"," ");
        // The transaction number is the generated key followed by "/001".
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-TRANS-NO",transNo1+transNo);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER2"," ");
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-TRANS-DATE",transDate);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER3"," ");
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-TRANS-TIME",transTime);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER4"," ");
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-SUP-CODE",supCode);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER5"," ");
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-DEP-TYPE",fxType);
        cobolParser.set("FX-DEPOSIT-RATE-CALL.FX-DEPOSIT-RATE-FILLER6"," ");
        
        logTrace("ACLDepositExchangeRate.execute() aclLu62Handler.write()", "Debug", 3);
        
        // Send the above to the host.
        connection.write(cobolParser);
        
        cobolParser.useStructure("FX-DEPOSIT-RATE-RETURN");
        logTrace("ACLDepositExchangeRate.execute() aclLu62Handler.read()", "Debug", 3);
        // Read the values returned from host
        connection.read(1760, cobolParser);
        
        // Move the returned values into the pool
        String errorCode = cobolParser.get(
                "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-LINE."
                + "FX-DEPOSIT-RATE-RETURN-ERROR-CODE").
        	toString();
        // A blank error code is accepted as success, as is "000"; any other non-blank code
        // releases the resources and returns a server error.
        if(errorCode==null || (errorCode.trim().length()>0 && !errorCode.equals("000"))) {
        	releaseConnection(connection);
        	destroyCobolParser(cobolParser);
            return new BAnything(RC_AS400_SNA_SERVER_ERROR);
        }
        
        String ccyCnt = cobolParser.get(
                "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-LINE."
                + "FX-DEPOSIT-RATE-RETURN-CCY-CNT").toString();
        
        String colmCnt = cobolParser.get(
                "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-LINE."
                + "FX-DEPOSIT-RATE-RETURN-COLM-CNT").toString();
        
        String more = cobolParser.get(
                "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-LINE."
                + "FX-DEPOSIT-RATE-RETURN-MORE").toString();
        
        String ccyStruct = null;
        
        for(int i=1; i<=21;i++) {
            ccyStruct = "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-LINEO("
                + i + ").FX-DEPOSIT-RATE-RETURN-CCYCODE";
            String currency = cobolParser.get(ccyStruct).toString();
            if(currency!=null && currency.length()>0  &&
                    Character.isLetter(currency.charAt(0))) {
                arg2.add("currency", currency);
                // Adds one entry per rate column, under call1w through callzz in column order,
                // after that line's currency entry.
                for(int j=1; j<=8; j++) {
                    String rateStruct = 
                            "FX-DEPOSIT-RATE-RETURN.FX-DEPOSIT-RATE-RETURN-"
                            + "LINEO("+ i+").FX-DEPOSIT-RATE-RETURN-RATE("
                            + j+").FX-DEPOSIT-RATE-RETURN-VALUE";
                    String rateValue = cobolParser.get(rateStruct).toString();
                    arg2.add(strGlblCcyCallCodes[j-1], rateValue);
                }
            }
        }
        } catch (RuntimeException e) {
            // Both catch blocks release the connection and parser before rethrowing, because the
            // normal cleanup below runs only on normal completion.
            releaseConnection(connection);
            destroyCobolParser(cobolParser);
            throw e;
        } catch (TwisterApplicationException e) {
            releaseConnection(connection);
            destroyCobolParser(cobolParser);
            throw e;
        }
        // Cleanup for the success path; the error-code return above does its own cleanup.
        destroyCobolParser(cobolParser);
        releaseConnection(connection);
        return null;
    }
}
