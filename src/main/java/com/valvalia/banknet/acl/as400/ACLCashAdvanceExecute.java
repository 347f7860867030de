/*
 * Sends a single transfer request between two accounts to the host and reports the credited amount
 * and currency. The from-account, to-account and interbank number are zero-padded to 19
 * characters, and the amount is formatted by getPreciseAmount. All of them are set into the
 * TDB-CALL structure before one write and one read. The reply is decoded as TDB-RETURN: on code
 * "000" the credit amount and currency go into bDirect and null is returned, otherwise a BAnything
 * carrying the code is returned.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLCashAdvanceExecute extends ACLLu62Base {

	private Lu62Connection con = null;
	
	public BAnything execute(BAnythingPool pin, BAnythingPool bDirect) throws TwisterApplicationException {

		// READ PARAMETER FROM INPUT
		String inBank = null;
		String inFrAcc = null;
		String inToAcc = null;
		String inAmt = null;
		String inIntNo = null;
		
		if (pin.existsAttribute("bank")) inBank = pin.getString("bank");
		else throwMissingAttributeException("bank");
		if (pin.existsAttribute("fromaccount")) inFrAcc = pin.getString("fromaccount");
		else throwMissingAttributeException("fromaccount");
		if (pin.existsAttribute("toaccount")) inToAcc = pin.getString("toaccount");
		else throwMissingAttributeException("toaccount");
		if (pin.existsAttribute("amount")) inAmt = pin.getString("amount");
		else throwMissingAttributeException("amount");
		if (pin.existsAttribute("interbank")) inIntNo = pin.getString("interbank");
		else throwMissingAttributeException("interbank");

		// --- INITIALIZE VALUES ----------------------------------------------------------------------
		String svReserve = "RR";      // Reserve
		String svTransCode = "NW/TXC";    // TransCode
		// Transaction number, date and time are fixed literals sent as they stand.
		String svTransNo = "0001/001";         // TransNo
		String svTransDate = "20000812";      // TransDate YYYYMMDD
		String svTransTime = "10:10:10";      // Transtime HH:MM:SS
		String svSupCode = null;         // SupCode
		String svFrAccNo = null;         // FrAccNo
		String svToAccNo = null;         // ToAccNo
		String svBN4 = "B4";         // BN4
		String svRemark = null;         // Message
		String svInterbank = null;         // Interbank
		// --------------------------------------------------------------------------------------------

		int nlengthadjust1 = 19 - inFrAcc.length();
		int nlengthadjust2 = 19 - inToAcc.length();
		int nlengthadjust3 = 19 - inIntNo.length();
		
		String drAmount = getPreciseAmount(inAmt);
		
		// Each value is left-padded with '0' to 19 characters; for example a 12-character account
		// gives 19 - 12 = 7 zeros.
		svFrAccNo = getBlankString('0', nlengthadjust1) + inFrAcc;
		svToAccNo = getBlankString('0', nlengthadjust2) + inToAcc;
		svInterbank = getBlankString('0', nlengthadjust3) + inIntNo;
		
		// PREPARE WORKING VALUES

		BCobolParser cobolParser = getCobolParser("TRANSFER-DIFFERENT-BANK");

		// GET A CONNECTION
		Lu62Connection con = getConnection(inBank, 0);
		// The flag tells the finally block whether write and read both finished. If either throws,
		// the connection and parser are released there; on success they stay open for the reply
		// checks below.
		boolean bDone = false;
		try {

		svTransCode  = "NW/TXC";    // TransCode
		// The supplier code is the padded from-account.
		svSupCode = svFrAccNo;
		// The remark is 30 '0' characters, not text from the input.
		svRemark = getBlankString('0', 30);
		
		cobolParser.useStructure("TDB-CALL");

		cobolParser.set("TDB-CALL.TDB-RESERVE", svReserve);
	    cobolParser.set("TDB-CALL.TDB-TRANS-CODE", svTransCode);
	    cobolParser.set("TDB-CALL.TDB-FILLER1", " ");
	    cobolParser.set("TDB-CALL.TDB-TRANS-NO", svTransNo);
	    cobolParser.set("TDB-CALL.TDB-FILLER2", " ");
	    cobolParser.set("TDB-CALL.TDB-TRANS-DATE", svTransDate);
	    cobolParser.set("TDB-CALL.TDB-FILLER3", " ");
	    cobolParser.set("TDB-CALL.TDB-TRANS-TIME", svTransTime);
	    cobolParser.set("TDB-CALL.TDB-FILLER4", " ");
	    cobolParser.set("TDB-CALL.TDB-SUP-CODE", svSupCode);
	    cobolParser.set("TDB-CALL.TDB-FILLER5", " ");
	    cobolParser.set("TDB-CALL.TDB-FR-ACC-NO", svFrAccNo);
	    cobolParser.set("TDB-CALL.TDB-FILLER6", " ");
	    cobolParser.set("TDB-CALL.TDB-TO-ACC-NO", svToAccNo);
	    cobolParser.set("TDB-CALL.TDB-FILLER7", " ");
	    cobolParser.set("TDB-CALL.TDB-DR-AMOUNT", drAmount);
	    cobolParser.set("TDB-CALL.TDB-FILLER8", " ");
	    cobolParser.set("TDB-CALL.TDB-BN4", svBN4);
	    cobolParser.set("TDB-CALL.TDB-FILLER9", " ");
	    cobolParser.set("TDB-CALL.TDB-REMARK", svRemark);
	    cobolParser.set("TDB-CALL.TDB-FILLER10", " ");
	    cobolParser.set("TDB-CALL.TDB-INTERBANK", svInterbank);
	    // Calculate remaining filler
	    cobolParser.set("TDB-CALL.TDB-FILLER11", getBlankString(' ', 1593));

		// Write data to host
		con.write(cobolParser);
		
		// The parser must switch to the return layout before the read so the reply lands in the
		// TDB-RETURN fields.
		cobolParser.useStructure("TDB-RETURN");

		// Read data from host; maximum is 1760 bytes
		con.read(1760, cobolParser);
		bDone = true;
		} finally {
			if (!bDone) {
				releaseConnection(con);
				destroyCobolParser(cobolParser);
			}
		}

	   	// Objects.toString with a null default keeps a missing error field as null instead of the
	   	// text "null", and that null selects the server-error result below.
	   	String lErrorCode = Objects.toString(cobolParser.get("TDB-RETURN.TDB-ERROR-CODE"), null);
		
	    if (lErrorCode == null) {
	    	releaseConnection(con);
	    	destroyCobolParser(cobolParser);
	    	return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		}

		if (!lErrorCode.equals("000")) {

	    	releaseConnection(con);
	    	destroyCobolParser(cobolParser);

	    	// The host code is passed back as a string, unchanged.
	    	return new BAnything(lErrorCode);			
		}

	    String amtCre = cobolParser.get("TDB-RETURN.TDB-CR-AMOUNT").toString();
	    String amtCreCur = cobolParser.get("TDB-RETURN.TDB-TO-CCY").toString();

        bDirect.add("amtCre", amtCre);
        bDirect.add("amtCreCur", amtCreCur);

        // fillBOut is called with "OK" and "Transaction Done" together with bDirect, after the
        // credit fields have been added.
        fillBOut("OK","Transaction Done", bDirect);

		// Release and free connnections and parsers
		releaseConnection(con);
		destroyCobolParser(cobolParser);
		
		// null marks success; the outputs are in bDirect.
		return null;
	}
}
