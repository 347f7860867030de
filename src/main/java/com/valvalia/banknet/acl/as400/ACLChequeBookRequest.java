/*
 * Sends a cheque book request to the AS/400 over an LU 6.2 connection and copies the host reply
 * into the output pool. execute reads the mandatory input attributes and fills every field of the
 * CHEQUE-BOOK-REQUEST-CALL layout in a COBOL parser. It then writes the record, switches the
 * parser to the return layout and reads the reply into it. The host error code decides between a
 * success result with a confirmation number and a numeric error code. The connection is released
 * in a finally block once it has been obtained.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLChequeBookRequest extends ACLLu62Base {

	/**
	 * Returns null when the host error code is "000" and an error BAnything otherwise. Every
	 * mandatory attribute that is absent goes through throwMissingAttributeException; "initial" is
	 * the only optional one.
	 */
	public BAnything execute(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {
		//Constants
		String reserve = "RR", transactionCode = "NW/CHB", filler1 = null;
		String transactionNumber = "1000/001", transactionDate = "20000812", transactionTime = "10:10:10", filler4 = null;
		String filler5 = null, filler10 = null; 
		String normalHeritage = null, registerStub = null, twentyFifty = null, wallet = null, initial = null; 
		String filler11 = null;
		
		//Return Anything object
		BAnything errorCode = null;
		
		String id = super.getNextTransactionKey();
		String input_bank = null;

		//Check for attribute's existance and get there values
		if (input.existsAttribute("bank"))
			input_bank = input.getString("bank");
		else
			throwMissingAttributeException("bank");

		String input_prodrefid = null;
		if (input.existsAttribute("prodrefid"))
			input_prodrefid = input.getString("prodrefid");
		else
			throwMissingAttributeException("prodrefid");

		if (input.existsAttribute("normalheritage"))
			normalHeritage = input.getString("normalheritage");
		else
			throwMissingAttributeException("normalheritage");

		if (input.existsAttribute("registerstub"))
			registerStub = input.getString("registerstub");
		else
			throwMissingAttributeException("registerstub");

		if (input.existsAttribute("twentyfivty"))
			twentyFifty = input.getString("twentyfivty");
		else
			throwMissingAttributeException("twentyfivty");

		if (input.existsAttribute("wallet"))
			wallet = input.getString("wallet");
		else
			throwMissingAttributeException("wallet");

		// An absent "initial" becomes three spaces, so the INITIAL field is never set from a null
		// value.
		if (input.existsAttribute("initial"))
			initial = input.getString("initial");
		else
			initial = "   ";

		//Format account number: left-pad with zeros to 19 digits
		int k = 19 - input_prodrefid.length();

		// k is 19 minus the prodrefid length, so the zero prefix and the id together make 19
		// characters. For example, prodrefid "1234567" gives k = 12 and twelve zeros followed by
		// 1234567.
		String accountNumber = super.getBlankString('0', k) + "" + input_prodrefid;

		BCobolParser parser = getCobolParser("CHEQUE-BOOK-REQUEST");
		// The connection is obtained before the try block, so the finally block can release it for
		// any exception thrown by the parser or by write/read.
		Lu62Connection aclLu62Handler = super.getConnection(input_bank, 0);
		try {

		//Set values
		parser.useStructure("CHEQUE-BOOK-REQUEST-CALL");
		logTrace("ACLChequeBookRequest.execute() aclLu62Handler.write()", "Debug", 3);

		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-RESERVE", reserve);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-TRANS-CODE", transactionCode);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER1", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-TRANS-NO", transactionNumber);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER2", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-TRANS-DATE", transactionDate);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER3", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-TRANS-TIME", transactionTime);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER4", " ");
		// The same padded account number fills both SUP-CODE and FR-ACC-NO.
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-SUP-CODE", accountNumber);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER5", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FR-ACC-NO", accountNumber);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER6", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-NORM-HERI", normalHeritage);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER7", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-REGSTR-STUB", registerStub);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER8", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-TWENTY-FIFTY", twentyFifty);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER9", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-WALLET", wallet);
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER10", " ");
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-INITIAL", initial);
		// A filler of 1673 spaces follows INITIAL to complete the record.
		parser.set("CHEQUE-BOOK-REQUEST-CALL.CBRC-FILLER11", super.getBlankString(' ', 1673));

		//Write to as400
		aclLu62Handler.write(parser);

		logTrace("ACLChequeBookRequest.execute() aclLu62Handler.read()", "Debug", 3);
		// The return layout has to be selected before read, so that the reply is parsed into the
		// CBRR fields and not into the call fields.
		parser.useStructure("CHEQUE-BOOK-REQUEST-RETURN");

		//Read from as400
		aclLu62Handler.read(27, parser);
		String errCd = parser.get("CHEQUE-BOOK-REQUEST-RETURN.CBRR-ERROR-CODE").toString();
		
		// "result" is added on both paths, so callers always see the raw host code.
		output.add("result", errCd);
		if (errCd.equals("000")) {
			String confirmationNo = parser.get("CHEQUE-BOOK-REQUEST-RETURN.CBRR-CONFIRM-NO").toString();
			output.add("confirmno", confirmationNo);
			// "confirmno" and "trxonoff" = "1" are added only on success.
			output.add("trxonoff", "1");
		} else {
			int err_Int = 0;

			// A host code that is not numeric falls back to 0, which yields RC_AS400_CODE_BASE
			// itself. A code of "012" gives RC_AS400_CODE_BASE - 12.
			try {
				err_Int = Integer.parseInt(errCd);
			} catch (NumberFormatException e) {
				err_Int = 0;
			}

			errorCode = new BAnything(RC_AS400_CODE_BASE - err_Int);
		}

		} finally {
			super.releaseConnection(aclLu62Handler);
		}
		return errorCode;
	}
}
