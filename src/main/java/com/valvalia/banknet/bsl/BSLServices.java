/*
 * Routes named service requests for forex and deposit rates, generic statements, customer
 * notifications and bank charges, each to one ACL Transaction obtained from ACLFactory. body
 * matches the method name and calls a private handler, and any name it does not know goes to the
 * base class body. Each handler starts a stopwatch and looks up its Transaction by name together
 * with the input pool. When no Transaction is found it returns RC_FEATURE_NOT_AVAILABLE; otherwise
 * it executes the Transaction with input and context, releases it and returns the result. The
 * three deposit-rate handlers share ACLDepositExchangeRate and differ only in the fxtype value
 * they add to the input first.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Performs forex transactions, executes generic statements, and notifies
 * customers.
 */
public class BSLServices extends BSLBase
{

    /**
     * Deposit foreign exchange rate parameter (Capital preservation saving
     * account).
     */

    private final static String DEPO_XRATE_TYPE_CPSA = "1";
    /**
     * Values put under the key fxtype before ACLDepositExchangeRate is looked up: "1" for CPSA
     * rates, "2" for plan account rates and "3" for fixed deposit rates, each set by exactly one
     * handler.
     */
    private final static String DEPO_XRATE_TYPE_PLAN_ACC = "2";
    private final static String DEPO_XRATE_TYPE_FIXED = "3";

    /**
     * Matching uses String.equals, so it is exact and case-sensitive, and a null methodName throws
     * NullPointerException at the first test; a name not listed here is passed unchanged to the
     * base class body.
     */
    public BAnything body(String methodName, BAnythingPool input,
                          BAnythingPool context) throws TwisterApplicationException
    {
        if (methodName.equals("getForexRates")) {
            return _getForexRates(input, context);
        } else if (methodName.equals("getFixedDepositRates")) {
            return _getFixedDepositRates(input, context);
        } else if (methodName.equals("getCpsaRates")) {
            return _getCpsaRates(input, context);
        } else if (methodName.equals("getPlanAccountRates")) {
            return _getPlanAccountRates(input, context);
        } else if (methodName.equals("executeGenericStatement")) {
            return _executeGenericStatement(input, context);
        } else if (methodName.equals("addCustNotification")) {
            return _addCustNotification(input, context);
        } else if (methodName.equals("readCustNotification")) {
            return _readCustNotification(input, context);
        } else if (methodName.equals("updateCustNotification")) {
            return _updateCustNotification(input, context);
         } else if (methodName.equals("getBankCharges")) {
            return _getBankCharges(input, context);
        } else
        {
            return super.body(methodName, input, context);
        }
    }

    /**
     * Returns list of foreign exchange rates.
     * 
     * @param input Foreign currency code ie, USD
     * @param context 
     *
     * @return Payload List of foreign exchange rates
     */

    private BAnything _getForexRates(BAnythingPool input,
                                     BAnythingPool context) throws TwisterApplicationException
    {

        // The label names the method being timed, and the stopWatch(sw) call near the end of the
        // method closes it.
        Log.StopWatch sw = startWatch("BSLServices.getForexRates", 5);

        BAnything result = null;

        // The input pool goes to the factory along with the ACL name. A null result means no
        // Transaction is available, and the caller then gets a BAnything carrying
        // RC_FEATURE_NOT_AVAILABLE instead of an exception.
        Transaction forexRates =
            ACLFactory.getTransaction("ACLForeignExchangeRate", input);

        if (forexRates == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            // The Transaction is released after execute, whether it returns or throws.
            try {
                // execute receives the caller's input and context as passed to body, and its
                // result is the ACL's own payload.
                result = forexRates.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(forexRates);
            }
        }

        stopWatch(sw);

        // Whatever execute returned, including null, is passed back as it is.
        return result;
    }

    /**
     * Returns list of foreign currency fixed deposit rates.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload List of foreign currency fixed deposit rates
     */

    private BAnything _getFixedDepositRates(BAnythingPool input,
                                            BAnythingPool context) throws TwisterApplicationException
    {

        Log.StopWatch sw = startWatch("BSLServices.getFixedDepositRates", 5);

        BAnything result = null;

        // fxtype is added before the lookup, so the factory call and execute both receive the pool
        // with the value already set.
        input.add("fxtype", DEPO_XRATE_TYPE_FIXED);

        // This is the same ACL name used by the CPSA and plan account handlers; only the fxtype
        // value tells the three requests apart.
        Transaction depsitRates =
            ACLFactory.getTransaction("ACLDepositExchangeRate", input);

        if (depsitRates == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            try {
                result = depsitRates.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(depsitRates);
            }
        }

        stopWatch(sw);

        return result;
    }

    /**
     * Returns list of capital preservation saving account rates.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload List of capital preservation saving account rates
     */

    private BAnything _getCpsaRates(BAnythingPool input, BAnythingPool context)
                             throws TwisterApplicationException
    {

        Log.StopWatch sw = startWatch("BSLServices.getCpsaRates", 5);

        BAnything result = null;

        // fxtype "1" asks the shared deposit-rate ACL for capital preservation saving account
        // rates.
        input.add("fxtype", DEPO_XRATE_TYPE_CPSA);

        Transaction cpsaRates =
            ACLFactory.getTransaction("ACLDepositExchangeRate", input);

        if (cpsaRates == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            try {
                result = cpsaRates.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(cpsaRates);
            }
        }

        stopWatch(sw);

        return result;
    }
    /**
     * Returns list of plan account rates.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload List of plan account rates
     */

    private BAnything _getPlanAccountRates(BAnythingPool input,
                                           BAnythingPool context)
                                    throws TwisterApplicationException
    {

        Log.StopWatch sw = startWatch("BSLServices.getPlanAccountRates", 5);

        BAnything result = null;

        // fxtype "2" is set here.
        input.add("fxtype", DEPO_XRATE_TYPE_PLAN_ACC);

        Transaction planAccountRates =
            ACLFactory.getTransaction("ACLDepositExchangeRate", input);

        if (planAccountRates == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            try {
                // execute receives the same pool that was used for the lookup, with fxtype "2"
                // included.
                result = planAccountRates.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(planAccountRates);
            }
        }

        stopWatch(sw);

        return result;
    }

    /**
     * Executes generic account statement.
     * 
     * @param input Name of generic statement.
     * @param context 
     *
     * @return Payload 
     */

    private BAnything _executeGenericStatement(BAnythingPool input,
                                               BAnythingPool context)
                                        throws TwisterApplicationException
    {

        Log.StopWatch sw =
            startWatch("BSLServices.executeGenericStatement", 5);

        BAnything result = null;

        Transaction genericStatement =
            ACLFactory.getTransaction("ACLExecuteGenericStatement", input);

        // This handler has no else branch, but the early return means the try block below is
        // reached only with a non-null Transaction.
        if (genericStatement == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
        try {
            // Per the parameter note, the input carries the name of the statement to run; this
            // handler adds nothing to the pool before executing.
            result = genericStatement.execute(input, context);
        } finally {
            ACLFactory.releaseTransaction(genericStatement);
        }

        stopWatch(sw);

        return result;
    }
    
    /**
     * update Customers Notification Information.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload 
     */

    private BAnything _updateCustNotification(BAnythingPool input,
                                               BAnythingPool context)
                                        throws TwisterApplicationException
    {

        Log.StopWatch sw =
            startWatch("BSLServices.updateCustNotification", 5);

        BAnything result = null;

        // Update, add and read of customer notifications each go to their own ACL, and this class
        // neither checks nor orders calls among them.
        Transaction updateCustNotification =
            ACLFactory.getTransaction("ACLUpdateCustNotification", input);

        if (updateCustNotification == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            try {
                result = updateCustNotification.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(updateCustNotification);
            }
        }

        stopWatch(sw);

        return result;
    }
    
    /**
     * add Customers Notification Information.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload 
     */

    private BAnything _addCustNotification(BAnythingPool input,
                                               BAnythingPool context)
                                        throws TwisterApplicationException
    {

        Log.StopWatch sw =
            startWatch("BSLServices.addCustNotification", 5);

        BAnything result = null;

        // ACLAddCustNotification receives the input pool unchanged, so every field it needs must
        // already be set by the caller.
        Transaction addCustNotification =
            ACLFactory.getTransaction("ACLAddCustNotification", input);

        if (addCustNotification == null) {
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        } else {
            try {
                result = addCustNotification.execute(input, context);
            } finally {
                ACLFactory.releaseTransaction(addCustNotification);
            }
        }

        stopWatch(sw);

        return result;
    }

    /**
     * read Customers Notification Information.
     * 
     * @param input 
     * @param context 
     *
     * @return Payload 
     */

    private BAnything _readCustNotification(BAnythingPool input,
                                           BAnythingPool context)
                                    throws TwisterApplicationException
    {

    Log.StopWatch sw =
        startWatch("BSLServices.readCustNotification", 5);

    BAnything result = null;
    // The result is returned without inspection, so an empty or error payload from the ACL reaches
    // the caller as it is.
    Transaction readCustNotification =
        ACLFactory.getTransaction("ACLReadCustNotification", input);

    if (readCustNotification == null) {
        return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    } else {
        result = readCustNotification.execute(input, context);
        ACLFactory.releaseTransaction(readCustNotification);
    }

    stopWatch(sw);

    return result;
}
  /**
   * get Bank Charges .
   * 
   * @param input  
   * @param context 
   *
   * @return Payload 
   */

    private BAnything _getBankCharges(BAnythingPool input,
                                         BAnythingPool context)
                                  throws TwisterApplicationException
  {

    Log.StopWatch sw =
        startWatch("BSLServices.getBankCharges", 5);

      BAnything result = null;
    
      // ACLGetBankCharges is looked up with the input pool like the other ACLs, and a missing ACL
      // gives RC_FEATURE_NOT_AVAILABLE rather than an empty list of charges.
      Transaction getBankCharges =
        ACLFactory.getTransaction("ACLGetBankCharges", input);

    if (getBankCharges == null) {
        return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    } else {
        result = getBankCharges.execute(input, context);
        ACLFactory.releaseTransaction(getBankCharges);
    }

    stopWatch(sw);

    return result;
  }
}
