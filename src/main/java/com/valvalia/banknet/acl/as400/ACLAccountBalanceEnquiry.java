/*
 * Fetches one account's balances from the host through an Lu62Connection and adds them to outAny.
 * execute checks the bank and prodrefid inputs, splits prodrefid into branch, account and suffix,
 * builds the H46HMR-HZH681-CALL structure, writes it and reads the reply back into the same
 * structure. It returns RC_CHECK_ACCNO or RC_ACCOUNT_NOT_FOUND wrapped in a BAnything for a short
 * number or an unusable currency, and null otherwise.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

import java.util.Date;

public class ACLAccountBalanceEnquiry
   extends com.valvalia.banknet.acl.as400.ACLLu62Base
   implements com.valvalia.banknet.common.ReturnCodes {

   public BAnything execute(BAnythingPool inAny, BAnythingPool outAny)
      throws TwisterApplicationException {

// input parameter
        String bank = null;
   String accountNo = null;

// return parameter
   BAnything errorAny = null;

   if (inAny.existsAttribute("bank")) bank = inAny.getString("bank");
   else throwMissingAttributeException("bank");

   if (inAny.existsAttribute("prodrefid")) accountNo = inAny.getString("prodrefid");
   else throwMissingAttributeException("prodrefid");
   // Rejects short numbers before any parser or connection exists, which also keeps the substrings
   // below in range.
   if (accountNo.length() < 13) return new BAnything(RC_CHECK_ACCNO);

   BCobolParser parser = getCobolParser("H46HMR-HZH681");
   Lu62Connection con = null;
   try {
   con = getConnection(bank, 1);
   parser.useStructure("H46HMR-HZH681-CALL");

   // Local variable
   String sHead11 = "RR";
   String sHead12 = "NW/ENQ";
   String sHeader2 = null;
   String sHeader3 = "20000101";
   String sHeader4 = "10:10:10";
   String sHeader5 = null;
   String sHeader6 = null;
   String sRes1 = null;
   String sRes2 = null;
   String sRes3 = null;
   String sRes4 = null;

   Date now = new Date();

//----- Accountnumber splitting --------------------
      String br = accountNo.substring(0,4);
      String ac = accountNo.substring(4,10);
         String ssx = accountNo.substring(10,13);

        // Pads to 19 characters, e.g. 6 zeros for a 13-character number; accountNo now holds the
        // padded form, so prodrefid below is rebuilt from the three parts.
        int blanks = 19 - accountNo.length();
        accountNo = getBlankString('0',blanks)+accountNo;
//--------------------------------------------------------------

   // MessageID
        String messageID = getNextTransactionKey();

   // assign ap400 structure for writting
   logTrace("ACLAccountBalanceEnquiry() aclLu62Base.write()", "Debug", 8);

//------------------Header 1
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER1.HEAD11", sHead11);
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER1.HEAD12", sHead12);
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER2", messageID+"/001");
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER3", sHeader3);
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER4", sHeader4);
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER5", accountNo);
//------------------Header 2
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADER6", getBlankString(' ',3));
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADERS1", " ");
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADERS2", " ");
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADERS3", " ");
     parser.set("H46HMR-HZH681-CALL.HEADER.HEADERS4", " ");
//------------------
     parser.set("H46HMR-HZH681-CALL.H46-EPGM", "H68EER    ");
     parser.set("H46HMR-HZH681-CALL.H46HMR-DATA.H681-BRN", br);
     parser.set("H46HMR-HZH681-CALL.H46HMR-DATA.H681-ACC", ac);
     parser.set("H46HMR-HZH681-CALL.H46HMR-DATA.H681-SFX", ssx);
      parser.set("H46HMR-HZH681-CALL.H46-FILLER1", getBlankString(' ',3103));
//------------------------------
        con.write (parser);
//------------------------------
   logTrace("ACLAccountBalanceEnquiry.execute() aclLu62Base.read()", "Debug", 8);
   // The reply is read into the same call structure, so the gets below use H46HMR-HZH681-CALL
   // paths.
   parser.useStructure("H46HMR-HZH681-CALL");
   con.read(6200L, parser);

   // The date is taken when execute built the request, not from the host reply.
   outAny.add("date", DateFormatter.formatStandardDate(now));
   String prodrefid = br + ac + ssx;
   outAny.add("prodrefid", prodrefid);

   String strCcyMnemonic = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-CCY-MNE").toString();
   // "DH" in any case is reported as "AED" before the check below.
   if (strCcyMnemonic.equalsIgnoreCase("DH"))
      strCcyMnemonic = "AED";

   // An empty mnemonic or one not starting with a letter is treated as no account; date and
   // prodrefid have already been added to outAny by then.
   if (strCcyMnemonic==null || strCcyMnemonic.length() <= 0 || Character.isLetter(strCcyMnemonic.charAt(0)) == false) {
      return new BAnything(RC_ACCOUNT_NOT_FOUND);
   }

   outAny.add("currency", strCcyMnemonic);

   String strCcyEdtFld = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-CCY-EDT-FLD").toString();
   String strShadowdb = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-SHADOW-DB").toString();
   // Each amount goes through getDecimal with the currency edit field from the same reply.
   strShadowdb = getDecimal(strShadowdb, strCcyEdtFld);
   String strShadowcr = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-SHADOW-CR").toString();
   strShadowcr = getDecimal(strShadowcr, strCcyEdtFld);
   String strBalance = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-CUR-AVL-BAL").toString();
   strBalance = getDecimal(strBalance, strCcyEdtFld);
   String strOverdraft = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-OVR-DRAFT-LMT").toString();
   strOverdraft = getDecimal(strOverdraft, strCcyEdtFld);
   String strAccountStatus = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-ACC-STS-BLCK").toString();
   String strAccountClose = parser.get("H46HMR-HZH681-CALL.H46HMR-DATA.H681-ACC-CLOSE").toString();

   // Closed Account / Blocked Account
   if (strAccountStatus.equalsIgnoreCase("y") || strAccountClose.equalsIgnoreCase("y")) {
      // no balances are returned
   } else {
      // Added only when neither the block flag nor the close flag is "y" in either case; otherwise
      // currency, date and prodrefid are returned without these four amounts.
      outAny.add("shadowdebit", strShadowdb);
      outAny.add("shadowcredit", strShadowcr);
      outAny.add("balance", strBalance);
      outAny.add("overdraftlimit", strOverdraft);
   }

   // errorAny is never assigned, so a successful enquiry returns null.
   return errorAny;
   } finally {
      // Runs on both returns inside the try, including the early not-found one.
      if (con != null) releaseConnection(con);
      destroyCobolParser(parser);
   }
   }

}
