/*
 * Asks the host for the interbank account linked to a given account. The toaccount input is
 * zero-padded to 19 characters and sent as both supplier code and from-account in a TDB2-CALL
 * request. The reply is decoded as TDB2-RETURN. On code "000" the interbank account and the code
 * go into bDirect and null is returned; other codes come back as a BAnything holding the parsed
 * number.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLCheckCashAdvance extends ACLLu62Base {

	private Lu62Connection con = null;

	public BAnything execute(BAnythingPool pin, BAnythingPool bDirect) throws TwisterApplicationException {
		// READ PARAMETER FROM INPUT
		String inBank = null;
		String inToAcc = null;
		if (pin.existsAttribute("bank")) inBank = pin.getString("bank");
		else throwMissingAttributeException("bank");
		if (pin.existsAttribute("toaccount")) inToAcc = pin.getString("toaccount");
		else throwMissingAttributeException("toaccount");


		// --- INITIALIZE VALUES ----------------------------------------------------------------------
		String svReserve = "RR";      // Reserve
		String svTransCode = "NW/TRC";    // TransCode
		String svTransNo = "0001/001";         // TransNo
		String svTransDate = "20000812";      // TransDate YYYYMMDD
		String svTransTime = "10:10:10";      // Transtime HH:MM:SS
		String svSupCode = null;         // SupCode (Normally = Acc.no)
		String svFrAccNo = null;         // ToAccNo
		// --------------------------------------------------------------------------------------------

		int nlengthadjust = 19 - inToAcc.length();
		// Left-pads with '0' to 19 characters; for example a 10-character account gives 9 zeros.
		svFrAccNo = getBlankString('0', nlengthadjust) + inToAcc;

		// PREPARE WORKING VALUES

		BCobolParser cobolParser = getCobolParser("TRANSFER-DIFFERENT-BANK");

		logTrace("ACLCheckCashAdvance.execute() getting the connection", "Debug", 3);

		// GET A CONNECTION
		con = getConnection(inBank, 0);

		// Set only after both write and read succeed; otherwise the finally block releases the
		// connection and parser and the exception propagates.
		boolean hostDone = false;
		try {

		svSupCode = svFrAccNo;
		svTransCode  = "NW/TRC";    // TransCode

		cobolParser.useStructure("TDB2-CALL");

		cobolParser.set("TDB2-CALL.TDB2-TRANS-RESERVE", svReserve);
		cobolParser.set("TDB2-CALL.TDB2-TRANS-CODE", svTransCode);
		cobolParser.set("TDB2-CALL.TDB2-FILLER1", " ");
		cobolParser.set("TDB2-CALL.TDB2-TRANS-NO", svTransNo);
		cobolParser.set("TDB2-CALL.TDB2-FILLER2", " ");
		cobolParser.set("TDB2-CALL.TDB2-TRANS-DATE", svTransDate);
		cobolParser.set("TDB2-CALL.TDB2-FILLER3", " ");
		cobolParser.set("TDB2-CALL.TDB2-TRANS-TIME", svTransTime);
		cobolParser.set("TDB2-CALL.TDB2-FILLER4", " ");
		cobolParser.set("TDB2-CALL.TDB2-SUP-CODE", svSupCode);
		cobolParser.set("TDB2-CALL.TDB2-FILLER5", " ");
	    cobolParser.set("TDB2-CALL.TDB2-FR-ACC-NO", svFrAccNo);
	    // Calculate remaining filler
	    cobolParser.set("TDB2-CALL.TDB2-FILLER6", getBlankString(' ', 1685));

		// Write data to host
		con.write(cobolParser);

		cobolParser.useStructure("TDB2-RETURN");
		
		// Read data from host; maximum is 1760 bytes
		con.read(1760, cobolParser);
		hostDone = true;
		} finally {
			if (!hostDone) {
				releaseConnection(con);
				destroyCobolParser(cobolParser);
			}
		}

	   	// A null error field yields null here rather than the text "null", which selects
	   	// RC_AS400_SNA_SERVER_ERROR.
	   	String lErrorCode = Objects.toString(cobolParser.get("TDB2-RETURN.TDB2-ERROR-CODE"), null);

		if (lErrorCode == null) {
			releaseConnection(con);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AS400_SNA_SERVER_ERROR);
        }

	    if (lErrorCode.equals("000")) {
	
            bDirect.add("interbank", cobolParser.get("TDB2-RETURN.TDB2-INT-ACC").toString());
            bDirect.add("error", lErrorCode);

			releaseConnection(con);
			destroyCobolParser(cobolParser);
			return null;
		}

		releaseConnection(con);
		destroyCobolParser(cobolParser);
		// A code such as "012" becomes 12, while a non-numeric code throws NumberFormatException
		// after the connection and parser have already been released.
		return new BAnything(Integer.parseInt(lErrorCode));
	}
}
