/*
 * Sends an account summary enquiry to the host through an Lu62Connection and copies each returned
 * repeat-data row into outAny under repeated keys. execute checks the bank and prodrefid inputs
 * and derives the padded header account number and the six-character account field into instance
 * fields. It then loops: fillCobolParser writes the call structure from those fields and the
 * current begin flag, the connection writes it, and the reply is read into the return structure.
 * The loop repeats while the reply's H46-BEGIN is "M", so each pass fetches another batch, and the
 * finally block releases the connection and parser.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLAccSummaryAPI extends com.valvalia.banknet.acl.as400.ACLLu62Base {

   // Variables
   // Header
   String HEAD11 = "RR";
   String HEAD12 = "NW/ENQ";
   String HEADER2 = "0001/001";
   String HEADER3 = "20000707";
   String HEADER4 = "11:11:11";
   String HEADER5; //variable Account Number
   String HEADER6 = getBlankString (' ',3);
   String HEADERS1 = getBlankString (' ',1);
   String HEADERS2 = getBlankString (' ',1);
   String HEADERS3 = getBlankString (' ',1);
   String HEADERS4 = getBlankString (' ',1);
   String H46EPGM = "H70DER    ";
   //Data Record
   String H701ACCNO; //variable Account Number
   String H701CUSNME = getBlankString (' ',6);
   String H701CUSLOC = getBlankString (' ',3);
   String H701BRNNUM = getBlankString (' ',4);
   String H701CCY =  getBlankString (' ',3);
   String H701CCYEDTFLD = getBlankString (' ',1);
   String H701CUSNAME = getBlankString (' ',35);
   String H701CUSNAMEARAB = getBlankString (' ',35);
   String H701CUSTYPE = getBlankString (' ',2);
   String H701RESCODE = getBlankString (' ',1);
   String H701INTACC = getBlankString (' ',1);
   String H701FILLER = getBlankString (' ',2902);
   String H46REPEATDATA = getBlankString (' ',3000);
   String H46BEGIN = "Y";
   /**
    * The row count actually used comes from the reply's H46-NORET, not from these request values.
    */
   String H46NOREQ = "00050";
   String H46NORET = "00000"; //variable Number of Record Count
   String H46ENQLN = getBlankString (' ',2);
   String H46RTRNERRCODE = getBlankString (' ',2);
   String H46RTRNERRPARM = getBlankString (' ',10);
   String H46RTRNDATALEN = "00000";
   String H46RPTRECDATALEN = "00000";

   //return data
   String strAccNo, strCusMne, strCusLoc, strBrnNum, strCcyEdt, strFname, strFnameArab, strCusType, strCusRCode, strIntAcc, strNoRet, strBegin;
   String strSuffix, strAcctype, strCcyMne, strSname, strBalsign, strBalance, strStaBalance, trSuffix, trAcctype, trCcyMne, trSname, trBalsign, trBalance, trStaBalance;
   String bank, accountNo;

   public BAnything execute(BAnythingPool inAny, BAnythingPool outAny)
      throws TwisterApplicationException {

      logTrace("ACLAccSummaryAPI: starting", "Debug", 8);

      if (inAny.existsAttribute("bank")) bank = inAny.getString("bank");
      else throwMissingAttributeException("bank");

      if (inAny.existsAttribute("prodrefid")) accountNo = inAny.getString("prodrefid");
      else throwMissingAttributeException("prodrefid");

      logTrace("ACLAccSummaryAPI: finish checking attribute", "Debug", 8);

        // Left-pads the account number with zeros to 19 characters, e.g. a 13-character
        // "0123456789012" gets 6 zeros and becomes "0000000123456789012".
        int blanks = 19 - accountNo.length();
        HEADER5 = getBlankString('0',blanks)+accountNo;
        // Takes characters 4 to 9, e.g. "456789" from "0123456789012"; prodrefid needs at least 10
        // characters or substring throws StringIndexOutOfBoundsException.
        H701ACCNO = accountNo.substring(4,10);

        logTrace("ACLAccSummaryAPI: before getting parser", "Debug", 8);

        // Created before the try, so the finally block destroys it even when getConnection fails.
        BCobolParser parser = getCobolParser("ACCSUMMARYAPI");

        logTrace("ACLAccSummaryAPI: getting parser", "Debug", 8);

        // Stays null until getConnection succeeds, so the finally block releases only a connection
        // that was obtained.
        Lu62Connection con = null;
        try {
        con = getConnection(bank, 1);

        logTrace("ACLAccSummaryAPI: getting connection, begin setting.", "Debug", 3);

        // The first request carries "Y" from H46BEGIN; each later request sends back the H46-BEGIN
        // of the previous reply.
        strBegin = H46BEGIN;
        String more = String.valueOf('M');

  // repeat the enquiry while the host signals more data
  do{
        // Must be selected again on every pass because the read below switches the parser to the
        // return structure.
        parser.useStructure("H46HMR-HZH701-CALL");
//----------fill in variable data
        fillCobolParser (parser, strBegin);
//------------------------------
        logTrace("ACLAccSummaryAPI() aclLu62Handler.write()", "Debug", 3);
        con.write (parser);

//------------------------------
        logTrace("ACLAccSummaryAPI.execute() aclLu62Handler.read()", "Debug", 3);
        // The reply is parsed under the return layout, so every get below uses
        // H46HMR-HZH701-RETURN paths.
        parser.useStructure("H46HMR-HZH701-RETURN");
        con.read(6200L, parser);

        // These data-record values are overwritten on each pass and are not added to outAny.
        strAccNo =  parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-ACCNO").toString();
        strCusMne = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CUS-NME").toString();
        strCusLoc = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CUS-LOC").toString();
        strBrnNum = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-BRN-NUM").toString();
        strCcyMne = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CCY").toString();
        strCcyEdt = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CCY-EDT-CODE").toString();
        strFname = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CUS-NAME").toString();
        strCusType = parser.get("H46HMR-HZH701-RETURN.H46HMR-DATA.H701-CUS-TYPE").toString();
        strNoRet = parser.get("H46HMR-HZH701-RETURN.H46-NORET").toString();
        // This value both decides whether another request is sent and becomes that request's
        // H46-BEGIN.
        strBegin = parser.get("H46HMR-HZH701-RETURN.H46-BEGIN").toString();

        // Number of filled repeat-data rows in this reply; parseInt throws NumberFormatException
        // on non-digits, and "00000" adds nothing.
        int cnt = Integer.parseInt(strNoRet);
        // Repeat-data occurrences are addressed from 1, so i runs 1 to cnt inclusive.
        for (int i=1;i<=cnt;i++) {
           trSuffix = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-ACC-SFX";
           strSuffix = parser.get(trSuffix).toString();
           outAny.add("Suffix",strSuffix);
           trAcctype = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-ACC-TYPE";
           strAcctype = parser.get(trAcctype).toString();
           outAny.add("Acctype",strAcctype);
           trCcyMne = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-CCY-NME";
           strCcyMne = parser.get(trCcyMne).toString();
           outAny.add("CcyMnemonic",strCcyMne);
           trSname = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-ACC-SHN";
           strSname = parser.get(trSname).toString();
           outAny.add("Shortname",strSname);
           trBalance = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-ACC-STA-BAL";
           strBalance =  parser.get(trBalance).toString();
           // A leading "-" puts the value under balancecr with balancedb added as null, any other
           // first character does the reverse, so every row gets both keys with one null.
           if (strBalance.substring(0,1).equals("-")) {
               outAny.add("balancecr",strBalance);
               outAny.addNull("balancedb");
           } else {
               outAny.add("balancedb",strBalance);
               outAny.addNull("balancecr");
           }
           trStaBalance = "H46HMR-HZH701-RETURN.H46-REPEAT-DATA("+i+").H702-ACC-STA-BAL-CCY";
           strStaBalance =  parser.get(trStaBalance).toString();
           // Added as-is, whatever its sign.
           outAny.add("balance",strStaBalance);
       }
  } while (strBegin.equals(more));
        } finally {
      // Runs whether or not an exception leaves the loop.
      if (con != null) releaseConnection(con);
      // Runs after the connection is released, on normal exit and on exception.
      destroyCobolParser(parser);
        }
      // Results reach the caller only through outAny.
      return null;
   }



  /**
   * The caller must already have selected H46HMR-HZH701-CALL and set HEADER5 and H701ACCNO; strB
   * becomes H46-BEGIN.
   */
  private void fillCobolParser (BCobolParser parser, String strB) {
//------------------Header 1
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER1.HEAD11", HEAD11);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER1.HEAD12", HEAD12);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER2", HEADER2);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER3", HEADER3);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER4", HEADER4);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADER5", HEADER5);
//------------------Header 2
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADERS1", HEADERS1);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADERS2", HEADERS2);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADERS3", HEADERS3);
     parser.set("H46HMR-HZH701-CALL.HEADER.HEADERS4", HEADERS4);
//------------------
     parser.set("H46HMR-HZH701-CALL.H46-EPGM", H46EPGM);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-ACCNO", H701ACCNO);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CUS-NME", H701CUSNME);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CUS-LOC", H701CUSLOC);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-BRN-NUM", H701BRNNUM);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CCY", H701CCY);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CCY-EDT-CODE", H701CCYEDTFLD);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CUS-NAME", H701CUSNAME);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CUS-NAME-ARAB", H701CUSNAMEARAB);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-CUS-TYPE", H701CUSTYPE);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-RES-CODE", H701RESCODE);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-INT-ACC", H701INTACC);
     parser.set("H46HMR-HZH701-CALL.H46HMR-DATA.H701-FILLER", H701FILLER);
     parser.set("H46HMR-HZH701-CALL.H46-BEGIN", strB);
     parser.set("H46HMR-HZH701-CALL.H46-NOREQ", H46NOREQ);
     parser.set("H46HMR-HZH701-CALL.H46-NORET", H46NORET);
     parser.set("H46HMR-HZH701-CALL.H46-ENQLN", H46ENQLN);
     parser.set("H46HMR-HZH701-CALL.H46-ERROR.H46-RTRN-ERR-CODE", H46RTRNERRCODE);
     parser.set("H46HMR-HZH701-CALL.H46-ERROR.H46-RTRN-ERR-PARM", H46RTRNERRPARM);
     parser.set("H46HMR-HZH701-CALL.H46-ERROR.H46-RTRN-DATA-LEN", H46RTRNDATALEN);
     parser.set("H46HMR-HZH701-CALL.H46-ERROR.H46-RPT-REC-DATA-LEN", H46RPTRECDATALEN);

  }
}
