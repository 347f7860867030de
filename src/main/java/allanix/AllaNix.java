/*
 * Holds static and instance helpers for a web banking front end. Two Properties tables map
 * currency codes and rate-period keys to display text; they are filled only in the constructor, so
 * their lookups need an instance. Most methods taking a bank code are chains of equals tests that
 * end in a default value: an unknown code gets that default, and a null code throws
 * NullPointerException. Other methods validate form input such as dates, amounts, card numbers and
 * strings, and format account numbers for display. nCrypt and CreateCodeCheck together form a
 * reversible XOR transform, stringtoHex and hextoString turn its output into hex text and back,
 * and sortAccountsData reorders the rows of a column-stored account pool.
 */
package allanix;

import com.valvalia.twister.BAnythingPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;

public	class AllaNix
{
/**
 * Zero-padded day strings for days 1 to 31, so the entry for day d is at index d - 1.
 */
public static final String[] dayArr={"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
public static final String[] monNArr={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
/**
 * Two-digit month strings at the same indexes as monNArr, so index m - 1 gives month m in both
 * forms.
 */
public static final String[] monDArr={"01","02","03","04","05","06",
													"07","08","09","10","11","12"};
/**
 * February is 28 here; isValidDateString indexes this by month - 1 and checks February of a year
 * divisible by 4 against 29 instead.
 */
public static int[] daysInMonth={31,28,31,30,31,30,31,31,30,31,30,31};

/**
 * Currency code to upper-case description, used by getCurrencyDesc.
 */
Properties descprop;
/**
 * Rate-period key to label, used by getPeriodDesc.
 */
Properties perioddesc;
public	AllaNix	()
{
descprop	=	new	Properties	();
perioddesc	=	new	Properties	();

this.descprop.put("AED",	"U.A.E. DIRHAMS");
this.descprop.put("USD",	"US DOLLARS");
this.descprop.put("GBP",	"POUNDS STERLING");
this.descprop.put("DEM",	"DEUTSCHEMARK");
this.descprop.put("JPY",	"JAPANESE YEN");
this.descprop.put("CHF",	"SWISS FRANC");
this.descprop.put("FRF",	"FRENCH FRANC");
this.descprop.put("ATS",	"AUSTRIAN SCHILLING");
this.descprop.put("NLG",	"NETHERLANDS GUILDER");
this.descprop.put("ITL",	"ITALIAN LIRE");
this.descprop.put("DKK",	"DANISH KRONE");
this.descprop.put("NOK",	"NORWEGIAN KRONE");
this.descprop.put("SEK",	"SWEDISH KRONA");
this.descprop.put("ESP",	"SPANISH PESETA");
this.descprop.put("AUD",	"AUSTRALIAN DOLLAR");
this.descprop.put("CAD",	"CANADIAN DOLLAR");
this.descprop.put("IEP",	"IRISH PUNT");
this.descprop.put("BHD",	"BAHRAINI DINAR");
this.descprop.put("JOD",	"JORDANIAN DINAR");
this.descprop.put("KWD",	"KUWAITI DINAR");
this.descprop.put("OMR",	"RIAL OMANI");
this.descprop.put("QAR",	"QATARI RIAL");
this.descprop.put("SAR",	"SAUDI RIYAL");
this.descprop.put("HKD",	"HONGKONG DOLLAR");
this.descprop.put("SGD",	"SINGAPORE DOLLAR");
this.descprop.put("BDT",	"BANGLADESH TAKA");
this.descprop.put("INR",	"INDIAN RUPEE");
this.descprop.put("PKR",	"PAKISTAN RUPEE");
this.descprop.put("LKR",	"SRI LANKA RUPEE");

this.descprop.put("EUR",	"EURO");
this.descprop.put("NZD",	"NEW ZEALAND DOLLARS");

this.perioddesc.put("wrate",	"1 - Week");
this.perioddesc.put("1mrate",	"1 - Month");
this.perioddesc.put("2mrate",	"2 - Month");
this.perioddesc.put("3mrate",	"3 - Month");
this.perioddesc.put("6mrate",	"6 - Month");
this.perioddesc.put("18mrate",	"18 - Month");
this.perioddesc.put("1yrate",	"1 - Year");
this.perioddesc.put("2yrate",	"2 - Year");
this.perioddesc.put("3yrate",	"3 - Year");
this.perioddesc.put("4yrate",	"4 - Year");
this.perioddesc.put("5yrate",	"5 - Year");

}
/**
 * Returns null when the code is absent; the match is case-sensitive, so "usd" gives null.
 */
public	String	getCurrencyDesc	(String	currencycode)
{
return	this.descprop.getProperty	(currencycode);
}
/**
 * Returns null for any key not put in the constructor, for example "9mrate".
 */
public	String	getPeriodDesc	(String	periodcode)
{
return	this.perioddesc.getProperty	(periodcode);
}
/**
 * Puts a backslash before each double or single quote and copies every other character unchanged,
 * so it's becomes it\'s; a null argument throws NullPointerException.
 */
public static String	replaceDoubleOrSingleQuote	(String toConvert)
{

	String	returnstr = "";

	for(int	i=0;i<toConvert.length();i++)
	{
			if(toConvert.charAt(i) == '\"')
			{
				returnstr =  returnstr + "\\"+toConvert.charAt(i);
			}
			else if(toConvert.charAt(i) == '\'')
			{
				returnstr = returnstr + "\\"+toConvert.charAt(i);
			}
			else
			{
				returnstr = returnstr + "" + toConvert.charAt(i);
			}
	}
		return returnstr;
}

public static String getHelpLinkContent(String	bankcode, String imgdir,String imgextn,String	fontcolor)
{
	System.out.println("Entered getHelpLinkContent....................");
	String returnstr = "";
String helpUrl	=	"";
// The URL is chosen on its own, apart from the layout chosen below, so NBD gets the image layout
// but the fallback URL.
if(bankcode.equals	("MEE"))
			helpUrl	=	"http://www.retail-portal.example/nr/mebank/postlogin/help.htm";
else if	(bankcode.equals("DCI"))
			helpUrl	=	"dcihelp.html";
else if	(bankcode.equals("NIL"))
			helpUrl	=	"nilhelp.html";
else if	(bankcode.equals("KSA"))
		helpUrl	=	"http://www.regional-bank.example/nr/ebsa/postlogin/ebsahelp_postlogin.htm";
else if	(bankcode.equals("MEB"))
		helpUrl	=	"postlogin/eibposthelp.htm";
else if	(bankcode.equals("EBI"))
			helpUrl	=	"http://www.main-bank.example/nr/banknet/postlogin/mainhelp.htm";
else
	helpUrl	=	"http://www.main-bank.example/nr/banknet/postlogin/mainhelp.htm";

returnstr	=	"<tr height=20><td>&nbsp;&nbsp;&nbsp;</td>";

	if (bankcode.equals("MEE"))
	{
					returnstr += "<td align=left  valign=top ><a href=\""+helpUrl+"\" target=\"_new\" >";
					returnstr += "<img  border=\"0\" src=\""+imgdir+"leftbut20"+imgextn+"\"  >";
	}
	else if (bankcode.equals("NIL") || bankcode.equals("DCI"))
	{
					returnstr += "<td align=left  valign=top ><a href=\""+helpUrl+"\" target=\"_new\" >";
					returnstr += "<img  border=\"0\" src=\""+imgdir+"leftbut6"+imgextn+"\"  >";
	}
	else if (bankcode.equals("EBI") || bankcode.equals("MEB") || bankcode.equals("KSA") || bankcode.equals("NBD"))
	{

		returnstr	=	returnstr	+"<td align=left  valign=top ><a href=\""	+helpUrl+"\" target=\"_new\" >";
		returnstr = returnstr	+ "<img  border=\"0\" src=\""+imgdir+"leftbut20"+imgextn+"\"  >";
	}
	else
	{
		// In the fallback layout the link is the bold text HELP; fontcolor is inserted as raw
		// attribute text inside the font tag.
		returnstr	=	returnstr	+"<td align=left background=\""+imgdir+"leftbutt1"+imgextn+"\" width=120 valign=top > &nbsp; ";
		returnstr	=	returnstr	+	"<a href=\""+helpUrl+"\" target=\"_new\" ><font "	+fontcolor+" >";
		returnstr	=	returnstr	+	"<b>HELP</b></font>";

	}
returnstr	=	returnstr	+"</a></td></tr>";
// Writes the whole generated markup to standard output on every call.
System.out.println("The value of the link for help is..."+returnstr);
return returnstr;

}

/**
 * Uses the same bank-code groups and layouts as getHelpLinkContent, but links to logout.jsp in the
 * top frame; fromPage goes into the query string as given, without encoding.
 */
public static String getLogoutLinkContent(String	bankcode, String imgdir,String imgextn,String	fontcolor,String fromPage)
{
	String returnstr	=	"";

	returnstr	=	"<tr height=20><td>&nbsp;&nbsp;&nbsp;</td>";
	System.out.println("Entered getLogoutLinkContent....................");
	if (bankcode.equals("MEE"))
	{
					returnstr += "<td align=left  valign=top ><a href=\"logout.jsp?from_page="+fromPage+"\" target=\"_top\" >";
					returnstr += "<img  border=\"0\" src=\""+imgdir+"leftbutt21"+imgextn+"\"  >";
	}
	else if (bankcode.equals("NIL") || bankcode.equals("DCI"))
	{
					returnstr += "<td align=left  valign=top ><a href=\"logout.jsp?from_page="+fromPage+"\" target=\"_top\" >";
					returnstr += "<img  border=\"0\" src=\""+imgdir+"leftbutt7"+imgextn+"\"  >";
	}
	else if (bankcode.equals("EBI") || bankcode.equals("MEB") || bankcode.equals("KSA") || bankcode.equals("NBD"))
	{

		returnstr	=	returnstr	+"<td align=left  valign=top ><a href=\""	+"logout.jsp?from_page="+fromPage+"\" target=\"_top\" >";
		returnstr = returnstr	+ "<img  border=\"0\" src=\""+imgdir+"leftbutt21"+imgextn+"\"  >";
	}
	else
	{
		returnstr = returnstr	+"<td align=left background=\""+imgdir	+ "leftbutt1"+imgextn+"\" width=120 valign=top > &nbsp; ";
		// Drops the last 13 characters of fontcolor and then adds a red color, so "face=Arial
		// color=#FFFFFF" becomes "face=Arial  color=#FF0000"; a fontcolor shorter than 13
		// characters throws StringIndexOutOfBoundsException.
		returnstr = returnstr	+"<a href=\""+"logout.jsp?from_page="+fromPage+"\" target=\"_top\" ><font "	+fontcolor.substring(0,fontcolor.length()-13)+" color=#FF0000 >";
		returnstr = returnstr	+"<b>LOG OUT</b></font>";
	}
	returnstr	=	returnstr	+"</a></td></tr>";
	System.out.println("The value of the link for logout is..."+returnstr);
return returnstr;


}

/**
 * Every value ends in a slash, which fits how the link builders put imgdir directly before a file
 * name.
 */
public static String getDefaultImg(String bankcode)
{
	String returnstr = "";
	if (bankcode.equals("MEE"))
					returnstr = "meimg/";
	else if	(bankcode.equals("DCI"))
					returnstr = "dcimg/";
	else if	(bankcode.equals("NIL"))
		returnstr	=	"cnetimg/";
	else if	(bankcode.equals("WAL") || bankcode.equals("EMR") || bankcode.equals("AMX"))
		returnstr	=	"walimg/";
	else
	{
		returnstr	=	"img002/";
	}
return returnstr;
}
public	static	String	getSystemName	(String	bankcode)
{
	String	returnstr	=	"";
	// KSA maps to a different name here than in the other lookups, and any code not listed gets
	// BankNet.
	if (bankcode.equals("MEE"))
		returnstr	=	"meBANK";
	else if	(bankcode.equals("KSA"))
		returnstr	=	"Internet Banking";		
	else	if	(bankcode.equals("DCI"))
		returnstr	=	"Diners";
	else	if	(bankcode.equals("NIL"))
		returnstr	=	"CardNet";
	else
		returnstr	=	"BankNet";

return returnstr;
}
public	static	String	getInterMail	(String	bankcode)
{
	String	returnstr	=	"";
	// Same codes as getSystemName, but in upper case and without spaces.
	if (bankcode.equals("MEE"))
		returnstr	=	"MEBANK";
	else if	(bankcode.equals("DCI"))
		returnstr	=	"DINERS";
	else if	(bankcode.equals("NIL"))
		returnstr	=	"CARDNET";
	else if	(bankcode.equals("KSA"))
		returnstr	=	"INTERNETBANKING";		
	else
		returnstr	=	"BANKNET";

return returnstr;
}
public	static	String	getExternalMail	(String	bankcode)
{
	String	returnstr	=	"";
	// MEB, KSA and every code not listed each get their own address here, unlike getSystemName,
	// where MEB falls to the default.
	if (bankcode.equals("MEE"))
	{
		returnstr	=	"mebank@group-bank.example";
	}
	else if	(bankcode.equals("DCI"))
	{
		returnstr	=	"dinersclub@group-bank.example";
	}
		else	if	(bankcode.equals("NIL"))
	{
		returnstr	=	"networkint@main-bank.example";
	}
	else if (bankcode.equals("MEB"))
	{
		returnstr = " banknet@second-bank.example";
	}
	else if (bankcode.equals("KSA"))
	{
		returnstr = "internetbanking@regional-portal.example";
	}
	else
	{
		returnstr	=	"banknet@group-bank.example";
	}
		
return returnstr;
}
public	static	String	getContactNumber	(String	bankcode)
{
	// Starts from the default and replaces it for NIL, KSA and MEB only; MEE and every other code
	// keep the default.
	String returnstr =	"00000 555 01 0000";
	if (bankcode.equals("NIL"))
	{
		returnstr	=	"555 0101, +000 0 5550101";
	}
	else	if (bankcode.equals("KSA"))
	{
		returnstr	=	"+000 0 555 0102 ";
	}
	else if (bankcode.equals("MEB"))
		returnstr = "555010003";
return returnstr;
}
public static String getBanknetContactNumber(String	bankcode)
{
	// Same three replacements as getContactNumber(String), but with a different default.
	String returnstr = "+000 0 5550104";
	if (bankcode.equals("NIL"))
		returnstr	=	"555 0101, +000 0 5550101";
	else if (bankcode.equals("KSA"))
		returnstr	=	"+000 0 555 0102 ";
	else if (bankcode.equals("MEB"))
		returnstr = "555010003";
	return returnstr;
	
}

/**
 * Returns the same string as the default of getBanknetContactNumber.
 */
public static String getContactNumber()
{
	String returnstr = "+000 0 5550104"; 
	return returnstr;
}

public	static	String	getAddress	(String	bankcode)
{
// Default address; only KSA and MEB replace it.
String	returnstr	=	"Banking Operation Center/Bank net , P.O Box 1001 , Example City , Example Country";
if (bankcode.equals("KSA"))
	returnstr	=	"Banking Operation Center/Bank net , P.O. Box 1002, Example Town 00000, Example Country";
else	if (bankcode.equals("MEB"))
	returnstr = "Banking Operation Center/Bank net , P.O.Box: 1003 Example City Example Country";
return returnstr;
		
}

/**
 * True only when the date parses under isValidDateString and the computed age in whole years is 13
 * to 17; an invalid date gives false.
 */
public static boolean isAgeFlag(String dob)
{
	if(!isValidDateString(dob))
		return false;
	Calendar cal = Calendar.getInstance();
  	int year	=	cal.get(Calendar.YEAR);
  	int month	=	cal.get(Calendar.MONTH)+1;
  	int day	=	cal.get(Calendar.DATE);
  	// day, month and year as isValidDateString reads them, with or without leading zeros
  	StringTokenizer	dobTokens	=	new	StringTokenizer	(dob,"/");
  	int dobDay	=	Integer.parseInt(dobTokens.nextToken());
  	int dobMonth	=	Integer.parseInt(dobTokens.nextToken());
  	// At first this is just the year difference; the steps below subtract one if this year's
  	// birthday is still to come.
  	int age	=	year	-	Integer.parseInt(dobTokens.nextToken());
  	// A difference above 18 stays at 18 or more even after one subtraction, so it can never fall
  	// in the window and needs no adjustment.
  	if	(age	<=	18)
  	{
  		if	(month	>	dobMonth)
  		{
		  	// birthday already passed this year
  		}
  		if	(month	<	dobMonth)
  		{
		  	age	=	age - 1;  		
  		}
  		if	(month	==	dobMonth)
  		{
  			if	(day	>=	dobDay)
  			{
			  	// birthday already reached this year
  			}
  			else
  			{
			  	age	=	age - 1;  		  			
  			}
  		}
  	}
  	// Example: a year difference of 18 with the birth month later than the current month becomes
  	// 17, which gives true; a difference of 13 with the birthday still to come becomes 12, which
  	// gives false.
  	return	age	>	12 && age < 18;
	
}

public	static	String	getLoginPage	(String	bankcode)
{
	String	returnstr	=	"";
	// Bank codes not listed fall through to login.jsp; KSA and MEB get paths inside
	// subdirectories.
	if (bankcode.equals("MEE"))
	{
					returnstr = "melogin.jsp";
	}
	else if	(bankcode.equals("DCI"))
	{
					returnstr = "login_diners.jsp";
	}
	else if	(bankcode.equals("NIL"))
	{
			returnstr = "login_cardnet.jsp";
	}
	else if	(bankcode.equals("WAL"))
		returnstr	= "wl_login.jsp";
	else if (bankcode.equals("EMR"))
		returnstr	= "emaar_login.jsp";
	else if (bankcode.equals("AMX"))
			returnstr	= "amex_login.jsp";				
	else if (bankcode.equals("NRI"))
			returnstr	= "menri_login.jsp";				
	else if (bankcode.equals("KSA"))
		returnstr	= "ksabank/login.jsp";
	else if (bankcode.equals("MEB"))
		returnstr	= "islamicbank/login.jsp";		
	else
		returnstr	= "login.jsp";
return	returnstr;
}
// XORs each input char with the cycling key char, the first digit of the key length and the check code
public String	nCrypt	(String	InputString,String KeyStr)
{
	int	Inputlength	=	0;
	int	Keylength	=	0;
	int	Codecheck	=	0;
	int	CCodeCheck	=	0;
	int	LInputStirng	=	0;
	int	Position	=	0;
	// The check character is worked out from the key as given and put in front of it, so the key
	// used below is one character longer.
	String	CodeCheckStr	=	this.CreateCodeCheck	(KeyStr);
	KeyStr	=	CodeCheckStr	+	KeyStr;
	String	tmpStr	=	"";
	String	KeyTmpStr	=	"";
	String	InTmpStr	=	"";
	char	CCode	=	CodeCheckStr.charAt	(0);
	int	InputASC	=	0;
	int	KeyASC	=	KeyStr.length();
	// This is the first decimal digit of the longer key's length: a 3-character key gives length 4
	// and '4', and a 10-character key gives 11 and '1'.
	char	KeyLength	=	Integer.toString	(KeyASC).charAt	(0);
	// Position starts at the check character and moves through the longer key in a cycle, one step
	// for each input character.
	for	(int	i	=	0;	i	<	InputString.length();	i++	)
	{
		KeyTmpStr	=	KeyStr.charAt	(Position)	+	"";
		// Every XOR term besides the input character depends only on the key, so calling nCrypt
		// again on the result with the same key gives back the input; output characters can be
		// control characters, which is why stringtoHex exists.
		InputASC	=	(((InputString.charAt	(i))	^	KeyTmpStr.charAt	(0)	^KeyLength)^	CCode);
		tmpStr	=	tmpStr	+	(char)	InputASC;
		Position	++;
		if	(Position	==	KeyStr.length())
			Position	=	0;
	}
	return tmpStr;
}
/**
 * Reads the input two characters at a time as a hex byte, so "4142" gives "AB"; an odd length
 * throws StringIndexOutOfBoundsException, and a pair that is not hex throws NumberFormatException.
 */
public	String	hextoString	(String	InputString)
{
	String	hexPair	=	"";
	String	ReturnString	=	"";
	int	tmpInt	=	0;
	char	tmpChar	=	0;
	int	i	=	0;
	String	InpTmpStr	=	"";;
	while	(i	<	InputString.length())
	{
		InpTmpStr	=	InputString.substring	(i,i+2);
		tmpInt 	= Integer.decode	("0x"+InpTmpStr).intValue	();
		tmpChar 	= (char)tmpInt;
		ReturnString	=	ReturnString	+	tmpChar;
		i	=	i	+	2;
	}
	return	ReturnString;
}
/**
 * Turns each character into exactly two upper-case hex digits: 'A' (65) gives "0041", and keeping
 * its last two characters gives "41".
 */
public static	String	stringtoHex	(String	InputString)
{
	String	hexPair	=	"";
	String	ReturnString	=	"";
	int	tmpInt	=	0;
	char	tmpChar;
	int	tmpslength	=	0;
	for	(int	i	=	0;	i	<	InputString.length();	i++)
	{
		tmpChar	=	InputString.charAt	(i);
		tmpInt	=	(int)tmpChar;
		hexPair	=	"00"+	Integer.toHexString	(tmpInt);
		tmpslength	=	hexPair.length()	;
		// Only the low two hex digits are kept, so hextoString(stringtoHex(s)) equals s only when
		// every character of s is at most 0xFF.
		hexPair	=	hexPair.substring	(tmpslength-2,tmpslength);
		ReturnString	=	ReturnString	+	hexPair.toUpperCase	();
	}
	return	ReturnString;
}
// Single-char check code: XOR of all key chars, XORed with 3
public	String	CreateCodeCheck	(String	KeyData)
{
	int	KeyCompAsc	=	0;
	String	Keydata	=	"";
	String	sCompletecode	=	"";
	int	sCompletecodeasc	=	0;
	int	sCompletecodelength	=	0;
	int	KeyCompLength	=	0;
	int	II	=	0;
	int	RII	=	0;
	String	TCode	=	"";
	Integer	T1	=	new	Integer	(0);
	KeyCompLength	=	KeyData.length();
	int	iTmpASC	=	0;
	// XORs together all key characters: for "ab" the result is 97 ^ 98 = 3, and 3 ^ 3 gives
	// character 0; an empty key gives character 3.
	for	(int	LL	=	0;	LL	<	KeyCompLength;	LL++)
	{
		iTmpASC	^=	KeyData.charAt	(LL);
	}
	sCompletecode	=	iTmpASC	+	"";
	T1	=	new	Integer	(iTmpASC	^	3);
	sCompletecodeasc	=	T1.intValue	();
	// TCode is empty, so the result is always exactly one character.
	return	TCode+	(char)sCompletecodeasc;
}
public	static	boolean	CheckAmexDigit	(String	AmecCardNo)
{
	int	Sum	=	0;
	int	Mal	=	0;
	int	ii	=	-1;
	int	CCLength	=	AmecCardNo.length();
	// Only a length of exactly 15 gets past this point; a string of 14 or 16 characters returns
	// false before any digit is read.
	if	(CCLength	!=	15)
		return false;
	try
	{
		// sums every digit except the last one
		while	(ii	<	(CCLength	-	2))
		{
			// ii starts at -1 and is increased before it is used, so the indexes read are 0 to 13.
			ii++;
			int	iCCDigit	=	Integer.parseInt	(AmecCardNo.substring	(ii,ii+1));
			if	(ii	%	2	==	0)
			{
				Sum	=	Sum	+	iCCDigit;
			}
			else
			{
				// A digit at an odd index is doubled and its digits added: below 5 the double is a
				// single digit, and from 5 up (2d % 10) + 1 gives the digit sum, for example 7
				// gives 14, which gives 5.
				if	(iCCDigit	<	5)
					Sum	=	Sum	+	(iCCDigit	*	2);
				else
				{
					iCCDigit	=	iCCDigit*2;
					int	Temp	=	iCCDigit	%	10;
					Temp++;
					Sum	=	Sum	+	Temp;
				}
			}
		}
	System.out.println("<< AllaNix.CheckAmexDigit >> Sum :: "+Sum);
	// The check digit is (10 - Sum % 10) % 10: a sum of 55 needs a final digit of 5, and a sum of
	// 60 needs 0.
	Mal	=	Sum	%	10;
	if	(Mal	!=	0)
		Mal	=	10	-	Mal;
	if	(Mal	==	Integer.parseInt	(AmecCardNo.substring	(14,15)))
		return true;
	else
		return false;
	}
	catch	(Exception	e)
	{
		// Any character that is not a digit makes parseInt throw, and the method returns false.
		return false;
	}
}
/**
 * Parses each character on its own, so a sign such as "-5" gives false, and an empty string gives
 * true because the loop never runs.
 */
public	static	boolean	isInteger	(String	strValue)
{
	StringTokenizer	aValue	=	null;
	Integer	aInteger	=	null;
	for(int	ii	=	0;	ii	<	strValue.length();	ii++)
	{
		try
		{
			aInteger	=	new	Integer	(Integer.parseInt	(strValue.substring	(ii,ii+1)));
		}
		catch	(NumberFormatException	e)
		{
			return	false;
		}
	}
return	true;
}
public	static	boolean	isAmount	(String	strValue)
{
	StringTokenizer	aValue	=	null;
	Integer	aInteger	=	null;

	// StringTokenizer skips empty tokens, so "12.", ".5" and "1..2" each give two tokens or fewer
	// and pass, while "1.2.3" gives three and fails.
	aValue	=	new	StringTokenizer	(strValue,".");
	int	tCount	;
	String	AmountStr;
	tCount	=	0;
	AmountStr	=	"";
	while	(aValue.hasMoreTokens	())
	{
		tCount++;
		AmountStr	=	AmountStr.concat	(aValue.nextToken	());
	}
	if	(tCount	>	2)
		return	false;
	// After the dots are removed, only digits may remain; an empty string passes.
	for(int	ii	=	0;	ii	<	AmountStr.length();	ii++)
	{
		try
		{
			aInteger	=	new	Integer	(Integer.parseInt	(AmountStr.substring	(ii,ii+1)));
		}
		catch	(NumberFormatException	e)
		{
			return	false;
		}
	}
return	true;
}

/**
 * Allows only ASCII letters, ASCII digits and spaces, and needs at least one letter and one digit:
 * "abc 12" is true, "abc" is false, and "a_1" is false.
 */
public	static	boolean	isAlphaNumeric(String s) {
  boolean	isAN	=	false;
  boolean	charatoz	=	false;
  boolean	numeric	=	false;
  int	tmpINT	=	0;
  char theChars[] = s.toCharArray ();
  char theChar;
  for (int i = 0; i < s.length (); i++) {
    theChar = theChars[i];
    if((theChar >='0')&&(theChar <='9'))
    {
    	numeric	=	true;
    }
    else if((theChar >='A')&&(theChar <='Z'))
    {
    	charatoz	=	true;
    }
    else if((theChar >='a')&&(theChar <='z'))
    {
    	charatoz	=	true;
    }
    else if(theChar ==' ')
    {
    	// spaces are allowed but do not count as a letter
    }
    else
    {
			return isAN;    		
    }
  }
  if	(numeric	&&	charatoz)
  	isAN	=	true;
  return isAN;
}
/**
 * Allows only ASCII letters and spaces; an empty string returns true.
 */
public	static	boolean	isAlpha	(String	s)
{
 	boolean isAN	=	true;
 	char theChars[] = s.toCharArray ();
 	char theChar;
 	for (int i = 0; i < s.length (); i++)
 	{
 		theChar = theChars[i];
 		if((theChar >='A')&&(theChar <='Z'))
 		{
  	}
  	else if((theChar >='a')&&(theChar <='z'))
  	{
  	}
  	else if(theChar ==' ')
  	{
  	}
  	else
  	{
			isAN	=	false;  			
  		return isAN;
  	}
  }
	return isAN;
}
/**
 * Adds a length of 6 to 12 on top of isAlphaNumeric; the catch turns a NullPointerException from a
 * null argument into false.
 */
public	static	boolean	isAlphaNumeric6_12	(String	s)
{
	try
	{
		if(!isAlphaNumeric(s))	return	false;
		int	slength	=	s.length();
		if(	(slength	<	6)	||	(slength	>	12)	)
			return	false;
		else
			return	true;
	}
	catch	(Exception	e)
	{
		return	false;
	}
}
/**
 * Length 4 to 12 inclusive, with no check on the characters; null returns false through the catch.
 */
public	static	boolean	isSize4_12	(String	s)
{
	try
	{
		int	slength	=	s.length();
		if(	(slength	<	4)	||	(slength	>	12)	)
			return	false;
		else
			return	true;
	}
	catch	(Exception	e)
	{
		return	false;
	}
}
/**
 * True when any two neighbouring characters are equal: "abba" is true and "aba" is false; strings
 * shorter than 2 characters are false.
 */
public	static	boolean	isRepeatedChar(String	s)
{
	char	char1	=	0;
	char	char2	=	0;
	boolean	result	=	false;
  char theChars[] = s.toCharArray ();
  for (int i = 1; i < s.length (); i++)
  {
  	char1	=	theChars[i-1];
  	char2	=	theChars[i];
  	if(char1	==	char2)
  	{
  		result	=	true;
  		break;
  	}
  }
	return	result;
}
/**
 * Needs at least one ASCII letter and one digit anywhere and ignores every other character, so
 * "a-1!" is true, where isAlphaNumeric would say false.
 */
public	static	boolean	isAlphaNumeriPresent	(String	s)
{
	boolean	isSChar	=	false;
	boolean	isNumer	=	false;
	char	theChar	=	0;
 	char theChars[] = s.toCharArray ();
 	for (int i = 0; i < s.length (); i++)
 	{
 		theChar	=	theChars[i];
		if( (theChar >= 'A') && (theChar <= 'Z'))
		{
			isSChar	=	true;
			break;
 		}
 		else if( (theChar >= 'a') && (theChar <= 'z'))
 		{
			isSChar	=	true;
			break;
 		}
 	}
 	for (int i = 0; i < s.length (); i++)
 	{
 		theChar	=	theChars[i];
		if (theChar >= '0' && theChar <= '9')
		{
			isNumer	=	true;
			break;
 		}
 	}
 	if	(isSChar	&&	isNumer)
 		return	true;
 	else
 	return	false;
}
	/**
	 * True when any character is in opChars, but any ampersand or single quote makes the result
	 * false: "a#b" is true and "a#&" is false; a space does not count.
	 */
	public	static	boolean	isSpecialChar	(String	s)
	{
		String	opChars	=	"=+-_)(*^%$#@!~`\\|]}[{" + "\";:/?.>,<";
		boolean	result	=	false;
		for(int	i	=	0;	i	<	s.length();	i++)
		{
			for(int	j	=	0;	j	<	opChars.length();	j++)
		  {
		  	if(s.charAt(i)	==	opChars.charAt(j))
		  	{
		  		result	=	true;
		  		break;
		  	}
			}
			if	(result)	break;
		}
		for(int	i	=	0;	i	<	s.length();	i++)
		{
		  	if((s.charAt(i)	==	'&')	||	(s.charAt(i)	==	'\''))
		  	{
		  		result	=	false;
		  		break;
		  	}
		}
		return	result;
	}
/**
 * Length 8 to 14 inclusive; unlike isSize4_12 there is no catch, so null throws
 * NullPointerException.
 */
public	static	boolean	isSize8_14	(String	s)
{
	int	slength	=	s.length();
	if(	(slength	<	8)	||	(slength	>	14)	)
		return	false;
	else
		return	true;
}
/**
 * Reads day/month/year split on '/' and ignores any tokens after the third; a missing or
 * non-numeric token throws inside the try and returns false.
 */
public static boolean isValidDateString(String inputString)
																											 {
	int	month	=	0;
	int	date	=	0;
	boolean	result	=	true;
	StringTokenizer	sTokens	=	null;
	Integer	tmpInt	=	null;
	int	year	=	0;

	try{
			sTokens	=	new	StringTokenizer	(inputString,"/");
			tmpInt	=	new	Integer	(sTokens.nextToken	());
			date	=	tmpInt.intValue	();
			tmpInt	=	new	Integer	(sTokens.nextToken	());
			month	=	tmpInt.intValue	();
			tmpInt	=	new	Integer	(sTokens.nextToken	());
			year	=	tmpInt.intValue	();

			if	(month	>	12)
				throw new Exception	();

			// Any year divisible by 4 counts as a leap year here, so 29/2 passes for such a year
			// and fails for the others.
			if ((year % 4 == 0) && (month == 2))
			{
				if (date > 29)	throw new Exception	();
			}
			else
			{
				if (date > daysInMonth[month - 1])
					throw new Exception	();
			}
		}
	catch (Exception ex)
	{
		return false;
	}
	return true;
}
/**
 * Replaces only the first match: ("a {x} {x}", "{x}", "1") gives "a 1 {x}"; an empty placestat
 * matches at index 0, so placestatval is put in front of the text.
 */
public String	replacePlaceHolder	(String toConvert,String placestat,String placestatval)
{
	String	returnstr = toConvert;
	int	stringindex = toConvert.indexOf(placestat);
	if	(stringindex >= 0) {
		StringBuffer	strbuff	=	new	StringBuffer	("");
		strbuff.append(toConvert.substring(0,stringindex));
		strbuff.append(placestatval);
		strbuff.append(toConvert.substring((stringindex+placestat.length()),(toConvert.length())));
		returnstr = strbuff.toString();
	}
	return returnstr;
}
	public static String getTermsandConditions(String bankCode)
	{
		String	returnstr =	"";
		// KSA and MEB each get their own terms page, and every other code gets the fallback page.
		if (bankCode.equals ("KSA"))
			returnstr =	"http://www.regional-portal.example/en/personalBanking/electronicChannels/internetBanking.cfm";
		else	if (bankCode.equals("MEB"))
			returnstr = "http://www.second-bank.example/eib/postlogin/eibpostterms.htm";
		else
			returnstr	=	"http://www.main-bank.example/nr/banknet/postlogin/termspostlogin.htm";

    return returnstr;

	}
    	/**
    	 * A trimmed numeric value of 14 to 16 characters keeps its first six characters and
    	 * everything from index 12, with six X characters in between, so 16 digits show 6 + XXXXXX
    	 * + the last 4.
    	 */
    	public static String	getMaskedCCNo( String strCCNo )
    	{
    		String maskedCCNo	= null;
    		try
    		{
    			// Used only to check the value: anything that does not parse as a long, including
    			// digit strings too large for a long, reaches the catch and is returned unmasked;
    			// null throws NullPointerException, which is not caught.
    			Long.parseLong(strCCNo.trim());
    			if(strCCNo.trim().length()>13 && strCCNo.trim().length()<17)
    				maskedCCNo	=	strCCNo.substring(0,6) + "XXXXXX" + strCCNo.substring(12,strCCNo.trim().length());
    			else
    				maskedCCNo	=	strCCNo;
    		}
    		catch(NumberFormatException ne)
    		{
    			maskedCCNo	=	strCCNo;
    			System.out.println("NUMBER FORMAT EXCEPTION #################### ");
        		
    		}
    		System.out.println("MaskedCreditCarno : ********************* " + maskedCCNo);
    		return maskedCCNo;
	}
	 /**
	  * Only an account type of "A" (any case) with more than 12 characters is split into 3, 8 and
	  * the rest: "1234567890123" gives "123-45678901-23"; anything else is returned as given.
	  */
	 public static String formatDisplayAccount(String aAccountNo,String aAccountType)
	 {
		String	Accountdisp	=	aAccountNo;
		if("A".equalsIgnoreCase(aAccountType)	&&	aAccountNo	!=	null	&&	aAccountNo.length()	>	12)
		{
			Accountdisp	=	new	StringBuffer("").append	(aAccountNo.substring(0,3)).append("-").append(aAccountNo.substring(3,11)).append("-").append(aAccountNo.substring(11)).toString();
		}
		return Accountdisp;
	 }
    /**
     * MEB and EIB split into 4, 6 and the rest instead, so "1234567890123" gives
     * "1234-567890-123"; other codes use the 3-8 split of the two-argument version.
     */
    public static String formatDisplayAccount( String aAccountNo, String aAccountType, String bankCode )
 	{
		String	Accountdisp	=	aAccountNo;
		if ( "A".equalsIgnoreCase ( aAccountType ) && aAccountNo != null && aAccountNo.length () > 12 )
		{
			if ( "MEB".equalsIgnoreCase ( bankCode ) || "EIB".equalsIgnoreCase ( bankCode ) )
				Accountdisp	=	new StringBuffer ("").append ( aAccountNo.substring ( 0, 4 ) ).append ( "-" ).append ( aAccountNo.substring ( 4, 10 ) ).append ( "-" ).append ( aAccountNo.substring ( 10 ) ).toString ();
			else
				Accountdisp	=	new StringBuffer ("").append ( aAccountNo.substring ( 0, 3 ) ).append ( "-" ).append ( aAccountNo.substring ( 3, 11 ) ).append ( "-" ).append ( aAccountNo.substring ( 11 ) ).toString ();
			return Accountdisp;
		}else
			Accountdisp	=	aAccountNo;
	
		return Accountdisp;
	}
    /**
     * Adds a case for KSA when the language is AR, which prints the three groups in reverse order;
     * bank codes and language are compared without regard to case.
     */
    public static String formatDisplayAccount( String aAccountNo, String aAccountType, String bankCode,String userLanguage)
 	{
		String Accountdisp	=	aAccountNo;
		if ( "A".equalsIgnoreCase(aAccountType) && aAccountNo != null && aAccountNo.length () > 12 )
		{
  			if ( "MEB".equalsIgnoreCase ( bankCode ) || "EIB".equalsIgnoreCase ( bankCode ) || ("KSA".equalsIgnoreCase(bankCode) && "AR".equalsIgnoreCase(userLanguage)))
			{
			// This reversed form takes fixed ranges, indexes 10 to 13, then 4 to 10, then 0 to 4,
			// so "1234567890123" gives "123-567890-1234", and only the first 13 characters show
			// up.
			if ("KSA".equalsIgnoreCase(bankCode) && "AR".equalsIgnoreCase(userLanguage))
				Accountdisp	=	new StringBuffer ("").append ( aAccountNo.substring ( 10,13 ) ).append ( "-" ).append ( aAccountNo.substring ( 4, 10 ) ).append ( "-" ).append ( aAccountNo.substring (0,4 ) ).toString ();
			else
				Accountdisp	=	new StringBuffer ("").append ( aAccountNo.substring ( 0, 4 ) ).append ( "-" ).append ( aAccountNo.substring ( 4, 10 ) ).append ( "-" ).append ( aAccountNo.substring ( 10 ) ).toString ();

  			}
		else
			Accountdisp	=	new StringBuffer ("").append ( aAccountNo.substring ( 0, 3 ) ).append ( "-" ).append ( aAccountNo.substring ( 3, 11 ) ).append ( "-" ).append ( aAccountNo.substring ( 11 ) ).toString ();
  		}

  		return Accountdisp;
  	}
    /**
     * Treats the pool as columns: each key maps to a Stack, and row i is the i-th element of every
     * Stack. Rows whose type matches ODA, SBA, CAA, TDA, CLA and LAA come first, in that order,
     * each group sorted by account number; all other rows follow in their first order.
     */
    public static void sortAccountsData( BAnythingPool pool, String calledFrom )
	{
		HashMap poolItems 			= pool.getPool();
		HashMap overriddenPool 		= new HashMap();
		Map sortedAccountsForType = new TreeMap();
		ArrayList alIndexesToRemove = new ArrayList();
		String [] accountTypes 			= {"ODA","SBA","CAA","TDA","CLA","LAA"};
		String acctNumber 			= "ACCOUNTNO";
		String accountType 			= "SCHEMETYPE";
		if ( calledFrom != null && "DB".equalsIgnoreCase(calledFrom) )
		{
			// DB callers keep the same columns under other names, so only the two key names
			// change.
			acctNumber	= "PRODREFID";
			accountType	= "PRODCODE";
		}		
	
		// When the type column is absent the pool is left as it is.
		if(poolItems != null && poolItems.containsKey(accountType))
		{
			try
			{
				Object []arrAllKeys = poolItems.keySet().toArray();
				Stack stAccountType 	=	(Stack) poolItems.get(accountType);
				if(arrAllKeys!=null)
				{
					for(int count=0;count<arrAllKeys.length;count++)
					{
						// Every column gets a new empty Stack, so the new pool has the same keys
						// as the old one.
						overriddenPool.put(arrAllKeys[count],new Stack());
					}
				}

				for(int count = 0;count<accountTypes.length;count++)
				{
					String typeCode	=	accountTypes[count];
					for(int i =0;i<stAccountType.size();i++)
					{
						String tempCode	=	(String)stAccountType.get(i);
						if(typeCode.equalsIgnoreCase(tempCode))
						{
							alIndexesToRemove.add(i+"");

							// The TreeMap sorts by the natural order of the account values, so
							// String account numbers sort as text ("100" before "99"); when two
							// rows of one type share an account number, only the later row is
							// kept.
							sortedAccountsForType.put(((Stack)poolItems.get(acctNumber)).get(i),i+"");
						}
					}
					if(  sortedAccountsForType.size() > 0  )
					{
						Object arrAllAccountNumbers[] = sortedAccountsForType.keySet().toArray();
						for(int i = 0;i < arrAllAccountNumbers.length;i++ )
						{
							int indexAcc = Integer.parseInt((String)sortedAccountsForType.get(arrAllAccountNumbers[i]));
			
							for(int count2 = 0;count2<arrAllKeys.length;count2++)
							{
								Stack tempStack = (Stack) poolItems.get(arrAllKeys[count2]);

								// A column with fewer than indexAcc + 1 elements adds nothing for
								// this row.
								if(tempStack != null && tempStack.size() > indexAcc)
									((Stack)overriddenPool.get(arrAllKeys[count2])).add(tempStack.get(indexAcc));
							}
						}
					}
					// Cleared after each type, so each type is sorted on its own.
					sortedAccountsForType.clear();
				}
				// Appends every row not placed above, keeping its first order.
				for(int count=0;count<arrAllKeys.length;count++)
				{
					Stack tempStack = (Stack) poolItems.get(arrAllKeys[count]);
					for(int i=0; i<tempStack.size();i++)
					{
						if( !alIndexesToRemove.contains(i+"") )
						{
							((Stack)overriddenPool.get(arrAllKeys[count])).add(tempStack.get(i));
						}
					}
				}
				// The pool is replaced only when the loops finish; a NullPointerException, for
				// example from a missing account-number column, is caught and printed and leaves
				// the pool unchanged.
				pool.setPool(overriddenPool);
			}
			catch( NullPointerException npe )
			{
				npe.printStackTrace();
			}
		}
	}
  
}
