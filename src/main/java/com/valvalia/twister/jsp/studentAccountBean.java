/*
 * Holds the values of one account application as public String fields, each starting as the empty
 * string so that an unset field reads as "" rather than null. The class has no methods; callers
 * assign and read the fields directly, and any text, including null, can be stored.
 */
package com.valvalia.twister.jsp;

public class studentAccountBean
{
	public String membertype		=	"";
	public String flag 			=	"";
	public String accountTypeFormat 	=	"";
	public String accMandate 		=	"";
	public String date 			=	"";
	public String minorsname 	=	"";
	public String salutation 		=	"";
	public String fullName 		=	"";
	public String prefferedName 	=	"";
	public String userid 		=	"";
	public String dob 			=	"";
	public String dom 			=	"";
	public String country 		=	"";
	public String residentStatus 	=	"";
	public String gurdianName 	=	"";
	public String gurdianrelation 	=	"";
	public String peraddress 	=	"";
	/**
	 * peraddress, peraddress1 and peraddress2 are three separate fields, while address below is a
	 * single field.
	 */
	public String peraddress1 	=	"";
	public String peraddress2 	=	"";
	public String percity 	=	"";
	public String perstate 		=	"";
	public String percountry 		=	"";
	public String pertelNo 		=	"";
	public String address 		=	"";
	public String pobox 		=	"";
	public String buildingName 	=	"";
	public String landMark 		=	"";
	public String streetName 		=	"";
	public String city 		=	"";
	public String telephoneNo 	=	"";
	public String flatno 		=	"";
	public String homeNo 		=	"";
	public String officeNo 		=	"";
	public String mobileNo 		=	"";
	public String emailId 		=	"";
	public String employmentStatus 	=	"";
	public String profession 		=	"";
	public String employerName 	=	"";
	public String posisitoninCompany 	=	"";
	public String timewithcurrentEmployer 	=	"";
	/**
	 * income is text, so callers must parse it before comparing or adding it.
	 */
	public String income 		=	"";
	public String passportNo 		=	"";
	public String passcountry 	=	"";
	public String dateofIssue 	=	"";
	public String dateofExpiry 	=	"";
	public String drivingLicenseNo 	=	"";
	public String nationalId 		=	"";
	/**
	 * existinAcctHolder and the account and card number fields after it are not tied together, so
	 * the numbers may be set whatever existinAcctHolder holds.
	 */
	public String existinAcctHolder 	=	"";
	public String ebiaccount 	=	"";
	public String mebaccount 	=	"";
	public String meeaccount 		=	"";
	public String loanCCholder 	=	"";
	public String creditcardno 	=	"";
	public String loanaccountno 	=	"";
	public String objectiveofOpeningAccount 	=	"";
	public String depositSource 	=	"";
	public String depositFrequency 	=	"";
	public String sourceofcashDeposit 	=	"";
	public String sizeofDeposit 	=	"";
	public String withdrawalamt 	=	"";
	public String inwardRemittance 	=	"";
	public String remittanceCountry 	=	"";
	public String amtCard 		=	"";
	public String telephoneBanking 	=	"";
	public String nameonCard		=	"";
	public String onlineService 	=	"";
	public String gender 		=	"";
	/**
	 * universityname and university are distinct fields that can hold different values.
	 */
	public String universityname 	=	"";
	public String university 		=	"";
	public String major 		=	"";
	public String dateofgrad 	=	"";
	public String jobtitle		=	"";

}
