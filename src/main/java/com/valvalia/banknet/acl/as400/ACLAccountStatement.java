/*
 * Fetches an account statement over an LU 6.2 connection, as fixed-layout records built and read
 * by a COBOL parser. It first sends an AST-CALL request and reads up to ten transaction lines from
 * the reply. While the reply's more flag is "C" it sends ASN-CALL follow-up requests and reads ten
 * more lines from each. Every accepted line adds the same set of repeated attributes to the value
 * pool, and a running balance is carried forward from the opening balance. Per-call values live in
 * instance fields, so one instance must not run two execute calls at the same time.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

/**
* Use ACL command module to get statements for account.
*
* <pre>
* Service parameters :
*  IN: bank              - usual bank name,
*      prodrefid         - internal id to refer an account,
*      fromdate          - "dd.MM.yyyy" - begin of time period,
*      todate            - "dd.MM.yyyy" - end of time period.
*
* OUT:
*      balance           - last balance a form "XYYYY.ZZZZ", eg. "-211.3374".
*      prodrefid, fromdate, todate - the requested account and time period
*
*      // repeated for any transaction line
*      description    - description of transaction,
*      date           - as "dd.MM.yyyy",
*      nar1,nar2,nar3 - narrative lines,
*      detail         - details of transactions ,
*      amountcr       - credit amount,
*      amountdb       - debit amount,
*      runningbalance - balance after the transaction.
*
*  In case of errors a negative error code is returned.
* </pre>
*/

public class ACLAccountStatement extends ACLLu62Base {

	/**
	 * Fields for the first request record: constant values, with one-space fillers between the
	 * variable parts. The trans date and time are fixed strings, not the current clock.
	 */
	String ASTRESERVE = "RR";
	String ASTTRANSCODE = "NW/HFX";
	String ASTFILLER1 = getBlankString(' ',1);
	
	/**
	 * Set once per execute and used as the prefix of the trans number in both AST and ASN
	 * requests, so follow-up requests carry the same key as the first.
	 */
	String tranId;
	String ASTTRANSNO = "/001";
	String ASTFILLER2 = getBlankString(' ',1);
	String ASTTRANSDATE = "20000823";
	String ASTFILLER3 = getBlankString(' ',1);
	String ASTTRANSTIME = "20:40:01";
	String ASTFILLER4 = getBlankString(' ',1);
	/**
	 * Holds the account number left-padded with '0' to 19 characters; it is also copied into the
	 * from-account and both ASN account fields.
	 */
	String ASTSUPCODE;
	String ASTFILLER5 = getBlankString(' ',1);
	String ASTFRACCNO;
	String ASTFILLER6 = getBlankString(' ',1);
	String ASTFROMDATE;
	String ASTFILLER7 = getBlankString(' ',1);
	String ASTTODATE;
	String ASTFILLER8 = getBlankString(' ',6107);

	/**
	 * Fields for the follow-up request record. It has no date fields and a two-space fifth filler,
	 * so a follow-up is identified by key and account alone.
	 */
	String ASNRESERVE = "RR";
	String ASNTRANSCODE = "NW/HFN";
	String ASNFILLER1 = getBlankString(' ',1);
	String ASNTRANSNO = "/001";
	String ASNFILLER2 = getBlankString(' ',1);
	String ASNTRANSDATE = "20000823";
	String ASNFILLER3 = getBlankString(' ',1);
	String ASNTRANSTIME = "20:40:01";
	String ASNFILLER4 = getBlankString(' ',1);
	String ASNSUPCODE;
	String ASNFILLER5 = getBlankString(' ',2);
	String ASNFRACCNO;
	String ASNFILLER6 = getBlankString(' ',6125);
	
	/**
	 * Working state shared across loop iterations: the tr* fields hold parser field paths and the
	 * str* fields hold the values read from them.
	 */
	String accountNo;
	String fromDate;
	String toDate;
	String trAmount;
	String strAmount;
	String trDetail;
	String strDetail;
	String trDesp;
	String strDesp;
	String trType;
	String strType;
	String trDate;
	String strDate;

	public BAnything execute (BAnythingPool aInputPool, BAnythingPool aValuePool) throws TwisterApplicationException {
    
		//BANK
        String bank = null;
	// Each required input is checked before use; a missing one goes to
	// throwMissingAttributeException.
	if (aInputPool.existsAttribute("bank")) {
	    bank = aInputPool.getString("bank");
	} else {
	    throwMissingAttributeException("bank");
	}

		   
        //prodrefid
        if (aInputPool.existsAttribute("prodrefid")) {
            accountNo = aInputPool.getString("prodrefid");
        } else {
            throwMissingAttributeException("prodrefid");
        }
		
		//fromdate
        if (aInputPool.existsAttribute("fromdate")) {
            fromDate = aInputPool.getString("fromdate");
        } else {
            throwMissingAttributeException("fromdate");
        }
		// Converts the request date from dd.MM.yyyy to the yyyyMMdd layout that the host record
		// expects.
		fromDate = DateFormatter.transformDateString(fromDate,"dd.MM.yyyy","yyyyMMdd");
		//todate
        if (aInputPool.existsAttribute("todate")) {
            toDate = aInputPool.getString("todate");
        } else {
            throwMissingAttributeException("todate");
        }
		toDate = DateFormatter.transformDateString(toDate,"dd.MM.yyyy","yyyyMMdd");
		int accLen = 19;
   		// Padding example: account "12345" has length 5, so accLen becomes 14 and the support code
   		// is fourteen '0' characters followed by "12345".
   		accLen = accLen - accountNo.length();
   		ASTSUPCODE = ""+getBlankString('0', accLen)+accountNo;

		// get next key
        tranId = getNextTransactionKey();

    	// The same padded number fills the support-code and from-account fields of both the AST
    	// and the ASN records.
    	ASTFRACCNO = ASTSUPCODE;
    	ASTFROMDATE = fromDate;
    	ASTTODATE = toDate;
    	ASNSUPCODE = ASTSUPCODE;
    	ASNFRACCNO = ASTSUPCODE;
    
		// Create cobol parsers for buffers.
    	BCobolParser cobolParser = getCobolParser("ACCOUNT-STATEMENT");

		Lu62Connection aclLu62Handler = getConnection(bank,1);

		//call for the first part
		cobolParser.useStructure("AST-CALL");
		cobolParser.set("AST-CALL.AST-RESERVE",ASTRESERVE);
		cobolParser.set("AST-CALL.AST-TRANS-CODE",ASTTRANSCODE);
		cobolParser.set("AST-CALL.AST-FILLER1",ASTFILLER1);
		// The trans number is the transaction key followed by "/001".
		cobolParser.set("AST-CALL.AST-TRANS-NO",tranId+ASTTRANSNO);
		cobolParser.set("AST-CALL.AST-FILLER2",ASTFILLER2);
		cobolParser.set("AST-CALL.AST-TRANS-DATE",ASTTRANSDATE);
		cobolParser.set("AST-CALL.AST-FILLER3",ASTFILLER3);
		cobolParser.set("AST-CALL.AST-TRANS-TIME",ASTTRANSTIME);
		cobolParser.set("AST-CALL.AST-FILLER4",ASTFILLER4);
		cobolParser.set("AST-CALL.AST-SUP-CODE",ASTSUPCODE);
		cobolParser.set("AST-CALL.AST-FILLER5",ASTFILLER5);
		cobolParser.set("AST-CALL.AST-FR-ACC-NO",ASTFRACCNO);
		cobolParser.set("AST-CALL.AST-FILLER6",ASTFILLER6);
		cobolParser.set("AST-CALL.AST-FROM-DATE",ASTFROMDATE);
		cobolParser.set("AST-CALL.AST-FILLER7",ASTFILLER7);
		cobolParser.set("AST-CALL.AST-TO-DATE",ASTTODATE);

		// send the request
		aclLu62Handler.write(cobolParser);
		// Receive the reply
		logTrace("ACLAccountStatement.execute() aclLu62Handler.read()", "Debug", 9);
		// The parser must be switched to the return layout after the write and before the read, so
		// that the 1760-length reply is parsed into AST-RETURN fields.
		cobolParser.useStructure("AST-RETURN");
		aclLu62Handler.read(1760L, cobolParser);

		// Objects.toString with a null default turns an absent error code into null rather than
		// the text "null", so the next check can catch it.
		String errorCode = Objects.toString(cobolParser.get("AST-RETURN.AST-ERROR-CODE"), null);
		
		// With no error code at all, the reply is treated as a server error after the connection
		// and parser are released.
		if (errorCode == null) {
			releaseConnection(aclLu62Handler);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		}
		// For any code other than "000", the numeric value is subtracted from RC_AS400_CODE_BASE.
		// For example, "042" gives the base minus 42, and a non-numeric code leaves errCode at 0,
		// which returns the base itself.
		if (!errorCode.equals("000")) {
		  // Try to convert into internal error code
		  int errCode = 0;
		  try {
			errCode = Integer.parseInt(errorCode);
		  }
		  catch (NumberFormatException e) {}
			releaseConnection(aclLu62Handler);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AS400_CODE_BASE - errCode);
		}
		
		// Reads the continuation flag and the opening balance; the balance sign arrives as a
		// separate field from its digits.
		String more = cobolParser.get("AST-RETURN.AST-MORE").toString();
		String avBalSign = cobolParser.get("AST-RETURN.AST-AV-BAL-SGN").toString();
		String avBal = cobolParser.get("AST-RETURN.AST-AV-BAL").toString();
		double runningBalance = Double.NaN;
		
		try {
			// The unsigned balance text must parse as a double; otherwise the method cleans up and
			// returns RC_AMOUNT_INVALID.
			runningBalance = new Double(avBal).doubleValue();
		}
		catch (NumberFormatException e) {
			releaseConnection(aclLu62Handler);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AMOUNT_INVALID);
		}
		
		// The sign is applied only to the numeric running balance. The "balance" output keeps the
		// raw text, for example "-" plus "211.3374".
		if (avBalSign.equals("-")) {runningBalance=-1*runningBalance;}

		aValuePool.add("balance" , avBalSign+avBal);
		aValuePool.add("prodrefid" , accountNo);
		// The echoed dates are converted back from yyyyMMdd to the caller's dd.MM.yyyy form.
		aValuePool.add("fromdate" , DateFormatter.transformDateString(ASTFROMDATE,"yyyyMMdd","dd.MM.yyyy"));
		aValuePool.add("todate" , DateFormatter.transformDateString(ASTTODATE,"yyyyMMdd","dd.MM.yyyy"));
		
		// The first reply holds ten line slots. A slot whose description is empty or does not
		// start with a letter is treated as empty and adds nothing.
		for (int i = 1; i <= 10; i++) {
			trDesp = "AST-RETURN.AST-VRSOUT-LINE("+i+").AST-TRANS-DESC";
			strDesp = cobolParser.get(trDesp).toString();
			// value of AST-TRANS-DESC is valid ? - perform record
			if(strDesp==null || strDesp.length()<=0
					|| !Character.isLetter(strDesp.charAt(0))) {
	            continue;
	        }
		    // The description is added only for slots that pass the check above, so skipped
		    // slots add no entries.
		    aValuePool.add("description",strDesp);
	        
			trDate = "AST-RETURN.AST-VRSOUT-LINE("+i+").AST-TRANS-DATE";
			strDate = cobolParser.get(trDate).toString();
			// Transaction dates come back as yyyyMMdd and are returned as dd.MM.yyyy.
			aValuePool.add("date",DateFormatter.transformDateString(strDate,"yyyyMMdd","dd.MM.yyyy"));
          
			trType = "AST-RETURN.AST-VRSOUT-LINE("+i+").AST-TRANS-TYPE";
			strType = cobolParser.get(trType).toString();
		  
			aValuePool.add("nar1",cobolParser.get("AST-RETURN.AST-VRSOUT-LINE("+i+").AST-NAR1").toString());
			aValuePool.add("nar2",cobolParser.get("AST-RETURN.AST-VRSOUT-LINE("+i+").AST-NAR2").toString());
			aValuePool.add("nar3",cobolParser.get("AST-RETURN.AST-VRSOUT-LINE("+i+").AST-NAR3").toString());
			trDetail = "AST-RETURN.AST-VRSOUT-LINE("+i+").AST-TRANS-DETAIL";
			strDetail = cobolParser.get(trDetail).toString();
			aValuePool.add("detail",strDetail);
           
			trAmount = "AST-RETURN.AST-VRSOUT-LINE("+i+").AST-TRANS-AMOUNT";
			strAmount = cobolParser.get(trAmount).toString();
			double am;
			try {
				am = new Double(strAmount).doubleValue();
			}
			catch (NumberFormatException e) {
				releaseConnection(aclLu62Handler);
				destroyCobolParser(cobolParser);
				return new BAnything(RC_AMOUNT_INVALID);
			}
			// Zero or positive amounts go to amountcr as the original text. Negative amounts go to
			// amountdb as Double.toString of the absolute value, so "-12.5" becomes amountdb
			// "12.5" with amountcr "". Both keys are added each time, so the repeated lists stay
			// aligned per transaction.
			if (am >= 0) {
	 			aValuePool.add("amountcr",strAmount);
				aValuePool.add("amountdb","");
			}
			else {
				aValuePool.add("amountdb",new Double(Math.abs(am)).toString());
				aValuePool.add("amountcr","");
			}
			// Adds each amount to the running balance. For example, an opening balance of 100.0
			// and an amount of -12.5 give "87.5"; being double arithmetic, sums may print with
			// long fractions.
			runningBalance += am;
			aValuePool.add("runningbalance", ""+runningBalance);
		}
		
		//LOOP ASN
        while(more.equalsIgnoreCase("C")) {
        	// Repeats while the flag is "C" in either case. Each round sends an ASN-CALL with the
        	// same key and account and reads a 1823-length ASN-RETURN reply.
        	logTrace("ACLAccountStatement aclLu62Handler.write()", "Debug", 9);
            
            cobolParser.useStructure("ASN-CALL");
            cobolParser.set("ASN-CALL.ASN-RESERVE",ASNRESERVE);
            cobolParser.set("ASN-CALL.ASN-TRANS-CODE",ASNTRANSCODE);
            cobolParser.set("ASN-CALL.ASN-FILLER1",ASNFILLER1);
            cobolParser.set("ASN-CALL.ASN-TRANS-NO",tranId+ASNTRANSNO);
            cobolParser.set("ASN-CALL.ASN-FILLER2",ASNFILLER2);
            cobolParser.set("ASN-CALL.ASN-TRANS-DATE",ASNTRANSDATE);
            cobolParser.set("ASN-CALL.ASN-FILLER3",ASNFILLER3);
            cobolParser.set("ASN-CALL.ASN-TRANS-TIME",ASNTRANSTIME);
            cobolParser.set("ASN-CALL.ASN-FILLER4",ASNFILLER4);
            cobolParser.set("ASN-CALL.ASN-SUP-CODE",ASNSUPCODE);
            cobolParser.set("ASN-CALL.ASN-FILLER5",ASNFILLER5);
            cobolParser.set("ASN-CALL.ASN-FR-ACC-NO",ASNFRACCNO);

            aclLu62Handler.write(cobolParser);
            logTrace("ACLAccountStatement.execute() aclLu62Handler.read()", "Debug", 9);
            cobolParser.useStructure("ASN-RETURN");
            aclLu62Handler.read(1823L, cobolParser);
            
            // The flag is updated before the lines are read, so the "L" test below applies to the
            // block just received, and an end value stops the loop after this block.
            more = cobolParser.get("ASN-RETURN.ASN-MORE").toString();

            for (int i = 1; i <= 10; i++) {
		    
                trDesp = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-DESC";
                strDesp = cobolParser.get(trDesp).toString();
			
                // Unlike the first block, follow-up descriptions are not checked. A line is
                // skipped only when the flag is exactly "L", which is case-sensitive unlike the
                // loop's "C" test, and its date is empty.
                trDate = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-DATE";
                strDate = cobolParser.get(trDate).toString();

			// in the last block, lines without a date are skipped
			if(more.equals("L") && (strDate==null||strDate.length()<=0)) {
                continue;
            }
                aValuePool.add("description",strDesp);
            
            trDate = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-DATE";
            strDate = cobolParser.get(trDate).toString();
			
		    	aValuePool.add("date",DateFormatter.transformDateString(strDate,"yyyyMMdd","dd.MM.yyyy"));
            
            trType = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-TYPE";
            strType = cobolParser.get(trType).toString();
            
		    	aValuePool.add("nar1",cobolParser.get("ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-NAR1").toString());
			aValuePool.add("nar2",cobolParser.get("ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-NAR2").toString());
			aValuePool.add("nar3",cobolParser.get("ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-NAR3").toString());
            
            trDetail = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-DETAIL";
            strDetail = cobolParser.get(trDetail).toString();
                
            aValuePool.add("detail",strDetail);
            
            trAmount = "ASN-RETURN.ASN-VRSOUT-LINE("+i+").ASN-TRANS-AMOUNT";
            strAmount = cobolParser.get(trAmount).toString();
            
            double am;
            try {
                // A parse failure returns in the middle of the loop; entries already added to
                // aValuePool for earlier lines stay there.
                am = new Double(strAmount).doubleValue();
            }
            catch (NumberFormatException e) {
                releaseConnection(aclLu62Handler);
                destroyCobolParser(cobolParser);
                return new BAnything(RC_AMOUNT_INVALID);
            }
            
            if (am >= 0) {
	 			aValuePool.add("amountcr",strAmount);
        	        	aValuePool.add("amountdb","");
            }
            else {
                aValuePool.add("amountdb",new Double(Math.abs(am)).toString());
				aValuePool.add("amountcr","");
            }
            runningBalance+=am;
            // The running balance continues from the value reached in earlier blocks, so it runs
            // across the whole statement.
            aValuePool.add("runningbalance", Double.toString(runningBalance));
		}
	}
	// The loop ends once the flag is no longer "C"; the connection and parser are then released
	// and null signals success.
	releaseConnection(aclLu62Handler);
	destroyCobolParser(cobolParser);
	return null;
	}
}
