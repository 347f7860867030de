/*
 * Holds account-opening form data as public string fields with no logic of its own; every field
 * starts as an empty string, so reading a field that was never assigned gives "" and not null.
 */
package com.valvalia.twister.jsp;

/**
 * Has only the implicit no-argument constructor and no accessors, so callers fill and read the
 * fields directly, and nothing here checks, trims or formats a value; unlike HTML_Format it does
 * not implement Serializable.
 */
public class accountBean 
{

	   //accountTwo details
		public String tranid = "";
		public String accountTypeFormat = "";
		public String accMandate = "";
		public String fromlady = "";
		public String date = "";
		public String flag = "";

		/**
		 * This block of j-prefixed fields is separate from the similarly named fields further
		 * down, so assigning one, for example jcity, leaves its counterpart city unchanged.
		 */
		public String jacctHolderName = "";
		public String jmasteruid = "";
		public String jdob = "";
		public String jnationality = "";
		public String jresidentstatus = "";
		public String jpbox = "";
		public String jadd1 = "";
		public String jadd2 = "";
		public String jadd3 = "";
		public String jcity = "";
		public String jtelephonno = "";
		public String jhome = "";
		public String joffice = "";
		public String jmobile = "";
		public String jemail = "";
		public String jcontact = "";
		public String jatmcard = "";
		public String jname = "";
		public String jsegment = "";


		//accountOne details
		 public String minorsname = "";
		 public String salutation = "";
		 public String fullName = "";
		 public String prefferedName = "";
		 public String userid = "";
		 public String dob = "";
		 public String dom = "";
		 public String country = "";
		 public String residentStatus = "";
		 public String pep = "";
		 public String vinuae = "";
		 public String gurdianName = "";
		 public String gurdianrelation = "";
		 public String peraddress = "";
		 public String peraddress1 = "";
		 public String peraddress2 = "";
		 public String percity = "";
		 public String perstate = "";
		 public String percountry = "";
		 public String pertelNo = "";
		 public String address = "";
		 public String pobox = "";
		 public String flatno = "";
		 public String buildingName = "";
		 public String landMark = "";
		 public String streetName = "";
		 public String city = "";
		 public String telephoneNo= "";
		 public String homeNo = "";
		 public String officeNo = "";
		 public String mobileNo = "";
		 public String emailId = "";
		 public String contactType= "";
		 public String employmentStatus = "";
		 public String profession = "";
		 public String employerName = "";
		 public String posisitoninCompany = "";
		 public String timewithcurrentEmployer = "";
		 /**
		  * Values are stored as plain text, so amounts and dates such as income or dateofExpiry
		  * get no type or range check here; an empty string is the only marker of an unset field.
		  */
		 public String income = "";
		 public String passportNo = "";
		 public String passcountry = "";
		 public String dateofIssue = "";
		 public String dateofExpiry = "";
		 public String drivingLicenseNo = "";
		 public String nationalId = "";
		 public String existinAcctHolder = "";
		 public String ebiaccount = "";
		 public String mebaccount = "";
		 public String meeaccount = "";
		 public String loanCCholder = "";
		 public String creditcardno = "";
		public String loanaccountno = "";
		public String objectiveofOpeningAccount = "";
		public String depositSource = "";
		public String depositFrequency = "";
		public String sourceofcashDeposit = "";
		public String sizeofDeposit = "";
		public String inwardRemittance = "";
		public String withdrawalamt = "";
		public String remittanceCountry = "";
		public String amtCard = "";
		public String telephoneBanking = "";
		public String nameonCard = "";
		public String onlineService = "";


		/**
		 * segment sits outside both labelled groups and, like jsegment, accepts any text with no
		 * fixed set of values enforced here.
		 */
		public String segment = "";

}
