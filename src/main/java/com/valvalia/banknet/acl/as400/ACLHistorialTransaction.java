/*
 * Fetches an account's transaction history from the host in pages over an LU 6.2 conversation and
 * adds one set of values per posting to the out pool. execute splits prodrefid into request fields
 * kept on the instance, then loops. In each round, fillCobolParser writes the whole
 * H46HMR-HZH711-CALL record from those fields and the current begin flag, the record is sent, and
 * the reply is read into the same parser under H46HMR-HZH711-RETURN. The reply's H46-BEGIN value
 * drives the loop, which repeats while it is "M". A finally block releases the connection and
 * parser once the loop is entered.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.BObjectSkelBanknet;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

public class ACLHistorialTransaction extends ACLLu62Base {
	/**
	 * Request header and account-record values are kept as instance fields. Fixed ones are sent
	 * unchanged on each request. HEADER5, H711BRN, H711ACC and H711SFX are set by execute, so an
	 * instance carries the values of its last call.
	 */
	String HEAD11 = "RR";
	String HEAD12 = "NW/ENQ";
	String HEADER2 = "0001/001";
	String HEADER3 = "20000707";
	String HEADER4 = "11:11:11";
	/**
	 * Only HEADER6 gets the three blanks; HEADER5 stays null until execute builds it from the
	 * account number.
	 */
	String HEADER5,HEADER6 = getBlankString(' ',3);
	String HEADERS1 = getBlankString(' ',1);
	String HEADERS2 = getBlankString(' ',1);
	String HEADERS3 = getBlankString(' ',1);
	String HEADERS4 = getBlankString(' ',1);
	String H46EPGM = "H71DER    ";
	String H711BRN;
	String H711ACC;
	String H711SFX;
	String H711ACCSHN = getBlankString(' ',15);
	String H711ACCSHNARAB = getBlankString(' ',15);
	String H711CUSNME = getBlankString(' ',6);
	String H711CUSLOC = getBlankString(' ',3);
	String H711CUSFNAME = getBlankString(' ',35);
	String H711CUSFNAMEARAB = getBlankString(' ',35);
	String H711ACCTYPE = getBlankString(' ',2);
	String H711OWNAPPCODE = getBlankString(' ',2);
	String H711ACCSTR = getBlankString(' ',1);
	String H711CCYMNE = getBlankString(' ',3);
	String H711CCYEDTFLD = getBlankString(' ',1);
	String H711INTNONCUS = getBlankString(' ',1);
	String H711LIQ = getBlankString(' ',1);
	String H711ACCSTSBLCK = getBlankString(' ',1);
	String H711ACCSTSINA = getBlankString(' ',1);
	String H711ACCCLOSE = getBlankString(' ',1);
	String H711ACCCONTINGENT = getBlankString(' ',1);
	String H711REFBALFORZERO = getBlankString(' ',1);
	String H711STRTLASTSTMDATE = getBlankString(' ',1);
	String H711DATEFROM = "0000000";
	String H711DATETO = "0000000";
	String H711STARTBAL  = getBlankString(' ',16);
	String H711FILLER  = getBlankString(' ',2831);
	String H46REPEATDATA  = getBlankString(' ',3000);
	String H46BEGIN = "Y";
	String H46NOREQ = "00050";
	String H46NORET = "00000";
	String H46ENQLN	= getBlankString(' ',2);
	String H46RTRNERRCODE = getBlankString(' ',2);
	String H46RTRNERRPARM = getBlankString(' ',10);
	String H46RTRNDATALEN = "00000";
	String H46RPTRECDATALEN = "00000";

	/**
	 * Scratch fields are reused for each row and page. accountNo is overwritten by the reply's
	 * account field after the first read.
	 */
	String strBranch,accountNo,strSuffix,strAccShn;
	String strCusloc,strCurrency,strFname;
	String strNoRet,strBegin,strDate;
	String strDesp1,strDesp2,strAmount,strDBCR,strBalance;
	String bank;

	String trDate, trDescription1, trDescription2,
		trAmount, trDBCR, trBalance;
	String dateYear, dateMonth, dateDay;

	/**
	 * Requires bank and prodrefid in the in pool, and prodrefid must have at least 13 characters
	 * for the split below.
	 */
	public BAnything execute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
		logTrace("ACLHistorialTransaction: starting","Debug",8);
		// Get the accountno and bank from the BAnythingPool on which the call was
		// parametrized by the broker.
		if (in.existsAttribute("bank"))
		{
			bank=in.getString("bank");
		}
		else
		{
			throwMissingAttributeException("bank");
		}

		if (in.existsAttribute("prodrefid"))
		{
			accountNo=in.getString("prodrefid");
		}
		else
		{
			throwMissingAttributeException("prodrefid");
		}
		logTrace("ACLHistorialTransaction: finish checking attribute","Debug",8);

		// HEADER5 is the account number left-padded with zeros to 19 characters, so a 13-character
		// number gets six leading zeros.
		int padLength = 19 - accountNo.length();
		HEADER5 = new StringBuffer(String.valueOf(getBlankString('0',padLength))).append(accountNo).toString();

		// Initialize the components of accountNo
		H711BRN = accountNo.substring(0,4);
		// With the branch taken from the first four characters, the split is 4-6-3:
		// "0001123456001" gives branch "0001", account "123456" and suffix "001". A prodrefid
		// shorter than 13 characters makes substring throw StringIndexOutOfBoundsException.
		H711ACC = accountNo.substring(4,10);
		H711SFX = accountNo.substring(10,13);

		Lu62Connection connection = null;
		BCobolParser cobolParser = null;
		logTrace("ACLHistorialTransaction: before getting parser","Debug",8);
		// One parser instance is reused for request and reply on every page.
		cobolParser = getCobolParser("H46HMR-HZH711");
		logTrace("ACLHistorialTransaction: getting parser","Debug",8);

		BObjectSkelBanknet statement = null;
		connection = getConnection(bank,1);

		logTrace("ACLHistorialTransaction: getting connection, begin setting.","Debug",3);

		// strBegin starts as the H46BEGIN value "Y"; later rounds send back whatever H46-BEGIN the
		// host returned.
		if (H46BEGIN != String.valueOf('M'))
		{
			strBegin = H46BEGIN;
		}
		try {
		do
		{
			// Read from the twoway conversation and print the statement
			// to the BAnythingPool. Loop until the Host stops telling us to ask for
			// more data
			//--- fill request
			cobolParser.useStructure("H46HMR-HZH711-CALL");
			// Each round refills the whole call record, because the previous reply left the parser
			// on the return layout.
			fillCobolParser(cobolParser,strBegin);

			// Write the message to the twoway conversation
			logTrace("ACLHistorialTransaction() aclLu62Handler.write()","Debug",3);
			connection.write(cobolParser);
			logTrace("ACLHistorialTransaction.execute() aclLu62Handler.read()","Debug",3);
			// Now switch cobolParser to the reply structure
			cobolParser.useStructure("H46HMR-HZH711-RETURN");
			connection.read(6200L,cobolParser);
			// Now the cobolParser is the destination of the inbound stream.
			strBranch = cobolParser.get("H46HMR-HZH711-RETURN.H46HMR-DATA.H711-BRN").toString();
			accountNo = cobolParser.get("H46HMR-HZH711-RETURN.H46HMR-DATA.H711-ACC").toString();
			strSuffix = cobolParser.get("H46HMR-HZH711-RETURN.H46HMR-DATA.H711-SFX").toString();
			strCurrency = cobolParser.get("H46HMR-HZH711-RETURN.H46HMR-DATA.H711-CCY-MNE").toString();
			strNoRet = cobolParser.get("H46HMR-HZH711-RETURN.H46-NORET").toString();
			strBegin = cobolParser.get("H46HMR-HZH711-RETURN.H46-BEGIN").toString();

			// cycle through data array
			int k = Integer.parseInt(strNoRet);
			for (int i = 1; i <= k; i++)
			{
				trDate = "H46HMR-HZH711-RETURN.H46-REPEAT-DATA(" + i + ").H712-POST-DATE";
				strDate = cobolParser.get(trDate).toString();
				// The host date is parsed with DateFormatter.parseFromAS400 and rewritten in the
				// standard date format.
				out.add("date",DateFormatter.formatStandardDate(DateFormatter.parseFromAS400(strDate)));

				trDescription1 = "H46HMR-HZH711-RETURN.H46-REPEAT-DATA(" + i + ").H712-NARR-LINE1";
				trDescription2 = "H46HMR-HZH711-RETURN.H46-REPEAT-DATA(" + i + ").H712-NARR-LINE2";
				strDesp1 = cobolParser.get(trDescription1).toString();
				strDesp2 = cobolParser.get(trDescription2).toString();
				// The two narrative lines are joined with a single space.
				out.add("description",new StringBuffer(String.valueOf(strDesp1)).append(" ").append(strDesp2).toString());

				trAmount = "H46HMR-HZH711-RETURN.H46-REPEAT-DATA(" + i + ").H712-POST-AMOUNT";
				strAmount = cobolParser.get(trAmount).toString();

				// A leading minus puts the amount under amountcr and anything else under amountdb,
				// with a null for the other key. Every row therefore adds one value each to date,
				// description, amountcr, amountdb and balance, keeping the lists aligned. An empty
				// amount makes substring(0,1) throw.
				if (strAmount.substring(0,1).equals("-"))
				{
					out.add("amountcr", strAmount);
					out.addNull("amountdb");
				}
				else
				{
					out.add("amountdb", strAmount);
					out.addNull("amountcr");
				}

				trBalance = "H46HMR-HZH711-RETURN.H46-REPEAT-DATA(" + i + ").H712-RUNNING-BAL";
				strBalance = cobolParser.get(trBalance).toString();
				out.add("balance",strBalance);

			}
		}
		while (strBegin.equals("M")); // if strBegin eq (M)ore data to be read) go repeat the read
		} finally {

		// Release the connection to the pool
		releaseConnection(connection);
		// Release the CobolParser to the pool
		destroyCobolParser(cobolParser);
		}

		// The results are returned in the out pool, so null is returned to the Broker
		return null;
	}

	/**
	 * Writes every field of the call record from the instance fields, using beg as H46-BEGIN.
	 * execute must set HEADER5, H711BRN, H711ACC and H711SFX first, or those are passed as null.
	 */
	private void fillCobolParser(BCobolParser cobolParser,String beg) {
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER1.HEAD11",HEAD11);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER1.HEAD12",HEAD12);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER2",HEADER2);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER3",HEADER3);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER4",HEADER4);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADER5",HEADER5);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADERS1",HEADERS1);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADERS2",HEADERS2);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADERS3",HEADERS3);
		cobolParser.set("H46HMR-HZH711-CALL.HEADER.HEADERS4",HEADERS4);

		//--- fill account information
		cobolParser.set("H46HMR-HZH711-CALL.H46-EPGM",H46EPGM);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-BRN",H711BRN);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC",H711ACC);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-SFX",H711SFX);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-SHN",H711ACCSHN);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-SHN-ARAB",H711ACCSHNARAB);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CUS-NME",H711CUSNME);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CUS-LOC",H711CUSLOC);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CUS-FNAME",H711CUSFNAME);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CUS-FNAME-ARAB",H711CUSFNAMEARAB);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-TYPE",H711ACCTYPE);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-OWN-APP-CODE",H711OWNAPPCODE);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-STR",H711ACCSTR);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CCY-MNE",H711CCYMNE);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-CCY-EDT-FLD",H711CCYEDTFLD);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-INT-NONCUS",H711INTNONCUS);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-LIQ",H711LIQ);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-STS-BLCK",H711ACCSTSBLCK);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-STS-INA",H711ACCSTSINA);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-CLOSE",H711ACCCLOSE);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-ACC-CONTINGENT",H711ACCCONTINGENT);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-REF-BAL-FOR-ZERO",H711REFBALFORZERO);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-STRT-LAST-STM-DATE",H711STRTLASTSTMDATE);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-DATE-FROM",H711DATEFROM);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-DATE-TO",H711DATETO);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-START-BAL",H711STARTBAL);
		cobolParser.set("H46HMR-HZH711-CALL.H46HMR-DATA.H711-FILLER",H711FILLER);
		// beg is the only value that changes between rounds of one execute call; H46-NORET is sent
		// as zeros each time.
		cobolParser.set("H46HMR-HZH711-CALL.H46-BEGIN",beg);
		cobolParser.set("H46HMR-HZH711-CALL.H46-NOREQ",H46NOREQ);
		cobolParser.set("H46HMR-HZH711-CALL.H46-NORET",H46NORET);
		cobolParser.set("H46HMR-HZH711-CALL.H46-ENQLN",H46ENQLN);
		cobolParser.set("H46HMR-HZH711-CALL.H46-ERROR.H46-RTRN-ERR-CODE",H46RTRNERRCODE);
		cobolParser.set("H46HMR-HZH711-CALL.H46-ERROR.H46-RTRN-ERR-PARM",H46RTRNERRPARM);
		cobolParser.set("H46HMR-HZH711-CALL.H46-ERROR.H46-RTRN-DATA-LEN",H46RTRNDATALEN);
		cobolParser.set("H46HMR-HZH711-CALL.H46-ERROR.H46-RPT-REC-DATA-LEN",H46RPTRECDATALEN);
	}



}
