/*
 * Fetches a credit card statement from an AS/400 host through an Lu62Connection and returns it as
 * repeated attributes in the output pool. execute checks the request, builds a CCS-CALL record
 * through a COBOL structure parser, writes it, and reads a CCS-RETURN reply holding header totals
 * and up to 21 statement lines. While the reply's more-data flag is C, it sends CCD-CALL records
 * with the same transaction id and account and reads further pages of 21 lines. The collected
 * lines are then reordered by date through setInDateOrder and dateSequencer, which rewrite the
 * parallel date, amount, description, refid and cc attributes.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

/**
 * Holds the values of both host request records as instance fields; execute fills the per-call
 * ones, so they reflect the last request run on this instance.
 */
public class ACLCreditCardStatement extends ACLLu62Base
{
    /**
     * Same key that execute uses as a literal when it stores the payment due date in the output.
     */
    public static final java.lang.String C_DUE_DATE = "duedate";
    String CCSRESERVE = "RR";
    String CCSTRANSCODE = "NW/CDL";
    /**
     * Fillers are built with getBlankString from a pad character and a count; their positions and
     * counts follow the order in which execute sets the CCS-CALL fields.
     */
    String CCSFILLER1 = getBlankString(' ', 1);
    String CCSTRANSID; //autoset in execute(...)
    String CCSTRANSNO = "/001";
    String CCSFILLER2 = getBlankString(' ', 1);
    String CCSTRANSDATE = "20000823";
    String CCSFILLER3 = getBlankString(' ', 1);
    String CCSTRANSTIME = "20:40:01";
    String CCSFILLER4 = getBlankString(' ', 1);
    /**
     * Set in execute to the zero-padded product reference; the same value is sent as the account
     * number.
     */
    String CCSSUPCODE;
    String CCSFILLER5 = getBlankString(' ', 1);
    String CCSFRACCNO;
    String CCSFILLER6 = getBlankString(' ', 1);
    String CCSFROMDATE;
    String CCSFILLER7 = getBlankString(' ', 1);
    String CCSTODATE;
    String CCSFILLER8 = getBlankString(' ', 1667);
    /**
     * Fields of the CCD-CALL record sent for each continuation page; it carries no date range and
     * reuses the transaction id and account of the first call.
     */
    String CCDRESERVE = "RR";
    String CCDTRANSCODE = "NW/CDN";
    String CCDFILLER1 = getBlankString(' ', 1);
    String CCDTRANSID; //autoset in execute(...)
    String CCDTRANSNO = "/001";
    String CCDFILLER2 = getBlankString(' ', 1);
    String CCDTRANSDATE = "20000823";
    String CCDFILLER3 = getBlankString(' ', 1);
    String CCDTRANSTIME = "20:40:01";
    String CCDFILLER4 = getBlankString(' ', 1);
    String CCDSUPCODE;
    String CCDFILLER5 = getBlankString(' ', 1);
    String CCDFRACCNO;
    // field names and values of the statement lines currently being read
    String trDate;
    String strDate;
    String trRefNo;
    String strRefNo;
    String trDesp;
    String strDesp;
    String trAmount;
    String strAmount;
    String trCC;
    String strCC;

 /**
  * Returns null on success, with output filled and sorted, or a BAnything carrying an error code
  * when the reply has no error code or a code other than 000. The request needs bank, prodrefid,
  * fromdate and todate, with the dates in dd.MM.yyyy form.
  */
 public BAnything execute(BAnythingPool request, BAnythingPool output) throws TwisterApplicationException
    {
        // 1. check if all necessary input params are in request
        String bank = null;
        // Each absent attribute is passed by name to throwMissingAttributeException.
        if (request.existsAttribute("bank"))
            bank = request.getString("bank");
        else
            throwMissingAttributeException("bank");
        //
        String prodRefId = null;
        if (request.existsAttribute("prodrefid"))
            prodRefId = request.getString("prodrefid");
        else
            throwMissingAttributeException("prodrefid");
        //
        String fromDate = null;
        if (request.existsAttribute("fromdate"))
            fromDate = request.getString("fromdate");
        else
            throwMissingAttributeException("fromdate");
        // The host record takes yyyyMMdd, so 23.08.2000 becomes 20000823; the output converts it
        // back.
        fromDate = DateFormatter.transformDateString(fromDate, "dd.MM.yyyy", "yyyyMMdd");
        //
        String toDate = null;
        if (request.existsAttribute("todate"))
            toDate = request.getString("todate");
        else
            throwMissingAttributeException("todate");
        toDate = DateFormatter.transformDateString(toDate, "dd.MM.yyyy", "yyyyMMdd");

        //--------------

        int placesToFill = 19 - prodRefId.length();
        // assignment of input params
        CCSTRANSID     = getNextTransactionKey();
        // Both records carry the same transaction key, drawn once per execute.
        CCDTRANSID     = CCSTRANSID;
        // Left-pads the product reference with zeros to 19 characters: a 5-character id such as
        // 12345 gets 14 zeros in front.
        CCSSUPCODE     = new StringBuffer().append(getBlankString('0', placesToFill)).append(prodRefId).toString();
        CCSFRACCNO     = CCSSUPCODE;
        CCSFROMDATE    = fromDate;
        CCSTODATE      = toDate;
        CCDSUPCODE     = CCSSUPCODE;
        CCDFRACCNO     = CCDSUPCODE;

        BCobolParser cobolParser = getCobolParser("CREDIT-CARD-STATEMENT");
        Lu62Connection lu62hd = getConnection(bank, 1);
        try
        {

        logTrace("ACLCreditCardStatement() aclLu62Handler.write()", "Debug", 9);
        // The parser works on one structure at a time; useStructure selects the layout that the
        // following set, get, write and read calls use.
        cobolParser.useStructure("CCS-CALL");
        cobolParser.set("CCS-CALL.CCS-RESERVE",     CCSRESERVE);
        cobolParser.set("CCS-CALL.CCS-TRANS-CODE",  CCSTRANSCODE);
        cobolParser.set("CCS-CALL.CCS-FILLER1",     CCSFILLER1);
        // The transaction number field is the key followed by /001.
        cobolParser.set("CCS-CALL.CCS-TRANS-NO",    new StringBuffer().append(CCSTRANSID).append(CCSTRANSNO).toString());
        cobolParser.set("CCS-CALL.CCS-FILLER2",     CCSFILLER2);
        cobolParser.set("CCS-CALL.CCS-TRANS-DATE",  CCSTRANSDATE);
        cobolParser.set("CCS-CALL.CCS-FILLER3",     CCSFILLER3);
        cobolParser.set("CCS-CALL.CCS-TRANS-TIME",  CCSTRANSTIME);
        cobolParser.set("CCS-CALL.CCS-FILLER4",     CCSFILLER4);
        cobolParser.set("CCS-CALL.CCS-SUP-CODE",    CCSSUPCODE);
        cobolParser.set("CCS-CALL.CCS-FILLER5",     CCSFILLER5);
        cobolParser.set("CCS-CALL.CCS-FR-ACC-NO",   CCSFRACCNO);
        cobolParser.set("CCS-CALL.CCS-FILLER6",     CCSFILLER6);
        cobolParser.set("CCS-CALL.CCS-FROM-DATE",   CCSFROMDATE);
        cobolParser.set("CCS-CALL.CCS-FILLER7",     CCSFILLER7);
        cobolParser.set("CCS-CALL.CCS-TO-DATE",     CCSTODATE);
        cobolParser.set("CCS-CALL.CCS-FILLER8",     CCSFILLER8);

        // write to host
        lu62hd.write(cobolParser);

        logTrace("ACLCreditCardStatement.execute() aclLu62Handler.read()", "Debug", 9);
        // read from host
        cobolParser.useStructure("CCS-RETURN");
        // Reads a 1760-byte reply into the CCS-RETURN layout; continuation pages are read with the
        // same length.
        lu62hd.read(1760L, cobolParser);
        String errorCode = Objects.toString(cobolParser.get("CCS-RETURN.CCS-ERROR-CODE"), null);

        // A reply without an error code is reported as a server error rather than as a host code.
        if (errorCode == null)
        {
            return new BAnything(RC_AS400_SNA_SERVER_ERROR);
        }

        if (!errorCode.equals("000"))
        {
            int returnCode;
            // A host code such as 042 maps to RC_AS400_CODE_BASE - 42; a non-numeric code maps to
            // the base itself.
            try {returnCode = Integer.parseInt(errorCode);} catch (NumberFormatException e){returnCode = 0;}
            return new BAnything(RC_AS400_CODE_BASE - returnCode);
        }

        // all went well
        output.add("prodrefid", prodRefId);

        // Dates go back to dd.MM.yyyy, the form the request supplied them in.
        output.add("fromdate", DateFormatter.transformDateString(fromDate, "yyyyMMdd", "dd.MM.yyyy"));
        output.add("todate", DateFormatter.transformDateString(toDate, "yyyyMMdd", "dd.MM.yyyy"));

        output.add("currency", cobolParser.get("CCS-RETURN.CCS-CCY").toString());

        output.add("creditlimit", cobolParser.get("CCS-RETURN.CCS-LIMIT").toString());
        output.add("available", cobolParser.get("CCS-RETURN.CCS-AV").toString());
        output.add("balance", cobolParser.get("CCS-RETURN.CCS-DUE").toString());
        output.add("minpay", cobolParser.get("CCS-RETURN.CCS-CUR-DUE").toString());
        output.add("duedate", cobolParser.get("CCS-RETURN.CCS-PAYMENT-DUE-DATE").toString());

        // A value of C, in either case, means the host has more pages to send; it drives the loop
        // below.
        String moredata = cobolParser.get("CCS-RETURN.CCS-MORE").toString();

        // create output
        for (int lineNo = 1; lineNo <= 21; lineNo++)
        {
			trDate = (new StringBuffer("CCS-RETURN.CCS-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCS-DATE").toString();
			strDate = cobolParser.get(trDate).toString();
			// Only lines whose date starts with a letter or digit are kept, so blank slots among
			// the 21 are skipped; each kept line adds one value to each of the five repeated
			// attributes, keeping them aligned by index.
			if ((strDate != null) && (strDate.length() > 0) && (Character.isLetterOrDigit(strDate.charAt(0))))
			{
			    output.add("date",
							DateFormatter.transformDateString( 	strDate,
															   	"yyyyMMdd",
															   	"dd.MM.yyyy") );


				trRefNo = (new StringBuffer("CCS-RETURN.CCS-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCS-REFNO").toString();
				strRefNo = cobolParser.get(trRefNo).toString();
            output.add("refid", strRefNo);

				trDesp = (new StringBuffer("CCS-RETURN.CCS-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCS-DESP").toString();
				strDesp = cobolParser.get(trDesp).toString();
            output.add("description", strDesp);

				trAmount = (new StringBuffer("CCS-RETURN.CCS-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCS-AMOUNT").toString();
				strAmount = cobolParser.get(trAmount).toString();
				output.add("amount", strAmount);

				trCC = (new StringBuffer("CCS-RETURN.CCS-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCS-CC").toString();
				strCC = cobolParser.get(trCC).toString();
				output.add("cc", strCC);
			}
        }
        // now receive the rest of data
        while (moredata.equalsIgnoreCase("C"))
        {
            // Each pass fetches one more page; the flag is read again from every CCD reply, and
            // the loop stops on any value other than C.
            logTrace("ACLCreditCardStatement() aclLu62Handler.write()", "Debug", 9);

            cobolParser.useStructure("CCD-CALL");
            cobolParser.set("CCD-CALL.CCD-RESERVE",     CCDRESERVE);
            cobolParser.set("CCD-CALL.CCD-TRANS-CODE",  CCDTRANSCODE);
            cobolParser.set("CCD-CALL.CCD-FILLER1",     CCDFILLER1);
            cobolParser.set("CCD-CALL.CCD-TRANS-NO",    new StringBuffer().append(CCDTRANSID).append(CCDTRANSNO).toString());
            cobolParser.set("CCD-CALL.CCD-FILLER2",     CCDFILLER2);
            cobolParser.set("CCD-CALL.CCD-TRANS-DATE",  CCDTRANSDATE);
            cobolParser.set("CCD-CALL.CCD-FILLER3",     CCDFILLER3);
            cobolParser.set("CCD-CALL.CCD-TRANS-TIME",  CCDTRANSTIME);
            cobolParser.set("CCD-CALL.CCD-FILLER4",     CCDFILLER4);
            cobolParser.set("CCD-CALL.CCD-SUP-CODE",    CCDSUPCODE);
            cobolParser.set("CCD-CALL.CCD-FILLER5",     CCDFILLER5);
            cobolParser.set("CCD-CALL.CCD-FR-ACC-NO",   CCDFRACCNO);

            // write to host
            lu62hd.write(cobolParser);

            logTrace("ACLCreditCardStatement.execute() aclLu62Handler.read()", "Debug", 9);
            // read from host
            cobolParser.useStructure("CCD-RETURN");
            lu62hd.read(1760L, cobolParser);

            // This page's flag decides whether another CCD request follows once its lines are
            // parsed.
            moredata = cobolParser.get("CCD-RETURN.CCD-MORE").toString();

            // create output
            for (int lineNo = 1; lineNo <= 21; lineNo++)
            {
    			trDate = (new StringBuffer("CCD-RETURN.CCD-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCD-DATE").toString();
    			strDate = cobolParser.get(trDate).toString();

				// Same filter and output as for the first page, using the CCD field names.
				if ((strDate != null) && (strDate.length() > 0) && (Character.isLetterOrDigit(strDate.charAt(0))))
        			{
        			    output.add("date",
        							DateFormatter.transformDateString( 	strDate,
        															   	"yyyyMMdd",
        															   	"dd.MM.yyyy") );

    				trRefNo = (new StringBuffer("CCD-RETURN.CCD-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCD-REFNO").toString();
    				strRefNo = cobolParser.get(trRefNo).toString();
            output.add("refid", strRefNo);

    				trDesp = (new StringBuffer("CCD-RETURN.CCD-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCD-DESP").toString();
    				strDesp = cobolParser.get(trDesp).toString();
            output.add("description", strDesp);

    				trAmount = (new StringBuffer("CCD-RETURN.CCD-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCD-AMOUNT").toString();
    				strAmount = cobolParser.get(trAmount).toString();
    				output.add("amount", strAmount);

    				trCC = (new StringBuffer("CCD-RETURN.CCD-VRSOUT-LINE(")).append(lineNo).append(")").append(".CCD-CC").toString();
    				strCC = cobolParser.get(trCC).toString();
    				output.add("cc", strCC);
    			}
            }
        }
        }
        finally
        {
        // On success the connection and parser are released only after the last page. The error
        // paths and any exception release them on leaving.
        releaseConnection(lu62hd);
        destroyCobolParser(cobolParser);
        }

        //Call method for dates to be in order
    		BAnythingPool newOutPool = new BAnythingPool();
    		// Sorting runs on a separate pool, and output takes the sorted content only when
    		// copyFrom is reached.
    		BAnythingPool currOutPool = new BAnythingPool();
    		// An exception while copying or sorting is dropped and the method still returns null;
    		// if it comes before copyFrom, output keeps the host's order.
    		try
    		{
    			newOutPool.appendFrom(output);
    			currOutPool = setInDateOrder(newOutPool);
    			output.copyFrom(currOutPool);
    		}catch (Exception ex){}

        // Null tells the caller the call succeeded, unlike the BAnything error results above.
        return (null);
    }

    // Method to bring dates in order
    private BAnythingPool setInDateOrder (BAnythingPool inPool)
    {
       // Copies the five repeated attributes into parallel arrays, index 0 holding pool element 1,
       // and hands them to dateSequencer. The loop runs over the date count only, which matches
       // the others because execute adds all five together for each kept line.
       String dateArray[] = new String[inPool.numberOfElements("date")];
       String descArray[] = new String[inPool.numberOfElements("description")];
       String amtArray[] = new String[inPool.numberOfElements("amount")];
       String refIdArray[] = new String[inPool.numberOfElements("refid")];
       String ccArray[] = new String[inPool.numberOfElements("cc")];

       for (int cntInt = 1; cntInt <= inPool.numberOfElements("date"); cntInt++)
       {
          // Trimmed because dateSequencer parses the parts between dots as integers, and a leading
          // or trailing space would make Integer.valueOf throw.
          dateArray[cntInt-1] = (inPool.getString("date",cntInt)).trim();
          descArray[cntInt-1] = inPool.getString("description",cntInt);
          amtArray[cntInt-1] = inPool.getString("amount",cntInt);
          refIdArray[cntInt-1] = inPool.getString("refid",cntInt);
          ccArray[cntInt-1] =inPool.getString("cc",cntInt);
       }
       return dateSequencer(dateArray, amtArray, descArray, refIdArray, ccArray, inPool);
    } //end of method setInDateOrder

    // Method to put format into appropriate format and bring them in order
   	private BAnythingPool dateSequencer (String strArray[], String amtArray[],
                                         String descArray[], String refArray[],
                                         String ccArray[], BAnythingPool inPool)
    {
       // Parses each dd.MM.yyyy string into a java.util.Date, sorts all five arrays together by
       // ascending date, and writes them back into inPool at positions 1 to n, returning that same
       // pool.
       java.util.Date convDt[] = new java.util.Date[strArray.length];
       String strMainDate = null;
       String strMainAmt = null;
       String strMainDesp = null;
       String strMainRef = null;
       String strMainCC = null;
       java.util.Date dtMainDt = null;
       int day = 0;
       int month = 0;
       int year = 0;
       //Initialize activitydate array..
       for (int i=0; i < strArray.length; i++)
       {
          // The year is what follows the last dot, the day what precedes the first, and the month
          // what lies between: 05.03.2021 gives day 5, month 2 and year 2021.
          year = Integer.valueOf(strArray[i].substring(strArray[i].lastIndexOf(".") + 1)).intValue();
          day = Integer.valueOf(strArray[i].substring(0,strArray[i].indexOf("."))).intValue();
          month = Integer.valueOf(strArray[i].substring(strArray[i].indexOf(".") + 1,strArray[i].lastIndexOf("."))).intValue() - 1;
	  		  // This Date constructor takes years since 1900 and a zero-based month, so the
	  		  // example becomes new Date(121, 2, 5).
	  		  convDt[i] = new java.util.Date(year-1900, month, day);
       }
       //Try sorting Dates....
       strMainDate = null;
       strMainDesp= null;
       strMainAmt = null;
       strMainRef = null;
       strMainCC = null;
       dtMainDt = null;
	   // Exchange sort: each later entry with an earlier date is swapped into the current
	   // position, which then holds the earliest remaining date. Dates 3,1,2 become 1,3,2 and then
	   // 1,2,3. Equal dates are never swapped with each other, yet their order can still change:
	   // 2a,2b,1 ends as 1,2b,2a.
	   for(int mainArray=0;mainArray<convDt.length;mainArray++)
	   {
          // day is reused here as the index of the current position, not as a day of the month.
          day = mainArray;
          for (int subArray=mainArray;subArray<convDt.length;subArray++)
          {
             // swap every later entry that is earlier than the current one
             if (convDt[day].after(convDt[subArray]))
             {
                // Every parallel array gets the same swap, so each line's fields stay together.
                dtMainDt = convDt[day];
                convDt[day] = convDt[subArray];
                convDt[subArray] = dtMainDt;

                strMainDate = strArray[day];
                strArray[day] = strArray[subArray];
                strArray[subArray] = strMainDate;

                strMainAmt = amtArray[day];
                amtArray[day] = amtArray[subArray];
                amtArray[subArray] = strMainAmt;

                strMainDesp = descArray[day];
                descArray[day] = descArray[subArray];
                descArray[subArray] = strMainDesp;

                strMainRef = refArray[day];
                refArray[day] = refArray[subArray];
                refArray[subArray] = strMainRef;

                strMainCC = ccArray[day];
                ccArray[day] = ccArray[subArray];
                ccArray[subArray] = strMainCC;
             }
        }
	   }
	   int count = 0;
       //reset the array into outpool
       for(int m=0;m<convDt.length;m++)
       {
          // Pool positions are one-based, so array index m goes to position m+1.
          count = m+1;
          inPool.set("date", count,strArray[m]);
          inPool.set("amount",count,amtArray[m]);
          inPool.set("description", count,descArray[m]);
          inPool.set("refid", count,refArray[m]);
          inPool.set("cc", count,ccArray[m]);
       }
       return (inPool);
	  } // end of method dateSequencer
}
