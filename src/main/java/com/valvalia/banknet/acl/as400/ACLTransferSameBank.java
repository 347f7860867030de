/*
 * Sends a same-bank transfer to the AS400 host as a fixed-layout COBOL record over an LU6.2
 * connection and maps the reply into the response pool and a return code. The required request
 * attributes are read first, and then the account numbers and remark are padded to fixed widths.
 * The parser switches from the call structure to the return structure around the write and read
 * pair on one connection. The connection and parser are released in the finally block if the write
 * or read fails; otherwise they are released after the reply is mapped.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

/**
 * Transfer to same bank
 */
public class ACLTransferSameBank extends ACLLu62Base {

  /**
   * Returns null when the host error code parses to zero, and a return-code BAnything otherwise. A
   * missing bank, prodrefid, prodrefidto or amount goes to throwMissingAttributeException before
   * any connection is opened.
   */
  public BAnything execute(BAnythingPool bap, BAnythingPool baps) throws TwisterApplicationException {

    BAnything banReturnCode = null;

    /* some hardcoded data */
    String TSBC_RESERVE = "RR";
    String TSBC_TRANS_CODE = "NW/TTX";

    String TSBC_TRANS_NO = null;
    String TSBC_TRANS_NO_SUFFIX = "/001";

    String TSBC_TRANS_DATE = "20000812";
    String TSBC_TRANS_TIME = "10:10:10";

    String TSBC_SUP_CODE = null; // same as TSBC_FR_ACC_NO
    String TSBC_FR_ACC_NO = null; // source account number
    String TSBC_TO_ACC_NO = null; // dest account number
    
    String TSBC_DR_AMOUNT = null; // amount to debit
    String TSBC_B4 = "B4"; // always 'B4'
    String TSBC_REMARK = null;
    String TSBC_INTERBANK = null;

    String bank = null;
    String prodrefid = null;
    String prodrefidto = null;
    String amount = null;
    String remark = null;

    /* get the attributes from the bap */
    if (bap.existsAttribute("bank")) {
      bank = bap.getString("bank");
    } else {
      throwMissingAttributeException("bank");
    }
    if (bap.existsAttribute("prodrefid")) {
      prodrefid = bap.getString("prodrefid");
    } else {
      throwMissingAttributeException("prodrefid");
    }
    if (bap.existsAttribute("prodrefidto")) {
      prodrefidto = bap.getString("prodrefidto");
    } else {
      throwMissingAttributeException("prodrefidto");
    }
    if (bap.existsAttribute("amount")) {
      amount = bap.getString("amount");
    } else {
      throwMissingAttributeException("amount");
    }

    // Remark is optional; when it is absent it becomes empty and is padded with 30 spaces.
    if (bap.existsAttribute("remark")) {
      remark = bap.getString("remark");
    } else {
      remark = "";
    }

    /* pad the account numbers */
    int iPadFr = 19 - prodrefid.length();
    int iPadTo = 19 - prodrefidto.length();
    int iPadRem = 30 - remark.length();
    // For a prodrefid of 5 characters, iPadFr is 14, so 14 zeros plus the number fill 19
    // characters. The supplier code and interbank fields carry the same padded source account.
    TSBC_SUP_CODE = getBlankString('0', iPadFr) + prodrefid;
    TSBC_FR_ACC_NO = getBlankString('0', iPadFr) + prodrefid;
    TSBC_INTERBANK = TSBC_FR_ACC_NO;
    TSBC_TO_ACC_NO = getBlankString('0', iPadTo) + prodrefidto;
    TSBC_DR_AMOUNT = getPreciseAmount(amount);
    TSBC_REMARK = remark + getBlankString(' ', iPadRem);

    /* get the next transaction key for the trasaction */
    TSBC_TRANS_NO = getNextTransactionKey() + TSBC_TRANS_NO_SUFFIX;

    /* get a Cobol-Parser */
    BCobolParser bcpParser = getCobolParser("TRANSFER-SAME-BANK");

    /* get the connection and write the data */
    logTrace("ACLTransferSameBank.execute() getting the connection",
				"Debug", 3);
    Lu62Connection aclLu62Handler = null;
    aclLu62Handler = getConnection(bank, 0);

    /* write the data */
    logTrace("ACLChequeBookRequest.execute() aclLu62Handler.write()",
				"Debug", 3);

    // The call structure must be selected before the set calls, because each field path below is
    // prefixed with it.
    bcpParser.useStructure("TRANSFER-SAME-BANK-CALL");

    /* set the data */
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-RESERVE", TSBC_RESERVE);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-TRANS-CODE", TSBC_TRANS_CODE);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER1", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-TRANS-NO", (TSBC_TRANS_NO));
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER2", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-TRANS-DATE", TSBC_TRANS_DATE);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER3", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-TRANS-TIME", TSBC_TRANS_TIME);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER4", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-SUP-CODE", TSBC_SUP_CODE);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER5", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FR-ACC-NO", TSBC_FR_ACC_NO);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER6", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-TO-ACC-NO", TSBC_TO_ACC_NO);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER7", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-DR-AMOUNT", TSBC_DR_AMOUNT);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER8", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-BN4", TSBC_B4);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER9", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-REMARK", TSBC_REMARK);
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER10", " ");
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-INTERBANK", TSBC_INTERBANK);
    // A filler of 1593 spaces completes the call record after the last data field.
    bcpParser.set("TRANSFER-SAME-BANK-CALL.TSBC-FILLER11", getBlankString(' ', 1593));

    // bDone stays false only if write or read throws, so the finally block frees resources only on
    // failure. On success they are kept because the reply fields are still read from the parser
    // below.
    boolean bDone = false;
    try {
    aclLu62Handler.write(bcpParser);

    /* read the data */
    logTrace("ACLTransferSameBank.execute() aclLu62Handler.read()",
				"Debug", 3);

    bcpParser.useStructure("TRANSFER-SAME-BANK-RETURN");

    // 1760 is passed to the connection as its read timeout value. The connection rejects a read
    // that is not preceded by a write.
    aclLu62Handler.read(1760, bcpParser);
    bDone = true;
    } finally {
      if (!bDone) {
        releaseConnection(aclLu62Handler);
        destroyCobolParser(bcpParser);
      }
    }

    // With a null default, a missing error-code field yields null rather than the string "null".
    // That case is reported as an SNA server error after cleanup.
    String TSBR_ERROR_CODE = Objects.toString(bcpParser.get("TRANSFER-SAME-BANK-RETURN.TSBR-ERROR-CODE"), null);
    if (TSBR_ERROR_CODE == null){
      releaseConnection(aclLu62Handler);
      destroyCobolParser(bcpParser);
      return new BAnything(RC_AS400_SNA_SERVER_ERROR);
    }
    int iError = 0;
    try { 
      // A non-numeric error code counts as 0 and gives -60000, as in the other host replies.
      iError = Integer.parseInt(TSBR_ERROR_CODE);
    } catch (NumberFormatException nfe) {
      banReturnCode = new BAnything(RC_AS400_CODE_BASE);
    }
    // An error code of "12" gives RC_AS400_CODE_BASE minus 12. An error code of "0" leaves
    // banReturnCode null.
    if (iError != 0){
      banReturnCode = new BAnything(RC_AS400_CODE_BASE-iError);
    }
    // The reply fields are copied into baps even when the host returned a nonzero error code.
    baps.add("error is", TSBR_ERROR_CODE);
    String TSBR_CON_NO = bcpParser.get("TRANSFER-SAME-BANK-RETURN.TSBR-CON-NO").toString();
    String TSBR_CURRENCY = bcpParser.get("TRANSFER-SAME-BANK-RETURN.TSBR-CURRENCY").toString();
    baps.add("amountcr", bcpParser.get("TRANSFER-SAME-BANK-RETURN.TSBR-CR-AMOUNT").toString());
    baps.add("confirmno", TSBR_CON_NO);
    baps.add("trxonoff", "1");
        
    /* release the connection */
    releaseConnection(aclLu62Handler);
    destroyCobolParser(bcpParser);

    // This is null unless the error code was non-numeric or nonzero.
    return banReturnCode;
  } // execute()

} // ACLTransferSameBank
