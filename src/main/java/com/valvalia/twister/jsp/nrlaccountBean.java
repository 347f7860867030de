/*
 * Holds one account application's values as public String fields with no methods, so callers
 * assign and read them directly. Each field defaults to the empty string, so an unset field reads
 * as "" instead of null. The holder's own details come first, then a parallel set of fields named
 * with a joint or j prefix, then a few trailing fields.
 */
package com.valvalia.twister.jsp;

public class nrlaccountBean
{
/**
 * flag, like every field here, is stored as text, and nothing limits it to a fixed set of values.
 */
public String flag	=	"";
public String accountTypeFormat	=	"";
public String accMandate	=	"";
public String date	=	"";
public String salutation	=	"";
public String fullName	=	"";
public String fatherfirstName	=	"";
public String motherfirstname	=	"";
public String userid	=	"";
public String dob	=	"";
public String gender	=	"";
public String registernumber	=	"";
public String registerlocality	=	"";
public String country	=	"";
public String familystatus	=	"";
public String spousefirstname	=	"";
public String spouselastname	=	"";
public String noofchildren	=	"";
public String familyresp	=	"";
public String preferredlanguage	=	"";
public String education	=	"";
public String address	=	"";
public String pobox	=	"";
public String flatno	=	"";
public String buildingName	=	"";
public String landMark	=	"";
public String streetName	=	"";
public String telephoneNo	=	"";
public String homeNo	=	"";
public String officeNo	=	"";
public String mobileNo	=	"";
public String emailId	=	"";
public String nameincard		=	"";
public String onlineService	=	"";
	public String segment	=	"";
	public String acctcurrency	=	"";
	public String bobbranch	=	"";
	public String passportNo	=	"";
	public String passcountry	=	"";
	public String dateofIssue	=	"";
	public String dateofExpiry	=	"";
	public String bobfloorno	=	"";
	public String bobbuildingno		=	"";
	public String bobstreetno	=	"";
	public String bobnearby	=	"";
	public String bobsector	=	"";
	public String bobcaza	=	"";
	public String mouhafaza	=	"";
	public String bobpobox=		"";
	public String bobhometelephone	=	"";
	public String bobmobilenumber	=	"";
	public String issuesupplcard	=	"";
	public String recptsupplcard	=	"";
	public String bobAddress	=	"";
	public String bobprofession	=	"";
	public String bobrole	=	"";
	public String bobEmployer	=	"";
	public String period		=	"";
	public String bobeconomicsector	=	"";
	public String bobannualincome	=	"";
	public String otherbobaccount	=	"";
	public String prevcustomerid	=	"";
	/**
	 * From here many fields repeat earlier ones under a joint or j name, for example jointbirthday
	 * beside dob and jpassportNo beside passportNo. Each copy is independent and is never filled
	 * from its counterpart.
	 */
	public String jaccountholdername	=	"";
	public String jointfather	=	"";
	public String jointmother	=	"";
	public String jointacholderemail	=	"";
	public String jointholdergender	=	"";
	public String jointregisterno	=	"";
	public String jointregisterloc	=	"";
	public String jointbirthday		=	"";
	public String jointfamilystatus		=	"";
	public String jointspousefirstname	=	"";
	public String jointspouselastname	=	"";
	public String jointnoofchildren	=	"";
	public String jointfamilyresp	=	"";
	public String jointpreferredlang	=	"";
	public String jointeducation		=	"";
	public String jpassportNo	=	"";
	public String jpassissue	=	"";
	public String jcountry	=	"";
	public String jdateofIssue	=	"";
	public String jdateofExpiry	=	"";
	/**
	 * The jointbob fields mirror the bobfloorno-to-bobmobilenumber address block above one for
	 * one, except that bobhometelephone appears here as jointbobhometele.
	 */
	public String jointbobfloorno		=	"";
	public String jointbobbuildingno	=	"";
	public String jointbobstreetno	=	"";
	public String jointbobnearby	=	"";
	public String jointbobsector	=	"";
	public String jointbobcaza	=	"";
	public String jointmouhafaza		=	"";
	public String jointbobpobox	=	"";
	public String jointbobhometele	=	"";
	public String jointbobmobilenumber	=	"";
	public String jointProfession	=	"";
	public String strJointRole	=	"";
	
	 public String tranid = "";

        public String jointEmployer = "";

        public String jperiodemployer = "";

	/**
	 * jointhasbobaccount and jointbobaccount are separate strings, so a value can sit in
	 * jointbobaccount whatever jointhasbobaccount holds.
	 */
	public String jointecosector = "";
	public String jointannualincome = "";
	public String jointhasbobaccount = "";
	public String jointbobaccount = "";
	public String mebranch  = "";

 
}
