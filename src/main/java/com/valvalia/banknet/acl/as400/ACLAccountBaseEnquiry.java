/*
 * Looks up an account on the host from a 13-character product reference and either rejects it or
 * copies its details into outPool. The reference is split into branch, basic and suffix parts and
 * also zero-padded to 19 digits. Both forms go into one H46HMR-HZH691-CALL request sent over an
 * Lu62Connection, and the reply is read back through the same structure. The account is refused if
 * its C5 rating is in a fixed list or any closed, blocked, inactive or LIQ flag is "Y". The
 * connection and parser are freed on every return and before rethrowing the caught exceptions.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLAccountBaseEnquiry extends ACLLu62Base{

	
	/**
	 * Returns null on success with the results in outPool, or a BAnything holding a negative code
	 * when the reference or account is refused.
	 */
	public BAnything execute(BAnythingPool inPool, BAnythingPool outPool) throws TwisterApplicationException {
		
			
		String bankCode = null;
		String prodRefId = null;
		String serviceCode = null;
		
		String branch = null;
		String basic = null;
		String suffix = null;
		
		serviceCode = "NW/ENQ";
		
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
		
		// This check runs before any parser or connection is acquired, so the early return has
		// nothing to release.
		if(prodRefId.length() != 13){
			return new BAnything( -305003 );
		}
		
		
		// The length is always 13 at this point, so blankCount is 6. For example, "0123456789012"
		// becomes "0000000123456789012".
		int blankCount = 19 - prodRefId.length();
		String accNumStr = this.getBlankString('0',blankCount) + prodRefId;
		accNumStr = new StringBuffer(accNumStr).toString();
		
		// Fixed offsets split the reference; "0123456789012" gives branch "0123", basic "456789"
		// and suffix "012".
		branch = prodRefId.substring(0, 4);
		basic = prodRefId.substring(4, 10);
		suffix = prodRefId.substring(10, 13);		
		
		BCobolParser parser = null;
		Lu62Connection con = null;
		
		// The parser is taken outside the try, but both catch blocks destroy it.
		parser = this.getCobolParser("H46HMR-HZH691");
		try {
		// The connection is acquired inside the try, so if this call fails con is still null and
		// the catch blocks skip releasing it.
		con = this.getConnection(bankCode, 1);
		
		parser.useStructure("H46HMR-HZH691-CALL");
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER1.HEAD11", "RR");
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER1.HEAD12", serviceCode);
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER2", "1000/100");
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER3", "20000802");
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER4", "02:46:00");
		// The header carries the zero-padded 19-digit form, while the data fields below carry the
		// three split parts.
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADER5", accNumStr);
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADERS1", this.getBlankString(' ',1));
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADERS2", this.getBlankString(' ',1));
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADERS3", this.getBlankString(' ',1));
		parser.set("H46HMR-HZH691-CALL.HEADER.HEADERS4", this.getBlankString(' ',1));
		
		parser.set("H46HMR-HZH691-CALL.H46-EPGM", "H69EER    ");
		
		parser.set("H46HMR-HZH691-CALL.H46HMR-DATA.H691-BRN", branch);
		parser.set("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC", basic);
		parser.set("H46HMR-HZH691-CALL.H46HMR-DATA.H691-SFX", suffix);
		
		parser.set("H46HMR-HZH691-CALL.H46-FILLER1", this.getBlankString(' ',3102));

		this.logTrace("ACLAccountBasicEnquiry() aclLu62Base.write()","Debug",3);
		con.write(parser);
		this.logTrace("ACLAccountBasicEnquiry.execute() aclLu62Base.read()","Debug",3);
		
		// The structure is selected again before the read, so the reply is decoded into the same
		// field names the request used.
		parser.useStructure("H46HMR-HZH691-CALL");
		con.read(6200,parser);
		
		//--------read result
		String EEE = parser.get("H46HMR-HZH691-CALL.HEADER.HEADER6").toString();
		String error = parser.get("H46HMR-HZH691-CALL.H46-ERROR.H46-RTRN-ERR-PARM").toString();
		String ACCSHORTNAME = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-SHN").toString();
		String ACCTYPE = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-TYPE").toString();
		String currency = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-CCY-MNE").toString();
		// The value is trimmed only for this comparison; "DH" becomes "AED", and any other
		// currency is passed on untrimmed.
		if(currency.trim().equals("DH")){
			currency = "AED";
		}
		String ACCBALANCE = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-BAL").toString();		
		String ACCLASTSTMTDATE = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-LAST-STM-DATE").toString();
		String ACCOPENINGDATE = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-OPEN-DATE").toString();
		String ACCCLOSED = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-CLOSE").toString();
		String ACCSTATUSINA = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-STS-INA").toString();
		String ACCSTATUSBLOCK = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-ACC-STS-BLCK").toString();
		String ACCLIQ = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-LIQ").toString();
		String ACCC5RATINGCODE = parser.get("H46HMR-HZH691-CALL.H46HMR-DATA.H691-C5-RAT-ACC").toString();
		// accounts with one of these C5 rating codes are rejected
		if (ACCC5RATINGCODE.equalsIgnoreCase("F4")||
		    ACCC5RATINGCODE.equalsIgnoreCase("F5")||
		    ACCC5RATINGCODE.equalsIgnoreCase("N4")||
		    ACCC5RATINGCODE.equalsIgnoreCase("N5")||
		    ACCC5RATINGCODE.equalsIgnoreCase("P4")||
		    ACCC5RATINGCODE.equalsIgnoreCase("P5")||
		    ACCC5RATINGCODE.equalsIgnoreCase("R5")||
		    ACCC5RATINGCODE.equalsIgnoreCase("R6")||
		    ACCC5RATINGCODE.equalsIgnoreCase("R7"))
		{
			// These early returns sit inside the try without a finally, so each one must free the
			// connection and parser itself.
			this.releaseConnection(con);
			this.destroyCobolParser(parser);
			
			return new BAnything( RC_ACCOUNT_INVALID );
		}
				
		// This is checked only after the rating test and compares without regard to case. Any
		// single flag set to "Y" refuses the account.
		if (ACCCLOSED.equalsIgnoreCase("Y") || ACCSTATUSBLOCK.equalsIgnoreCase("Y") || ACCSTATUSINA.equalsIgnoreCase("Y") || ACCLIQ.equalsIgnoreCase("Y"))
		{
			this.releaseConnection(con);
			this.destroyCobolParser(parser);
			return new BAnything( RC_ACCOUNT_INVALID );
		}		
		
		
		//------pass variables to the pool
		outPool.add("branch", branch);
		outPool.add("basic", basic);
		outPool.add("suffix",suffix);
		outPool.add("EEE", EEE);
		outPool.add("error", error);
		outPool.add("ACCSHORTNAME", ACCSHORTNAME);
		outPool.add("ACCTYPE", ACCTYPE);
		// "accno" gets the 13-character reference, not the padded one.
		outPool.add("accno", prodRefId);
		outPool.add("currency", currency);
		outPool.add("ACCBALANCE", ACCBALANCE);
		outPool.add("ACCLASTSTMTDATE", ACCLASTSTMTDATE);
		outPool.add("ACCOPENINGDATE",ACCOPENINGDATE);
		outPool.add("ACCCLOSED",ACCCLOSED);
		
		this.releaseConnection(con);
		this.destroyCobolParser(parser);
		return null;
		} catch (TwisterApplicationException e) {
			// Only these two exception kinds are caught; each is rethrown unchanged after cleanup.
			if (con != null) this.releaseConnection(con);
			this.destroyCobolParser(parser);
			throw e;
		} catch (RuntimeException e) {
			if (con != null) this.releaseConnection(con);
			this.destroyCobolParser(parser);
			throw e;
		}
		
	}
}
