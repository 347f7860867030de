/*
 * Holds the values of one account application as public String fields that callers assign and read
 * directly, with no methods, constructor or checks. Every field starts as the empty string, so a
 * field that was never set reads as "" rather than null, and callers can concatenate or compare it
 * without a null test. Any text, including null, can still be stored.
 */
package com.valvalia.twister.jsp;

public class nriaccountBean
{
/**
 * Nothing here limits what these fields hold; accountTypeFormat, date and the rest accept any
 * text, including dates in whatever format the writer uses.
 */
public String accountTypeFormat	=	"";
	public String accMandate	=	"";
	public String date			=	"";
	public String flag	=	"";

	/**
	 * The fields from here to jemail share the j prefix, and so does the jpassportNo group near
	 * the end, though the two groups are not next to each other.
	 */
	public String jname	=	"";
	public String masteruid=	"";
	public String jdob	=	"";
	public String jNationality	=	"";
	public String jStatus	=	"";
	public String jpbox	=	"";
	public String jadd1	=	"";
	public String jadd2	=	"";
	public String jadd3	=	"";
	public String jcity	=	"";
	public String jtelephone	=	"";
	public String jhome	=	"";
	public String joffice	=	"";
	public String jmobile	=	"";
	public String jemail	=	"";
	public String amtCard	=	"";
	public String debitCard	=	"";
	public String tempCard	=	"";
	public String telephoneBanking	=	"";
	public String nameonCard=	"";
	public String onlineService	=	"";
	public String segment	=	"";
	public String salutation	=	"";
	public String fullName	=	"";
	public String prefferedName	=	"";
	public String userid	=	"";
	public String gender	=	"";
	public String maritial	=	"";
	public String dob	=	"";
	public String country	=	"";
	public String residentStatus	=	"";
	public String address	=	"";
	public String pobox	=	"";
	public String flatno	=	"";
	public String buildingName	=	"";
	public String landMark	=	"";
	public String streetName	=	"";
	public String city	=	"";
	public String telephoneNo	=	"";
	public String homeNo	=	"";
	public String officeNo	=	"";
	public String mobileNo	=	"";
	public String emailId	=	"";
	public String contactType	=	"";
	public String peraddress	=	"";
	public String percity	=	"";
	public String perstate	=	"";
	public String percountry	=	"";
	public String pertelNo	=	"";
	public String pep	=	"";
	public String state	=	"";
	public String ncity	=	"";
	public String branchname = "";
	public String passportNo	=	"";
	public String passcountry	=	"";
	public String dateofIssue	=	"";
	public String dateofExpiry	=	"";
	public String drivingLicenseNo	=	"";
	public String nationalId	=	"";
	public String iplotNo	=	"";
	public String ibsociety	=	"";
		public String iroadNo = "";
	public String iarea	=	"";
	public String icity	=	"";
	public String ipin	=	"";
	public String istate	=	"";
	public String itelephone	=	"";
	public String iccemail	=	"";
	public String objective	=	"";
	public String withdrawalamt	=	"";
	public String Nomination	=	"";
	public String Mandate	=	"";
	public String Profession	=	"";
	public String employerName	=	"";
	public String posisitoninCompany	=	"";
	public String hloanreq	=	"";
	public String jpassportNo	=	"";
	public String jpassissue	=	"";
	public String jcountry	=	"";
	public String jdateofIssue	=	"";
	public String jdateofExpiry	=	"";

	public String employmentStatus	=	"";

	/**
	 * tranid, like every field, is a plain string, so a caller that needs it as a number must
	 * parse it itself.
	 */
	public String tranid = "";

	public String namesoncard = "";

	public String nsegment = "";

    public String countryofissue = "";
    
}
