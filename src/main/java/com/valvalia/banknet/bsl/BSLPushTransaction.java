package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.acl.Transaction;
import com.valvalia.banknet.common.AS400Common;
import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * In this class the number passed to execute matches the position of the ACL name in the list
 * given to getTransaction, counting from 0. Inserting or removing a name shifts every later index,
 * so the execute calls must be renumbered with it. A null result from execute means success;
 * anything else is an error result and is passed back up.
 */
public class BSLPushTransaction extends BSLBase
{

  /**
   * <b>Summary : </b> Dispatches the requested service to its handler.
   *
   * @param service Name Of Service to be performed
   * @param in      Input BAnythingPool that client uses to pass data to server
   * @param out     Output BAnythingPool that server will return to client
   *
   * @return output or error code
   *
   * @throws TwisterApplicationException
   */
  public BAnything body(String service, BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    // service must not be null; names not handled here go to BSLBase.body.
    if (service.equals("pushOfflineTransaction"))
    {
      return _pushOfflineTransaction(in, out);
    }
    else if (service.equals("readAllCreditCard"))
    {
      return _readAllCreditCard(in, out);
    }
    else if (service.equals("readTranDetails"))
    {
      return _readTranDetails(in, out);
    }
    else if (service.equals("readAllOpenFDSuffix"))
    {
      return _readAllOpenFDSuffix(in, out);
    }
    else if (service.equals("readAllBasicNoRequest"))
    {
      return _readAllBasicNoRequest(in, out);
    }
    else if (service.equals("approveBasicNoRequest"))
    {
      return _approveBasicNoRequest(in, out);
    }
    else if (service.equals("synchronizingAccount"))
    {
      return _synchronizingAccount(in, out);
    }
    else if (service.equals("pushPendingTransaction"))
    {
      return _pushPendingTransaction(in, out);
    }
    else
    {
      return super.body(service, in, out);
    }
  }
  /**
   * <b>Summary : </b> Pushes all offline transactions.
   *
   * @param in
   * @param out
   *
   * @return BAnything output pool
   *
   * @throws TwisterApplicationException
   */
  private BAnything _pushOfflineTransaction(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    Log.StopWatch stopWatch = startWatch("BSLPushOfflineTransaction.pushAllOfflineTrx", 5);
    BAnything result = null;

    // Declare Transaction List variable
    String[] transactionList =
    {
        "ACLReadOfflineTransaction",
        "ACLReadPaymentTransaction",
        "ACLReadTransferTransaction",
        "ACLProcessPayment",
        "ACLTransferSameBank",
        "ACLTransferDifferentBank",
        "ACLUpdateTransactionStatus",
        "ACLUpdateTranServMode",
        "ACLSendMessage",
        "ACLChequeBookRequest",
        "ACLReadChequeBookTransaction"
    };

    // Select Transaction
    Transaction trx = ACLFactory.getTransaction(transactionList, in);

    // Variable Declaration
    BAnythingPool pTemp1 = new BAnythingPool();
    BAnythingPool pTemp2 = new BAnythingPool();
    BAnythingPool pTemp3 = new BAnythingPool();
    String transserv = null;
    String status = null;
    int totaltrx = 0;
    int trxsuccess = 0;

    // Get All Offline Transaction
    result = trx.execute(0, in, pTemp3);
    // Every column of pTemp3 is read at the same index, so the read result must hold one value of
    // each per transaction. The count is taken from serviceid.
    totaltrx = pTemp3.numberOfElements("serviceid");

    for (int i = 1; i <= totaltrx; i++)
    {
      transserv = pTemp3.getString("serviceid", i);

      // To Reset Transaction Pool
      pTemp1.reset();
      pTemp2.reset();

      // Declare Transaction Pool Variable
      pTemp1.add("bank", pTemp3.getString("bank", i));
      pTemp1.add("tranid", pTemp3.getString("tranid", i));
      pTemp1.add("transeqno", pTemp3.getString("transeqno", i));
      pTemp1.add("customerid", pTemp3.getString("customerid", i));
      pTemp1.add("uid", pTemp3.getString("uid", i));
      pTemp1.add("serviceid", pTemp3.getString("serviceid", i));

      // Add in the output pool
      out.add("tranid", pTemp3.getString("tranid", i));

      // Services not listed here skip the read and fall through to the "Not applicable" branch
      // below.
      if (transserv.equals("TOA") || transserv.equals("TOC") || transserv.equals("TOB") || transserv.equals("CAD"))
      {
        // Read the transfer transaction
        result = trx.execute(2, pTemp1, pTemp2);
      }
      else if (transserv.equals("ETI") || transserv.equals("DWA") || transserv.equals("NIC"))
      {
        // Read the payment transaction
        result = trx.execute(1, pTemp1, pTemp2);
      }
      // Chequebook Request
      else if (transserv.equals("CBR"))
      {
        // Reading All Pending Chequebook Request
        result = trx.execute(10, pTemp1, pTemp2);
      }

      // Copy from the result pool
      pTemp1.reset();
      // The read result becomes the input of the processing step; bank is added again after the
      // copy.
      pTemp1.appendFrom(pTemp2);
      pTemp1.add("bank", pTemp3.getString("bank", i));

      // To Reset Transaction Pool
      pTemp2.reset();

      BAnything processResult = null;
      if (transserv.equals("TOA") || transserv.equals("TOC") || transserv.equals("CAD"))
      {
        // Transfer Intra Bank
        processResult = trx.execute(4, pTemp1, pTemp2);
      }
      else if (transserv.equals("DWA") || transserv.equals("ETI") || transserv.equals("NIC"))
      {
        // Process Payment Transaction
        processResult = trx.execute(3, pTemp1, pTemp2);
      }
      else if (transserv.equals("TOB"))
      {
        // Transfer Inter Bank
        processResult = trx.execute(5, pTemp1, pTemp2);
      }
      // Cheque book Request
      else if (transserv.equals("CBR"))
      {
        // Cheque Book Request
        processResult = trx.execute(9, pTemp1, pTemp2);
      }
      else
      {
        // Rows with an unhandled service id still get as400return and status entries and are not
        // counted as successes.
        out.add("as400return", "Not applicable");
        out.add("status", "Not applicable");
        continue;
      }

      {
        // Assign Result Value
        out.add("as400return", pTemp2.getString("confirmno"));
        // trxonoff must be read before pTemp2 is reset for the status update.
        String trxonoff = pTemp2.getString("trxonoff");

        status = processResult == null ? C_TRAN_STATUS_COMPLETED_SUCCESS : C_TRAN_STATUS_COMPLETED_ERROR;
        out.add("status", status);

        // Update Transaction Status
        pTemp1.reset();
        pTemp2.reset();
        pTemp1.add("bank", pTemp3.getString("bank", i));
        pTemp1.add("tranid", pTemp3.getString("tranid", i));
        pTemp1.add("transeqno", pTemp3.getString("transeqno", i));
        pTemp1.add("transtatus", status);
        result = trx.execute(6, pTemp1, pTemp2);

        if (processResult == null)
        {
          // Update Transaction Service Mode
          pTemp1.add("servicemode", trxonoff);
          trx.execute(7, pTemp1, pTemp2);

          String prodrefidto = null;
          if (pTemp3.existsAttribute("prodrefidto"))
          {
            prodrefidto = pTemp3.getString("prodrefidto");
          }
          else
          {
            prodrefidto = "not applicable";
          }

          // Send Message
          pTemp1.reset();
          pTemp1.add("sender", "banknet");
          // The approval message goes to the uid recorded with the transaction.
          pTemp1.add("recipient", pTemp3.getString("uid", i));
          pTemp1.add("subject", "Transfer Approval");
          pTemp1.add("msgtype", "6");
          pTemp1.add("priority", "5");
          pTemp1.add("msgbody", "Transaction Approved");

          result = trx.execute(8, pTemp1, pTemp2);

          // Counts the transactions whose processing step returned null.
          trxsuccess++;
        }
      }
    }
    // Output Pool
    out.add("totaltrx", totaltrx);
    out.add("trxsuccess", trxsuccess);
    // release transacion
    ACLFactory.releaseTransaction(trx);
    stopWatch(stopWatch);
    // The returned result is that of the last ACL call, not a summary; totaltrx and trxsuccess in
    // out report the batch.
    return result;
  }

  /**
   * <b>Summary: </b> This method for pushing pending transaction
   *
   * @param in BAnythingPool input values
   * @param out BAnythingPool output values
   *
   * @return BAnything the result code
   *
   * @throws TwisterApplicationException
   */
    private BAnything _pushPendingTransaction(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    Log.StopWatch stopWatch = startWatch("BSLPushOfflineTransaction.pushAllOfflineTrx", 5);
    BAnything result = null;

    // Declare Transaction List variable
    String[] transactionList =
    {
        "ACLReadPaymentTransaction",
        "ACLReadTransferTransaction",
        "ACLProcessPayment",
        "ACLTransferSameBank",
        "ACLTransferDifferentBank",
        "ACLUpdateTransactionStatus",
        "ACLUpdateTranServMode",
        "ACLSendMessage",
        "ACLChequeBookRequest",
        "ACLReadChequeBookTransaction"
    };

    // Select Transaction
    Transaction trx = ACLFactory.getTransaction(transactionList, in);

    // Variable Declaration
    BAnythingPool pTemp1 = new BAnythingPool();
    BAnythingPool pTemp2 = new BAnythingPool();
    BAnythingPool pTemp3 = new BAnythingPool();

    // Handles the single transaction described by in. The indexes here are one lower than in
    // _pushOfflineTransaction because this list has no ACLReadOfflineTransaction.
    String serviceId = null;

    // Declare Transaction Pool Variable
    serviceId = in.getString("serviceid");

    pTemp1.add("bank", in.getString("bank"));
    pTemp1.add("tranid", in.getString("tranid"));
    pTemp1.add("transeqno", in.getString("transeqno"));
    pTemp1.add("customerid", in.getString("customerid"));
    pTemp1.add("uid", in.getString("uid"));
    pTemp1.add("serviceid", in.getString("serviceid"));

    // Add in the output pool
    out.add("tranid", in.getString("tranid"));

    if (serviceId.equals("TOA") || serviceId.equals("TOC") || serviceId.equals("TOB") || serviceId.equals("CAD"))
    {
      // Read the transfer transaction
      result = trx.execute(1, pTemp1, pTemp2);
    }
    else if (serviceId.equals("ETI") || serviceId.equals("DWA") || serviceId.equals("NIC"))
    {
      // Read the payment transaction
      result = trx.execute(0, pTemp1, pTemp2);
    }
    // Chequebook Request
    else if (serviceId.equals("CBR"))
    {
      // Reading All Pending Chequebook Request
      result = trx.execute(9, pTemp1, pTemp2);
    }
    else if (serviceId.equals("SWT") || serviceId.equals("DDF") || serviceId.equals("MCQ"))
    {
        // Only update the transaction status
        pTemp1.set("transtatus", 1, C_TRAN_STATUS_PENDING_APPROVAL_FROM_BOC);

        result = trx.execute(5, pTemp1, pTemp2);

        ACLFactory.releaseTransaction(trx);
        stopWatch(stopWatch);
        return result;
    }

    // Copy from the result pool
    pTemp1.reset();
    pTemp1.appendFrom(pTemp2);
    pTemp1.add("bank", in.getString("bank"));

    // To Reset Transaction Pool
    pTemp2.reset();

    BAnything processResult = null;
    if (serviceId.equals("TOA") || serviceId.equals("TOC") || serviceId.equals("CAD"))
    {
      // Transfer Intra Bank
      processResult = trx.execute(3, pTemp1, pTemp2);
    }
    else if (serviceId.equals("DWA") || serviceId.equals("ETI") || serviceId.equals("NIC"))
    {
      // Process Payment Transaction
      processResult = trx.execute(2, pTemp1, pTemp2);
    }
    else if (serviceId.equals("TOB"))
    {
      // Transfer Inter Bank
      processResult = trx.execute(4, pTemp1, pTemp2);
    }
    // Cheque book Request
    else if (serviceId.equals("CBR"))
    {
      // Cheque Book Request
      processResult = trx.execute(8, pTemp1, pTemp2);
    }
    else
    {
      // Unhandled service ids are reported as "Not applicable" and get no status update.
      out.add("as400return", "Not applicable");
      out.add("status", "Not applicable");
      ACLFactory.releaseTransaction(trx);
      stopWatch(stopWatch);
      return result;
    }

    // Output Pool
    out.appendFrom(pTemp2);

    // Assign Result Value
    String trxonoff = pTemp2.getString("trxonoff");
    // "45" is written when the processing step returned null, "44" otherwise.
    String status = processResult == null ? C_TRAN_STATUS_COMPLETED_SUCCESS : C_TRAN_STATUS_COMPLETED_ERROR;
    out.add("status", status);

    // Update Transaction Status
    pTemp1.reset();
    pTemp2.reset();
    pTemp1.add("bank", in.getString("bank"));
    pTemp1.add("tranid", in.getString("tranid"));
    pTemp1.add("transeqno", in.getString("transeqno"));
    pTemp1.add("transtatus", status);
    // The results of the status and service mode updates are not returned; the processing result
    // is.
    trx.execute(5, pTemp1, pTemp2);

    // Update Transaction Service Mode
    pTemp1.add("servicemode", trxonoff);
    // pTemp1 still carries the status fields alongside servicemode.
    trx.execute(6, pTemp1, pTemp2);

    // release transacion
    ACLFactory.releaseTransaction(trx);
    stopWatch(stopWatch);
    return processResult;
  }

  /**
   * <b>Summary </b> This method reads all transactions of the credit card service.
   *
   * @param in BAnythingPool input values
   * @param out  BAnythingPool output values
   *
   * @return BAnything the result code
   * @throws TwisterApplicationException
   */
  private BAnything _readAllCreditCard(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    // Declare StopWatch value
    Log.StopWatch sw = startWatch("BSLPushTransaction.readAllCreditCard", 5);
    BAnything result = null;
    Transaction trx = ACLFactory.getTransaction("ACLReadTranPerService");

    // Execute the query
    in.add("serviceid", "CCP");
    result = trx.execute(in, out);
    ACLFactory.releaseTransaction(trx);

    stopWatch(sw);
    return result;
  }

  private BAnything _readAllBasicNoRequest(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    // Declare StopWatch value
    Log.StopWatch sw = startWatch("BSLPushTransaction.readAllCreditCard", 5);
    BAnything result = null;
    Transaction trx = ACLFactory.getTransaction("ACLReadTranPerService");

    // Execute the query
    in.add("status", in.getString("status"));
    result = trx.execute(in, out);
    ACLFactory.releaseTransaction(trx);

    stopWatch(sw);
    return result;
  }


  private BAnything _readAllOpenFDSuffix(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    // Declare StopWatch value
    Log.StopWatch sw = startWatch("BSLPushTransaction.readAllCreditCard", 5);
    BAnything result = null;
    Transaction trx = ACLFactory.getTransaction("ACLReadTranPerService");

    // Execute the query
    in.add("serviceid", "SFX");
    // This adds serviceid to the caller's in pool, and that pool is passed to the read.
    result = trx.execute(in, out);
    ACLFactory.releaseTransaction(trx);

    stopWatch(sw);
    return result;
  }

  /**
   * <b>Summary: </b> This method reads the details of a transaction.
   *
   * @param in
   * @param out
   *
   * @return output BAnything
   *
   * @throws TwisterApplicationException
   */
  private BAnything _readTranDetails(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
  {
    // Define the watch to monitor processing time
    Log.StopWatch sw = startWatch("BSLPushTransaction.readCreditCardAppl", 5);

    // Select the transaction
    Transaction trx = ACLFactory.getTransaction("ACLReadTransactionDetails");

    // Execute the transaction
    BAnything bout = trx.execute(in, out);

    ACLFactory.releaseTransaction(trx);
    stopWatch(sw);
    return bout;
  }

 /**
  * The <code>_pushingPendingPaymentTransaction</code>
  * -----------------------------------------------------------------------------------------------
  * @param   in   the <code>BAnythingPool</code>
  * @param   out  the <code>BAnythingPool</code>
  * @return  the BAnything
  * @throws  TwisterApplicationException
  * -----------------------------------------------------------------------------------------------
  */
 private BAnything _pushingPendingPaymentTransaction(BAnythingPool in, BAnythingPool out)
  throws TwisterApplicationException
 {
   //-- Define the watch to monitor processing time
   Log.StopWatch sw = startWatch("BSLPushPaymentTransaction.pushingPendingPaymentTransaction", 5);
   BAnything bout = null;

   String[] transaction_list = { "ACLReadPaymentTransaction",
                                 "ACLProcessPayment",
                                 "ACLUpdateTransactionStatus"
                               };

   Transaction trx = ACLFactory.getTransaction(transaction_list, in);
   //-- Select the transaction
   bout = _pushingPendingTransaction(trx, in, out, 1);

   ACLFactory.releaseTransaction(trx);
   stopWatch(sw);
   return bout;
 }


 /**
  * The <code>_pushingPendTransferTransactionDB</code>
  * -----------------------------------------------------------------------------------------------
  * @param   in   the <code>BAnythingPool</code>
  * @param   out  the <code>BAnythingPool</code>
  * @return  the BAnything
  * @throws  TwisterApplicationException
  * -----------------------------------------------------------------------------------------------
  */
 private BAnything _pushingPendTransferTransactionDB(BAnythingPool in, BAnythingPool out)
  throws TwisterApplicationException
 {
   //-- Define the watch to monitor processing time
   Log.StopWatch sw = startWatch("BSLPushPaymentTransaction.pushingPendTransferTransactionDB", 5);
   BAnything bout = null;

   String[] transaction_list = { "ACLReadTransferTransaction",
                                 "ACLTransferDifferentBank",
                                 "ACLUpdateTransactionStatus",
                               };

   Transaction trx = ACLFactory.getTransaction(transaction_list, in);

   //-- Select the transaction
   bout = _pushingPendingTransaction(trx, in, out, 2);

   ACLFactory.releaseTransaction(trx);
   stopWatch(sw);
   return bout;
 }


 /**
  * The <code>_pushingOffTransferTransactionDB</code>
  * -----------------------------------------------------------------------------------------------
  * @param   in   the <code>BAnythingPool</code>
  * @param   out  the <code>BAnythingPool</code>
  * @return  the BAnything
  * @throws  TwisterApplicationException
  * -----------------------------------------------------------------------------------------------
  */
 private BAnything _pushingOffTransferTransactionDB(BAnythingPool in, BAnythingPool out)
  throws TwisterApplicationException
 {
   //-- Define the watch to monitor processing time
   Log.StopWatch sw = startWatch("BSLPushPaymentTransaction.pushingPendingTransaction", 5);

   BAnything bout = null;
   String[] transaction_list = { "ACLReadTransferTransaction",
                                 "ACLTransferDifferentBank",
                                 "ACLUpdateTransactionStatus",
                                 "ACLUpdateTranServMode"
                               };

   Transaction trx = ACLFactory.getTransaction(transaction_list, in);

   //-- Select the transaction
   bout = _pushingOfflineTransaction(trx, in, out, 2);

   ACLFactory.releaseTransaction(trx);
   stopWatch(sw);
   return bout;
 }

 /**
  * The <code>_pushingPendingTransaction</code>
  * -----------------------------------------------------------------------------------------------
  * @param   trx  the <code>Transaction</code>
  * @param   in   the <code>BAnythingPool</code>
  * @param   out  the <code>BAnythingPool</code>
  * @return  the BAnything
  * @throws  TwisterApplicationException
  * -----------------------------------------------------------------------------------------------
  */
 private BAnything _pushingPendingTransaction(Transaction trx, BAnythingPool in, BAnythingPool out,
  int transtype) throws TwisterApplicationException
 {
   // Reads, processes and records one transaction through a three-entry list: 0 reads, 1
   // processes, 2 updates the status. Returns the read error if reading fails and -50005 without a
   // Transaction. Otherwise it returns the status update's result, so a failed processing step
   // shows only as status "44".
   BAnything bout = null;
   BAnything bret = null;
   BAnythingPool p_in = null;
   BAnythingPool p_out = null;
   String[] attr_list = null;

   /*  Transtype = 1 for payment transactions
       Transtype = 2 for transfers to a different bank  */

   if(trx!=null)
   {
     p_in  = new BAnythingPool();
     p_out = new BAnythingPool();

     // Works on a copy so the executes do not write into the caller's pool.
     p_in.copyFrom(in);

     //-- Read the transaction
     bret=trx.execute(0, p_in, p_out);

     if(bret==null)
     {
       //-- Success returned; set the output
       fillBOut("OK", "Payment transaction selected",out);

       // bank is added to the read result so it can become a detail pair.
       p_out.add("bank", in.getString("bank"));

       p_in.reset();
       //-- Fill the transaction details pool
       if(transtype == 1)
       {
         attr_list = new String[5];
         attr_list[0] = "bank";
         attr_list[1] = "prodrefid";
         attr_list[2] = "prodrefidto";
         attr_list[3] = "amount";
         attr_list[4] = "remark";

         fillPoolWithTransactionDetails(attr_list, p_out, p_in);
       }
       else if(transtype == 2)
       {
         attr_list = new String[5];
         attr_list[0] = "bank";
         attr_list[1] = "prodrefid";
         attr_list[2] = "amount";
         attr_list[3] = "payeecode";
         attr_list[4] = "consumercode";

         fillPoolWithTransactionDetails(attr_list, p_out, p_in);
       }

       // The process step receives both the detailcode/datavalue pairs and the raw read fields.
       p_in.appendFrom(p_out);
       p_out.reset();

       //-- Process the transaction
       bret=trx.execute(1, p_in, p_out);

       //-- Process the result
       if(bret==null)
       {
         fillBOut("OK", "Processing done", out);
       }

       String tranStatus = (bret==null) ? C_TRAN_STATUS_COMPLETED_SUCCESS : C_TRAN_STATUS_COMPLETED_ERROR;

       p_in.reset();
       p_out.reset();

       // The status update starts again from the original in, not from the read or process fields.
       p_in.copyFrom(in);
       p_in.add("transtatus", tranStatus);

       //-- Update the transaction status
       bout=trx.execute(2, p_in, p_out);

       out.appendFrom(p_out);
     }
     else
     {
       //-- Reading failed; return its result
       bout = bret;
     }
  }
  else
  {
     //-- Desired transaction not found
     bout = new BAnything(RC_FEATURE_NOT_AVAILABLE);
  }

  return bout;
 }

 /**
  * The <code>_pushingOfflineTransaction</code>
  * -----------------------------------------------------------------------------------------------
  * @param   trx  the <code>Transaction</code>
  * @param   in   the <code>BAnythingPool</code>
  * @param   out  the <code>BAnythingPool</code>
  * @return  the BAnything
  * @throws  TwisterApplicationException
  * -----------------------------------------------------------------------------------------------
  */
 private BAnything _pushingOfflineTransaction(Transaction trx, BAnythingPool in, BAnythingPool out,
  int transtype) throws TwisterApplicationException
 {
   // Same steps as _pushingPendingTransaction, plus step 3, which sets service mode 1 and runs
   // only when the status update succeeded. Here transtype 2 sends prodrefidto and remark, the
   // fields that transtype 1 sends in _pushingPendingTransaction.
   BAnything bout = null;
   BAnything bret = null;
   BAnythingPool p_in = null;
   BAnythingPool p_out = null;
   String[] attr_list = null;

   /*  Transtype = 2 for transfers to a different bank  */

   if(trx!=null)
   {
     p_in  = new BAnythingPool();
     p_out = new BAnythingPool();

     p_in.copyFrom(in);

     //-- Read the transaction
     bret=trx.execute(0, p_in, p_out);

     if(bret==null)
     {
       //-- Success returned; set the output
       fillBOut("OK", "Payment transaction selected",out);

       p_out.add("bank", in.getString("bank"));

       p_in.reset();
       //-- Fill the transaction details pool
       if(transtype == 1)
       {
         attr_list = new String[5];
         attr_list[0] = "bank";
         attr_list[1] = "prodrefid";
         attr_list[2] = "amount";
         attr_list[3] = "payeecode";
         attr_list[4] = "consumercode";

         fillPoolWithTransactionDetails(attr_list, p_out, p_in);
       }
       else if(transtype == 2)
       {
         attr_list = new String[5];
         attr_list[0] = "bank";
         attr_list[1] = "prodrefid";
         attr_list[2] = "prodrefidto";
         attr_list[3] = "amount";
         attr_list[4] = "remark";

         fillPoolWithTransactionDetails(attr_list, p_out, p_in);
       }

       p_in.appendFrom(p_out);
       p_out.reset();

       //-- Process the transaction
       bret=trx.execute(1, p_in, p_out);

       // confirmno is copied only when the processing step returned one.
       if (p_out.existsAttribute("confirmno"))
       {
           out.add("confirmno", p_out.getString("confirmno"));
       }

       //-- Process the result
       if(bret==null)
       {
         fillBOut("OK", "Processing done", out);
       }

       String tranStatus = (bret==null) ? C_TRAN_STATUS_COMPLETED_SUCCESS : C_TRAN_STATUS_COMPLETED_ERROR;

       p_in.reset();
       p_out.reset();

       p_in.copyFrom(in);
       p_in.add("transtatus", tranStatus);

       //-- Update the transaction status
       bret=trx.execute(2, p_in, p_out);

       out.appendFrom(p_out);

       if  (bret != null)
       {
           bout = bret;
       }
       else
       {
           p_out.reset();

           // p_in still holds in and transtatus.
           p_in.add("servicemode", 1);

           //-- Update the service mode
           bout=trx.execute(3, p_in, p_out);

           out.appendFrom(p_out);
       }
     }
     else
     {
       //-- Reading failed; return its result
       bout = bret;
     }
  }
  else
  {
     //-- Desired transaction not found
     bout = new BAnything(RC_FEATURE_NOT_AVAILABLE);
  }

  return bout;
 }

  /**
   * The <code>_synchronizingAccount</code>
   * -----------------------------------------------------------------------------------------------
   *
   * @param   in   the <code>BAnythingPool</code>
   * @param   out  the <code>BAnythingPool</code>
   *
   * @return  the BAnything
   * @throws <code>TwisterApplicationException</code>
   * -----------------------------------------------------------------------------------------------
   */
   private BAnything _synchronizingAccount(BAnythingPool in, BAnythingPool out) throws
    TwisterApplicationException
   {
     //-- Define the watch to monitor processing time
     Log.StopWatch sw = startWatch("BSLSynchronizingAccounts.synchronizingAccount", 5);
     BAnything bret = null;

     String[] transaction_list = { "ACLAccountFromOracle",
                                   "ACLAccountSummary",
                                   "ACLUpdateCustProdStatus",
                                   "ACLInsertCustProduct"
                                 };
     // Select the transaction
     Transaction trx = ACLFactory.getTransaction(transaction_list, in);

     BAnythingPool p_in  = new BAnythingPool();
     BAnythingPool p_out = new BAnythingPool();
     BAnythingPool p_temp = new BAnythingPool();
     BAnythingPool p_acc = new BAnythingPool();
     BAnythingPool p_prod = new BAnythingPool();

     String customerid  = null;
     String prodrefid   = null;
     String bank        = null;
     String prodrefidtp = null;
     String curstatusa  = null;
     String statusa     = null;
     String statusc     = null;
     String status      = null;
     boolean eqa        = true;

     // Get Cardholder's List of Open Account from Oracle
     bret = trx.execute(0, in, p_temp);
     // A failed read of the stored accounts ends the sync before anything is changed.
     if(bret!=null)
     {
       ACLFactory.releaseTransaction(trx);
       stopWatch(sw);
       return bret;
     }

     // customerid is taken from the first element of the read result and used for every update and
     // insert below.
     customerid    = p_temp.getString("customerid");
     int ttotalp1  = p_temp.numberOfElements("prodrefid");
     int ttotala2  = 1;

     // Keep one account per basic number (first 10 characters)
     for(int i = 1; i <= ttotalp1; i++)
     {
       prodrefid    = p_temp.getString("prodrefid", i);
       bank         = p_temp.getString("bank", i);

       for(int j = i-1; j >= 1; j--)
       {
         prodrefidtp     = p_temp.getString("prodrefid", j);

         // Two references share a basic number when their first 10 characters match, so of
         // "0001123456001" and "0001123456002" only the first is kept. A reference shorter than 10
         // characters makes substring throw.
         if(prodrefid.substring(0, 10).equals(prodrefidtp.substring(0, 10)))
         {
           eqa = false;
           break;
         }
         else
           eqa = true;
       }

       if(eqa == true)
       {
         p_prod.add("bank", bank);
         p_prod.add("prodrefid", prodrefid);
       }
     }

     // Get Active Account List from Oracle
     ttotala2 = p_prod.numberOfElements("prodrefid");
     String accstatus    = null;
     String suffix       = null;
     String tmpbank      = null;

     for(int k = 1; k <= ttotala2; k++)
     {
       prodrefid    = p_prod.getString("prodrefid", k);
       tmpbank      = p_prod.getString("bank", k);

       p_in.set("bank", 1, tmpbank);
       p_in.set("prodrefid", 1, prodrefid);

       bret = trx.execute(1, p_in, p_out);

       if(bret==null)
       {
         int n = p_out.numberOfElements("suffix");

         for(int x = 1; x <= n; x++)
         {
           accstatus = p_out.getString("accstatus", x);

           if(accstatus.equals("O"))
           {
             suffix = p_out.getString("suffix", x);
             p_acc.add("bank", tmpbank);
             // The open account reference is rebuilt from the 10-character basic prefix and the
             // summary's suffix. For example, "0001123456" plus "003" gives "0001123456003".
             p_acc.add("prodrefid", prodrefid.substring(0, 10)+suffix);
             p_acc.add("status", "1");
           }
         }

         p_out.reset();
       }
     }

     // Update Cardholder's List of Active Account
     BAnythingPool p_accnew = new BAnythingPool();
     BAnythingPool p_pnew = new BAnythingPool();

     ttotala2  = p_acc.numberOfElements("prodrefid");
     int ttotalp2  = p_temp.numberOfElements("prodrefid");

     // Sorts each open account three ways. If it is already stored with status "1", nothing is
     // done. If it is stored with another status, it goes to p_accnew to be set back to "1". If it
     // is not stored at all, it goes to p_pnew to be inserted.
     for(int i = 1; i <= ttotala2; i++)
     {
       prodrefid    = p_acc.getString("prodrefid", i);
       bank         = p_acc.getString("bank", i);

       int ilistp2 = 1;

       for(int j = 1; j <= ttotalp2; j++)
       {
         prodrefidtp = p_temp.getString("prodrefid", j);
         statusc = p_temp.getString("status", j);

         if(prodrefid.equals(prodrefidtp) && statusc.equals("1"))
         {
           ilistp2 = 0;
           break;
         }
         else if(prodrefid.equals(prodrefidtp) && (!statusc.equals("1")))
         {
           ilistp2 = 0;
           p_accnew.add("bank", bank);
           p_accnew.add("prodrefid", prodrefid);
           p_accnew.add("status", "1");
           break;
         }
         else
         {
           ilistp2 = 1;
         }
       }

       if(ilistp2 == 1)
       {
         p_pnew.add("bank", bank);
         p_pnew.add("prodrefid", prodrefid);
       }
     }

     // Update Cardholder's List of Closed Account
     boolean eq = false;

     // Any stored account not among the open ones is marked "2", including accounts that already
     // carry that status.
     for(int i = 1; i <= ttotalp2; i++)
     {
       prodrefid  = p_temp.getString("prodrefid", i);
       bank       = p_temp.getString("bank", i);
       statusa    = p_temp.getString("status", i);

       eq = false;

       for(int j = 1; j <= ttotala2; j++)
       {
         String prodrefida = p_acc.getString("prodrefid", j);

         if(prodrefid.equals(prodrefida))
         {
           eq = true;
           break;
         }
       }

       if(eq == false)
       {
         p_accnew.add("bank", bank);
         p_accnew.add("prodrefid", prodrefid);
         p_accnew.add("status", "2");
       }
     }

     //Update Account Status in Banknet
     p_in.reset();
     p_out.reset();
     p_in.add("uid", in.getString("uid"));
     p_in.add("customerid", customerid);

     ttotalp1  = p_accnew.numberOfElements("prodrefid");

     for(int j = 1; j <= ttotalp1; j++)
     {
       bank       = p_accnew.getString("bank", j);
       prodrefid  = p_accnew.getString("prodrefid", j);
       status     = p_accnew.getString("status", j);

       p_in.set("bank", 1, bank);
       p_in.set("prodrefid", 1, prodrefid);
       p_in.set("cprstatus", 1, status);

       // p_in is reused and written at element 1, so each call carries only the current account
       // while uid and customerid stay fixed. bret keeps only the last update's result.
       bret = trx.execute(2, p_in, p_out);
     }

     //Update Account Status in Banknet once more
     p_in.reset();
     p_out.reset();
     p_in.add("uid", in.getString("uid"));
     p_in.add("customerid", customerid);

     ttotala2  = p_accnew.numberOfElements("prodrefid");

     for(int j = 1; j <= ttotala2; j++)
     {
       bank       = p_accnew.getString("bank", j);
       prodrefid  = p_accnew.getString("prodrefid", j);
       curstatusa = p_accnew.getString("status", j);

       p_in.set("bank", 1, bank);
       p_in.set("prodrefid", 1, prodrefid);
       p_in.set("cprstatus", 1, curstatusa);

       bret = trx.execute(2, p_in, p_out);
     }

       //Add New Accounts in Banknet
       if(p_pnew.existsAttribute("prodrefid"))
       {
         int z = p_pnew.numberOfElements("prodrefid");
         p_in.reset();
         p_in.add("uid", in.getString("uid"));
         p_in.add("customerid", customerid);

         for(int k = 1; k <= z; k++)
         {
           p_in.reset();
           p_out.reset();
           p_in.add("uid", in.getString("uid"));
           p_in.add("customerid", customerid);
           p_in.set("bank", 1, p_pnew.getString("bank", k));
           p_in.set("prodrefid", 1, p_pnew.getString("prodrefid", k));

           // p_out receives the account details from _checkAccountExists. If the check fails, the
           // account is not inserted.
           bret = _checkAccountExists(p_in, p_out);
           if(bret==null)
           {

         String[] details = new String[11];
         details[0] = "ACCSHORTNAME";
         details[1] = "ACCTYPE";
         details[2] = "ACCCURRENCY";
         details[3] = "ACCBALANCE";
         details[4] = "ACCLASTSTMTDATE";
         details[5] = "ACCOPENINGDATE";
         details[6] = "ACCCLOSED";
         details[7] = "ACCDRLIMIT";
         details[8] = "FULLNAME";
         details[9] = "EXPIRYDATE";
         details[10] = "CCSTATUS";

         int idx = 1;

         // Only attributes present in p_out become detail pairs. Names that _checkAccountExists
         // does not write, such as EXPIRYDATE, CCSTATUS and ACCDRLIMIT, are added only if p_out
         // already held them.
         fillPoolWithProductDetails(details, p_out, p_in, idx);
         
         p_in.set("cprstatus", 1, "1");
         // The raw attributes read by the check travel into the insert along with the detail
         // pairs.
         p_in.appendFrom(p_out);

         bret = trx.execute(3, p_in, p_out);
           }
         }
       }

       ACLFactory.releaseTransaction(trx);
       stopWatch(sw);
       // The returned result is that of the last ACL call made, so earlier failures in the update
       // and insert loops are not reported.
       return bret;
     }

    /**
     * <b>Summary </b> This method for getting Account Record Based on Customer ID and Account ID.
     *
     * @param in BAnythingPool input values
     * @param out  BAnythingPool output values
     *
     * @return BAnything the result code
     *
     * @throws <code>TwisterApplicationException</code>
     */
     private BAnything _checkAccountExists(BAnythingPool in, BAnythingPool out)
      throws TwisterApplicationException
     {
       // Writes one account's product code, description and detail fields into out. A failing ACL
       // call is turned into -61000 and its own result is dropped; on success the result is null.
       Log.StopWatch sw = startWatch("BSLApplicationProcessing.checkAccountExists", 5);
       BAnything bout = null;

       String[] acl_list =
         { "ACLAccountExistStatus",
           "ACLAccountBaseEnquiry"
         };

       Transaction trx = ACLFactory.getTransaction(acl_list, in);

       if(trx==null)
       {
         // Returned when no Transaction could be built from the list.
         return new BAnything(RC_FEATURE_NOT_AVAILABLE);
       }

       String prodrefid = null;
       String bank      = null;
       BAnythingPool p_in = new BAnythingPool();
       BAnythingPool p_out = new BAnythingPool();
       BAnythingPool p_out_prod = new BAnythingPool();

       if(in.existsAttribute("prodrefid"))
       {
         prodrefid = in.getString("prodrefid");
         bank = in.getString("bank");

         p_in.reset();
         p_out.reset();

         p_in.add("bank", bank);
         p_in.add("prodrefid", prodrefid);

         bout = trx.execute(0, p_in, p_out);

         if(bout!=null)
         {
           ACLFactory.releaseTransaction(trx);
           stopWatch(sw);
           return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
         }

         // get the account description
         String accType = p_out.getString("ACCTYPE");
         // Element 0 of the description array is used as prodcode and element 1 as proddesc.
         String[] CodeDescArray = AS400Common.getAccountDescription(accType);


         // Get the account details
         bout = trx.execute(1, p_in, p_out);

         if(bout!=null)
         {
           ACLFactory.releaseTransaction(trx);
           stopWatch(sw);
           return new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
         }

       String lastStmtDate   = p_out.getString("ACCLASTSTMTDATE");
       String accOpeningDate = p_out.getString("ACCOPENINGDATE");

       // Convert the returned AS400 date to dd/MM/yyyy
       if(lastStmtDate.length() >= 6)
       {
         lastStmtDate = DateFormatter.convFromAS400(lastStmtDate , "dd/MM/yyyy");
       }

       if(accOpeningDate.length() >= 6)
       {
         accOpeningDate = DateFormatter.convFromAS400(accOpeningDate , "dd/MM/yyyy");
       }

       out.add("prodrefid", prodrefid);
       out.add("prodcode", CodeDescArray[0]);
       out.add("proddesc", CodeDescArray[1]);
       out.add("ACCTYPE", accType);
       out.add("ACCSHORTNAME", p_out.getString("shortname"));
       out.add("ACCCURRENCY", p_out.getString("currency"));
       out.add("ACCBALANCE", p_out.getString("ACCBALANCE"));
       out.add("ACCLASTSTMTDATE", lastStmtDate);
       out.add("ACCOPENINGDATE", accOpeningDate);
       out.add("ACCCLOSED", p_out.getString("ACCCLOSED"));
       out.add("FULLNAME", p_out.getString("FULLNAME"));
      }
      else
      {
        // A missing prodrefid is reported through throwMissingAttributeException.
        throwMissingAttributeException("prodrefid");
      }

      ACLFactory.releaseTransaction(trx);

      stopWatch(sw);
      return bout;
     }
     /**
      * <b>Summary : </b> Copies the listed attributes of the source pool into the
      * destination pool as detail/datavalue pairs.
      *
      * <b>Parameters: </b><br>
      * <dl>
      * <dt><i>details </i></dt><dd>- names of the attributes to copy</dd>
      * <dt><i>sourcePool </i></dt><dd>- pool to read from</dd>
      * <dt><i>destPool </i></dt><dd>- pool to write to</dd>
      * <dt><i>index </i></dt><dd>- element index to read</dd>
      * </dl>
      *
      */
     private void fillPoolWithProductDetails(String[] details, BAnythingPool sourcePool,
      BAnythingPool destPool, int index)
     {
       if(details==null)
       {
         return;
       }

       int i = details.length;

       // Walks the list from its end, so pairs are added in reverse list order. detail and
       // datavalue are added together so that equal indexes belong to the same pair.
       while(--i >= 0)
       {
         // The null test looks at element 1 while the value is read at index; every call here
         // passes 1.
         if(sourcePool.existsAttribute(details[i]) && (!sourcePool.isNull(details[i], 1)))
         {
           destPool.add("detail", details[i]);
           destPool.add("datavalue", sourcePool.getString(details[i], index));
         }
       }
     }

     /**
      * <b>Summary : </b> Copies the listed attributes of the source pool into the
      * destination pool as detailcode/datavalue pairs.
      *
      * <b>Parameters: </b><br>
      * <dl>
      * <dt><i>details </i></dt><dd>- names of the attributes to copy</dd>
      * <dt><i>sourcePool </i></dt><dd>- pool to read from</dd>
      * <dt><i>destPool </i></dt><dd>- pool to write to</dd>
      * </dl>
      *
      */
     private void fillPoolWithTransactionDetails(String[] details, BAnythingPool sourcePool,
      BAnythingPool destPool)
     {
       if(details==null)
       {
         return;
       }

       int i = details.length;

       while(--i >= 0)
       {
         // Same backwards walk as above. The value read is the first element of each attribute.
         if(sourcePool.existsAttribute(details[i]) && (!sourcePool.isNull(details[i], 1)))
         {
           destPool.add("detailcode", details[i]);
           destPool.add("datavalue", sourcePool.getString(details[i]));
         }
       }
     }


  /**
   * Approve Request for account and ccd normal
   * <b>Summary </b> approveBasicNoRequest.
   *
   * @param in
   * @param out
   *
   * @return BAnything the result code
   *
   * @throws TwisterApplicationException
   */
  private BAnything _approveBasicNoRequest(BAnythingPool in, BAnythingPool out) throws
      TwisterApplicationException
  {
    Log.StopWatch sw = startWatch("BSLPushTransction.approveBasicNoRequest", 5);
    BAnything bout = null;

    String[] trx_list = { "ACLReadUsers1",
                          "ACLAccountSummary",
                          "ACLUpdateSpecialCondition",
                          "ACLInsertCustProduct",
                          "ACLReadSysCode",
                          "ACLInsertDailyLimit"
                        };

    Transaction trx = ACLFactory.getTransaction(trx_list, in);

    if(trx==null)
    {
      //-- Desired transaction not found
      return new BAnything(RC_FEATURE_NOT_AVAILABLE);
    }

    BAnythingPool p_in        = new BAnythingPool();
    BAnythingPool p_out       = new BAnythingPool();
    BAnythingPool p_openacc   = new BAnythingPool();
    BAnythingPool p_out_cond  = new BAnythingPool();

    String ba_accstatus = null;
    String ba_customer  = null;
    String ba_account   = null;
    String ba_bank      = null;
    String ba_openacc   = null;

    ba_customer = in.getString("customerid");
    ba_bank = in.getString("bank");

    p_in.add("customerid", ba_customer);
    p_in.add("bank", in.getString("bank"));

    trx.execute(0, p_in, p_out);

    int iSum = p_out.numberOfElements("uid");

    // The user type comes from the first user returned. For types "2" and "3", the caller's uid
    // list is replaced by every user whose level is "1" or "2". Other types keep the uids passed
    // in.
    String ba_usertype = p_out.getString("usertype");

    if (ba_usertype.equals("2") || (ba_usertype.equals("3")))
    {
            in.remove("uid");
            for (int s = 1; s <= iSum; s++)
            {
                String ba_userid = p_out.getString("userid", s);
                String ba_userlevel = p_out.getString("userlevel", s);
                if (ba_userlevel.equals("1") || ba_userlevel.equals("2"))
                {
                    in.add("uid", ba_userid);
                }
            }
    }

    // Credit card requests branch off after the uid list is rebuilt, so they are inserted for the
    // same users.
    if(in.getString("serviceid").equals("CCR"))
    {
      bout = _approveCreditCardRequest(in, out);
      ACLFactory.releaseTransaction(trx);
      stopWatch(sw);
      return bout;
    }

    // i is the number of users each new account is inserted for.
    int i = in.numberOfElements("uid");
    int ilen = in.numberOfElements("prodrefid");

    for(int m = 1; m <= ilen; m++)
    {
      // Read All Account Available from Oracle
      ba_account = in.getString("prodrefid",m);

      p_in.set("bank",1,ba_bank);
      p_in.set("customerid",1,ba_customer);
      p_in.set("prodrefid",1,ba_account);

      bout = trx.execute(1, p_in, p_out);

      if(bout!=null)
      {
        ACLFactory.releaseTransaction(trx);
        stopWatch(sw);
        return bout;
      }

      int ilenp3    = p_out.numberOfElements("suffix");
      // The first 10 characters, branch plus basic number, are combined with each open suffix.
      String ba_branchbasic  = ba_account.substring(0, 10);
      p_openacc.reset();

      for(int n = 1; n <= ilenp3; n++)
      {
        ba_accstatus    = p_out.getString("accstatus", n);

        if(ba_accstatus.equals("O"))
        {
          p_openacc.add("prodrefid", ba_branchbasic.concat(p_out.getString("suffix", n)));
        }
      }

      int iSeq = 1;

      ilenp3    = p_openacc.numberOfElements("prodrefid");

      for(int p = 1; p <= ilenp3; p++)
      {
        p_out.reset();
        p_in.reset();
        ba_openacc   = p_openacc.getString("prodrefid", p);

        p_in.set("bank",1,ba_bank);
        p_in.set("customerid",1,ba_customer);
        p_in.set("prodrefid",1,ba_openacc);

        // An account is inserted only if its details could be read; otherwise it is skipped
        // without an error.
        if(_checkAccountExists(p_in, p_out)==null)
        {

          // Wait one second before the insert
          try
          {
            // Every insert waits one second, so the approval takes at least one second per
            // inserted account. An interrupt is swallowed and the insert goes ahead.
            Thread.sleep(1000);
          }
          catch (Exception e) {}

          // Sequence numbers restart at 1 for each requested account and count only the suffixes
          // actually inserted for it.
          p_in.set("H35SEQNO", 1, String.valueOf(iSeq++));
          // A 13-character product reference is split into 4 characters of branch, 6 of basic
          // number and 3 of suffix. For "0001123456001" that gives "0001", "123456" and "001". A
          // shorter reference makes substring throw.
          p_in.set("branch", 1, ba_openacc.substring(0, 4));
          p_in.set("basic", 1, ba_openacc.substring(4, 10));
          p_in.set("suffix", 1, ba_openacc.substring(10, 13));

          // The special condition output goes to a separate pool so that p_out still holds the
          // account details read by _checkAccountExists. The product code and the detail pairs
          // below are taken from those details.
          bout = trx.execute(2, p_in, p_out_cond);

          if(bout!=null)
          {
            ACLFactory.releaseTransaction(trx);
            stopWatch(sw);
            return bout;
          }

          p_in.set("prodrefid", 1, ba_openacc);
          p_in.set("prodcode", 1, p_out.getString("prodcode"));
          p_in.set("cprstatus", 1, "1");

          String details[] = new String[9];

            details[0] = "ACCSHORTNAME";
            details[1] = "ACCTYPE";
            details[2] = "ACCCURRENCY";
            details[3] = "ACCBALANCE";
            details[4] = "ACCLASTSTMTDATE";
            details[5] = "ACCOPENINGDATE";
            details[6] = "ACCCLOSED";
            details[7] = "ACCDRLIMIT";
            details[8] = "FULLNAME";

            int idx = 1;

            fillPoolWithProductDetails(details, p_out, p_in, idx);

          // Insert the account for every user
          for(int k = 1; k <= i; k++)
          {
            // The same details are inserted once per user; only uid at element 1 changes, and the
            // insert results are not checked.
            p_in.set("uid",1,in.getString("uid",k));

            trx.execute(3, p_in, p_out);
          }

          p_out.reset();
        }
      }
    }

    // The daily limit uses in, whose prodrefid list holds the requested accounts rather than the
    // suffixed accounts inserted above.
    bout = _addDailyLimit(in, out, trx);
    ACLFactory.releaseTransaction(trx);
    stopWatch(sw);
    return bout;
  }

  /**
   * Approve Credit Card Request
   * <b>Summary </b> _approveCreditCardRequest.
   *
   * @param in
   * @param out
   *
   * @return BAnything the result code
   *
   * @throws TwisterApplicationException
   */
  private BAnything _approveCreditCardRequest(BAnythingPool in, BAnythingPool out) throws
      TwisterApplicationException
  {
    Log.StopWatch sw = startWatch("BSLPushTransction.approveCreditCardRequest", 5);

    BAnything bout = null;
    String prodrefid   = null;
    String prodcode    = "BPCCD";
    String status      = "1";

    String[] acl_list =
      { "ACLCreditCardExists",
        "ACLInsertCustProduct"
      };

    Transaction trx = ACLFactory.getTransaction(acl_list, in);
    BAnythingPool p_in = new BAnythingPool();
    BAnythingPool p_out = new BAnythingPool();

    int c = 0;
    int j = in.numberOfElements("uid");

    int y = in.numberOfElements("prodrefid");

    for(int n = 1; n <= y; n++)
    {
      // Each card starts from in without its prodrefid list, so exactly one card reference is set
      // below.
      p_in.copyFrom(in);
      p_in.remove("prodrefid");

      prodrefid = in.getString("prodrefid", n);
      // The card reference is checked under the name consumercode.
      p_in.set("consumercode", 1, prodrefid);

      // Check whether the Credit Card exists in the Credit Card DB
      bout = trx.execute(0, p_in, p_out);

      if(bout==null)
      {
        p_in.set("prodrefid", 1, prodrefid);
        p_in.set("prodcode", 1, prodcode);
        p_in.set("cprstatus", 1, status);

        // Each detail is added together with its datavalue, in the same order, so their indexes
        // stay paired.
        p_in.add("detail", "ACCSHORTNAME");
        p_in.add("datavalue", p_out.getString("ACCSHORTNAME"));

        p_in.add("detail", "ACCBALANCE");
        p_in.add("datavalue", p_out.getString("ACCBALANCE"));

        p_in.add("detail", "ACCDRLIMIT");
        p_in.add("datavalue", p_out.getString("ACCDRLIMIT"));

        p_in.add("detail", "EXPIRYDATE");
        p_in.add("datavalue", p_out.getString("EXPIRYDATE"));

        p_in.add("detail", "CCSTATUS");
        p_in.add("datavalue", p_out.getString("CCSTATUS"));

        for(int i = 1; i <= j; i++)
        {
          p_in.set("uid", 1, in.getString("uid", i));

          bout = trx.execute(1, p_in, p_out);
        }

        p_out.reset();

          p_in.reset();
        // c counts the cards found by the existence check; TOTAL is the number of cards requested.
        c++;
      }
    }

    out.add("TOTAL", y);
    out.add("CCADDED", c);
    ACLFactory.releaseTransaction(trx);
    stopWatch(sw);
    // The result is that of the last ACL call made.
    return bout;
  }

  /**
   * Add the default Daily Limit for the approved accounts
   * <b>Summary </b> _addDailyLimit.
   *
   * @param in
   * @param out
   * @param trx
   *
   * @return BAnything the result code
   *
   * @throws TwisterApplicationException
   */
  private BAnything _addDailyLimit(BAnythingPool in, BAnythingPool out, Transaction trx) throws
      TwisterApplicationException
  {
    String paramAccountLimit = null;
    BAnything bout = null;

    // Get Parameter for Account Daily Limit
    in.add("syscode", "5");
    bout = trx.execute(4, in, out);
    if(bout!=null)
    {
      return bout;
    }

    // Get The Value
    if(out.existsAttribute("sys_paramid"))
    {
      int paramCount = out.numberOfElements("sys_paramid");
      String bank = in.getString("bank");
      for(int i = 1; i <= paramCount; i++)
      {
        // The parameter id is the bank followed by "-DEF-ACC-LIMIT"; for bank "01" that is
        // "01-DEF-ACC-LIMIT". If several match, the last one wins. If none match, the limit added
        // below is null.
        if(out.getString("sys_paramid", i).equals(bank + "-DEF-ACC-LIMIT"))
        {
          paramAccountLimit = out.getString("SYS_DATAVALUE1", i);
        }
      }
    }

    // Add Daily Limit
    int j = in.numberOfElements("prodrefid");

    for(int n = 1; n <= j; n++)
    {
      // Adds one refid/dailylimit pair per requested account, all with the same limit.
      in.add("refid", in.getString("prodrefid", n));
      in.add("dailylimit", paramAccountLimit);
    }

    in.add("type", "1");
    in.add("bank", in.getString("bank"));
    in.add("customerid", in.getString("customerid"));
    bout = trx.execute(5, in, out);

    return bout;
  }
}
