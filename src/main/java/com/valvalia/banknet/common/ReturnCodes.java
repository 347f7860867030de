/*
 * Gives every return code in the banking layer a named int, each failure a negative value grouped
 * into numeric blocks by subsystem: -30000s for RDO and general errors, -31000s Oracle, -33000s
 * LU62, -35000s repository, -36000s HTTP, -40000s Java, -50000s ACL and data access, -55000s login
 * and messaging, -56000s accounts and transfers, -60000s outway, -61000s credit cards, -62000s
 * payment gateway and -69000s sessions. The only non-negative code is RC_OK. RepositoryEngine
 * implements this interface so it can use the names unqualified when it builds a
 * TwisterApplicationException, whose int return code is one of these values. A few String
 * constants at the end hold default texts for codes that have no other message.
 */
package com.valvalia.banknet.common;

/**
 * Every field declared in an interface is implicitly public, static and final, so the lines below
 * written as plain "int" and those written as "public static int" are all constants alike. No two
 * RC_ constants here share a value, so a code maps back to a single name.
 */
public interface ReturnCodes
{
/**
 *  Startup return values
 */

	int RC_CODE_BASE								= -30000;
	/**
	 * Zero means success, and every failure code in this interface is negative, so a result can be
	 * tested against RC_OK directly.
	 */
	int RC_OK										= 0;

/**
 *  RDO specific Return Values
 */

	int RC_RDO_METHOD_NOT_FOUND						= -30001;
	/**
	 * This code has default text in MS_RDO_MANDATORY_ATTRIBUTE_MISSING and
	 * SO_RDO_MANDATORY_ATTRIBUTE_MISSING at the end of the interface.
	 */
	int RC_RDO_MANDATORY_ATTRIBUTE_MISSING			= -30002;
	int RC_INVALID_ACL_INDEX						= -30003;

/**
 *  Oracle Accessor Return Codes
 */

	int RC_ORACLE_ACCESSOR_FAILED					= -31001;
	int RC_ORACLE_CONNECTION_FAILED					= -31002;
	int RC_ORACLE_EXECUTE_FAILED					= -31003;
	int RC_ORACLE_SEQUENCE_NOT_FOUND				= -31004;
	int RC_ORACLE_PROCEDURE_FAILED					= -31005;
	int RC_ORACLE_DISCONNECT_FAILED					= -31006;
	int RC_ORACLE_CURSOR_INIT						= -31007;
	int RC_ORACLE_ROLLBACK_FAILED					= -31008;
	int RC_ORACLE_COMMIT_FAILED						= -31009;

/**
 *  LU62 Accessor Return Codes
 */

	int RC_LU62_ACCESSOR_NOT_CONFIGURED				= -33000;
	int RC_LU62_CONNECTION_READ_OUT_OF_SEQ			= -33001;
	int RC_LU62_CONNECTION_OPEN_FAILED				= -33002;
	int RC_LU62_CONNECTION_CLOSE_FAILED				= -33003;

/**
 *  COBOL Accessor return codes
 */

	int RC_COBOL_CANNOT_CREATE						= -34000;

/**
 *  Repository Accessor Return Codes
 */

	int RC_REPOSITORY_MISSING_CLASS				= -35000;
	int RC_REPOSITORY_MISSING_INSTANCE				= -35001;
	int RC_REPOSITORY_MISSING_ATTRIBUTE				= -35002;
	int RC_REPOSITORY_INVALID_ATTRIBUTE				= -35003;
	/**
	 * RepositoryEngine.getCurrentConfigName throws this code in two cases: the
	 * CurrentConfiguration class has no entries at all, or its first entry is not a BRepEntry or
	 * lacks the Config attribute. The exception carries the class and attribute names in its
	 * BAnythingPool.
	 */
	int RC_REPOSITORY_NO_CURRENT_CONFIG				= -35004;
	/**
	 * RepositoryEngine.getTwisterConfig throws this code when no TwisterConfiguration entry has a
	 * Name equal to the requested configuration name, and passes that name under the key
	 * ConfigName.
	 */
	int RC_REPOSITORY_NO_TWISTER_CONFIG				= -35005;
	/**
	 * Thrown by getCurrentConfigName when the Config attribute is reported as present but
	 * attribute() still returns null, which keeps that case apart from the missing-attribute case
	 * coded -35004.
	 */
	int RC_REPOSITORY_CURRENT_CONFIG_ERROR			= -35006;
	/**
	 * This value sits apart from the -35000 to -35006 run, and it differs from
	 * RC_JAVA_CLASS_NOT_FOUND (-40003), so the two class-lookup failures can be told apart by
	 * code.
	 */
	int RC_REPOSITORY_JAVA_CLASS_NOT_FOUND			= -35020;

/**
 *  HTTP return codes
 */

	int RC_HTTP_MALFORMED_URL						= -36000;
	int RC_HTTP_CANNOT_OPEN_URL						= -36001;
	int RC_HTTP_SERVICE_NOT_SUPPORTED				= -36002;
	int RC_HTTP_URL_IN_STREAM_UNAVAILABLE			= -36003;
/**
 * Written without indentation and with explicit modifiers, this line is still an implicit final
 * constant, in the -36000 block with the HTTP codes.
 */
public static int RC_DARS_DOCUMENT_NOT_FOUND		= -36004;
public static int RC_BANKGSM_DOCUMENT_NOT_FOUND		= -36005;
public static int RC_BANKGSM_ERROR_IN_OUTPUT_STREAM	= -36006;

/**
 * JAVA return codes
 */

	public static int RC_JAVA_INSTANTIATION_EXCEPTION	= -40000;
	public static int RC_JAVA_ILLEGAL_ACCESS_INST	= -40001;
	public static int RC_JAVA_UNHANDLED_EXCEPTION	= -40002;
	public static int RC_JAVA_CLASS_NOT_FOUND		= -40003;
	public static int RC_JAVA_UNEXPECTED_TYPE		= -40004;
	public static int RC_JAVA_ACL_EXECUTE_NOT_IMPLEMENTED		= -40200;
	public static int RC_JAVA_BSL_METHOD_NOT_FOUND	= -40300;
	public static int RC_JAVA_BSL_RDO_NOT_FOUND		= -40301;
	/**
	 * The codes from here to RC_PRODCODE_NOTFOUND occupy the -50000 block, even though they follow
	 * the Java heading; RC_SFX_LIMIT_EXCESS at -50014 also belongs to this block, not to the SFX
	 * block below.
	 */
	public static int RC_ACL_PASSWD_STATUS_UPDATE_FAILED	= -50001;
	public static int RC_ACL_CURSOR_EMPTY			= -50002;
	public static int RC_ACL_DATA_NOT_FOUND			= -50003;
	public static int RC_FEATURE_NOT_AVAILABLE		= -50005;
	public static int RC_NOTIFICATION_NOT_NEEDED	= -50006;
	public static int RC_INSERT_FAILED				= -50010;
	public static int RC_DELETE_FAILED				= -50011;
	public static int RC_SELECT_FAILED				= -50012;
	public static int RC_UPDATE_FAILED				= -50013;
	public static int RC_SFX_LIMIT_EXCESS			= -50014;
	public static int RC_PRODCODE_NOTFOUND			= -50015;

/**
 *  CB DOMAIN ERROR MESSAGES
 */

	public static int RC_PASSWORD_NOT_VALID				= -55000;
	public static int RC_CB_STATUS_REVOKED				= -55001;
	public static int RC_CP_STATUS_DISABLED				= -55002;
	public static int RC_CP_STATUS_LOCKED				= -55003;
	public static int RC_CP_STATUS_EXPIRED				= -55004;
	public static int RC_LOGIN_INVALID_PWD_LOCKED		= -55005;
	public static int RC_UL_STATUS_BLOCKED				= -55006;
	public static int RC_UL_STATUS_NOT_ACTIVE			= -55007;
	public static int RC_CP_STATUS_NOT_ACTIVE			= -55008;
	public static int RC_USER_ALREADY_LOGGED			= -55009;
	public static int RC_CB_STATUS_DISABLED				= -55010;
	public static int RC_SAME_PASS_UID					= -55020;
	public static int RC_SAME_OLDPASS_NEWPASS			= -55021;
	public static int RC_PASS_REPETITIVE_CHARACTER		= -55022;
	public static int RC_PASS_NOT_ALPHANUMERIC			= -55023;
	public static int RC_CHECK_SEC_QUESTION_ANSWER_FAILED	= -55030;
	public static int RC_USER_LOGIN_STATUS_DISABLED		= -55031;
	public static int RC_NO_RIGHT						= -55032;

/**
 *  MSG DOMAIN ERROR MESSAGES (Range from 55100 to 55120)
 */
	public static int RC_MSG_BODY_NOT_FOUND				= -55101;
	/**
	 * These codes are -55101 and -55102, and the next group runs from -55121 to -55123, so the
	 * positive ranges in the headings correspond to their negated values.
	 */
	public static int RC_MSG_INVALID_RECIPIENT			= -55102;

/**
 *  MSG DOMAIN ERROR MESSAGES (Range from 55120 to 55130)
 */
	public static int RC_MSG_ADDR_BOOK_CANNOT_DELETE	= -55121;
	public static int RC_RCV_FLAGS_NOT_FOUND			= -55122;
	public static int RC_USERID_NOT_OK					= -55123;

/**
 *  Account Return Codes (ACM)
 */
	
	public static int OFFSET_FROM							= -1;
	/**
	 * Each _FROM and _TO account code equals its base code plus one of these offsets, for example
	 * RC_ACCOUNT_NOT_FOUND -56010 + OFFSET_FROM -1 = -56011 and -56010 + OFFSET_TO -2 = -56012;
	 * the same holds for BLOCKED -56020, INACTIVE -56030 and CLOSED -56040.
	 */
	public static int OFFSET_TO								= -2;
	public static int RC_ACCOUNT_NOT_FOUND					= -56010;
	public static int RC_ACCOUNT_NOT_FOUND_FROM				= -56011;
	public static int RC_ACCOUNT_NOT_FOUND_TO				= -56012;
	public static int RC_ACCOUNT_BLOCKED					= -56020;
	public static int RC_ACCOUNT_BLOCKED_FROM				= -56021;
	public static int RC_ACCOUNT_BLOCKED_TO					= -56022;
	public static int RC_ACCOUNT_INACTIVE					= -56030;
	public static int RC_ACCOUNT_INACTIVE_FROM				= -56031;
	public static int RC_ACCOUNT_INACTIVE_TO				= -56032;
	public static int RC_ACCOUNT_CLOSED						= -56040;
	/**
	 * RC_ACCOUNT_INVALID has no _FROM or _TO variants, and the closed variants -56041 and -56042
	 * follow it in the listing rather than in numeric order.
	 */
	public static int RC_ACCOUNT_INVALID					= -56050;
	public static int RC_ACCOUNT_CLOSED_FROM				= -56041;
	public static int RC_ACCOUNT_CLOSED_TO					= -56042;

	public static int RC_AMOUNT_INVALID						= -56100;
	public static int RC_AMOUNT_NULL						= -56101;
	public static int RC_AMOUNT_NEGATIVE					= -56102;
	public static int RC_AMOUNT_OVER_BALANCE				= -56103;
	public static int RC_BALANCE_INVALID					= -56104;
	public static int RC_LIMIT_INVALID						= -56105;
	public static int RC_DAY_TRANS_AMOUNT_INVALID			= -56106;
	public static int RC_AMOUNT_LIMIT_EXCEEDED				= -56107;
	public static int RC_USER_LIMIT_EXCEEDED				= -56108;
	public static int RC_ACCESS_DENIED						= -56109;
	public static int RC_ID_NOT_UNIQUE						= -56200;

	public static int RC_SVC_PROCESSOR_NOT_FOUND			= -56300;
	public static int RC_DUPLICATE_ADDRESS 					= -56400;
	public static int RC_MAILID_NOT_FOUND 					= -56401;
/**
 *  OTI: Other Transfer Interface RC's
 */

	public static int RC_TRX_NEED_ONE_SIGNATORY				= -56500;
	public static int RC_TRANSFER_REQUEST					= -56501;
	public static int RC_TRY_LATER_SYSTEM_BUSY			    = -56502;
	public static int RC_BOTH_BANKS_NOT_ONLINE				= -56503;
	public static int RC_DATA_NOT_AVAILABLE    				= -56504;

/**
 *  Billers RC's
 */

	public static int RC_CHK_DIGIT_FAIL					= -57000;
	public static int RC_REGISTRATION_FAILED				= -57001;

/**
 *  SFX RC's
 */

	public static int RC_INVALID_OPTION						= -305000;
	/**
	 * The SFX codes have six digits, so they fall outside every five-digit block in this interface
	 * and cannot collide with them.
	 */
	public static int RC_CHECK_FAILED						= -305001;
	public static int RC_WRONG_OPTION						= -305002;
	public static int RC_CHECK_ACCNO						= -305003;
    public static int RC_SUB_USER_NOT_FOUND                 = -305004;
	public static int RC_ACCOUNT_EXIST_IN_BANKNET			= -305005;
    public static int RC_NO_AUTHORITY_TO_OPEN_SUFFIX        = -305006;


/**
 *  Outway Codes
 */

	public static int RC_AS400_CODE_BASE							= -60000;
	/**
	 * Most outway codes are RC_AS400_CODE_BASE minus a three-digit number, and where a name ends
	 * in digits those digits are that number: -60000 - 110 = -60110 for
	 * RC_AS400_TRX_NOT_ALLOWED_110 and -60000 - 540 = -60540 for RC_AS400_FAILED_SYS_PROBLEM_540.
	 */
	public static int RC_AS400_SNA_SERVER_ERROR						= -60001;
	public static int RC_AS400_BASIC_DONT_MATCH						= -60101;
	public static int RC_AS400_INVALID_ACCOUNT_NUMBER				= -60105;
	public static int RC_AS400_TRX_NOT_ALLOWED_110					= -60110;
	public static int RC_AS400_CANNOT_ACCESS_ACCOUNT				= -60115;
	public static int RC_AS400_BALANCE_TOO_LOW						= -60120;
	public static int RC_AS400_INCORRECT_AMOUNT						= -60125;
	public static int RC_AS400_CCY_NOT_ACCESSIBLE					= -60130;
	public static int RC_AS400_FROM_SAME_AS_TO						= -60135;
	public static int RC_AS400_TRX_NOT_ALLOWED_140					= -60140;
	public static int RC_AS400_LAST_3_DIGIT_MISSING					= -60145;
	public static int RC_AS400_PIN_NOT_FOUND						= -60150;
	public static int RC_AS400_BAD_PIN_LAST_ATTEMPT					= -60152;
	public static int RC_AS400_PIN_DISABLED							= -60153;
	public static int RC_AS400_PIN_ALREADY_DISABLED					= -60154;
	public static int RC_AS400_BAD_PIN								= -60155;
	public static int RC_AS400_BAD_CONSUMER_NUMBER					= -60160;
	public static int RC_AS400_OVER_AED50K_MAX_AMOUNT				= -60175;
	public static int RC_AS400_CANNOT_PROCESS_REQUEST				= -60180;
	public static int RC_AS400_INVALID_REQUEST						= -60400;
	public static int RC_AS400_CCY_NOT_FOUND						= -60401;
	public static int RC_AS400_RATES_NOT_FOUND						= -60425;
	public static int RC_AS400_PAYEE_CODE_INCORRECT					= -60430;
	public static int RC_AS400_FAILED_SYS_PROBLEM_440				= -60440;
	public static int RC_AS400_FAILED_SYS_PROBLEM_520				= -60520;
	public static int RC_AS400_FAILED_SYS_PROBLEM_540				= -60540;

/**
 *  Credit card status codes
 */

	public static int RC_ALL_ACCOUNT_NOT_VALID						= -61000;
	/**
	 * RC_AS400_SYSTEM_OFFLINE at -61022 lies in this credit card block, while the other AS400
	 * codes lie in the -60000 block above it.
	 */
	public static int RC_INVALID_CREDIT_CARD						= -61001;
	public static int RC_CONV_FRAUD_CREDIT_CARD						= -61002;
	public static int RC_CONV_TRANS_CREDIT_CARD						= -61003;
	public static int RC_DORMANT_CREDIT_CARD						= -61004;
	public static int RC_FRAUD_TRANS_CREDIT_CARD					= -61005;
	public static int RC_CLOSED_CONVERSION_CREDIT_CARD				= -61006;
	public static int RC_INACTIVE_CREDIT_CARD						= -61007;
	public static int RC_TRANS_IN_MIG_INACT_CRED_CARD				= -61008;
	public static int RC_TRANS_OUT_INACT_CREDIT_CARD				= -61009;
	public static int RC_MIGRATED_CREDIT_CARD						= -61010;
	public static int RC_NEW_CREDIT_CARD							= -61011;
	public static int RC_PURGED_CREDIT_CARD							= -61012;
	public static int RC_TRANS_I_TOD_CREDIT_CARD					= -61013;
	public static int RC_TRANS_O_TOD_CREDIT_CARD					= -61014;
	public static int RC_TRANSFER_CREDIT_CARD						= -61015;
	public static int RC_CONV_CREDIT_CARD							= -61016;
	public static int RC_CHARGE_OFF_CREDIT_CARD						= -61017;
	public static int RC_CLOSED_CARD								= -61018;
	public static int RC_CHARGE_OFF_CARD							= -61019;
	public static int RC_PURGED_RELOAD_CREDIT_CARD					= -61020;
	public static int RC_AS400_SYSTEM_OFFLINE						= -61022;
	public static int RC_LOST_CREDIT_CARD							= -61024;
	public static int RC_STOLEN_CREDIT_CARD							= -61025;
	public static int RC_TEMP_SUSPENSION_CREDIT_CARD				= -61026;
	public static int RC_CANCELLED_V_CRED_CARD						= -61027;
	public static int RC_CANCELLED_CREDIT_CARD						= -61028;
	public static int RC_CANCELLED_F_CREDIT_CARD					= -61029;
	public static int RC_SUSPENDED_CREDIT_CARD						= -61030;
	public static int RC_DESEACED_CREDIT_CARD						= -61031;

/**
 *  Payment Gateway RC's
 */

	public static int RC_PG_CODE_BASE								= -62000;
	public static int RC_PG_REQUEST_FAILED							= -62001;
	/**
	 * RC_PG_SUCCESS is negative and not equal to RC_OK, so a caller that tests only against RC_OK
	 * will see this value as different.
	 */
	public static int RC_PG_SUCCESS								    = -62100;

/**
 *  Generic Session Return values
 */

	int RC_SESSION_ERROR_BASE						= -69000;
	/**
	 * The session codes count up in magnitude from RC_SESSION_ERROR_BASE, -69000 - 1 = -69001 for
	 * the first one.
	 */
	int RC_SESSION_COULD_NOT_CREATE					= -69001;
	int RC_SESSION_EXPIRED							= -69002;
	int RC_SESSION_ILLEGAL_RETURN_VALUE				= -69003;
	int RC_SESSION_UNHANDLED_EXCEPTION				= -69004;
	int RC_SESSION_REQUEST_LOCK						= -69005;


/**
 *  Error values
 */
	int RC_NULL_ATTRIBUTE							= -30014;
	/**
	 * These error values sit inside the -30000 block, after the RDO codes -30001 to -30003.
	 */
	int RC_COUNT_MISMACH							= -30015;
    int RC_SYSTEM_OFFLINE                           = -30016;

/**
 *  Default messages for non-grammar error codes
 */

	String MS_RDO_MANDATORY_ATTRIBUTE_MISSING	= "A mandatory attribute is missing.";
	/**
	 * Each MS_ text is paired with an SO_ text under the same suffix, and the three suffixes match
	 * RC_RDO_MANDATORY_ATTRIBUTE_MISSING, RC_ACL_PASSWD_STATUS_UPDATE_FAILED and
	 * RC_ACL_DATA_NOT_FOUND.
	 */
	String SO_RDO_MANDATORY_ATTRIBUTE_MISSING	= "Check the list of attributes for that RDO and make sure all mandatory ones are sent.";
	String MS_ACL_PASSWD_STATUS_UPDATE_FAILED	= "Update of status in password table failed.";
	String SO_ACL_PASSWD_STATUS_UPDATE_FAILED	= "Check the sanity of the table.";
	String MS_ACL_DATA_NOT_FOUND				= "Data not found";
	String SO_ACL_DATA_NOT_FOUND				= "Check the sanity of the table.";
}
