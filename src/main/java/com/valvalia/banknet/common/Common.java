/*
 * Declares only constants and runs no code: string keys under which named values are stored and
 * read, short code strings for statuses, user types, levels, services and payees, display texts,
 * two double limits, and six String arrays that pair codes with labels. Fields of an interface are
 * implicitly public, static and final, so a class reads them as Common.NAME, or by bare name once
 * it implements the interface. No state changes and no call order applies. The one ordering rule
 * is index pairing: entry i of each array at the end belongs with entry i of its partner. Many
 * literals repeat across groups, so a code such as "1" means something only together with the key
 * or field it was read from.
 */
package com.valvalia.banknet.common;

/**
 * Every String and double below is set from a literal, so each is a constant expression that Java
 * copies into the classes that use it rather than reading it at run time. After changing a value,
 * rebuild every class that uses it, or that class keeps comparing against the old text. Compare
 * these strings with equals rather than ==, and remember that equals is case sensitive throughout.
 */
public interface Common
{

	//Common Constants
	public static final String SINGLE_QUOTE = "\'";
	/**
	 * QUOMA and COMMA hold the same single comma, so either can build or split the same text. A
	 * comma has no special meaning in a regular expression, so String.split(COMMA) splits on the
	 * literal character; for example "a,b,c".split(COMMA) yields three parts.
	 */
	public static final String QUOMA = ",";
	public static final String COMMA = ",";

	//Response Codes
	public static final String C_ERROR = "-1";
	/**
	 * Pairs with C_ERROR above: "-1" is the code to compare and "ERROR" is its text. The same "-1"
	 * is also C_BO_STATUS_NEW_INPUT further down, so a "-1" on its own does not show which of the
	 * two is meant; check which key it was read from.
	 */
	public static final String C_ERROR_DESC = "ERROR";

	public static final String C_ORACLE_CURSOR = "C++:twaOra80.OracleCursor";

	/**
	 * "EMPTY" is a short code meant for equals checks, whereas the three texts that follow are
	 * whole sentences. Comparing a result against C_CURSOR_EMPTY_DESC instead of C_CURSOR_EMPTY
	 * only matches the full sentence, spaces and capitals included.
	 */
	public static final String C_CURSOR_EMPTY = "EMPTY";
	public static final String C_CURSOR_EMPTY_DESC = "Cursor is empty";
	public static final String C_CURSOR_FOUND = "Cursor found";
	public static final String C_NO_DATA_FOUND = "Data not found";

	//Password manager codes
	public static final String C_CP_FAILED_ATTEMPTS = "failedattempts";
	public static final String C_ENOUGH_FUNDS = "Enough funds";

	//Password State Codes
	public static final String C_CP_STATUS_EXPIRED_DESC = "Expired";
	/**
	 * These status descriptions are mixed case, while the login return codes later are all upper
	 * case. "Locked".equals(C_LOGIN_ACCOUNT_LOCKED) is false because that code is "LOCKED"; only
	 * equalsIgnoreCase treats the two as the same.
	 */
	public static final String C_CP_STATUS_LOCKED_DESC = "Locked";
	/**
	 * "cpstatus", "statusindicator", "cbstatus", "ulstatus" and "cdstatus" are five distinct keys,
	 * so a value stored under one is not found under another.
	 */
	public static final String C_CP_STATUS = "cpstatus";
	public static final String C_STATUS_INDICATOR = "statusindicator";

	//CB codes
	public static final String C_CB_STATUS_DISABLED_DESC = "Disabled";
	public static final String C_CB_STATUS_REVOKED_DESC = "Revoked";
	public static final String C_CB_STATUS = "cbstatus";

	//UL codes
	public static final String C_UL_STATUS = "ulstatus";

	//WP codes
	public static final String C_WP_VALUE1 = "value1";
	public static final String C_WP_VALUE2 = "value2";
	public static final String C_WP_PARAMID = "paramid";

	//Config Parameter Codes
	public static final String C_LAST_VALID_LOGIN = "lastvalidlogin";
	public static final String C_LAST_INVALID_LOGIN = "lastinvalidlogin";
	public static final String C_LAST_SYNCH_DATE = "lastsynchdate";

	//CD codes
	public static final String C_CD_STATUS = "cdstatus";

	//CP Codes
	public static final String C_PASSWORD_NOT_VALID = "Not a valid password";

	/**
	 * "Password Expired" here and "Expired" in C_CP_STATUS_EXPIRED_DESC are different strings.
	 * Neither equals the login code "EXPIRED", and of the two only "Expired" differs from it by
	 * case alone.
	 */
	public static final String C_PASSWORD_EXPIRED = "Password Expired";

	//Success Codes
	public static final String C_LOGIN_SUCCESSFULL = "Login is successfull";

	/**
	 * This text contains a comma, so String.split(COMMA) on it gives two parts: "Account is
	 * locked" and " please contact branch" with a leading space. A comma-joined list that includes
	 * it is therefore read back with one extra entry.
	 */
	public static final String C_ACCOUNT_LOCKED = "Account is locked, please contact branch";

	/**
	 * Three different strings describe a disabled state: this sentence, C_CB_STATUS_DISABLED_DESC
	 * "Disabled" and C_LOGIN_ACCOUNT_DISABLED "DISABLED". equalsIgnoreCase matches the last two
	 * with each other, but never either of them with this one, because "Account Disabled" has
	 * extra text.
	 */
	public static final String C_ACCOUNT_DISABLED = "Account Disabled";

	public static final String C_APPLICATION_REJECTED = "Application rejected";

	public static final String C_CHECKS = "checks";

	public static final String C_LIMIT = "limit";

	/**
	 * Tests on these three results must use equals. "NOTOK".contains("OK") and
	 * "NOTOK1".contains("OK") are both true, and "NOTOK1".startsWith("NOTOK") is true. A contains
	 * check would therefore take a failure for a success, and a prefix check would merge the two
	 * failures.
	 */
	public static final String C_RESULT_OK = "OK";

	public static final String C_RESULT_NOT_OK = "NOTOK";

	public static final String C_RESULT_NOT_OK1 = "NOTOK1";

	public static final String C_MIGRATE_FLAG = "migrated";

	public static final String C_PASSCODE2 = "passcode2";
	public static final String C_PASSWORD2 = "password2";

	public static final String C_SERVICE_ID = "serviceid";
	public static final String C_SERVICE_TYPE = "servicetype";
	/**
	 * "serviceid1" begins with "serviceid", the value of C_SERVICE_ID, so a prefix test matches
	 * both keys. "wl_serviceid" and "regserviceid" end in "serviceid", so an endsWith test
	 * overlaps in the same way; lookups must use the exact key.
	 */
	public static final String C_T_SERVICE_ID = "serviceid1";
	public static final String C_WL_SERVICE_ID = "wl_serviceid";
	public static final String C_WL_TRAN_ID = "wl_tranid";
	public static final String C_REGISTER_SERVICE_ID = "regserviceid";

	public static final String C_ACREFID = "acrefid";

	public static final String C_USERTYPE="usertype";
	public static final String C_USERLEVEL="userlevel";

	public static final String C_PAYMENT_TYPE="paymenttype";

	/**
	 * C_COLON is a single ':' with no regular-expression meaning, so splitting on it is literal;
	 * "a:b".split(C_COLON) yields "a" and "b".
	 */
	public static final String C_COLON=":";

	public static final String C_QID="qid";

	public static final String C_QDESP="qdesp";

	public static final String C_FROMACCOUNT="fromaccount";

	public static final String C_TOACCOUNT="toaccount";

	public static final String C_CHARGE="charge";

	public static final String C_SERVICE_MODE="servicemode";

	/**
	 * Only modes "3", "4" and "5" are named here; "1" and "2" have no service-mode constant in
	 * this interface. The same digits are used by the C_SERVICE_FLAG_ and C_TRX_PROCESS_ codes, so
	 * a value read under C_SERVICE_MODE is compared only against these three.
	 */
	public static final String C_SERVICE_MODE_FUTURE_ONLINE="3";

	public static final String C_SERVICE_MODE_FUTURE_OFFLINE="4";

	public static final String C_SERVICE_MODE_BULK="5";

	public static final String C_PROD_CODE = "6";

	public static final String C_CUST_PROD_INSERTED = "Customer Products Inserted";

	public static final String C_CUST_PROD_SERV_DELETED = "Customer product deleted";

	public static final String C_CUSTOMER_TYPE = "customertype";

	public static final String C_CUSTINFO = "custinfo";

	public static final String C_C2_CODE_AL_SHAHEEN = "WS";

	public static final String C_TRAN_ID = "tranid";

	public static final String C_TRAN_SEQNO = "transeqno";

	public static final String C_DETAIL_CODE = "detailcode";

	public static final String C_DATA_VALUE = "datavalue";

	public static final String C_TRAN_STATUS = "transtatus";

	public static final String C_BSLNAME = "bslname";

	public static final String C_BSLMETHOD = "bslmethod";

	public static final String C_DATE_STAMP = "datestamp";

	public static final String C_USAGE_ID = "usageid";

	/**
	 * Grouped with the key "trxonoff" are the values "1" and "2". These digits are strings, so a
	 * stored int 1 must go through String.valueOf before equals matches C_TRX_PROCESS_ON.
	 */
	public static final String C_TRX_PROCESS_ON_OFF = "trxonoff";
	public static final String C_TRX_PROCESS_ON = "1";
	public static final String C_TRX_PROCESS_OFF = "2";

	//Payment Gateway
	public static final String C_PG_GATEWAY_OK = "GATEWAY-OK";
	/**
	 * Unlike the other keys in this gateway group, "IP" and "HOST" are upper case, so a map lookup
	 * with "ip" or "host" misses them.
	 */
	public static final String C_PG_LOCAL_IP = "IP";
	public static final String C_PG_HOST = "HOST";
	public static final String C_PG_RID = "rid";
	public static final String C_PG_TID = "tid";
	public static final String C_PG_CARDNO = "cardno";
	public static final String C_PG_EXPIRY = "expiry";
	public static final String C_PG_ORDERID = "orderid";
	/**
	 * "licFilePath" is camel case; string keys are case sensitive, so "licfilepath" would be a
	 * different key.
	 */
	public static final String C_LIC_FILE_PATH = "licFilePath";
	public static final String C_MERCHANT_ID = "merchantid";
	public static final String C_SUBMERCHANT_ID = "submerchantid";
	public static final String C_TECH_CONTACTNAME = "techcontact";
	public static final String C_TECH_EMAIL = "techemail";
	public static final String C_TECH_PHONE = "techphone";
	public static final String C_TECH_MOBILE = "tmobile";
	public static final String C_BUS_CONTACTNAME = "buscontactname";
	public static final String C_URL = "url";
	public static final String C_POBOX = "pobox";
	public static final String C_MOBILE = "mobile";
	public static final String C_CITY = "city";
	public static final String C_SUBMERCHANT_NAME ="submerchantname";
	/**
	 * Add is "1" and modify is "2". No wallet delete code appears beside them, and "1" and "2"
	 * carry other meanings elsewhere in this interface.
	 */
	public static final String C_BO_WALLET_ADD ="1";
	public static final String C_BO_WALLET_MOD ="2";
	/**
	 * Both health texts end in "-OK" after different prefixes, "GATEWAY-OK" and "BANKGSM-OK". An
	 * endsWith("-OK") check accepts either, so compare against the specific constant.
	 */
	public static final String C_BGSM_SVR_OK="BANKGSM-OK";

	public static final String C_ADDRESS = "address";
	public static final String C_COUNTRY = "country";
	public static final String C_NATIONALITY = "nationality";

	/**
	 * "gsm" here is lower case, while C_SERV_BANKGSM_APPLICATION is "GSM"; the two are distinct
	 * under equals.
	 */
	public static final String	C_GSM			= "gsm";
	public static final String	C_FREQUENCY		= "frequency";
	public static final String	C_TIME			= "time";
	public static final String 	C_TYPE			= "type";
	public static final String 	C_CUSTOMERNAME	= "customername";

	public static final String ER300 = "ER300";


	//Parameters
	public static final String	C_BACKEND_STATUS	= "backendstatus";
	public static final String	C_TRX_ID			= "trxid";
	public static final String	C_TRX_NR			= "trxnr";
	public static final String	C_SORT_ORD			= "sortorder";
	public static final String	C_RESULT			= "result";
	public static final String	C_DESC				= "desc";
	/**
	 * "uid" is a prefix of "uid1", "uid2" and "uid3" further down, and "uid1" is held by both
	 * C_UID1 and C_USERID1. Only exact matching separates these keys.
	 */
	public static final String	C_USERID			= "uid";
	public static final String	C_BO_USERID			= "bouid";
	public static final String 	C_SESSIONID			= "sessionid";
	public static final String	C_MASTER_USERID		= "masteruid";
	public static final String	C_BANK				= "bank";
	public static final String	C_BANK_TO			= "bankto";
	public static final String	C_CUSTOMER_ID		= "customerid";
	public static final String	C_STATUS			= "status";
	public static final String	C_DESCRIPTION		= "description";
	public static final String 	C_SHORT_NAME		= "shortname";
	/**
	 * Holds the same literal as C_IP_ADRESS near the log keys, so a value stored through either
	 * name is found through the other.
	 */
	public static final String 	C_IP_ADDRESS		= "ipaddress";
	/**
	 * "logtype" is also the value of C_LOGTYPE, so the two names reach one key.
	 */
	public static final String 	C_LOG_TYPE			= "logtype";
	public static final String	C_CURR_CHARGE 		= "currcharge";
	public static final String	C_PROP_CHARGE		= "propcharge";

	/**
	 * "custtype" and C_CUSTOMER_TYPE's "customertype" are two different keys; a value stored under
	 * one is not visible under the other.
	 */
	public static final String C_CUSTTYPE 			= "custtype";

	/**
	 * Camel-case keys such as "nameAddress" and "resCountry" sit beside underscore keys such as
	 * "telex_no" and "post_cd", so each literal must be matched exactly, case and underscores
	 * included. "resCountry" differs from C_PRESCOUNTRY's "rescountry" by a single capital.
	 */
	public static final String 	C_NAME_ADDRESS 		= "nameAddress";
	public static final String 	C_TELE_NUMBERS 		= "teleNumbers";
	public static final String 	C_PAR_COUNTRY 		= "parCountry";
	public static final String 	C_RES_COUNTRY 		= "resCountry";
	public static final String 	C_TELEX_NO 			= "telex_no";
	public static final String 	C_POST_CD 			= "post_cd";
	/**
	 * The five address keys differ only in their last digit, "address1" to "address5". C_PADDRESS1
	 * and C_PADDRESS2 later hold "ADDRESS1" and "ADDRESS2", which differ from these by case alone
	 * and so are separate keys.
	 */
	public static final String 	C_ADDRESS1 			= "address1";
	public static final String 	C_ADDRESS2 			= "address2";
	public static final String 	C_ADDRESS3 			= "address3";
	public static final String 	C_ADDRESS4 			= "address4";
	public static final String 	C_ADDRESS5 			= "address5";
	/**
	 * "shortName" differs from C_SHORT_NAME's "shortname" by one capital letter, so a
	 * case-sensitive map keeps two separate entries.
	 */
	public static final String C_SHORTNAME          = "shortName";
	/**
	 * Three name keys differ only in case: "fullName" here, "fullname" in C_FULL_NAME and
	 * "FULLNAME" in C_FULLNAME. A lookup finds only the one spelled exactly.
	 */
	public static final String C_FULLNAME1          = "fullName";
	public static final String C_SEGMENT_DESC       = "segmentdesc";
	public static final String C_SEGMENT_NAME       = "segmentname";
	public static final String C_CUST_SEGMENT       = "cust_segment";
	public static final String C_SEG_CHARGE_FLAG    = "segchgflag";
	public static final String C_NEW_SEGMENT        = "newsgmt";
	public static final String C_OLD_SEGMENT        = "oldsgmt";
	public static final String C_SEGMENT_CHARGE     = "segcharge";
	public static final String C_CREATE_UID        = "cuid";

	public static final String C_IC_CUST_ID        = "iccustid";
	public static final String C_TIER_CODE         = "tier";

	//passwords
	public static final String C_PASSWORD			= "password";
	/**
	 * C_NEWPASSWORD, C_NEW_PASSWORD1 and C_NEW_PASSWORD all hold "newpassword", so writing under
	 * one and reading under another works. Changing only one of these literals would split them
	 * into separate keys.
	 */
	public static final String C_NEWPASSWORD		= "newpassword";
	public static final String C_NEW_PASSWORD1		= "newpassword";
	public static final String C_NEW_PASSWORD		= "newpassword";
	public static final String C_PASSWORD_ENCODED	= "passwordencoded";
	public static final String C_NO_AUTH_REQ     	= "noauthreq";

	public static final String C_SECURITY_CHECK     = "SECURITYCHK";
	/**
	 * This is the four letters "NULL", not a Java null. A field that is null fails
	 * C_IMAGETEXT_NULL.equals(field), and so does a field holding lower-case "null".
	 */
	public static final String C_IMAGETEXT_NULL     = "NULL";
	public static final String C_RANDOMID           = "imgRandomID";
	public static final String C_IMAGETEXT           = "imageText";

	public static final String C_NEW_PASSWORD2		= "newpasswordconf";
	/**
	 * Holds the same literal as C_NEW_PASSWORD2, so both constants name one key.
	 */
	public static final String C_NEW_PASSWORD_CONF  = "newpasswordconf";

	public static final String C_ANSWER 		     = "answer";
	/**
	 * Holds the same literal as C_CP_FAILED_ATTEMPTS near the top.
	 */
	public static final String C_FAILED_ATTEMPTS     = "failedattempts";
	public static final String C_QUESTION_CODE       = "questioncode";
	public static final String C_ANSWER_TEXT         = "answertext";
	public static final String C_QUESTIONNO		     = "questionno";

	//Login return types
	public static final String C_LOGIN_INVALID_PWD_OR_UID = "BADPWD";
	/**
	 * "BADPWD" is a prefix of "BADPWDLOCKED", so startsWith(C_LOGIN_INVALID_PWD_OR_UID) is true
	 * for both return codes. Telling them apart needs equals, or a check of the longer code first.
	 */
	public static final String C_LOGIN_INVALID_PWD_LOCKED = "BADPWDLOCKED";
	/**
	 * The six login codes are upper case and pairwise distinct, so a switch on the returned string
	 * can give each one its own case.
	 */
	public static final String C_LOGIN_ACCOUNT_REVOKED    = "REVOKED";
	public static final String C_LOGIN_ACCOUNT_DISABLED   = "DISABLED";
	public static final String C_LOGIN_ACCOUNT_LOCKED     = "LOCKED";
	public static final String C_LOGIN_ACCOUNT_EXPIRED    = "EXPIRED";

	//ERCODE parameters
	public static final String C_BANK_CODE	  		="bankcode";
	public static final String C_BANK_DESC  		="bankdesc";
	public static final String C_MENU_CODE   		="menucode";
	public static final String C_MENU_TEXT   		="menutext";
	public static final String C_MENU_REF    		="menuref";
	public static final String C_SERVICE_CODE 		="servicecode";
	public static final String C_REQUEST_PROCESSOR 	="processor";
	public static final String C_PROFILE_CODE 		="profilecode";
	public static final String C_LOG_FLAG      ="logflag";
	/**
	 * "bologflag" ends with "logflag", the value of C_LOG_FLAG, so only exact matching keeps the
	 * two flags apart.
	 */
	public static final String C_BO_LOG_FLAG   ="bologflag";
	public static final String C_AGENT_ID = "agentid";
	public static final String C_AGENT_PASSWORD = "agentpassword";
	public static final String C_AGENT_KEY = "agentkey";

	public static final String C_MENU_TYPE = "menutype";
	public static final String C_MENU_ID = "menuid";
	public static final String C_MENU_CHANGED ="menuchanged";

	//Account detail codes
	public static final String C_DB_ACCOUNT = "db_account";
	/**
	 * Both account keys use an underscore, "db_account" and "cr_account", unlike most lower-case
	 * keys here, which run their words together.
	 */
	public static final String C_CR_ACCOUNT = "cr_account";
	public static final String C_PRODREFID  = "prodrefid";

	// Credit Card details codes
	public static final String C_CardType  = "CardType";
	/**
	 * "CardType" differs from C_CARDTYPE's "cardtype" only by case, so the two are separate keys.
	 */
	public static final String C_CardSubType  = "CardSubType";
	public static final String C_CREDITCARD  = "creditcard";
	/**
	 * "CardNO", C_CARD_NUMBER's "cardnumber" and C_CREDITCARD_NO's "creditcardno" are three
	 * different keys, so each value must be read with the constant it was written with.
	 */
	public static final String C_CARDNUMBER   = "CardNO";
	public static final String C_MOTHERNAME    = "motherName";
	public static final String C_ISSUEDATE    = "IssueDate";
	public static final String C_DOB    = "dob";

	// ATM card number and PIN number
	public static final String C_ATM_NUMBER = "atmcardno";
	public static final String C_PIN_NUMBER = "pinno";
	/**
	 * "prodreferid" is not "prodrefid", the value of C_PRODREFID. C_PRODREFERID_TO and
	 * C_PRODREFERID_FROM extend this key, whereas C_PRODREFID_TO extends the shorter one.
	 */
	public static final String C_PRODREFERID  = "prodreferid";

	//Prod codes
	public static final String C_PRODGROUP  = "prodgroup";
	/**
	 * The key is "prodcode", not text taken from the constant's name, so lookups must use this
	 * constant or the exact literal.
	 */
	public static final String C_PRODREFCODE = "prodcode";
	public static final String C_PROD_DESC    = "proddesc";

	/**
	 * These account keys are all upper case, so "ACCBALANCE" matches neither C_BALANCE's "balance"
	 * nor C_BALANCE1's "Balance".
	 */
	public static final String C_ACCCURRENCY = "ACCCURRENCY";
	public static final String C_ACCSHORTNAME = "ACCSHORTNAME";
	public static final String C_ACCBALANCE = "ACCBALANCE";
	public static final String C_ACCCLOSED = "ACCCLOSED";
	public static final String C_ACCCRLIMIT = "ACCCRLIMIT";
	public static final String C_ACCDRLIMIT = "ACCDRLIMIT";
	public static final String C_ACCLASTSTMTDATE = "ACCLASTSTMTDATE";
	public static final String C_ACCOPENINGDATE = "ACCOPENINGDATE";

	public static final String C_SYS_CODE = "syscode";

	public static final String C_BENEFICIARY ="beneficiary";
	public static final String C_RECIPIENT_BANK ="recepientbank";
	public static final String C_BANK_ADDRESS ="bankaddress";
	public static final String C_TELEPHONE ="telephone";
	public static final String C_FAX = "fax";
	public static final String C_EMAIL = "email";
	/**
	 * Three beneficiary id keys are spelled differently: "benefid" here, "benfid" in C_BENF_ID and
	 * "benid" in C_BENID. None of them equals another.
	 */
	public static final String C_BENEF_ID = "benefid";
	public static final String C_BEN_STATUS = "benstatus";

	//Tran codes
	public static final String C_CM = "CM";
	public static final String C_CV = "CV";
	public static final String C_CD = "CD";
	public static final String C_CE = "CE";
	public static final String C_BENF_ID = "benfid";

	// Payee codes
	public static final String C_ET_PAYEECODE = "10015";
	/**
	 * Every payee code in this block, including the three currency variants below, is a distinct
	 * five-digit string, so a reverse lookup by value finds one name. They are strings: an int
	 * such as 10002 must pass through String.valueOf before it equals C_DW_PAYEECODE.
	 */
	public static final String C_DW_PAYEECODE = "10002";
	public static final String C_CV_PAYEECODE = "10003";
	public static final String C_CM_PAYEECODE = "10004";
	public static final String C_CD_PAYEECODE = "10005";
	public static final String C_CE_PAYEECODE = "10006";

	public static final String C_GP_PAYEECODE = "10009";

	/**
	 * The codes from "10025" to "10034" run without gaps, one per constant in the order listed.
	 * Nothing here checks for clashes, so a new payee must take a string not already used.
	 */
	public static final String C_DU_PAYEECODE = "10025";
	public static final String C_DP_PAYEECODE = "10026";
	public static final String C_DON_PAYEECODE = "10027";
	public static final String C_EMR_PAYEECODE = "10028";
	public static final String C_AX_PAYEECODE = "10029";
	public static final String C_AA_PAYEECODE = "10030";
	public static final String C_AD_PAYEECODE = "10031";
	public static final String C_EP_PAYEECODE = "10032";
	public static final String C_SE_PAYEECODE = "10033";
	public static final String C_PM_PAYEECODE = "10034";

	public static final String C_CD_PAYEECODE_USD = "10011";	// CONSUMER DEAL USD
	public static final String C_CD_PAYEECODE_EUR = "10012";	// CONSUMER DEAL EUR
	public static final String C_CD_PAYEECODE_GBP = "10013";	// CONSUMER DEAL GBP

	/**
	 * "payeecode" is also the value of C_PAYEE_CODE, so both names reach one key.
	 */
	public static final String C_PAYEECODE = "payeecode";

	/**
	 * "prodservid" also backs C_PROD_SERV_ID.
	 */
	public static final String C_PRODSERVID = "prodservid";
	public static final String C_RULE_TYPE = "ruletype";
	public static final String C_USER_FLAG = "userflag";
	public static final String C_SERVICE_FLAG = "svflag";
	public static final String C_DBLIMIT = "dblimit";
	public static final String C_CRLIMIT = "crlimit";
	public static final String C_CURRENCY_CODE = "currencycode";

	public static final String C_MAIL_ADDRESS = "mailaddress";
            public static final String C_BEN_FULLNAME = "benfullname";

	public static final String C_BY_ORDER_OF = "byorderof";

	/**
	 * The notification codes are distinct upper-case words sharing the NTFY prefix, so equals
	 * identifies exactly one, while a startsWith("NTFY") test matches all six.
	 */
	public static final String C_NTFYTRNAPPROVAL = "NTFYTRNAPPROVAL";
	public static final String C_NTFYBNKMSG ="NTFYBNKMSG";
	public static final String C_NTFYDSBLACCESS = "NTFYDSBLACCESS";
	public static final String C_NTFYDEBITAMOUNT = "NTFYDEBITAMOUNT";
	public static final String C_NTFYAPPROVALREQ ="NTFYAPPROVALREQ";
	public static final String C_NTFYCREDITAMOUNT = "NTFYCREDITAMOUNT";

	/**
	 * C_REF_ID holds the same "refid".
	 */
	public static final String C_REFID ="refid";
    public static final String C_DAILY_LIMIT = "dailylimit";

    public static final String C_IC_ACCTNO        = "icacctno";
    public static final String IC_BRN_NAME        = "icbrnname";

	public static final String C_RESERVE     = "RR";
	public static final String C_DEALTYPE    = "dealtype";
	public static final String C_DATE        = "date";
	/**
	 * "fromdate" and "todate" are also the values of C_INV_FROMDATE and C_INV_TODATE, so a value
	 * stored under these names is what a read under the invoice names returns.
	 */
	public static final String C_FROM_DATE   = "fromdate";
	public static final String C_TO_DATE     = "todate";
	public static final String C_OPN_DATE    = "opndate";
	/**
	 * "valuedate" is also held by C_VALUEDATE.
	 */
	public static final String C_VALUE_DATE  = "valuedate";
	public static final String C_DEAL_REF_ID = "dealrefid";
	public static final String C_DEALTYPE_3  = "dealtype3";

	public static final String C_SALE_CURRENCY = "salecurrency";
	public static final String C_X_RATE       = "xrate";
	public static final String C_SALE_AMOUNT  = "saleamount";
	public static final String C_CURRENCY     = "currency";
	public static final String C_BRANCH       = "branch";
	public static final String C_BRANCHNO     = "branchno";
	public static final String C_BASIC        = "basic";
	public static final String C_SUFFIX       = "suffix";

	public static final String C_BALANCE      = "balance";
	/**
	 * "Balance" differs from C_BALANCE's "balance" only in its first letter, so the two are
	 * separate keys in a case-sensitive map. The shadow debit and credit keys below come in the
	 * same lower-case and capitalised pairs.
	 */
	public static final String C_BALANCE1     = "Balance";
	public static final String C_RUNNING_BALANCE = "runningbalance";
	public static final String C_XTION_TYPE   = "trantype";
	public static final String C_AMOUNT       = "amount";
	public static final String C_AMOUNT_DB    = "amountdb";
	public static final String C_AMOUNT_CR    = "amountcr";
        public static final String C_AMOUNT_CR_CUR    = "amtCreCur";
	public static final String C_DETAIL       = "detail";
	public static final String C_INT_RATE     = "intrate";
	public static final String C_NR_DAYS      = "nrdays";
	public static final String C_AMOUNT_MAT   = "amountmat";
	public static final String C_INT_MAT      = "intmat";

	public static final String C_CREDIT_LIMIT = "creditlimit";
	public static final String C_AVAILABLE    = "available";
	public static final String C_MIN_PAY      = "minpay";


    // Rewards
    public static final String C_RWRD_OP_BAL      	= "clubrewardopenbal";
	public static final String C_RWRD_EARNED      	= "rewardearned";
	public static final String C_RWRD_ADJUST      	= "rewardadjust";
	public static final String C_RWRD_REDEEMED      = "rewardredeemed";
	public static final String C_RWRD_BALANCE      	= "rewardbalance";
    public static final String C_RWRD_TOTAL_EARNED  = "rewardtotalearned";

	public static final String C_REF_ID       = "refid";
	public static final String C_CC           = "cc";

	public static final String C_SHADOW_DEBIT    = "shadowdebit";
	public static final String C_SHADOW_DEBIT1   = "ShadowDebit";
	public static final String C_SHADOW_CREDIT   = "shadowcredit";
	public static final String C_SHADOW_CREDIT1  = "ShadowCredit";
	public static final String C_LEDGER_BALANCE  = "ledger_balance";

	// Account types
	public static final String C_ACCTYPE_0 = "Checking";
	/**
	 * The account-type labels carry suffixes _0 to _7 with no gaps, eight in all. C_ACCTYPE and
	 * C_ACCDESC are upper-case keys and are not among them.
	 */
	public static final String C_ACCTYPE_1 = "Saving";
	public static final String C_ACCTYPE_2 = "Credit Card";
	public static final String C_ACCTYPE_3 = "Money Market";
	public static final String C_ACCTYPE_4 = "Line of Credit";
	public static final String C_ACCTYPE_5 = "Loan";
	public static final String C_ACCTYPE_6 = "transfer Payee";
	public static final String C_ACCTYPE_7 = "Other";
	public static final String C_ACCTYPE = "ACCTYPE";
	public static final String C_ACCDESC = "ACCDESC";

	public static final String C_SCHEMECODE = "SchemeCode";
	public static final String C_SCHEMETYPE = "SchemeType";
	public static final String C_STMT_FREQ_CODE = "StmtFreqCode";
	public static final String C_DEBIT_INTEREST_TIER_CODE = "debit_interest_tier_code";
	public static final String C_CREDIT_INTEREST_TIER_CODE = "credit_interest_tier_code";

	/**
	 * "Pfname", "Plname" and "Pmname" differ only by case from "PFNAME", "PLNAME" and "PMNAME" in
	 * C_PFNAME, C_PLNAME and C_PMNAME further down, so each pair names two keys.
	 */
	public static final String C_FNAME     ="Pfname";
	public static final String C_LNAME     ="Plname";
	public static final String C_MNAME     ="Pmname";
	public static final String C_FULL_NAME ="fullname";

	public static final String C_UID1		="uid1";
	public static final String C_UID2		="uid2";
	public static final String C_UID3		="uid3";

	public static final String C_CCY_BID		="bid";
	public static final String C_CCY_ASK		="ask";
	public static final String C_CCY_PARSELL	="parsell";
	public static final String C_CCY_PARBUY		="parbuy";

	public static final String C_DEPO_XRATE_TYPE="fxtype";
	/**
	 * The period keys share the "call" prefix and differ in their last two characters, for example
	 * "call1w" and "call1m". The type key "fxtype" above does not follow that pattern.
	 */
	public static final String C_DEPO_CALL1W    = "call1w";
    public static final String C_DEPO_CALL1M    = "call1m";
    public static final String C_DEPO_CALL2M    = "call2m";
	public static final String C_DEPO_CALL3M    = "call3m";
    public static final String C_DEPO_CALL6M    = "call6m";
    public static final String C_DEPO_CALL1Y    = "call1y";
	public static final String C_DEPO_CALLYY    = "callyy";
	public static final String C_DEPO_CALLZZ    = "callzz";

             //Parameters for MailBox
	public static final String C_SQL_STATEMENT = "stmnt";
            public static final String C_MSG_ID = "msgid";
	/**
	 * "sender", "recipient" and "subject" are also the values of C_SENDER, C_RECIPIENT and
	 * C_SUBJECT, so the mailbox names and the plain names reach the same keys.
	 */
	public static final String C_MSG_FROM = "sender";
	public static final String C_MSG_TO = "recipient";
	public static final String C_MSG_TYPE = "msgtype";
	public static final String C_MSG_SUBJECT = "subject";
            public static final String C_MSG_PREFIX = "prefix";
            public static final String C_MSG_PRIORITY = "priority";
	public static final String C_MSG_BODY = "msgbody";
	public static final String C_MSG_REPLY_FLAG = "replyflag";
	public static final String C_MSG_FORWARD_FLAG = "forwardflag";
	public static final String C_MSG_READ_FLAG = "readflag";
            public static final String C_MSG_RCV_FLAGS = "rcvflags";
	public static final String C_MSG_SND_DEL_FLAG = "snddelflag";
	/**
	 * The more-indented constants right after a key hold the values grouped with it: "recipientok"
	 * is followed by "Y" and "N", as is "addrbookadmin" below. The values are upper case, so "y"
	 * does not match.
	 */
	public static final String C_MSG_TO_VALID = "recipientok";
		public static final String C_MSG_TO_VALID_Y = "Y";
		public static final String C_MSG_TO_VALID_N = "N";
            public static final String C_MSG_NEXT_ID = "nextid";
            public static final String C_MSG_PREVIOUS_ID = "previousid";
            public static final String C_MSG_TIMESTAMP = "timestamp";
            public static final String C_MSG_ADDR_BOOK_ID = "addrbookid";
	public static final String C_MSG_ADDR_BOOK_ADMIN = "addrbookadmin";
		public static final String C_MSG_ADDR_BOOK_ADMIN_Y = "Y";
		public static final String C_MSG_ADDR_BOOK_ADMIN_N = "N";
	public static final String C_MSG_ADDR_BOOK_ENTRY_ID = "entryid";
	public static final String C_MSG_ADDR_BOOK_ENTRY_ALIAS = "entryalias";
	/**
	 * The separator is a single ';' with no regular-expression meaning, so String.split on it is
	 * literal; "a;b;c" yields three attributes.
	 */
	public static final String C_MSG_ATTRIBUTE_SEPARATOR = ";";
	/**
	 * "*" is a regular-expression metacharacter, so passing it to String.split or replaceAll as a
	 * pattern needs Pattern.quote. equals and indexOf treat it literally.
	 */
	public static final String C_MSG_ADDR_BOOK_NULL_UID = "*";
		public static final String C_MSG_AB_CANNOT_DELETE = "NODELETE";
	public static final String C_ERCODE = "ercode";
	public static final String C_ERTEXT = "ertext";
            // account Inquiry
            public static final String C_ACC_OPENDATE = "accopendate";
            public static final String C_STATEMENT_FREQ     = "stmntfreq";
            public static final String C_INTEREST_FREQ_DB = "interestfreqdb";
            public static final String C_INTEREST_FREQ_CR = "interestfreqcr";
            public static final String C_LASTSTATEMENT_DATE = "laststmntdate";
            public static final String C_INTEREST_RATE   = "interestrate";
	public static final String C_INTEREST_TYPE   = "interesttype";
	public static final String C_ACCRUED   = "accrued";
	/**
	 * "creditcardno" begins with C_CREDITCARD's "creditcard", so only an exact match keeps the two
	 * keys apart.
	 */
	public static final String C_CREDITCARD_NO = "creditcardno";
	public static final String C_ODLIMIT   = "overdraftlimit";

            public static final String C_RECORD_CODE     ="recordcode";
            public static final String C_REMARK =  "remark";
            public static final String C_PRODREFID_TO ="prodrefidto";
            public static final String C_PAYEE_CODE = "payeecode";
			public static final String C_CONSUMER_CODE = "consumercode";

	/**
	 * "fxrate" is also held by C_FXRATE.
	 */
	public static final String C_TRANS_FX_RATE  	= "fxrate";
	public static final String C_TRANS_FX_AMOUNT  	= "fxamount";
	public static final String C_ETISALAT_TXN_ID    = "etisalat_txn_id";
	public static final String C_TRANS_LOC_AMOUNT  	= "localamount";


	public static final String C_TOTAL_AMOUNT = "totalamount";
	public static final String C_DAY_TRANS_AMOUNT = "dayamount";

	public static final String C_CCY_FROM = "fromccy";
	public static final String C_CCY_TO = "toccy";

	public static final String C_SIGNATORY = "signatory";
	public static final String C_ACCOUNT_LIMIT = "accountlimit";
	public static final String C_DAY_TOTAL = "daytotal";

	public static final String C_MESSAGE_TYPE = "messagetype";
	public static final String C_TRX_NEED_APPROVAL = "trxneedapproval";
	/**
	 * The approval flag values are upper-case single letters, so equals with "y" or "n" fails.
	 */
	public static final String C_TRX_NEED_APPROVAL_Y = "Y";
	public static final String C_TRX_NEED_APPROVAL_N = "N";

	public static final String C_PARTY_PAYING_CHARGES = "partypaying";
	/**
	 * "C" and "B" are the two values grouped with "partypaying"; both are upper case, so "c" does
	 * not match.
	 */
	public static final String C_PARTY_PAYING_CHARGES_C = "C";
	public static final String C_PARTY_PAYING_CHARGES_B = "B";
	public static final String C_DEPOSIT_NAME = "depositname";
	public static final String C_TYPE_OF_DEPOSIT = "typeofdeposit";
	public static final String C_DEPOSIT_DURATION = "depositduration";
	public static final String C_DEPOSIT_MATURITY = "depositmaturity";
	public static final String C_DEPOSIT_INTEREST_DEBITED_TO_ACCOUNT = "interesttoaccount";
	public static final String C_DD_OR_MC = "ddormc";
	public static final String C_SPECIAL_INSTRUCTION = "specialinstruction";
	public static final String C_SPECIAL_CONDITION = "specialcondition";
	/**
	 * "routingcode" is also held by C_ROUTINGCODE.
	 */
	public static final String C_ROUTING_CODE = "routingcode";
	public static final String C_DD = "DD";
	public static final String C_MC = "MC";
	public static final String C_CONFIRM_NO = "confirmno";
	public static final String C_INTERBANK = "interbank";
	public static final String C_MAILING_ADDR = "mailingaddr";
	public static final String C_PLACE_TO_BE_DRAWN = "placetobedrawn";
	public static final String C_CON_MAIL_FLAG = "conmailflag";
	public static final String C_EMIRATE_ID = "emirateid";
	public static final String C_POBOX_ID = "poboxid";
	public static final String C_POBOX_SIZE_ID = "poboxsizeid";
	public static final String C_POBOX_NO_OF_BAGS = "poboxnoofbags";
	public static final String C_BOX_TYPE = "poboxtype";
	public static final String C_CCFLAG = "ccflag";
	public static final String C_WLFLAG = "wlflag";
	public static final String C_CHARGEFLAG = "chargeflag";
	public static final String C_CASH_ADV_FLAG = "cashadvflag";
	public static final String C_CASH_CODE = "cashcode";

	// Narratives
	public static final String C_NAR1 			= "narrative1";
	/**
	 * The twelve narrative keys form a plain set, a "from_" set and a "to_" set, each numbered 1
	 * to 4. A key can therefore be formed as prefix + "narrative" + n; for example "to_" +
	 * "narrative" + 3 gives "to_narrative3", the value of C_TONAR3.
	 */
	public static final String C_NAR2 			= "narrative2";
	public static final String C_NAR3 			= "narrative3";
	public static final String C_NAR4 			= "narrative4";
	public static final String C_FROMNAR1 		= "from_narrative1";
	public static final String C_FROMNAR2 		= "from_narrative2";
	public static final String C_FROMNAR3 		= "from_narrative3";
	public static final String C_FROMNAR4 		= "from_narrative4";
	public static final String C_TONAR1 		= "to_narrative1";
	public static final String C_TONAR2 		= "to_narrative2";
	public static final String C_TONAR3 		= "to_narrative3";
	public static final String C_TONAR4 		= "to_narrative4";

	public static final String C_PREFERENTIALRATE ="preferentialRate";

	public static final String C_CONVERTEDAMOUNT ="convertedamount";
	public static final String C_VALUEDATE ="valuedate";
	public static final String C_SPECIAL ="special";
	public static final String C_REFERENCEID ="referenceid";
	public static final String C_ROUTINGCODE = "routingcode";

	//String to store IP of local hostSMS
	public static final String C_HOSTSMS="203.0.113.12";

	public static final String C_NORMAL_HERITAGE = "normalheritage";
	public static final String C_REGISTER_STUB = "registerstub";
	public static final String C_TWENTY_FIVTY = "twentyfivty";
	public static final String C_WALLET = "wallet";
    public static final String C_INITIAL = "initial";
    public static final String C_MANDATORY = "mandatory";

	/**
	 * Both limit texts are full sentences with spaces, so compare results with equals against the
	 * constant rather than a retyped copy.
	 */
	public static final String C_LIMIT_OK = "Limit is ok";
	public static final String C_LIMIT_NOT_OK = "Limit is less than the amount";

	/**
	 * Duplicate of C_PRODSERVID's literal.
	 */
	public static final String C_PROD_SERV_ID 		= "prodservid";

	public static final String C_RECORD_TYPE 		= "recordtype";

    public static final String C_BENID               = "benid";
    public static final String C_BEN_TYPE            = "bentype";
    public static final String C_NAME                = "name";
    public static final String C_APPLY_DATE 		 = "applydate";
    public static final String C_WISE_FLAG 			= "wiseflag";
    public static final String C_DAYS 				= "days";

	/**
	 * The created and updated pairs are four separate keys: "createddate", "createdby",
	 * "updateddate" and "updatedby".
	 */
	public static final String C_CREATED_DATE   = "createddate";
	public static final String C_CREATEDBY      = "createdby"	;
	public static final String C_UPDATED_DATE   = "updateddate";
	public static final String C_UPDATEDBY      = "updatedby"	;

	/**
	 * These repeat the mailbox literals of C_MSG_FROM, C_MSG_TO and C_MSG_SUBJECT.
	 */
	public static final String C_SENDER         = "sender" 		;
	public static final String C_RECIPIENT      = "recipient" 	;
	public static final String C_SUBJECT        = "subject" 	;
	public static final String C_TEXT           = "text" 		;
	public static final String C_MAILID         = "mailid" 		;
	public static final String C_MSG            = "msg" 		;

	public static final String C_SENDER_BANKNET = "sender@mail.example" ;
	public static final String C_SENDER_BANKNET1 = "banknet" ;
	/**
	 * By name, the subject texts pair with the messages: C_SUB_TRAN_APPR with the two APPR
	 * messages, and C_SUB_TRAN_REQ with the two REQ messages.
	 */
	public static final String C_SUB_TRAN_APPR  = "Transaction Approval";
	public static final String C_MSG_TRAN_APPR_TRANSFER  = "Your Trnsfer Transaction has been approved";
	public static final String C_SUB_TRAN_REQ   = "Transaction Request";
	public static final String C_MSG_TRAN_REQ_TRANSFER   = "Your Transaction request has been sheduled";
	public static final String C_MSG_TRAN_APPR_PAYM   = "Your Payment Transaction has been approved";
	public static final String C_MSG_TRAN_REQ_PAYM   = "Your Payment request has been sheduled";


			//cursor names

	public static final String  C_BOUSER_LIMIT_CURSOR ="bouserlimitcursor";
	/**
	 * Cursor names are plain strings matched by equals. Most are lower case, but
	 * "MoreOneSigCursor", "AccountCursor" and "readBOUsers" use capitals, so the exact literal
	 * must be used.
	 */
	public static final String C_READ_CUST_CURSOR = "readcustcursor";
	public static final String C_SEL_FUNC_CURSOR = "selfunccursor";
	public static final String C_SEL_SEC_CURSOR = "selseccursor";
	public static final String C_CUST_SERVICE_CURSOR = "custservcursor";

	public static final String C_CUST_PROD_CURSOR = "custprod";
	/**
	 * "custprod1" begins with "custprod", the value of C_CUST_PROD_CURSOR, and "syscode1cursor"
	 * likewise sits beside "syscodecursor", so only exact matching separates them.
	 */
	public static final String C_CUST_PROD_CURSOR1 = "custprod1";

	public static final String C_PROFILE_CURSOR = "profilecursor";
	public static final String C_CHOOSE_SECURITY_CURSOR = "secquestcursor";

	public static final String C_MORE_ONE_SIG_CURSOR = "MoreOneSigCursor";
	public static final String C_CUST_DETAIL_CURSOR = "custdetailcursor";
	public static final String C_CUST_STATISTICS_CURSOR = "custstatcursor";
	public static final String C_BO_CUSTOMER_BEN_CURSOR = "bobenifcursor";
	public static final String C_BO_CUSTOMER_BEN_ACL_CURSOR = "bobenifaclcursor";
	public static final String C_TRX_SIGN = "trxtosigncursor";

	public static final String C_ACCOUNT_CURSOR="AccountCursor";
	public static final String C_BENIFICIARY_CURSOR="benifiarycursor";

	public static final String C_PROD_SERV_RULES ="prodservrules";

	public static final String C_CUST_MAIN_MENU_CURSOR ="custmainmenucursor";
	public static final String C_CUST_SUB_MENU_CURSOR ="custsubmenucursor";

	public static final String C_BANKS_CURSOR="bankscursor";
	public static final String C_TRAN_DETAIL_CURSOR="trandetailcursor";
	public static final String C_BO_CHANGE_PASSWORD ="bochangepassword" ;

	/**
	 * C_BO_CUST_DETAIL_CURSOR, C_BO_CUST_INACT_DETAIL_CURSOR and C_BO_NEW_CUST_DETAIL_CURSOR all
	 * hold "detailcursor". A result stored under one is read by the others, and the three cannot
	 * be told apart by value.
	 */
	public static final String C_BO_CUST_DETAIL_CURSOR ="detailcursor";

	public static final String C_BO_CUST_INACT_DETAIL_CURSOR ="detailcursor";
	public static final String C_BO_NEW_CUST_DETAIL_CURSOR ="detailcursor";

	public static final String C_CUST_PREV_KEY_CURSOR ="custprevkeycursor";
	public static final String C_SYS_CODE_CURSOR = "syscodecursor";

	public static final String C_SYS_CODE1_CURSOR = "syscode1cursor";

	public static final String TRANSFER_CURSOR = "transfercursor";

	public static final String C_CUST_REQUEST_TRAN_CURSOR ="transactioncursor";

	public static final String READ_BO_USERS ="readBOUsers";
	public static final String C_CUST_MAS_PROD_CURSOR = "readmastprodcursor";


	public static final String C_GET_DAILY_LIMT ="getdlimitcursor";
	public static final String C_BO_CUST_APP_CURSOR = "approveuser";

	public static final String C_READ_OFFLINE_TRX_CURSOR = "readofflinetrx";
	public static final String C_READ_SIGNATORIES = "readsignatories";
	public static final String C_READ_SEC_USERS_CURSOR = "readsecuser";

	public static final String C_READ_TRX_PER_SERVICE_CURSOR="readTrxPerService";

	public static final String C_READ_PKREFID="readpkrefidcursor";

	public static final String C_DUAL_SIG_CURSOR="dualsigcursor";

	public static final String C_SYSLOG_CURSOR = "syslogcursor";

	public static final String C_CHECK_THE_CUSTOMER_CURSOR = "checkthecustcursor";

	public static final String C_CHECK_THE_CUSTOMER_CURSOR1 = "checkthecustcur1";

	public static final String C_USER_LIMIT_CURSOR = "userlimitcursor";

	public static final String C_BANK_CHARGES_CURSOR ="bankchargescursor";

	public static final String C_MAIL_CURSOR ="reademailcursor";


	public static final String C_BO_SENT_APP_CURSOR = "sentappcursor";

	public static final String C_BO_REJECTED_APPL_CURSOR = "rejectedapplcursor";

	public static final String C_READ_IPAY_CURSOR ="readipaycursor";

	public static final String READ_BANK_TRAN_CURSOR = "readbanktrancursor";

	public static final String READ_STANDING_ORDER_CURSOR = "readstordercursor";

	public static final String C_CUSTOMER_CURSOR = "customercursor";

	/**
	 * Declared "final static" rather than "static final"; the modifier order makes no difference,
	 * and like every field here it is public, static and final.
	 */
	public final static String READ_CC_ACTIVATE  = "readccactivate";

	public static final String C_PEND_OFFLINE_CURSOR = "pendoffline";

	public static final String  C_BO_MENU_CURSOR = "bomenucursor";
	public static final String  C_UPDATE_MINOR_CURSOR= "updateminorcursor";
	public static final String  C_INVOICE_CURSOR= "invoicecursor";

	public static final String  C_MTS_ORG_CURSOR = "mtsorgcursor";
	public static final String  C_MTS_BENIF_CURSOR = "mtsbnefcursor";
	public static final String   C_DU_TXN_ID 			= "du_txn_id";
	public static final String   C_DU_TXN_DATE_TIME  	= "du_txn_date_time";
	public static final String   C_OUTSTANDINGAMOUNT  	= "outstandingamount";

	/**
	 * These four keys start with capitals, for example "SrvType" and "SrcMsgId". "ConsumerID" ends
	 * in two capitals and is unrelated to C_CONSUMER_CODE's all-lower "consumercode".
	 */
	public static final String C_DU_SRVTYPE  		= "SrvType";
	public static final String C_DU_AUDITTRANID  	= "AuditTranId";
	public static final String C_DU_SRCMSGID  		= "SrcMsgId";
	public static final String C_DU_CONSUMERID  	= "ConsumerID";

	/**
	 * The keys in this block are upper case, except "meUNIVERSITY", which is mixed, and
	 * C_MEMBER_TYPE's "membertype", which is lower. Each literal must be matched exactly.
	 */
	public static final String C_PFNAME = "PFNAME";
	public static final String C_PMNAME = "PMNAME";
	public static final String C_PLNAME = "PLNAME";
	public static final String C_PADDRESS = "PADDRESS";
	public static final String C_PEMAIL = "PEMAIL";
	public static final String C_PCOUNTRY = "PCOUNTRY";
	public static final String C_PCOUNTRYCODE = "PCOUNTRYCODE";
	public static final String C_PRESIDENCENO = "PRESIDENCENO";
	public static final String C_PMOBILENO = "PMOBILENO";
	public static final String C_POFFICENO = "POFFICENO";
	public static final String C_PNICKNAME = "PNICKNAME";
	public static final String C_PTITLE = "PTITLE";
	public static final String C_PCITY = "PCITY";
	public static final String C_PFAX = "PFAX";
	public static final String C_PNATIONALITY = "PNATIONALITY";
	public static final String C_PNATIONALITYCODE = "PNATIONALITYCODE";
	public static final String C_PPASSPROTNO = "PPASSPROTNO";
	public static final String C_PPLACEOFISSUE = "PPLACEOFISSUE";
	public static final String C_PEXPIRYDT = "PEXPIRYDT";
	public static final String C_PDOB = "PDOB";
	public static final String C_PUAERESSTATUS = "PUAERESSTATUS";

	public static final String C_PCUSTOMERTYPE = "PCUSTOMERTYPE";
	public static final String C_PPROMOTIONEMAIL = "PPROMOTIONEMAIL";
	public static final String C_FLATNO = "FLATNO";
	public static final String C_BUILDING_NAME = "BUILDING_NAME";
	public static final String C_STREET_NAME ="STREET_NAME";
	public static final String C_PBANKLINE = "PBANKLINE";
	public static final String C_BNAME = "BNAME";
	public static final String C_BEMAIL = "BEMAIL";
	public static final String C_BTELNO = "BTELNO";
	public static final String C_BNTRACTIVTY = "BNTRACTIVTY";
	public static final String C_BESTDT = "BESTDT";
	public static final String C_BCOUNTRY = "BCOUNTRY";
	public static final String C_BOWNER = "BOWNER";
	public static final String C_BMOBILE = "BMOBILE";
	public static final String C_BFAX = "BFAX";
	public static final String C_BAUSIGNAME = "BAUSIGNAME";
	public static final String C_BAUSIGPOS = "BAUSIGPOS";
	public static final String C_TPREFEREDNO = "TPREFEREDNO";
	public static final String C_TACCOUNTTYPE = "TACCOUNTTYPE";
	public static final String C_TACCOUNT = "TACCOUNT";
	public static final String C_TCURRENCY = "TCURRENCY";
	public static final String C_TCHKBKREQ = "TCHKBKREQ";
	public static final String C_TCHKBKNAME = "TCHKBKNAME";
	public static final String C_TCHKBKADDR	= "TCHKBKADDR";
	public static final String C_TATMREQ = "TATMREQ";
	public static final String C_TADDCNT = "TADDCNT";
	public static final String C_TADDCDTITLE = "TADDCDTITLE";
	public static final String C_TADDCDNAME	= "TADDCDNAME";
	/**
	 * The value is "TADDCDNATION", shorter than the constant's name, so a key typed from the name
	 * would not match; use the constant.
	 */
	public static final String C_TADDCDNATIONALITY = "TADDCDNATION";
	public static final String C_TADDCDADDR = "TADDCDADDR";
	public static final String C_TADDCDCITY = "TADDCDCITY";
	public static final String C_TADDCDCOUNTRY = "TADDCDCOUNTRY";
	public static final String C_TADDCDPHONE= "TADDCDPHONE";
	public static final String C_TADDCDMOBILE= "TADDCDMOBILE";
	public static final String C_TADDCDFAX= "TADDCDFAX";
	public static final String C_TADDCDEMAIL= "TADDCDEMAIL";
	public static final String C_TDEPPERIOD= "TDEPPERIOD";
	public static final String C_TATMNAME = "TATMNAME";
	public static final String C_TSEGMENT = "TSEGMENT";
	public static final String C_PPOBOX = "PPOBOX";
	public static final String C_SYOG = "SYOG";
	public static final String C_SMOTHERNAME = "SMOTHERNAME";
	public static final String C_SFATHERNAME = "SFATHERNAME";
	public static final String C_SDOB = "SDOB";
	public static final String C_SFAVPET = "SFAVPET";
	public static final String C_SFAVMOVIE = "SFAVMOVIE";
	public static final String C_SFAVCOUNTRY = "SFAVCOUNTRY";
	public static final String C_SPREFEREDCITY = "SPREFEREDCITY";
	public static final String C_SSPORTTEAM	= "SSPORTTEAM";
	public static final String C_SFAVACTOR	= "SFAVACTOR";
	public static final String C_SFAVCOLOR	= "SFAVCOLOR";
	public static final String C_TATMMOMNAME= "TATMMOMNAME";
	public static final String C_TUNIVNAME	= "TUNIVNAME";
	public static final String C_TUNIVCOUNTRY= "TUNIVCOUNTRY";
	public static final String C_TUNIVMAJOR= "TUNIVMAJOR";
	public static final String C_TDOG	= "TDOG";
	public static final String C_TUNIVJOBTITLE= "TUNIVJOBTITLE";
	public static final String C_TMEMBERTYPE= "TMEMBERTYPE";
	public static final String C_RMETYPE	= "RMETYPE";
	public static final String C_TGENDER	= "TGENDER";
	public static final String C_TMARITALSTATUS= "TMARITALSTATUS";
	public static final String C_RPBPROFILE= "RPBPROFILE";
	public static final String C_POFFICERCODE= "POFFICERCODE";
	public static final String C_POFFICERNAME= "POFFICERNAME";
	public static final String C_ME_UNIVERSITY = "meUNIVERSITY";
	public static final String C_TINTERESTREQ = "TINTERESTREQ";
	public static final String C_TMEPAYCARDREQ = "TMEPAYCARDREQ";
	public static final String C_TDEBITCARDREQ = "TDEBITCARDREQ";
	public static final String C_RMEFROMWHO	= "RMEFROMWHO";
	public static final String C_RNRFLAG	= "RNRFLAG";
	public static final String C_RAGEFLAG	= "RAGEFLAG";
	public static final String C_RCALLCENTER= "RCALLCENTER";
	public static final String C_PGNAME	= "PGNAME";
	public static final String C_PGRELATION	= "PGRELATION";
	public static final String C_PDOFMATURITY= "PDOFMATURITY";
	public static final String C_LSTAFFNAME	= "LSTAFFNAME";
	public static final String C_LSTAFFEMAIL= "LSTAFFEMAIL";
	public static final String C_PGCIFID	= "PGCIFID";
	public static final String C_MEMBER_TYPE= "membertype";

	public static final String C_TJAHFNAME = "TJAHFNAME";
	public static final String C_TJAHEMAIL = "TJAHEMAIL";

	public static final String C_VER_UID="veruid";

	public static final String C_OWNER_USERID="owneruid";
	public static final String C_BOCUSER="bocuserid";
	public static final String C_SUB_USERID="subuid";
	public static final String C_BOC_SUB_USERID="bosubuid";
	public static final String C_RECE_USERID="receuid";
	/**
	 * "pk", "pkdesc", "pkrefid" and "pkstatus" share the "pk" prefix, so only exact matching tells
	 * them apart. "pkrefid" is also C_PRIVILEGE_REFID.
	 */
	public static final String C_PK="pk";
	public static final String C_PK_DESC="pkdesc";
	public static final String C_PKREFID="pkrefid";
	public static final String C_FLAG="flag";
	public static final String C_PK_STATUS = "pkstatus";
        public static final String C_RECE_COM_EMAIL = "rececomemail";
        public static final String C_RECE_COM_MOBILE = "rececommobile";

 	/**
 	 * Same "pkrefid" literal as C_PKREFID above, so the two names reach one key.
 	 */
 	public static final String C_PRIVILEGE_REFID = "pkrefid";
 	public static final String C_FULLNAME = "FULLNAME";

 	public static final String C_INVALID_ACC = "invalidAccount";

 	public static final String C_ERRORCODE = "errorcode";

 	public static final String C_USER_FLAG_RDWXCA = "RDWXCA";

 	public static final String C_CPR_STATUS = "cprstatus";
 	public static final String C_CS_STATUS = "csstatus";
 	public static final String C_CPSR_STATUS = "cpsrstatus";

 	/**
 	 * "AUDITOR" here is a word, while the auditor user level C_UL_AUDITOR is the code "2"; the two
 	 * are not interchangeable.
 	 */
 	public static final String C_AUDITOR = "AUDITOR";

 	public static final String C_PADDRESS1 = "ADDRESS1";
 	public static final String C_PADDRESS2 = "ADDRESS2";

 	public static final String C_CVC2 = "CVC2";
 	public static final String C_SYS_DATAVALUE1 = "sys_datavalue1";

 	public static final String C_SORT_FLAG 			= "sortflag";

 	public static final String C_OFFLINE_FLAG 	= "offlineflag";
 	public static final String C_MTS_REPORT_FLAG = "mtsreportflag";


 	// Service Flags
 	public static final String C_SERVICE_FLAG_ONLINE = "1";
 	/**
 	 * "1", "2" and "3" are three separate flag values; equals("1") is false for "3". The same
 	 * digits are reused by C_TRX_PROCESS_ON and OFF and by the service modes.
 	 */
 	public static final String C_SERVICE_FLAG_OFFLINE = "2";
 	public static final String C_SERVICE_FLAG_ONOFFLINE = "3";
 	// Customer Status
 	public static final String C_STATUS_NEW_INPUT="0";
 	/**
 	 * Customer statuses run from "0" to "12" without gaps, and "13" is C_STATUS_PRIV_NEW_AUTO
 	 * further down. Because these are strings, "01" or " 1" does not equal C_STATUS_ACTIVE; padded
 	 * input has to be trimmed or parsed before comparing.
 	 */
 	public static final String C_STATUS_ACTIVE="1";
 	public static final String C_STATUS_DISABLED="2";
 	/**
 	 * C_STATUS_CPR_SUSPENDED below also holds "3", so which one applies depends only on the field
 	 * the value was read from.
 	 */
 	public static final String C_STATUS_PEND_PASSW_GENERATION="3";
 	public static final String C_STATUS_PEND_USER_ACT="4";
 	public static final String C_PENDING_FOR_ACC_OPENING = "5";

 	public static final String C_STATUS_DELETED="6";
 	public static final String C_STATUS_MARK_FOR_ACTIVATION="7";
 	public static final String C_STATUS_MARK_FOR_DELETION="8";
    /**
     * "9" is also specialCustomerStatus near the end of the interface, so that constant and this
     * one compare equal.
     */
    public static final String C_STATUS_MARK_FOR_DISABLE = "9";
 	public static final String C_STATUS_BLOCKED="10";
 	// Suspended + Expired
 	public static final String C_STATUS_EXPIRED = "11";
 	public static final String C_STATUS_SUSPENDED = "12";
 	// For Suspended services
   	public static final String C_STATUS_CPR_SUSPENDED="3";

 	/**
 	 * The wallet statuses are "1", "2", "3" and "6". "6" is also C_STATUS_DELETED, and "2" and "3"
 	 * are customer statuses for other states, so a wallet status should be compared only against
 	 * the C_WL_ constants.
 	 */
 	public static final String C_WL_STATUS_ACTIVE="1";
 	public static final String C_WL_MODIFY_STATUS_PENDING="2";
 	public static final String C_WL_DELETE_STATUS_PENDING="3";
 	public static final String C_WL_DELETE="6";

 	// Statuses related to BOC
 	public static final String C_STATUS_ACTIVE_BOC = "21";
 	/**
 	 * Except for revoked at "25", each BOC status is the matching customer status plus twenty; for
 	 * example C_STATUS_DELETED "6" pairs with C_STATUS_DELETED_BOC "26". No constant holds "23".
 	 */
 	public static final String C_STATUS_DISABLED_BOC = "22";
 	public static final String C_STATUS_PEND_ACT_BOC = "24";
 	public static final String C_STATUS_REVOKED_BOC = "25";
 	public static final String C_STATUS_DELETED_BOC = "26";
 	public static final String C_STATUS_MARK_FOR_ACTIVATION_BOC = "27";
 	public static final String C_STATUS_MARK_FOR_DELETION_BOC = "28";
 	public static final String C_STATUS_MARK_FOR_DISABLE_BOC = "29";

 	/**
 	 * "32" and "33" are also the MTS member-addition statuses
 	 * C_MTS_TRAN_STATUS_ADDMEM_FAILED_PARTIAL and _FAILED_FULL, so a bare "32" does not say which
 	 * is meant without its field.
 	 */
 	public static final String C_STATUS_TAKEN_PRINTOUT_EXIST_ACC = "32";
 	public static final String C_STATUS_NOT_TAKEN_PRINTOUT_EXIST_ACC = "33";
 	/**
 	 * C_STATUS_SUBMITTED_USER and C_STATUS_NOT_TAKEN_PRINTOUT_ACC_OPEN below both hold "35".
 	 */
 	public static final String C_STATUS_SUBMITTED_USER = "35";
 	public static final String C_DETAILS_REVIEWED = "38";
    /**
     * C_DETAILS_REVIEWED and C_OUTSTANDING_CONTACT share "38", which is also
     * C_MTS_TRAN_STATUS_ENMMBR_FAILED_FULL; equals cannot distinguish them.
     */
    public static final String C_OUTSTANDING_CONTACT = "38";
 	public static final String C_DOWNLOADED_TO_BA = "39";

 	/**
 	 * "40" is also C_TRAN_STATUS_PENDING_FOR_SIGN and C_MTS_TRAN_REDEMETION_REQ_INITIATED.
 	 */
 	public static final String C_ACCOUNT_NUMBER_UPLOADED = "40";

	public static final String C_STATUS_NOT_TAKEN_PRINTOUT_ACC_OPEN="35";
	public static final String C_STATUS_SUP_PEND_NEW_ACC="36";

	public static final String C_STATUS_PENDING_FOR_VER_APP="37";
	// Transaction statuses
	public static final String C_TRAN_STATUS_PENDING_FOR_SIGN = "40";
	/**
	 * The transaction statuses "40" to "45" are contiguous, so Integer.parseInt maps them onto 40
	 * to 45; for example C_TRAN_STATUS_SENT parses to 43. The MTS transaction statuses further
	 * down reuse these six numbers.
	 */
	public static final String C_TRAN_STATUS_PENDING_EXECUTION = "41";
	public static final String C_TRAN_STATUS_PENDING_APPROVAL = "42";
	public static final String C_TRAN_STATUS_SENT = "43";
	public static final String C_TRAN_STATUS_COMPLETED_ERROR = "44";
	public static final String C_TRAN_STATUS_COMPLETED_SUCCESS = "45";
	// Beneficiary statuses
	public static final String C_BENIF_STATUS_NEWINPUT="0";
	/**
	 * No beneficiary status "2" is named; "0", "1", "3", "4" and "5" are the only ones.
	 */
	public static final String C_BENIF_STATUS_ACTIVE="1";
	public static final String C_BENIF_STATUS_MOD_PENDING_FOR_SUP="3";
	public static final String C_BENIF_STATUS_DELETED="4";
	public static final String C_BENIF_STATUS_DEL_PENDING_FOR_SUP="5";


	// BOC Back Office Status
	public static final String C_TRAN_STATUS_PENDING_EXISAPPROVAL_FROM_BOC_SUPERVISOR="46";
	/**
	 * The BOC back-office statuses "46" to "53" continue the transaction-status numbering. "46"
	 * and "47" are also the MTS redemption failure codes.
	 */
	public static final String C_TRAN_STATUS_REJECTEDEXIS_FROM_BOC_INPUT="47";
	public static final String C_TRAN_STATUS_REJECTEDEXIS_FROM_BOC_SUPERVISOR="48";
	public static final String C_TRAN_STATUS_PENDING_NEWAPPROVAL_FROM_BOC_SUPERVISOR="49";
	public static final String C_TRAN_STATUS_REJECTEDNEW_FROM_BOC_INPUT="50";
	public static final String C_TRAN_STATUS_REJECTEDNEW_FROM_BOC_SUPERVISOR="51";
	public static final String C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC="52";
	public static final String C_STATUS_PENDING_APPROVAL_FROM_BOC_SUPERVISOR="53";

	/**
	 * "54" to "56" continue the run, and "57" and "58" follow below. "97" is written among them
	 * although its number is much larger.
	 */
	public static final String C_TRAN_STATUS_PENDING_JOINT_APPROVAL_FOR_SECOND_USER="54";
	public static final String C_TRAN_STATUS_PENDING_JOINT_FOR_INPUTCLERK = "55";
	public static final String C_TRAN_STATUS_REJECTED_JOINT_BY_SECOND_USER="56";



	public static final String C_STATUS_REJECTEDNEW_BLACKLISTED = "97";
	public static final String C_STATUS_BOC_JOINT_APPROVAL = "57";

	public static final String C_STATUS_BOC_PRE_REGISTER = "58";

	public static final String C_STATUS_FOR_PRIV_ACTIVE = "60";
	public static final String C_STATUS_FOR_PRIV_ACTIVE_ONLINE = "61";
	/**
	 * "70" to "76" run without gaps, but the statusNo and statusdesc arrays at the end give labels
	 * for "70" to "74" only.
	 */
	public static final String C_STATUS_INCOMPLETE_APPLICATION_FORM="70";
	public static final String C_STATUS_REJECTED_SUB_APPLICATION = "71";
	public static final String C_STATUS_REJECTED_ACC_OPENING_APPLICATION = "72";
	public static final String C_STATUS_REJECTED_FAMILY_APPLICATION = "73";

	public static final String C_STATUS_REJECTED_BY_VER_NEW_APPLICATION="74";

	public static final String C_STATUS_REJECTED_FAMILY_CORPORATE = "75";

	public static final String C_STATUS_REJECTED_FAMILY_JOINT = "76";

	public static final String C_STATUS_BOC_CORPORATEFAMILY_APPROVAL = "99";

	public static final String C_STATUS_PRIV_NEW_AUTO="13";

   	/**
   	 * The call statuses "81" to "86" are contiguous. C_SPECIAL_PREVKEY_STATUS is negative:
   	 * Integer.parseInt gives -98, which a numeric ordering puts before every other status here.
   	 */
   	public static final String C_CALL_PENDING_APPROVAL_FROM_BOC="81";

	public static final String C_CALL_ACTIVE="82";
	public static final String C_CALL_STATUS_PENDING_PREVKEY = "83";
	public static final String C_CALL_STATUS_DEL_PREVKEY="84";
	public static final String C_CALL_STATUS_APPROVED_PREVKEY="85";
	public static final String C_CALL_STATUS_REJ_PREVKEY="86";
	public static final String C_SPECIAL_PREVKEY_STATUS ="-98";


	// User types and user levels
	public static final String C_UT_BOC 						= "0";
	/**
	 * User types run from "0" to "6" and user levels from "0" to "5", and the same digit means
	 * different things in each set; "1" is C_UT_INDIVIDUAL as a type but C_UL_MASTER as a level.
	 * C_INDIVIDUAL, C_JOINT and C_MINOR below use yet another mapping, in which individual is "0"
	 * and joint is "1".
	 */
	public static final String C_UT_INDIVIDUAL 			= "1";
	public static final String C_UT_CORPORATE 			= "2";
	public static final String C_UT_JOINT 					= "3";
	public static final String C_UT_AGENT 					= "4";
	public static final String C_UT_IVR 					= "5";
	public static final String C_UT_WALLET 					= "6";

	public static final String C_UL_BOC_ADMIN 			= "0";
	public static final String C_UL_MASTER 				= "1";
	public static final String C_UL_AUDITOR 				= "2";
	public static final String C_UL_SUBUSER 				= "3";
	public static final String C_UL_BOC_INPUT_USER 		= "4";
	public static final String C_UL_BOC_SUPERVISOR 		= "5";


	// pkdesc values
	public static final String C_PK_DESC_INDIV               = "1";
	/**
	 * The pkdesc codes are "1" to "5" and "9"; no constant here holds "6", "7" or "8".
	 */
	public static final String C_PK_DESC_SUB_USER_NEW_NAME   = "2";
	public static final String C_PK_DESC_SUB_USER_EXIST_NAME = "3";
	public static final String C_PK_DESC_CORP_CREATOR     	 = "4";
	public static final String C_PK_DESC_CORP_AUDITOR        = "5";

	public static final String C_PK_DESC_JOINT_MASTER        = "9";

	public static final String C_ACL  = "acl";

	public static final String C_DENY_ALL       = "0";
	public static final String C_ALLOW_ALL       = "1";


	public static final String C_INDIVIDUAL ="0";
	public static final String C_JOINT="1";
	public static final String C_MINOR="2";

	public static final String C_EXPIRY_DATE = "EXPIRYDATE";
	public static final String C_CC_STATUS = "CCSTATUS";

public static final String C_NOOFACC = "noofacc";
public static final String C_RATE_CATEGORY = "ratecatogory";
public static final String C_FXRATE = "fxrate";

	// Transfer services
	public static final String C_SERV_TRAN_OWN_ACCOUNT = "TOA";
	/**
	 * From here through C_SERV_CUSTOMER_DELETION, every service code is three characters long and
	 * distinct from the others, so equals identifies exactly one service. "GSM" is among them and
	 * differs from the key C_GSM only by case.
	 */
	public static final String C_SERV_TRAN_OTHER_ACCOUNT = "TOC";
	public static final String C_SERV_TRAN_OTHER_BANK = "TOB";
	public static final String C_SERV_TRAN_SWIFT = "SWT";
	public static final String C_SERV_TRAN_DDF = "DDF";
	public static final String C_SERV_TRAN_MCQ = "MCQ";
    public static final String C_SERV_TRAN_OPEN_TERM_DEPOSIT = "SFD";

	public static final String C_SERV_PAY_ETISALAT = "ETI";

	//Payment services
	public static final String C_SERV_PAY_DU = "DUP";
	public static final String C_SERV_PAY_AMEX= "AMX";
	public static final String C_SERV_PAY_GPA = "GPA";
	public static final String C_SERV_PAY_DEWA= "DWA";
	public static final String C_SERV_PAY_NI_CREDIT_CARD= "NIC";
	public static final String C_SERV_PAY_CASH_ADV_CC= "CAD";
	public static final String C_SERV_PAY_OTHER_CC = "OTC";
	public static final String C_SEGMENTATION_CHARGE = "SGC";
	public static final String C_SERV_PAY_AADC = "AAD";
	public static final String C_SERV_PAY_ADEWA = "ADW";
	public static final String C_SERV_PAY_EMPOWER = "EPW";
	public static final String C_SERV_PAY_SEWA= "SWA";
	public static final String C_SERV_PAY_PAM = "PAM";
	public static final String C_SERV_CASH_ADV_TRAN = "CAT";
	public static final String C_SERV_CASH_ADV_PAY = "CAP";


	public static final String C_TEMP_SERV_ADD_BASIC_PROD = "BPR";
	public static final String C_TEMP_SERV_ADD_CRED_CARD  = "CCR";

	//Information services
	public static final String C_SERV_WELCOME_PAGE = "WEL";
	public static final String C_SERV_MAILS= "MAI";
	public static final String C_SERV_NEWS = "NEW";
	public static final String C_SERV_MY_ACCOUNTS = "MAC";
	public static final String C_SERV_ACCOUNT_SUMMARY = "ASM";
	public static final String C_SERV_ACCOUNT_BALANCE= "BAL";
	public static final String C_SERV_ACCOUNT_DETAILS= "DTL";
	public static final String C_SERV_ACCOUNT_STATEMENTS = "STM";
	public static final String C_SERV_CREDIT_CARD_STATEMENT = "CCS";
	public static final String C_SERV_ARCHIVED_STATEMENTS = "DRS";
    public static final String C_SERV_DEALS_INQUIRY = "DLI";
	public static final String C_SERV_MEBOX_ACCOUNT = "MBX";
	public static final String C_SERV_TRAN_HISTORY = "THS";
	public static final String C_SERV_PAYMENT_HISTORY = "PHS";
	public static final String C_SERV_FOREX__RATES = "FXR";
	public static final String C_SERV_FIXED_DEPOSIT_RATES = "FDR";
	public static final String C_SERV_CURRENCY_PASSPORT_RATES = "CPA";
	public static final String C_SERV_PLAN_RATES = "PLR";

	//Forms
	public static final String C_SERV_CHEQUE_BOOK_REQUEST = "CBR";
	public static final String C_SERV_CREDIT_CARD_APPLILCATION = "CCP";

	public static final String C_SERV_BANKGSM_APPLICATION = "GSM";

	//ERP Services --administration
	public static final String C_SERV_PERSONAL_DETAILS = "PM1";
	/**
	 * "PM1" to "PM8" end in a digit, so a code can be built as "PM" + n for n from 1 to 8; "PM" +
	 * 9 gives "PM9", which no constant holds.
	 */
	public static final String C_SERV_PRODUCT_MGMT = "PM2";
	public static final String C_SERV_SERVICES_MGMT = "PM3";
	public static final String C_SERV_SUBUSERS_MGMT = "PM4";
	public static final String C_SERV_BENIFICIARY_MGMT = "PM5";
	public static final String C_SERV_PROFILE_MGMT = "PM6";
	public static final String C_SERV_INTERFACE_SETTINGS = "PM7";
	public static final String C_SERV_NOTIFICATIONS = "PM8";


	public static final String C_SERV_CUSTOMER_DELETION = "CRD";

   	public static final String C_SYNCH = "synch";

	public static final String C_NOCHK = "NOCHK";
	public static final String C_CHECK = "CHECK";

   	public static final String C_SYNCH_REQ = "sync_req";

	/**
	 * These sub-user and rule codes are three characters and differ from every service code above.
	 * "SSA", "SSR" and "SSU" share their first two letters, so whole codes must be compared.
	 */
	public static final String C_SUBUSER_BASICACCOUNT_ADDITION = "SBA";
	public static final String C_SUBUSER_BASICACCOUNT_REMOVAL = "SBR";
	public static final String C_SUBUSER_SUFFIX_ADDITION = "SSA";
	public static final String C_SUBUSER_SUFFIX_REMOVAL = "SSR";
	public static final String C_SUBUSER_CREDITCARD_ADDITION = "SCA";
	public static final String C_SUBUSER_CREDITCARD_REMOVAL= "SCR";
	public static final String C_SUBUSER_STATUS_UPDATE = "SSU";
	public static final String C_NEW_SUBUSER_CREATION = "NSC";
	public static final String C_EXISTING_SUBUSER_CREATION = "ESC";
	public static final String C_SERVICE_RULE_UPDATE = "SRU";

	/**
	 * "BMT%" ends in '%', the SQL LIKE wildcard for any run of characters. As a LIKE pattern it
	 * matches "BMTO" and "BMTS" below but none of the other modification codes, which begin "BMD",
	 * "BMS", "BME" and "BMC". With equals it matches only its own four characters.
	 */
	public static final String C_BENEFICIARY_MODIFICATION_TOTS ="BMT%";

	/* Transaction particulars for beneficiary changes */
	public static final String C_BENEFICIARY_ADDITION_TO ="BATO";		//Beneficiary Addition - Transfer Service - Own
	/**
	 * Each code is "B", then "A", "M" or "R" for the action, then two letters for the service; for
	 * example "BRDD" is removal for the DD/MC service.
	 */
	public static final String C_BENEFICIARY_MODIFICATION_TO ="BMTO";	//Beneficiary Modification - Transfer Service - Own
	public static final String C_BENEFICIARY_REMOVAL_TO ="BRTO";		//Beneficiary Removal - Transfer Service - Own

	public static final String C_BENEFICIARY_ADDITION_TS ="BATS";		//Beneficiary Addition - Transfer Service - Others
	public static final String C_BENEFICIARY_MODIFICATION_TS ="BMTS";	//Beneficiary Modification - Transfer Service - Others
	public static final String C_BENEFICIARY_REMOVAL_TS ="BRTS";		//Beneficiary Removal - Transfer Service - Others

	public static final String C_BENEFICIARY_ADDITION_DD ="BADD";		//Beneficiary Addition - Transfer Service - DD/MC to Others
	public static final String C_BENEFICIARY_MODIFICATION_DD ="BMDD";	//Beneficiary Modification - Transfer Service - DD/MC to Others
	public static final String C_BENEFICIARY_REMOVAL_DD ="BRDD";		//Beneficiary Removal - Transfer Service - DD/MC to Others

	public static final String C_BENEFICIARY_ADDITION_SW ="BASW";		//Beneficiary Addition - Transfer Service - Swift to Others
	public static final String C_BENEFICIARY_MODIFICATION_SW ="BMSW";	//Beneficiary Modification - Transfer Service - Swift to Others
	public static final String C_BENEFICIARY_REMOVAL_SW ="BRSW";		//Beneficiary Removal - Transfer Service - Swift to Others

	public static final String C_BENEFICIARY_ADDITION_ET ="BAET";		//Beneficiary Addition - Bill Payment Service - Etisalat
	public static final String C_BENEFICIARY_MODIFICATION_ET ="BMET";	//Beneficiary Modification - Bill Payment Service - Etisalat
	public static final String C_BENEFICIARY_REMOVAL_ET ="BRET";		//Beneficiary Removal - Bill Payment Service - Etisalat

	public static final String C_BENEFICIARY_ADDITION_DW ="BADW";		//Beneficiary Addition - Bill Payment Service - Dewa
	public static final String C_BENEFICIARY_MODIFICATION_DW ="BMDW";	//Beneficiary Modification - Bill Payment Service - Dewa
	public static final String C_BENEFICIARY_REMOVAL_DW ="BRDW";		//Beneficiary Removal - Bill Payment Service - Dewa

	public static final String C_BENEFICIARY_ADDITION_CN ="BACN";		//Beneficiary Addition - Bill Payment Service - Others
	public static final String C_BENEFICIARY_MODIFICATION_CN ="BMCN";	//Beneficiary Modification - Bill Payment Service - Others
	public static final String C_BENEFICIARY_REMOVAL_CN ="BRCN";		//Beneficiary Removal - Bill Payment Service - Others

    /**
     * "binno" is also held by C_BINNO.
     */
    public static final String C_BIN_NO    = "binno";

    public static final String C_NOOF_REC  = "noofrec";

    public static final String C_AS400_RETURN  = "as400return";

    public static final String C_TOTALTRX = "totaltrx";

    public static final String C_TRX_SUCCESS = "trxsuccess";

    public static final String C_AS400_STATUS = "AS400STATUS";

    public static final String C_AS400_STATUS2 = "AS400STATUS2";

    /**
     * Unlike the rest, these two limits are doubles and are compared with numeric operators.
     * 36850.00 and 5000000.00 are whole numbers held exactly in binary, but an amount built by
     * adding fractions such as 0.1 can drift, so a total meant to equal a limit may compare
     * slightly above or below it.
     */
    public final static double C_CROSS_CURRENCY_LIMIT  = 36850.00;

    public final static double C_SYSTEM_LIMIT  = 5000000.00;

	/**
	 * "-1" is also C_ERROR.
	 */
	public final static String C_BO_STATUS_NEW_INPUT = "-1";

	public final static String C_FAMILY = "family";

	public final static String C_BO_STRING = "strString";

	public final static String C_POSITION = "position";

	/**
	 * "uid1" is held here as well as by C_UID1.
	 */
	public final static String C_USERID1 = "uid1";
	public final static String C_CARDTYPE = "cardtype";
	public final static String C_CIFID = "cifid";


	// Loan accounts
	public final static String READ_LOAN_ACCOUNTS_CURSOR = "readloanaccountscursor";
	/**
	 * The loan keys start with capitals. C_LOAN_BRANCH's "Branch" differs from C_BRANCH's "branch"
	 * only by case, and C_LOAN_INTEREST_RATE's "InterestRate" differs from C_INTEREST_RATE's
	 * "interestrate" in the same way.
	 */
	public final static String C_LOAN_ACCOUNT_NO = "LoanAccNo";
	public final static String C_TOTAL_LOAN_AMT  = "TotalLoanAmount";
	public final static String C_EMI  = "EMI";
	public final static String C_SCHEME = "Scheme";
	public final static String C_PRODUCT = "Product";
	public final static String C_LOAN_BRANCH = "Branch";
	public final static String C_LOAN_CURRENCY = "LoanCurrency";
	public final static String C_LOAN_INTEREST_RATE = "InterestRate";

	public static final String C_RECTYPE = "rectype";

	public static final String C_IP_ADRESS = "ipaddress";
	public static final String C_LOGTYPE   = "logtype";
	public static final String C_LOGDATA   = "logdata";
	public static final String C_FUNCNAME  = "funcname";

	public static final String C_LOCALE = "locale";
	public static final String C_LOGIN_INTERFACE  = "logininterface";
	public static final String C_BROWSER = "browser";
	public static final String C_OS_NAME = "osname";
	public static final String C_LOGIN_TIME = "logintime";
	public static final String C_LOGOUT_TIME = "logouttime";
	public static final String C_FUNCTIONID = "functionid";

	public final static String C_DUE_DATE  = "duedate";
	public final static String C_START_DATE  = "start_date";
	public final static String C_MAT_DATE  = "mat_date";

	public final static String C_TRAN_START_TIME  = "transttime";
	public final static String C_TRAN_FINISH_TIME  = "tranfntime";

	/**
	 * "backendstatus" is also held by C_BACKEND_STATUS.
	 */
	public final static String C_BACK_END_STATUS = "backendstatus";

	public static final String C_PRODREFERID_TO    ="prodreferidto";
	public static final String C_PRODREFERID_FROM   ="prodreferidfrom";

	public static final String C_SET = "set";
	public static final String C_FUNCTION_TYPE = "functiontype";

	public final static String C_ACTION      = "action";
	public final static String C_ACCOUNT_TYPE      = "accounttype";

	public final static String C_SP_POSITION = "sp_position";

	// Special conditions
	public static final String C_BANKNET_SPECIAL_CONDITION = "BNET";
	/**
	 * The special-condition codes and their Y/N actions are upper case. "093" keeps its leading
	 * zero as text: equals("93") is false, while Integer.parseInt("093") reads it as decimal and
	 * gives 93. Compare as strings unless both sides are parsed.
	 */
	public static final String C_INACTIVE_CONDITION = "ATV";
	public static final String C_CHEQUE_BOOK_SPL_CONDITION = "CBQ";
	public static final String C_SPL_CONDITION_ACTION_YES = "Y";
	public static final String C_SPL_CONDITION_ACTION_NO = "N";
	public static final String C_CBQ_SPL_CONDITION_POSITION = "093";


 	/**
 	 * These keys are lower case, without the letters that begin their constant names.
 	 * C_PRESCOUNTRY's "rescountry" differs from C_RES_COUNTRY's "resCountry" by a single capital.
 	 */
 	public static final String C_PGENDER = "gender";
 	public static final String C_PRESCOUNTRY = "rescountry";
 	public static final String C_TPERMADDRESS = "permaddress";
 	public static final String C_TPERMCITY = "permcity";
 	public static final String C_TPERMSTATE = "permstate";
 	public static final String C_TPERMCOUNTRY = "permcountry";
 	public static final String C_TPERMRESNUMBER = "permresnumber";
 	public static final String C_TEMPLOYED = "employed";
 	public static final String C_TEMPNAME = "empname";
 	public static final String C_TEMPPOSITION = "empposition";
 	public static final String C_TEMPEXP = "empexp";
 	public static final String C_TEMPINCOME = "empincome";
 	public static final String C_TEBGACCREL = "ebgaccrel";
 	public static final String C_TEBGBANK = "ebgbank";
 	public static final String C_TEBGACCNUMBER = "ebgaccnumber";
 	public static final String C_TEBGLOANREL = "ebgloanrel";
 	public static final String C_TEBGLOANTYPE = "ebgloantype";
 	public static final String C_TEBGLOANACCNUM = "ebgloanaccnum";
 	public static final String C_TINSRCDEPOSIT = "insrcdeposit";
 	public static final String C_TCASHDEPFREQ = "cashdepfreq";
 	public static final String C_TSSSRCCASHDEP = "sssrccashdep";
 	public static final String C_TCASHDEPAMOUNT = "cashdepamount";
 	public static final String C_TREMITABROD = "remitabrod";
 	public static final String C_TREMFROMCOUNTRY = "remfromcountry";
 	public static final String C_TVISATYPE = "visatype";
 	public static final String C_TJOINTREL = "jointrel";
	public static final String C_MEMILESPOINTS = "memilespoints";


	/* Loyalty program partners */
	public static final String C_PARTNER_POINTS = "partnerpoints";
	/**
	 * "partnerid" is also C_INV_PARTNERID, and "partneridvirtual" begins with it, so prefix
	 * matching would take both.
	 */
	public static final String C_PARTNERID = "partnerid";
	public static final String C_PARTNERIDVIRTUAL = "partneridvirtual";
	public static final String C_PARTNER_NAME = "partnername";
	public static final String C_PARTNER_CODE = "partnercode";
	public static final String C_FFN_VALIDATION_REQ = "ffnvalidation";


	/* FFP */

		public final static String C_CURRENCY_VALUE_FFP = "currencyvalue";
		public final static String C_CONVERSION_RATE   = "conversionrate";
		public final static String C_TECHNICAL_CONT_FAX = "techcontactfax";
		public final static String C_FFP_NUMBER  = "ffpnumber";
		public final static String C_CURRENCY_PURCHASED  = "currencypurchased";
		public final static String C_CONTACT_NUMBER = "contactnumber";

	public static final String C_ACTION_REDEEM = "REDEEM";
	public static final String C_ACTION_REVERSAL = "REVERSAL";

	public final static String C_FFP_TITLE = "ffptitle";
	public final static String C_FFP_FNAME = "ffpfname";
	public final static String C_FFP_MNAME = "ffpmname";
	public final static String C_FFP_LNAME = "ffplname";
	public final static String C_FFP_FULL_NAME = "ffpfullname";
	public final static String C_INT_STATUS = "intstatus";
	public final static String C_INT_REMARKS = "intremarks";


	public static final String C_ARG = "arg";
	public static final String C_ORG = "org";
	public static final String C_BINNO = "binno";
	public static final String C_LOGO = "logo";
	public static final String C_TOCARD= "tocard";

	/* MEMILES */
	public static final String C_AED = "AED";
	/**
	 * "DR", "CR" and "PL" are two-letter upper-case codes. "CR" is also C_CARD_RENEWAL_PARTNER, so
	 * a "CR" compared against both constants matches both. "CC" in C_CTC_PARTNER differs from
	 * C_CC's "cc" only by case.
	 */
	public static final String C_DEBIT = "DR";
	public static final String C_CREDIT = "CR";
	public static final String C_PROFIT_LOSS = "PL";
	public static final String C_TRANSACTION_CODE_440 = "440";
	public static final String C_TRANSACTION_CODE_940 = "940";
	public static final String C_FFP_PARTNER = "FFP";
	public static final String C_RETAIL_PARTNER = "RP";
	public static final String C_CARD_RENEWAL_PARTNER = "CR";
	public static final String C_CTC_PARTNER = "CC"; //Click To Card
	public static final String C_COST_PER_MEMILES = "COST_PER_MEMILES";
	public static final String C_CARD_RENEWAL_PARTNER_ID = "9999";
	public static final String C_CTC_PARTNER_ID = "8888";
	public static final String C_PARTNER_TYPE = "partnertype";
	/**
	 * "Y" is also held by C_MSG_TO_VALID_Y, C_MSG_ADDR_BOOK_ADMIN_Y, C_TRX_NEED_APPROVAL_Y and
	 * C_SPL_CONDITION_ACTION_YES.
	 */
	public static final String C_FFP_VALIDATION_REQUIRED = "Y";
	public static final String C_DEBUG = "Debug";
	public static final String C_MEMILES_VALUE = "memilesValue";
	public static final String C_FFP_VALUE = "ffpValue";
	public static final String C_RATE_PER_PARTNER_MILES = "ratePerParnterMiles";


	public static final String C_SUCCESS = "Success";
	/**
	 * "mode" is also C_INV_MODE.
	 */
	public static final String C_MODE = "mode";
	public static final String C_SUB_MODE = "submode";
	public static final String C_FEE_AMOUNT = "feeamount";
	public static final String C_WANTED_MEMILES = "wantedmemiles";
	public static final String C_FROMCARD = "fromcard";


	public final static String C_CARD_ID  = "card_id";
	/* Invoice generation */
	public final static String C_INV_MODE  = "mode";
	/**
	 * The invoice keys repeat earlier literals: "partnerid", "fromdate", "todate" and "status" are
	 * the same keys as C_PARTNERID, C_FROM_DATE, C_TO_DATE and C_STATUS. "InvoiceNo" and "TranIDS"
	 * start with capitals, unlike most keys here.
	 */
	public final static String C_INV_PARTNERID  = "partnerid";
	public final static String C_INV_FROMDATE  = "fromdate";
	public final static String C_INV_TODATE  = "todate";
	public final static String C_INV_STATUS  = "status";
	public final static String C_INV_INVOICENO  = "InvoiceNo";
	public final static String C_INV_INVOICEDATE  = "invoiceDate";
	public final static String C_INV_LISTOFTRANIDS  = "TranIDS";
	public final static String C_INV_NEWTRANSACTIONIDS  = "newTransactionIDs";
	public final static String C_INV_UPDATEDTRANSACTIONIDS  = "updatedtransactionids";

	public static final String C_BLANK = "";
	public static final String C_MINIMUM_MILES = "minimumMiles";
	public static final String C_MULTIPLE_MILES = "multipleMiles";
	public static final String C_PARTNER_SPF3 = "splField3";
	public static final String C_PARTNER_SPF4 = "splField4";
	public static final String C_PARTNER_SPF5 = "splField5";
	public static final String C_INTERFACE_TYPE = "interfaceType";
	public static final String C_FIELD_NAME = "fieldName";
	public static final String C_DB_COLUMN  = "dbColumn";
	public static final String C_DB_COLUMN_NAME  = "dbColumnName";
	public static final String C_BATPOOL_NAME  = "batPoolName";
	public static final String C_FORMAT_PATTERN  = "formatPattern";
	/**
	 * "delimiter" is a key name, not a separator character. The separators in this interface are
	 * COMMA, C_COLON and C_MSG_ATTRIBUTE_SEPARATOR.
	 */
	public static final String C_DELIMITER  = "delimiter";
	public static final String C_COLUMN_SEQNO  = "colseqno";
	public static final String C_FIELD_LENGTH  = "fieldlength";
	public static final String C_BATCH_RECORDS_SENT = "batchrecordssent";
	public static final String C_TOTAL_RECORDS_SENT = "totalrecordssent";
	public static final String C_SEQ_NUMBER = "seq_number";
	public static final String C_BATCH_NUMBER = "batch_number";
	public static final String C_MEMILES_QUERY_STATUS = "querystatus";
	public static final String C_MEMILES_UPDATE_STATUS = "updatestatus";
	public static final String C_MEMILES_UPDATEINTERNAL_STATUS = "updateinternalstatus";
	public static final String C_MEMILES_DOB = "dateofbirth";
	public static final String C_MEMILES_SEX = "sex";
	public static final String C_MEMILES_ADDTYPE = "addresstype";
	/**
	 * "pobox", "city" and "fax" are the same literals as C_POBOX, C_CITY and C_FAX, so these names
	 * reach the same keys. C_MEMILES_DOB's "dateofbirth", however, differs from C_DOB's "dob".
	 */
	public static final String C_MEMILES_POBOX = "pobox";
	public static final String C_MEMILES_CITY = "city";
	public static final String C_MEMILES_FAX = "fax";
	/**
	 * "spfield1" to "spfield5" differ from the partner keys "splField3" to "splField5" both in
	 * letters and in case.
	 */
	public static final String C_MEMILES_SPF1 = "spfield1";
	public static final String C_MEMILES_SPF2 = "spfield2";
	public static final String C_MEMILES_SPF3 = "spfield3";
	public static final String C_MEMILES_SPF4 = "spfield4";
	public static final String C_MEMILES_SPF5 = "spfield5";

	/**
	 * The MTS transaction statuses "40" to "47" reuse numbers already held by the customer
	 * transaction and BOC statuses; for example "43" is both C_MTS_TRAN_STATUS_FORWARED and
	 * C_TRAN_STATUS_SENT.
	 */
	public static final String C_MTS_TRAN_REDEMETION_REQ_INITIATED = "40";
	public static final String C_MTS_TRAN_STATUS_PENDING = "41";
	public static final String C_MTS_TRAN_STATUS_CANCELLED = "42";
	public static final String C_MTS_TRAN_STATUS_FORWARED = "43";
	public static final String C_MTS_TRAN_STATUS_REJECTED = "44";
	public static final String C_MTS_TRAN_STATUS_APPROVED = "45";
	public static final String C_MTS_TRAN_REDEMETION_REQ_FAILED = "46";
	public static final String C_MTS_TRAN_REDEMETION_REQ_FAILED_PARTIAL = "47";
	/**
	 * "errorCode" here differs from C_ERRORCODE's "errorcode" only by a capital, so the two are
	 * separate keys.
	 */
	public static final String C_CODETYPE  = "codeType";
	public static final String C_MESSAGECODE  = "messageCode";
	public static final String C_MSGDESC  = "msgDesc";
	public static final String C_ERRORCODE1  = "errorCode";
	/**
	 * Member addition uses "30" to "33" and enrolment member uses "35" to "38", each as base,
	 * send, partial failure and full failure. No constant holds "34".
	 */
	public static final String C_MTS_TRAN_STATUS_ADDMEM = "30";
	public static final String C_MTS_TRAN_STATUS_ADDMEM_SEND = "31";
	public static final String C_MTS_TRAN_STATUS_ADDMEM_FAILED_PARTIAL = "32";
	public static final String C_MTS_TRAN_STATUS_ADDMEM_FAILED_FULL = "33";
	public static final String C_MTS_TRAN_STATUS_ENMMBR = "35";
	public static final String C_MTS_TRAN_STATUS_ENMMBR_SEND = "36";
	public static final String C_MTS_TRAN_STATUS_ENMMBR_FAILED_PARTIAL = "37";
	public static final String C_MTS_TRAN_STATUS_ENMMBR_FAILED_FULL = "38";


	public static final String C_CC_DATE = "cc_date";
	public static final String C_CC_LOGO = "cc_logo";
	public static final String C_CC_ACTION = "cc_action";
	public static final String C_REQ_SRC_BNT = "BankNet";
	public static final String C_REQ_SRC_CNT = "CardNet";
	public static final String C_REQ_SRC_BDI = "Branch drop in";
	public static final String C_REQ_SRC_FAX = "Fax";
	public static final String C_REQ_SRC_CCN = "Call center";
	public static final String C_TOLL_FREE = "00 000 0 000";
	/**
	 * "prodrefid_flag" begins with "prodrefid", the value of C_PRODREFID, so only exact matching
	 * tells them apart.
	 */
	public static final String C_PRODREFID_FLAG_STRING =  "prodrefid_flag";


	public static final String C_USERCODE_C1 = "c1rating";
	public static final String C_USERCODE_C2 = "c2rating";
	public static final String C_USERCODE_C3 = "c3rating";
	public static final String C_USERCODE_C4 = "c4rating";

	public final static String C_PACKAGE_ID = "package_id";
	public final static String C_PROCESS_ID = "process_id";
	public final static String C_DETAIL_ID = "detail_id";

	public final static String C_YEAR = "year";
	public final static String C_QUARTER = "quarter";
	public final static String C_CURRENCY_CODE_AED = "currency_code_AED";
	public final static String C_CURRENCY_CODE_USD = "currency_code_USD";
	public final static String C_QUARTER_START = "quarterStart";
	public final static String C_QUARTER_END  = "quarterEnd";

	/**
	 * Each rate key is "rate_" + period + "_" + currency, with five periods per currency; for
	 * example "rate_" + "1year" + "_" + "USD" gives the value of C_RATE_1YEAR_USD.
	 */
	public final static String C_RATE_3MONTHS_AED  = "rate_3months_AED";
	public final static String C_RATE_6MONTHS_AED = "rate_6months_AED";
	public final static String C_RATE_9MONTHS_AED  = "rate_9months_AED";
	public final static String C_RATE_1YEAR_AED = "rate_1year_AED";
    public final static String C_RATE_2YEAR_AED = "rate_2year_AED";

	public final static String C_RATE_3MONTHS_USD  = "rate_3months_USD";
	public final static String C_RATE_6MONTHS_USD = "rate_6months_USD";
	public final static String C_RATE_9MONTHS_USD  = "rate_9months_USD";
	public final static String C_RATE_1YEAR_USD = "rate_1year_USD";
    public final static String C_RATE_2YEAR_USD = "rate_2year_USD";


	/**
	 * "AP&FLY" contains an ampersand. Written into HTML or XML it must be escaped as &amp;, and
	 * placed in a URL query it must be percent-encoded or it splits the parameter.
	 */
	public static final String C_BONUS_FLAG = "AP&FLY";
	/**
	 * "REGULAR" and "BONUS" are also C_MILES_TYPE_REGULAR and C_MILES_TYPE_BONUS.
	 */
	public static final String C_REGULAR_STR = "REGULAR";
	public static final String C_BONUS_STR = "BONUS";

	public static final String C_ENROLMENTDATA ="enrolmentData";
	public static final String C_TRANSACTIONDATA ="transactionData";
	public static final String C_ENROLMENTREPORT ="enrolmentReport";
	public static final String C_TRANSACTIONREPORT="transactionReport";
	public static final String C_EXCEPTIONSREPORT="exceptionsReport";
	public static final String C_EIBREDEMETRACKING="eibredemetracking";



	// Product Type
	public static final String C_PRODUCT_TYPE_GOLD_CARD = "006";
	/**
	 * The three-digit product types keep leading zeros, while the _NUM forms below drop them.
	 * "006".equals("6") is false, yet Integer.parseInt gives 6 for both, so compare like with like
	 * or parse both sides.
	 */
	public static final String C_PRODUCT_TYPE_GOLDPLUS_CARD = "007";
	public static final String C_PRODUCT_TYPE_PLATINUM_CARD = "008";
	public static final String C_PRODUCT_TYPE_PLATINUMPLUS_CARD = "009";

	/**
	 * "6" to "9" also appear as customer statuses, C_PROD_CODE and specialCustomerStatus, so a
	 * bare digit does not say which set it belongs to.
	 */
	public static final String C_PRODUCT_TYPE_GOLD_CARD_NUM = "6";
	public static final String C_PRODUCT_TYPE_GOLDPLUS_CARD_NUM = "7";
	public static final String C_PRODUCT_TYPE_PLATINUM_CARD_NUM = "8";
	public static final String C_PRODUCT_TYPE_PLATINUMPLUS_CARD_NUM = "9";

	// Card Details
	public static final String C_CARD_NUMBER = "cardnumber";
	public static final String C_CARD_HOLDER_NAME = "cardholdername";
	public static final String C_CARD_PRODUCT_TYPE = "cardproducttype";
	public static final String C_MILES_TYPE = "milestype";
	public static final String C_MILES_TYPE_REGULAR = "REGULAR";
	public static final String C_MILES_TYPE_BONUS = "BONUS";
	public static final String C_MILES_RANGE1 = "range1";
	public static final String C_MILES_RANGE2 = "range2";
	public static final String C_PROVIDER = "provider";
	/**
	 * "EBI" and "EIB" differ only in the order of their last two letters; equals tells them apart.
	 */
	public static final String C_EBI = "EBI";
	public static final String C_EIB = "EIB";
	public static final String C_RECORD_IDENTIFIER = "recordIdentifier";



	public static final String	C_BASE_PARTNER_ID		= "basepartnerid";

	public static final String	C_PROMOTION		= "promotion";
	/**
	 * The resource path is absolute and ends with '/', so a file name can be appended directly, as
	 * in C_RESOURCE_PATH + "a.csv", without adding a separator.
	 */
	public static final String	C_RESOURCE_PATH		= "/weblogic/banknet/webcluster/memiles/uploadfiles/";

	public static final String	C_MTS_TRAN_JOURNAL_EBI		= "MTS_TRAN_JOURNAL";
	public static final String	C_MTS_TRAN_JOURNAL_EIB		= "MTS_TRANSACTION_EBI_DATA";
	public static final String	C_MTS_ENROLTRAN_JOURNAL_EIB		= "MTS_TRAN_ENROLMENT";
	public static final String  C_MTS_ENROLTRAN_ID = "24900";
	/**
	 * The enrolment statuses "41", "43", "44" and "45" equal the MTS transaction statuses pending,
	 * forwarded, rejected and approved. No enrolment status is named for "42".
	 */
	public static final String C_ENROLMENT_STATUS_PENDING = "41";
	public static final String C_ENROLMENT_STATUS_FARWARDED_TO_FFP = "43";
	public static final String C_ENROLMENT_STATUS_REJECTED = "44";
	public static final String C_ENROLMENT_STATUS_APPROVED = "45";
	public static final String C_MAILSUB  = "mailsub";

	/**
	 * "9" is also C_STATUS_MARK_FOR_DISABLE, so the two compare equal.
	 */
	public static final String specialCustomerStatus="9";

	/**
	 * Parallel to statusNo below: statusdesc[i] is the label for statusNo[i]. statusdesc has 27
	 * entries and statusNo 26, so "No Description Found" sits at index 26, equal to
	 * statusNo.length. For example, statusNo[13] is "35", so its label is statusdesc[13], "New
	 * Customer - PrintOut Not Taken". Inserting or removing an entry in one array without the
	 * other shifts every later label.
	 */
	public static final String [] statusdesc = {
		"NEW INPUT",
		"Application Approved",
		"DISABLED",
		"PENDING PASSWORD GENERATION",
		"PENDING USER ACTIVATION",
		"New Customer - PrintOut Taken",
		"DELETED",
		"MARK FOR ACTIVATION",
		"MARK FOR DELETION",
		"MARK FOR DISABLE",
		"BLOCKED",
		"Existing Customer - PrintOut Taken",
		"Existing Customer - PrintOut Not Taken",
		"New Customer - PrintOut Not Taken",
		"New Customer - Pending",
		"Pending For Verifier Approval",
		"Existing Customer - Pending For Approval",
		"Existing Customer - Pending For Rejection",
		"New Customer - Pending For Account Opening",
		"New Customer - Pending For Rejection",
		"Family-Pending from Sup",
		"Rejected Application",
		"Rejected Existing Application",
		"Rejected New Account Opening",
		"Rejected Family",
		"Rejected By Verifier",
		"No Description Found"
	};

	/**
	 * The codes follow the order of their labels: "0" to "10", then "32" onward with gaps. "11",
	 * "12" and the BOC "2x" codes have no entry, so searching this array for them finds nothing.
	 * For example, statusNo[20] is "53", labelled "Family-Pending from Sup".
	 */
	public static final String [] statusNo = {
		"0",
		"1",
		"2",
		"3",
		"4",
		"5",
		"6",
		"7",
		"8",
		"9",
		"10",
		"32",
		"33",
		"35",
		"36",
		"37",
		"46",
		"47",
		"49",
		"50",
		"53",
		"70",
		"71",
		"72",
		"73",
		"74"
	};
	/**
	 * The six ids pair by index with benStrGlblSrvDesc. The payment half runs ADD, DEL, MOD but
	 * the transfer half runs ADD, MOD, DEL, and the descriptions follow the same order; for
	 * example index 4 is "TRNMOD" with "TRANSFER BENIFICIARY UPDATION".
	 */
	public static final String [] benStrGlblSrvList = {
		"PAYADD",
		"PAYDEL",
		"PAYMOD",
		"TRNADD",
		"TRNMOD",
		"TRNDEL"
	};

	/**
	 * Both arrays have six entries, so every id has a description, and each MOD id maps to an
	 * UPDATION text.
	 */
	public static final String [] benStrGlblSrvDesc = {
		"PAYMENT BENIFICIARY ADDITION",
		"PAYMENT BENIFICIARY DELETION",
		"PAYMENT BENIFICIARY UPDATION",
		"TRANSFER BENIFICIARY ADDITION",
		"TRANSFER BENIFICIARY UPDATION",
		"TRANSFER BENIFICIARY DELETION"
	};
	
	/**
	 * The three wallet ids pair by index with walStrGlblSrvDesc; for example walStrGlblSrvList[1],
	 * "WALDEL", pairs with "WALLET ACCOUNT DELETION".
	 */
	public static final String [] walStrGlblSrvList = {

		"WALADD",
		"WALDEL",
		"WALMOD"
	};
	/**
	 * Both wallet arrays have three entries. As with every array here, final fixes only the
	 * reference: an element assigned by any class changes it for every reader in the program, so
	 * treat all six arrays as read-only.
	 */
	public static final String [] walStrGlblSrvDesc = {
		"WALLET ACCOUNT ADDITION",
		"WALLET ACCOUNT DELETION",
		"WALLET ACCOUNT UPDATION"
	};

}//Interface Common ends
