/*
 * Authorises a card transaction through the payment gateway page banknetcardtransaction.asp.
 * checkInput requires every argument named in strGlblArgList. checkOutput reads the gateway's
 * colon-separated result: an RC100 success adds a name and value pair to the output, and any other
 * code becomes a return code derived from its number.
 */
package com.valvalia.banknet.acl.pg;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.StringTokenizer;

public class ACLAuthoriseCardTransaction extends ACLPaymentGatewayBase
                                            implements Common {

    private static final String strGlblPage = "/banknetcardtransaction.asp";
    /**
     * checkInput walks this list from last to first, so when several names are missing, orderid is
     * the one reported first.
     */
    private static final String[] strGlblArgList = {"rid", "tid", "cardno", "expiry", "amount", "orderid"};


    protected String getPage() throws TwisterApplicationException {
        return strGlblPage;
    }

    protected BAnything checkInput(BAnythingPool pInput) throws TwisterApplicationException {
        int iLength = strGlblArgList.length;
        while(--iLength >= 0)
            if(!pInput.existsAttribute(strGlblArgList[iLength]))
                throwMissingAttributeException(strGlblArgList[iLength]);
        return null;
    }

    protected BAnything checkOutput(BAnythingPool pOutput) throws TwisterApplicationException {
        BAnything bOut = null;
        String strErrorNumber = null;
        if(pOutput.existsAttribute("result") && !pOutput.isNull("result", 1)) {
            String strResult = pOutput.getString("result");
            // The result is expected as CODE:name:value, so RC100:auth:123 adds the attribute auth
            // with value 123 to the pool.
            StringTokenizer tRetVal = new StringTokenizer(strResult, ":");
            strErrorNumber = tRetVal.nextToken();
            if(strErrorNumber.equalsIgnoreCase("RC100")){
              pOutput.add(tRetVal.nextToken(), tRetVal.nextToken());
            }
            else{
              // Drops the first two characters, so RC042 yields 42 and the return code becomes
              // RC_ALL_ACCOUNT_NOT_VALID minus 42; non-numeric digits leave the offset at 0.
              String strErrorDigits = strErrorNumber.substring(2);
              int iErrorNumber = 0;
              try {
                  iErrorNumber = Integer.parseInt(strErrorDigits);
              } catch(NumberFormatException nfe) {
              }
              bOut = new BAnything(RC_ALL_ACCOUNT_NOT_VALID - iErrorNumber);
            }
            // Replaces the full result string with the code alone, such as RC100.
            pOutput.set("result", 1, strErrorNumber);
        } else {
           // A missing or null result maps to RC_INVALID_CREDIT_CARD.
           bOut = new BAnything(RC_INVALID_CREDIT_CARD);
        }
        return bOut;
    }
}
