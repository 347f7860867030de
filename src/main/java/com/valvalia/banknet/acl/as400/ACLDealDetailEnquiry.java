/*
 * Builds a fixed-width deal-detail enquiry record from the input pool and sends it over a
 * connection obtained through the base class. It reads the host reply and either returns an error
 * code or copies the returned deal figures into the output pool. execute first checks and reads
 * each required attribute, then pads fields to their record widths. It fills the DLD-CALL layout,
 * then switches the same parser to DLD-RETURN before reading. The two private lookups turn
 * deal-type and branch codes into display text and fall back to the code itself.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLDealDetailEnquiry extends ACLLu62Base
{
	/**
	 * Returns null on success, with the results added to output. When the reply has no error code
	 * or a nonzero one, it returns a BAnything holding a return code instead.
	 */
	public BAnything execute(	BAnythingPool input, BAnythingPool output) throws TwisterApplicationException
	{
		// Prepare blanks
		String dld_trans_reserve	= "RR";
		String dld_trans_code 		= "NW/DLD";
		String dld_filler1			= getBlankString(' ',1);
		String dld_trans_no			= null;
		String dld_trans_suffix	= "/001";	
		String dld_filler2			= getBlankString(' ',1);
		String dld_trans_date 		= "20000808";
		String dld_filler3			= getBlankString(' ',1);
		String dld_trans_time 		= "22:10:10";
		String dld_filler4			= getBlankString(' ',1);
		String dld_filler5			= getBlankString(' ',1);
		String dld_filler6			= getBlankString(' ',1);
		String dld_filler7			= getBlankString(' ',1);
		String dld_filler8			= getBlankString(' ',1);
		String dld_filler9			= getBlankString(' ',1);
		String dld_filler10			= getBlankString(' ',1);
		String dld_filler11			= getBlankString(' ',1);
		// The last filler pads the call record with 1646 spaces (1666 - 20).
		String dld_filler12			= getBlankString(' ',1666-20);
		
		//Variables for input data
		String bank = null;		
		String suppRefID = null;
		String dealRefId = null;
		String dealRefType = null;
		String ccy = null;
		String dlStartDate = null;
		String dlEndDate = null;
		String dealAmount = null;			
		String dealBranch = null;

		if(input.existsAttribute("bank"))
			bank = input.getString("bank"); 
	    else
	     	throwMissingAttributeException("bank");
			
		if(input.existsAttribute("prodrefid"))
			suppRefID = input.getString("prodrefid"); 
		else
	      	throwMissingAttributeException("prodrefid");
		
		if(input.existsAttribute("dealrefid"))
			dealRefId = input.getString("dealrefid"); 
		else
	      	throwMissingAttributeException("dealrefid");
		
		if(input.existsAttribute("dealtype3"))
			dealRefType = input.getString("dealtype3"); 
		else
	      	throwMissingAttributeException("dealtype3");
		
		if(input.existsAttribute("currency"))
			ccy = input.getString("currency");   
		else
	   	 	throwMissingAttributeException("currency");
	
		// The host expects "DH " with a trailing space for dirhams. After a good reply the value
		// is trimmed and turned back into "AED" before being written to output.
		if(ccy.equalsIgnoreCase("AED"))
			ccy = "DH ";
		
			 
		if(input.existsAttribute("fromdate"))
			dlStartDate = input.getString("fromdate"); 
		else
	      	throwMissingAttributeException("fromdate");
		 
		if(input.existsAttribute("todate"))
			dlEndDate = input.getString("todate"); 
		else
	      	throwMissingAttributeException("todate");
		 
		if(input.existsAttribute("amount"))
			dealAmount = input.getString("amount"); 
		else
	      	throwMissingAttributeException("amount");
	
		if(input.existsAttribute("branch"))
			dealBranch = input.getString("branch"); 
		else
	      	throwMissingAttributeException("branch");
	   	 
		// The fresh transaction key gets the "/001" suffix appended further down, before it is set
		// into DLD-TRANS-NO.
		dld_trans_no = getNextTransactionKey();	
		
		// These are fill counts for the fixed field widths: 19 for the supplier code, 13 for the
		// deal reference and amount, and 4 for the branch. For example, supplier "12345" gets 14
		// leading zeros.
		int lengthSuppRefid = ( 13 + 6 ) - suppRefID.length();
		int lengthDealRefId = 13 - dealRefId.length();
		int lengthDealAmount = 13 - dealAmount.length();
		int lengthDealBranch = 4 - dealBranch.length();
		suppRefID = new StringBuffer(getBlankString('0',lengthSuppRefid)).append(suppRefID).toString();		   	
		// The deal reference is space-padded on the right, while the amount is zero-padded on the
		// left. Both padded copies are kept separate, so output echoes the caller's original
		// values.
		String paddedDealRefId = new StringBuffer(dealRefId).append(getBlankString(' ',lengthDealRefId)).toString();		   	
		String paddedDealAmount = new StringBuffer(getBlankString('0',lengthDealAmount)).append(dealAmount).toString();		   	
		dealBranch = new StringBuffer(dealBranch).append(getBlankString(' ',lengthDealBranch)).toString();	
		dld_trans_no = new StringBuffer(String.valueOf(dld_trans_no)).append(dld_trans_suffix).toString();	
	// Erstelle CobolParser-Objekt
		BCobolParser bookingParser = getCobolParser("DEAL-DETAIL-ENQUIRY");
	// Hole mir Verbindung von ACLLu62Handler
			Lu62Connection conn = getConnection(bank,1);
			// bDone becomes true only after write and read both complete. The finally block then
			// frees the connection and parser only on the failing path, and the normal path keeps
			// them until the reply has been inspected.
			boolean bDone = false;
			try {
		
			bookingParser.useStructure("DLD-CALL" );
	// Schreibe die Header des AS400-Formates		
			logTrace("ACLDealEnquiry() aclLu62Handler.write()", "Debug", 9);
			bookingParser.set("DLD-CALL.DLD-TRANS-RESERVE", dld_trans_reserve);
			bookingParser.set("DLD-CALL.DLD-TRANS-CODE", dld_trans_code);
			bookingParser.set("DLD-CALL.DLD-FILLER1", dld_filler1);
			bookingParser.set("DLD-CALL.DLD-TRANS-NO", dld_trans_no);
			bookingParser.set("DLD-CALL.DLD-FILLER2", dld_filler2);
			bookingParser.set("DLD-CALL.DLD-TRANS-DATE", dld_trans_date);
			bookingParser.set("DLD-CALL.DLD-FILLER3", dld_filler3);
			bookingParser.set("DLD-CALL.DLD-TRANS-TIME", dld_trans_time);
			bookingParser.set("DLD-CALL.DLD-FILLER4", dld_filler4);
			bookingParser.set("DLD-CALL.DLD-SUP-CODE", suppRefID);
			bookingParser.set("DLD-CALL.DLD-FILLER5", dld_filler5);
			bookingParser.set("DLD-CALL.DLD-DEAL-REF", paddedDealRefId);
			bookingParser.set("DLD-CALL.DLD-FILLER6", dld_filler6);
			bookingParser.set("DLD-CALL.DLD-DEAL-TYPE", dealRefType);
			bookingParser.set("DLD-CALL.DLD-FILLER7", dld_filler7);
			bookingParser.set("DLD-CALL.DLD-DEAL-CCY", ccy);
			bookingParser.set("DLD-CALL.DLD-FILLER8", dld_filler8);
			bookingParser.set("DLD-CALL.DLD-DL-ST-DATE",dlStartDate);
			bookingParser.set("DLD-CALL.DLD-FILLER9", dld_filler9);
			bookingParser.set("DLD-CALL.DLD-DL-END-DATE", dlEndDate);
			bookingParser.set("DLD-CALL.DLD-FILLER10", dld_filler10);
			bookingParser.set("DLD-CALL.DLD-DEAL-AMT", paddedDealAmount);		
			bookingParser.set("DLD-CALL.DLD-FILLER11", dld_filler11);
			bookingParser.set("DLD-CALL.DLD-DEAL-BRNM", dealBranch);		
			bookingParser.set("DLD-CALL.DLD-FILLER12", dld_filler12);
	
			conn.write(bookingParser);
	
		   	// The same parser is switched to the reply layout so that the read fills the
		   	// DLD-RETURN fields.
		   	bookingParser.useStructure("DLD-RETURN" );
		   	logTrace("ACLDealDetailEnquiry.execute() aclLu62Handler.read()", "Debug", 9);
		
		   	// Requests a reply of length 1760, which the connection decodes into the current
		   	// DLD-RETURN structure.
		   	conn.read(1760L, bookingParser);
		   	bDone = true;
			} finally {
				if (!bDone) {
					releaseConnection(conn);
					destroyCobolParser(bookingParser);
				}
			}
		   	// Objects.toString returns null here when the parser has no value for the error field,
		   	// and that case is reported as a server error below.
		   	String error = Objects.toString(bookingParser.get("DLD-RETURN.DLD-ERROR-CODE"), null);
		
		   	if (error == null)
		    {
				releaseConnection(conn);
				destroyCobolParser(bookingParser);
	            return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		    }
		
		   	// Bei Fehler R"uckgabe
		   	if (!(error.equals("000")))
	    	{
				// A non-numeric code falls back to 0, so the result is RC_AS400_CODE_BASE itself.
				// For example, "012" parses to 12 and gives RC_AS400_CODE_BASE - 12.
				int errorCode = 0;
				// Nicht lesbarer Fehler
				try{
					errorCode = Integer.parseInt(error);
				}
				catch(NumberFormatException nfe)
				{
					errorCode = 0;
				}
				releaseConnection(conn);
				destroyCobolParser(bookingParser);
	            return new BAnything(RC_AS400_CODE_BASE - errorCode); // 60xyy
			}
		   // Antwort fehlerfrei
	        if (ccy.trim().equalsIgnoreCase("DH"))
	        		ccy = "AED";
	
			// Request values are echoed back, with the branch and deal type turned into
			// descriptions. The four reply figures are added as strings.
			output.add("dealrefid", dealRefId);
			output.add("branch", getBranch(dealBranch));
			output.add("dealtype3", getDealDesc(dealRefType));
			output.add("currency", ccy);
			output.add("fromdate", dlStartDate);
			output.add("todate", dlEndDate);
			output.add("amount", dealAmount);
			output.add("intrate", bookingParser.get("DLD-RETURN.DLD-INT-RATE").toString());
			output.add("nrdays", bookingParser.get("DLD-RETURN.DLD-NO-OF-DAYS").toString());
			output.add("amountmat", bookingParser.get("DLD-RETURN.DLD-MAT-AMT").toString());
			output.add("intmat", bookingParser.get("DLD-RETURN.DLD-INT-ON-MAT").toString());
			releaseConnection(conn);
			destroyCobolParser(bookingParser);
	
			// A null return tells the caller that the enquiry succeeded and that output holds the
			// results.
			return null;
	}
	
	/**
	 * Matches case-sensitively against a fixed set of three-letter deal types. Any other code is
	 * returned unchanged as its own description.
	 */
	private String getDealDesc(String code)
	{
		String desc = null;
		if (code.equals("LBD"))
			desc = "Local Bills Discounted";
		else if (code.equals("LTR"))
			desc = "Loan Against Trust Receipt";
		else if (code.equals("BLC"))
			desc = "Bills under LC";
		else if (code.equals("BLX"))
			desc = "Bills Under LC";
		else if (code.equals("FDR"))
			desc = "Fixed Deposit Customer(Renual)";
		else if (code.equals("RDP"))
			desc = "Retail Deposit";
		else if (code.equals("FDN"))
			desc = "Fixed Deposit Customers(New)";
		else desc = code;
		
		return desc;
		
	}
	/**
	 * Only "DMB" maps to a branch name. Every other code, including an empty string, is returned
	 * exactly as passed in.
	 */
	private String getBranch(String code)
	{
		String desc = null;
		if (code.equals("DMB"))
			desc = "Dubai Main Branch";
		else if (code.equals(""))
			desc = "";
		else if (code.equals(""))
			desc = "";
		else if (code.equals(""))
			desc = "";
		else if (code.equals(""))
			desc = "";
		else if (code.equals(""))
			desc = "";
		else if (code.equals(""))
			desc = "";
		else desc = code;
		
		return desc;
		
	}
}
