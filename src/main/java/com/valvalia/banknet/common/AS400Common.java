/*
 * Turns short core-banking codes into readable text: account type codes into a
 * code-and-description pair, frequency codes into schedule phrases, and three-letter service codes
 * into service names. getAccountDescription rebuilds the shared static acctype table through
 * putintohash on every call and then looks the code up. Both are synchronized static methods, so
 * they share the class lock. frequencyCheck assembles its phrase from the month and period
 * constants declared below, and showServiceDesc is a plain chain of string comparisons.
 */
package com.valvalia.banknet.common;

import java.util.Hashtable;

public class AS400Common {
	
	/**
	 * Filled only by putintohash, which replaces it with a new Hashtable each time, so entries put
	 * into it from elsewhere last only until the next getAccountDescription call.
	 */
	public static Hashtable acctype;


	public static synchronized String [] getAccountDescription(String acc_type){
		// Element 0 is always "BP" followed by the code as given, whether or not the code is
		// known, and element 1 is the description or a fixed not-found message. For "CA" the
		// result is {"BPCA", "CURRENT ACCOUNT"}, and for "XX" it is {"BPXX", "Account Type Not
		// Found in The List"}.
		String [] accountDetails = new String [2];
				
		// The table is rebuilt just before the lookup under the same lock, so the lookup always
		// sees the full list below.
		putintohash();
		// Keys are case-sensitive, so "ca" is not found. A null code makes Hashtable.containsKey
		// throw NullPointerException.
		if (acctype.containsKey(acc_type))
		{
			accountDetails[0] = "BP" + acc_type;
			accountDetails[1] = (String)acctype.get(acc_type);
		}
		else
		{
			accountDetails[0] = "BP" + acc_type;
			accountDetails[1] = "Account Type Not Found in The List";
		}
		return accountDetails;
	
	}

	public static synchronized void putintohash(){
		// Keys are two-letter codes except "CCD". Several codes share a description (IO, IP and
		// IQ, or GC and GS), and a few descriptions keep trailing spaces, which callers receive as
		// they are.
		acctype = new Hashtable();
		acctype.put("BA","BLC(PAST DUE)A/C");
		acctype.put("BB","BLC VARIABLE");
		acctype.put("BC","BLC(MVMNT)");
		acctype.put("BD","BILLS DISCOUNTED");
		acctype.put("BE","BILLS DISCOUNTED(MVMNT)");
		acctype.put("BF","BILLS DISCOUNTED-PASTDUE(INT)");
		acctype.put("BI","LOAN AGAINST T/R(V)");
		acctype.put("BJ","PAST DUE-LATR(MVMNT)");
		acctype.put("BM","LOAN AGAINST MERCHANDISE");
		acctype.put("BN","FOREIGN BILLS PURCHASE");
		acctype.put("BO","FOR.DOC.BPS-SIGHT");
		acctype.put("BP","LOCAL BILLS PURCHASED");
		acctype.put("BT","FOR.DOC.BILLS DISCOUNTED");
		acctype.put("BZ","PAST DUE-TIME BILL");
		acctype.put("CA","CURRENT ACCOUNT");
		acctype.put("CB","MANAGER'S CHEQUE");
		acctype.put("CF","CL Loan-Fixed");
		acctype.put("CG","CL Loan-Variable");
		acctype.put("CN","CL Repayment Control Account");
		acctype.put("CP","CURRENCY PASSPORT-S/A");
		acctype.put("DA","OVERNIGHT LOAN-BANK");
		acctype.put("DB","CALL LOAN-BANK");
		acctype.put("DC","CALL LOAN-BANK(M)");
		acctype.put("DD","NOTICE LOAN(F)-BANK");
		acctype.put("DE","NOTICE LOAN(V)-BANK");
		acctype.put("DF","TIME LOAN-BANK");
		acctype.put("DG","PERSONAL INSTALMENT LOAN");
		acctype.put("DI","INVESMENT SECURITIES");
		acctype.put("DK","TIME LOAN-VARIABLE TERM");		
		acctype.put("DL","CENTRAL BANK CDS");		
		acctype.put("DM","TIME LOAN-CUSTOMER");		
		acctype.put("DN","FPHU-LOAN");
		acctype.put("DO","AL TOMOOH LOAN");		
		acctype.put("DP","INSTALMENT CREDIT LOAN");		
		acctype.put("DT","INV SECURITIES(INT)");		
		acctype.put("DZ","TIME DEPOSIT-INT.MAT(V)");	
		acctype.put("EB","CALL DEPOSIT(VRBL)");
		acctype.put("EC","SHORT NOTICE DEP(FIXED)");		
		acctype.put("ED","SHORT NOTICE DEP(VRBL)");
		acctype.put("EE","NEW DEPOSIT ACCOUNT");
		acctype.put("EF","TIME DEPOSIT-INT AT MAT");		
		acctype.put("EG","MARGIN ON GUARANTEE");		
		acctype.put("EH","MARGIN ON L/C");		
		acctype.put("EI","MARGIN ON GOLD");		
		acctype.put("EJ","MARGIN ON IBC");		
		acctype.put("EM","MARGIN ON SHIP.GUAR");		
		acctype.put("EN","MARGIN ON DEL.ORDER");		
		acctype.put("EP","OTHER DEPOSITS TAKEN");	
		acctype.put("EX","REFINANCE");
		acctype.put("EY","OVERDUE CUST DEPOSIT");		
		acctype.put("EZ","CALL DEPOSIT(MVMNT)");		
		acctype.put("FA","FLOATING RATE NOTE-V");
		acctype.put("FB","CERTIFICATE OF DEP-V");		
		acctype.put("FC","CERTIFICATE OF DEP-F");		
		acctype.put("FP","TIME DEPOSIT BANK(V)");		
		acctype.put("FR","NOTICE DEPOSIT(F)-BANK");		
		acctype.put("FT","TIME DEPOSIT-BANK");		
		acctype.put("GC","L/C-SIGHT");
		acctype.put("GD","L/C-SPECIAL-SIGHT");		
		acctype.put("GH","L/C-SPECIAL USANCE");		
		acctype.put("GJ","ACCEPTANCE (L/C)");
		acctype.put("GS","L/C-SIGHT");
		acctype.put("GT","TIME BILLS UNDER L/C");
		acctype.put("IB","POST DT. CHQ. FOR COLLN ");		
		acctype.put("ID","OUTWARD BILLS COLLN");
		acctype.put("IF","FOREIGN DOC BILL COLLN");
		acctype.put("IH","TENDER GUARANTEE");		
		acctype.put("II","AUTOMOBILE GUARANTEE");		
		acctype.put("IK","SHIPPING/AIRWAY BILL GTEE");		
		acctype.put("IL","SG/DO. AG.T/R");		
		acctype.put("IN","GUARANTEE RECEIVED");
		acctype.put("IO","OVERNIGHT DEPOSIT-BANK");
		acctype.put("IP","OVERNIGHT DEPOSIT-BANK");		
		acctype.put("IQ","OVERNIGHT DEPOSIT-BANK");	
		acctype.put("IR","FOREIGN EXCHANGE-PURCHASE");	
		acctype.put("IS","FOREIGN EXCHANGE-SALE");	
		acctype.put("IT","FINANCIAL GUARANTEE");
		acctype.put("IV","VISA GUARANTEE");
		acctype.put("IW","PAYMENT GUARANTEE");			
		acctype.put("IY","MISACELLANOUS GUARANTEE");		
		acctype.put("IZ","GUARANTEE FOR CANCELLATION");		
		acctype.put("NA","H.O. & BRANCH A/C");
		acctype.put("NB","NOSTRO BANKS");
		acctype.put("NC","VOSTRO BANKS");
		acctype.put("ND","UAE CENTRAL BANK");
		acctype.put("RL","CL COMMITMENT");
		acctype.put("RM","CL CONTINGENT FUNDING");
		acctype.put("RS","REAL EST. SAVING A/C");
		acctype.put("RX","CONTINGENT POST DATED A/C");	
		acctype.put("SC","SPECIAL CURRENT ACCOUNT");
		acctype.put("SE","PLAN DEPOSIT ACCOUNT-USD ");
		acctype.put("VD","SWAP CONTINGENT LOAN");		
		acctype.put("VQ","SWAP FX SALE");			
		acctype.put("WY","USER INPUT SUSPENSE A/C");		
		acctype.put("YI","INTEREST SUSPENSE");		
		acctype.put("YW","FPHU-ACCOUNTS PAYABLE");		
		acctype.put("VE","SWAP LOAN");
		acctype.put("VI","SWAP DEPOSIT");
		acctype.put("VM","SWAP FX PURCHASE");	
		acctype.put("ZC","MEMORUNDUM-CUSTOMER A/C");
		acctype.put("ZK","MEMO PLACEMENTS IRS/FRA");	
		acctype.put("ZL","MEMO DEPOSITS IRS/FRA");			
		acctype.put("ZS","LIABILITY ON RISK PARTICIPATION");	
		acctype.put("ZN","MEMO LOAN CUST");	
		acctype.put("ZO","FWD PART. PURCH");	
		acctype.put("ZQ","FWD PART. SALE");	
		acctype.put("CCD","CREDIT CARD");
		acctype.put("ZM","MEMO-DEPOSIT CUST");			
		acctype.put("ZE","TIME LOAN INT RCVBLE-OLD");
		acctype.put("ZB","TIME LOAN INT RCVBLE-NEW");
		acctype.put("YK","SHARE CAPITAL");				
		acctype.put("WC","INTEREST REC. CUSTOMERS");
		acctype.put("VH","SWAP CONTINGENT DEPOSIT");	
		acctype.put("SI","EBI BROKERS INVESMENT ACCOUNT");
		acctype.put("SD","PLAN DEPOSIT ACCOUNT-DH");
		acctype.put("SB","SAVINGS ACCOUNT");
		acctype.put("RO","CUSTOMER CONTINGENT A/C");
		acctype.put("IM","ADVANCE PAYMENT GUARANTEE");
		acctype.put("IJ","TRADE LICENCE GUARANTEE");
		acctype.put("IG","PERFORMANCE GUARANTEE");
		acctype.put("IE","OUTWARD DOC BILL COLLN");
		acctype.put("IC","INWARD BILL COLLN");
		acctype.put("GL","EXP. L/C CONFIRMED-CORR.");
		acctype.put("GI","L/C-SPECIAL ACCEPTANCE");
		acctype.put("GF","L/C-USAGE");
		acctype.put("FW","DEP.RLL/OVER-BK A/C");
		acctype.put("FQ","NOTICE DEPOSIT(V)-BANK");
	}
	/**
	 * These are the building blocks for frequencyCheck. The period prefixes end in "in " or a
	 * space, so a month name or " day " can follow directly. That is why monthly, weekly and
	 * fortnightly results have two spaces before "day".
	 */
	public static final String JAN = "January";
	public static final String FEB = "February";
	public static final String MAR = "March";
	public static final String APR = "April";
	public static final String MAY = "May";
	public static final String JUN = "June";
	public static final String JUL = "July";
	public static final String AUG = "August";
	public static final String SEP = "September";
	public static final String OCT = "October";
	public static final String NOV = "November";
	public static final String DEC = "December";
	public static final String YEARLY = "Yearly in ";
	public static final String HALF_YEARLY = "Half Yearly in ";
	public static final String QUARTERLY = "Quarterly in ";
	public static final String MONTHLY = "Monthly ";
	public static final String WEEKLY = "Weekly ";
	public static final String FORTNIGHTLY = "Fortnightly ";
	public static final String DAILY = "Daily ";
	public static final String AND = " and ";
	public static final String QUOMA = ", ";


/**
 * Accepts one to three characters: the first picks the schedule and the rest is copied unchecked
 * after " day ". Null, empty or longer input gives "Not Applicable". A first character outside A
 * to W, Y and Z, including 'X' and lowercase letters, gives "ERROR". For example, "A15" gives
 * "Yearly in January day 15".
 */
public static String frequencyCheck(String frq) {
	StringBuffer frq_Tens_Value = new StringBuffer();
	if ((frq ==null) || (frq.length() > 3) || (frq.length() <= 0)) {
		return "Not Applicable";
	}
	else {
		char frq_Tens_Char = frq.charAt(0);
		String frq_Units_Str = frq.substring(1);
		switch (frq_Tens_Char) {
			// Letters A to L give a yearly date in January to December, in that order.
			case 'A' : frq_Tens_Value.append(YEARLY).append(JAN);
				break;
			case 'B' : frq_Tens_Value.append(YEARLY).append(FEB);
				break;
			case 'C' : frq_Tens_Value.append(YEARLY).append(MAR);
				break;
			case 'D' : frq_Tens_Value.append(YEARLY).append(APR);
				break;
			case 'E' : frq_Tens_Value.append(YEARLY).append(MAY);
				break;
			case 'F' : frq_Tens_Value.append(YEARLY).append(JUN);
				break;
			case 'G' : frq_Tens_Value.append(YEARLY).append(JUL);
				break;
			case 'H' : frq_Tens_Value.append(YEARLY).append(AUG);
				break;
			case 'I' : frq_Tens_Value.append(YEARLY).append(SEP);
				break;
			case 'J' : frq_Tens_Value.append(YEARLY).append(OCT);
				break;
			case 'K' : frq_Tens_Value.append(YEARLY).append(NOV);
				break;
			case 'L' : frq_Tens_Value.append(YEARLY).append(DEC);
				break;
			// Letters M to R pair a month with the one six months later, so 'O' gives "Half Yearly
			// in March and September".
			case 'M' : frq_Tens_Value.append(HALF_YEARLY).append(JAN).append(AND).append(JUL);
				break;
			case 'N' : frq_Tens_Value.append(HALF_YEARLY).append(FEB).append(AND).append(AUG);
				break;
			case 'O' : frq_Tens_Value.append(HALF_YEARLY).append(MAR).append(AND).append(SEP);
				break;
			case 'P' : frq_Tens_Value.append(HALF_YEARLY).append(APR).append(AND).append(OCT);
				break;
			case 'Q' : frq_Tens_Value.append(HALF_YEARLY).append(MAY).append(AND).append(NOV);
				break;
			case 'R' : frq_Tens_Value.append(HALF_YEARLY).append(JUN).append(AND).append(DEC);
				break;
			// Letters S to U list four months three apart, so "S01" gives "Quarterly in January,
			// April, July and October day 01".
			case 'S' : frq_Tens_Value.append(QUARTERLY).append(JAN).append(QUOMA).append(APR).append(QUOMA).append(JUL).append(AND).append(OCT);
				break;
			case 'T' : frq_Tens_Value.append(QUARTERLY).append(FEB).append(QUOMA).append(MAY).append(QUOMA).append(AUG).append(AND).append(NOV);
				break;
			case 'U' : frq_Tens_Value.append(QUARTERLY).append(MAR).append(QUOMA).append(JUN).append(QUOMA).append(SEP).append(AND).append(DEC);
				break;
			case 'V' : frq_Tens_Value.append(MONTHLY);
				break;
			case 'W' : frq_Tens_Value.append(WEEKLY);
				break;
			case 'Y' : frq_Tens_Value.append(FORTNIGHTLY);
				break;
			case 'Z' : frq_Tens_Value.append(DAILY);
				break;
			// Returns at once, so no day suffix is ever added to "ERROR".
			default: return "ERROR";
		}
		// letters 'A' to 'Y' get the day suffix
		char [] array = new char [25];
		// Character code 65 is 'A', so the 25 slots hold 'A' to 'Y'. Among the accepted letters
		// only 'Z' misses the suffix: "Z" gives "Daily " while "V5" gives "Monthly  day 5". A
		// one-character code such as "W" still gets the suffix with an empty day, giving "Weekly
		// day ".
		int count = 65;
		for (int i =0; i < array.length; i++) {
				array[i] = (char)count;
				count++;
			}
			for (int i =0; i <array.length; i++) {
				if(frq.charAt(0) == array[i]) {
					frq_Tens_Value.append(" day ").append(frq_Units_Str);
					break;
				}
			} 
		return frq_Tens_Value.toString();	
		}
	}

	/**
	 * This is an instance method, unlike the others, so it needs an AS400Common object. Codes are
	 * compared exactly: an unknown code returns null, and a null code throws NullPointerException
	 * at the first equals. Every test runs even after a match, but since the codes are distinct at
	 * most one sets serDesc. The returned text keeps its leading and trailing spaces.
	 */
	public String showServiceDesc(String ser) {
		
		String serDesc = null;
		
		if (ser.equals("TOA")) {
			serDesc = " Transfer to Own Accounts ";
		}
		if (ser.equals("TOB")) {
			serDesc = " Transfer to Other Banks ";
		}
		if (ser.equals("TOC")) {
			serDesc = " Transfer to Other Accounts ";
		}
		if (ser.equals("SWT")) {
			serDesc = " Telegraphic Transfer  ";
		}
		if (ser.equals("DDF")) {
			serDesc = " Demand Drafts";
		}
		if (ser.equals("MCQ")) {
			serDesc = " Manager Cheque";
		}
		if (ser.equals("CAD")) {
			serDesc = " Money Advance ";
		}
		if (ser.equals("ETI")) {
			serDesc = " Etisalat  Payment ";
		}
		if (ser.equals("DWA")) {
			serDesc = " DEWA Payment ";
		}
		if (ser.equals("NIC")) {
			serDesc = " NI Credit Card Payment ";
		}
		if (ser.equals("OTC")) {
			serDesc = " Other Credit Card Payment ";
		}
		return serDesc;
	}

}
