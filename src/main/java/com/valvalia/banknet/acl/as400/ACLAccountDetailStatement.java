package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLAccountDetailStatement extends ACLLu62Base{

	/**
	 * These fields feed the request record. They start empty and execute only reads them, so every
	 * call sends empty values in these fields.
	 */
	String ADSRESERVE = "";
	String ADSTRANSCODE = "";
	String ADSFILLER1 = "";
	String ADSTRANSNO = "";
	String ADSLINENO = "";
	String ADSFILLER2 = "";
	String ADSTRANSDATE = "";
	String ADSFILLER3 = "";
	String ADSTRANSTIME = "";
	String ADSFILLER4 = "";	
	String ADSSUPCODE = "";
	String ADSFILLER5 = "";
	String ADSFRACCNO = "";
	String ADSFILLER6 = "";
	String ADSFILLER7 = "";
	
	/**
	 * Sends one ADS-VRSIN request on the bank's connection and reads the ADS-VRSOUT reply. It
	 * copies the reply's transaction code and number into outPool and returns null, or returns
	 * -60000 less the reply's error code when that is not "000".
	 */
	public BAnything execute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
		String bankCode = null;
				
		if(inPool.existsAttribute("bank")){
			bankCode = inPool.getString("bank");
		}else{
			this.throwMissingAttributeException("bank"); 
		}
		
		BCobolParser parser = this.getCobolParser("ACCOUNT-DETAIL-STATEMENT");
		Lu62Connection con = this.getConnection(bankCode,1);
		try {
				
		this.logTrace("ACLAccountDetailStatement() aclLu62Handler.write()","Debug",9);		
				
		parser.useStructure("ADS-VRSIN");
		parser.set("ADS-VRSIN.ADS-IN-RESERVE", ADSRESERVE);
		parser.set("ADS-VRSIN.ADS-IN-TRANS-CODE", ADSTRANSCODE);
		parser.set("ADS-VRSIN.FILLER1", ADSFILLER1);
		parser.set("ADS-VRSIN.ADS-IN-TRANS-NO", ADSTRANSNO);
		parser.set("ADS-VRSIN.ADS-IN-TRANS-NO.FILLER2", ADSFILLER2);
		parser.set("ADS-VRSIN.FILLER3", ADSFILLER3);
		parser.set("ADS-VRSIN.ADS-IN-TRANS-DATE", ADSTRANSDATE);
		parser.set("ADS-VRSIN.FILLER4", ADSFILLER4);
		parser.set("ADS-VRSIN.ADS-IN-TRANS-TIME", ADSTRANSTIME);
		parser.set("ADS-VRSIN.FILLER5", ADSFILLER5);
		parser.set("ADS-VRSIN.ADS-IN-SUP-CODE", ADSSUPCODE);
		parser.set("ADS-VRSIN.FILLER6", ADSFILLER6);
		parser.set("ADS-VRSIN.ADS-IN-FR-ACC-NO", ADSFRACCNO);
		parser.set("ADS-VRSIN.ADS-IN-FR-ACC-NO.FILLER7", ADSFILLER7);		
		
		con.write(parser);
		this.logTrace("ACLAccountDetailStatement.execute() aclLu62Handler.read()","Debug",9);
		
		parser.useStructure("ADS-VRSOUT");
		
		// The reply goes into ADS-VRSOUT, which was selected just before this read. Reading first
		// and switching afterwards would parse into the request layout.
		con.read(1760,parser);
		
		String ERRORCODE = parser.get("ADS-VRSOUT.ADS-OUT-ERROR-CODE").toString();		
		// Any code other than "000" fails the call; a non-numeric code counts as 0, giving -60000.
		if (!ERRORCODE.equals("000")) {
			int iError = 0;
			try {
				iError = Integer.parseInt(ERRORCODE);
			} catch (NumberFormatException e) {}
			return new BAnything(RC_AS400_CODE_BASE - iError);
		}
		
		String TRANSCODE="";
		String TRANSNO="";				
		
		
				TRANSCODE = parser.get("ADS-VRSOUT.ADS-OUT-TRANS-CODE").toString();
				TRANSNO = parser.get("ADS-VRSOUT.ADS-OUT-TRANS-NO").toString();
				
				outPool.add("transcode",TRANSCODE);
				outPool.add("transno",TRANSNO);
				
		// Both exits after the parser and connection are acquired pass through this finally, so
		// both are freed on every return.
		} finally {
		this.releaseConnection(con);
		this.destroyCobolParser(parser);
		}
		
		return null;
		}
				
	}
