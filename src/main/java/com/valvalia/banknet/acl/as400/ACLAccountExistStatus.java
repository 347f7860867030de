/*
 * Checks whether an account can be used by sending a fixed-layout COBOL record to a host over an
 * LU62 connection and interpreting the host's reply. execute gets a parser for the record layout
 * and a connection for the input bank, then hands both to accountExist. It releases the connection
 * and destroys the parser in nested finally blocks. accountExist checks the input, fills every
 * request field, writes the record, reads the reply into the same layout, and turns the host
 * return code and account status flags into a return code. On success it copies the account
 * details into the output pool and returns null. The parser sits in a field that both methods
 * share, so accountExist only works while execute has it set.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLAccountExistStatus extends ACLLu62Base implements ReturnCodes {
    
    /**
     * Set at the start of each execute call and destroyed at its end; two calls overlapping on one
     * instance would share this parser.
     */
    BCobolParser bCobolParser;


    /**
     * ACL entry point.
     */
    public BAnything execute(BAnythingPool inputPool, BAnythingPool outputPool)
    throws TwisterApplicationException {

        // The parser is made before the connection, so the outer finally destroys it even when
        // getConnection throws.
        bCobolParser = getCobolParser("H46HMR-HZH351");
        BAnything oResponse = null;

        try {
        Lu62Connection aclLU62Connection  = getConnection(inputPool.getString("bank"),0);
        try {
        oResponse = accountExist
                        (inputPool, outputPool, aclLU62Connection);	
        } finally {
        // The inner finally hands the connection back whether accountExist returns or throws.
        releaseConnection(aclLU62Connection);
        }
        } finally {
        destroyCobolParser(bCobolParser);
        }
        // Null means accountExist ran every check and filled the output pool; otherwise this holds
        // a return code.
        return oResponse;
    }
    
    private BAnything accountExist
                        (BAnythingPool inputPool, BAnythingPool outputPool,
                         Lu62Connection aclLU62Connection
                         ) throws TwisterApplicationException {

        String prodRefId = null;
        
        //Variable initially set to null, has a value assigned to it in the next block
        String keyId = null;

        String transCode = "NW/ENQ";
        String transNoVersion = "/001";
        String reservedFiller = "RR";
        String supCode = null;
        
        String accBranch = null;
        String accBasic = null;
        String accSuffix = null;
        
        String currency = null;

        BAnything oResponse = null;
        if (inputPool.existsAttribute("bank")) {
            // The value is discarded; only the attribute's presence is checked here, and execute
            // has already used the bank to pick the connection.
            inputPool.getString("bank");
        } else {
            throwMissingAttributeException("bank");
        }
        if (inputPool.existsAttribute("prodrefid")) {
            keyId = inputPool.getString("prodrefid");

        } else {
            throwMissingAttributeException("prodrefid");
        }
        	
        	prodRefId = keyId; 

        // prodrefid must have at least 13 characters, or substring throws; for example,
        // "0123456789ABC" gives branch "0123", basic "456789" and suffix "ABC".
        accBranch = prodRefId.substring(0,4);
		accBasic = prodRefId.substring(4,10);
		accSuffix = prodRefId.substring(10,13);

        // left-pad the product reference with zeros to 19 characters
        String blank = getBlankString('0',(19 - prodRefId.length()));
        // A 13-character reference gets 6 leading zeros, making the 19-character support code.
        supCode = new StringBuffer(String.valueOf(blank)).
            append(prodRefId).toString(); 

        String transactionKey = getNextTransactionKey();
        logTrace("ACLAccountExistStatus.execute() aclLu62Handler.write()", "Debug", 8);


        //set data values 
        bCobolParser.useStructure("H46HMR-HZH351-CALL");
      	bCobolParser.set("H46HMR-HZH351-CALL.HEADER" + 
      	              ".HEADER1" +
      	              ".H46HMR-RESERVE", reservedFiller);
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
		                 ".HEADER1" +
		                 ".H46HMR-TRANS-CODE", transCode);
		// The transaction number is the next transaction key followed by "/001".
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
          	              ".H46HMR-TRANS-NO", 
          	new StringBuffer(String.valueOf(transactionKey)).
          	      append(transNoVersion).toString()); 

		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
          	              ".H46HMR-TRANS-DATE", "20000802");
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
          	              ".H46HMR-TRANS-TIME", "02:46:00");
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
	          	           ".H46HMR-SUP-CODE", supCode);
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
	          	           ".H46HMR-FILLER1", getBlankString(' ',1));
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
	          	           ".H46HMR-FILLER2", getBlankString(' ',1)); 
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
	          	           ".H46HMR-FILLER3", getBlankString(' ',1)); 
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
	          	           ".H46HMR-FILLER4", getBlankString(' ',1)); 
		// set the message return code
		bCobolParser.set("H46HMR-HZH351-CALL.HEADER" +
                       ".HEADER6", getBlankString(' ',3)); 															
		// The trailing spaces fill the program name out to ten characters.
		bCobolParser.set("H46HMR-HZH351-CALL.H46-EPGM", "H35EER    ");

		bCobolParser.set("H46HMR-HZH351-CALL.H46HMR-DATA" +
		                ".H351-ACCNO" +
		                ".H351-ACC-BRN", accBranch);
		bCobolParser.set("H46HMR-HZH351-CALL.H46HMR-DATA" +
		                ".H351-ACCNO" +
		                ".H351-ACC-BASIC", accBasic);
		bCobolParser.set("H46HMR-HZH351-CALL.H46HMR-DATA" +
		                ".H351-ACCNO" +
		                ".H351-ACC-SFX", accSuffix);	
		
		// These 3097 spaces pad the data area so the record written has its full fixed length.
		bCobolParser.set("H46HMR-HZH351-CALL" +     
		                  ".H46-FILLER5", getBlankString(' ',3097));

  
        aclLU62Connection.write(bCobolParser);
        // The same layout is selected again so the host reply is parsed into the fields read
        // below.
        bCobolParser.useStructure("H46HMR-HZH351-CALL");

		// Read response from Host
        logTrace("ACLAccountExistStatus.execute() aclLu62Handler.read()", "Debug", 8);
        long readTimeoutMillis = 6200L;
        // The read waits up to 6200 milliseconds for the host reply.
        aclLU62Connection.read(readTimeoutMillis, bCobolParser);

        // read the responses from the collections
        String systemResponse = null;
        // The return-code field was sent as three blanks; the host fills it, and "000" means the
        // account data is present.
        systemResponse = bCobolParser.get("H46HMR-HZH351-CALL" +
                                          ".HEADER" +
                                          ".HEADER6").
                                          toString();
        //Check, was there an error in the reply from the host
        if(!systemResponse.equals("000"))
        {
        	// A code that is not numeric leaves errorcode at 0, so the result is
        	// RC_AS400_CODE_BASE itself; a reply of "012" gives RC_AS400_CODE_BASE minus 12.
        	int errorcode=0;
        	try{
                errorcode=Integer.parseInt(systemResponse);
        	}

        	catch(NumberFormatException e){
        	    	
        	}
            oResponse = new BAnything(RC_AS400_CODE_BASE - errorcode);
			return oResponse;
        }
        String blocked= bCobolParser.get("H46HMR-HZH351-CALL" +
                     ".H46HMR-DATA" +
                     ".H351-ACC-STS-BLCK").
                     toString();
        
        // The status flags are tested in order (blocked, inactive, closed, then H351-LIQ), and the
        // first one holding "Y" in either case decides the result.
        if (blocked.equalsIgnoreCase("Y")){
        	oResponse = new BAnything(RC_ACCOUNT_BLOCKED);
			return oResponse;
        	
        }
        
        
        String inactive= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-ACC-STS-INACT").
                toString();

        if (inactive.equalsIgnoreCase("Y")){
           	oResponse = new BAnything(RC_ACCOUNT_INACTIVE);
   			return oResponse;
           	
           }
        
        String Closed= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-ACC-CLOSE").
                toString();
        
        if (Closed.equalsIgnoreCase("Y")){
           	oResponse = new BAnything(RC_ACCOUNT_CLOSED);
   			return oResponse;
           	
           }
        
        
        String Liquid= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-LIQ").
                toString();

        if (Liquid.equalsIgnoreCase("Y")){
           	// H351-LIQ returns the same invalid code as the special-condition checks below.
           	oResponse = new BAnything(RC_ACCOUNT_INVALID);
   			return oResponse;
           	
           }
        
        
        
        String accType= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-ACC-TYPE").
                toString();

        String shortname= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-ACC-SHN").
                toString();

        currency= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-CCY-NME").
                toString();
        String splCond;
        splCond= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-SPL-COND").
                toString();
        // The comparison trims the value, but any currency other than "DH" goes to the output pool
        // untrimmed.
        if(currency.trim().equals("DH")) currency="AED";
        String fullname= bCobolParser.get("H46HMR-HZH351-CALL" +
                ".H46HMR-DATA" +
                ".H351-CUS-FLNAME").
                toString();

        // The special-condition field must have at least 90 characters, or charAt throws; the
        // flags are at zero-based positions 85 and 89.
        char Char85 =splCond.charAt(85);
        char Char89 =splCond.charAt(89);

        if((Char85=='Y') || (Char89=='Y')){
         	oResponse = new BAnything(RC_ACCOUNT_INVALID);
 			return oResponse;
        	
        }
        
        // The output pool is filled only after every status check has passed, so callers see no
        // partial details on a failure code.
        outputPool.add("ACCTYPE",accType) ;
        outputPool.add("shortname",shortname) ;
        outputPool.add("currency",currency) ;
        outputPool.add("FULLNAME",fullname) ;
        
        // Null is the success signal; every failure path returns a BAnything that carries a code.
        return null;
    }
}
