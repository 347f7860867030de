/*
 * Checks whether a transfer of an amount from one account to another may go ahead. It returns null
 * when every check passes and otherwise a BAnything carrying a result code. transfer1Limit runs
 * its checks in a fixed order: both accounts exist and supply their currencies, the amount parses
 * and is positive, and the debit balance covers it. Rates for both currencies then convert the
 * amount, and the cross-currency limit, the per-service caps and the account limit are tested.
 * Once the transaction is obtained, each return releases it first, and currencies, converted
 * amounts and the day total are written into aResults along the way.
 */
package com.valvalia.banknet.acl;

import com.valvalia.banknet.acl.oracle.ACLSQLBase;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckTransfer1Limit extends ACLSQLBase {

    /**
     * Hands both pools straight to transfer1Limit, so the result and the filled aResults are
     * whatever that method produces.
     */
    public BAnything realExecute(
        BAnythingPool aArgs,
        BAnythingPool aResults)
        throws TwisterApplicationException
    {

        return transfer1Limit(aArgs, aResults);

    }

    /**
     * Reads bank, prodrefid, prodrefidto, optional bankto, amount, customerid, serviceid and uid
     * from aArgs; the first check that fails decides the code returned, and null means all passed.
     */
    private BAnything transfer1Limit(
        BAnythingPool aArgs,
        BAnythingPool aResults)
        throws TwisterApplicationException
    {
        startWatch("BSLCheckCurrencyLimit.checkTransferSameBank",5);
        Transaction transaction = null;
        double  localAmount = Double.NaN;
        double  crossCurrencyLimit = Double.NaN;
        double  dayTotal= Double.NaN;
        double  accountLimit = Double.NaN;
        double  fxRate = Double.NaN;
        double  ask = Double.NaN;
        double  bid = Double.NaN;
        double  balance = Double.NaN;
        double  amount = Double.NaN;
    // The numbered execute calls below use steps 0 to 3; in this list position 0 is
    // ACLAccountExistStatus, 1 ACLAccountBalanceEnquiry, 2 ACLSingleForexRate and 3
    // ACLAccountBaseEnquiry.
    transaction =
        ACLFactory.getTransaction(
            new String[] { "ACLAccountExistStatus", "ACLAccountBalanceEnquiry", "ACLSingleForexRate", "ACLAccountBaseEnquiry" },
            aArgs);
        String bank = null, accountNumber = null, fromCcy = null, toCcy= null, amountStr= null, prodRefIdTo = null, bankTo = null,
            customerID = null, serviceID=null, accountLimit_out=null;
        // Without a transaction the feature is reported as unavailable; there is nothing to
        // release on this path.
        if (transaction == null)
            return new BAnything(RC_FEATURE_NOT_AVAILABLE);
        BAnythingPool DAOArgs = new BAnythingPool();
        BAnythingPool DAOResults = new BAnythingPool();
        BAnything returnThis = null;
        //bank
        if (aArgs.existsAttribute("bank"))
        {
            bank = aArgs.getString("bank");
        } else
        {
            // Each missing required attribute follows this pattern: release the transaction first,
            // then report the attribute by name.
            ACLFactory.releaseTransaction(transaction);
            throwMissingAttributeException("bank");
        }
       //accountNumber
        if (aArgs.existsAttribute("prodrefid"))
        {
            accountNumber = aArgs.getString("prodrefid");
        } else
        {
            ACLFactory.releaseTransaction(transaction);
            throwMissingAttributeException("prodrefid");
        }
        //check existence
        DAOArgs.add("bank", bank);
        DAOArgs.add("prodrefid", accountNumber);

         // Step 3 runs first with bank and prodrefid; any non-null result ends the check with an
         // error.
         returnThis = transaction.execute(3, DAOArgs, DAOResults);

        if (returnThis != null)
        {
            ACLFactory.releaseTransaction(transaction);
            int errnum = returnThis.toLong();
            // The returned number is passed back one lower, e.g. 17 becomes 16; the credit account
            // below subtracts two, so the same number yields a different code depending on which
            // account failed.
            return new BAnything(errnum - 1);
        } else
        {
            // Results are cleared so step 0 sees only its own output; its currency attribute is
            // the debit currency reported as fromccy.
            DAOResults.reset();
            returnThis = transaction.execute(0, DAOArgs, DAOResults);
            if (returnThis != null)
            {
                ACLFactory.releaseTransaction(transaction);
                int errnum = returnThis.toLong();
                return new BAnything(errnum - 1);

            } else
            {
                //currency of the debit account
                fromCcy = DAOResults.getString("currency");
                aResults.add("fromccy", fromCcy);
            }
        }
        // toAccount arguments
        if (aArgs.existsAttribute("prodrefidto"))
        {
            prodRefIdTo = aArgs.getString("prodrefidto");
        } else
        {
            ACLFactory.releaseTransaction(transaction);
            throwMissingAttributeException("prodrefidto");
        }

        if (aArgs.existsAttribute("bankto"))
        {
            bankTo = aArgs.getString("bankto");
        } else
        {
            // Without bankto the credit account is looked up at the same bank as the debit
            // account.
            bankTo = bank;
        }
        //check existence
        DAOArgs.reset();
        // Both pools are cleared so the credit-account lookups do not carry the debit account's
        // bank, prodrefid or currency.
        DAOResults.reset();
        DAOArgs.add("bank", bankTo);
        DAOArgs.add("prodrefid", prodRefIdTo);

         returnThis = transaction.execute(3, DAOArgs, DAOResults);

        if (returnThis != null)
        {
            ACLFactory.releaseTransaction(transaction);
            int errnum = returnThis.toLong();
            return new BAnything(errnum - 2);
        } else
        {
            DAOResults.reset();
            returnThis = transaction.execute(0, DAOArgs, DAOResults);
            if (returnThis != null)
            {
                ACLFactory.releaseTransaction(transaction);
                int errnum = returnThis.toLong();
                return new BAnything(errnum - 2);
            } else
            {
                //currency of the credit account
                toCcy = DAOResults.getString("currency");
                aResults.add("toccy", toCcy);
            }
        }
        // the specified amount of money must be allowed
        if (aArgs.existsAttribute("amount"))
        {
           amountStr= aArgs.getString("amount");
        } else
        {
            ACLFactory.releaseTransaction(transaction);
            throwMissingAttributeException("amount");
        }
        try {
            amount = new Double(amountStr).doubleValue();
            // The text NaN parses without error, so it is rejected by hand to get the same
            // RC_AMOUNT_INVALID as unparsable text; an input such as 12.5 parses to 12.5.
            if (Double.isNaN(amount)) throw new NumberFormatException();
        } catch (NumberFormatException exception) {
            ACLFactory.releaseTransaction(transaction);
          return new BAnything(RC_AMOUNT_INVALID);
        }
        // Zero and negative amounts get separate codes; -0.0 compares equal to 0 and so counts as
        // zero.
        if (amount == 0)
        {
            ACLFactory.releaseTransaction(transaction);
            return new BAnything(RC_AMOUNT_NULL);
        }
        else
        {
            if (amount < 0)
            {
                   ACLFactory.releaseTransaction(transaction);
                    return new BAnything(RC_AMOUNT_NEGATIVE);
            }
        }

        DAOArgs.reset();
       DAOResults.reset();
       DAOArgs.add("bank", bank);
       DAOArgs.add("prodrefid", accountNumber);

       // The result of this step is not inspected; a failed lookup shows up as the missing balance
       // attribute below.
       transaction.execute(1, DAOArgs, DAOResults);

        // Checking from the Balance from the balance observer and checking whether the requested amount of money for this transaction is provided
        String balanceStr = null;
        if (DAOResults.existsAttribute("balance"))
        {
           balanceStr = DAOResults.getString("balance");
        } else { ACLFactory.releaseTransaction(transaction); throwMissingAttributeException ("balance");}
        try {
            balance = new Double(balanceStr).doubleValue();
        } catch (NumberFormatException exception) {
            ACLFactory.releaseTransaction(transaction);
            return new BAnything(RC_BALANCE_INVALID);
        }

        // Only an amount strictly above the balance fails: 100 against a balance of 100 passes,
        // 100.01 does not.
        if (amount > balance)
        {
              ACLFactory.releaseTransaction(transaction);
        return new BAnything(RC_AMOUNT_OVER_BALANCE);
        }
     if (aArgs.existsAttribute("customerid"))
     {
    customerID = aArgs.getString("customerid");
     } else
     {
      ACLFactory.releaseTransaction(transaction);
      throwMissingAttributeException("customerid");
     }
     // check for the FX of the debit currency
     // ===================================================================================================
        DAOArgs.reset();
       DAOResults.reset();
       DAOArgs.add("bank", bank);
       DAOArgs.add("currency", fromCcy);

       // Step 2 is run once per currency: here with the debit currency to read its bid.
       transaction.execute(2, DAOArgs, DAOResults);

       String bidStr = null;
       if (DAOResults.existsAttribute("bid"))
       {
           bidStr = DAOResults.getString("bid");
       } else { ACLFactory.releaseTransaction(transaction); throwMissingAttributeException ("bid");}
       try {
           bid = new Double(bidStr).doubleValue();
       } catch (NumberFormatException exception) {
           ACLFactory.releaseTransaction(transaction);
           return new BAnything(RC_AMOUNT_INVALID);
       }
       //Now we have the day bid value for the from currency
       // ===================================================================================================
       DAOArgs.reset();
       DAOResults.reset();
       DAOArgs.add("bank", bank);
       DAOArgs.add("currency", toCcy);

       // Second rate lookup, with the credit currency, to read its ask.
       transaction.execute(2, DAOArgs, DAOResults);

       String askStr = null;
       if (DAOResults.existsAttribute("ask"))
       {
           askStr = DAOResults.getString("ask");
       } else
       { ACLFactory.releaseTransaction(transaction);
         throwMissingAttributeException ("ask");}
       try {
           ask = new Double(askStr).doubleValue();
       } catch (NumberFormatException exception) {
           ACLFactory.releaseTransaction(transaction);
           return new BAnything(RC_AMOUNT_INVALID);
       }
       //  Now we calculate the cross currency rate (bid / ask).
       fxRate = (1 * bid);
       // localAmount is the amount times the debit currency's bid; fxrate reports bid divided by
       // ask and fxamount the amount times that. Example: amount 200, bid 1.5 and ask 3 give
       // localamount 300, fxrate 0.5 and fxamount 100.
       localAmount = fxRate * amount;
       aResults.add("localamount", Double.toString(localAmount));
       aResults.add("fxrate", Double.toString((fxRate / ask)));
       aResults.add("fxamount", Double.toString(amount * (fxRate / ask)));
       //checking for the Cross Limit
       if (aArgs.existsAttribute("serviceid"))
       {
           serviceID = aArgs.getString("serviceid");
       } else { ACLFactory.releaseTransaction(transaction); throwMissingAttributeException ("serviceid");}
       // sqlText and sqlTextOrEmpty prepare the values placed in the procedure's argument list.
       String stringQuoteBank = sqlText(bank);
       String stringQuoteAccountNumber = sqlText(accountNumber);

            DAOArgs.reset();
            DAOResults.reset();
       String stringQuoteServiceID = sqlText(serviceID);
       // The arguments are positional, so these add calls must stay in the order of their index
       // notes; the fifth and sixth carry the names whose values are read back from DAOResults as
       // accountlimit and daytotal.
       DAOArgs.add("arg", stringQuoteBank); //index - 1
       DAOArgs.add("arg", sqlTextOrEmpty(customerID));  //index - 2
       DAOArgs.add("arg", stringQuoteAccountNumber);  //index - 3
       DAOArgs.add("arg", stringQuoteServiceID); //index - 4
       DAOArgs.add("arg", ":accountlimit");  //index - 5
       DAOArgs.add("arg", ":daytotal");   //index - 6

        procedure("selectPkg.checkCrossCurrencyLimit",DAOArgs,DAOResults);
     String crossCurrencyLimit_in = null;
     if (DAOResults.existsAttribute("accountlimit"))
     {
         crossCurrencyLimit_in = DAOResults.getString("accountlimit");
     } else { ACLFactory.releaseTransaction(transaction); throwMissingAttributeException ("accountlimit");}
     try {
         crossCurrencyLimit = new Double(crossCurrencyLimit_in).doubleValue();
     } catch (NumberFormatException exception) {
         ACLFactory.releaseTransaction(transaction);
         return new BAnything(RC_AMOUNT_INVALID);
     }

     String dayTotal_in = "0";
     if (DAOResults.existsAttribute("daytotal"))
     {
         // A null day total is read as "0" so the sums below still work; the text read, or "0", is
         // what gets reported as daytotal.
         dayTotal_in = DAOResults.isNull("daytotal",1) ? "0" : DAOResults.getString("daytotal");
     } else { ACLFactory.releaseTransaction(transaction); throwMissingAttributeException ("daytotal");}
     try {
         dayTotal = new Double(dayTotal_in).doubleValue();
     } catch (NumberFormatException exception) {
         ACLFactory.releaseTransaction(transaction);
         return new BAnything(RC_AMOUNT_INVALID);
     }
     aResults.add("daytotal", dayTotal_in);

    //constraint check for the local currency
     // check whether local currency can cross the set limit
     double s = localAmount + dayTotal;
      if (s > crossCurrencyLimit)
      {
        ACLFactory.releaseTransaction(transaction);
       return new BAnything(RC_AMOUNT_LIMIT_EXCEEDED);
      }
      // check if any of the Service Case limits has been crossed.
      BAnything serviceLimit = checkTheLimitForService (aArgs.getString("serviceid"), fromCcy, toCcy, dayTotal,  localAmount);
      if (serviceLimit != null)
      {
        ACLFactory.releaseTransaction(transaction);
        return serviceLimit;
      }

            DAOArgs.reset();
            DAOResults.reset();
            // checkAccountLimit takes five positional arguments, the third being the prepared uid;
            // the fifth names the value read back as accountlimit.
            DAOArgs.add("arg", stringQuoteBank); //index - 1
            DAOArgs.add("arg", sqlTextOrEmpty(customerID));  //index - 2
            DAOArgs.add("arg", sqlText(aArgs.getString("uid"))); //index - 3
            DAOArgs.add("arg", stringQuoteAccountNumber);  //index - 4
            DAOArgs.add("arg", ":accountlimit");  //index - 5

            procedure("selectPkg.checkAccountLimit",DAOArgs,DAOResults);
     if (DAOResults.existsAttribute("accountlimit"))
     {
           // A null account limit means no limit: Double.MAX_VALUE keeps the comparison below from
           // failing, and accountLimit_out stays null so the parse is skipped.
           if (DAOResults.isNull("accountlimit",1))
           {
               accountLimit= java.lang.Double.MAX_VALUE;
           }
           else accountLimit_out = DAOResults.getString("accountlimit");
     } else
     {
         ACLFactory.releaseTransaction(transaction);
         throwMissingAttributeException ("accountlimit");
     }
     try
     {
             if (accountLimit_out!=null) accountLimit = new Double(accountLimit_out).doubleValue();
     }
     catch (NumberFormatException exception)
     { ACLFactory.releaseTransaction(transaction);
         return new BAnything(RC_LIMIT_INVALID);
     }
      //Allowance checks for local CCY on the session amount
      if (amount > accountLimit)
      {
      ACLFactory.releaseTransaction(transaction);
    return new BAnything(RC_USER_LIMIT_EXCEEDED);
      }
    else
    {
      // Null is the success result; by now aResults holds fromccy, toccy, localamount, fxrate,
      // fxamount and daytotal.
      ACLFactory.releaseTransaction(transaction);
      return null;
    }
    }
    /**
     * Applies fixed caps to local amount plus day total, returning RC_AMOUNT_LIMIT_EXCEEDED or
     * null. Different currencies are capped at 50000; the same currency at 1000000 unless the
     * service is TOA, which gets no cap here. Example: 49000 plus 2000 is 51000, over the
     * cross-currency cap but within the same-currency one; a total exactly at a cap passes.
     */
    BAnything checkTheLimitForService(String service,  String ccyFrom, String ccyTo, double dayTot, double amountLocalCcy )
    {
        BAnything returnThis = null;
        if (!ccyFrom.equals(ccyTo))
        {
            if (amountLocalCcy+dayTot > 50000)
            {
                returnThis = new BAnything(RC_AMOUNT_LIMIT_EXCEEDED);
            }
            return returnThis;
        }
        else
        {
            if (!service.equals("TOA"))
                if (amountLocalCcy+dayTot >1000000)
                {
                    returnThis = new BAnything(RC_AMOUNT_LIMIT_EXCEEDED);

                }
            return returnThis;
        }
    }
}
