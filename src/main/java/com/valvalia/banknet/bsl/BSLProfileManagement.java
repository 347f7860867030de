package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * The BSLProfileManagement class handles all user profile related transactions.
 */
public class BSLProfileManagement extends BSLBase implements Common {

    /**
     * main BSL method to handle all user profile related transactions.
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param methodName Name of the transaction to be executed
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    public BAnything body(String methodName, BAnythingPool input,
                          BAnythingPool context)
                   throws TwisterApplicationException {
                    // Names are matched exactly and case-sensitively, one after another. Each
                    // match returns at once, so any name not listed here falls through to
                    // BSLBase.body. methodName must not be null, because equals is called on it.
                    if (methodName.equals("getBankList"))
                         return _getBankList(input, context);
                    if (methodName.equals("getMainMenu"))
                              return _getMainMenu(input,context);
                    if (methodName.equals("getSubMenu"))
                              return _getSubMenu(input,context);
                    if (methodName.equals("getWelcomePageData"))
                              return _getWelcomePageData(input,context);
                    if (methodName.equals("getWelcomePageOptions"))
                              return _getWelcomePageOptions(input,context);
                    if (methodName.equals("setWelcomePageOption"))
                              return _setWelcomePageOption(input,context);
                    // The three default welcome page names and the four news names below reach
                    // methods that call no transaction, so body returns null for them.
                    if (methodName.equals("addDefaultWelcomePageOption"))
                              return _addDefaultWelcomePageOption(input,context);
                    if (methodName.equals("removeDefaultWelcomePageOption"))
                              return _removeDefaultWelcomePageOption(input,context);
                    if (methodName.equals("updateDefaultWelcomePageOption"))
                              return _updateDefaultWelcomePageOption(input,context);
                    if (methodName.equals("getNewsHeadlines"))
                              return _getNewsHeadlines(input,context);
                    if (methodName.equals("getNewsItems"))
                              return _getNewsItems(input,context);
                    if (methodName.equals("getNewsOptions"))
                              return _getNewsOptions(input,context);
                    if (methodName.equals("setNewsOptions"))
                              return _setNewsOptions(input,context);
                    // setSecurityQuestionsAnswers is timed under the label of getSubMenu, like
                    // most methods below it.
                    if (methodName.equals("setSecurityQuestionsAnswers"))
                              return _setSecurityQuestionsAnswers(input,context);
                    if (methodName.equals("getCustomerDetails"))
                              return _getCustomerDetails(input,context);
                    if (methodName.equals("getCustomerType"))
                              return _getCustomerType(input,context);
                else
                    return super.body(methodName, input, context);
            }
        /**
         * execute the transaction to return a list of supported banks.
         * 
         * @exception TwisterApplicationException
         * @return Message returned by the called transaction
         * @param input The input message to the transaction
         * @param context The context associated with this BSL method call
         */

    private BAnything _getBankList(BAnythingPool input,
                                   BAnythingPool context)
                            throws TwisterApplicationException {

        // Each method starts a Log.StopWatch under its own label and stops it just before
        // returning. This label is what appears in the timing output.
        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getBankList",
                       5);
        BAnything output = null;
        // The transaction name is fixed, and the lookup gets no input, so the message content
        // cannot change which transaction runs.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLReadBanks");

        // If execute throws, the release and stopWatch below are not reached and the exception
        // passes to the caller of body.
        output = aclInterface.execute(input, context);
        // The Transaction goes back to the factory once execute has returned. After this line it
        // is not used again.
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to return the list of Menu Option items
     * for Mentpoint Main Menu
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getMainMenu(BAnythingPool input,
                                   BAnythingPool context)
                            throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getMainMenu",
                       5);
        BAnything output = null;
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLReadCustMainMenu");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to return the list of Menu Option items for
     * Mentpoint Acct Svc sublist
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getSubMenu(BAnythingPool input,
                                  BAnythingPool context)
                           throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLReadCustSubMenu");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to return myday data
     * based on processor
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getWelcomePageData(BAnythingPool input,
                                          BAnythingPool context)
                                   throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getWelcomePageData",
                       5);
        BAnything output = null;
        Transaction aclInterface = null;

        // Without a processor attribute no lookup is made; the method answers with -56300 instead
        // of throwing.
        if (!input.existsAttribute("processor")) {
            output = new BAnything(RC_SVC_PROCESSOR_NOT_FOUND);
        } else {
            // The transaction name comes from the input itself. Whatever name the processor
            // attribute holds is the name looked up, and the input is passed along as well.
            aclInterface =
                ACLFactory.getTransaction(input.getString("processor"), input);
            // A name the factory cannot resolve gives -50005, the same value the BSLServices
            // methods return when a lookup yields null.
            if (aclInterface == null)
                output = new BAnything(RC_FEATURE_NOT_AVAILABLE);
            else
                output = aclInterface.execute(input, context);
            // releaseTransaction is called on both branches, including when the lookup above
            // returned null.
            ACLFactory.releaseTransaction(aclInterface);
        }
        // stopWatch runs on all three outcomes: missing processor, failed lookup and executed
        // transaction.
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to read the welcome page profile settings
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getWelcomePageOptions(BAnythingPool input,
                                             BAnythingPool context)
                                      throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getWelcomePageOptions",
                       5);
        BAnything output = null;
        // The read uses ACLReadProfileSetting; _setWelcomePageOption writes through
        // ACLUpdateProfileSetting.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLReadProfileSetting");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to update the welcome page profile setting
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _setWelcomePageOption(BAnythingPool input,
                                            BAnythingPool context)
                                     throws TwisterApplicationException {

        // The timing label says getSubMenu, so timings for this method are logged under the same
        // name as _getSubMenu.
        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;
        // The update result is returned unchanged; no check of the outcome happens at this level.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLUpdateProfileSetting");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _addDefaultWelcomePageOption(BAnythingPool input,
                                                   BAnythingPool context)
                                            throws TwisterApplicationException {

        // Only the timer runs here. output stays null, and that null is what the caller of body
        // receives.
        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _removeDefaultWelcomePageOption(BAnythingPool input,
                                                      BAnythingPool context)
                                               throws TwisterApplicationException {

        // Same as the other placeholders: the method is timed under the getSubMenu label and
        // returns null.
        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _updateDefaultWelcomePageOption(BAnythingPool input,
                                                      BAnythingPool context)
                                               throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getNewsHeadlines(BAnythingPool input,
                                        BAnythingPool context)
                                 throws TwisterApplicationException {

        // The news methods do the same: no transaction is looked up and null goes back to the
        // caller.
        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getNewsItems(BAnythingPool input,
                                    BAnythingPool context)
                             throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getNewsOptions(BAnythingPool input,
                                      BAnythingPool context)
                               throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /** 
     * Not implemented; no transaction is called.
     * 
     * @exception TwisterApplicationException
     * @return always null
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _setNewsOptions(BAnythingPool input,
                                      BAnythingPool context)
                               throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;

        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to set security Questions
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _setSecurityQuestionsAnswers(BAnythingPool input,
                                                   BAnythingPool context)
                                            throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getSubMenu",
                       5);
        BAnything output = null;
        // Answers are written through ACLUpdateSecurityAnswer. Its result is returned as is.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLUpdateSecurityAnswer");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);

        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to Return Customer Details
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getCustomerDetails(BAnythingPool input,
                                          BAnythingPool context)
                                   throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getCustomerDetails",
                       5);
        BAnything output = null;
        // The fixed name ACLReadCustomerDetail is looked up without input, as in the other
        // fixed-name reads.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLReadCustomerDetail");

        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);
        stopWatch(sw);
        return output;
    }
    /**
     * execute the transaction to get Customer Type
     * 
     * @exception TwisterApplicationException
     * @return Message returned by the called transaction
     * @param input The input message to the transaction
     * @param context The context associated with this BSL method call
     */
    private BAnything _getCustomerType(BAnythingPool input,
                                       BAnythingPool context)
                                throws TwisterApplicationException {

        Log.StopWatch sw =
            startWatch("BSLProfileManagement.getCustomerType",
                       5);
        BAnything output = null;
        // Unlike the other fixed-name lookups in this class, input is passed to the factory, so
        // the lookup receives the message content too.
        Transaction aclInterface =
            ACLFactory.getTransaction("ACLGetCustomerType", input);

        // The result of the lookup is used directly; a null from the factory would fail here with
        // a NullPointerException.
        output = aclInterface.execute(input, context);
        ACLFactory.releaseTransaction(aclInterface);

        stopWatch(sw);
        return output;
    }
}
