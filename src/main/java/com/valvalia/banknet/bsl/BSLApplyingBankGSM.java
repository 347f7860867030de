/*
 * Routes named requests for the applying bank's GSM service to ACL transactions: body sends
 * revokebroadcast, inquirelist and addCustomer to private handlers and passes any other name to
 * BSLBase. Each handler starts a stopwatch, borrows a transaction from ACLFactory, runs it, then
 * releases the transaction and stops the watch before returning. addCustomer chains steps of one
 * multi-step transaction: it reads the customer's detail codes, maps the country through a
 * system-code lookup in getCountry, then adds the customer and registers the account, number and
 * each requested service type. A null result means success, and any non-null BAnything is handed
 * back as the failure.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class BSLApplyingBankGSM extends BSLBase {
  public BSLApplyingBankGSM() {
  }

  /**
   * Names are matched exactly and case-sensitively, and whatever BSLBase.body returns for an
   * unknown name is passed back unchanged.
   */
  public BAnything body(String name, BAnythingPool input, BAnythingPool output)
         throws TwisterApplicationException {
    BAnything rc = null;

    if (name.equals("revokebroadcast")) {
      rc=_revokebroadcast(input, output);
   }
   else if (name.equals("inquirelist")) {
      rc=_inquirelist(input, output);
   }
   else if (name.equals("addCustomer")) {
      rc=_addCustomer(input, output);
    } else  {
      rc = super.body(name, input, output);
    }    
    return rc;
  }

  private BAnything _revokebroadcast(BAnythingPool input, BAnythingPool output)
         throws  TwisterApplicationException {
    Transaction txn = null;
    BAnything rc= null;
    Log.StopWatch w = startWatch("BSLApplyingBankGSM.revokebroadcast()", 5);
    txn = ACLFactory.getTransaction("ACLRevokeBroadcast");
    // The catch repeats the release and stopWatch of the normal path so the pooled transaction and
    // the watch are closed before the exception propagates.
    try {
    rc = txn.execute(input, output);
    } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(txn); stopWatch(w); throw e; }
    ACLFactory.releaseTransaction(txn);
    stopWatch(w); 
    return rc;
  }
  private BAnything _inquirelist(BAnythingPool input, BAnythingPool output)
         throws TwisterApplicationException {
    Transaction txn = null;
    BAnything rc=null;
    Log.StopWatch w;


    w = startWatch("BSLApplyingBankGSM.inquirelist()", 5);
    txn = ACLFactory.getTransaction("ACLInquireList");
    try {
    rc = txn.execute(input, output);
    } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(txn); stopWatch(w); throw e; }
    ACLFactory.releaseTransaction(txn);
    stopWatch(w);
    return rc;

 }

 private BAnything _addCustomer(BAnythingPool input,	BAnythingPool output)
                           throws TwisterApplicationException {
        Transaction txn = null;
        BAnything rc = null;
        Log.StopWatch w;
        w = startWatch("BSLApplyingBankGSM.addCustomer()", 5);
        // Each execute(n, ...) call below selects one step of this transaction by index; steps 4
        // and 5 run first, then 0 to 3.
        txn = ACLFactory.getTransaction(new String[] {"ACLAddBGSMCustomer","ACLAddBGSMCustomerAccount","ACLAddBGSMCustomerNumber",
                                          "ACLScheduleSMS","ACLReadCustomerDetail","ACLReadSysCode"});
        // poolout serves steps 4, 0 and 1 and is reset only after step 1, so the rows it holds
        // then are all appended to output together.
        BAnythingPool poolout=new BAnythingPool();
        BAnythingPool inputPool = new BAnythingPool();
// ReadCustomerDetail
        inputPool.add("bank", input.getString("bank"));
        inputPool.add("uid",input.getString("name"));
        inputPool.add("customerid",input.getString("customerid"));
		String country = null;
		String nationality = null;
		String customername = null;
		String address=null;
        rc = txn.execute(4, inputPool, poolout);
        // inputPool is emptied here so it can be refilled with the account fields further down.
        inputPool.reset();
        if (rc != null) {
                ACLFactory.releaseTransaction(txn);
                stopWatch(w);
                return rc;
        }
        else{
             // Detail rows come as parallel 1-based lists: DETAILCODE i names the field and
             // DATAVALUE i holds its value; a repeated code keeps its last value and unknown codes
             // are ignored.
             int cnts = poolout.numberOfElements("DETAILCODE");
             for (int i=1;i<=cnts;i++){
 		         String valname=poolout.getString("DETAILCODE",i);
 		         if (valname.equals("PADDRESS")){
 		            address=poolout.getString("DATAVALUE",i);
 		         }
 		         else if (valname.equals("PCOUNTRY")){
 		            country=poolout.getString("DATAVALUE",i);
 		         }
 		         else if (valname.equals("PNATIONALITY")){
 		            nationality=poolout.getString("DATAVALUE",i);
 		         }
 		         else if (valname.equals("PFNAME")){
 		            customername=poolout.getString("DATAVALUE",i);
 		         }
             }
		}
		// Missing details become empty strings so the add-customer step always receives all four
		// fields.
		if (address==null) address="";
		if (country==null) country="";
		if (nationality==null) nationality="";
		if (customername==null) customername="";

		int cnt=input.numberOfElements("type");
		String sCustomerID;
		try {
			// The id is characters 4 to 9 of the account, e.g. account 0001123456789 gives 123456;
			// a null account or one shorter than 10 characters throws here.
			sCustomerID=input.getString("account").substring(4,10);
		} catch (RuntimeException e) {
			ACLFactory.releaseTransaction(txn);
			stopWatch(w);
			throw e;
		}
		inputPool.add("bank", input.getString("bank"));
		inputPool.add("customerid", sCustomerID);
		inputPool.add("frequency",input.getString("frequency"));
		inputPool.add("time",input.getString("time"));
		inputPool.add("gsm",input.getString("gsm"));
		inputPool.add("account",input.getString("account"));
		input.add("address",address);
        BAnythingPool sysCodeInput = new BAnythingPool();
        BAnythingPool sysCodeOutput = new BAnythingPool();
        sysCodeInput.add("bank", input.getString("bank"));
        sysCodeInput.add("syscode","15");

        // Step 5 returns the system-code rows that getCountry uses to turn the country value from
        // the detail step into a code.
        rc = txn.execute(5, sysCodeInput, sysCodeOutput);
        if (rc != null) {
             ACLFactory.releaseTransaction(txn);
             stopWatch(w);
             return rc;
        }
		else{
		     //  Get country code
	         country=getCountry(country,sysCodeOutput);
		} 

		  input.add("country",country);
	      input.add("nationality",nationality);
          input.add("customername",customername);
		  // The caller's customerid is replaced by the account-derived id before the add step
		  // reads input.
		  input.set("customerid",sCustomerID);

                rc = txn.execute(0, input, poolout); // Add customer
                // RC200 from the add step does not count as failure, so processing continues.
                if (rc != null && !rc.toString().equals("RC200")){
                   ACLFactory.releaseTransaction(txn);
                   stopWatch(w);
                   return rc;
                }
                // i=1 reads the caller's input and tolerates RC200, i=2 reads inputPool and stops
                // on any result, and i=3 runs once for each requested type.
                for (int i=1;i<4;i++){
                     if (i==3){
                    for (int j=1;j<=cnt;j++){
                    String type1=input.getString("type",j);
                    // Each run writes the current type into the first type slot of inputPool so
                    // the call sees one type; the first failure ends the method with a message
                    // naming that type, and later types are not tried.
                    inputPool.set("type",1,type1);
                    rc = txn.execute(i, inputPool, poolout);
                    if (rc != null) {
                    ACLFactory.releaseTransaction(txn);
                    stopWatch(w);
                        return new BAnything("Unable To Register The Service :"+type1);
                    }
                }
                }
                else{
                     if (i==2){
	                    rc = txn.execute(i, inputPool, poolout);
	                    if (rc != null) {
	                        ACLFactory.releaseTransaction(txn);
	                        stopWatch(w);
	                        return rc;
                    }
                     }
                     else {
                               rc = txn.execute(i, input, poolout);
                               if (rc != null && !rc.toString().equals("RC200")){
                                ACLFactory.releaseTransaction(txn);
                                stopWatch(w);
                                return rc;
                               }
                               output.appendFrom(poolout);
                               poolout.reset();
                              }
              } // else 
             }
     ACLFactory.releaseTransaction(txn);
     stopWatch(w);
     // rc is null here, because every non-null result after step 1 has already returned.
     return rc;
  } 


 /**
  * Compares sCode case-insensitively with each sys_datavalue1 row and returns the sys_datavalue2
  * of the first match, or an empty string when nothing matches or there are no rows.
  */
 private String getCountry(String sCode,BAnythingPool poolout){

		int cnts = poolout.numberOfElements("sys_datavalue1");
		for (int i=1; i<= cnts; i++) {
			String syscode=poolout.getString("sys_datavalue1",i);
                     if (syscode.equalsIgnoreCase(sCode)){
                			return poolout.getString("sys_datavalue2",i); // Get Country code

		       }
		}
		return "";

 }
}
