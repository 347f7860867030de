/*
 * Moves an amount from a product reference at one bank to a product reference at another through
 * four fixed-layout request/reply exchanges, NW/TRD, NW/TRC, NW/TXD and NW/TXC, all built and
 * parsed with one BCobolParser. NW/TRD returns the source bank's internal accounts and their
 * currencies, NW/TRC returns the destination bank's internal account and currency, and the source
 * account with the matching currency is chosen. NW/TXD then debits the source product reference
 * into that account, and its returned credit amount, reformatted, is what NW/TXC posts at the
 * destination bank. The con field is released and reacquired between steps, and each early return
 * releases it and destroys the parser first. Results and the latest host error code go into bOut,
 * and execute returns null only when all four codes are "000".
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.BObjectSkelBanknet;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import com.valvalia.twister.accessor.BParserWrapper;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class ACLTransferDifferentBank extends ACLLu62Base
{
	/**
	 * Holds the connection of the current step; execute reassigns it four times and releases the
	 * old one before each new getConnection.
	 */
	private Lu62Connection con= null;
	
	public static final String C_ACC_DEB = "accdeb";
	public static final String C_ACC_CRE = "acccre";
	public static final String C_BANK_FROM = "bankfrom";
	public static final String C_BANK_TO = "bankto";	
	


	/**
	* The main execution method to start execution of the ACL.
	* 
	* @param	bIn a <code>BAnythingPool</code> instance containing input parameters to the ACL
	* @param	bOut a <code>BAnythingPool</code> instance containing outputparameters of the ACL
	* @return	a BAnything instance in case of failures that can be used to return a user defined
	* or predefined error message, <code>null</code> on success.
	* @exception TwisterApplicationException
	* @see		com.valvalia.twister.BAnythingPool
	*/

	public BAnything execute( BAnythingPool bIn, BAnythingPool bOut )
		throws TwisterApplicationException
	{
	 	// Name of the parser layout set holding the TDB1, TDB2 and TDB records used below.
	 	final String C_TRANSFER_DIFFERENT_BANK = "TRANSFER-DIFFERENT-BANK";
	 	final String C_NWTRD = "NW/TRD";
	 	final String C_NWTRC = "NW/TRC";
	 	final String C_NWTXD = "NW/TXD";
	 	final String C_NWTXC = "NW/TXC";
	 	
	 	final String C_ERROR     =	"error";
	 	// Host replies count as success only with exactly this code; any other non-null value
	 	// takes the failure branch.
	 	final String C_OK_CODE = "000";
	 	final String C_BANK = "bank";
	 	final String C_AMOUNT = "amount";
	 	final String C_REMARK = "remark";
	 	final String C_PROD_REF_ID = "prodrefid";
	 	final String C_PROD_REF_ID_TO = "prodrefidto";	

		// Width to which product references and internal account numbers are left-padded with
		// zeros before going into the fixed fields.
		final int C_PROD_REF_INDENT = 19;
		// Width to which amounts are left-padded with zeros.
		final int C_AMT_INDENT = 17;
		
		// connection types passed to getConnection()
		final int C_SRV_TYP = 0;
		final int C_CLT_TYP = 1;
		
		final int C_ERR_NO_CODE = RC_AS400_SNA_SERVER_ERROR;
		final int C_ERR_BASE = RC_AS400_CODE_BASE;
		
		// This reserve value goes into all four requests.
		String ltSrvTyp="RR";
		String ltSupCode1="";
		String ltSupCode2="";
		String ltSupCode3="";
		
		// The transaction number suffix, date and time are constants sent in all four requests,
		// not taken from the clock.
		String ltTransNo="/001";
		String ltTransDate="20000812";
		String ltTransTime="10:10:10";
		String ltErrorCode ="";
		String ltAccNo="";
		String ltDrAmount="";
		String ltProdRefId="";
		String ltToProdRefId="";
		String ltRemark="";
		String ltAmount="";
		String ltTransRef="";
		String ltMEBCode="";
		String ltBankTo = "";
		String ltBankFrom = "";
		String CrAmount = "";
		String ToCcy="";

		
      // Bank, destination bank, both product references and the amount are required, and each
      // missing one goes to throwMissingAttributeException; the remark alone is optional.
      if (bIn.existsAttribute(C_BANK))
      {
      		ltBankFrom = bIn.getString(C_BANK);
      }	  	
      else
      {
			throwMissingAttributeException(C_BANK);
      }	
      
      if (bIn.existsAttribute(C_BANK_TO))
      {
        	ltBankTo = bIn.getString(C_BANK_TO);
      }	  	
      else
      {
			throwMissingAttributeException(C_BANK_TO);
      }	
      
      if (bIn.existsAttribute(C_PROD_REF_ID))
      {
        	ltProdRefId = bIn.getString(C_PROD_REF_ID);
      }	  	
      else
      {
			throwMissingAttributeException(C_PROD_REF_ID);
      }	

      if (bIn.existsAttribute(C_PROD_REF_ID_TO))
      {
        	ltToProdRefId = bIn.getString(C_PROD_REF_ID_TO);
      }	  	
      else
      {
			throwMissingAttributeException(C_PROD_REF_ID_TO);
      }
      if (bIn.existsAttribute(C_AMOUNT))
      {
        	ltAmount = bIn.getString(C_AMOUNT);
			// The value returned by getPreciseAmount, not the raw input, is what gets padded and
			// sent, so its length sets the zero count.
			ltAmount= getPreciseAmount(ltAmount);
      }	  	
      else
      {
        	throwMissingAttributeException(C_AMOUNT);
      }
      
      if (bIn.existsAttribute(C_REMARK))
      {
        	ltRemark = bIn.getString(C_REMARK);
      }	  
      else
      {
        	ltRemark = "";
      }
      
	  int ilADDNo;
	  int ilToADDNo;
	  int illAmtADDNo;
	  

      // Each pad count is width minus length; for example a 12-character product reference gets 7
      // zeros and becomes 19 characters.
      ilADDNo=C_PROD_REF_INDENT - ltProdRefId.length();      
      ilToADDNo = C_PROD_REF_INDENT - ltToProdRefId.length();	  
      illAmtADDNo = C_AMT_INDENT - ltAmount.length();	
      
	  ltDrAmount = new StringBuffer(getBlankString('0',illAmtADDNo)).append(ltAmount).toString();	   
	  ltProdRefId = new StringBuffer(getBlankString('0',ilADDNo)).append(ltProdRefId).toString();
	  ltToProdRefId = new StringBuffer(getBlankString('0',ilToADDNo)).append(ltToProdRefId).toString();      	            
      
      BCobolParser cc = null;
      

	  // The parser is obtained once for the whole call; useStructure switches which record later
	  // set and get calls address.
	  cc = getCobolParser(C_TRANSFER_DIFFERENT_BANK);

	  // Get the connection to the debit bank
	  logTrace("ACLTransferDifferentBank.execute() getting the connection", "Debug", 3);	   
	    
	  // Fetched once per call and used only in the NW/TRD transaction number.
	  String ltTransKey = getNextTransactionKey();

	  
	  //send the  NW/TRD Transaction
      con = getConnection(ltBankFrom,C_SRV_TYP);
      // NW/TRD goes to the source bank on a server-type connection, with the padded source product
      // reference as both SUP-CODE and FR-ACC-NO and the padded amount as DR-AMOUNT.
      ltMEBCode = C_NWTRD;
      ltSupCode1 = ltProdRefId;
 
   	  cc.useStructure("TDB1-CALL");
   	  cc.set("TDB1-CALL.TDB1-TRANS-RESERVE",ltSrvTyp);
   	  cc.set("TDB1-CALL.TDB1-TRANS-CODE",ltMEBCode);
   	  cc.set("TDB1-CALL.TDB1-FILLER1"," ");
      // With a key "K" this field becomes "K/001"; the later requests send "/001" alone.
      cc.set("TDB1-CALL.TDB1-TRANS-NO",new StringBuffer(ltTransKey).append(ltTransNo).toString());
   	  cc.set("TDB1-CALL.TDB1-FILLER2"," ");
      cc.set("TDB1-CALL.TDB1-TRANS-DATE",ltTransDate);   	  
   	  cc.set("TDB1-CALL.TDB1-FILLER3"," ");      	  
	  cc.set("TDB1-CALL.TDB1-TRANS-TIME",ltTransTime);   	  
   	  cc.set("TDB1-CALL.TDB1-FILLER4"," ");
   	  cc.set("TDB1-CALL.TDB1-SUP-CODE",ltSupCode1);
   	  cc.set("TDB1-CALL.TDB1-FILLER5"," ");      	  
   	  cc.set("TDB1-CALL.TDB1-FR-ACC-NO",ltProdRefId);
   	  cc.set("TDB1-CALL.TDB1-FILLER6"," ");      	  
   	  cc.set("TDB1-CALL.TDB1-DR-AMOUNT",ltDrAmount);
   	  cc.set("TDB1-CALL.TDB1-FILLER7",getBlankString(' ',1667));
   	  con.write(cc);
   	  
   	  //Read the message back
  	  cc.useStructure("TDB1-RETURN"); 
  	  // The reply is parsed in the TDB1-RETURN layout of the same parser.
  	  con.read(402L,cc); 
  	  
  	  // Objects.toString keeps null when the field yields null, which selects the no-code branch;
  	  // bOut gets the code before the check, so callers see it on failure as well.
  	  ltErrorCode = Objects.toString(cc.get("TDB1-RETURN.TDB1-ERROR-CODE"), null); 
  	   bOut.add(C_ERROR,ltErrorCode);
  	  if(ltErrorCode == null )
      {
      	releaseConnection(con);
      	destroyCobolParser(cc);
	    return new BAnything(C_ERR_NO_CODE);
      } 
      else if(!ltErrorCode.equals(C_OK_CODE))
      {
	    releaseConnection(con);
    	// Maps a host code to a negative result, e.g. "012" gives -60012. A non-numeric code
    	// gives -60000.
    	int ilErrCode = 0;
    	try {ilErrCode = Integer.parseInt(ltErrorCode);}
    	catch(NumberFormatException e) {}
    	destroyCobolParser(cc);
    	return new BAnything(C_ERR_BASE - ilErrCode);
      }

  	  //Here the ACCOUNT INFO of the debit Account is got.
  	  ltAccNo = cc.get("TDB1-RETURN.TDB1-ACC-NN").toString();
  	  // strNoIAC returns the account count text exactly as the host sent it.
  	  bOut.add("strNoIAC",ltAccNo);
  		 
  	  // A non-numeric count leaves 0, so both arrays get length 1 and both account loops are
  	  // skipped.
  	  int ilAccNo =0;
  		 
	  try 
	  {
		  ilAccNo= Integer.parseInt(ltAccNo);
	  }
	  catch(NumberFormatException e)
	  {
	  }

	  // Arrays are indexed 1 to count to match the COBOL subscripts (1) to (n); slot 0 stays null.
	  String ltDebAccNum [] = new String[ilAccNo+1];
	  String ltDebCurr [] = new String[ilAccNo+1];
	  String ltCreAcc = null;
	  String ltCurCre = null;
	  String subscript = "";
	  String parent = "TDB1-RETURN.TDB1-ACC-LIST";
		 
  	  for(int i=1; i<=ilAccNo; i++) 
  	  {
  		String childIntACC =  "TDB1-INT-ACC";
  		// For i = 2 this builds paths such as TDB1-RETURN.TDB1-ACC-LIST(2).TDB1-INT-ACC.
  		subscript = "("+i+")";
  			
  		ltDebAccNum[i] = cc.get(parent + subscript + "." + childIntACC).toString();
  		childIntACC = "TDB1-INT-ACC-CCY";
  		ltDebCurr[i] = cc.get(parent + subscript + "." + childIntACC).toString();
  		if(ltDebAccNum[i] != null && ltDebAccNum[i].length() > 0 && ltDebCurr[i] != null && ltDebCurr[i].length() <= 0)
  		{
  		}
  	  }
 
      // Now send the NW/TRC Message
      releaseConnection(con);
      // NW/TRC goes to the destination bank on a client-type connection and carries only the
      // padded destination product reference.
      con = getConnection(ltBankTo,C_CLT_TYP);
      ltSupCode2 = ltToProdRefId;
      ltMEBCode = C_NWTRC;
 
   	  cc.useStructure("TDB2-CALL");
   	  cc.set("TDB2-CALL.TDB2-TRANS-RESERVE",ltSrvTyp);
   	  cc.set("TDB2-CALL.TDB2-TRANS-CODE",ltMEBCode);
   	  cc.set("TDB2-CALL.TDB2-FILLER1"," ");
      // Unlike NW/TRD, the transaction number here is the bare suffix, without the transaction
      // key.
      cc.set("TDB2-CALL.TDB2-TRANS-NO",ltTransNo);
   	  cc.set("TDB2-CALL.TDB2-FILLER2"," ");
      cc.set("TDB2-CALL.TDB2-TRANS-DATE",ltTransDate);   	  
   	  cc.set("TDB2-CALL.TDB2-FILLER3"," ");      	  
	  cc.set("TDB2-CALL.TDB2-TRANS-TIME",ltTransTime);   	  
   	  cc.set("TDB2-CALL.TDB2-FILLER4"," ");
   	  cc.set("TDB2-CALL.TDB2-SUP-CODE",ltSupCode2);
   	  cc.set("TDB2-CALL.TDB2-FILLER5"," ");      	  
   	  cc.set("TDB2-CALL.TDB2-FR-ACC-NO",ltToProdRefId);   	  
   	  cc.set("TDB2-CALL.TDB2-FILLER6",getBlankString(' ',1685));
   	  con.write(cc); 

     
  	  cc.useStructure("TDB2-RETURN"); 
  	  con.read(39L,cc); 

   	  // Same handling as the NW/TRD reply: null gives C_ERR_NO_CODE, a non-"000" code gives
   	  // C_ERR_BASE minus its numeric value.
   	  ltErrorCode = Objects.toString(cc.get("TDB2-RETURN.TDB2-ERROR-CODE"), null); 
   	   bOut.add(C_ERROR,ltErrorCode);
   	  if(ltErrorCode == null )
   	  {
      	releaseConnection(con);
      	destroyCobolParser(cc);
	    return new BAnything(C_ERR_NO_CODE);
   	  } 
   	  else if(!ltErrorCode.equals(C_OK_CODE))
   	  {
	    releaseConnection(con);
    	int ilErrCode = 0;
    	try {ilErrCode = Integer.parseInt(ltErrorCode);}
    	catch(NumberFormatException e) {}
    	destroyCobolParser(cc);
    	return new BAnything(C_ERR_BASE - ilErrCode);
   	  }

  	  //Here the ACCOUNT INFO of the credit Account is got.
  	  String ltTdb2InCoAcc = cc.get("TDB2-RETURN.TDB2-INT-ACC").toString();
  	  // The destination bank's internal account and its currency; the currency drives the match
  	  // against the source bank's list.
  	  String ltTdb2InCoCcy = cc.get("TDB2-RETURN.TDB2-INT-ACC-CCY").toString();
  	  	  
  	  logTrace("After invoking the MEB request","Debug",3);

	  // pick the debit bank's internal account with the credit bank's currency
	  for(int i=1; i<=ilAccNo; i++) 
	  {  		 
		 // Takes the first debit-bank internal account whose currency equals the credit bank's
		 // internal account currency. Without a match ltCreAcc and ltCurCre stay null, and the
		 // call returns -60001 before the padding.
		 if(ltDebCurr[i] != null && ltDebCurr[i].equals(ltTdb2InCoCcy))
		 {
		 	logTrace("Inside the if ","Debug",3);
			ltCurCre = ltDebCurr[i];
			ltCreAcc = ltDebAccNum[i];
			break;
		 }				 					 	
 	  }	
 		 
      // These four outputs are written before the match is checked, so a no-match return still
      // leaves them in bOut, with INTACCCRE and INTCURCRE null.
      bOut.add("INTACCCRE",ltCreAcc);
      bOut.add("INTCURCRE",ltCurCre);
      bOut.add("INTACCDEB",ltTdb2InCoAcc);
      bOut.add("INTCURDEB",ltTdb2InCoCcy);
      
      if (ltCreAcc == null)
      {
      	releaseConnection(con);
      	destroyCobolParser(cc);
	    return new BAnything(C_ERR_NO_CODE);
      }
      
      int ilFrAccAddion;
      int ilToAccAddion;
         
      // The matched source-bank account and the destination-bank account get the same 19-character
      // zero padding as the product references.
      ilFrAccAddion = C_PROD_REF_INDENT - ltCreAcc.length();
      ilToAccAddion = C_PROD_REF_INDENT - ltTdb2InCoAcc.length();
         
      /**
       * Create the Credit A/c from the acc returned by the debit bank.
       * Create the Debit A/c from the acc returned by the credit bank.
       */
	  ltCreAcc = new StringBuffer(getBlankString('0',ilFrAccAddion)).append(ltCreAcc).toString();
	  ltTdb2InCoAcc = new StringBuffer(getBlankString('0',ilToAccAddion)).append(ltTdb2InCoAcc).toString();  
		
  	  releaseConnection(con);
  	  // NW/TXD goes back to the source bank, now on a client-type connection, moving the amount
  	  // from the padded source product reference to the matched internal account, with the
  	  // destination product reference in INTERBANK and 30 blanks as remark.
  	  con = getConnection(ltBankFrom,C_CLT_TYP);    
   	  ltMEBCode = C_NWTXD;  
   	  ltSupCode2 = ltProdRefId;
   	  String ltFiller = getBlankString(' ',30);
   	  
      cc.useStructure("TDB-CALL");
   	  cc.set("TDB-CALL.TDB-RESERVE",ltSrvTyp);
   	  cc.set("TDB-CALL.TDB-TRANS-CODE",ltMEBCode);
   	  cc.set("TDB-CALL.TDB-FILLER1"," ");
      cc.set("TDB-CALL.TDB-TRANS-NO",ltTransNo);
   	  cc.set("TDB-CALL.TDB-FILLER2"," ");
      cc.set("TDB-CALL.TDB-TRANS-DATE",ltTransDate);   	  
   	  cc.set("TDB-CALL.TDB-FILLER3"," ");
	  cc.set("TDB-CALL.TDB-TRANS-TIME",ltTransTime);   	  
   	  cc.set("TDB-CALL.TDB-FILLER4"," ");
   	  cc.set("TDB-CALL.TDB-SUP-CODE",ltSupCode2);
   	  cc.set("TDB-CALL.TDB-FILLER5"," ");   	  
   	  cc.set("TDB-CALL.TDB-FR-ACC-NO",ltProdRefId);
   	  cc.set("TDB-CALL.TDB-FILLER6"," ");   	  
   	  cc.set("TDB-CALL.TDB-TO-ACC-NO",ltCreAcc);
   	  cc.set("TDB-CALL.TDB-FILLER7"," ");      	  
   	  cc.set("TDB-CALL.TDB-DR-AMOUNT",ltDrAmount);
   	  cc.set("TDB-CALL.TDB-FILLER8"," ");
   	  cc.set("TDB-CALL.TDB-BN4","  ");
   	  cc.set("TDB-CALL.TDB-FILLER9"," ");		
   	  cc.set("TDB-CALL.TDB-REMARK",ltFiller);
   	  cc.set("TDB-CALL.TDB-FILLER10"," ");   	  
   	  cc.set("TDB-CALL.TDB-INTERBANK",ltToProdRefId);
      cc.set("TDB-CALL.TDB-FILLER11",getBlankString(' ',1593));    	  

   	  con.write(cc);
   	  
   	  //Read the message back
  	  cc.useStructure("TDB-RETURN"); 
  	  con.read(47L,cc); 
  	  
   	  ltErrorCode = Objects.toString(cc.get("TDB-RETURN.TDB-ERROR-CODE"), null); 
   	  bOut.add(C_ERROR,ltErrorCode);

   	  if(ltErrorCode == null )
   	  {
      	releaseConnection(con);
      	destroyCobolParser(cc);
	    return new BAnything(C_ERR_NO_CODE);
   	  } 
   	  else if(!ltErrorCode.equals(C_OK_CODE))
   	  {
   	  	// A non-numeric error code leaves ilErrCode at 0, giving -60000.
   	  	int ilErrCode = 0;
		try {ilErrCode = Integer.parseInt(ltErrorCode);
		}
		catch(NumberFormatException e) {};
		
	    releaseConnection(con);
	    destroyCobolParser(cc);
	    return new BAnything(C_ERR_BASE - ilErrCode);
   	  }

  	  // Retrieve the result from returned TDB structure
      //TDB-CR-AMOUNT, TDB-TO-CCY
      CrAmount = cc.get("TDB-RETURN.TDB-CR-AMOUNT").toString();
      // amtDeb and amtDebCur hold the NW/TXD reply's credit amount and currency as returned,
      // before reformatting.
      bOut.add("amtDeb",CrAmount);
      ToCcy = cc.get("TDB-RETURN.TDB-TO-CCY").toString();
      bOut.add("amtDebCur",ToCcy);
      // The credit amount from NW/TXD is reformatted with exactly three decimals, a decimal point
      // and no grouping. "1234.5" becomes "1234.500" (8 chars) and gets 9 leading zeros to reach 17.
      NumberFormat nf = NumberFormat.getInstance(Locale.US);
      nf.setGroupingUsed(false);
      nf.setMinimumFractionDigits(3);
      nf.setMaximumFractionDigits(3);
      CrAmount = nf.format(Double.valueOf(CrAmount));     	
      	
      // The reformatted amount is padded to 17 like the input amount and becomes the DR-AMOUNT of
      // NW/TXC.
      int illAmtAddnNo = C_AMT_INDENT - CrAmount.length();
      String lSAmt = new StringBuffer(getBlankString('0',illAmtAddnNo)).append(CrAmount).toString();

  	  // Transfer across two different banks
  	  releaseConnection(con);
  	  // NW/TXC posts at the destination bank from its internal account to the padded destination
  	  // product reference, using the NW/TXD credit amount; INTERBANK carries the source product
  	  // reference, mirroring NW/TXD.
  	  con = getConnection(ltBankTo,C_CLT_TYP); 
   	  ltMEBCode = C_NWTXC;  
   	  ltSupCode3 = ltToProdRefId;
   	  String ltFiller1 = getBlankString(' ',30);
   	  
   	  cc.useStructure("TDB-CALL");
      cc.set("TDB-CALL.TDB-RESERVE",ltSrvTyp);
   	  cc.set("TDB-CALL.TDB-TRANS-CODE",ltMEBCode);
   	  cc.set("TDB-CALL.TDB-FILLER1"," ");
      cc.set("TDB-CALL.TDB-TRANS-NO",ltTransNo);
   	  cc.set("TDB-CALL.TDB-FILLER2"," ");
      cc.set("TDB-CALL.TDB-TRANS-DATE",ltTransDate);   	  
   	  cc.set("TDB-CALL.TDB-FILLER3"," ");
	  cc.set("TDB-CALL.TDB-TRANS-TIME",ltTransTime);   	  
   	  cc.set("TDB-CALL.TDB-FILLER4"," ");   	  
   	  cc.set("TDB-CALL.TDB-SUP-CODE",ltSupCode3);   	  
   	  cc.set("TDB-CALL.TDB-FILLER5"," ");   	  
   	  cc.set("TDB-CALL.TDB-FR-ACC-NO",ltTdb2InCoAcc);
   	  cc.set("TDB-CALL.TDB-FILLER6"," ");      	  
   	  cc.set("TDB-CALL.TDB-TO-ACC-NO",ltToProdRefId);
   	  cc.set("TDB-CALL.TDB-FILLER7"," ");   	  
   	  cc.set("TDB-CALL.TDB-DR-AMOUNT",lSAmt);
   	  cc.set("TDB-CALL.TDB-FILLER8"," ");      	  
	  cc.set("TDB-CALL.TDB-BN4","  ");
   	  cc.set("TDB-CALL.TDB-FILLER9"," ");   		   	  
   	  cc.set("TDB-CALL.TDB-REMARK",ltFiller1);
   	  cc.set("TDB-CALL.TDB-FILLER7"," ");   	  
   	  cc.set("TDB-CALL.TDB-INTERBANK",ltProdRefId);

   	  con.write(cc);
   	  
   	  //Read the message back
  	  cc.useStructure("TDB-RETURN"); 
  	  // The NW/TXC reply is read into TDB-RETURN, the same layout as the NW/TXD reply.
  	  con.read(6200L,cc);

   	  ltErrorCode = Objects.toString(cc.get("TDB-RETURN.TDB-ERROR-CODE"), null);
   	  bOut.add(C_ERROR,ltErrorCode);
   	  // trxonoff is set to "1" once a NW/TXC reply has been read, before its code is checked.
   	  bOut.add("trxonoff", "1");
   	  
   	  if(ltErrorCode == null )
   	  {
      	releaseConnection(con);
      	destroyCobolParser(cc);
	    return new BAnything(C_ERR_NO_CODE);
   	  }
   	  
   	   // Parsed before the OK check so the failure branch can use it; "000" parses to 0 and a
   	   // non-numeric code leaves 0.
   	   int ilErrCode = 0;
	try {ilErrCode = Integer.parseInt(ltErrorCode);
	}
	catch(NumberFormatException e) {};

   	  
   	  // On success the reply's credit amount, its currency and the confirmation number go to
   	  // amountcr, amtCreCur and confirmno, and fillBOut records "OK".
   	  if(ltErrorCode.equals(C_OK_CODE))
   	  { 
   	  	// Retrieve the result from returned TDB structure
      	//TDB-CR-AMOUNT, TDB-TO-CCY, TDB-CON-NO
        CrAmount = cc.get("TDB-RETURN.TDB-CR-AMOUNT").toString();
     	ToCcy = cc.get("TDB-RETURN.TDB-TO-CCY").toString();  	  
      	ltTransRef = cc.get("TDB-RETURN.TDB-CON-NO").toString();
      	 
      	 bOut.add("amountcr",CrAmount);
      	 bOut.add("amtCreCur",ToCcy);
      	 bOut.add("confirmno",ltTransRef);
      	 fillBOut("OK", "Transaction Done", bOut);
   	  }
   	  else  
   	  {
      	releaseConnection(con);
      	destroyCobolParser(cc);
 	    return new BAnything(C_ERR_BASE - ilErrCode);
   	  } 
  	  
   	  bOut.add("amountcr",CrAmount);
   	  
   	  // Success path: the last connection and the parser are released here, and the null return
   	  // signals success to the caller.
   	  releaseConnection(con);

	  destroyCobolParser(cc);

	  return null;
	}


}
