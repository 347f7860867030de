/*
 * Routes named payment services to private handlers that drive bank programs through Transaction
 * objects from ACLFactory, exchanging data through attribute pools. The check handlers resolve the
 * customer with _getCustomerType, run validation steps in a fixed order and report in
 * trxneedapproval whether a signatory must approve. The do handlers resolve the customer again,
 * then either send a joint-account approval request through _processPaymentForJoint or register,
 * process and record the payment through _processPayment. _requestAppForPayment completes a
 * pending request from its stored detail pairs, and _sendNotification mails or texts the customer.
 * A null step result is treated as success and a non-null one as the code to return.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Declares no fields, so each call works only on the pools and transactions it creates. The timing
 * helpers, the RC_ result codes, the C_ status constants, escapeHtml, fillBOut and
 * throwMissingAttributeException are not declared here, so they are inherited.
 */
public class BSLPaymentProcessing extends BSLBase
{
////////////////////////////////////////////////////////////////////////////////
//Service Method
////////////////////////////////////////////////////////////////////////////////
    public BAnything body(String service, BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        // Matching is exact and case-sensitive, and the first equal name wins. A null service
        // throws NullPointerException here before any handler runs. in_p and out_p are passed on
        // as they are, and handlers both read and add to them, so the caller's pools change.
        if (service.equals("checkEtisalatPayment"))       return _checkEtisalatPayment(in_p, out_p);
        if (service.equals("doEtisalatPayment"))          return _doEtisalatPayment(in_p,out_p);
        if (service.equals("checkDewaPayment"))           return _checkDewaPayment(in_p, out_p);
        if (service.equals("doDewaPayment"))              return _doDewaPayment(in_p,out_p);
        if (service.equals("checkNICreditCardPayment"))   return _checkNICreditCardPayment(in_p, out_p);
        if (service.equals("doNICreditCardPayment"))      return _doNICreditCardPayment(in_p, out_p);
        if (service.equals("checkCashAdvanceCC"))         return _checkCashAdvanceCC(in_p, out_p);
        if (service.equals("doCashAdvanceCC"))            return _doCashAdvanceCC(in_p, out_p);
        if (service.equals("checkNSwitchCCPayment"))      return _checkNSwitchCCPayment(in_p, out_p);
        if (service.equals("doNSwitchCCPayment"))         return _doNSwitchCCPayment(in_p,out_p);
        if (service.equals("checkNonNSwitchCCPayment"))   return _checkNonNSwitchCCPayment(in_p, out_p);
        if (service.equals("checkOtherCCPayment"))        return _checkOtherCCPayment(in_p, out_p);
        if (service.equals("doOtherCCPayment"))           return _doOtherCCPayment(in_p, out_p);
  	    if (service.equals("doNonNSwitchCCPayment"))      return _doNonNSwitchCCPayment(in_p, out_p);
  	    // Runs one check program directly on the caller's pools, with no customer lookup and no
  	    // payee code.
  	    if (service.equals("doTest"))                     return _doTest(in_p, out_p);
  	    // Completes a request that was registered earlier as pending approval.
  	    if (service.equals("requestAppForPayment"))       return _requestAppForPayment(in_p, out_p);
  	    if (service.equals("bankCharge"))                 return _bankCharge(in_p,out_p);
           // Any name not matched above goes to the superclass's body with the same pools.
           return super.body(service, in_p, out_p);
    }
////////////////////////////////////////////////////////////////////////////////
//Check A Etisalat Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkEtisalatPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {

        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkEtisalatPayment", 5);
        // The step number passed to trans.execute is the position in this array: 0 runs
        // ACLCheckDigit, 1 runs ACLCheckPayment1Limit and 2 runs ACLCheckMoreOneSig. The array and
        // the execute calls must therefore be edited together.
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
		// The fixed payee code is written at position 1 before the factory call. The factory and
		// every later step then receive it, and it replaces any first payeecode element the caller
		// sent.
		in_p.set("payeecode",1,"10001");
        trans = ACLFactory.getTransaction(programs, in_p);
        // When the factory returns null the caller gets RC_FEATURE_NOT_AVAILABLE, and neither the
        // lookup nor any check runs.
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        // The lookup gets its own pool filled from in_p, so anything written to its input stays
        // out of in_p. The lookup's results arrive in out_custtype.
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        // A non-null result is the lookup's error. It is returned unchanged after this method's
        // transaction is released.
        anext = _getCustomerType(in_custtype, out_custtype); 
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }

        // The resolved customerid is added to in_p, so every later step sees it, and so does the
        // caller, which owns in_p. add appends an element rather than replacing position 1.
        in_p.add("customerid",out_custtype.getString("customerid"));
//      Process payment

        BAnything ret = null;
        // out_custtype is cleared here and before each later step. That way out_p collects only
        // what the checks produce, not the lookup's usertype and userlevel.
        out_custtype.reset();
        try {
        // Result table. If step 0 fails, its code is returned with no flag. If steps 0 and 1 pass,
        // null is returned with trxneedapproval N. If step 1 returns RC_USER_LIMIT_EXCEEDED, step
        // 2 runs. When step 2 fails the result is RC_USER_LIMIT_EXCEEDED; when it passes the
        // result is null with trxneedapproval Y. Any other step 1 code is returned with no flag.
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
    	    out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);
            if(ret==null) out_p.add("trxneedapproval","N");
            else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED) 
            {
                out_custtype.reset();
                // ret is overwritten by step 2's result. Once the signatory check passes, the
                // method returns null although the limit was exceeded, and only the Y flag shows
                // that approval is needed.
                ret = trans.execute(2, in_p, out_custtype);
                if(ret!=null) 
                {
                    ACLFactory.releaseTransaction(trans);
                    stopWatch(clock);
                    return new BAnything(RC_USER_LIMIT_EXCEEDED);
                }
                out_p.add("trxneedapproval","Y");
                // Step 2's output reaches out_p only on this passing path, after the flag. When
                // step 2 fails, its output is dropped.
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
      
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check DEWA Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkDewaPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {

        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkDewaPayment", 5);
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
        // The flow is the same as the fixed-payee check above, and only the payee code differs. A
        // change to one check path normally has to be copied into each of these handlers.
        in_p.set("payeecode",1,"10002");
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        // The lookup receives the whole request copy, so it can find the customer from fields such
        // as the source account in the request.
        anext = _getCustomerType(in_custtype, out_custtype); 
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }


        in_p.add("customerid",out_custtype.getString("customerid"));
//      Process payment

        BAnything ret = null;
        // Same result table as the first check handler: null with N, null with Y after a passed
        // signatory check, or a failing step code.
        out_custtype.reset();
        try {
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
    	    out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);
            if(ret==null) out_p.add("trxneedapproval","N");
            else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED)
            {
                out_custtype.reset();
                ret = trans.execute(2, in_p, out_custtype);
                if(ret!=null) 
                {
                    ACLFactory.releaseTransaction(trans);
                    stopWatch(clock);
                    return new BAnything(RC_USER_LIMIT_EXCEEDED);
                }
                out_p.add("trxneedapproval","Y");
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
      
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check NI Credit Card Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkNICreditCardPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {

        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkNICreditCardPayment", 5);
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
        // The payee code is derived from the card number in consumercode. A number that fits no
        // rule in getPayeeCode yields null as the code passed to set, and a null consumercode
        // makes getPayeeCode throw NullPointerException.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        // The customer lookup runs after the payee code is set, so the lookup's copy of the
        // request already holds the derived code.
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }

        in_p.add("customerid",out_custtype.getString("customerid"));

//      Process payment
        BAnything ret = null;
        out_custtype.reset();
        try {
        // The checks run in the same order and give the same result table as the fixed-payee
        // checks. The only input difference is the derived payeecode.
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
            out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);
            if(ret==null) out_p.add("trxneedapproval","N");
            else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED)
            {
                out_custtype.reset();
                ret = trans.execute(2, in_p, out_custtype);
                if(ret!=null) 
                {
                    ACLFactory.releaseTransaction(trans);
                    stopWatch(clock);
                    return new BAnything(RC_USER_LIMIT_EXCEEDED);
                }
                out_p.add("trxneedapproval","Y");
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }

        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check NSwitch Credit Card Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkNSwitchCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {

        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkNSwitchCCPayment", 5);
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
        // The payee code comes from the card number here as well, so card type decides the payee
        // and the service name does not.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);


//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }

        in_p.add("customerid",out_custtype.getString("customerid"));

//      Process payment
        BAnything ret = null;
        out_custtype.reset();
        try {
        // Step 0 runs with customerid already in in_p, so every check sees the resolved customer
        // as well as the request fields.
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
            out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);
            if(ret==null) out_p.add("trxneedapproval","N");
            else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED)
            {
                out_custtype.reset();
                ret = trans.execute(2, in_p, out_custtype);
                if(ret!=null) 
                {
                    ACLFactory.releaseTransaction(trans);
                    stopWatch(clock);
                    return new BAnything(RC_USER_LIMIT_EXCEEDED);
                }
                out_p.add("trxneedapproval","Y");
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check NonNSwitch Credit Card Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkNonNSwitchCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkNonNSwitchCCPayment", 5);
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
        // Same derivation as the other card checks. Only the stopwatch label and the service name
        // separate this handler from them.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));
//      Process payment
        BAnything ret = null;

        out_custtype.reset();
        try {
        // Each step's output is appended to out_p even when that step fails, so the caller can
        // read what the failing check left.
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
            out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);
            if(ret==null) out_p.add("trxneedapproval","N");
            else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED)
            {
                out_custtype.reset();
                ret = trans.execute(2, in_p, out_custtype);
                if(ret!=null) 
                {
                    ACLFactory.releaseTransaction(trans);
                    stopWatch(clock);
                    return new BAnything(RC_USER_LIMIT_EXCEEDED);
                } 
                out_p.add("trxneedapproval","Y");
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }

        
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check Cash Advance Credit Card
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkCashAdvanceCC(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkCashAdvanceCC", 5);
        // Positions differ from the other checks: 0 runs ACLCheckPayment2Limit, 1 runs
        // ACLCheckMoreOneSig and 2 runs ACLGetForexRate. No payeecode is set on this path.
        String [] programs = {"ACLCheckPayment2Limit", "ACLCheckMoreOneSig","ACLGetForexRate"};
        Transaction trans=null;
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
        // The customer is resolved from the destination account. prodrefidto is written over the
        // first prodrefid element of the lookup's copy, so in_p keeps its own prodrefid.
        in_custtype.set("prodrefid",1,in_p.getString("prodrefidto"));
//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }


//      Get the Fx rate
        String currency = in_p.getString("currency");
        // in_custtype is emptied and refilled with only the rate fields, so the rate step does not
        // see the rest of the request. The key ratecatogory is written exactly as spelled, and
        // renaming it changes what the step receives.
        in_custtype.reset();
        in_custtype.add("ratecatogory","FOR");
        in_custtype.add("fromccy","AED");
        in_custtype.add("toccy",currency);
        in_custtype.add("bank",in_p.getString("bank"));
        try {
		// Step 2 is asked for a rate from AED to the requested currency. A failure is returned as
		// it is, with nothing written to out_p.
		anext = trans.execute(2, in_custtype, out_custtype);
        if(anext!=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }

//      Read the Fx rate
        String sfxrate=out_custtype.getString("fxrate");
        // NaN marks a rate that did not parse. It carries into localamount, so out_p would then
        // hold the text NaN as amount.
        double fxrate=Double.NaN;
        try
        {
            fxrate=Double.valueOf(sfxrate).doubleValue();
        }
        catch(NumberFormatException e){}

//      Calculate Amount in local Currency
        String samount=in_p.getString("amount");
        // An unparseable amount counts as 0.0. Example: amount 200 with fxrate 0.5 gives
        // localamount 100.0, sent on as the text 100.0. Amount 200 with an unreadable rate gives
        // NaN.
        double amount=0.0;
        try
        {
            amount=Double.valueOf(samount).doubleValue();
        }
        catch(NumberFormatException e){}

        double localamount=amount*fxrate;
        String slocalamount=String.valueOf(localamount);

        // out_p receives the converted amount and the rate text as read before any limit check
        // runs, so the caller sees both even when a check later fails.
        out_p.add("amount",slocalamount);
        out_p.add("fxrate",sfxrate);

//      Process payment

        BAnything ret = null;
        out_custtype.reset();
        // The limit step works on the rate pool plus the converted amount, the destination account
        // and serviceid. It therefore judges the local-currency figure, not the amount in in_p.
        in_custtype.set("amount",1,slocalamount);
        in_custtype.set("prodrefidto",1,in_p.getString("prodrefidto"));
        in_custtype.set("serviceid",1,in_p.getString("serviceid"));
        try {
        // If step 0 passes, the flag is N. If it returns RC_USER_LIMIT_EXCEEDED, the signatory
        // step runs on the original in_p, and only its passing sets Y and leaves ret null. Any
        // other outcome returns the failing code with no flag.
        ret = trans.execute(0, in_custtype, out_custtype);
        if(ret==null) out_p.add("trxneedapproval","N");
        else if(ret!=null && ret.toLong()==RC_USER_LIMIT_EXCEEDED) 
        {
            out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            if(ret==null)
            {
                out_p.add("trxneedapproval","Y");
                out_p.appendFrom(out_custtype);
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
        // Whatever the last step left in out_custtype is copied to out_p on every normal exit that
        // reaches here, including failing ones.
        out_p.appendFrom(out_custtype);
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return ret;
    }
////////////////////////////////////////////////////////////////////////////////
//Payment Of A Etisalat Bill
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doEtisalatPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.doEtisalatPayment", 5);
        // This order is relied on by the helpers: _processPayment uses 0 to register, 1 to
        // process, 2 to set the status and 3 to send a message. _processPaymentForJoint uses 0 and
        // 3.
        String [] programs = {"ACLRegisterTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        in_p.set("payeecode",1,"10001");
        // No null check follows. A null transaction is answered with RC_FEATURE_NOT_AVAILABLE by
        // whichever helper the routing below calls.
        trans = ACLFactory.getTransaction(programs, in_p);

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
//      Get customer id, user type and level
        BAnything anext =null;
        // The lookup must succeed before either payment path, because both need the customerid it
        // supplies and the routing reads its usertype and userlevel.
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));
        // usertype 3 together with userlevel 1 sends the payment for approval through the joint
        // path instead of paying it. Every other combination pays directly.
        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
    }

////////////////////////////////////////////////////////////////////////////////
//Payment Of A DEWA Bill
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doDewaPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doTransferSameBank", 5);
        String [] programs = {"ACLRegisterTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        // The fixed payee 10002 is what separates this path from the one above. The rest is the
        // same lookup-then-route sequence.
        in_p.set("payeecode",1,"10002");
        trans = ACLFactory.getTransaction(programs, in_p);

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));

        // The joint path registers with a pending status and mails another user, while the direct
        // path registers and processes straight away.
        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
    }
////////////////////////////////////////////////////////////////////////////////
//Payment NI Credit Card
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doNICreditCardPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNICreditCard", 5);
        String [] programs = {"ACLRegisterTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        // The payeecode is derived from the card number before the factory call, as in the
        // matching check handler.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));

        trans = ACLFactory.getTransaction(programs, in_p);
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));
        // The routing test is the same as in the other do handlers. Any change to what counts as a
        // joint user must be made in each of them.
        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }

    }

////////////////////////////////////////////////////////////////////////////////
//Payment Cash Advance Credit Card
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doCashAdvanceCC(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNICreditCard", 5);
        // Index 1 here is ACLTransferSameBank, so _processPayment's processing step uses that
        // program on this path. Index 4, used only in this method, authorises the card.
        String [] programs = {"ACLRegisterTransaction", "ACLTransferSameBank", "ACLUpdateTransactionStatus","ACLSendMessage" , "ACLAuthoriseCardTransaction"};
        Transaction trans=null;
	    BAnything anext=null;
        trans = ACLFactory.getTransaction(programs, in_p);

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
        // As in the cash-advance check, the customer is resolved from the destination account and
        // not from the source.
        in_custtype.set("prodrefid",1,in_p.getString("prodrefidto"));

//      Get customer id, user type and level
        anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));

//      Parse the amount for the card authorisation
		String samountc = in_p.getString("amount");
        // An unparseable amount counts as 0.0, which then authorises an amount of 0.
        double amountc=0.0;
        try
        {
            amountc=Double.valueOf(samountc).doubleValue();
        }
        catch(NumberFormatException e){}

//      The amount is passed in hundredths, without decimals
        amountc*=100;

        // The formatter drops fractions and grouping. For example, 12.5 becomes 1250.0 and is
        // formatted as 1250. Parts of a hundredth are rounded by the formatter's default half-even
        // mode, and digits follow the default locale.
        NumberFormat nf=NumberFormat.getInstance();
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        nf.setGroupingUsed(false);
        String samount=nf.format(Double.valueOf(String.valueOf(amountc)));

//      Authorise the card transaction
        in_custtype.appendFrom(in_p);
        // set at position 1 replaces the first amount element with the hundredths text, and the
        // customerid is added. in_p keeps the decimal amount for the payment steps.
        in_custtype.set("amount",1,samount);
        in_custtype.add("customerid",out_custtype.getString("customerid"));
        BAnythingPool out_card=new BAnythingPool();
	    // Authorisation output goes to out_p before the result is checked, so the caller receives
	    // it even when authorisation is refused and the payment is skipped.
	    anext = trans.execute(4, in_custtype,out_card);
        out_p.appendFrom(out_card);

        if(anext!=null)
        {
            ACLFactory.releaseTransaction(trans);
	        stopWatch(clock);
            return anext;
        }
        
//      Continue with normal processing
        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            // Payment starts only after authorisation passes, and it is routed by usertype and
            // userlevel like the other do handlers.
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
    }

////////////////////////////////////////////////////////////////////////////////
//Payment Of A NSwitch Credit Card
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doNSwitchCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNSwitchMemebersCCPayment", 5);
        String [] programs = {"ACLRegisterTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        // The payee code is derived again here because the do request is a separate call from the
        // check and may carry only the card number.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));
        trans = ACLFactory.getTransaction(programs, in_p);
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        // The customerid is appended to the caller's in_p before routing, so both helpers and
        // their messages can quote it.
        in_p.add("customerid",out_custtype.getString("customerid"));


        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }

    }

////////////////////////////////////////////////////////////////////////////////
//Payment Of A Non NSwitch Credit Card
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doNonNSwitchCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNSwitchMemebersCCPayment", 5);
        String [] programs = {"ACLRegisterTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        // The same derivation as the other card handlers sets the payee code for registration and
        // processing.
        in_p.set("payeecode",1,getPayeeCode(in_p.getString("consumercode")));
        trans = ACLFactory.getTransaction(programs, in_p);

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
//      Get customer id, user type and level
        BAnything anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        // Here set replaces the first customerid element, whereas the other do handlers append one
        // with add.
        in_p.set("customerid",1,out_custtype.getString("customerid"));


        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
            BAnything ret = _processPayment(trans, in_p, out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
    }

////////////////////////////////////////////////////////////////////////////////
//Process Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _processPayment(Transaction trans,BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        // The do handlers do not check the transaction themselves, so a null one is answered here
        // before anything is registered.
        if(trans==null)
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        BAnything ret=null;
//Confirm process payment
        BAnythingPool out_process=new BAnythingPool();
        BAnythingPool in_process=new BAnythingPool();
        // in_process starts as a copy of the request. It then gains a detailcode and datavalue
        // pair for each listed field that in_p holds.
        in_process.copyFrom(in_p);
        String[] details={"prodrefid","prodrefidto","amount","rid","tid","cardno","expiry","orderid","fromccy",
                            "toccy","fxrate","fxamount","localamount","payeecode","consumercode"};
        // The pairs are built before localamount is overwritten with amount. A localamount pair,
        // if present, therefore keeps the value in_p sent, while the field itself becomes equal to
        // amount.
        fillPoolWithTransactionDetails(details,in_p,in_process);
//Copy the amount to the local amount attribute for the trasnfer
        in_process.set("localamount",1,in_process.getString("amount"));


//      Register the transaction
        ret=trans.execute(0, in_process, out_process);
        // Step 0 registers the transaction. A failure skips everything else and is returned. On
        // success it supplies transeqno and tranid, which the later steps and the approval mail
        // quote.
        if(ret==null) 
        {
            String transeqno=out_process.getString("transeqno");
            String tranid=out_process.getString("tranid");

            // trxneedapproval comes back from the caller as the check handlers set it. Y means
            // register only and ask a signatory; any other value, or no value, pays now.
            if(in_p.existsAttribute("trxneedapproval") && in_p.getString("trxneedapproval").equals("Y")) 
            {
                // The caller gets both ids of the pending transaction so it can refer to that
                // transaction.
                out_p.add("transeqno",transeqno);
                out_p.add("tranid",tranid);

                // With at least one signatory the mail is sent, and a successful send returns
                // RC_TRX_NEED_ONE_SIGNATORY. With none, nothing is sent and the result is
                // RC_USER_LIMIT_EXCEEDED.
                if(in_p.existsAttribute("signatory") && in_p.numberOfElements("signatory")>0) 
                {

                    AS400Common as400Common = new AS400Common();
                    // The service description found for serviceid appears in the subject and at
                    // the end of the mail text.
                    String s=as400Common.showServiceDesc(in_p.getString("serviceid"));
                    in_process.reset();

//                              Send a mail to the signator to approve
                    String sender = in_p.getString("uid");
                    String reply ="";
                    in_process.add("sender", sender);
                    // Only the value getString gives for signatory becomes the recipient and is
                    // greeted in the text. The approval path in _doOtherCCPayment addresses every
                    // signatory element instead.
                    in_process.add("recipient", in_p.getString("signatory"));
                    in_process.add("sender", in_p.getString("uid"));
                    in_process.add("subject", "Transaction pending "+s);
                    in_process.add("msgtype", "6");
                    in_process.add("priority", "5");
                    // Request values pass through escapeHtml because the body is HTML. The date is
                    // generated here and goes in unescaped.
                    reply+="Dear "+ escapeHtml(in_p.getString("signatory"))+"<br><br>";
                    reply+="This is to inform you that you have been requestted by  <b>" 
                             + escapeHtml(sender) 
                             + " </b> for approval <br> of transaction.<br><br>";
                    reply+="For further queries please contact us on <b> +000 0 0000000 </b>(8 a.m. to 2 p.m. Saturdays to Wednesdays and from 8 a.m. till 1 p.m. on Thursdays) or you can <br> e-mail us on support@bank.example. <br><br>";
                    reply+=" "+s+"<br><br>";
                    // The form posts back the initiator, bank, signatory, accounts, amount,
                    // serviceid, and the tranid and seqno from registration, so the approval page
                    // can act on this exact transaction. The consumer code travels as prodrefidto,
                    // and action defaults to Approved.
                    reply+="<form name=\"trxapr\" action=\"approveordeclinetran.jsp\" method=post>"
                             +"<input type=hidden name=initiator value=\"" +escapeHtml(sender)+"\">"
                             +"<input type=hidden name=bank value=\"" +escapeHtml(in_p.getString("bank"))+"\">"
                             +"<input type=hidden name=signatory value=\"" +escapeHtml(in_p.getString("signatory"))+"\">"
                             +"<input type=hidden name=customerid value=\"" +escapeHtml(in_p.getString("customerid"))+"\">"
                             +"<input type=hidden name=prodrefid value=\""  +escapeHtml(in_p.getString("prodrefid"))+"\">"
                             +"<input type=hidden name=prodrefidto  value=\""  +escapeHtml(in_p.getString("consumercode"))+"\">"
                             +"<input type=hidden name=amount  value=\""  +escapeHtml(in_p.getString("amount"))+"\">"
                             +"<input type=hidden name=tranid value=\"" +escapeHtml(tranid)+"\">"
                             +"<input type=hidden name=seqno value=\"" +escapeHtml(transeqno)+"\">"
                             +"<input type=hidden name=msgid >"
                             +"<input type=hidden name=serviceid value=\"" +escapeHtml(in_p.getString("serviceid"))+"\">"
                             +"<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=100% >"
                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>"
                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>"+new Date()+" </FONT></TD>"

                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>"
                             +"<TD><FONT FACE=VERDANA SIZE=2>" +escapeHtml(sender)+"</FONT></TD></TR>"

                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>"
                             +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("prodrefid"))+"</FONT></TD></TR>"

                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>Consumer Code: </FONT></TD>"
                             +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("consumercode"))+"</FONT></TD></TR>"

                             +"<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>"
                             +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("amount"))+"</FONT></TD></TR>"
                           
                             +"<TR><TD><FONT FACE=VERDANA SIZE=2><INPUT TYPE=radio NAME = action VALUE = Approved checked>Approve</FONT></TD>"
                             +"<TD><FONT FACE=VERDANA SIZE=2><INPUT TYPE=radio NAME = action VALUE = Declined>Decline</FONT></TD></TR>"
                             +"<TR><TD colspan=2><INPUT TYPE=submit VALUE = Submit ></TD></TR></TABLE></form>";

                    in_process.add("msgbody", reply);
                    // A send failure falls through and is returned as ret. A successful send is
                    // reported as RC_TRX_NEED_ONE_SIGNATORY, not as null.
                    ret = trans.execute(3, in_process, out_process);
                    if(ret==null) return new BAnything(RC_TRX_NEED_ONE_SIGNATORY);
                } 
                else
                {
                    ret = new BAnything(RC_USER_LIMIT_EXCEEDED);
                }
            }
            else 
            {

                // Processing gets a fresh copy of the request plus the registration ids. Its
                // output goes to out_p whether or not it succeeds.
                in_process.reset();
                in_process.copyFrom(in_p);
                in_process.add("transeqno",transeqno);
                in_process.add("tranid",tranid);

                ret = trans.execute(1, in_process, out_process);
                out_p.appendFrom(out_process);
                if(ret==null)
                { 
                    // Unless trxonoff equals C_TRX_PROCESS_ON, the payment counts as scheduled.
                    // The customer is told so with flag 2 and the method returns null at once, so
                    // step 2 never runs for it and the notification result is not checked.
                    if(!out_process.existsAttribute("trxonoff") || !out_process.getString("trxonoff").equals(C_TRX_PROCESS_ON))
                    {
//                      Payment is scheduled, notify the customer
                        in_process.reset();
                        in_process.appendFrom(in_p);
                        in_process.add("flag","2");
                        in_process.add("sender","support@bank.example");
                        in_process.add("subject","Transaction Request");
                        in_process.add("msg","Your Payment request has been sheduled");
                        _sendNotification(in_process, out_process);

                        return ret;
                    }

//                      Now send a notification to the customer that 
//                      the payment has been made
                    String service;
        		    String message;
                    service=in_p.getString("serviceid");
                    // Only serviceid ETI and DWA get a message naming the account, consumer code
                    // and amount. Any other service gets the generic text.
                    if( service.equals("ETI"))
                    {     
                                message =  "Your Etisalat Payment from account number:"+in_p.getString("prodrefid") 
                                                                     +  " for Etisalat consumer number: " +in_p.getString("consumercode") 
                                                                     +  " for "+" "
                                                                     +  in_p.getString("amount")
                                                                     +  " has been made";

                    }
                    else if( service.equals("DWA"))
                    {
                        message =  "Your DEWA Payment from account number:"+in_p.getString("prodrefid") 
                                                             +  " for DEWA consumer number: " +in_p.getString("consumercode") 
                                                             +  " for "+" "
                                                             +  in_p.getString("amount")
                                                             +  " has been made";
                    }
                    else
                    {
                        message = "Your payment has been made";
                    }

                    in_process.reset();
                    in_process.appendFrom(in_p);
                    // flag 1 is sent with the completed notice and 2 with the scheduled one. Both
                    // reach the contact-reading step inside _sendNotification, and its result is
                    // ignored here.
                    in_process.add("flag","1");
                    in_process.add("sender","support@bank.example");
                    in_process.add("subject","Transaction Approval");
                    in_process.add("msg",message);
                    _sendNotification(in_process, out_process);
                }

                // The status update also runs after a failed processing step, recording the error
                // status, so a failure reaching this point is recorded as well as a success.
                String s = ret==null ? C_TRAN_STATUS_COMPLETED_SUCCESS: C_TRAN_STATUS_COMPLETED_ERROR;
                in_process.reset();
                in_process.copyFrom(in_p);
                in_process.add("transeqno",transeqno);
                in_process.add("tranid",tranid);
                in_process.add("transtatus",s);

//              A failed status update only replaces a successful result
                BAnything anext = trans.execute(2, in_process, out_process);
                // Example: a processing error E with a failed update U returns E, while a
                // processing success with a failed update U returns U.
                if(ret==null && anext!=null)
                {
                    ret=anext;
                }
            }
        }
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Check Other CC Payment
////////////////////////////////////////////////////////////////////////////////
    private BAnything _checkOtherCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.checkNSwitchCCPayment", 5);
        // No payeecode is set on this path, so the steps see whatever payeecode the caller sent.
        String [] programs = {"ACLCheckDigit", "ACLCheckPayment1Limit", "ACLCheckMoreOneSig"};
        Transaction trans=null;
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);

//      Get customer id, user type and level
        BAnything anext =null;
        // A lookup failure is returned before any check runs, after releasing the transaction.
        anext = _getCustomerType(in_custtype, out_custtype);

        if(anext !=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));
//      Process payment

//      Confirm process payment
        BAnything ret=null;
        out_custtype.reset();
        try {
        // There is no limit-exceeded branch here. If step 0 fails, its code is returned. If step 1
        // fails, its text is stored in result and its code is returned. Only when both pass does
        // the signatory step decide the flag.
        ret = trans.execute(0, in_p, out_custtype);
        out_p.appendFrom(out_custtype);
        if (ret == null)
        {
            out_custtype.reset();
            ret = trans.execute(1, in_p, out_custtype);
            out_p.appendFrom(out_custtype);

            if (ret == null)
            { 
                BAnything sig = trans.execute(2, in_p, out_custtype);
                out_p.appendFrom(out_custtype);
                // Y needs the signatory step to pass and out_p to hold at least one signatory.
                // Otherwise the flag is N, including when the signatory step fails, and that
                // step's code is not returned.
                if (sig==null && out_p.existsAttribute("signatory") && out_p.numberOfElements("signatory")>0) out_p.add("trxneedapproval", "Y");
                else out_p.add("trxneedapproval", "N");
            }
            else
            {
               out_p.add("result", ret.toString());
            }
        }
        } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(trans); throw e; }
      
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Payment CC
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doOtherCCPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNSwitchMemebersCCPayment", 5);
        BAnything anext;
        // Positions: 0 registers, 1 runs ACLUpdateCustProdDataValue, 2 updates the status and 3
        // sends a message. The joint path relies on 0 and 3 meaning the same as in the other do
        // handlers.
        String [] programs = {"ACLRegisterTransaction", "ACLUpdateCustProdDataValue","ACLUpdateTransactionStatus","ACLSendMessage"};
        Transaction trans=null;
        trans = ACLFactory.getTransaction(programs, in_p);

         if (trans == null) 
         {
             // Unlike most do handlers, this one rejects a null transaction itself, before the
             // customer lookup runs.
             return new BAnything(RC_FEATURE_NOT_AVAILABLE);
         }

//      Use a pool for the input of the _getCustomerType method
        BAnythingPool out_custtype=new BAnythingPool();
        BAnythingPool in_custtype=new BAnythingPool();
        in_custtype.appendFrom(in_p);
//      Get customer id, user type and level
        anext =null;
        anext = _getCustomerType(in_custtype, out_custtype);
        if(anext !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
	        return anext;
        }
        in_p.add("customerid",out_custtype.getString("customerid"));

        // The routing test for the joint path is the same as in the other do handlers.
        if(out_custtype.getString("usertype").equals("3") && out_custtype.getString("userlevel").equals("1")) 
        {
            BAnything ret = _processPaymentForJoint(trans,in_p,out_p);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
        else
        {
//          register transaction
            BAnything ret=null;
            in_custtype.copyFrom(in_p);
            // This list lacks prodrefidto, which the _processPayment list carries, so no
            // destination pair is stored on this path.
            String[] details={"prodrefid","amount","rid","tid","cardno","expiry","orderid","fromccy",
                                "toccy","fxrate","fxamount","localamount","payeecode","consumercode"};

            fillPoolWithTransactionDetails(details,in_p,in_custtype);
            ret=trans.execute(0, in_custtype, out_custtype);

            if(ret==null) 
            {
                String transeqno=out_custtype.getString("transeqno");
                String tranid=out_custtype.getString("tranid");

                // Y from the caller registers only and asks for approval. Any other value updates
                // the stored amount and closes the transaction at once.
                if(in_p.existsAttribute("trxneedapproval") && in_p.getString("trxneedapproval").equals("Y"))
                {
                    out_p.add("transeqno",transeqno);
                    out_p.add("tranid",tranid);

                    // Here the send result itself is returned, which is null on success. A request
                    // with no signatory gets RC_TRX_NEED_ONE_SIGNATORY, whereas _processPayment
                    // returns that code for a successful send and RC_USER_LIMIT_EXCEEDED for no
                    // signatory.
                    if(in_p.existsAttribute("signatory") && in_p.numberOfElements("signatory")>0)
                    {
                        in_custtype.reset();
                        in_custtype.add("sender", in_p.getString("uid"));
                        int sigNum=in_p.numberOfElements("signatory");
                        // Each signatory element i is copied to recipient position i. With three
                        // signatories, the message goes to recipients 1 to 3.
                        for(int i=1; i<=sigNum;i++)
                        {
                            in_custtype.set("recipient",i, in_p.getString("signatory", i));
                        }
                        in_custtype.add("subject", "Transaction pending");
                        in_custtype.add("msgtype", "6");
                        in_custtype.add("priority", "5");
                        // This body carries only the hidden fields and the approve or decline
                        // choice, without the summary table of the other approval mail.
                        in_custtype.add("msgbody", "<form name=\"trxapr\" action=\"approveordeclinetran.jsp\" method=post>"
                                 +"<input type=hidden name=initiator value=\"" +escapeHtml(in_p.getString("uid"))+"\">"
                                 +"<input type=hidden name=bank value=\"" +escapeHtml(in_p.getString("bank"))+"\">"
                                 +"<input type=hidden name=customerid value=\"" +escapeHtml(in_p.getString("customerid"))+"\">"
                                 +"<input type=hidden name=prodrefid value=\"" +escapeHtml(in_p.getString("prodrefid"))+"\">"
                                 +"<input type=hidden name=prodrefidto value=\"" +escapeHtml(in_p.getString("consumercode"))+"\">"
                                 +"<input type=hidden name=amount value=\"" +escapeHtml(in_p.getString("amount"))+"\">"
                                 +"<input type=hidden name=tranid value=\"" +escapeHtml(tranid)+"\">"
                                 +"<input type=hidden name=seqno value=\"" +escapeHtml(transeqno)+"\">"
                                 +"<input type=hidden name=msgid >"
                                 +"<input type=hidden name=serviceid value=\"" +escapeHtml(in_p.getString("serviceid"))+"\">"
                                 +"<INPUT TYPE=radio NAME = action VALUE = Approved checked>Approve"
                                 +"<INPUT TYPE=radio NAME = action VALUE = Declined>Decline"
                                 +"<INPUT TYPE=submit VALUE = Submit ></form>");
                        ret = trans.execute(3, in_custtype, out_custtype);
                    }
                    else ret = new BAnything(RC_TRX_NEED_ONE_SIGNATORY);
                }
                else
                { 
                    in_custtype.reset();
                    in_custtype.copyFrom(in_p);
                    // payamount is the request amount plus one, as text: amount 250 gives 251.0. A
                    // non-numeric amount throws NumberFormatException out of the method, because
                    // this parse is not guarded like those elsewhere.
                    String payamount=Double.toString(Double.valueOf(in_p.getString("amount")).doubleValue()+
                                                     Double.valueOf("1").doubleValue()
                                                    );
                    in_custtype.add("flag",1);
                    in_custtype.add("bank",in_p.getString("bank"));
                    in_custtype.add("prodrefid",in_p.getString("prodrefid"));
                    in_custtype.add("customerid",in_p.getString("customerid"));
                    in_custtype.add("uid",in_p.getString("uid"));
                    // The update step receives the field to change as detailcode amount, with the
                    // new text in datavalue.
                    in_custtype.add("detailcode","amount");
                    in_custtype.add("datavalue",payamount);

                    ret = trans.execute(1, in_custtype, out_custtype);

                    String s = ret==null ? C_TRAN_STATUS_COMPLETED_SUCCESS: C_TRAN_STATUS_COMPLETED_ERROR;
                    in_custtype.reset();
                    in_custtype.copyFrom(in_p);
                    in_custtype.add("transeqno",transeqno);
                    in_custtype.add("tranid",tranid);
                    in_custtype.add("transtatus",s);
                
                    anext =null;
                    // Any failure of the status update replaces ret, even a processing failure, so
                    // here the status error wins. _processPayment keeps the processing error
                    // instead.
                    anext = trans.execute(2, in_custtype, out_custtype);
                    if(anext!=null)
                    {
                        ret=anext;
                    }

                    // Only the direct path returns tranid alone; the approval path has already
                    // added both ids.
                    out_p.add("tranid",tranid);
                }   
            }
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
    }

////////////////////////////////////////////////////////////////////////////////
//Fill A pool with details
////////////////////////////////////////////////////////////////////////////////
    private void fillPoolWithTransactionDetails(String[] details,BAnythingPool in_p, BAnythingPool in_process)
    {
        // A null list adds nothing.
        if(details==null) return;
        int i=details.length;
        // The loop runs from the last name to the first, so pairs come out reversed. With details
        // {prodrefid, amount} and both present, the pool gets detailcode amount first, then
        // prodrefid, with datavalue in the same order.
        while(--i>=0) 
        {
            // Names absent from in_p, or null at position 1, are skipped. detailcode and datavalue
            // are always added together, so the two lists stay the same length, which
            // _requestAppForPayment requires of the pairs it reads.
            if(in_p.existsAttribute(details[i]) && !in_p.isNull(details[i],1)) 
            {
                in_process.add("detailcode",details[i]);
                // Only the first element of each attribute is stored as its value.
                in_process.add("datavalue",in_p.getString(details[i]));
            }
        }
    }
    
////////////////////////////////////////////////////////////////////////////////
//Payee code from the card number length and prefix
////////////////////////////////////////////////////////////////////////////////
    private String getPayeeCode(String consumercode)
    {
        String payee=null;
        // 16-character numbers map by first digit: 4 gives 10003, 5 gives 10004 and 9 gives 10006.
        // 14-character numbers starting with 3 give 10005. Any other length or first digit returns
        // null; a 15-character number, for example, gets null. Spaces or dashes count toward the
        // length.
        if(consumercode.length()==16)
        {
            if(consumercode.startsWith("4")) payee="10003";
            else if(consumercode.startsWith("5")) payee="10004";
            else if(consumercode.startsWith("9")) payee="10006";
        }
        else
        {
            if(consumercode.length()==14)
            {
                if(consumercode.startsWith("3")) payee="10005";
            } 
        }
        return payee;
    }
    /**
     * Runs the single ACLGetCustomerId program on in_p and returns its result, null on success,
     * after releasing the transaction. Callers then read customerid, usertype and userlevel from
     * out_p.
     */
    private BAnything _getCustomerType(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLProfileManagement.getCustomerType", 5);
		Transaction trans = null;
		
//		Get transaction object for managing customers
		trans = ACLFactory.getTransaction("ACLGetCustomerId", in_p);
		BAnything ret=null;
		// This execute form takes no step number because the transaction holds only one program.
		ret=trans.execute(in_p,out_p);
//		Now release the transaction
		ACLFactory.releaseTransaction(trans);
		stopWatch(clock);
		return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Process Payment For A Joint Account
////////////////////////////////////////////////////////////////////////////////
    private BAnything _processPaymentForJoint(Transaction trans,BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        if(trans==null)
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        BAnything ret=null;
        BAnythingPool out_process = new BAnythingPool();
        BAnythingPool in_process = new BAnythingPool();
      
        if(in_p.existsAttribute("tranid"))
        {
            throwMissingAttributeException("tranid");
        }
        else
        {
//          Confirm process transfer
            in_process.copyFrom(in_p);
            // The joint detail list adds charge and daytotal to the amount, currency and rate
            // fields, and leaves out the card, order and payee fields.
            fillPoolWithTransactionDetails(new String[]{"prodrefid","prodrefidto","amount","localamount",
                                                        "charge","fromccy","toccy","fxrate","fxamount","daytotal"},in_p,in_process);
            in_process.add("status",C_TRAN_STATUS_PENDING_APPROVAL); // indicate that transfer is awaiting approval
            // Registration carries the pending-approval status, so nothing is processed here.
            // _requestAppForPayment later passes the same status when it reads a request back.
            ret=trans.execute(0, in_process, out_process);
            if(ret==null) 
            {
                String transeqno=out_process.getString("transeqno");
                String tranid=out_process.getString("tranid");
//                  Get the users of the customer
                in_process.reset();
                in_process.add("customerid",in_p.getString("customerid"));
                in_process.add("bank",in_p.getString("bank"));
                // The customer's users are read into out_process as parallel USERID and userlevel
                // lists. The result of this call is not checked.
                ACLFactory.getSingleAcl("ACLReadUsers", in_process).execute(in_process, out_process);

//          Now create the message
                String sender=in_p.getString("uid");
                String recipient=null;
                // The last other user with userlevel 1 wins. With users A (the sender), B and C,
                // where B and C are at level 1, the mail goes to C. When no other level-1 user
                // exists, the recipient stays null.
                for(int i=1;i<=out_process.numberOfElements("USERID");i++)
                {
                    if(!out_process.getString("USERID",i).equals(sender) &&
                       out_process.getString("userlevel",i).equals("1"))
                    {
                       recipient=out_process.getString("USERID",i);
                    }
                }
                String endaccnt=null;
                // A missing prodrefidto appears as a single space in the To Account row.
                endaccnt = in_p.existsAttribute("prodrefidto") ? in_p.getString("prodrefidto") : " ";
                in_process.reset();
                in_process.add("sender", sender);
                in_process.add("recipient", recipient);
                in_process.add("subject", "Transfer Approval");
                in_process.add("msgtype", "6");
                in_process.add("priority", "5");
                // The form posts masteruid, customerid and transid to the confirmation page.
                // masteruid is the field _requestAppForPayment uses as the uid when it reads the
                // request.
                in_process.add("msgbody","<form name=\"trxapr\" action=\"confirmpayrequest.jsp\" method=post>"
                                     +"<input type=hidden name=masteruid value=\"" +escapeHtml(sender)+"\">"
                                     +"<input type=hidden name=customerid value=\"" +escapeHtml(in_p.getString("customerid"))+"\">"
                                     +"<input type=hidden name=transid value=\"" +escapeHtml(tranid)+"\">"
                                     +"<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=80% >"
                                     +"<TR><TD COLSPAN=2><FONT FACE=VERDANA SIZE=2>PLEASE APPROVE THIS TRANSACTION</TD></TR>"
                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Date: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>" +new Date()+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Initiator: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>" +escapeHtml(sender)+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>From Account: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("prodrefid"))+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>To Account: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(endaccnt) +"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Amount: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("amount"))+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Charge: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("charge"))+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Rate: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("fxrate"))+"</FONT></TD></TR>"

                                     +"<TR><TD><FONT FACE=VERDANA SIZE=2>Fx Amount: </FONT></TD>"
                                     +"<TD><FONT FACE=VERDANA SIZE=2>"+ escapeHtml(in_p.getString("fxamount"))+"</FONT></TD></TR>"
                                    + "<TR><TD><INPUT TYPE=submit VALUE=APPROVE><INPUT TYPE=BUTTON VALUE=DECLINE></TD></TR></TABLE></form>");
 
                // A sent message is reported as RC_TRANSFER_REQUEST, with an OK text and the
                // recipient in out_p. A send failure is returned unchanged.
                ret = trans.execute(3, in_process, out_process);
                if(ret==null) 
                {
//                  Fill response pool
                    fillBOut("OK","One message is send to the recepient to approve",out_p);
                    out_p.add("recipient",recipient);
                    ret=new BAnything(RC_TRANSFER_REQUEST);
                }

            }
        }
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Request For Approval
////////////////////////////////////////////////////////////////////////////////
    private BAnything _requestAppForPayment(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {

        Log.StopWatch clock = startWatch("BSLTransferProcessing.doNSwitchMemebersCCPayment", 5);
        // Positions: 0 reads the stored request, 1 processes a payment and 2 updates the status.
        String [] programs = {"ACLReadRequestTransaction", "ACLProcessPayment", "ACLUpdateTransactionStatus"};
        Transaction trans=null;
        trans = ACLFactory.getTransaction(programs, in_p);
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }

        BAnythingPool in_process=new BAnythingPool();
        BAnythingPool out_process=new BAnythingPool();
//      Confirm process transfer
        in_process.copyFrom(in_p);
//      Get the trasaction details
        in_process.remove("uid");
        // uid is removed first and then replaced by masteruid, the initiator named in the approval
        // form. The request is therefore read as that user, with a single uid element.
        in_process.add("uid",in_p.getString("masteruid"));
        in_process.add("status",C_TRAN_STATUS_PENDING_APPROVAL);
        // A read failure, such as no matching pending request, is returned after releasing the
        // transaction.
        BAnything ret = trans.execute(0, in_process, out_process);

        if(ret !=null) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }
//      Determine what type of transaction it is and call the appropiate program

        String type=null;
            // serviceid decides which step runs below. When it is absent, the name is passed to
            // throwMissingAttributeException.
            if(out_process.existsAttribute("serviceid")) type=out_process.getString("serviceid");
            else throwMissingAttributeException("serviceid");

        if(!out_process.existsAttribute("detailcode")) throwMissingAttributeException("detailcode");
        if(!out_process.existsAttribute("datavalue")) throwMissingAttributeException("datavalue");

        // Stored details come as parallel detailcode and datavalue lists. Unequal counts return
        // RC_COUNT_MISMACH after the transaction is released.
        int nd=out_process.numberOfElements("detailcode");
        if(nd!=out_process.numberOfElements("datavalue")) 
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return new BAnything(RC_COUNT_MISMACH);
        }

        in_process.copyFrom(in_p);
        for(int i=1;i<=nd;i++)
        {
            // Each pair becomes an attribute. Example: detailcode amount with datavalue 250 adds
            // amount 250, appended after any amount the request already carried.
            in_process.add(out_process.getString("detailcode",i),out_process.getString("datavalue",i));
        }

        in_process.add("serviceid",type);
        out_process.reset();

        // ETI, DWA and NIC run payment step 1, and CAD runs step 2. Any other service runs
        // nothing, leaves ret null and leaves out_process empty.
        if(type.equals("ETI") || type.equals("DWA") || type.equals("NIC")) ret=trans.execute(1, in_process, out_process);
        else if(type.equals("CAD")) ret=trans.execute(2, in_process, out_process);
        else if(type.equals("CAD"))
        {
            in_process.set("status",1,C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC);
            ret=trans.execute(3, in_process, out_process);
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return ret;
        }

        // The status is updated only when the executed step reported trxonoff as C_TRX_PROCESS_ON,
        // so a scheduled or unrun payment gets no update here. transeqno is fixed at 1, and the
        // result of the update is ignored.
        if(out_process.existsAttribute("trxonoff") && out_process.getString("trxonoff").equals(C_TRX_PROCESS_ON))
        {
//          Update the transaction status
            String s=ret==null ? C_TRAN_STATUS_COMPLETED_SUCCESS : C_TRAN_STATUS_COMPLETED_ERROR;
            in_process.reset();
            in_process.copyFrom(in_p);
            in_process.add("transeqno","1");
            in_process.add("tranid",in_p.getString("tranid"));
            in_process.add("transtatus",s);
            trans.execute(2, in_process, out_process);
        }
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        return ret;
    }

////////////////////////////////////////////////////////////////////////////////
//Test A Program
////////////////////////////////////////////////////////////////////////////////
    private BAnything _doTest(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.testProg", 5);
        Transaction trans=null;
        // This getTransaction form receives only the program name, not the request pool.
        trans = ACLFactory.getTransaction("ACLCheckMoreOneSig");
        if (trans == null)
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        BAnything anext=null;
        anext=trans.execute(in_p,out_p);
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return anext;
    }

////////////////////////////////////////////////////////////////////////////////
//Read A Single Exchange Rate
////////////////////////////////////////////////////////////////////////////////
    private BAnything _exchangeRate(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.testProg", 5);
        Transaction trans=null;
        // Runs the single-rate program directly on the caller's pools and returns its result.
        trans = ACLFactory.getTransaction("ACLSingleForexRate");
        if (trans == null) 
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        BAnything anext=null;
        anext=trans.execute(in_p,out_p);
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return anext;
    }
////////////////////////////////////////////////////////////////////////////////
//Find out what the bank charge is
////////////////////////////////////////////////////////////////////////////////
    private BAnything _bankCharge(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLPaymentProcessing.testProg", 5);
        Transaction trans=null;
        // The charge program reads in_p and writes its answer straight into out_p. The caller gets
        // the program's result code.
        trans = ACLFactory.getTransaction("ACLCheckCharges");
        if (trans == null)
        {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        BAnything anext=null;
        anext=trans.execute(in_p,out_p);
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
	    return anext;
    }
////////////////////////////////////////////////////////////////////////////////
//Method for sending notification to a client
////////////////////////////////////////////////////////////////////////////////
    private BAnything _sendNotification(BAnythingPool in_p, BAnythingPool out_p) throws TwisterApplicationException
    {
        Log.StopWatch clock = startWatch("BSLTransferProcessing.sendNotification", 5);
        // Positions: 0 reads the customer's contact details, 1 sends mail and 2 sends a short
        // message.
        String [] programs = {"ACLReadCustNotification", "ACLSendMail", "ACLSendShortMessage"};
        Transaction trans=null;
        trans = ACLFactory.getTransaction(programs, in_p);
        BAnythingPool out_process=new BAnythingPool();
        BAnythingPool in_process=new BAnythingPool();
        // The whole notification pool, including flag, sender, subject and msg, goes to the read
        // step. A failure there is returned before anything is sent.
        BAnything anext=trans.execute(0, in_p, out_process);
        if(anext!=null)
        {
            ACLFactory.releaseTransaction(trans);
            stopWatch(clock);
            return anext;
        }
        String email=out_process.getString("PEMAIL");
        String mobile=out_process.getString("PMOBILENO");

        // A single space marks a missing address or number, so only a value other than one space
        // is used.
        if(!email.equals(" "))
        {
            in_process.add("sender",in_p.getString("sender"));
            in_process.add("recipient",email);
            in_process.add("subject",in_p.getString("subject"));
            in_process.add("text",in_p.getString("msg"));
            // Mail output is written to out_p, the output pool the caller passed in.
            anext=trans.execute(1, in_process, out_p);
        }

        if(!mobile.equals(" "))
        {
            // The pool is cleared first, so the text message carries only mobile and msg.
            in_process.reset();
            in_process.add("mobile",mobile);
            in_process.add("msg",in_p.getString("msg"));
            anext=trans.execute(2, in_process, out_p);
        }
        ACLFactory.releaseTransaction(trans);
        stopWatch(clock);
        // The result is that of the last send attempted. A failed mail followed by a sent text
        // returns null, and with neither contact the read step's null is returned.
        return anext;
    }
}
