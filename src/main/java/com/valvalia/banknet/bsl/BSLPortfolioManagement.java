/*
 * Runs named portfolio operations. Each one borrows one or more ACL transactions from ACLFactory,
 * runs them against attribute pools, and most handlers release them before returning. Pools hold
 * each attribute as a 1-based indexed list of values. Handlers treat a null result as success and
 * a non-null BAnything as a result code. Many handlers first call _checkTheCustomer, which turns
 * the caller's uid and subuid into the resolved uid, customerid, usertype, userlevel and
 * userlevelmaster. They then swap those values into the request before running the real
 * transaction. Product and credit card reads pivot per-detail rows into one output row per product
 * reference id.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.Vector;

/**
 * Business-service class whose only entry point is body; all other members are private handlers
 * and helpers.
 */
public class BSLPortfolioManagement extends BSLBase {

  /**
   * Compares methodName case-sensitively against each operation name in turn, and the first match
   * picks the handler. Both pools go straight through, so every handler writes its results into
   * outPool and mostly reads its request from inPool. Some handlers also add to or rewrite inPool
   * itself, for example by replacing uid.
   */
  public BAnything body(String methodName, BAnythingPool inPool,
    BAnythingPool outPool) throws TwisterApplicationException
        {
    if (methodName.equals("getProductList")) {
      return _getProductList(inPool, outPool);
    } else if (methodName.equals("getMastersProduct")) {
      return _getMastersProduct(inPool, outPool);
    } else if (methodName.equals("getGroupList")) {
      return _getGroupList(inPool, outPool);
    } else if (methodName.equals("addProduct")) {
      return _addProduct(inPool, outPool);
    } else if (methodName.equals("removeProduct")) {
      return _removeProduct(inPool, outPool);
    } else if (methodName.equals("getServiceList")) {
      return _getServiceList(inPool, outPool);
    } else if (methodName.equals("addService")) {
      return _addService(inPool, outPool);
    } else if (methodName.equals("getServiceRuleList")) {
      return _getServiceRuleList(inPool, outPool);
    } else if (methodName.equals("addServiceRule")) {
      return _addServiceRule(inPool, outPool);
    } else if (methodName.equals("removeServiceRule")) {
      return _removeServiceRule(inPool, outPool);
    } else if (methodName.equals("getSysCode")) {
      return _getSysCode(inPool, outPool);
    } else if (methodName.equals("addBeneficiary")) {
      return _addBenefeciary(inPool, outPool);
    } else if (methodName.equals("addEtisalatNo")) {
      return _addEtisalatNo(inPool, outPool);
    } else if (methodName.equals("addDEWANo")) {
      return _addDEWANo(inPool, outPool);
    } else if (methodName.equals("addCreditCardNo")) {
      return _addCreditCardNo(inPool, outPool);
    } else if (methodName.equals("updateBeneficiary")) {
      return _updateBenefeciary(inPool, outPool);
    } else if (methodName.equals("removeBeneficiary")) {
      return _removeBenefeciary(inPool, outPool);
    } else if (methodName.equals("readBeneficiary")) {
      return _readBenefeciary(inPool, outPool);
    } else if (methodName.equals("getUserList")) {
      return _getUserList(inPool, outPool);
    } else if (methodName.equals("readCustomerIds")) {
        return _readCustomerIds(inPool, outPool);
    } else if (methodName.equals("updateServiceRule")) {
        return _updateServiceRule(inPool, outPool);
    } else if (methodName.equals("updateService")) {
        return _updateService(inPool, outPool);
    } else if (methodName.equals("insertNotificationDetails")) {
        return _insertNotificationDetails(inPool, outPool);
    } else if (methodName.equals("getNotificationDetails")) {
        return _getNotificationDetails(inPool, outPool);
    } else if (methodName.equals("getCustNotification")) {
            return _getCustNotification(inPool, outPool);
    } else if (methodName.equals("insertDailyLimits")) {
            return _insertDailyLimits(inPool, outPool);
    } else if (methodName.equals("getDailyLimits")) {
            return _getDailyLimits(inPool, outPool);
    } else if (methodName.equals("addSubUserProduct")) {
                return _addSubUserProduct(inPool, outPool);
    } else if (methodName.equals("getSubUserProduct")) {
            return _getSubUserProduct(inPool, outPool);
    } else if (methodName.equals("deleteSubUserProduct")) {
            return _deleteSubUserProduct(inPool, outPool);
    } else if (methodName.equals("addingBasicProduct")) {
                return _addingBasicProduct(inPool, outPool);
    } else if (methodName.equals("getCreditCardList")) {
        return _getCreditCardList(inPool, outPool);

    } else if (methodName.equals("getSubuserCreditCard")) {
                    return _getSubuserCreditCard(inPool, outPool);

    } else if (methodName.equals("addSubUserServiceRule")) {
                    return _addSubUserServiceRule(inPool, outPool);

    } else if (methodName.equals("deleteSubUserServiceRule")) {
                        return _deleteSubUserServiceRule(inPool, outPool);
        } else if (methodName.equals("updateSubUserServiceRule")) {
                        return _updateSubUserServiceRule(inPool, outPool);
    } else if (methodName.equals("getDualSigLimits")) {
                            return _getDualSigLimits(inPool, outPool);
    } else if (methodName.equals("insertDualSigLimits")) {
                                return _insertDualSigLimits(inPool, outPool);
    } else if (methodName.equals("getUserLimit")) {
        return _getUserLimit(inPool, outPool);
    } else if (methodName.equals("insertUserLimit")) {
        return _insertUserLimit(inPool, outPool);
    }
    else {
      // Names that match none of the branches above are passed to BSLBase unchanged, together with
      // both pools.
      return super.body(methodName, inPool, outPool);
    }
  }

    /**
     * Reads all products of the customer with ACLReadCustProducts and pivots them. The transaction
     * returns one row per product detail, each holding prodrefid, a detail name and its proddesc
     * value. This method emits one output row per distinct prodrefid. _getProductList calls it as
     * its fallback when the request has no servicecode. The transaction's own result is returned
     * whatever the pivot produced.
     */
    private BAnything _getProductListOld(BAnythingPool inBag, BAnythingPool outBag)
        throws TwisterApplicationException
    {
        Log.StopWatch sw = startWatch("BSLPortfolioManagement.getProductList", 5);
        Transaction transaction = ACLFactory.getTransaction("ACLReadCustProducts");

        // The raw rows are collected in a private pool so that outBag receives only the pivoted
        // form.
        BAnythingPool myOutBag = new BAnythingPool();
        // call transaction
        BAnything result = transaction.execute(inBag, myOutBag);
        // transform result

        if(myOutBag.existsAttribute("prodrefid")){

            // size counts the raw detail rows, not the products; several rows usually share one
            // prodrefid.
            int size = myOutBag.numberOfElements("prodrefid");

            // These Vectors run in parallel: slot n of each one belongs to the n-th distinct
            // prodrefid in the order it was first seen.
            Vector prodrefidV = new Vector();
            Vector prodcodeV  = new Vector();
            Vector customeridV  = new Vector();
            Vector acctypeV       = new Vector();
            Vector bankV          = new Vector();
            Vector accshortnameV = new Vector();
            Vector accCurrencyV = new Vector();
            Vector accbalanceV = new Vector();
            Vector accclosedV = new Vector();
            Vector accCRlimitV = new Vector();
            Vector accDRlimitV = new Vector();
            Vector acclaststmtdateV = new Vector();
            Vector accopeningdateV = new Vector();
            Vector fullnameV = new Vector();

            int inx = 0;

            for (int idx = 1; idx <= size; idx++) {

                String prodrefid    = myOutBag.getString("prodrefid", idx);

                // indexOf gives the slot of a prodrefid already seen. For a new one, inx becomes
                // the next free slot and every parallel Vector gets an entry, which keeps all of
                // them the same length. Example: rows for A, A, B fill slots 0, 0, 1.
                if( ( inx = prodrefidV.indexOf(prodrefid)) < 0 ){
                    inx = prodrefidV.size();
                    prodrefidV.addElement( prodrefid);
                    // Product-level columns come from the first row of each product. Later rows
                    // with the same prodrefid only add their detail value.
                    prodcodeV.addElement( myOutBag.getString("prodcode",idx));
                    customeridV.addElement( myOutBag.getString("customerid",idx));
                    acctypeV.addElement( myOutBag.getString("acctype",idx));
                    bankV.addElement( myOutBag.getString("bank",idx));
                    // Detail slots start as empty strings, so a product whose rows lack a detail
                    // still outputs "" for it.
                    accCurrencyV.addElement("");
                    accshortnameV.addElement("");
                    accbalanceV.addElement("");
                    accclosedV.addElement("");
                    accCRlimitV.addElement("");
                    accDRlimitV.addElement("");
                    acclaststmtdateV.addElement("");
                    accopeningdateV.addElement("");

                    fullnameV.addElement("");
                } // if
                String detail       = myOutBag.getString("detail", idx);
                String desc         = myOutBag.getString("proddesc", idx);

                // Detail names are matched ignoring case, and names not listed here are dropped.
                // If a product returns the same detail twice, the later row overwrites the earlier
                // one.
                if( detail.equalsIgnoreCase("ACCCURRENCY")){
                    accCurrencyV.setElementAt(desc, inx);
                }else
                    if( detail.equalsIgnoreCase("ACCSHORTNAME")){
                        accshortnameV.setElementAt(desc, inx);
                    }else
                        if( detail.equalsIgnoreCase("ACCBALANCE")){
                            accbalanceV.setElementAt(desc, inx);
                        }else
                            if( detail.equalsIgnoreCase("ACCCLOSED")){
                                accclosedV.setElementAt(desc, inx);
                            }else
                                if( detail.equalsIgnoreCase("ACCCRLIMIT")){
                                    accCRlimitV.setElementAt(desc, inx);
                                }else
                                    if( detail.equalsIgnoreCase("ACCDRLIMIT")){
                                        accDRlimitV.setElementAt(desc, inx);
                                    }else
                                        if( detail.equalsIgnoreCase("ACCLASTSTMTDATE")){
                                            acclaststmtdateV.setElementAt(desc, inx);
                                        }else
                                            if( detail.equalsIgnoreCase("ACCOPENINGDATE")){
                                                accopeningdateV.setElementAt(desc, inx);
                                            }
                                            else
                                                if (detail.equalsIgnoreCase("FULLNAME")) {
                                                    fullnameV.setElementAt(desc, inx);
                                                }
                } // for

            // Writes one output row per product in first-seen order. Every attribute is added
            // exactly once per product, so index n of each attribute in outBag describes the same
            // product.
            int vSize = prodrefidV.size();
            String creditLimit = null;
            for(int i=0; i < vSize ;i++) {
                String accCur = accCurrencyV.elementAt(i).toString().trim();
                // The currency is trimmed, and DH in any letter case is reported as AED; other
                // currencies pass through trimmed.
                if (accCur.equalsIgnoreCase("DH")) {
                    accCur = "AED";
                }

                outBag.add("prodcode", prodcodeV.elementAt(i).toString());
                outBag.add("prodrefid",prodrefidV.elementAt(i).toString());
                outBag.add("customerid", customeridV.elementAt(i).toString());
                outBag.add("currency", accCur);
                // The short name and account type are renamed to description and typeDesc. The
                // remaining detail values keep their upper-case detail names as output keys.
                outBag.add("description", accshortnameV.elementAt(i).toString());
                outBag.add("typeDesc", acctypeV.elementAt(i).toString());
                outBag.add("bank", bankV.elementAt(i).toString());
                outBag.add("ACCBALANCE", accbalanceV.elementAt(i).toString());
                outBag.add("ACCCLOSED", accclosedV.elementAt(i).toString());
                creditLimit=accCRlimitV.elementAt(i).toString();

                outBag.add("ACCCRLIMIT",creditLimit);
                outBag.add("ACCDRLIMIT", accDRlimitV.elementAt(i).toString());
                outBag.add("ACCLASTSTMTDATE", acclaststmtdateV.elementAt(i).toString());
                outBag.add("ACCOPENINGDATE", accopeningdateV.elementAt(i).toString());
            } // for

        } // if
        // Released only after the pivot, because myOutBag and result are both produced by this
        // transaction.
        ACLFactory.releaseTransaction(transaction);
        stopWatch(sw);
        return result;
    }
    /**
     * Credit-card version of the pivot in _getProductListOld, read with ACLReadCreditCardProducts.
     * It keeps short name, balance, credit limit, expiry date and card status per distinct
     * prodrefid. _getCreditCardList falls back to it when no servicecode is given. The transaction
     * result is returned unchanged.
     */
    private BAnything _getCreditCardListOld(BAnythingPool inBag, BAnythingPool outBag)
        throws TwisterApplicationException
    {
        Log.StopWatch sw = startWatch("BSLPortfolioManagement.getCreditCardList", 5);
        Transaction transaction = ACLFactory.getTransaction("ACLReadCreditCardProducts");

        BAnythingPool myOutBag = new BAnythingPool();
        // call transaction
        BAnything result = transaction.execute(inBag, myOutBag);
        // transform result

        if(myOutBag.existsAttribute("prodrefid")){

            int size = myOutBag.numberOfElements("prodrefid");

            Vector prodrefidV = new Vector();
            Vector prodcodeV  = new Vector();
            Vector customeridV  = new Vector();
            Vector acctypeV       = new Vector();
            Vector bankV          = new Vector();
            Vector accshortnameV = new Vector();
            Vector accbalanceV = new Vector();
            Vector accCRlimitV = new Vector();
            Vector expiryDateV = new Vector();
            Vector accCCStatusV = new Vector();
            int inx = 0;

            for (int idx = 1; idx <= size; idx++) {

                String prodrefid    = myOutBag.getString("prodrefid", idx);

                // Same slot rule as the product pivot: a known prodrefid reuses its slot, and a
                // new one appends to all parallel Vectors.
                if( ( inx = prodrefidV.indexOf(prodrefid)) < 0 ){
                    inx = prodrefidV.size();
                    prodrefidV.addElement( prodrefid);
                    prodcodeV.addElement( myOutBag.getString("prodcode",idx));
                    customeridV.addElement( myOutBag.getString("customerid",idx));
                    acctypeV.addElement( myOutBag.getString("acctype",idx));
                    bankV.addElement( myOutBag.getString("bank",idx));
                    accshortnameV.addElement("");
                    accbalanceV.addElement("");
                    accCRlimitV.addElement("");
                    expiryDateV.addElement("");
                    accCCStatusV.addElement("");
                } // if
                String detail       = myOutBag.getString("detail", idx);
                String desc         = myOutBag.getString("proddesc", idx);


                // Detail names are compared ignoring case. Any name not listed is dropped, and for
                // a repeated detail the last row wins.
                if( detail.equalsIgnoreCase("ACCSHORTNAME")){
                    accshortnameV.setElementAt(desc, inx);
                }else
                if( detail.equalsIgnoreCase("ACCBALANCE")){
                    accbalanceV.setElementAt(desc, inx);
                }else
                if( detail.equalsIgnoreCase("ACCCRLIMIT")){
                    accCRlimitV.setElementAt(desc, inx);
                }else
                if( detail.equalsIgnoreCase("EXPIRYDATE")){
                    expiryDateV.setElementAt(desc, inx);
                }else
                if( detail.equalsIgnoreCase("CCSTATUS")){
                    accCCStatusV.setElementAt(desc, inx);
                }

            } // for

            // Emits one row per card in first-seen order. Unlike the product list, no currency
            // attribute is written.
            int vSize = prodrefidV.size();
            for(int i=0; i < vSize ;i++) {

                outBag.add("prodcode", prodcodeV.elementAt(i).toString());
                outBag.add("prodrefid",prodrefidV.elementAt(i).toString());

                outBag.add("customerid", customeridV.elementAt(i).toString());
                outBag.add("description", accshortnameV.elementAt(i).toString());
                outBag.add("typeDesc", acctypeV.elementAt(i).toString());
                outBag.add("bank", bankV.elementAt(i).toString());

                outBag.add("ACCBALANCE", accbalanceV.elementAt(i).toString());
                outBag.add("ACCCRLIMIT", accCRlimitV.elementAt(i).toString());
                outBag.add("EXPIRYDATE", expiryDateV.elementAt(i).toString());
                outBag.add("CCSTATUS", accCCStatusV.elementAt(i).toString());

            } // for

        } // if
        ACLFactory.releaseTransaction(transaction);
        stopWatch(sw);
        return result;
    }

    /**
     * Reads master products with ACLReadMasterProducts and writes the rows straight into outBag,
     * with no pivoting.
     */
    private BAnything _getMastersProduct(BAnythingPool inBag, BAnythingPool outBag)
        throws TwisterApplicationException
    {
        Log.StopWatch sw = startWatch("BSLPortfolioManagement.getMastersProduct", 5);
        Transaction transaction = ACLFactory.getTransaction("ACLReadMasterProducts");

        // call transaction
        BAnything result = transaction.execute(inBag, outBag);

        ACLFactory.releaseTransaction(transaction);
        stopWatch(sw);
        return result;
    }

  /**
   * Lists products linked to one service. When subuid is present, the customer is resolved first.
   * Without a servicecode, the work is handed to _getProductListOld. Otherwise step 0
   * (ACLReadProdServRulePerService) yields the prodrefids tied to the service. Step 1
   * (ACLReadCustProducts) then runs once per prodrefid to read its detail rows, which are pivoted
   * as in _getProductListOld and appended to outBag.
   */
  private BAnything _getProductList(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch(
  "BSLPortfolioManagement.getProductList", 5);
    BAnything errorBAnything = null;
    // myInBag is used twice: first as a copy for the customer check, then as the request pool for
    // the per-product reads.
    BAnythingPool myInBag = new BAnythingPool();
    BAnythingPool transInBag = new BAnythingPool();
    BAnythingPool myOutBag = new BAnythingPool();
    // The two transactions are acquired together, and execute(0, ...) and execute(1, ...) below
    // pick them in the listed order. A null result means nothing was acquired, so the method
    // returns RC_FEATURE_NOT_AVAILABLE without releasing anything.
    Transaction transaction1 = ACLFactory.getTransaction(new
      String[]{
      "ACLReadProdServRulePerService",
      "ACLReadCustProducts"}, inBag);
      
// Check for transaction not equal null
    if (transaction1 == null) {
        return new BAnything(RC_FEATURE_NOT_AVAILABLE);
      }

 
 // The customer check runs on a copy, so inBag stays as it was if the check fails. On success the
 // request's uid is dropped and the resolved uid, customerid, usertype, userlevel and
 // userlevelmaster are appended. For a subuser, cbstatus is appended as well.
 if (inBag.existsAttribute("subuid")) {
 	myInBag.appendFrom(inBag);
    errorBAnything = _checkTheCustomer(myInBag, myOutBag);
 if (errorBAnything != null) {
     ACLFactory.releaseTransaction(transaction1);
     stopWatch(sw);
     return errorBAnything;
    }
 	// Removing uid first means the only uid left in inBag is the resolved one appended next.
 	inBag.remove("uid");
 inBag.appendFrom(myOutBag);
 	
	}// if
	

// without a service code fall back to the old product list
    if( !inBag.existsAttribute("servicecode")){
      // The fallback acquires its own transaction, so transaction1 is released before delegating.
      ACLFactory.releaseTransaction(transaction1);
      return _getProductListOld( inBag, outBag);
    }

// get products for the selected service code
    myOutBag.reset();
    // Step 0 reads the service rules for the service. Any non-null result here, including an empty
    // cursor, ends the call with that code.
    errorBAnything = transaction1.execute(0,inBag,myOutBag);
    if (errorBAnything != null) {
      ACLFactory.releaseTransaction(transaction1);
      stopWatch(sw);
      return errorBAnything;
    }
    

// transform bag, so it can be used to read the products

    // check here if product corresponds to service code and get it's details

    if(myOutBag.existsAttribute("prodrefid")){

      int size = myOutBag.numberOfElements("prodrefid");

      myInBag.reset();
      // myInBag becomes a copy of the possibly customer-resolved inBag. Each iteration overwrites
      // only its first prodrefid value, so all other request attributes are reused for every
      // detail read.
      myInBag.copyFrom(inBag);

      for(int idx = 1; idx <= size; idx++) {
        String masterprodrefid    = myOutBag.getString("prodrefid", idx);
        // if prod ref id in table is 13 characters long then strip off 3 last characters.
        if(masterprodrefid.length() == 13)
             masterprodrefid = masterprodrefid.substring(0,10);

        // fill in the bag, so the product details can be read
        transInBag.reset();
        myInBag.set("prodrefid",1, masterprodrefid);
      	BAnything readErr = transaction1.execute(1, myInBag, transInBag);
        // Only the first error that is not an empty cursor is kept. An empty read for one
        // reference is taken as that reference having no details, and the loop moves on to the
        // next one.
        if (readErr != null && errorBAnything == null
            && !(readErr.toString()).equals( ( RC_ACL_CURSOR_EMPTY) + "")) {
          errorBAnything = readErr;
        }

        // if products were read then transform bag
        if(transInBag.existsAttribute("prodrefid")){

            // anySize counts the detail rows of this one read; one read may return rows for
            // several prodrefids.
            int anySize = transInBag.numberOfElements("prodrefid");

            // The Vectors are created fresh for each service product, so each pivot covers only
            // the rows read in this iteration.
            Vector prodrefidV = new Vector();
            Vector prodcodeV  = new Vector();
            Vector customeridV  = new Vector();
            Vector acctypeV       = new Vector();
            Vector bankV          = new Vector();
            Vector accshortnameV = new Vector();
            Vector accCurrencyV = new Vector();
            Vector accbalanceV = new Vector();
            Vector accclosedV = new Vector();
            Vector accCRlimitV = new Vector();
            Vector accDRlimitV = new Vector();
            Vector acclaststmtdateV = new Vector();
            Vector accopeningdateV = new Vector();
            Vector fullnameV = new Vector();

            int inx = 0;

            for (int idx1 = 1; idx1 <= anySize; idx1++) {
                String prodrefid    = transInBag.getString("prodrefid", idx1);

              // Slot lookup as in _getProductListOld: a prodrefid already seen reuses its slot,
              // and a new one appends an entry to every parallel Vector.
              if( ( inx = prodrefidV.indexOf(prodrefid)) < 0 ){
                  inx = prodrefidV.size();
                  prodrefidV.addElement( prodrefid);
                  prodcodeV.addElement( transInBag.getString("prodcode",idx1));
                  customeridV.addElement( transInBag.getString("customerid",idx1));
                  acctypeV.addElement( transInBag.getString("acctype",idx1));
                  bankV.addElement( transInBag.getString("bank",idx1));
                  accCurrencyV.addElement("");
                  accshortnameV.addElement("");
                  accbalanceV.addElement("");
                  accclosedV.addElement("");
                  accCRlimitV.addElement("");
                  accDRlimitV.addElement("");
                  acclaststmtdateV.addElement("");
                  accopeningdateV.addElement("");

                  fullnameV.addElement("");
              } // if

              String detail       = transInBag.getString("detail", idx1);
              String desc         = transInBag.getString("proddesc", idx1);

              // Detail names are matched ignoring case, and any other name is ignored.
              if( detail.equalsIgnoreCase("ACCCURRENCY")){
                  accCurrencyV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCSHORTNAME")){
                  accshortnameV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCBALANCE")){
                  accbalanceV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCCLOSED")){
                  accclosedV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCCRLIMIT")){
                  accCRlimitV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCDRLIMIT")){
                  accDRlimitV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCLASTSTMTDATE")){
                  acclaststmtdateV.setElementAt(desc, inx);
              }else
              if( detail.equalsIgnoreCase("ACCOPENINGDATE")){
                  accopeningdateV.setElementAt(desc, inx);
              }
              else
              if( detail.equalsIgnoreCase("FULLNAME")){
                  fullnameV.setElementAt(desc, inx);
              }
            } // for

        // outBag is never reset, so the rows of each service product are appended after those of
        // earlier iterations.
        int vSize = prodrefidV.size();
        String creditLimit = null;
        for(int idx2=0; idx2 < vSize ;idx2++) {
            String accCur = accCurrencyV.elementAt(idx2).toString().trim();
            
                // DH in any case is output as AED, as in _getProductListOld.
                if (accCur.equalsIgnoreCase("DH")) {
                    accCur = "AED";
                }

            outBag.add("prodcode", prodcodeV.elementAt(idx2).toString());
            outBag.add("prodrefid",prodrefidV.elementAt(idx2).toString());
            outBag.add("customerid", customeridV.elementAt(idx2).toString());

            outBag.add("currency", accCur);
            outBag.add("description", accshortnameV.elementAt(idx2).toString());
            outBag.add("typeDesc", acctypeV.elementAt(idx2).toString());
            outBag.add("bank", bankV.elementAt(idx2).toString());

            outBag.add("ACCBALANCE", accbalanceV.elementAt(idx2).toString());
            outBag.add("ACCCLOSED", accclosedV.elementAt(idx2).toString());
            creditLimit=accCRlimitV.elementAt(idx2).toString();
            outBag.add("ACCCRLIMIT",creditLimit);

            outBag.add("ACCDRLIMIT", accDRlimitV.elementAt(idx2).toString());
            outBag.add("ACCLASTSTMTDATE", acclaststmtdateV.elementAt(idx2).toString());
            outBag.add("ACCOPENINGDATE", accopeningdateV.elementAt(idx2).toString());
        } // for
      } // if transIn bag
    } // for
    // If no product was written at all and no error was recorded, the call reports
    // RC_ACL_CURSOR_EMPTY. This covers both a step 0 without prodrefids and detail reads that all
    // came back empty.
    if (errorBAnything == null && !outBag.existsAttribute("prodrefid")) {
      errorBAnything = new BAnything(RC_ACL_CURSOR_EMPTY);
    }
  } // if myOutBag

    ACLFactory.releaseTransaction(transaction1);
    stopWatch(sw);
    return errorBAnything;
} //_getProductList

    /**
     * Lists credit cards linked to one service, using the same shape as _getProductList. It
     * resolves the customer when subuid is given and falls back to _getCreditCardListOld without a
     * servicecode. Otherwise it reads the service's prodrefids with step 0 and then the card
     * details with step 1 (ACLReadCreditCardProducts). The output keeps short name, balance and
     * credit limit under their detail names.
     */
    private BAnything _getCreditCardList(BAnythingPool inBag, BAnythingPool outBag)
        throws TwisterApplicationException
    {
       Log.StopWatch sw = startWatch("BSLPortfolioManagement.getCreditCard", 5);
        BAnything errorBAnything = null;
        BAnythingPool myInBag = new BAnythingPool();
        BAnythingPool transInBag = new BAnythingPool();
        BAnythingPool myOutBag = new BAnythingPool();

        Transaction transaction1 = ACLFactory.getTransaction(
            new String[] { "ACLReadProdServRulePerService", "ACLReadCreditCardProducts"}, inBag);

        // Check for transaction not equal null
        if(transaction1 == null){
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }

 // As in _getProductList: the check works on a copy, and on success uid is replaced in inBag by
 // the resolved customer data.
 if( inBag.existsAttribute("subuid")){
 	myInBag.appendFrom(inBag);
    errorBAnything = _checkTheCustomer(myInBag, myOutBag);
        if (errorBAnything != null) {
            ACLFactory.releaseTransaction(transaction1);
            stopWatch(sw);
            return errorBAnything;
        }
 	inBag.remove("uid");
 inBag.appendFrom(myOutBag);
 	
	}// if
    // without a service code fall back to the old credit card list
    if( !inBag.existsAttribute("servicecode")){
        ACLFactory.releaseTransaction(transaction1);
        return _getCreditCardListOld( inBag, outBag);
    }

    // get products for the selected service code
    myOutBag.reset();
    // Any non-null step 0 result, including an empty cursor, is returned at once.
    errorBAnything = transaction1.execute(0,inBag,myOutBag);
    if (errorBAnything != null) {
        ACLFactory.releaseTransaction(transaction1);
        stopWatch(sw);
        return errorBAnything;
    }

    // transform bag, so it can be used to read the products

    // check here if product corresponds to service code and get it's details

    if(myOutBag.existsAttribute("prodrefid")){

        int size = myOutBag.numberOfElements("prodrefid");

        myInBag.reset();
        myInBag.copyFrom(inBag);

        for(int idx = 1; idx <= size; idx++) {

            // fill in the bag, so the product details can be read
            transInBag.reset();
            // Unlike _getProductList, the prodrefid from step 0 is passed on at full length,
            // without any 13-to-10 character cut.
            myInBag.set("prodrefid",1, myOutBag.getString("prodrefid", idx));
            BAnything readErr = transaction1.execute(1, myInBag, transInBag);
            // Empty reads are skipped, and the first other read error is kept to be returned after
            // the loop.
            if (readErr != null && errorBAnything == null
                && !(readErr.toString()).equals( ( RC_ACL_CURSOR_EMPTY) + "")) {
              errorBAnything = readErr;
            }

            // if products were read then transform bag
            if(transInBag.existsAttribute("prodrefid")){

                int anySize = transInBag.numberOfElements("prodrefid");

                Vector prodrefidV = new Vector();
                Vector prodcodeV  = new Vector();
                Vector customeridV  = new Vector();
                Vector acctypeV       = new Vector();
                Vector bankV          = new Vector();
                Vector accshortnameV = new Vector();
                Vector accbalanceV = new Vector();
                Vector accCRlimitV = new Vector();

                int inx = 0;

                for (int idx1 = 1; idx1 <= anySize; idx1++) {
                    String prodrefid    = transInBag.getString("prodrefid", idx1);

                    if( ( inx = prodrefidV.indexOf(prodrefid)) < 0 ){
                        inx = prodrefidV.size();
                        prodrefidV.addElement( prodrefid);
                        prodcodeV.addElement( transInBag.getString("prodcode",idx1));
                        customeridV.addElement( transInBag.getString("customerid",idx1));
                        acctypeV.addElement( transInBag.getString("acctype",idx1));
                        bankV.addElement( transInBag.getString("bank",idx1));
                        accshortnameV.addElement("");
                        accbalanceV.addElement("");
                        accCRlimitV.addElement("");
                    } // if
                    String detail       = transInBag.getString("detail", idx1);
                    String desc         = transInBag.getString("proddesc", idx1);


                    // Only these three details are kept; expiry date, status and any other details
                    // in the rows are ignored here.
                    if( detail.equalsIgnoreCase("ACCSHORTNAME")){
                        accshortnameV.setElementAt(desc, inx);
                    }else
                    if( detail.equalsIgnoreCase("ACCBALANCE")){
                        accbalanceV.setElementAt(desc, inx);
                    }else
                    if( detail.equalsIgnoreCase("ACCCRLIMIT")){
                        accCRlimitV.setElementAt(desc, inx);
                    }

                } // for

                int vSize = prodrefidV.size();
                for(int idx2=0; idx2 < vSize ;idx2++) {

                    outBag.add("prodcode", prodcodeV.elementAt(idx2).toString());
                    outBag.add("prodrefid",prodrefidV.elementAt(idx2).toString());
                    outBag.add("customerid", customeridV.elementAt(idx2).toString());
                    outBag.add("bank", bankV.elementAt(idx2).toString());
                    // The short name is output under ACCSHORTNAME instead of description, and no
                    // typeDesc is written.
                    outBag.add("ACCSHORTNAME", accshortnameV.elementAt(idx2).toString());

                    outBag.add("ACCBALANCE", accbalanceV.elementAt(idx2).toString());
                    outBag.add("ACCCRLIMIT", accCRlimitV.elementAt(idx2).toString());
                    } // for
                } // if transIn bag
            } // for
            // If nothing was produced and no error was recorded, the result is
            // RC_ACL_CURSOR_EMPTY.
            if (errorBAnything == null && !outBag.existsAttribute("prodrefid")) {
                errorBAnything = new BAnything(RC_ACL_CURSOR_EMPTY);
            }
        } // if myOutBag

    ACLFactory.releaseTransaction(transaction1);
    stopWatch(sw);
    return errorBAnything;
    } // _getCreditCardList

  /**
   * Builds product groups from _getProductList. Only prodrefids of exactly 13 characters count,
   * and their first 10 characters form the group key. Each distinct key is output once as
   * prodgroup, together with the customerid of the first product that produced it. Example: two
   * 13-character ids that differ only in their last three characters give one group, and a
   * 10-character id gives none. An error from _getProductList, including RC_ACL_CURSOR_EMPTY, is
   * returned and nothing is written.
   */
  private BAnything _getGroupList(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch(
  "BSLPortfolioManagement.getGroupList", 5);
    BAnything errorBAnything = null;
    BAnythingPool myOutBag = new BAnythingPool();
    // _getProductList may rewrite inBag, replacing uid when subuid is present, so the caller's
    // pool can change through this call.
    errorBAnything = this._getProductList(inBag, myOutBag);
    if (errorBAnything == null) {
      if (myOutBag.existsAttribute("prodrefid")) {
        int vSize = myOutBag.numberOfElements("prodrefid");
        // groupV and customerV stay parallel: a customer id is added only together with a new
        // group key.
        Vector groupV = new Vector();
        Vector customerV = new Vector();
        for (int idx = 1; idx <= vSize; idx++) {
          String cCustomerid = myOutBag.getString("customerid", idx);
          String cProdrefid = myOutBag.getString("prodrefid", idx);
          // if prod ref id in table is 13 characters long then strip off
          // 3 last characters.
          if (cProdrefid.length() == 13) {
            cProdrefid = cProdrefid.substring(0, 10);
            if (!groupV.contains(cProdrefid)) {
              groupV.addElement(cProdrefid);
              customerV.add(cCustomerid);
            }
          }
        } // for
        int size = groupV.size();
        for (int idx = 0; idx < size; idx++) {
          outBag.add("prodgroup", groupV.elementAt(idx).toString());
          outBag.add("customerid",customerV.elementAt(idx).toString() );
        } // for
      } // if "prodrefid"
    } //
    stopWatch(sw);
    return errorBAnything;
  } // end _getGroupList

  /**
   * Adds each prodrefid listed in inBag to the resolved customer. Step 0 (ACLReadCustProducts)
   * looks the product up with status 6. An empty cursor leads to an insert through step 1
   * (ACLInsertCustProduct). A found row instead has its status updated through step 2
   * (ACLUpdateCustProdStatus). Both paths write cprstatus 1. The loop stops at the first insert
   * error or the first lookup error that is not an empty cursor, and the last step's result is
   * returned.
   */
  private BAnything _addProduct(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch(
  "BSLPortfolioManagement.addProduct", 5);
    BAnything errorBAnything = null;
    //
    // Get all the transaction objects that are needed here.
    //
    Transaction transaction = ACLFactory.getTransaction(new String[] {
      "ACLReadCustProducts",
      "ACLInsertCustProduct",
      "ACLUpdateCustProdStatus"});
    // Check for transaction not equal null
    if (transaction == null) {
      return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
    int numberOfProducts;
    BAnythingPool myInBag = new BAnythingPool();
    BAnythingPool myHelpBag = new BAnythingPool();
    // _checkTheCustomer only reads its input pool, so inBag is passed directly. The uid and
    // customerid it resolves are then used for every product.
    errorBAnything = _checkTheCustomer(inBag, myHelpBag);
    if (errorBAnything != null) {
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return errorBAnything;
        }
    String cUserid = myHelpBag.getString("uid");
    String cCustomerid = myHelpBag.getString("customerid");
    String cUserType = myHelpBag.getString("usertype");
    String cUserLevel = myHelpBag.getString("userlevel");
    // With no prodrefid in the request the loop does not run, errBag stays null, and the call
    // succeeds.
    numberOfProducts = inBag.numberOfElements("prodrefid");
    int err1Cnt = 0;
    BAnything errBag = null;
    for (int idx = 1; idx <= numberOfProducts; idx++) {
      // Both pools are reset per product, so each lookup and write sees only this product's
      // values.
      myInBag.reset();
      myHelpBag.reset();
      String cProdRefId = inBag.getString("prodrefid", idx);
      myInBag.set("uid", 1, cUserid);
      myInBag.set("bank", 1, inBag.getString("bank"));
      myInBag.set("customerid", 1, cCustomerid);
      myInBag.set("prodrefid", 1, cProdRefId);
      // The lookup asks for status 6, the same value _removeProduct writes as cprstatus.
      myInBag.set("status", 1, "6");
      errBag = transaction.execute(0, myInBag, myHelpBag); // ACLReadCustProducts
      //
      // if the product has not been found, insert it
      //
      myInBag.set("cprstatus", 1, "1");
      if ((errBag != null)
          && ( (errBag.toString()).equals( ( RC_ACL_CURSOR_EMPTY) + ""))) {
        // The product code and the listed details at this product's index are copied into
        // detail/datavalue pairs for the insert. Details missing or null in the request are
        // skipped.
        myInBag.set("prodcode", 1, inBag.getString("prodcode", idx));
        _fillPoolWithProductDetails(new String[] {
          "ACCSHORTNAME",
          "ACCTYPE",
          "ACCCURRENCY",
          "ACCBALANCE",
          "ACCLASTSTMTDATE",
          "ACCOPENINGDATE",
          "ACCCLOSED",
          "ACCDRLIMIT",
          "FULLNAME"}, inBag, myInBag, idx);
        // An insert error stops the loop, and err1Cnt counts the inserts that succeeded.
        errBag = transaction.execute(1, myInBag, myHelpBag);
        if (errBag != null) {
          break;
        } // if
        err1Cnt++;
      } //if
      else { // make product usable for current user
        // A lookup that found the row leads to a status update. A lookup error other than an empty
        // cursor breaks out and is returned.
        if (errBag == null) {
          errBag = transaction.execute(2, myInBag, myHelpBag); //ACLUpdateCustProdStatus
        }// if
        else {
          break;
        }
            } // else
          } // for i
        fillBOut("OK", "Done", outBag);
        ACLFactory.releaseTransaction(transaction);
        stopWatch(sw);
        return errBag;
  } // _addProduct

  /**
   * Resolves the customer behind a request. It reads the customer ids of uid and takes the first
   * row with userlevel 1 or 2 as the master. If subuid differs from uid, it reads the ids of
   * subuid and requires a userlevel 3 row for the same customer id. That row's values, plus the
   * master's level as userlevelmaster, become the result, and no such row gives -305000. When
   * subuid equals uid, the master's own values are used, with userlevelmaster equal to userlevel.
   * Results reach outBag only on success.
   */
  private BAnything _checkTheCustomer(BAnythingPool inBag,
      BAnythingPool outBag) throws TwisterApplicationException {
	    startWatch("BSLPortfolioManagement.addProduct", 5);
	    BAnything errorBAnything = null;
	    BAnythingPool myInBag = new BAnythingPool();
	    BAnythingPool myHelpBag = new BAnythingPool();
    String cCustomerid = null;
    String cUserType1 = null;
    String cUserLevel1 = null;
    String subUserid = null;
    // uid must be present, since equals is called on it below. A subuid equal to uid selects the
    // master branch.
    String userId = inBag.getString("uid");
    subUserid = inBag.getString("subuid");
    String bnkCode = inBag.getString("bank");
    myInBag.add("bank", bnkCode);
    myInBag.add("uid", userId);
    errorBAnything = _readCustomerIds(myInBag, myHelpBag);
    if (errorBAnything == null) {
      int iElements = myHelpBag.numberOfElements("customerid");
      int idx = 1;
      // The first row with level 1 or 2 wins. If there is none, cCustomerid stays null and the
      // subuser branch cannot find a match.
      while (idx <= iElements) {
        if (myHelpBag.getString("userlevel", idx).equals("1") ||
            myHelpBag.getString("userlevel", idx).equals("2")) {
            cCustomerid = myHelpBag.getString("customerid",idx);
            cUserType1 = myHelpBag.getString("usertype",idx);
            cUserLevel1 = myHelpBag.getString("userlevel",idx);
          break;
        } // if
        idx++;
        } // while
      } // if
    // A read error in the master lookup is returned before outBag is touched.
    if (errorBAnything != null) {
      return errorBAnything;
    }
    if (!userId.equals(subUserid)) {
    myInBag.reset();
    myHelpBag.reset();
    myInBag.add("bank",bnkCode);
    myInBag.add("uid",subUserid);
      errorBAnything = _readCustomerIds(myInBag, myHelpBag);
      if (errorBAnything == null ) {
        int iElements = myHelpBag.numberOfElements("customerid");
        int idx =1;
        boolean found = false;
        while(idx <= iElements) {
          // Only level 3 rows of the subuser are considered, and each must carry the same customer
          // id as the master row found above.
          if(myHelpBag.getString("userlevel",idx).equals("3")) {
            String customerid2 = myHelpBag.getString("customerid",idx);
            String usertype2 = myHelpBag.getString("usertype",idx);
            String userlevel2 = "3";
            String cbstatus = myHelpBag.getString("cbstatus",idx);
            if(cCustomerid != null && cCustomerid.equals(customerid2)) {
              found = true;
              // The read rows are replaced by a single resolved row; its uid is the subuid, so
              // later steps act as the subuser.
              myHelpBag.reset();
            myHelpBag.add("uid",
                  inBag.getString("subuid"));
               myHelpBag.add("customerid",customerid2);
               myHelpBag.add("usertype",usertype2);
               myHelpBag.add("userlevel",userlevel2);
               myHelpBag.add("userlevelmaster",cUserLevel1);
               // cbstatus is copied only for a subuser, and _removeServiceRule reads it for the
               // type 2, master level 2 case.
               myHelpBag.add("cbstatus", cbstatus);
               break;
               } // if
              }// if
            idx++;
            } // while
            if (!found) {
              // A subuser without a matching level 3 row yields result code -305000.
              // _removeProduct and _removeServiceRule return the same code for user types they do
              // not accept.
              return new BAnything(-305000);
            }
          } // if
        } // if
        else {
          // Master branch: usertype and userlevel come from the first level 1 or 2 row,
          // userlevelmaster repeats that level, and no cbstatus is set.
          myHelpBag.reset();
           myHelpBag.add("uid",inBag.getString("uid"));
          myHelpBag.add("customerid",cCustomerid);
          myHelpBag.add("usertype",cUserType1);
          myHelpBag.add("userlevel",cUserLevel1);
          myHelpBag.add("userlevelmaster",cUserLevel1);
        } // else
        outBag.appendFrom(myHelpBag);
      return errorBAnything;
  } // _checkTheCustomer

  /**
   * Sets product status and product-service-rule status to 6 for each listed prodrefid of the
   * resolved customer. For each product, step 0 (ACLUpdateCustProdStatus) and then step 1
   * (ACLUpdateProdServRuleStatus) run. The first failure stops the loop, and outBag gets a summary
   * of how many products completed both steps.
   */
  private BAnything _removeProduct(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.removeProduct", 5);
    BAnything errorBAnything = null;
    //
    // Get all the transaction objects that are needed here.
    //
    Transaction transaction = ACLFactory.getTransaction(new String[] {
      "ACLUpdateCustProdStatus",
      "ACLUpdateProdServRuleStatus"}, inBag);
    BAnythingPool myHelpBag = new BAnythingPool();
    BAnythingPool myInBag = new BAnythingPool();
    errorBAnything = _checkTheCustomer(inBag, myHelpBag);
    if (errorBAnything != null) {
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return errorBAnything;
        }
   String userType = myHelpBag.getString("usertype");
   String userLevelMaster=myHelpBag.getString("userlevelmaster");

    // The three accepted cases are type 1, or type 2 with master level 1 or 2, and they all write
    // the same statuses. Any other combination is refused with -305000.
    if(userType.equals("1")) {
     inBag.set("cpsrstatus", 1, "6");
     inBag.set("cprstatus", 1, "6");
    }//if
    else if(userType.equals("2") && userLevelMaster.equals("1")){
        inBag.set("cpsrstatus", 1, "6");
        inBag.set("cprstatus", 1, "6");
      }
    else if(userType.equals("2") && userLevelMaster.equals("2")){
      inBag.set("cpsrstatus", 1, "6");
      inBag.set("cprstatus", 1, "6");
    }
    else {
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return new BAnything(-305000);
    }
    // The request's uid is swapped for the resolved one, as in the read handlers.
    inBag.remove("uid");
    inBag.appendFrom(myHelpBag);
    int iCount = 0; // count successful deletions
    int size = inBag.numberOfElements("prodrefid");
    //cpsrstatus: Product-Service-Status , cprstatus: Product-Status
    myInBag.set("bank",1,inBag.getString("bank"));
    myInBag.set("cpsrstatus", 1,inBag.getString("cpsrstatus"));
    myInBag.set("cprstatus", 1,inBag.getString("cprstatus"));
    myInBag.set("uid", 1,inBag.getString("uid"));
    myInBag.set("customerid", 1,inBag.getString("customerid"));
    for (int i = 1; i <= size; i++) {
      myHelpBag.reset();
      String cProdRefId = inBag.getString("prodrefid",i );
      myInBag.set("prodrefid",cProdRefId );
      errorBAnything = transaction.execute(0, myInBag,myHelpBag);
      if (errorBAnything == null){
      // The rule status is updated only if the product status update succeeded.
      errorBAnything = transaction.execute(1, myInBag,myHelpBag);       }
      if (errorBAnything != null ){
         break;
     } // if
     iCount++;
     } // for
   // Example: with 3 products and a failure on the second, iCount is 1, outBag gets NOTOK with "1
   // times products are deleted", and the failing code is returned. With no products, 0 equals 0
   // and the result is OK.
   if (iCount==size) {
      fillBOut("OK", "All products are deleted", outBag);
} else {  //if
fillBOut("NOTOK",
                      new StringBuffer(iCount + "").append(" times products are deleted").toString(), outBag);
} // else
ACLFactory.releaseTransaction(transaction);
stopWatch(sw);
return errorBAnything;
  } // _removeProduct

  /**
   * Reads the customer's services with ACLReadCustomerServices, passing both pools through
   * unchanged.
   */
  private BAnything _getServiceList(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.getServiceList", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLReadCustomerServices");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _getServiceList

  /**
   * Inserts a customer service with ACLInsertCustService, using the request as given.
   */
  private BAnything _addService(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.addService", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLInsertCustService");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _addService

/**
 * Reads a subuser's credit cards with ACLReadSubuserCreditCard, passing both pools through.
 */
private BAnything _getSubuserCreditCard(BAnythingPool inBag, BAnythingPool outBag)
       throws TwisterApplicationException {
        Log.StopWatch sw = startWatch("BSLPortfolioManagement.getSubuserCreditCard", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
        ACLFactory.getTransaction("ACLReadSubuserCreditCard");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _getSubuserCreditCard

  /**
   * Deletes a customer service with ACLDeleteCustService, passing both pools through.
   */
  private BAnything _removeService(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.removeService", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLDeleteCustService");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _removeService

  /**
   * Reads the product-service rules after resolving the customer. uid in inBag is replaced by the
   * resolved values so the read runs for the resolved user and customer. A failed customer check
   * releases the transaction and returns its code.
   */
  private BAnything _getServiceRuleList(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.getServiceRuleList", 5);
    BAnything errorBAnything = null;
    BAnythingPool myOutBag = new BAnythingPool();
    Transaction transaction = ACLFactory.getTransaction("ACLReadProdServRules");
    errorBAnything = this._checkTheCustomer(inBag, myOutBag);
    if(errorBAnything != null  ){
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return errorBAnything;
    }
    inBag.remove("uid");
    inBag.appendFrom(myOutBag);
    errorBAnything = transaction.execute(inBag, outBag);  // ACLReadProdServRules
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _getServiceRuleList

  /**
   * Inserts a product-service rule whose limits come from syscode 12. The syscode rows are read
   * into two parallel Vectors of sys_datavalue1 and sys_datavalue2. The values beside
   * MAX-DEBIT-LIMIT and MAX-CREDIT-LIMIT become dblimit and crlimit. svflag 3, description and
   * userflag are fixed. After the customer check, uid is replaced and ACLInsertProdServRule runs
   * with the request.
   */
  private BAnything _addServiceRule(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.addServiceRule", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLInsertProdServRule");
    if (transaction == null) {
      return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        }
    BAnythingPool myInBag = new BAnythingPool();
    BAnythingPool myHelpBag = new BAnythingPool();
    BAnythingPool myOutBag = new BAnythingPool();
    myInBag.add("bank", inBag.getString("bank"));
    myInBag.add("syscode", "12");
    errorBAnything = _getSysCode(myInBag, myHelpBag);
    Vector vSysData1 = new Vector();
    Vector vSysData2 = new Vector();
    // Slot n of vSysData2 holds the value paired with the key in slot n of vSysData1.
    int iElements = myHelpBag.numberOfElements("sys_datavalue1");
    for (int idx = 1; idx <= iElements; idx++) {
      vSysData1.addElement(myHelpBag.getString("sys_datavalue1", idx));
      vSysData2.addElement(myHelpBag.getString("sys_datavalue2", idx));
      } // for
    // Both keys must be among the sys_datavalue1 values. Otherwise indexOf gives -1 and elementAt
    // throws ArrayIndexOutOfBoundsException.
    String maxDebitLimit = vSysData2.elementAt(vSysData1.indexOf("MAX-DEBIT-LIMIT")).toString();
    String maxCreditLimit = vSysData2.elementAt(vSysData1.indexOf("MAX-CREDIT-LIMIT")).toString();
    // These values are written into the caller's inBag at index 1, replacing any limits the
    // request carried.
    inBag.set("crlimit", 1, maxCreditLimit);
    inBag.set("dblimit", 1, maxDebitLimit);
    inBag.set("svflag", 1, "3");
    inBag.set("description", 1, "desc");
    inBag.set("userflag", 1, "RDWXCA" );
    // The customer check overwrites the _getSysCode result, so only the limit lookup depends on
    // the syscode read.
    errorBAnything = this._checkTheCustomer(inBag, myOutBag);
    if (errorBAnything == null) {
      inBag.remove("uid");
      inBag.appendFrom(myOutBag);
      errorBAnything = transaction.execute(inBag, outBag); // ACLInsertProdServRule
    }
    // Usertype 1 gives cpsrstatus 4 and any other type gives 0; the value goes into the local pool
    // myOutBag after the insert.
    String type= myOutBag.getString("usertype");
    if(type.equals("1")) {
      myOutBag.add("cpsrstatus","4");
    }  else {
      myOutBag.add("cpsrstatus","0");
    }
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _addServicerule

  /**
   * Changes the status of one product-service rule, with the status chosen by who the caller is.
   * Type 1 writes 6, and type 2 under a level 1 master writes 8. Type 2 under a level 2 master
   * writes 6 only when the subuser's cbstatus is 8 and otherwise gets RC_NO_RIGHT. Any other user
   * gets -305000. After the check, uid is swapped for the resolved values and
   * ACLUpdateProdServRuleStatus runs.
   */
  private BAnything _removeServiceRule(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.removeServiceRule", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLUpdateProdServRuleStatus");

    BAnythingPool myHelpBag = new BAnythingPool();
    errorBAnything = this._checkTheCustomer(inBag, myHelpBag);
    if(errorBAnything != null  ){
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return errorBAnything;
    }
    String userType = myHelpBag.getString("usertype");
    String userLevelMaster=myHelpBag.getString("userlevelmaster");

    if(userType.equals("1")) {
     inBag.set("cpsrstatus", "6");
    }
    else if(userType.equals("2") && userLevelMaster.equals("1")){
      inBag.set("cpsrstatus", "8");
    }
    else if(userType.equals("2") && userLevelMaster.equals("2")){
      // Example: a subuser whose master is level 2 and whose cbstatus is 8 sets cpsrstatus 6,
      // while the same subuser with any other cbstatus is refused.
      String cbStatus = myHelpBag.getString("cbstatus");
      if(cbStatus.equals("8")) {
        inBag.set("cpsrstatus", "6");
      } // if
      else{
       ACLFactory.releaseTransaction(transaction);
       stopWatch(sw);
       return new BAnything(RC_NO_RIGHT);
      } // else
    } // else
    else {
     ACLFactory.releaseTransaction(transaction);
     stopWatch(sw);
     return new BAnything(-305000);
    } // else1
    inBag.remove("uid");
    inBag.appendFrom(myHelpBag);

   // The update gets the request with its status and resolved identity; its result is returned as
   // is.
   errorBAnything = transaction.execute(inBag, outBag);  // ACLUpdateProdServRuleStatus
   ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _removeServicerule

  /**
   * Reads system code rows with ACLReadSysCode. _addServiceRule and _updateServiceRule read
   * syscode 12 through it.
   */
  private BAnything _getSysCode(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.getSysCode", 5);
    BAnything errorBAnything = null;
    Transaction transaction = ACLFactory.getTransaction("ACLReadSysCode");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _getSysCode

  /**
   * Inserts a beneficiary with ACLInsertBeneficiary, using the request as given.
   */
  private BAnything _addBenefeciary(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw =  startWatch(
  "BSLPortfolioManagement.addBeneficiary", 5);
    BAnything any = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLInsertBeneficiary");
    any = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _addBeneficiary

  /**
   * Adds payeecode 10001 to the request, then runs ACLCheckDigit. The beneficiary is inserted with
   * ACLInsertBeneficiary only when the check returns null, and both steps write into outBag.
   */
  private BAnything _addEtisalatNo(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.addEtisaltNo",
                                  5);
    BAnything any = null;
    // payeecode is added to the caller's inBag before either step runs, so both steps see it.
    inBag.add("payeecode","10001");
    Transaction transaction =
  ACLFactory.getTransaction(new String[]{"ACLCheckDigit", "ACLInsertBeneficiary"}, inBag);
    any = transaction.execute(0, inBag, outBag);
    if (any != null) {
      ACLFactory.releaseTransaction(transaction);
     stopWatch(sw);
      return any;
        }
    any = transaction.execute(1, inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _addEtisalatNo

  /**
   * Same check-then-insert flow as the handler above, with payeecode 10002.
   */
  private BAnything _addDEWANo(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.addDEWANo", 5);
    BAnything any = null;
    inBag.add("payeecode","10002");
    Transaction transaction =
  ACLFactory.getTransaction(new String[]{"ACLCheckDigit", "ACLInsertBeneficiary"}, inBag);
    any = transaction.execute(0, inBag, outBag);
    if (any != null) {
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return any;
        }
    any = transaction.execute(1, inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _addDEWANo

  /**
   * Maps the request's type to a payee code: CM to 10004, CV to 10003, CD to 10005 and CE to
   * 10006. It then runs the check-digit step and inserts the beneficiary only if that step returns
   * null. type must be present, since equals is called on it.
   */
  private BAnything _addCreditCardNo(BAnythingPool inBag, BAnythingPool
                                     outBag) throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.addCreditCardNo",
                                  5);
    BAnything any = null;
    String payeecode = null;
    String type = inBag.getString("type");
    if(type.equals("CM")) {
      payeecode = "10004";
    } else if(type.equals("CV")){
    payeecode = "10003";
    } else if(type.equals("CD")){
    payeecode = "10005";
    } else if(type.equals("CE")){
      payeecode = "10006";
    } // else
    // Any other type adds no payeecode, and the request goes to the check step without one.
    if (payeecode != null) {
      inBag.add("payeecode", payeecode);
    }

    Transaction transaction =
  ACLFactory.getTransaction(new String[]{"ACLCheckDigit", "ACLInsertBeneficiary"}, inBag);
    any = transaction.execute(0, inBag, outBag);
    if (any != null) {
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return any;
        }
    any = transaction.execute(1, inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _addCreditCardNo

  /**
   * Updates a beneficiary with ACLUpdateBeneficiary, passing both pools through.
   */
  private BAnything _updateBenefeciary(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw =  startWatch(
  "BSLPortfolioManagement.updateBeneficiary",
  5);
    BAnything any = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLUpdateBeneficiary");
    any = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _updateBeneficiary

  /**
   * Removes a beneficiary with ACLRemoveBeneficiary, passing both pools through.
   */
  private BAnything _removeBenefeciary(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw =  startWatch(
  "BSLPortfolioManagement.updateBeneficiary",
  5);
    BAnything any = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLRemoveBeneficiary");
    any = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _removeBeneficiary

  /**
   * Reads the beneficiaries of every master returned by ACLGetAllMasters. For each USERID row, uid
   * is set to that user and ACLReadBeneficiary fills myHelpBag. Each returned beneficiary gets the
   * master's customerid, and the rows are then appended to outBag. If at least one read succeeded,
   * errors from the other reads are dropped. Otherwise the last read's code is returned, or the
   * step 0 result when there are no masters.
   */
  private BAnything _readBenefeciary(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch(
  "BSLPortfolioManagement.updateBeneficiary",
  5);
    BAnything errorBAnything = null;
    Transaction transaction = ACLFactory.getTransaction(new String[] {
  "ACLGetAllMasters",
  "ACLReadBeneficiary"}, inBag);
    BAnythingPool myOutBag = new BAnythingPool();
    BAnythingPool myInBag = new BAnythingPool();
    BAnythingPool myHelpBag = new BAnythingPool();
    myInBag.appendFrom(inBag);
    errorBAnything = transaction.execute(0, myInBag, myOutBag);
    // Masters are counted by the USERID attribute, and customerid is read at the same index.
    int masterSize = myOutBag.numberOfElements("USERID");
    // The request's uid is removed once; each iteration sets a master's id in its place.
    myInBag.remove("uid");
    int jdx = 0, kCount = 0;
    for (int idx = 1; idx <= masterSize; idx++) {
      String customerid = myOutBag.getString("customerid", idx);
      myInBag.set("uid", 1, myOutBag.getString("USERID", idx));
      errorBAnything = transaction.execute(1, myInBag, myHelpBag);
      if (errorBAnything == null) {
        kCount++;
      }
      // Adds one customerid per benifid value so each beneficiary row carries its master's
      // customer id, for example 3 beneficiaries add 3 copies.
      int benefSize = myHelpBag.numberOfElements("benifid");
      for (jdx = 1; jdx <= benefSize; jdx++) {
        myHelpBag.add("customerid", customerid);
      }
      outBag.appendFrom(myHelpBag); // copy db-results
      // Resetting after the copy keeps one master's rows from being appended again with the next
      // master.
      myHelpBag.reset();
    } // for
    if (kCount > 0) { // ignore transaction error result if any master has
      // been read successfully
      errorBAnything = null;
    }
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _readBeneficiary

  private BAnything _getUserList(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.getUserList", 5);
    BAnything errorBAnything = null;
    Transaction transaction =
  ACLFactory.getTransaction("ACLReadUsers");
    errorBAnything = transaction.execute(inBag, outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return errorBAnything;
  } // _getUserList

  /**
   * Reads the customer id rows of a uid with ACLReadCustomerId. If execute throws, the transaction
   * is released before the exception is rethrown. _checkTheCustomer calls this for the master
   * lookup and the subuser lookup.
   */
  private BAnything _readCustomerIds(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.readCustomerIDs", 5);
    BAnything anExc = null;
    Transaction transaction = ACLFactory.getTransaction(
        "ACLReadCustomerId");
    if (transaction == null) return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    try {
    anExc = transaction.execute(inBag, outBag);
    } catch (TwisterApplicationException e) { ACLFactory.releaseTransaction(transaction); throw e; }
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return anExc;
  } // _readCustomerIds

  /**
   * For each name in detNameA that exists in inPool with a non-null value at idx, appends a
   * detail/datavalue pair to outPool. Names are walked from last to first, so the pairs come out
   * in reverse array order. Example: if only ACCSHORTNAME and ACCCURRENCY are present,
   * ACCCURRENCY's pair is added first. A null array adds nothing.
   */
  private void _fillPoolWithProductDetails(String[] detNameA,BAnythingPool inPool, BAnythingPool outPool, int idx) {
          if( detNameA == null) return;
          int dnaSize = detNameA.length;

          // The pre-decrement starts at the last index, length - 1, and stops after index 0.
          while (--dnaSize >= 0) {
            if( inPool.existsAttribute(detNameA[dnaSize]) &&
                !inPool.isNull(detNameA[dnaSize],idx ) ){
                outPool.add( "detail", detNameA[dnaSize]);
                outPool.add("datavalue", inPool.getString(detNameA[dnaSize], idx));
            } // if
          } // while

  } // _fillPoolWithProductDetails

  /**
   * Walks detNameA from last to first like _fillPoolWithProductDetails, but writes
   * detailcode/datavalue pairs with the value read at idx.
   */
  private void _fillPoolWithCustomerDetails(String[] detNameA,
      BAnythingPool inPool, BAnythingPool outPool, int idx) {
    if (detNameA == null) {
      return;
    }
    int dnaSize = detNameA.length;
    while (--dnaSize >= 0) {
      if (inPool.existsAttribute(detNameA[dnaSize]) &&
          !inPool.isNull(detNameA[dnaSize], 1)) {
        outPool.add("detailcode",
                    detNameA[dnaSize]);
        outPool.add("datavalue",
                    inPool.getString(detNameA[dnaSize], idx));
      } // if
    } // while
  } // _fillPoolWithCustomerDetails

  /**
   * Sets the status of each listed servicecode for one product. After the customer check, each
   * servicecode/status pair reads the existing rules (step 0). A rule with that service code has
   * its cpsrstatus updated (step 1). Otherwise a new rule is inserted (step 2) with svflag 1,
   * userflag z and a blank proddesc. Any error other than an empty cursor returns at once.
   */
  private BAnything _updateServiceRule(BAnythingPool inBag, BAnythingPool outBag)
      throws TwisterApplicationException {
    Log.StopWatch sw = startWatch("BSLPortfolioManagement.updateServiceRule", 5);
    BAnything errorBAnything = null;
    Transaction transaction = ACLFactory.getTransaction(new String[]{
      "ACLReadProdServRules" ,
      "ACLUpdateProdServRuleStatus" ,
      "ACLInsertProdServRule"});
    // size counts servicecode values, and status must carry a value at each of those indexes.
    int size = inBag.numberOfElements("servicecode");
    BAnythingPool myInBag = new BAnythingPool();
    BAnythingPool myHelpBag = new BAnythingPool();
    myInBag.appendFrom(inBag);
    errorBAnything = _checkTheCustomer(myInBag, myHelpBag);
    if( errorBAnything != null ){
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return errorBAnything;
          }
    // The request is rebuilt from bank, the resolved uid and customerid, and the first prodrefid,
    // so only one product is handled per call.
    myInBag.reset();
    myInBag.add("bank", inBag.getString("bank"));
    myInBag.add("uid", myHelpBag.getString("uid"));
    myInBag.add("customerid", myHelpBag.getString("customerid"));
    myInBag.add("prodrefid", inBag.getString("prodrefid") );
  for (int idx= 1; idx <= size; idx++ ) {
    boolean f1 = false;
    boolean f2 = false;
String cservicecode = inBag.getString("servicecode",idx) ;
    String cstatus = inBag.getString("status",idx) ;
    // myInBag is not reset between iterations, so a limit set for an earlier index stays until a
    // later index overwrites it.
    if( inBag.numberOfElements("crlimit") >= idx ) {
      myInBag.set("crlimit",1, inBag.getString("crlimit",idx) );
          }
      if( inBag.numberOfElements("dblimit") >= idx ) {
        myInBag.set("dblimit",1, inBag.getString("dblimit",idx) );
      } //if
      myHelpBag.reset();
      errorBAnything = transaction.execute(0, myInBag,myHelpBag);// ACLReadProdServRules
      // An empty cursor means the product has no rules yet: f2 skips the matching and the service
      // code goes straight to the insert.
      if (((errorBAnything != null)
           && ((errorBAnything.toString()).equals( ( RC_ACL_CURSOR_EMPTY) + ""))))
        {f2 = true;}
  if(  ((errorBAnything != null)
           && !((errorBAnything.toString()).equals( ( RC_ACL_CURSOR_EMPTY) + "")))) {
         ACLFactory.releaseTransaction(transaction);
         stopWatch(sw);
         return errorBAnything;
         }


      int size1 = 0 ;
      if(f2 == false ){
        // Matching compares cservicecode with the values of whatever attribute comes first in the
        // read result.
        String key = myHelpBag.attributeName(1);
        size1 = myHelpBag.numberOfElements(key) ;
        for(int idx1 =1 ;idx1 <= size1;idx1++) {
            String key2 = myHelpBag.getString(key ,idx1) ;
            if( key2.equals( cservicecode )  ){
            f1 = true ;
          myInBag.set("servicecode",1, cservicecode);
              myInBag.set("cpsrstatus", 1, cstatus );
              errorBAnything = transaction.execute(1, myInBag,myHelpBag);// ACLUpdateProdServRuleStatus
        if( errorBAnything != null ) {
              ACLFactory.releaseTransaction(transaction);
              stopWatch(sw);
              return errorBAnything;
                }
         // Only the first matching rule is updated, and f1 keeps the insert below from running.
         break ;
         } // if f1

     } // for idx1
      } // if
          if(f1 == false ){
              myInBag.set("prodrefid",
                          1,
                          myInBag.getString("prodrefid"));
              myInBag.set("servicecode",
                          1,
                          cservicecode);
              myInBag.set("cpsrstatus", 1, cstatus);
              myInBag.set("svflag", 1, "1");
              myInBag.set("userflag", 1, "z" );
              myInBag.set("proddesc", 1, " " );
              // Defaults are fetched only when this index lacks a crlimit or a dblimit. Example:
              // with two servicecodes, one crlimit and two dblimits, the second insert gets the
              // syscode credit limit and keeps its own dblimit.
              if(  (inBag.numberOfElements("crlimit") < idx) ||
                   (inBag.numberOfElements("dblimit") < idx)
                  ) {
                BAnythingPool myInBag2 = new BAnythingPool();
                BAnythingPool myHelpBag2 = new BAnythingPool();
                myInBag2.add("bank",inBag.getString("bank"));
                myInBag2.add("syscode", "12");
                errorBAnything = _getSysCode(myInBag2,myHelpBag2);
                Vector vSysData1 = new Vector();
                Vector vSysData2 = new Vector();
                int iElements = myHelpBag2.numberOfElements("sys_datavalue1");
                for(int iCount = 1; iCount <= iElements; iCount++){
                  vSysData1.addElement(myHelpBag2.getString("sys_datavalue1",iCount));
                  vSysData2.addElement(myHelpBag2.getString("sys_datavalue2",iCount));
                  }
                // As in _addServiceRule, the needed key must exist in the syscode rows, because
                // elementAt(-1) throws.
                int idxDe = vSysData1.indexOf("MAX-DEBIT-LIMIT");
                if(inBag.numberOfElements("dblimit") < idx ) {
                  myInBag.set("dblimit",1,vSysData2.elementAt(idxDe).toString());
                      }
              int idxCr = vSysData1.indexOf("MAX-CREDIT-LIMIT");
              if(inBag.numberOfElements("crlimit") < idx ) {
                myInBag.set("crlimit",1,vSysData2.elementAt(idxCr).toString());
                    }
            }

                    errorBAnything = transaction.execute(2, myInBag, myHelpBag);

           if( errorBAnything != null ) {
                ACLFactory.releaseTransaction(transaction);
                stopWatch(sw);
                return errorBAnything;
                }
          } // if f1
       } // for idx
     // Reached only when every servicecode was updated or inserted, so the value returned here is
     // null.
     fillBOut("ok", "Done", outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
  return errorBAnything;
} //_updateServiceRule

  /**
   * Sets the status of each listed servicecode for the resolved customer. Each pass reads the
   * customer's services (step 0) and updates csstatus where the service code matches (step 1);
   * otherwise it inserts the service (step 2). The first failing step returns its code.
   */
  private BAnything _updateService(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.updateService",5);
    BAnything any=null;
    Transaction transaction = ACLFactory.getTransaction(new String[]{
    "ACLReadCustomerServices",
    "ACLUpdateCustServStatus",
      "ACLInsertCustService"});
    BAnythingPool myInBag=new BAnythingPool();
    BAnythingPool myOutBag=new BAnythingPool();
    // The customer check runs on a copy, and afterwards the request is rebuilt from bank and the
    // resolved uid and customerid.
    myInBag.appendFrom(inBag);
    any = _checkTheCustomer(myInBag,myOutBag);
    if(any != null ){
      ACLFactory.releaseTransaction(transaction);
       stopWatch(sw);
       return any;
  }
    int size = inBag.numberOfElements("servicecode");
    myInBag.reset();
    myInBag.add("bank",inBag.getString("bank"));
    myInBag.add("uid",myOutBag.getString("uid"));
    myInBag.add("customerid",myOutBag.getString("customerid"));
    for(int idx=1; idx <= size; idx++){
        boolean f1 =false;
        boolean f2 = false;
        String servicecode1=inBag.getString("servicecode",idx);
        String status1=inBag.getString("status",idx);
        // myOutBag receives the read rows and the later write results, so it is reset before each
        // read.
        myOutBag.reset();
        any=transaction.execute(0,myInBag,myOutBag);// ACLReadCustomerServices
        // A -50002 result from the read sends this service code to the insert step, while any
        // other non-null result returns at once.
        if(any != null && any.toString().equals("-50002")){
            f2=true;
        } // if
        if(any != null && !any.toString().equals("-50002")){
            ACLFactory.releaseTransaction(transaction);
           stopWatch(sw);
            return any;
            }
        if(f2==false){
            // Existing services are matched against the values of the first attribute in the read
            // result, and only the first match is updated.
            String key=myOutBag.attributeName(1);
            int size1= myOutBag.numberOfElements(key);
            for(int idx1=1;idx1 <= size1; idx1++){
                String key1= myOutBag.getString(key,idx1);
                if(key1.equals(servicecode1)){
                    f1=true;
                    myInBag.set("servicecode",1,servicecode1);
                    myInBag.set("csstatus",1,status1);
                    any=transaction.execute(1,myInBag,myOutBag);// ACLUpdateCustServStatus
                    if(any !=null){
			ACLFactory.releaseTransaction(transaction);
                        stopWatch(sw);
                        return any;
                        }
                break;
                    }
                } // for idx1
            }
        if(f1 == false){
            myInBag.set("servicecode",1,servicecode1);
            myInBag.set("csstatus",1,status1);
            any = transaction.execute(2,myInBag,myOutBag);// ACLInsertCustService
            if(any != null ){
                ACLFactory.releaseTransaction(transaction);
                stopWatch(sw);
                return any;
                }
        }
    } // for idx
    // Reached only after every servicecode succeeded; with no servicecodes the result is the null
    // from the customer check.
    fillBOut("ok","Done",outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  } // _updateService

  /**
   * Stores notification details for the customer. The request plus type N and the resolved
   * customerid is read with ACLReadCustomerDetail. If that read succeeds, each
   * detailcode/datavalue pair from inBag is written separately with step 2
   * (ACLUpdateCustomerDetail1), stopping at the first error. If it returns -50002, step 1
   * (ACLInsertCustomerDetails) runs once with the full request.
   */
  private BAnything _insertNotificationDetails(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
Log.StopWatch sw = startWatch("BSLPortfolioManagement.insertNotificationDetails",5);
BAnything any = null;
Transaction transaction = ACLFactory.getTransaction(
        new String[] {"ACLReadCustomerDetail",
        "ACLInsertCustomerDetails",
        "ACLUpdateCustomerDetail1"} ,inBag);
    BAnythingPool myOutBag=new BAnythingPool();
    BAnythingPool myInBag=new BAnythingPool();
    boolean f1 = false;
    // subuid is set to uid ahead of inBag's own attributes, so the customer check resolves the
    // caller's own customer through the master branch.
    myInBag.add("subuid",inBag.getString("uid"));
    myInBag.appendFrom(inBag);
    any = _checkTheCustomer(myInBag,myOutBag);
    if(any != null ){
      ACLFactory.releaseTransaction(transaction);
      stopWatch(sw);
      return any;
    }
    // The check's copy is discarded and the request is rebuilt from inBag, with type N and the
    // resolved customerid added.
    myInBag.reset();
    myInBag.appendFrom(inBag);
    myInBag.add("type","N");
    myInBag.add("customerid",myOutBag.getString("customerid"));
    myOutBag.reset();
    any = transaction.execute(0,myInBag,myOutBag);
    if(any != null && !any.toString().equals("-50002")){
       ACLFactory.releaseTransaction(transaction);
       stopWatch(sw);
       return any;
        }
    if(any != null && any.toString().equals("-50002")){
      f1 = true;
    }
    if(f1 == false){
      // The request's own pairs are removed so each write carries exactly one detailcode/datavalue
      // pair, set from inBag by index.
      myInBag.remove("detailcode");
      myInBag.remove("datavalue");
      int size=inBag.numberOfElements("detailcode");
      for(int idx=1; idx <= size; idx++){
        myInBag.set("detailcode",1, inBag.getString("detailcode",idx));
        myInBag.set("datavalue",1, inBag.getString("datavalue",idx));
     		 any = transaction.execute(2,myInBag,outBag);
     		 if(any != null){
     			 break;
     		 }
      }
    }//if f1
    else{
    	// For a -50002 read, all detail pairs go in one insert call on the full request.
    	any = transaction.execute(1,myInBag,outBag);
    }
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  }//_insertNotificationDetails

  /**
   * Resolves the caller's own customer the same way as _insertNotificationDetails, then reads the
   * type N customer details into outBag with ACLReadCustomerDetail.
   */
  private BAnything _getNotificationDetails(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
	Log.StopWatch sw = startWatch("BSLPortfolioManagement.getNotificationDetails",5);
	BAnything any = null;
	Transaction transaction = ACLFactory.getTransaction(
    new String[] {"ACLReadCustomerDetail"},inBag);
	BAnythingPool myOutBag=new BAnythingPool();
    BAnythingPool myInBag=new BAnythingPool();
    myInBag.add("subuid",inBag.getString("uid"));
    myInBag.appendFrom(inBag);
    any = _checkTheCustomer(myInBag,myOutBag);
    if(any != null ){
           ACLFactory.releaseTransaction(transaction);
           stopWatch(sw);
           return any;
    }
    myInBag.reset();
    myInBag.appendFrom(inBag);
    myInBag.add("type","N");
    myInBag.add("customerid",myOutBag.getString("customerid"));
    myOutBag.reset();
    any = transaction.execute(0,myInBag,outBag);
    ACLFactory.releaseTransaction(transaction);
    stopWatch(sw);
    return any;
  }// _getNotificationDetails

  /**
   * Uses the same customer resolution and type N request as _getNotificationDetails, but reads
   * with ACLReadCustNotification.
   */
  private BAnything _getCustNotification(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
    		Log.StopWatch sw = startWatch("BSLPortfolioManagement.getCustNotification",5);
    		BAnything any = null;
    		Transaction transaction = ACLFactory.getTransaction(
            new String[] {"ACLReadCustNotification"},inBag);
    		BAnythingPool myOutBag=new BAnythingPool();
        BAnythingPool myInBag=new BAnythingPool();
        myInBag.add("subuid",inBag.getString("uid"));
        myInBag.appendFrom(inBag);
        any = _checkTheCustomer(myInBag,myOutBag);
        if(any != null ){
               ACLFactory.releaseTransaction(transaction);
               stopWatch(sw);
               return any;
        }
        myInBag.reset();
        myInBag.appendFrom(inBag);
        myInBag.add("type","N");
        myInBag.add("customerid",myOutBag.getString("customerid"));
        myOutBag.reset();
        any = transaction.execute(0,myInBag,outBag);
        ACLFactory.releaseTransaction(transaction);
        stopWatch(sw);
        return any;
  }// _getCustNotification

	/**
	 * Adds type 1 to the caller's inBag and inserts the daily limit with ACLInsertDailyLimit.
	 */
	private BAnything _insertDailyLimits(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
	Log.StopWatch sw = startWatch("BSLPortfolioManagement.insertDailyLimit",5);
	BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLInsertDailyLimit");
  inBag.add("type","1");
	any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
	return any;
}// _insertDailyLimits

	/**
	 * Adds type 1 to the caller's inBag and reads the daily limits with ACLGetDailyLimit into
	 * outBag.
	 */
	private BAnything _getDailyLimits(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
	 Log.StopWatch sw = startWatch("BSLPortfolioManagement.insertDailyLimit",5);
	BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLGetDailyLimit");
  inBag.add("type","1");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}// _getDailyLimits

/**
 * Inserts a subuser product with ACLInsertSubUserProduct, passing both pools through.
 */
private BAnything _addSubUserProduct(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.addSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLInsertSubUserProduct");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

/**
 * Inserts a subuser product-service rule with ACLInsertSubUserProdServRule, passing both pools
 * through.
 */
private BAnything _addSubUserServiceRule(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.addSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLInsertSubUserProdServRule");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

/**
 * Deletes a subuser product-service rule with ACLDeleteSubUserProdServRule, passing both pools
 * through.
 */
private BAnything _deleteSubUserServiceRule(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.addSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLDeleteSubUserProdServRule");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

/**
 * Updates a subuser product-service rule with ACLUpdateSubUserProdServRule, passing both pools
 * through.
 */
private BAnything _updateSubUserServiceRule(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.addSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLUpdateSubUserProdServRule");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

/**
 * Reads a subuser's products with ACLReadSubuserProducts, passing both pools through.
 */
private BAnything _getSubUserProduct(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.getSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLReadSubuserProducts");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

/**
 * Reads a user limit with ACLGetUserLimit, passing both pools through.
 */
private BAnything _getUserLimit(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.getSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLGetUserLimit");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}
/**
 * Deletes a subuser product with ACLDeleteSubUserProduct, passing both pools through.
 */
private BAnything _deleteSubUserProduct(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException{
  Log.StopWatch sw = startWatch("BSLPortfolioManagement.deleteSubUserProduct",5);
  BAnything any = null;
  Transaction transaction = ACLFactory.getTransaction("ACLDeleteSubUserProduct");
  any = transaction.execute(inBag,outBag);
  ACLFactory.releaseTransaction(transaction);
  stopWatch(sw);
  return any;
}

  /**
   * Registers the listed products in one ACLRegisterTransaction call. All prodrefid values are
   * joined into a single string, each followed by "!", and sent as the datavalue of a detailcode
   * prodrefid pair on a copy of the request. Example: ids P1 and P2 give "P1!P2!". status comes
   * from the request when present and is 42 otherwise.
   */
  private BAnything _addingBasicProduct(BAnythingPool inBag, BAnythingPool outBag) throws TwisterApplicationException
  {
      Log.StopWatch sw = startWatch("BSLTransferProcessing.doSwiftTransfer", 5);
      BAnything any = null;

      //acquire ACL transactions
      Transaction tran = ACLFactory.getTransaction(
              new String[]{"ACLRegisterTransaction"}, inBag);

      BAnythingPool myInPool = new BAnythingPool();

      String tempProdRefId="";
      // The joined pair is added to the copy, so the caller's inBag keeps its separate prodrefid
      // values.
      myInPool.copyFrom(inBag);
      int size=inBag.numberOfElements("prodrefid");
      int i=1;
      // join all product ref ids, each terminated by '!'
      do {
          tempProdRefId=tempProdRefId + inBag.getString("prodrefid",i)+ "!";
      }while(size>=++i);
      myInPool.add("detailcode", "prodrefid");
      myInPool.add("datavalue",tempProdRefId);

      // An explicit status in the request is used at index 1, and otherwise 42 is set.
      if(inBag.existsAttribute("status")) {
          myInPool.set("status",1,inBag.getString("status"));
      } else {
          myInPool.set("status",1,"42");
      }
      // execute ACL transaction - register the products
      any = tran.execute(0, myInPool, outBag);

      //return to the caller
      ACLFactory.releaseTransaction(tran);
      stopWatch(sw);
      return any;
  }
    	
    	/**
    	 * Reads dual-signature limits with ACLGetDualSig. It returns RC_FEATURE_NOT_AVAILABLE when
    	 * no transaction is acquired.
    	 */
    	private BAnything _getDualSigLimits(BAnythingPool inPool,
                BAnythingPool outPool) throws TwisterApplicationException {
            Log.StopWatch sw = startWatch("BSLPaymentProcessing.getDualSigLimits", 5);
            BAnything errorBAnything = null;
            Transaction transaction = ACLFactory
               .getTransaction("ACLGetDualSig");
            // Check for transaction not equal null
            if (transaction == null) {
                return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
            errorBAnything = transaction.execute(inPool, outPool);

            //return to the caller
            ACLFactory.releaseTransaction(transaction);
            stopWatch(sw);
            return errorBAnything;
        }
    	
    	/**
    	 * Inserts dual-signature limits with ACLInsertDualSig. It returns RC_FEATURE_NOT_AVAILABLE
    	 * when no transaction is acquired.
    	 */
    	private BAnything _insertDualSigLimits(BAnythingPool inPool,
                BAnythingPool outPool) throws TwisterApplicationException {
            Log.StopWatch sw = startWatch("BSLPaymentProcessing.insertDualSigLimits", 5);
            BAnything errorBAnything = null;
            Transaction transaction = ACLFactory
               .getTransaction("ACLInsertDualSig");
            // Check for transaction not equal null
            if (transaction == null) {
                return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
            errorBAnything = transaction.execute(inPool, outPool);

            //return to the caller
            ACLFactory.releaseTransaction(transaction);
            stopWatch(sw);
            return errorBAnything;
        }
    	
    	/**
    	 * Inserts a user limit with ACLInsertUserLimit. It returns RC_FEATURE_NOT_AVAILABLE when
    	 * no transaction is acquired.
    	 */
    	private BAnything _insertUserLimit(BAnythingPool inPool,
                BAnythingPool outPool) throws TwisterApplicationException {
            Log.StopWatch sw = startWatch("BSLPaymentProcessing.insertDualSigLimits", 5);
            BAnything errorBAnything = null;
            Transaction transaction = ACLFactory
               .getTransaction("ACLInsertUserLimit");
            // Check for transaction not equal null
            if (transaction == null) {
                return new BAnything(RC_FEATURE_NOT_AVAILABLE);
            }
            errorBAnything = transaction.execute(inPool, outPool);

            //return to the caller
            ACLFactory.releaseTransaction(transaction);
            stopWatch(sw);
            return errorBAnything;
        }
    
}
