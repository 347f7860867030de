/*
 * Looks up credit card details on the AS/400 for a consumer code and copies them into the output
 * pool when the card is active. execute builds a WS-VRSIN request from the next transaction key,
 * the current date and time, and the consumer code zero-padded to 19 characters. It writes the
 * request over LU 6.2 and reads the reply into WS-VRSOUT. Host code "000" with status "A" fills
 * the output and returns null. Status other than "A" returns RC_AS400_CODE_BASE - 1001, and any
 * other host code returns RC_AS400_CODE_BASE minus that code. The finally block releases the
 * connection and destroys the parser on every return and every exception inside the try.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ACLCreditCardExists extends ACLLu62Base {

	public BAnything execute(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {

		String input_prodrefid = null, input_bank = null;
		BAnything errCode = null;

		if (input.existsAttribute("bank"))
			input_bank = input.getString("bank");
		else
			throwMissingAttributeException("bank");
		
		if (input.existsAttribute("consumercode"))
			input_prodrefid = input.getString("consumercode");
		else
			throwMissingAttributeException("consumercode");
		// The key is sent as WS-IN-TRANS-NO with "/001" appended.
		String id = super.getNextTransactionKey();
		//	Initialization block
		String WS_IN_TRANS_NO_SUFFIX = "/001";
		String WS_IN_RESERVE = "RR";
		String FILLER1 = super.getBlankString(' ', 1);
		String WS_IN_TRANS_CODE = "NW/CDA";
		String FILLER2 = super.getBlankString(' ', 1);
		String FILLER3 = super.getBlankString(' ', 1);
		String FILLER4 = super.getBlankString(' ', 1);
		String FILLER5 = super.getBlankString(' ', 1);
		// Date and time are formatted in one call and split at "|". HH yields hours 00-23, so
		// 14:05:09 is sent as "14:05:09".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd|HH:mm:ss");
		Date currentDate = new Date();
		String currentDateTime = formatter.format(currentDate);
		// The text before "|" is the eight-digit yyyyMMdd date and the text after it is the time.
		// The date pattern itself contains no "|", so indexOf finds the separator.
		int dateoffset = currentDateTime.indexOf("|");
		String WS_IN_TRANS_DATE = currentDateTime.substring(0,dateoffset);
		String WS_IN_TRANS_TIME = currentDateTime.substring(dateoffset + 1);
		// k is 19 minus the consumer code length, so consumer code "12345" gives k = 14 and
		// fourteen zeros in front of the code. The same padded value is used for both SUP-CODE and
		// FR-ACC-NO.
		int k = 19 - input_prodrefid.length();
		String x = super.getBlankString('0', k) + "" + input_prodrefid;

		String WS_OUT_SUP_CODE = x;
		String WS_OUT_FR_ACC_NO = x;
		//	Initialization block ends here

		BCobolParser parser = super.getCobolParser("CREDIT-CARD-DETAILS");
		Lu62Connection aclLu62Handler = super.getConnection(input_bank, 0);
		try {

		logTrace("ACLCreditCardExists() aclLu62Handler.write()", "Debug", 9);

		//updating the cobol structure
		//	Setting the Values to the Structure
		parser.useStructure("WS-VRSIN");
		parser.set("WS-VRSIN.WS-IN-RESERVE", WS_IN_RESERVE);
		parser.set("WS-VRSIN.WS-IN-TRANS-CODE", WS_IN_TRANS_CODE); 
		parser.set("WS-VRSIN.FILLER1", FILLER1);
		parser.set("WS-VRSIN.WS-IN-TRANS-NO", id + WS_IN_TRANS_NO_SUFFIX);
		parser.set("WS-VRSIN.FILLER2", FILLER2);
		parser.set("WS-VRSIN.WS-IN-TRANS-DATE", WS_IN_TRANS_DATE);
		parser.set("WS-VRSIN.FILLER3", FILLER3);
		parser.set("WS-VRSIN.WS-IN-TRANS-TIME", WS_IN_TRANS_TIME);
		parser.set("WS-VRSIN.FILLER4", FILLER4);
		parser.set("WS-VRSIN.WS-IN-SUP-CODE", WS_OUT_SUP_CODE);
		parser.set("WS-VRSIN.FILLER5", FILLER5);
		parser.set("WS-VRSIN.WS-IN-FR-ACC-NO", WS_OUT_FR_ACC_NO);

		//Writing to AS/400
		aclLu62Handler.write(parser);

		logTrace("ACLCreditCardStatement.execute() aclLu62Handler.read()", "Debug", 9);
		// The reply layout is selected before read, so the bytes read are parsed as WS-VRSOUT.
		parser.useStructure("WS-VRSOUT");
		//Reading from AS/400
		aclLu62Handler.read(1760, parser);
		String WS_OUT_ERROR_CODE = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-ERROR-CODE").toString();
		if (WS_OUT_ERROR_CODE.equals("000")) {
			String WS_OUT_EXP_DATE = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-EXP-DATE").toString();
			String WS_SHORT_NAME = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-SHORT-NAME").toString();
			String WS_OUT_STATUS = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-STATUS").toString();
			String WS_OUTAV_BAL = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-AV-BAL").toString();
			String WS_OUT_LIMIT = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-LIMIT").toString();
			
			String WS_OUT_NO_SUPCARD = parser.get("WS-VRSOUT.WS-VRS-LINE.WS-OUT-NO-SUPCARD").toString();
			
			// The supplementary card count drives the loop. Text that is not numeric throws
			// NumberFormatException out of execute, after the finally block has run.
			int no_supcard = Integer.parseInt(WS_OUT_NO_SUPCARD);
			// WS-VRSOUT-LINE is indexed from 1 up to and including the count.
			for (int i = 1; i <= no_supcard; i++) {
				String SupCardNumber = parser.get("WS-VRSOUT.WS-VRSOUT-LINE(" + i + ").WS-SUPL-CARD-NUM").toString();
				String SupCardHolder = parser.get("WS-VRSOUT.WS-VRSOUT-LINE(" + i + ").WS-CARD-HOLDER-NAME").toString();
			}
			
			// Only status "A" produces output. Any other status returns RC_AS400_CODE_BASE - 1001,
			// even though the host reported "000".
			if (WS_OUT_STATUS.equals("A")) {
				output.add("prodrefid", input_prodrefid);
				output.add("ACCSHORTNAME",WS_SHORT_NAME);
				output.add("CCSTATUS",WS_OUT_STATUS);
				output.add("ACCDRLIMIT",WS_OUT_LIMIT);
				output.add("EXPIRYDATE",WS_OUT_EXP_DATE);
				output.add("ACCBALANCE",WS_OUTAV_BAL);
				errCode = null;
			} else {
				errCode = new BAnything(RC_AS400_CODE_BASE - 1001);
			}
			// The return happens inside the try block, so the finally cleanup still runs before
			// the value reaches the caller.
			return errCode;
		} else {
			int err_Int = 0;

			try {
				// A non-numeric host code falls back to 0, which yields RC_AS400_CODE_BASE itself.
				// A code of "005" gives RC_AS400_CODE_BASE - 5.
				err_Int = Integer.parseInt(WS_OUT_ERROR_CODE);
			} catch (NumberFormatException e) {
				err_Int = 0;
			}
			return new BAnything(RC_AS400_CODE_BASE - err_Int);
		}
		} finally {
			// clean resources
			super.releaseConnection(aclLu62Handler);
			// Because the try block covers every return, the parser is destroyed and the
			// connection released exactly once per call that reaches it.
			super.destroyCobolParser(parser);
		}
	}
}
