/*
 * Sends an account-opening request to the AS/400 over an LU6.2 connection and reports the host's
 * answer. execute reads the mandatory client attributes, fills a COBOL record through the parser
 * supplied by ACLLu62Base, and writes it on a connection from the shared handler. It then switches
 * the parser to the error-return structure, reads the reply, and copies the status indicator and
 * error code into outputParameters. The return value is null for indicator "R", the host error
 * code for any other indicator, and RC_AS400_SNA_SERVER_ERROR when no indicator came back.
 * Connection and parser are freed in the finally block when an exception interrupts the request,
 * otherwise in whichever result branch runs.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

/**
 * This ACL call the TX H56H381.
 */
public class ACLOpeningAccount extends ACLLu62Base 
{
	/**
	 * This method understands following inputs from the client.
	 * 
	 * bank, branch, basic, suffix, ACCTYPE, currency, accopendate, shortname
	 */
	public BAnything execute(BAnythingPool externalRequestParameters, BAnythingPool outputParameters) throws TwisterApplicationException 
	{
		// Both start null so the finally block can tell whether the parser and connection were
		// obtained before a failure.
		BCobolParser          bcpGlblCobolParser       = null;
		Lu62Connection        aclLu62Connection  = null;

		// our own variables
		String  strHeader3           = "20000101";  //!!!!===> mandatory Date
		// This value and the HEADER3 and HEADER5 values beside it are fixed literals, sent
		// unchanged in every request rather than taken from the client.
		String  strHeader4           = "20:01:01";  //!!!!===> mandatory Time
		String  strHeader5           = "0000000022000011001"; //!!!!===> mandatory seq nr
		String strStatusIndicator = null;

		// The bank is read before the try block because it selects the connection. If it is
		// missing, nothing has been acquired yet, so there is nothing to release.
		String strBank = null;
		if (externalRequestParameters.existsAttribute("bank"))     // Mandatory
			strBank = externalRequestParameters.getString("bank");
		else
			throwMissingAttributeException("bank");

		String strErrorCode = null;
		// Set true only after the reply has been parsed and copied to outputParameters. The
		// finally block checks it so resources are freed there only on an interrupted request, and
		// the success path does not release them twice.
		boolean bRequestDone = false;
		try
		{
		// get a cobol parser
		bcpGlblCobolParser = super.getCobolParser("H56HSR-H38HMR");
		
		// getCobolParser loads TwisterDirectory/etc/CobolStructures/H56HSR-H38HMR.def, so that
		// file must define both H56H381-REC and H56H381-ERROR-RET. The connection comes from the
		// handler shared by all ACLLu62Base instances, using index 0 for the given bank.
		aclLu62Connection = super.getConnection(strBank, 0);
		// select the appropriate cobol structure
		bcpGlblCobolParser.useStructure(new String("H56H381-REC"));	

		// Field values are first prepared as local strings and then copied into the record in one
		// block further down. Unused fixed-width fields get filler from getBlankString, called
		// with a fill character and the field width.
		String strValueH56HE1HEAD11       = "RR";

		String strValueH56HE1HEAD12       = "NW/OCA";

		String strValueH56HE1HEADERS1     = null;
		strValueH56HE1HEADERS1 = getBlankString(' ', 1);

		String strValueH56HE1HEADER2      = null;            // mandatory
		String strValueH56HE1HEADER2Suffix = "/001";                 // optional

		String strValueH56HE1HEADERS2 = null;
		strValueH56HE1HEADERS2 = getBlankString(' ', 1);

		String strValueH56HE1HEADERS3       =  getBlankString(' ', 1);
				
		String strValueH56HE1HEADERS4       = null;
		strValueH56HE1HEADERS4 = getBlankString(' ', 1);

		String strValueH56HE1HEADER6       = getBlankString(' ', 3);
			
		String strValueH56H56RPGM      = "H38ARR    ";

		String strValueH56H56BRNM   = getBlankString(' ', 4);

		String strValueH56H56USID   = getBlankString(' ', 4);

		String strValueH56H56WSID   = getBlankString(' ', 4);

		String strValueH56H56JTT    = "A";                // mandatory

		String strValueH56HE1H38WRKSTNID        = getBlankString(' ', 4);

		String strValueH56HE1H38DIM              = getBlankString('0', 2);

		String strValueH56HE1H38TIME             = getBlankString('0', 6);

		String strValueH56HE1H38SEQNO            = getBlankString('0', 7);
		
		String strValueH56HE1H38JOURIMG          = getBlankString(' ', 1);

		// The account number parts, account type, short name, currency and opening date stay null
		// here. They are filled from the client attributes checked below.
		String strValueH56HE1H38ACCNOH38ACCBRN    = null;
		String strValueH56HE1H38ACCNOH38ACCBASIC  = null;
		String strValueH56HE1H38ACCNOH38ACCSUFFIX = null;
		String strValueH56HE1H38CUSTYPE           = getBlankString(' ', 2); //empty
		String strValueH56HE1H38ACCTYPE           = null;
		String strValueH56HE1H38ACCSHN            = null;
		String strValueH56HE1H38ARABSHN           = getBlankString(' ', 15);  //empty
		String strValueH56HE1H38CCYMNE           = null;
		String strValueH56HE1H38DATEACCOPENED     = null;
		String strValueH56HE1H38INTACC            = getBlankString(' ', 1); //
		String strValueH56HE1H38ANACODE           = getBlankString(' ', 2); //
		String strValueH56HE1H38JNTACC            = getBlankString(' ', 1); //
		String strValueH56HE1H38EXTACCNO          = getBlankString(' ', 20); //
		String strValueH56HE1H38FILLER            = getBlankString(' ', 1902); //

		if (externalRequestParameters.existsAttribute("branch"))                 // Mandatory
			strValueH56HE1H38ACCNOH38ACCBRN  = externalRequestParameters.getString("branch");
		else
			throwMissingAttributeException("branch");

		if (externalRequestParameters.existsAttribute("basic"))   // Mandatory
			strValueH56HE1H38ACCNOH38ACCBASIC  = externalRequestParameters.getString("basic");
		else
			throwMissingAttributeException("basic");

		if (externalRequestParameters.existsAttribute("suffix"))                 // Mandatory
			strValueH56HE1H38ACCNOH38ACCSUFFIX  = externalRequestParameters.getString("suffix");
		else
			throwMissingAttributeException("suffix");

		if (externalRequestParameters.existsAttribute("ACCTYPE"))          // Mandatory
			strValueH56HE1H38ACCTYPE  = externalRequestParameters.getString("ACCTYPE");
		else
			throwMissingAttributeException("ACCTYPE");

		if (externalRequestParameters.existsAttribute("currency"))                 // Mandatory
			strValueH56HE1H38CCYMNE  = externalRequestParameters.getString("currency");
		else
			throwMissingAttributeException("currency");

		// Only the code AED is replaced, by the literal "DH " with its trailing space kept. Every
		// other currency mnemonic is sent exactly as the client supplied it.
		if (strValueH56HE1H38CCYMNE.equals("AED"))
			strValueH56HE1H38CCYMNE = "DH ";

		if (externalRequestParameters.existsAttribute("accopendate"))                    // Mandatory
		{
			String strDateAccOpened      = externalRequestParameters.getString("accopendate");
			strValueH56HE1H38DATEACCOPENED  = null;
			// The client's date passes through DateFormatter.parseToAS400 before it goes into
			// H38-DATE-ACC-OPENED. The input format it accepts is defined there.
			strValueH56HE1H38DATEACCOPENED = DateFormatter.parseToAS400(strDateAccOpened);
		}
		else
			throwMissingAttributeException("accopendate");

		if (externalRequestParameters.existsAttribute("shortname"))           // Mandatory
		{
			strValueH56HE1H38ACCSHN  = externalRequestParameters.getString("shortname");
		}
		else
			throwMissingAttributeException("shortname");

		// HEADER2 is the next key from the shared transaction key generator followed by the fixed
		// suffix. For example, a key of 4711 gives 4711/001.
		String strCorrelationIdentifierH = this.getNextTransactionKey();
		strValueH56HE1HEADER2 = new StringBuffer(strCorrelationIdentifierH).append(strValueH56HE1HEADER2Suffix).toString();
		
		// send the request
		logTrace("ACLoPENINGcUTOMER.execute() aclLu62Handler.write()",                 "Debug", 3);

		// transfer data from our variables to the parser
		bcpGlblCobolParser.set("H56H381-REC.HEAD11",                  strValueH56HE1HEAD11);

		bcpGlblCobolParser.set("H56H381-REC.HEAD12",               strValueH56HE1HEAD12);

		bcpGlblCobolParser.set("H56H381-REC.HEADERS1",                strValueH56HE1HEADERS1);   
		bcpGlblCobolParser.set("H56H381-REC.HEADER2",                 strValueH56HE1HEADER2);  
		bcpGlblCobolParser.set("H56H381-REC.HEADERS2",                strValueH56HE1HEADERS2); 
		bcpGlblCobolParser.set("H56H381-REC.HEADER3",                 strHeader3);               
		bcpGlblCobolParser.set("H56H381-REC.HEADERS3",                strValueH56HE1HEADERS3);
		bcpGlblCobolParser.set("H56H381-REC.HEADER4",                 strHeader4);               // !!!!===> mandatory
		bcpGlblCobolParser.set("H56H381-REC.HEADERS4",                strValueH56HE1HEADERS4);
		bcpGlblCobolParser.set("H56H381-REC.HEADER5",                 strHeader5);      			// mandatory
		bcpGlblCobolParser.set("H56H381-REC.HEADER6",                 strValueH56HE1HEADER6);
		bcpGlblCobolParser.set("H56H381-REC.H56-RPGM",                strValueH56H56RPGM);
		bcpGlblCobolParser.set("H56H381-REC.H56-BRNM",                strValueH56H56BRNM);
		bcpGlblCobolParser.set("H56H381-REC.H56-USID",                strValueH56H56USID);
		bcpGlblCobolParser.set("H56H381-REC.H56-WSID",                strValueH56H56WSID);
		bcpGlblCobolParser.set("H56H381-REC.H56-JTT",                 strValueH56H56JTT);
		// Each set call names a field by its dotted path within the selected H56H381-REC
		// structure. H56HSR-DATA groups the account fields, and H38-ACCNO nests the branch, basic
		// and suffix parts of the account number.
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-WRKSTNID", strValueH56HE1H38WRKSTNID);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-DIM",      strValueH56HE1H38DIM);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-TIME",     strValueH56HE1H38TIME);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-SEQNO",    strValueH56HE1H38SEQNO);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-JOUR-IMG", strValueH56HE1H38JOURIMG);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ACCNO.H38-ACC-BRN",    strValueH56HE1H38ACCNOH38ACCBRN);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ACCNO.H38-ACC-BASIC",  strValueH56HE1H38ACCNOH38ACCBASIC);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ACCNO.H38-ACC-SUFFIX", strValueH56HE1H38ACCNOH38ACCSUFFIX);
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-CUS-TYPE",            strValueH56HE1H38CUSTYPE);    		      
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ACC-TYPE",            strValueH56HE1H38ACCTYPE);             
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ACC-SHN",             strValueH56HE1H38ACCSHN);              
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-CCY-MNE",             strValueH56HE1H38CCYMNE);              
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-DATE-ACC-OPENED",     strValueH56HE1H38DATEACCOPENED);      
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-INT-ACC",             strValueH56HE1H38INTACC);              
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ANA-CODE",            strValueH56HE1H38ANACODE);             
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-ARAB-SHN",            strValueH56HE1H38ARABSHN);             
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-JNT-ACC",             strValueH56HE1H38JNTACC);              
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-EXT-ACC-NO",          strValueH56HE1H38EXTACCNO);            
		bcpGlblCobolParser.set("H56H381-REC.H56HSR-DATA.H38-FILLER",              strValueH56HE1H38FILLER);             
                

		// send request
		aclLu62Connection.write(bcpGlblCobolParser);

		// read response
		// =============
		logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.read()",               "Debug", 3);
		// select cobol structure
		bcpGlblCobolParser.useStructure(new String("H56H381-ERROR-RET"));
		// read response
		aclLu62Connection.read(2680L, bcpGlblCobolParser);

		// get return data from parser
		strStatusIndicator        = Objects.toString(bcpGlblCobolParser.get("H56H381-ERROR-RET.H56-STATUS-INDIC"), null);       
		// Objects.toString with a null default keeps an absent field as null instead of the text
		// "null". The status check after the try block relies on this.
		outputParameters.add("statusindicator", strStatusIndicator);
		strErrorCode          = Objects.toString(bcpGlblCobolParser.get("H56H381-ERROR-RET.H56-ERROR-MESSAGE.H56-ERROR-CODE"), null);
		outputParameters.add("ERROR", strErrorCode);
		bRequestDone = true;
		}
		finally
		{
			// This block runs on success as well as on failure. Resources are freed here only when
			// an exception skipped the bRequestDone assignment; that exception then propagates to
			// the caller.
			if (!bRequestDone)
			{
				if (aclLu62Connection != null)
					super.releaseConnection(aclLu62Connection);
				if (bcpGlblCobolParser != null)
					super.destroyCobolParser(bcpGlblCobolParser);
			}
		}

		// destroy parser to prevent for memory leaks
		if(strStatusIndicator == null)
		{
			// free resources
			super.releaseConnection(aclLu62Connection);
			super.destroyCobolParser(bcpGlblCobolParser);
			// A reply with no status indicator is reported as an SNA server error code instead of
			// a transaction result.
			return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		}
		// error
		else if(!strStatusIndicator.equals(new String("R")))
		{
			super.releaseConnection(aclLu62Connection);
			super.destroyCobolParser(bcpGlblCobolParser);
			
			// Any indicator other than R returns the host error code, which is also stored in
			// outputParameters under ERROR.
			return new BAnything(strErrorCode);
		}
		else
		{
			// free resources
			super.releaseConnection(aclLu62Connection);
			super.destroyCobolParser(bcpGlblCobolParser);
			// Indicator R means the caller gets null and reads the outcome from outputParameters.
			return null;
		}
	}		
}
