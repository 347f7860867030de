/*
 * Fetches an account summary for one product reference from the host and copies each returned
 * account into bDirect. It reads the bank and prodrefid attributes and builds an AS-CALL request
 * in a COBOL parser. It writes the request over an Lu62Connection and decodes the AS-RETURN reply
 * in the same parser. The parser is switched between the two structures around every write and
 * read, so it must be on AS-CALL before any set and on AS-RETURN before the read. While the reply
 * flag AS-MORE is "C", a follow-up request goes out, and the connection and parser are released
 * before each return.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

import java.util.Date;

public class ACLAccountSummary extends ACLLu62Base {

	/**
	 * Returns null when every page is read without error. Otherwise it returns -60000 minus the
	 * numeric host error code, so error "012" gives -60012 and a code that is not a number gives
	 * -60000.
	 */
	public BAnything execute(BAnythingPool pin, BAnythingPool bDirect) throws TwisterApplicationException {
		
		// READ PARAMETER FROM INPUT
		String inBank = null;
		String inProdRefId = null;
		if (pin.existsAttribute("bank")) inBank = pin.getString("bank");
		else throwMissingAttributeException("bank");
		if (pin.existsAttribute("prodrefid")) inProdRefId = pin.getString("prodrefid");
		else throwMissingAttributeException("prodrefid");

		BCobolParser cobolParser = getCobolParser("ACCOUNT-SUMMARY");

		// GET A CONNECTION
		logTrace("ACLAccountSummary: getting connection.", "Debug", 3);
		Lu62Connection con = getConnection(inBank, 1);
		logTrace("ACLAccountSummary: structure user, begin setting.", "Debug", 3);

		// START INPUT PREPARATION AND EXECUTION
		cobolParser.useStructure("AS-CALL");

		// --- INITIALIZE VALUES ----------------------------------------------------------------
		String svReserve = "RR";      // Reserve
		String svTransCode = "NW/ASM";    // TransCode
		String svTransNo = null;         // TransNo
		String svTransSuff = "/001";         // TransNo suffix
		// Date and time are fixed literals, not taken from the clock, and the same values go out
		// on every page.
		String svTransDate = "20000101";      // TransDate YYYYMMDD
		String svTransTime = "10:10:10";      // Transtime HH:MM:SS
		String svSupCode = null;         // SupCode (Card#)
		String svFrAccNo = null;         // FrAccNo // Card#
		// ---------------------------------------------------------------------------------------

		int nlengthadjust = 19 - inProdRefId.length();
		// The product reference is left-padded with '0' to 19 characters: a 5-character id gives a
		// count of 19 - 5 = 14 zeros. The same padded value is sent as both supplier code and
		// from-account.
		svSupCode = getBlankString('0', nlengthadjust) + inProdRefId;
		svFrAccNo = svSupCode;

		// One transaction key is drawn per call, and this number with suffix "/001" is reused
		// unchanged on every continuation page.
		svTransNo = getNextTransactionKey() + svTransSuff;

		logTrace("ACLAccountSummary.execute() aclLu62Handler.write()", "Debug", 8);

	    cobolParser.set("AS-CALL.AS-RESERVE", svReserve);
	    cobolParser.set("AS-CALL.AS-TRANS-CODE", svTransCode);
	    cobolParser.set("AS-CALL.AS-FILLER1", " ");
	    cobolParser.set("AS-CALL.AS-TRANS-NO", svTransNo);
	    cobolParser.set("AS-CALL.AS-FILLER2", " ");
	    cobolParser.set("AS-CALL.AS-TRANS-DATE", svTransDate);
	    cobolParser.set("AS-CALL.AS-FILLER3", " ");
	    cobolParser.set("AS-CALL.AS-TRANS-TIME", svTransTime);
	    cobolParser.set("AS-CALL.AS-FILLER4", " ");
	    cobolParser.set("AS-CALL.AS-SUP-CODE", svSupCode);
	    cobolParser.set("AS-CALL.AS-FILLER5", " ");
	    cobolParser.set("AS-CALL.AS-FR-ACC-NO", svFrAccNo);
	    // Calculate remaining filler
	    cobolParser.set("AS-CALL.AS-FILLER6", getBlankString(' ', 1685));

		logTrace("ACLAccountSummary.execute() aclLu62Handler.read()", "Debug", 8);
		
		// Write data to host
		con.write(cobolParser);
			
		// The parser still holds the AS-CALL layout after the write, so it must switch to
		// AS-RETURN before the read or the reply would not be decoded into the return fields.
		cobolParser.useStructure("AS-RETURN");

		// Reads at most 1760 bytes of reply into the parser.
		con.read(1760, cobolParser);
		
		String lErrorCode = cobolParser.get("AS-RETURN.AS-LINE.AS-ERROR-CODE").toString();
		
		// Only "000" counts as success; any other code ends the call.
		if (!lErrorCode.equals("000")) {
			int lErr = 0;
			// A non-numeric code leaves lErr at 0, so the result falls back to -60000.
			try {
				lErr = Integer.parseInt(lErrorCode);
			} catch (NumberFormatException e){}

			// Release and free connnections and parsers
			releaseConnection(con);
			destroyCobolParser(cobolParser);
			
			return new BAnything(- 60000 - lErr);
		}
		
		String rAccCnt = cobolParser.get("AS-RETURN.AS-LINE.AS-NO-OF-ACS").toString();
		bDirect.add("noofaccounts", rAccCnt);
		// The count is added as the raw string and then parsed to bound the loop; a non-numeric
		// count throws NumberFormatException.
		int iAccCnt = Integer.parseInt(rAccCnt);
        bDirect.add("accountno",inProdRefId);
        bDirect.add("date", (new Date()).toString());
        
		String rSuffix, rAccTy, rCurc1, rDesc, rSbal, rBal1, rAStatus;
		rSuffix = rAccTy = rCurc1 = rDesc = rSbal = rBal1 = rAStatus = null;
		// Summary occurrences are 1-based, so a count of 3 reads AS-SUMMARY(1) to AS-SUMMARY(3). A
		// count of 0 adds only the header keys.
		for (int i=1; i<=iAccCnt; i++) {
			rSuffix = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-SUFFIX").toString();
			rAccTy  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AC-TYP").toString();
			rCurc1  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-CUR-CODE").toString();
			// Currency code "DH", in any case, is reported as "AED"; other codes pass through
			// unchanged.
			if(rCurc1.equalsIgnoreCase("DH"))
				rCurc1 = "AED";
			rDesc  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-SHORT-NAM").toString();
			rSbal   = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AV-BAL-SGN").toString();
			rBal1   = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AV-BAL").toString();
			rAStatus = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-WS-OUT-STATUS").toString();

			String[] rAccDesc = AS400Common.getAccountDescription(rAccTy);
			// Each account adds seven keys under the same names, so several accounts add repeated
			// keys to bDirect.
			bDirect.add("suffix", rSuffix);
			bDirect.add("accounttype", rAccTy);
			bDirect.add("accountdesc", rAccDesc[1]);
			bDirect.add("currency", rCurc1);
			bDirect.add("balsign", rSbal);
			bDirect.add("balance", rBal1);
			bDirect.add("accstatus", rAStatus);
		}

		// The flag is read from the current page after its accounts have been copied; any value
		// other than "C", in either case, skips the loop.
		String rAMore = cobolParser.get("AS-RETURN.AS-LINE.AS-MORE").toString();

		// Host signals further pages with "C"
		while(rAMore.equalsIgnoreCase("C")) {

			// Follow-up pages use NW/ASN instead of NW/ASM, and every other request field is the
			// same as in the first request.
			svTransCode = "NW/ASN";
			
			// The previous read left the parser on AS-RETURN, so it must be switched back before
			// the request fields are set.
			cobolParser.useStructure("AS-CALL");

		    cobolParser.set("AS-CALL.AS-RESERVE", svReserve);
		    cobolParser.set("AS-CALL.AS-TRANS-CODE", svTransCode);
		    cobolParser.set("AS-CALL.AS-FILLER1", " ");
		    cobolParser.set("AS-CALL.AS-TRANS-NO", svTransNo);
		    cobolParser.set("AS-CALL.AS-FILLER2", " ");
		    cobolParser.set("AS-CALL.AS-TRANS-DATE", svTransDate);
		    cobolParser.set("AS-CALL.AS-FILLER3", " ");
		    cobolParser.set("AS-CALL.AS-TRANS-TIME", svTransTime);
		    cobolParser.set("AS-CALL.AS-FILLER4", " ");
		    cobolParser.set("AS-CALL.AS-SUP-CODE", svSupCode);
		    cobolParser.set("AS-CALL.AS-FILLER5", " ");
		    cobolParser.set("AS-CALL.AS-FR-ACC-NO", svFrAccNo);
		    // Calculate remaining filler
		    cobolParser.set("AS-CALL.AS-FILLER6", getBlankString(' ', 1685));


			con.write(cobolParser);
			
			cobolParser.useStructure("AS-RETURN");

			con.read(1760, cobolParser);
			
			lErrorCode = cobolParser.get("AS-RETURN.AS-LINE.AS-ERROR-CODE").toString();
			
			// A failure on a later page returns an error code while the accounts of earlier pages
			// remain in bDirect.
			if (!lErrorCode.equals("000")) {
				int lErr = 0;
				try {
					lErr = Integer.parseInt(lErrorCode);
				} catch (NumberFormatException e){}

				// Release and free connnections and parsers
				releaseConnection(con);
				destroyCobolParser(cobolParser);
			
				return new BAnything(- 60000 - lErr);
			}

			rAccCnt = cobolParser.get("AS-RETURN.AS-LINE.AS-NO-OF-ACS").toString();
			// The header keys noofaccounts, accountno and date are added again for every page.
			bDirect.add("noofaccounts", rAccCnt);
			iAccCnt = Integer.parseInt(rAccCnt);
	        bDirect.add("accountno",inProdRefId);
	        bDirect.add("date", (new Date()).toString());
	        
			rSuffix = rAccTy = rCurc1 = rDesc = rSbal = rBal1 = rAStatus = null;
			for (int i=1; i<=iAccCnt; i++) {
				rSuffix = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-SUFFIX").toString();
				rAccTy  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AC-TYP").toString();
				rCurc1  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-CUR-CODE").toString();
				if(rCurc1.equalsIgnoreCase("DH"))
					rCurc1 = "AED";
				rDesc  = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-SHORT-NAM").toString();
				rSbal   = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AV-BAL-SGN").toString();
				rBal1   = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-AV-BAL").toString();
				rAStatus = cobolParser.get("AS-RETURN.AS-SUMMARY("+i+").AS-WS-OUT-STATUS").toString();

				// As on the first page, the description is element [1] of getAccountDescription
				// and the raw type code is kept as accounttype.
				String[] rAccDesc = AS400Common.getAccountDescription(rAccTy);

				bDirect.add("suffix", rSuffix);
				bDirect.add("accounttype", rAccTy);
				bDirect.add("accountdesc", rAccDesc[1]);
				bDirect.add("currency", rCurc1);
				bDirect.add("balsign", rSbal);
				bDirect.add("balance", rBal1);
				bDirect.add("accstatus", rAStatus);
			}

			// Re-reading the flag from the new page is what ends the loop.
			rAMore = cobolParser.get("AS-RETURN.AS-LINE.AS-MORE").toString();
		}

		
		// Release and free connnections and parsers
		releaseConnection(con);
		destroyCobolParser(cobolParser);
		
		// null means success; the results are only in bDirect.
		return null;
	}
}
