/*
 * Runs a deal enquiry against a host system. execute takes bank, prodrefid and dealtype from the
 * input pool, fills a DLQ-CALL record through a COBOL parser, writes it on a host connection and
 * reads the DLQ-RETURN reply into the same parser. With a "000" error code it copies each
 * populated reply line's deal fields into the output pool. While the reply's more flag is C, it
 * sends DQD-CALL continuation requests on the same connection and parser and copies their lines
 * the same way. A finally block releases the connection and destroys the parser on every exit
 * path.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLDealEnquiry extends ACLLu62Base {

	public static final int RC_WRONG_OPTION = -70000;
	
	//DLQ REQUEST SURROUNDINGS.
	String DLQRESERVE = "RR";
	/**
	 * Fixed request values, written into the DLQ-CALL fields of the same names; each FILLER is a
	 * single space that separates the fields.
	 */
	String DLQTRANSCODE = "NW/DLE";
	String DLQFILLER1 = getBlankString(' ',1);
	/**
	 * Set by execute on each call and used in both the DLQ and the DQD transaction numbers.
	 */
	String tranId;
	String DLQTRANSNO = "/001";
	String DLQFILLER2 = getBlankString(' ',1);
	String DLQTRANSDATE = "20000808";
	String DLQFILLER3 = getBlankString(' ',1);
	String DLQTRANSTIME = "22:10:10";
	String DLQFILLER4 = getBlankString(' ',1);
	/**
	 * Set per call from the padded product reference; the account number field gets the same
	 * value.
	 */
	String DLQSUPCODE;
	String DLQFILLER5 = getBlankString(' ',1);
	String DLQFRACCNO;
	String DLQFILLER6 = getBlankString(' ',1);
	String DLQDEALTYPE;
	String DLQFILLER7 = getBlankString(' ',6122);

	//DQD REQUEST SURROUNDINGS.
	String DQDRESERVE = "RR";
	/**
	 * Continuation request values; they match the DLQ ones except for the transaction code and the
	 * missing deal type.
	 */
	String DQDTRANSCODE = "NW/DLN";
	String DQDFILLER1 = getBlankString(' ',1);
	String DQDTRANSNO = "/001"; 
	String DQDFILLER2 = getBlankString(' ',1);
	String DQDTRANSDATE = "20000808";
	String DQDFILLER3 = getBlankString(' ',1);
	String DQDTRANSTIME = "22:10:10";
	String DQDFILLER4 = getBlankString(' ',1);
	String DQDSUPCODE;
	String DQDFILLER5 = getBlankString(' ',1);
	String DQDFRACCNO;

	//FIELDS FOR TRANSACTION DATA
	String dealType;
	/**
	 * Each name/strName pair holds a reply field path and the text read from it; both are
	 * overwritten for every reply line, so after execute they hold the last line processed.
	 */
	String strDealType;
	String startDate;
	String strStartDate;
	String endDate;
	String strEndDate;
	String saleCurrency;
	String strSaleCurrency;
    String xRate;
    String strXRate;
	String saleAmount;
	String strSaleAmount;
	String branch;
	String strBranch;
	String amount;
	String strAmount;
	String currencyCode;
	String strCurrencyCode;
	String refNo;
	String strRefNo;

	//FIELDS FOR USING CALL DATA
	String strErrorCode;
	String strMore;
	
	/**
	 * Reads bank, prodrefid and dealtype from arg1 and appends the results to arg2. It returns a
	 * BAnything error code on host failure and null on success.
	 */
	public com.valvalia.twister.BAnything execute(BAnythingPool arg1, BAnythingPool arg2)
		throws com.valvalia.banknet.common.TwisterApplicationException {

		String bank = null;
		// Each attribute is read only when present; otherwise throwMissingAttributeException is
		// called with its name.
		if(arg1.existsAttribute("bank")){
			bank = arg1.getString("bank");
		}else{
			throwMissingAttributeException("bank");
		}

		String prodRefId = null;
		if(arg1.existsAttribute("prodrefid")){
			prodRefId = arg1.getString("prodrefid");
		}else{
			throwMissingAttributeException("prodrefid");
		}

		// This local has the same name as the dealType field and hides it, so the input goes only
		// into DLQDEALTYPE.
		String dealType = null;
		if(arg1.existsAttribute("dealtype")){
			dealType = arg1.getString("dealtype");
		}else{
			throwMissingAttributeException("dealtype");
		}
		
		// Left-pads the product reference with zeros to 19 characters, e.g. "12345" gives
		// padLength 14 and "0000000000000012345".
		int padLength = 19-prodRefId.length();
		this.DLQSUPCODE = getBlankString('0',padLength)+prodRefId;
		this.DLQFRACCNO = DLQSUPCODE;
		this.DLQDEALTYPE = dealType;
		
		// The continuation request must identify the same product, so it copies the DLQ sup code
		// and account number.
		this.DQDSUPCODE = DLQSUPCODE;
		this.DQDFRACCNO = DLQFRACCNO;
		
		// One key per execute call; the DLQ request and every DQD request send it followed by
		// "/001".
		this.tranId = getNextTransactionKey();
		
		BCobolParser cobolParser = getCobolParser("DEAL-ENQUIRY");
		Lu62Connection connection = getConnection(bank, 1);
		try {
		
		logTrace("ACLDealEnquiry() aclLu62Handler.write()", "Debug", 9);
		
		//Set parameters in the cobolParser.
		//Send Request For DLQ Call.
		cobolParser.useStructure("DLQ-CALL");
		cobolParser.set("DLQ-CALL.DLQ-RESERVE",this.DLQRESERVE);
		cobolParser.set("DLQ-CALL.DLQ-TRANS-CODE",this.DLQTRANSCODE);
		cobolParser.set("DLQ-CALL.DLQ-FILLER1",this.DLQFILLER1);
		cobolParser.set("DLQ-CALL.DLQ-TRANS-NO",this.tranId+this.DLQTRANSNO);
		cobolParser.set("DLQ-CALL.DLQ-FILLER2",this.DLQFILLER2);
		cobolParser.set("DLQ-CALL.DLQ-TRANS-DATE",this.DLQTRANSDATE);
		cobolParser.set("DLQ-CALL.DLQ-FILLER3",this.DLQFILLER3);
		cobolParser.set("DLQ-CALL.DLQ-TRANS-TIME",this.DLQTRANSTIME);
		cobolParser.set("DLQ-CALL.DLQ-FILLER4",this.DLQFILLER4);
		cobolParser.set("DLQ-CALL.DLQ-SUP-CODE",this.DLQSUPCODE);
		cobolParser.set("DLQ-CALL.DLQ-FILLER5",this.DLQFILLER5);
		cobolParser.set("DLQ-CALL.DLQ-FR-ACC-NO",this.DLQFRACCNO);
		cobolParser.set("DLQ-CALL.DLQ-FILLER6",this.DLQFILLER6);
		cobolParser.set("DLQ-CALL.DLQ-DEAL-TYPE",this.DLQDEALTYPE);

		//Send the above to the host.
		connection.write(cobolParser);
		//Read the values returned from host.

		logTrace("ACLDealEnquiry.execute() aclLu62Handler.read()", "Debug", 9);

		// The reply is decoded into the same parser under the DLQ-RETURN layout.
		cobolParser.useStructure("DLQ-RETURN");
		connection.read(1760, cobolParser);
		
		//Returns from Host
		//Indicator :Error/Deal Type/Start Date/Price of ...
        //Type of Cover/Amount/Currency Code/Deal Reference No.
        
		this.strErrorCode = Objects.toString(cobolParser.get("DLQ-RETURN.DLQ-ERROR-CODE"), null);
		// A missing error code is treated as a host server failure, not as success.
		if(this.strErrorCode==null){
			return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		}else if(!this.strErrorCode.equals("000")){
			// A non-numeric code leaves errorCode at 0, so the result is RC_AS400_CODE_BASE
			// itself; "042" gives RC_AS400_CODE_BASE - 42.
			int errorCode = 0;
	 		try {
				errorCode = Integer.parseInt(this.strErrorCode);
			} catch (NumberFormatException ex) { ; }
			return new BAnything(RC_AS400_CODE_BASE - errorCode);
		}else{
			// Read before the lines are copied, because it decides whether the DQD loop runs after
			// this reply.
			this.strMore = cobolParser.get("DLQ-RETURN.DLQ-MORE").toString();

			// Added once, before any per-line values.
			arg2.add("prodrefid",prodRefId);
             
			for(int i = 1; i<=21; i++){
				this.refNo = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-DEAL-REFERENCE";
	 			this.strRefNo = cobolParser.get(this.refNo).toString();
	 			if(strRefNo!=null && strRefNo.length()>0 && Character.isLetterOrDigit(strRefNo.charAt(0))){
	 				
					arg2.add("dealrefid",strRefNo);
					
					//6).CURRENCYCODE.
					this.currencyCode = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-DEAL-CURRENCY";
			 		this.strCurrencyCode = cobolParser.get(this.currencyCode).toString();
			 		// The host code DH is reported as AED; the check trims and ignores case, and
			 		// any other code passes through unchanged.
			 		if(this.strCurrencyCode.trim().equalsIgnoreCase("DH")){
			 			this.strCurrencyCode = "AED";
			 		}		
					arg2.add("currency",strCurrencyCode);
	 		
					//5).AMOUNT.
					this.amount = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-AMOUNT";
			 		this.strAmount = cobolParser.get(this.amount).toString();		
					arg2.add("amount",strAmount);
	 		
					//4)BRANCHCODE.
					this.branch = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-BRANCH";
			 		this.strBranch = cobolParser.get(this.branch).toString();		
					arg2.add("branch",strBranch);
	 		
					//3)DEALTYPE.
					this.strDealType= cobolParser.get("DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-DEAL-TYPE").toString();		
					arg2.add("dealtype3",strDealType);
	 		
					//2)FROMDATE.
					this.startDate = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-START-DATE";
			 		// The first character is replaced, not kept: "1230415" becomes "20230415" and
			 		// "0991231" becomes "19991231". substring(0,1) needs at least one character,
			 		// so an empty date field would throw StringIndexOutOfBoundsException.
			 		this.strStartDate = cobolParser.get(this.startDate).toString();	
			 		//Host is not returning the century so it should start with 20 
			 		//if the value returned starts with '1' and with 19 otherwise.
					if(this.strStartDate.substring(0,1).equals("1")){
						this.strStartDate = "20" + this.strStartDate.substring(1);
			 			arg2.add("fromdate",strStartDate);
					}else{
						this.strStartDate = "19" + this.strStartDate.substring(1);
						logTrace("Start Date " + this.strStartDate,"Debug", 8);
			 			arg2.add("fromdate",strStartDate);
					}	
			 		
					//1)TODATE.
					this.endDate = "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-END-DATE";
			 		// Uses the same century rule as the start date.
			 		this.strEndDate = cobolParser.get(this.endDate).toString();	
			 		//Host is not returning the century so it should start with 20 
			 		//if the value returned starts with '1' and with 19 otherwise.
					if(this.strEndDate.substring(0,1).equals("1")){
						logTrace("End Date " + this.strEndDate,"Debug", 8);
				 		this.strEndDate = "20" + this.strEndDate.substring(1);
				 		arg2.add("todate",strEndDate);
					}else{
						this.strEndDate = "19" + this.strEndDate.substring(1);
						logTrace("End Date " + this.strEndDate,"Debug", 8);
				 		arg2.add("todate",strEndDate);
					}		
			 		
			 		//Sale currency, exchange rate and sale amount.
			 		//1).Sale Currency.
					this.saleCurrency= "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-SALE-CURRENCY";
					this.strSaleCurrency = cobolParser.get(this.saleCurrency).toString();		
			 		// Same DH to AED mapping as the deal currency.
			 		if(this.strSaleCurrency.trim().equalsIgnoreCase("DH")){
			 			this.strSaleCurrency = "AED";
			 		}
					arg2.add("salecurrency",strSaleCurrency);

					//2).xRate.
					this.xRate= "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-EXCHANGE-RATE";
					this.strXRate = cobolParser.get(this.xRate).toString();					
					arg2.add("xrate",strXRate);
					
					//3).Sale Amount.
					this.saleAmount= "DLQ-RETURN.DLQ-LINE(" + i + ").DLQ-SALE-AMOUNT";
					this.strSaleAmount = cobolParser.get(this.saleAmount).toString();		
					arg2.add("saleamount",strSaleAmount);
	 			}
			}
			
			//Check for more deal references and proceed accordingly.
			while(this.strMore.equalsIgnoreCase("C")){
				//Call the DQD and return DQD-RETURN.
				//Set parameters in the cobolParser.
				//Send Request For DQD Call.
				cobolParser.useStructure("DQD-CALL");
				// The request carries the original transaction number, sup code and account
				// number, so the host can continue the same enquiry.
				cobolParser.set("DQD-CALL.DQD-RESERVE",this.DQDRESERVE);
				cobolParser.set("DQD-CALL.DQD-TRANS-CODE",this.DQDTRANSCODE);
				cobolParser.set("DQD-CALL.DQD-FILLER1",this.DQDFILLER1);
				cobolParser.set("DQD-CALL.DQD-TRANS-NO",this.tranId+this.DQDTRANSNO);
				cobolParser.set("DQD-CALL.DQD-FILLER2",this.DQDFILLER2);
				cobolParser.set("DQD-CALL.DQD-TRANS-DATE",this.DQDTRANSDATE);
				cobolParser.set("DQD-CALL.DQD-FILLER3",this.DQDFILLER3);
				cobolParser.set("DQD-CALL.DQD-TRANS-TIME",this.DQDTRANSTIME);
				cobolParser.set("DQD-CALL.DQD-FILLER4",this.DQDFILLER4);
				cobolParser.set("DQD-CALL.DQD-SUP-CODE",this.DQDSUPCODE);
				cobolParser.set("DQD-CALL.DQD-FILLER5",this.DQDFILLER5);
				cobolParser.set("DQD-CALL.DQD-FR-ACC-NO",this.DQDFRACCNO);
		
				//Send the above to the host.
				connection.write(cobolParser);
				//Read the values returned from host.

				cobolParser.useStructure("DQD-RETURN");
				// Uses the same reply length as the DLQ read.
				connection.read(1760, cobolParser);
						
				//Host will return only info about deal reference numbers
				//and whether it has got any more deal references or not.
				this.strMore = cobolParser.get("DQD-RETURN.DQD-MORE").toString();
								
		 		// strMore has already been refreshed from this DQD reply, so the loop stops after
		 		// the first reply whose flag is not C. This scan covers indexes 1 to 20 and
		 		// applies the same per-field conversions as the DLQ lines.
		 		for(int i = 1; i < 21; i++){
		 			//3).DEAL REFERENCE NUMBER.
					this.refNo = "DQD-RETURN.DQD-LINE(" + i + ").DQD-DEAL-REFERENCE";
		 			this.strRefNo = cobolParser.get(this.refNo).toString();
		 			if(this.strRefNo!=null && this.strRefNo.length()>0 && Character.isLetterOrDigit(strRefNo.charAt(0))){
		 				
						arg2.add("dealrefid",strRefNo);
					
						//6).CURRENCYCODE.
						this.currencyCode = "DQD-RETURN.DQD-LINE(" + i + ").DQD-DEAL-CURRENCY";
						this.strCurrencyCode = cobolParser.get(this.currencyCode).toString();
						if(this.strCurrencyCode.trim().equalsIgnoreCase("DH")){
							this.strCurrencyCode = "AED";
						}	
				
						arg2.add("currency",strCurrencyCode);
		 		
						//5).AMOUNT.
						this.amount = "DQD-RETURN.DQD-LINE(" + i + ").DQD-AMOUNT";
						this.strAmount = cobolParser.get(this.amount).toString();		
				
						arg2.add("amount",strAmount);
		 		
						//4)BRANCHCODE.
						this.branch = "DQD-RETURN.DQD-LINE(" + i + ").DQD-BRANCH";
						this.strBranch = cobolParser.get(this.branch).toString();		
				
						arg2.add("branch",strBranch);
		 		
						//3)DEALTYPE.
						this.strDealType= cobolParser.get("DQD-RETURN.DQD-LINE(" + i + ").DQD-DEAL-TYPE").toString();		
				
						arg2.add("dealtype3",strDealType);
		 		
						//2)FROMDATE.
						this.startDate = "DQD-RETURN.DQD-LINE(" + i + ").DQD-START-DATE";
						this.strStartDate = cobolParser.get(this.startDate).toString();	
			 	 		//Host is not returning the century so it should start with 20 
			 	 		//if the value returned starts with '1' and with 19 otherwise.
						if(this.strStartDate.substring(0,1).equals("1")){
							this.strStartDate = "20" + this.strStartDate.substring(1);
			 				arg2.add("fromdate",strStartDate);
			 			}else{
							this.strStartDate = "19" + this.strStartDate.substring(1);
			 				arg2.add("fromdate",strStartDate);
			 			}
			 			
						//1)TODATE.
						this.endDate = "DQD-RETURN.DQD-LINE(" + i + ").DQD-END-DATE";
						this.strEndDate = cobolParser.get(this.endDate).toString();	
			 	 		//Host is not returning the century so it should start with 20 
			 	 		//if the value returned starts with '1' and with 19 otherwise.
						if(this.strEndDate.substring(0,1).equals("1")){
							this.strEndDate = "20" + this.strEndDate.substring(1);
							arg2.add("todate",strEndDate);
						}else{
							this.strEndDate = "19" + this.strEndDate.substring(1);
							arg2.add("todate",strEndDate);
						} 		
			 		
				 		//Sale currency, exchange rate and sale amount.
				 		//1).Sale Currency.
						this.saleCurrency= "DQD-RETURN.DQD-LINE(" + i + ").DQD-SALE-CURRENCY";
						this.strSaleCurrency = cobolParser.get(this.saleCurrency).toString();		
				 		if(this.strSaleCurrency.trim().equalsIgnoreCase("DH")){
				 			this.strSaleCurrency = "AED";
				 		}		
						arg2.add("salecurrency",strSaleCurrency);

						//2).xRate.
						this.xRate= "DQD-RETURN.DQD-LINE(" + i + ").DQD-EXCHANGE-RATE";
						this.strXRate = cobolParser.get(this.xRate).toString();					
						arg2.add("xrate",strXRate);
					
						//3).Sale Amount.
						this.saleAmount= "DQD-RETURN.DQD-LINE(" + i + ").DQD-SALE-AMOUNT";
						this.strSaleAmount = cobolParser.get(this.saleAmount).toString();		
						arg2.add("saleamount",strSaleAmount);
					}
		 		}
			}	
		}		
		} finally {
		// Runs on every exit, including both early error returns, so each call gives back its
		// connection and parser.
		releaseConnection(connection);
		destroyCobolParser(cobolParser);
		}
		
		// Success returns null; all results are in arg2.
		return null;
	}
}
