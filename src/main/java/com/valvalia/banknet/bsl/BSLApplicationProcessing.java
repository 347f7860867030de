/*
 * Routes named application-processing requests to private handlers. Each handler takes a
 * Transaction from ACLFactory for one or more named ACL steps, runs steps by index against
 * BAnythingPool input and output pools, and hands the transaction back with
 * ACLFactory.releaseTransaction. A null BAnything means success; any other value is a return code
 * passed back to the caller. The registration handlers first write status attributes into the
 * caller's input pool. They then insert the customer base row and, in a fixed order, products,
 * services and privilege keys. _checkAccountExists is also called from _addAllSuffixProducts and
 * _checkAccountForSubsc.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Vector;

/**
 * The RC_ constants, startWatch/stopWatch, logTrace, fillBOut and throwMissingAttributeException
 * are used here unqualified and are not declared in this class, so they come through BSLBase.
 */
public class BSLApplicationProcessing extends BSLBase
{
	/**
	 * Chooses the handler by exact, case-sensitive equality with the method name. A null method
	 * throws NullPointerException from equals before any handler runs.
	 */
	public BAnything body( String method, BAnythingPool input, BAnythingPool output )
							throws TwisterApplicationException
	{
		if( method.equals("checkAccountExists") )
			return _checkAccountExists(input,output);
		else if( method.equals("checkUserId") )
			return _checkUserId(input,output);
		else if( method.equals("checkApplicationPrevKey") )
			return _checkApplicationPrevKey(input,output);
		else if( method.equals("doApplicationProcessing") )
			return _doApplicationProcessing(input,output);
		else if( method.equals("doApplicationProcessingNew") )
			return _doApplicationProcessingNew(input,output);
		else if( method.equals("whoIsLoggedIn") )
			return _whoIsLoggedIn(input,output);
		else if( method.equals("sendLink") )
			return _sendLink(input,output);
		else if( method.equals("chequeBookRequest") )
			return _chequeBookRequest(input,output);
		else if( method.equals("readCustPrevKey") )
			return _readCustPrevKey(input,output);
		else if( method.equals("insertCustPrevKey") )
			return _insertCustPrevKey(input,output);
		else if( method.equals("checkCreditCardExists") )
			return _checkCreditCardExists(input,output);
		else if( method.equals("addAllSuffixProducts") )
			return _addAllSuffixProducts(input,output);	
		else if( method.equals("registerNICreditCard") )
			return _registerNICreditCard(input,output);						
		else if( method.equals("creditCardApplication") )
		return _creditCardApplication(input,output);
		else if( method.equals("checkAccountForSubsc") )
			return _checkAccountForSubsc(input,output);
			else if( method.equals("checkUserIdExists") )
				return _checkUserIdExists(input,output);
				else if( method.equals("syncTest") )
					return _syncTest(input,output);
		// Any name not matched above is passed on to BSLBase.body, which decides what unknown
		// names return.
		return super.body(method,input,output);
	}
	//Stores the details of every existing bank account of the given prodrefids in output,
	//each prodrefid that could not be read is stored as invalidAccount.
	private BAnything _checkAccountExists(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException
	{
		// The step indexes match the order of the name list: step 0 is ACLAccountExistStatus and
		// step 1 is ACLAccountBaseEnquiry. The watch is stopped only on the paths that get past
		// the loop.
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkAccountExists", 5);

		BAnything result=null;
		Transaction acl;
		boolean flag = false;
		// get a transaction from the pool
		acl = ACLFactory.getTransaction(new String[]{"ACLAccountExistStatus","ACLAccountBaseEnquiry"},input);
		if (acl==null) {
			//avoids NullPointerException
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		}
		// The transaction is shared by every account in the loop, so it is borrowed once and
		// released on each exit path below.
		String prodrefid = null;
		String bank = null;

		BAnythingPool acl_in = new BAnythingPool();
		BAnythingPool acl_out = new BAnythingPool();
		BAnythingPool output1 = new BAnythingPool();
		int i;
		// Without any prodrefid the transaction is released and a missing-attribute exception is
		// thrown, so no result pool is written.
		if(input.existsAttribute("prodrefid")){
			
			// Pool elements are 1-based, so this visits every prodrefid element. bank is always
			// read from the first bank element.
			for(i=1;i<=input.numberOfElements("prodrefid");i++)
			{
  				prodrefid = input.getString("prodrefid",i);
				bank = input.getString("bank");
				// Clearing both pools per account keeps one account's attributes from being sent
				// with, or read back as, the next account's.
				acl_in.reset();
				acl_out.reset();
				acl_in.add("bank",bank);
				acl_in.add("prodrefid",prodrefid);
				result=acl.execute(0,acl_in,acl_out);
				logTrace("After call.....            ","Debug",8);
				// If the status check fails, the account goes into output1 with its error code and
				// the base enquiry is skipped.
				if (result != null){
					output1.add("invalidAccount", prodrefid);
                    output1.add("errorcode", result.toString());
				}
				else{					
					// The account type from step 0 is mapped to a pair, with codes[0] as the
					// product code and codes[1] as its description.
					String acctype1=acl_out.getString("ACCTYPE");
                    String codes[] = AS400Common.getAccountDescription(acctype1);
					// acl_out is not reset here, so the enquiry's values are added to those
					// already returned by the status check.
					result = acl.execute(1,acl_in,acl_out);
					if(result !=null){
						output1.add("invalidAccount", prodrefid);
                        output1.add("errorcode", result.toString());
					}
					else{
							String accdate1 = acl_out.getString("ACCLASTSTMTDATE");
							String accdate2 = acl_out.getString("ACCOPENINGDATE");							
							// Values shorter than 6 characters are passed through unchanged.
							// Longer ones are converted from the AS400 form into dd/MM/yyyy.
							if (accdate1.length() >= 6 )
								accdate1 = DateFormatter.convFromAS400(accdate1,"dd/MM/yyyy");
							if (accdate2.length() >= 6 )
								accdate2 = DateFormatter.convFromAS400(accdate2,"dd/MM/yyyy");
                            // Valid accounts are written straight into output, one element per key
                            // for each account. Invalid ones wait in output1 and are appended
                            // after the loop, so they always follow the valid entries.
                            output.add("prodrefid",prodrefid);
                            output.add("prodcode", codes[0]);
                            output.add("proddesc", codes[1]);
							output.add("ACCTYPE", acctype1);
							output.add("ACCSHORTNAME", acl_out.getString("shortname"));
							output.add("ACCCURRENCY", acl_out.getString("currency"));
							output.add("ACCBALANCE", acl_out.getString("ACCBALANCE"));
							output.add("ACCLASTSTMTDATE", accdate1);
							output.add("ACCOPENINGDATE", accdate2);
							output.add("ACCCLOSED", acl_out.getString("ACCCLOSED"));
							output.add("FULLNAME", acl_out.getString("FULLNAME"));							
							flag = true;							
					}
				}
			}
            output.appendFrom(output1);
		}
		else {
			ACLFactory.releaseTransaction(acl);
            throwMissingAttributeException("prodrefid");
		}
		
		// If no account was valid, the caller gets result NOTOK and RC_ALL_ACCOUNT_NOT_VALID in
		// place of the last step error.
		if(output.numberOfElements("prodrefid") <= 0){
            output.add("result","NOTOK");
		    ACLFactory.releaseTransaction(acl);
		    stopWatch(sw);
			return new BAnything ( RC_ALL_ACCOUNT_NOT_VALID );
        }
        else{
            // For example, with 3 prodrefids where one fails, result is NOTOK, but the method
            // still returns null because another account was read.
            if(output.numberOfElements("invalidAccount") == 0)
                output.add("result", "OK");
            else
                output.add("result","NOTOK");
        }

			
			ACLFactory.releaseTransaction(acl);
			stopWatch(sw);
			
            boolean validAccount = false;
            if(result != null) {
				if((!result.toString().equals(Integer.toString(RC_ACCOUNT_BLOCKED))) &&
				   (!result.toString().equals(Integer.toString(RC_ACCOUNT_INACTIVE))) &&
				   (!result.toString().equals(Integer.toString(RC_ACCOUNT_CLOSED))))
						validAccount = false;	
				else
						validAccount =true;
            }
            // success as soon as at least one account could be read
            if(flag == true)
				result =null;				

			// A null return means at least one account was read. Per-account failures are visible
			// only through invalidAccount, errorcode and result.
			return result;		
	}

	//Checks the user id according to the flag:
	//1,4,6 check that the user id is unique
	//2,5,7 read the owner's master customer id, then check that the user id is unique
	//3 reads the owner's master customer id, then checks that the user id exists
	private BAnything _checkUserId(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException
	{
		// Step 0 is ACLIdUnique, step 1 is ACLIdExists and step 2 is ACLReadMasterCustomerId, in
		// the order of the names passed below.
		BAnything result = null;	
		String flag = null;
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkUserId",5);
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLIdUnique","ACLIdExists","ACLReadMasterCustomerId"},input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		// A missing flag releases the transaction and throws, so the switch never runs with a null
		// flag.
		if(input.existsAttribute("flag"))
			flag=input.getString("flag");
	    else {
			ACLFactory.releaseTransaction(tra);
			throwMissingAttributeException("flag");
		}
	
		// A flag that is not a number leaves flagNumber at 0, which falls to the default branch
		// and returns -305000.
		int flagNumber = 0;
		try {
			flagNumber = Integer.parseInt(flag);
		} catch (NumberFormatException e) { }	

		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
	
		// Cases 2/5 and case 7 run the same steps. Only case 3 differs from them, by running the
		// existence check instead of the uniqueness check.
		switch( flagNumber ) {
			case 2 :
			case 5 :
					// Looks up the master customer id of the owner given by owneruid, at user
					// level 1 in the given bank. Its output goes to the caller even if the next
					// step fails.
					in.add("userlevel","1");
					in.add("uid",input.getString("owneruid"));
					in.add("bank",input.getString("bank"));
					result = tra.execute(2,in,out);
					output.appendFrom(out);
					
					if(result==null)
						{
							// Clearing the lookup pools stops the owner's uid and level from
							// mixing into the check, which runs on a full copy of the caller's
							// input.
							in.reset();
							out.reset();
							in.copyFrom(input);
							result=tra.execute(0,in,out);
							output.appendFrom(out);
						}
				break;

			case 7 :
					in.add("userlevel","1");
					in.add("uid",input.getString("owneruid"));
					in.add("bank",input.getString("bank"));
					result = tra.execute(2,in,out);
					output.appendFrom(out);
					
					if(result==null)
						{
							in.reset();
							out.reset();
							in.copyFrom(input);
							
							result=tra.execute(0,in,out);
							output.appendFrom(out);
						}
				break;

			case 1 :
			case 4 :
			case 6 :
    	            // These flags check uniqueness directly on the caller's pools and report
    	            // customerid 0, since no owner lookup is made.
    	            result = tra.execute(0,input,output);
		            output.add("customerid" , "0");
					break;			

			case 3 :
					in.add("userlevel","1");
					in.add("uid",input.getString("owneruid"));
					in.add("bank",input.getString("bank"));
					// The owner lookup comes first; the existence check in step 1 runs only if the
					// lookup returned null.
					result = tra.execute(2,in,out);
					output.appendFrom(out);
					
					if(result==null)
						{
							in.reset();
							out.reset();
							in.copyFrom(input);
							result=tra.execute(1,in,out);
							output.appendFrom(out);
						}
				break;
				


			default : result = new BAnything (-305000);							 
		}
		// Reached by every branch, including the default, so the transaction is returned whatever
		// the outcome.
		ACLFactory.releaseTransaction(tra);

		stopWatch(sw);
		return result;
	}

	//Registers the customer in customer_base according to the flag, then
	//inserts all products corresponding to the customerid and the customer services,
	//inserts or updates the customer privilege key and updates the customer base
	private BAnything _doApplicationProcessing(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		// Step indexes follow the name list: 0 registers the customer, 1 inserts a product, 2
		// inserts services, 4 inserts the privilege key, 5 updates the key status, 6 updates the
		// question status and 7 updates customer_base.
		Log.StopWatch sw = startWatch("BSLTransferProcessing.doIndExistingCustomer",5);
		BAnything result;
		String flag = null;
		String customerid = null;
		
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLRegisterCustomer","ACLInsertCustProduct","ACLInsertCustService","ACLUpdateUserLogin","ACLInsertCustPrivKey","ACLUpdatePKStatus", "ACLUpdateSecQuestionStatus","ACLUpdateCustomerBase"},input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		if(input.existsAttribute("flag"))
			flag=input.getString("flag");
	    else {
			ACLFactory.releaseTransaction(tra);
			throwMissingAttributeException("flag");
		}

		int flagNumber = 0;
		try {
			flagNumber = Integer.parseInt(flag);
		} catch (NumberFormatException e) { }	

		// These values are set on the caller's own input pool, so the caller sees them after
		// return. Setting element 1 replaces any first value the caller gave.
		input.set("userflag",1,"RDWXCA");
		input.set("svflag",1,"1");
		input.set("cdstatus",1,"70");
		input.set("csstatus",1,"1");
		input.set("acl",1,"0");
 
  	    // Each flag sets the user type, level and status values that later steps read from input.
  	    // Any flag outside 1 to 7 returns -305000 before anything is inserted.
  	    switch( flagNumber ) {
			case 1 :		//existing customer is applying for a separate user id
		            input.set("usertype",1,"1");
                    input.set("userlevel",1,"1");
					input.set("cbstatus",1,"1");
					input.set("cprstatus",1,"4");
				break;

			case 2 :		//existing customer is applying for a additional user
                    input.set("userlevel",1,"3");
					input.set("cbstatus",1,"0");
                    input.set("ulstatus",1,"1");
					input.set("cprstatus",1,"0");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"2");

				break;

			case 3 :		//existing customer is applying for a additional user from downloadfile 
                    input.set("userlevel",1,"3");
					input.set("cbstatus",1,"0");
                    input.set("ulstatus",1,"1");
					input.set("cprstatus",1,"0");
				break;

			case 4 :		//new customer is applying for a user id
                    input.set("usertype",1,"2");
                    input.set("userlevel",1,"1");
					input.set("cbstatus",1,"1");
					input.set("cprstatus",1,"4");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"4");// 4 corporate custommer
					input.set("receuid",1,"AUDITOR"); 
				break;

			case 5 :		//corporate admin(MES-corp)/customer
				    input.set("usertype",1,"2");
                    input.set("userlevel",1,"2");
					input.set("cbstatus",1,"1");
					input.set("cprstatus",1,"4");
					input.set("pkdesc",1,"5");

				break;

			case 6:			//New MES corporate 
			        input.set("usertype",1,"3");
                    input.set("userlevel",1,"1");
					input.set("cbstatus",1,"1");
					input.set("cprstatus",1,"4");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"6"); //MESadmin
					input.set("receuid",1,"AUDITOR");					
				break;

			case 7 :  // added on customer behalf
					input.set("usertype",1,"3");
					input.set("userlevel",1,"1");
					input.set("cbstatus",1,"1");
                    input.set("cprstatus",1,"4");
				break;

			default: 

				ACLFactory.releaseTransaction(tra);
				stopWatch(sw);
				return new BAnything (-305000);
			}
		
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
		
		// The registration step gets the whole input. The customer details follow as
		// detailcode/datavalue pairs added by fillPoolWithCustomerDetails.
		in.appendFrom(input);

		
		String customerBaseKeys[] = {"PFNAME","PMNAME","PLNAME","PADDRESS","PEMAIL","PCOUNTRY","PRESIDENCENO","PFAX","PMOBILENO",
							 	   "POFFICENO","PNICKNAME","PPASSPROTNO","PPLACEOFISSUE","PEXPIRYDT","PTITLE","PCITY","PNATIONALITY",
								   "PDOB","BNAME","BEMAIL","BTELNO","BNTRACTIVTY","BESTDT","BCOUNTRY","BOWNER",
								   "BMOBILE","BFAX","BAUSIGNAME","BAUSIGPOS","SMOTHERNAME","SDOB","SPREFEREDCITY"};
	

		fillPoolWithCustomerDetails(customerBaseKeys,input,in);
		
		result = tra.execute(0,in,out);		//insert into customer_base
		
	
		
		if(result!=null){
			fillBOut("NOTOK", "Insert failed in customer registration", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything(RC_INSERT_FAILED);
		}
		// The new customer id comes from the registration step's output and is used as the key for
		// every later insert.
		customerid = out.getString("customerid");

		int rowssum = 0;
		
		// This count check runs after the customer_base insert, so a mismatch returns
		// RC_COUNT_MISMACH after that row was written.
		if (input.numberOfElements("prodrefid") != input.numberOfElements("prodcode"))
			{
			fillBOut("NOTOK", "prodrefid and prodcode does not macth", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything (RC_COUNT_MISMACH);
			}

		// Pairs the i-th prodrefid with the i-th prodcode, one product row each. cprstatus comes
		// from the value the flag set above.
		for (int i=1;i<=input.numberOfElements("prodrefid");i++)
		{
			in.reset();
			out.reset();
			in.set("customerid",1,customerid);
  			in.set("bank",1,input.getString("bank"));
			in.set("uid",1,input.getString("uid"));
  			in.set("prodrefid",1,input.getString("prodrefid",i));
			in.set("prodcode",1,input.getString("prodcode",i));
			in.set("cprstatus",1,input.getString("cprstatus"));
			String prodDetails[]={"ACCSHORTNAME","ACCTYPE","ACCCURRENCY","ACCBALANCE","ACCLASTSTMTDATE","ACCOPENINGDATE","ACCCLOSED","ACCDRLIMIT","FULLNAME","EXPIRYDATE","CCSTATUS"};
			fillPoolWithProductDetails(prodDetails,input,in,i); 
			result = tra.execute(1,in,out);
			rowssum+=1;
			if(result !=null)
			{
				ACLFactory.releaseTransaction(tra);
				return new BAnything( RC_INSERT_FAILED );
			}
			// For flags 1, 4 and 6 the other open accounts of the same base number are added too,
			// using the in pool just built as their source.
			if(flagNumber==1 || flagNumber==4 || flagNumber==6)
				result = _addAllSuffixProducts(in,out);
			// For other flags result is still null from the successful insert, so this check only
			// catches a failure from _addAllSuffixProducts.
			if(result !=null)
			{
				ACLFactory.releaseTransaction(tra);
				return new BAnything( RC_INSERT_FAILED );
			}
		}		

			// Services are inserted from a full copy of input plus the new customer id, so any
			// service attributes the caller sent reach step 2.
			out.reset();
			in.reset();
			in.copyFrom(input);
			in.set("customerid",1,customerid);
			result = tra.execute(2,in,out);
			
			if(result!=null){
				fillBOut("NOTOK", "Insert failed in customer_services", output);
				ACLFactory.releaseTransaction(tra);
				return new BAnything( RC_INSERT_FAILED );
			}
				

			// Flags 1, 3, 5 and 7 finish inside this block; flags 2, 4 and 6 skip it and continue
			// below.
			if(flagNumber!=2 && flagNumber!=4 && flagNumber!=6)
			{
				if(flagNumber==5 || flagNumber==7)
				{
					in.reset();
					// This status update uses the customerid supplied by the caller, not the id
					// just generated by registration.
					in.add("customerid",input.getString("customerid"));
					in.add("status","1");
					result=tra.execute(5,in,out);
					if(result!=null){
						fillBOut("NOTOK", "Update failed in customer_privilage_keys ", output);
						ACLFactory.releaseTransaction(tra);
						return new BAnything(RC_INSERT_FAILED);
					}
				}

				if(flagNumber==1 || flagNumber==5 || flagNumber==7)
				{
					out.reset();
					in.reset();

					// pk falls back to uid when no pk is given. These three values are added
					// before input is appended, so they are the first elements of their keys.
					if(input.existsAttribute("pk"))
						in.add("pk",input.getString("pk"));
					else
						in.add("pk",input.getString("uid"));
					in.add("pkdesc",flag);
					in.add("pkstatus","1");
					
					in.appendFrom(input);
					if ( ( result = tra.execute(4,in,out) ) != null )
					{
                        ACLFactory.releaseTransaction(tra);
                        stopWatch(sw);
         				return new BAnything( RC_INSERT_FAILED );
					}

                    output.add("pkrefid",out.getString("pkrefid"));
				}

					// Flag 3 comes straight here after the services insert. The result of this
					// customer_base update becomes the return value, while RESULT OK is written
					// regardless.
					in.reset();
					in.add("uid", input.getString("uid"));
					in.add("customerid", customerid);
					in.add("bank", input.getString("bank"));
					in.add("cbstatus", input.getString("cbstatus"));
					result = tra.execute(7, in, out);

					output.add("customerid",customerid);
					output.add("RESULT","OK");
					output.add("DESC","Customer registered and products added");
					ACLFactory.releaseTransaction(tra);
					stopWatch(sw);
					return result;	
			}

		//applying for additional/new user id (flags 2, 4 and 6)
			out.reset();
			// in still holds the input copy and customerid from the services step, so the key's
			// status and description are the ones the flag set. For example, flag 4 gives pkstatus
			// 1 and pkdesc 4.
			if ( ( result = tra.execute(4,in,out) ) != null )
			{
				fillBOut("NOTOK", "Insert failed in privilage table", output);
				ACLFactory.releaseTransaction(tra);
				return new BAnything( RC_INSERT_FAILED );
			}
			
			// Output is cleared so the caller gets only the summary below. rececomemail is echoed
			// from the input copy.
			output.reset();
			output.add("customerid",customerid);
			output.add("rececomemail",in.getString("rececomemail"));
			output.add("pkrefid", out.getString("pkrefid"));
			output.add("RESULT","success");
			output.add("DESC","Customer registered with a previlage key");

			
			// Only flag 2 updates the security-question status for the uid. That step's result is
			// not checked.
			if(flagNumber==2)
				{
					in.set("uid",1,input.getString("uid"));		//for existing customer updating user id status
					in.set("status",1,"1");
					tra.execute(6,in,out);
				}
			in.reset();
			in.add("uid", input.getString("uid"));
			in.add("customerid", customerid);
			in.add("bank", input.getString("bank"));
			in.add("cbstatus", input.getString("cbstatus"));
			// Same customer_base update as in the other branch. Its result is what the caller
			// receives.
			result = tra.execute(7, in, out);
			
							

			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return result;			
	}

	



	/**
	 * Registers a card customer in one fixed mode. It writes the customer base row, one product
	 * row per card, the services listed under system code 14 and the password, then updates the
	 * question status per uid. Steps 0 to 6 follow the order of the names below.
	 */
	private BAnything _registerNICreditCard(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLTransferProcessing.registerNICreditCard",5);
		BAnything result;
		String customerid = null;
		int rowssum=0;
		
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLRegisterCustomer","ACLInsertCustProduct","ACLInsertCustService","ACLUpdateUserLogin","ACLUpdatePassword","ACLReadSysCode","ACLUpdateSecQuestionStatus"},input);
		logTrace("After the transaction","Debug",3);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		
		
    	            // add appends, so any key the caller already supplied keeps its earlier first
    	            // element. cbstatus and cprstatus are each added twice with different values.
    	            input.add("userflag","RDWXCA");
	    	        input.add("svflag","1");
		            input.add("cdstatus","1");
			        input.add("acl","0");
            	    input.add("usertype","1");
                    input.add("userlevel","1");
					input.add("cbstatus","1");
					input.add("cprstatus","1");
                    input.add("cbstatus","0");
                    input.add("ulstatus","1");
					input.add("cprstatus","1");
					input.add("customerid","0");
		
					input.add("flag", "1");
		
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
		
		in.appendFrom(input);

		
		String customerBaseKeys[] = {"PFNAME","ADDRESS1","ADDRESS2","PCITY","PRESIDENCENO","PMOBILENO","PNICKNAME",
							   "PPASSPROTNO","PPLACEOFISSUE","PEXPIRYDT","PEMAIL","PDOB","SMOTHERNAME","SDOB","SPREFEREDCITY"};
	

		// Only the listed personal keys that are present and non-null in input become
		// detailcode/datavalue pairs.
		fillPoolWithCustomerDetails(customerBaseKeys,input,in);
		
		result = tra.execute(0,in,out);		//insert into customer_base
		
	
		
		if(result!=null){
			fillBOut("NOTOK", "Insert failed in customer registration", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything(RC_INSERT_FAILED);
		}
		customerid = out.getString("customerid");

		in.reset();
		out.reset();

		// As in the other registration paths, this runs after the customer row is inserted.
		if (input.numberOfElements("prodrefid") != input.numberOfElements("prodcode")){
			fillBOut("NOTOK", "prodrefid and prodcode does not macth", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything (RC_COUNT_MISMACH);
		}

		for (int i=1;i<=input.numberOfElements("prodrefid");i++)
		{


			in.reset();
			out.reset();


			in.set("customerid",1,customerid);
			in.set("bank",1,input.getString("bank"));
			in.set("uid",1,input.getString("uid"));
  			in.set("prodrefid",1,input.getString("prodrefid",i));
			in.set("prodcode",1,input.getString("prodcode",i));
			// cprstatus is set as the number 1 here, not the string used elsewhere. Each card row
			// carries only its expiry date and CVC2 details.
			in.set("cprstatus",1,1);
			String prodDetails[]={"EXPIRYDATE","CVC2"};
			fillPoolWithProductDetails(prodDetails,input,in,i); 
			result=tra.execute(1,in,out);

			// The loop stops at the first failed insert, so rowssum counts the rows written before
			// it.
			if(result !=null){
				break;
			}
			rowssum+=1;
		}		

		// For example, with 3 cards and the second failing, rowssum is 1 and the message reads "1
		// records are Inserted and 2failed…". The first card row stays inserted.
		if	(rowssum!=input.numberOfElements("prodrefid"))
			{
				fillBOut("NOTOK", new StringBuffer(String.valueOf(rowssum)).append(" records are Inserted and ").append(input.numberOfElements("prodrefid")-rowssum).append("failed to insert in customer products table").toString(), output);
				ACLFactory.releaseTransaction(tra);
				return new BAnything(RC_INSERT_FAILED); 
			}
			// read the service codes from the system codes (syscode 14)
			in.reset();
			out.reset();
			in.add("bank",input.getString("bank"));
			in.add("syscode","14");
			// This step's result is ignored. Success is judged only by whether sys_datavalue1 came
			// back.
			tra.execute(5,in,out);

			if(out.existsAttribute("sys_datavalue1")){
				for (int i=1; i<=out.numberOfElements("sys_datavalue1");i++)
				   {
					   // Drops the first four characters of each system value and keeps the rest
					   // as a service code, so "ABCD12" becomes "12". A value shorter than 4
					   // characters throws StringIndexOutOfBoundsException.
					   in.add("servicecode",out.getString("sys_datavalue1",i).substring(4));
				   }
				 }
			   else{
					ACLFactory.releaseTransaction(tra);
					throwMissingAttributeException("servicecode");
				}

		// in still holds bank, syscode and the service codes, so the services insert receives all
		// of them along with uid, customerid and csstatus.
		out.reset();

		in.add("uid", input.getString("uid"));
		in.add("customerid", customerid);
		in.add("csstatus", "1");
		
			
		result = tra.execute(2, in, out);


		if(result!=null){
			fillBOut("NOTOK", "Insert failed in customer_services", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything( RC_INSERT_FAILED );
		}
		in.reset();
		in.add("uid",input.getString("uid"));
		in.add("password",input.getString("password"));
		in.add("cpstatus", "1");

		result = tra.execute(4,in,out);
		if(result!=null){
			fillBOut("NOTOK", "update failed in customer_password", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything( RC_INSERT_FAILED );
		}

		// rowssum is reused as the number of uid elements. Only the last question-status result is
		// kept and returned.
		rowssum = input.numberOfElements("uid");

		for (int i=1 ; i<=rowssum;i++ )
		{
			in.reset();
			in.add("uid", input.getString("uid",i));
			in.add("status", "1");
			result = tra.execute(6, in, out);

		}

			// Output is cleared and marked OK even if the last status update returned a non-null
			// result, which is still returned.
			output.reset();
			output.add("RESULT","OK");
			output.add("DESC","Customer registered with NI credit card");	
			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return result;	
	}
	
	
	




	/**
	 * A registration that stores all application details as customer attributes. It then inserts a
	 * privilege key and, for flags 1, 5 and 7, updates customer_base. Step 0 registers, 1 inserts
	 * the key and 2 updates customer_base.
	 */
	private BAnything _doApplicationProcessingNew(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		BAnything result;
		String flag = null;
		String customerid = null;
		Log.StopWatch sw = startWatch("BSLTransferProcessing.doIndExistingCustomer",5);

		
		Transaction tra = ACLFactory.getTransaction(new String[]{ "ACLRegisterCustomer", "ACLInsertCustPrivKey","ACLUpdateCustomerBase" }, input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		if(input.existsAttribute("flag"))
			flag=input.getString("flag");
	    else {
			ACLFactory.releaseTransaction(tra);
			throwMissingAttributeException("flag");
		}

		int flagNumber = 0;
		try {
			flagNumber = Integer.parseInt(flag);
		} catch (NumberFormatException e) { }	

		// Status 5 for cdstatus and cbstatus is written into the caller's input, and the final
		// customer_base update reads cbstatus back from there.
		input.set("cdstatus",1,"5");
		input.set("cbstatus",1,"5");
		input.set("acl",1,"0");
 
  	    // Only flags 1, 4, 5, 6 and 7 are accepted; flags 2, 3 and any others return -305000.
  	    switch( flagNumber ) {

			case 1 :		//existing customer is applying for a separate user id
		            input.set("usertype",1,"1");
                    input.set("userlevel",1,"1");

					break;

			

			case 4 :		//new customer is applying for a user id
                    input.set("usertype",1,"2");
                    input.set("userlevel",1,"1");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"4");// 4 corporate custommer
					input.set("receuid",1,"AUDITOR"); 
				break;

			case 5 :		//corporate admin(MES-corp)/customer
				    input.set("usertype",1,"2");
                    input.set("userlevel",1,"2");
					input.set("pkdesc",1,"5");

				break;

			case 6:			//New MES corporate 
			        input.set("usertype",1,"3");
                    input.set("userlevel",1,"1");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"6"); //MESadmin
					input.set("receuid",1,"AUDITOR");					
				break;

			case 7 :  // added on customer behalf
					input.set("usertype",1,"3");
					input.set("userlevel",1,"1");
					input.set("pkstatus",1,"1");
					input.set("pkdesc",1,"6"); //MESadmin
					input.set("receuid",1,"AUDITOR");					
				break;

			default: 

				ACLFactory.releaseTransaction(tra);
				stopWatch(sw);
				return new BAnything (-305000);
			}
		
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
		


		
        // Signatory names and positions must pair up one to one, or nothing is inserted and
        // RC_COUNT_MISMACH is returned.
        int na = input.numberOfElements("BAUSIGNAME");
		int np = input.numberOfElements("BAUSIGPOS");
		
		if(na!=np)
		{
			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return new BAnything(RC_COUNT_MISMACH);
		}

		
		int i;
		
		String customerBaseKeys[] = {      "PTITLE", "PFNAME", "PMNAME", "PLNAME", "PADDRESS", "PCITY", "PCOUNTRY", "PRESIDENCENO", "PMOBILENO", 
										   "PFAX", "PEMAIL", "PNATIONALITY", "PPASSPROTNO", "PPLACEOFISSUE", "PEXPIRYDT", "POFFICENO", "PNICKNAME", 
										   "PDOB", "BNAME", "BNTRACTIVTY", "BESTDT", "BCOUNTRY", "BTELNO", "BOWNER", "BMOBILE", "BFAX", "BEMAIL", "SMOTHERNAME", "SDOB", 
										   "SPREFEREDCITY", "TACCOUNTTYPE", "TACCOUNT", "TCURRENCY", "TCHKBKREQ", "TCHKBKNAME", "TCHKBKADDR", 
										   "TATMREQ", "TADDCNT", "TADDCDTITLE", "TADDCDNAME", "TADDCDNATION", "TADDCDADDR", "TADDCDCITY", 
										   "TADDCDCOUNTRY", "TADDCDPHONE", "TADDCDMOBILE", "TADDCDFAX", "TADDCDEMAIL" };

		fillPoolWithCustomerDetails(customerBaseKeys,input,in);



		// These arrays hold numbered key names, not values, so fillPoolWithCustomerDetails can
		// look each signatory up in input.
		String BAUSIGNAME[] = new String[na];  
		String BAUSIGPOS[] = new String[np];


 
		// each signatory name/position is stored under its own numbered key
	 	for(i=1;i<=na;i++){

  
  			// For example, with two signatories input gains BAUSIGNAME1, BAUSIGNAME2, BAUSIGPOS1
  			// and BAUSIGPOS2, each holding the matching element. These keys stay in the caller's
  			// pool.
  			BAUSIGNAME[i-1] = "BAUSIGNAME"+i;
		   	BAUSIGPOS[i-1] = "BAUSIGPOS"+i;

			input.add("BAUSIGNAME"+i,input.getString("BAUSIGNAME",i));		
		
		  	input.add("BAUSIGPOS"+i,input.getString("BAUSIGPOS",i));		

		}
		
		
	 	fillPoolWithCustomerDetails(BAUSIGNAME,input,in);
	   	fillPoolWithCustomerDetails(BAUSIGPOS,input,in);


		// The whole input, numbered signatory keys included, is appended after the detail pairs.
		in.appendFrom(input);

		if ( ( result = tra.execute(0,in,out) ) != null ){
			fillBOut("NOTOK", "Insert failed in customer registration", output);
			ACLFactory.releaseTransaction(tra);
			return new BAnything( RC_INSERT_FAILED );
		}

		customerid = out.getString("customerid");


			
		// Flags 4 and 6 end here after inserting the key from input plus customerid, using the
		// pkstatus and pkdesc the switch set.
		if	(flagNumber==4 || flagNumber==6)	//applying for additional/new user id
		{
			out.reset();
			in.reset();
			in.copyFrom(input);
			in.set("customerid",1,customerid);
			if ( ( result = tra.execute(1,in,out) ) != null )
			{

				fillBOut("NOTOK", "Insert failed in privilage table", output);
				ACLFactory.releaseTransaction(tra);
				return new BAnything( RC_INSERT_FAILED );
			}

			output.reset();
			output.add("customerid",customerid);
			output.add("rececomemail",in.getString("rececomemail"));
			output.add("pkrefid", out.getString("pkrefid"));
			output.add("RESULT","success");
			output.add("DESC","Customer registered with a previlage key");

			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return result;			
		}


//		 folloing code is executed only for flags 1,5,7

	   
			out.reset();
			in.reset();
			// For flags 1, 5 and 7 the key is the uid, its description is the raw flag text and
			// its status is 1. They are added before input so they come first.
			in.add("pk",input.getString("uid"));
			in.add("pkdesc",flag);
			in.add("pkstatus","1");
			
			 
			in.appendFrom(input);
			if ( ( result = tra.execute(1,in,out) ) != null )
			{
				ACLFactory.releaseTransaction(tra);
				    		return new BAnything( RC_INSERT_FAILED );
            }

			output.reset();
		    output.add("pkrefid",out.getString("pkrefid"));
			
			// cbstatus here is the 5 set at the top. This update's result is returned, while
			// RESULT OK is written regardless.
			in.reset();
			in.add("uid", input.getString("uid"));
			in.add("customerid", customerid);
			in.add("bank", input.getString("bank"));
			in.add("cbstatus", input.getString("cbstatus"));
			result = tra.execute(2, in, out);

				
			output.add("RESULT","OK");
			output.add("DESC","Customer registered ");	

			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return result;



			}
		
	
	


	/**
	 * Runs the key check on a copy of input and appends whatever it returned into output, on
	 * success or failure.
	 */
	private BAnything _checkApplicationPrevKey(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkApplicationPrevKey",5);
		BAnything result;
		
		
		Transaction tra = ACLFactory.getTransaction("ACLCheckCustPrivKey", input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
				
		BAnythingPool b_in = new BAnythingPool();
		BAnythingPool b_out = new BAnythingPool();		
		b_in.appendFrom(input);
		result = tra.execute(0,b_in,b_out);
		output.appendFrom(b_out);	
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;	
	}

	/**
	 * Runs ACLIdExists1 straight on the caller's pools and returns its result.
	 */
	private BAnything _checkUserIdExists(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkApplicationPrevKey",5);
		BAnything result;
		
		
		Transaction tra = ACLFactory.getTransaction("ACLIdExists1", input);
				
		result = tra.execute(0,input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;	
	}

	/**
	 * Reads the customer ids for the login, then reads the user level and type of each one from
	 * customer_base.
	 */
	private BAnything _whoIsLoggedIn(BAnythingPool input, BAnythingPool output )
									throws TwisterApplicationException
	{
	
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.whoIsLoggedIn",5);
		BAnything result;
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLReadCustomerId","ACLReadCustomerBase"},input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		BAnythingPool in = new BAnythingPool();
		BAnythingPool out_cust = new BAnythingPool();
		BAnythingPool out_base = new BAnythingPool();
		
		in.copyFrom(input);
		
		// If the id lookup fails, its output is copied to the caller and its result returned
		// without reading customer_base.
		result = tra.execute(0,in,out_cust);
		if(result!=null){
			output.copyFrom(out_cust);
			ACLFactory.releaseTransaction(tra);
			stopWatch(sw);
			return result;
		}
		String customer_id = null;
		int m;
		if(out_cust.existsAttribute("customerid")){
			
			// out_base is not reset between ids, so the m-th read adds the m-th elements. For
			// example, the second id's level is read as element 2. The loop stops at the first
			// failed read and returns that result.
			for(m=1;m<=out_cust.numberOfElements("customerid");m++){
				in.reset();
				in.copyFrom(input);
				customer_id =out_cust.getString("customerid",m);
				in.add("customerid",customer_id);
				result = tra.execute(1,in,out_base);
				if(result!=null)
					break;
				
				output.add("customerid",customer_id);
				output.add("userlevel",out_base.getString("userlevel",m));
				output.add("usertype",out_base.getString("usertype",m));
			}
		}
		else{
			// With no customerid returned, a missing-attribute exception is thrown.
			throwMissingAttributeException("customerid");
		}
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}


	/**
	 * Adds status values to the caller's input, then runs step 2 of the listed names with the
	 * freshly created, empty in pool and returns its result.
	 */
	private BAnything _doNewApplicationProcessing(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{

		Log.StopWatch sw = startWatch("BSLTransferProcessing.doIndExistingCustomer",5);
	
		Transaction tra;
		tra = ACLFactory.getTransaction(new String[]{"ACLRegisterCustomer","ACLInsertCustProduct","ACLInsertCustService","ACLUpdateCustomerBase","ACLInsertCustPrivKey","ACLInsertProdServRule"},input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
			
		input.add("usertype",1);
		input.add("userlevel",1);
		input.add("ulstatus",2);
		input.add("cbstatus",2);
		input.add("cdstatus",1);
		BAnything result = tra.execute(2,in,out);

		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	

	
	//ACLChequeBookRequest
	private BAnything _chequeBookRequest(BAnythingPool input, BAnythingPool output ) throws TwisterApplicationException {
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.chequeBookRequest", 5);
		// One-step pass-through: the caller's pools go straight to the transaction's default
		// execute.
		Transaction tra = ACLFactory.getTransaction("ACLChequeBookRequest",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	

	private BAnything _sendLink(BAnythingPool input, BAnythingPool output) throws TwisterApplicationException {
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.sendLink", 5);
		// Like the other pass-throughs, except that a sender is appended to input first. A sender
		// the caller already gave remains the first element.
		Transaction tra = ACLFactory.getTransaction("ACLSendMail",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		input.add("sender","noreply@mailer.example");
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	
	//ACLReadCustPrivKey
	private BAnything _readCustPrevKey(BAnythingPool input, BAnythingPool output ) throws TwisterApplicationException {
		// Same one-step pass-through pattern as _chequeBookRequest.
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.readCustPrevKey", 5);
		Transaction tra = ACLFactory.getTransaction("ACLReadCustPrivKey",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}
	
	//ACLInsertCustPrivKey
	private BAnything _insertCustPrevKey(BAnythingPool input, BAnythingPool output ) throws TwisterApplicationException {
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.insertCustPrevKey", 5);
		// Same one-step pass-through pattern, with the caller's pools used unchanged.
		Transaction tra = ACLFactory.getTransaction("ACLInsertCustPrivKey",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	
	//ACLCreditCardApplication

	private BAnything _creditCardApplication(BAnythingPool input, BAnythingPool output ) throws TwisterApplicationException {
		// Same one-step pass-through pattern as the handlers above.
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.insertCustPrevKey", 5);
		Transaction tra = ACLFactory.getTransaction("ACLCreditCardApplication",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	//ACLCreditCardExists
	private BAnything _checkCreditCardExists(BAnythingPool input, BAnythingPool output )
				throws TwisterApplicationException {
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkCardValidity",5);
		BAnything result=null;
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLCreditCardExists"},input);
		BAnythingPool in = new BAnythingPool();
		boolean flag = false;
		// Checks every consumercode in turn. Output from each check is appended to output, whether
		// it passed or failed.
		int count = input.numberOfElements("consumercode");
			
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		BAnythingPool out = new BAnythingPool();
		Vector invaliVector = new Vector();

		// For example, with codes A, B and C where B fails, the outputs of all three are appended,
		// then invalidAccount B is added and null is returned.
		for(int k = 1; k <=count;k++)
		{
			in.set("bank", input.getString("bank"));
			in.set("consumercode", input.getString("consumercode",k));
			result = tra.execute(0,in,out);
		if(result != null) {
				invaliVector.addElement(input.getString("consumercode",k));
		}
		else {
		flag = true;}
		output.appendFrom(out);
			in.reset();
			out.reset();
		}
		for (int k=0 ;k < invaliVector.size();k++){
			output.add("invalidAccount",invaliVector.elementAt(k).toString());
		}

		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		// One passing code is enough for success. Only when all fail is the last failing result
		// returned.
		if(flag ==true)
			result =null;
		return result;
		}

	/**
	 * For each key present in input with a non-null first element, appends a detailcode/datavalue
	 * pair holding the key and its first value. Keys are walked last to first, so
	 * {"PFNAME","PCITY"} yields PCITY before PFNAME.
	 */
	private void fillPoolWithCustomerDetails(String keys[],BAnythingPool input,BAnythingPool output) {
		if(keys == null)
			return;
	
		for( int i=keys.length ; --i>=0 ; )
			if(input.existsAttribute(keys[i]) && !input.isNull(keys[i],1))
			{
			    output.add("detailcode",keys[i]);
    	    	output.add("datavalue",input.getString(keys[i]));
	    	}

	}

	/**
	 * Same as fillPoolWithCustomerDetails, but it writes detail/datavalue and takes element i.
	 * Presence and non-null are checked only on element 1, not on element i.
	 */
	private void fillPoolWithProductDetails(String keys[],BAnythingPool input,BAnythingPool output,int i) {
		if(keys == null)
			return;
	
		for( int m=keys.length ; --m>=0 ; )
			if(input.existsAttribute(keys[m]) && !input.isNull(keys[m],1))
			{
			    output.add("detail",keys[m]);
    	    	output.add("datavalue",input.getString(keys[m],i));
	    	}

	}
	//ACL for test purpose (To check the synchronization in ADM)
	private BAnything _syncTest(BAnythingPool input, BAnythingPool output )
			throws TwisterApplicationException {
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.sendLink",5);
		// Same pattern as _sendLink: a sender is appended to input before the single step runs.
		Transaction tra = ACLFactory.getTransaction("ACLSyncTest",input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );
		input.add("sender","noreply@mailer.example");
		BAnything result = tra.execute(input,output);
		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;
	}

	//Inserts all other open accounts sharing the first 10 characters of the prodrefid
	//as products of the customer
	private BAnything _addAllSuffixProducts(BAnythingPool input,BAnythingPool output)
				throws TwisterApplicationException
	{
		// Step 0 is ACLAccountSummary and step 1 is ACLInsertCustProduct. Only the first
		// prodrefid, bank, uid and customerid of input are used.
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.addAllSuffixproducts",5);
		BAnythingPool in = new BAnythingPool();
		BAnythingPool out = new BAnythingPool();
		int m=0;
		BAnything result;
		String bank = null;
		String customerid = null;
		String uid = null;
		String prodrefid = null;
		String suffix =null;

		prodrefid = input.getString("prodrefid");
		bank = input.getString("bank");
		uid = input.getString("uid");
		customerid = input.getString("customerid");
		
		Transaction tra = ACLFactory.getTransaction(new String[]{"ACLAccountSummary","ACLInsertCustProduct"},input);
		if (tra==null)
			return new BAnything( RC_FEATURE_NOT_AVAILABLE );

		in.add("bank",bank);
		in.add("prodrefid",prodrefid);
		result = tra.execute(0,in,out);
		if(result!=null)
		{
			ACLFactory.releaseTransaction(tra);
			return result;
		}
		in.reset();
		in.add("bank",bank);

        int noofsuffixes = out.numberOfElements("suffix");
        // The first 10 characters are the base number, and a prodrefid shorter than that throws.
        // For example, base 0123456789 with returned suffix 002 and status O gives candidate
        // 0123456789002.
        suffix = prodrefid.substring(0,10);
        for(int k = 1; k <=noofsuffixes; k++)
        {
            if(out.getString("accstatus",k).equals("O"))
            {
                String thissuffix = suffix.concat(out.getString("suffix",k));
                // The account already being registered is skipped, as is any account whose status
                // is not O.
                if(!thissuffix.equals(input.getString("prodrefid")))
                    in.add("prodrefid",thissuffix);
            }
        }

		// With no other open account there is nothing to add, and null counts as success.
		if(!in.existsAttribute("prodrefid"))
		{
			ACLFactory.releaseTransaction(tra);
			return null;
		}

		

		out.reset();
		in.set("uid",1,uid);
		in.set("customerid",1,customerid);
		logTrace("#####Before Checking the  acc exists","Debug",3);
		// Candidates are validated with _checkAccountExists, which borrows its own transaction.
		// Only accounts it could read come back under prodrefid in out.
		result = _checkAccountExists(in,out);
		if(result !=null)
		{
			ACLFactory.releaseTransaction(tra);
			return result;
		}
		
		m=0;
		int p=0;
		// Each readable account is inserted with cprstatus 4. Its details come from the p-th
		// elements of the account data read above.
		for(p=1;p<=out.numberOfElements("prodrefid");p++)
		{
			in.reset();
			in.set("uid",1,uid);
			in.set("bank",1,bank);
			in.set("customerid",1,customerid);
			in.set("prodrefid",1,out.getString("prodrefid",p));
			in.set("prodcode",1,out.getString("prodcode",p));
			in.set("cprstatus",1,"4");
			String prodDetails[] = {"ACCSHORTNAME","ACCTYPE","ACCCURRENCY","ACCBALANCE","ACCLASTSTMTDATE",
									"ACCOPENINGDATE","ACCCLOSED","ACCDRLIMIT","FULLNAME"};

			fillPoolWithProductDetails(prodDetails,out,in,p);
			result = tra.execute(1,in,output);

			if(result==null)
				m++;
		}

		// For example, with 3 readable accounts and 2 inserts succeeding, m is 2 and output gets
		// NOTOK with "2 times products are inserted". The returned result is that of the last
		// insert only.
		if(m==out.numberOfElements("prodrefid"))
			fillBOut("OK", "All products are inserted",output);
		else
			fillBOut("NOTOK",new StringBuffer(String.valueOf(m)).append(" times products are inserted").toString(),output);

		ACLFactory.releaseTransaction(tra);
		stopWatch(sw);
		return result;		
	
	}
	
	/**
	 * Checks the accounts with _checkAccountExists. Only if that succeeds does it pass the account
	 * details read, plus bank, to ACLCheckProductExist.
	 */
	private BAnything _checkAccountForSubsc(BAnythingPool input, BAnythingPool output)
				throws TwisterApplicationException
	{
		Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkAccountForSubsc",5);
		BAnything result=null;
		Transaction accountStatusacl=null;
		accountStatusacl = ACLFactory.getTransaction(new String[]{"ACLCheckProductExist"},input);
		BAnythingPool accountStatus_in = new BAnythingPool();
		BAnythingPool temp = new BAnythingPool();
		try {
		result = _checkAccountExists(input,temp);
		} catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(accountStatusacl); throw e; }
		if(result == null)
		{
			accountStatus_in.appendFrom(temp);
			accountStatus_in.add("bank",input.getString("bank"));

			result = accountStatusacl.execute(0,accountStatus_in,output);
		}
		else
			output.appendFrom(temp);

		ACLFactory.releaseTransaction(accountStatusacl);
		stopWatch(sw);
		return result;
	}

}
