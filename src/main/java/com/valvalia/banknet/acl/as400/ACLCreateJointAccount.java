/*
 * Writes an H56H35-REC record to the AS/400 over LU 6.2 and reads the H56H35-ERROR-RET reply. The
 * record carries the account, given as branch, basic and suffix, along with a sequence number and
 * fixed special-condition flags. The mandatory inputs are bank, H35SEQNO, branch, basic and
 * suffix. Cleanup of the connection and the parser is split. The finally block handles only an
 * exchange that did not complete, and the code after the try handles the completed path once the
 * reply fields have been read. Status "R" returns null; any other status returns the host error
 * code as a BAnything.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLCreateJointAccount extends ACLLu62Base {

	/**
	 * This method add a special condition on the given account with the given
	 * branch code.
	 */
	public BAnything execute(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {
		BCobolParser parser = super.getCobolParser("CREATE-JOINT");

		BAnything errorCode = null;

		String input_bank = null;
		String h35SeqNo = null;
		//	Check for existence of input parameters.
		if (input.existsAttribute("bank"))
			input_bank = input.getString("bank");
		else //mandatory attributes
			throwMissingAttributeException("bank");

		if (input.existsAttribute("H35SEQNO"))
			h35SeqNo = input.getString("H35SEQNO");
		else //mandatory attributes
			throwMissingAttributeException("H35SEQNO");

		String branchCode = null;
		String basic = null;
		String suffix = null;

		// exchanged records whether write and read both completed. Only while it is false does the
		// finally block release the connection and destroy the parser. This keeps the parser alive
		// for the get calls that follow the try.
		boolean exchanged = false;
		Lu62Connection aclLu62Handler = super.getConnection(input_bank, 0);
		try {

		//get the Structure
		parser.useStructure("H56H35-REC");

		//Initialization of Header
		String head11 = "RR";
		String head12 = "NW/ASC";
		String headers1 = super.getBlankString(' ', 1);
		String header2 = null; //transaction id
		String headers2 = super.getBlankString(' ', 1);
		String header3 = "20000101";
		String headers3 = super.getBlankString(' ', 1);
		String header4 = "20:01:01";
		String headers4 = super.getBlankString(' ', 1);
		String header5 = "0000000022000011001";
		String header6 = super.getBlankString(' ', 3);

		//Constant values
		String rpgm = "H35MRR    ";
		String brnm = super.getBlankString(' ', 4);
		String usid = super.getBlankString(' ', 4);
		String wsid = super.getBlankString(' ', 4);
		String jtt = "M";

		String hsr_wrkstdid = super.getBlankString(' ', 4);
		String hsr_dim = super.getBlankString('0', 2);
		String hsr_time = super.getBlankString('0', 6);
		String hsr_jourImg = super.getBlankString(' ', 1);
		String specialCondOn = "Y";
		String specialCondMaint_filler = super.getBlankString(' ', 65);
		String specialCondMaint_66 = "Y";
		String specialCondMaint_151_240 = super.getBlankString(' ', 86);
		String hsr_intAcc = "0";
		String hsr_filler = super.getBlankString(' ', 1816);

		// These checks run inside the try block, so a missing branch, basic or suffix throws while
		// exchanged is still false. The finally block then frees the connection and destroys the
		// parser.
		if (input.existsAttribute("branch"))
			branchCode = input.getString("branch");
		else //mandatory attributes
			throwMissingAttributeException("branch");
		if (input.existsAttribute("basic"))
			basic = input.getString("basic");
		else //mandatory attributes
			throwMissingAttributeException("basic");
		if (input.existsAttribute("suffix"))
			suffix = input.getString("suffix");
		else //mandatory attributes
			throwMissingAttributeException("suffix");

		//Format transaction id
		String transactionKey = super.getNextTransactionKey();
		// The transaction id is the next key followed by "/001". A key of "1000" gives "1000/001".
		header2 = transactionKey + "" + "/001";

		logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.write()", "Debug", 3);

		//Setting the Values to the Structure
		parser.set("H56H35-REC.HEAD11", head11);
		parser.set("H56H35-REC.HEAD12", head12);
		parser.set("H56H35-REC.HEADERS1", headers1);
		parser.set("H56H35-REC.HEADER2", header2);
		parser.set("H56H35-REC.HEADERS2", headers2);
		parser.set("H56H35-REC.HEADER3", header3);
		parser.set("H56H35-REC.HEADERS3", headers3);
		parser.set("H56H35-REC.HEADER4", header4);
		parser.set("H56H35-REC.HEADERS4", headers4);
		parser.set("H56H35-REC.HEADER5", header5);
		parser.set("H56H35-REC.HEADER6", header6);

		parser.set("H56H35-REC.H56-RPGM", rpgm);
		parser.set("H56H35-REC.H56-BRNM", brnm);
		parser.set("H56H35-REC.H56-USID", usid);
		parser.set("H56H35-REC.H56-WSID", wsid);
		parser.set("H56H35-REC.H56-JTT", jtt);

		//Setting H35 Structure elements
		parser.set("H56H35-REC.H56HSR-DATA.H35-WRKSTNID", hsr_wrkstdid);
		parser.set("H56H35-REC.H56HSR-DATA.H35-DIM", hsr_dim);
		parser.set("H56H35-REC.H56HSR-DATA.H35-TIME", hsr_time);
		parser.set("H56H35-REC.H56HSR-DATA.H35-SEQNO", h35SeqNo);
		parser.set("H56H35-REC.H56HSR-DATA.H35-JOUR-IMG", hsr_jourImg);
		parser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-BRN", branchCode);
		parser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-BASIC", basic);
		parser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-SUFFIX", suffix);
		parser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-ON", specialCondOn);
		// The three SPL-COND-MAINT fields are sent as 65 spaces, then "Y", then 86 spaces.
		parser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-65", specialCondMaint_filler);
		parser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-66", specialCondMaint_66);
		parser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-86", specialCondMaint_151_240);
		parser.set("H56H35-REC.H56HSR-DATA.H35-INT-ACC", hsr_intAcc);
		parser.set("H56H35-REC.H56HSR-DATA.H35HSR-FILLER", hsr_filler);

		//Write to AS/400
		aclLu62Handler.write(parser);

		logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.read()", "Debug", 3);
		// The error-return layout is selected before read so that the reply is parsed into it.
		parser.useStructure("H56H35-ERROR-RET");

		//Read from AS/400
		aclLu62Handler.read(778, parser);
		// exchanged is set only after read returns. An exception from write or read leaves it
		// false.
		exchanged = true;
		} finally {
			if (!exchanged) {
				super.releaseConnection(aclLu62Handler);
				super.destroyCobolParser(parser);
			}
		}

		// These reads run after the finally block. The parser is still valid here because
		// exchanged is true, so the finally block did not destroy it.
		String statusIndic = parser.get("H56H35-ERROR-RET.H56-STATUS-INDIC").toString();
		output.add("statusindicator", statusIndic);
		
		String hostErrorCode = parser.get("H56H35-ERROR-RET.H56-ERROR-MESSAGE.H56-ERROR-CODE").toString();
		output.add("ERROR", hostErrorCode);
		// Status "R" counts as success. Each branch releases the connection and destroys the
		// parser exactly once on the completed path.
		if (statusIndic.equals("R")) {
			super.releaseConnection(aclLu62Handler);
			super.destroyCobolParser(parser);
			errorCode = null;
		} else {
			super.releaseConnection(aclLu62Handler);
			super.destroyCobolParser(parser);
			// The error is returned as the host code string itself, with no numeric offset
			// applied.
			errorCode = new BAnything(hostErrorCode);
		}
		return errorCode;
	}
}
