package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

/**
 * Updates the 'specially conditions' record.
 * This allows us to place and remove the 'stop cheque' flag
 */

public class ACLUpdateSpecialCondition extends ACLLu62Base {

  /**
   *  Updates the 'specially conditions' record.
	 * @param bap the BAnythingPool with the information from the request
	 * @param baps the BAnythingPool with an response to the caller
   * @return the error code, if the request failed, null otherwise
	 */
  public BAnything execute(BAnythingPool bap, BAnythingPool baps) throws TwisterApplicationException {

    // Sets or clears the stop-cheque special condition for one account. Requires bank, H35SEQNO,
    // branch, basic and suffix. Returns null when the status indicator is "R", otherwise the
    // backend error code.
    BCobolParser bcpParser = super.getCobolParser("H56HSR-H35HMR");
       
    String bank = null;
    String strH35SEQNO = null;
		
		/* get the parameter from the bap */
    if (bap.existsAttribute("bank")){
      bank = bap.getString("bank");
    } else {
      throwMissingAttributeException("bank");
    }
    if (bap.existsAttribute("H35SEQNO")){
      strH35SEQNO = bap.getString("H35SEQNO");
    } else {
      throwMissingAttributeException("H35SEQNO");
    }
		
		/* and get a connection to the bank specified by the parameter 'bank' */
    Lu62Connection aclLu62Handler = getConnection(bank, 0);
    try {
		
    // Selects the request layout before any set(); the reply later uses H56H35-ERROR-RET.
    bcpParser.useStructure("H56H35-REC");

    /* now the values to be put into the cobol data */
    String HEAD11 = "RR";
    String HEAD12 = "NW/ASC";
    String HEADERS1 = getBlankString(' ', 1);
    String HEADER2 = null; // has suffix '/001'
    String HEADER2_SUFFIX = "/001";
    
    String HEADERS2 = getBlankString(' ', 1);
    String HEADER3 = "20000101";
    String HEADERS3 = getBlankString(' ', 1);
    String HEADER4 = "20:01:01";
    String HEADERS4 = getBlankString(' ', 1);
    String HEADER5 = "0000000022000011001";
    String HEADER6 = getBlankString(' ', 3);
    // The program name is blank-padded to 10 characters: 6 letters plus 4 spaces.
    String H56_RPGM = "H35MRR    ";
    String H56_BRNM = getBlankString(' ', 4);
    String H56_USID = getBlankString(' ', 4);
    String H56_WSID = getBlankString(' ', 4);
    String H56_JTT = "M";
    String H35_WRKSTNID = getBlankString(' ', 4);
    // Date and time parts are sent as zero-filled fields of 2 and 6 digits.
    String H35_DIM = getBlankString('0', 2);
    String H35_TIME = getBlankString('0', 6);
    String H35_SEQNO = strH35SEQNO;
    String H35_JOUR_IMG = getBlankString(' ', 1);
    String H35_ACC_BRN = null;
    String H35_ACC_BASIC = null;
    String H35_ACC_SUFFIX = null;
    String H35_SPL_COND_ON = "Y";
    // Each blank filler matches the fixed width of its COBOL field, so changing a length shifts
    // every later field.
    String H35_SPL_COND_126 = getBlankString(' ', 126);
    String H35_SPL_COND_166 = "Y";
    String H35_SPL_COND_25 = getBlankString(' ', 25);
    String H35_INT_ACC = "0";
    // The 1816 blanks fill out the rest of the fixed-length record.
    String H35HSR_FILLER = getBlankString(' ', 1816);
    String strH35ACCNO = null;
		
		/* get the values from the request */
    if (bap.existsAttribute("branch")){
      strH35ACCNO = bap.getString("branch");
    } else {
      throwMissingAttributeException("branch");
    }
		// strH35ACCNO is reused for all three account parts, so each part must be copied before
		// the next attribute overwrites it.
		H35_ACC_BRN = strH35ACCNO;
    if (bap.existsAttribute("basic")){
      strH35ACCNO = bap.getString("basic");
    } else {
      throwMissingAttributeException("basic");
		}
    H35_ACC_BASIC = strH35ACCNO;
    if (bap.existsAttribute("suffix")){
      strH35ACCNO = bap.getString("suffix");
    } else {
      throwMissingAttributeException("suffix");
    }
    H35_ACC_SUFFIX = strH35ACCNO;

    /* get the next transaction key for the trasaction */
    HEADER2 = getNextTransactionKey() + HEADER2_SUFFIX;

    logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.write()",
				"Debug", 3);

    /* now the values to be put into the cobol data */
    bcpParser.set("H56H35-REC.HEAD11", HEAD11);
    bcpParser.set("H56H35-REC.HEAD12", HEAD12);
    bcpParser.set("H56H35-REC.HEADERS1", HEADERS1);
    bcpParser.set("H56H35-REC.HEADER2", (HEADER2));
    bcpParser.set("H56H35-REC.HEADERS2", HEADERS2);
    bcpParser.set("H56H35-REC.HEADER3", HEADER3);
    bcpParser.set("H56H35-REC.HEADERS3", HEADERS3);
    bcpParser.set("H56H35-REC.HEADER4", HEADER4);
    bcpParser.set("H56H35-REC.HEADERS4", HEADERS4);
    bcpParser.set("H56H35-REC.HEADER5", HEADER5);
    bcpParser.set("H56H35-REC.HEADER6", HEADER6);
    bcpParser.set("H56H35-REC.H56-RPGM", H56_RPGM);
    bcpParser.set("H56H35-REC.H56-BRNM", H56_BRNM);
    bcpParser.set("H56H35-REC.H56-USID", H56_USID);
    bcpParser.set("H56H35-REC.H56-WSID", H56_WSID);
    bcpParser.set("H56H35-REC.H56-JTT", H56_JTT);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-WRKSTNID", H35_WRKSTNID);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-DIM", H35_DIM);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-TIME", H35_TIME);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-SEQNO", H35_SEQNO);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-JOUR-IMG", H35_JOUR_IMG);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-BRN", H35_ACC_BRN);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-BASIC", H35_ACC_BASIC);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-ACCNO.H35-ACC-SUFFIX", H35_ACC_SUFFIX);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-ON", H35_SPL_COND_ON);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-126", H35_SPL_COND_126);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-166", H35_SPL_COND_166);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-SPL-COND-MAINT.H35-SPL-COND-25", H35_SPL_COND_25);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35-INT-ACC", H35_INT_ACC);
    bcpParser.set("H56H35-REC.H56HSR-DATA.H35HSR-FILLER", H35HSR_FILLER);

    /* write the data */
    aclLu62Handler.write(bcpParser);

    /* read the data */
    logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.read()",
				"Debug", 3);
    bcpParser.useStructure("H56H35-ERROR-RET");
    // 778 is passed as the lTimeout argument of the accessor's read.
    aclLu62Handler.read(778, bcpParser);
    } catch (TwisterApplicationException e) {
      releaseConnection(aclLu62Handler);
      destroyCobolParser(bcpParser);
      throw e;
    }

    /* now the values returned from the read --> check for R (=OK) */
    String statusindicator = bcpParser.get("H56H35-ERROR-RET.H56-STATUS-INDIC").toString();
		// The raw indicator and error code go to the caller whether or not the call succeeded.
		baps.add("statusindicator", statusindicator);

    String H56_ERROR_CODE = bcpParser.get("H56H35-ERROR-RET.H56-ERROR-MESSAGE.H56-ERROR-CODE").toString();
    baps.add("ERROR", H56_ERROR_CODE);
    // Only "R" counts as success; any other indicator returns the error code as a string
    // BAnything.
    if (!statusindicator.equals("R")) {
      releaseConnection(aclLu62Handler);
      destroyCobolParser(bcpParser);
      return new BAnything(H56_ERROR_CODE);
    }

    /* release the connection and the parser */
    releaseConnection(aclLu62Handler);
    destroyCobolParser(bcpParser);

    // no error to be returned
    return null;
		
  } // execute()
	
} // ACLUpdateSpecialCondition
