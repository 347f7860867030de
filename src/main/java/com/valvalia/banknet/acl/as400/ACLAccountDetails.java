/*
 * Fetches account details for a product reference from the host and turns the reply into display
 * values in outPool. The reference is zero-padded to 19 digits and combined with a fresh
 * transaction key into an AD-CALL request; the reply is then read as AD-RETURN. A reply error code
 * other than "000" becomes a negative return code. Otherwise dates are reformatted, "DH" is mapped
 * to "AED" and D/C interest types are spelled out. The raw account type is replaced by the
 * description returned from a nested ACLReadACDesc call.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.acl.oracle.ACLReadACDesc;
import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

/**
 * This ACL returns account details delivered by the AS400 system.
 * 
 */

public class ACLAccountDetails extends ACLLu62Base {

    /**
     * retAny is never assigned, so a successful call returns null and the caller reads the results
     * from outPool.
     */
    public BAnything execute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
        String bankCode = null;
        String prodRefId = null;
        BAnything retAny = null;
        
        if(inPool.existsAttribute("bank")){
            bankCode = inPool.getString("bank");
        }else{
            this.throwMissingAttributeException("bank"); 
        }
        if(inPool.existsAttribute("prodrefid")){
            prodRefId = inPool.getString("prodrefid");
        }else{
            this.throwMissingAttributeException("prodrefid"); 
        }
        
        BCobolParser parser = this.getCobolParser("ACCOUNT-DETAIL");
        this.logTrace("ACLAccountDetails: getting connection.", "Debug", 3);
        Lu62Connection con = this.getConnection(bankCode,1);        
        
        parser.useStructure("AD-CALL");
        this.logTrace("ACLAccountDetails: structure user, begin setting.", "Debug", 3);
        
        String AD_TRANS_RESERVE="RR";
        String AD_TRANS_CODE="NW/AEQ";
        String AD_TRANS_NO="/001";
        String AD_TRANS_DATE="20000808";
        String AD_TRANS_TIME="10:10:10";

        ACLSQLBase parentACL = new ACLReadACDesc();        

		// This file does no length check, so the padding depends on the input. A 10-character
		// reference, for example, gets 9 leading zeros.
		int blankCount = 19 - prodRefId.length();
		String accNumStr = this.getBlankString('0',blankCount) + prodRefId;
		accNumStr = new StringBuffer(accNumStr).toString();
		        
        // The same padded number fills both the supplier-code and from-account fields.
        String AD_SUP_CODE=accNumStr;
        String AD_FR_ACC_NO=accNumStr;

        this.logTrace("ACLAccountDetails: before the getNextTransactionKey", "Debug", 3);
        String transNumber = this.getNextTransactionKey();
                        
        this.logTrace("ACLAccountDetails.execute() aclLu62Handler.write()","Debug",8);
				
		parser.set("AD-CALL.AD-TRANS-RESERVE", AD_TRANS_RESERVE);
		parser.set("AD-CALL.AD-TRANS-CODE", AD_TRANS_CODE);
		parser.set("AD-CALL.AD-FILLER1", " ");
		// The transaction key is joined with "/001"; a key of "123" gives "123/001".
		parser.set("AD-CALL.AD-TRANS-NO", new StringBuffer(String.valueOf(transNumber)).append(AD_TRANS_NO).toString());
		parser.set("AD-CALL.AD-FILLER2", " ");
		parser.set("AD-CALL.AD-TRANS-DATE", AD_TRANS_DATE);
		parser.set("AD-CALL.AD-FILLER3", " ");
		parser.set("AD-CALL.AD-TRANS-TIME", AD_TRANS_TIME);
		parser.set("AD-CALL.AD-FILLER4", " ");
		parser.set("AD-CALL.AD-SUP-CODE", AD_SUP_CODE);
		parser.set("AD-CALL.AD-FILLER5", " ");
		parser.set("AD-CALL.AD-FR-ACC-NO", AD_FR_ACC_NO );
		parser.set("AD-CALL.AD-FILLER6", this.getBlankString(' ',6125));
		
        con.write(parser);
        this.logTrace("ACLAccountDetails.execute() aclLu62Handler.read()","Debug",8);
        
		// The layout is switched before the read so the reply is decoded into the AD-RETURN
		// fields.
		parser.useStructure("AD-RETURN");
		con.read(6200,parser);
		
		String AD_ERROR_CODE = parser.get("AD-RETURN.AD-ERROR-CODE").toString();
		// An error code of "042" gives retno 42. A non-numeric code falls back to 0, so the base
		// constant itself is returned.
		if(!AD_ERROR_CODE.equals("000")){
			int retno;
			try{
					retno=Integer.parseInt(AD_ERROR_CODE);
				}catch (NumberFormatException nfe){
					retno=0;
				}
			this.releaseConnection(con);
			this.destroyCobolParser(parser);
			// host error code n is returned as -(n+60000)
			return new BAnything( RC_AS400_CODE_BASE - retno );
		}else {
		
		// The unpadded reference is echoed back.
		outPool.add("prodrefid",prodRefId);
			
		String AD_ACO_DATE = parser.get("AD-RETURN.AD-ACO-DATE").toString();		
		// The date is reformatted, so "31/12/1999" becomes "31.12.1999".
		AD_ACO_DATE = DateFormatter.transformDateString(AD_ACO_DATE,"dd/MM/yyyy","dd.MM.yyyy");
		outPool.add("accopendate",AD_ACO_DATE);		
		
		String AD_ACC_CCY = parser.get("AD-RETURN.AD-ACC-CCY").toString();
		
		// Unlike the base enquiry, the currency is compared without trimming.
		if(AD_ACC_CCY.equalsIgnoreCase("DH")){
			AD_ACC_CCY = "AED";
		}
		outPool.add("currency",AD_ACC_CCY);		
		
		String AD_ACC_TYPE = parser.get("AD-RETURN.AD-ACC-TYPE").toString();
		// Fresh pools keep the nested lookup's inputs and outputs separate from outPool.
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();		
		
		in.add("ACCTYPE",AD_ACC_TYPE);
		
		// lookedUp becomes true only if the whole lookup block completes. The finally frees the
		// connection and parser only when an exception escapes it, leaving the normal release to
		// the end of the method so it is not done twice.
		boolean lookedUp = false;
		try {
		parentACL.execute(in,out);
		
		String result="";
		String desc="";
		
		if(out.existsAttribute("result")){
			result = out.getString("result");						
		}else{
			// Both "result" and "desc" must be present in the lookup's output.
			this.throwMissingAttributeException("result"); 
		}
		if(out.existsAttribute("desc")){
			desc = out.getString("desc");						
			// The description replaces the raw type code, so "ACCTYPE" in outPool holds the
			// description.
			AD_ACC_TYPE=desc;
		}else{
			this.throwMissingAttributeException("desc"); 
		}				
		
		outPool.add("ACCTYPE",AD_ACC_TYPE);		
				
		lookedUp = true;
		} finally {
			if(!lookedUp){
				this.releaseConnection(con);
				this.destroyCobolParser(parser);
			}
		}
		String AD_STAT_FREQ = parser.get("AD-RETURN.AD-STAT-FREQ").toString();
		
		AD_STAT_FREQ = AS400Common.frequencyCheck(AD_STAT_FREQ);
		outPool.add("stmntfreq",AD_STAT_FREQ);		
		
		String AD_LAST_STDT = parser.get("AD-RETURN.AD-LAST-STDT").toString();
		AD_LAST_STDT = DateFormatter.transformDateString(AD_LAST_STDT,"dd/MM/yyyy","dd.MM.yyyy");
		outPool.add("laststmntdate",AD_LAST_STDT);		
		
		String AD_INT_TYPE = parser.get("AD-RETURN.AD-INT-TYPE").toString();	
		// Only exact "D" and "C" are translated; any other value is passed through as received.
		if(AD_INT_TYPE.equals("D")){
			AD_INT_TYPE = "Debit";
		}else if(AD_INT_TYPE.equals("C")) {
			AD_INT_TYPE = "Credit";
		}		
		
		outPool.add("interesttype",AD_INT_TYPE);		
		
		String AD_INT_RATE = parser.get("AD-RETURN.AD-INT-RATE").toString();		
		
		outPool.add("interestrate",AD_INT_RATE);		
		
		String AD_ACC_INT = parser.get("AD-RETURN.AD-ACC-INT").toString();
		
		outPool.add("accrued",AD_ACC_INT);		
		
		}		
		// Reached only on the success branch, because the error branch has already returned.
		this.releaseConnection(con);
		this.destroyCobolParser(parser);
		
		return(retAny);
			
	}
	

}
