/*
 * Sends the same BILL-PAYMENT-CALL record as the payment class, but formats the amount differently
 * and reports back differently. execute checks five input attributes, zero-prefixes the product
 * reference and consumer code to 19 characters and the amount to 17, and writes the record over an
 * Lu62Connection. It then reads a 1760-byte BILL-PAYMENT-RETURN into the same parser. The raw
 * error code goes to out as "result", a confirmation number is added only for "000", and the
 * return value is null except when no error code came back.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLRegisterPaymentAS400 extends ACLLu62Base{
  public BAnything execute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
    String bank = null, prodref = null, payeecode = null, consumercode = null;
	String amount = null;

	if (in.existsAttribute("bank"))
	  bank = in.getString("bank");
	else
	  throwMissingAttributeException("bank");

	if (in.existsAttribute("prodrefid"))
	  prodref = in.getString("prodrefid");
	else
	  throwMissingAttributeException("prodrefid");


	if (in.existsAttribute("payeecode"))
	  payeecode = in.getString("payeecode");
	else
	  throwMissingAttributeException("payeecode");

	if (in.existsAttribute("consumercode"))
	  consumercode = in.getString("consumercode");
	else
	  throwMissingAttributeException("consumercode");

	if (in.existsAttribute("amount"))
	  amount = in.getString("amount");
	else
	  throwMissingAttributeException("amount");


	int sup_length = 19 - prodref.length();
	String sup_field = getBlankString('0', sup_length)+prodref;

	int con_length = 19 - consumercode.length();
	String con_field = getBlankString('0', con_length)+consumercode;

	// The amount gets a getBlankString('0', 17 - length) prefix rather than going through
	// getPreciseAmount, so "1500" gets a 13-character prefix.
	int amt_length = 17 - amount.length();
	String amt_field = getBlankString('0', amt_length)+amount;

	String trans_no = getNextTransactionKey();


    BCobolParser parser = getCobolParser("BILL-PAYMENT");
	Lu62Connection connection = getConnection(bank, 0);
	// bDone records that write and read both finished; the finally block releases resources only
	// while it is still false, which happens only when an exception escaped, so the normal path
	// keeps them for the response handling below.
	boolean bDone = false;
	try {
	  logTrace("ACLCheckBalanceStatus.execute() aclLu62Handler.write()", "Debug", 3);
	  parser.useStructure("BILL-PAYMENT-CALL");
	  parser.set("BILL-PAYMENT-CALL.BP-RESERVE","RR");
	  parser.set("BILL-PAYMENT-CALL.BP-CODE","NW/PAY");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-NO",trans_no+"/001");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-DATE","20000812");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-TIME","10:10:10");
	  parser.set("BILL-PAYMENT-CALL.BP-SUP-CODE",sup_field);
      parser.set("BILL-PAYMENT-CALL.BP-FR-ACCNO",sup_field);
	  parser.set("BILL-PAYMENT-CALL.BP-PAYEE-CODE",payeecode);
	  parser.set("BILL-PAYMENT-CALL.BP-CONSUMER-CODE",con_field);
	  parser.set("BILL-PAYMENT-CALL.BP-AMOUNT",amt_field);
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER1",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER2",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER3",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER4",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER5",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER6",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER7",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER8",getBlankString(' ', 1));
	  parser.set("BILL-PAYMENT-CALL.BP-FILLER9",getBlankString(' ', 1641));

	  connection.write(parser);

	  //read

	  logTrace("ACLCheckBalanceStatus.execute() aclLu62Handler.read()", "Debug", 3);
	  parser.useStructure("BILL-PAYMENT-RETURN");
	  connection.read(1760L, parser);
	  // Setting this as the last step means any failure in write or read leaves it false.
	  bDone = true;
	} finally {
	  if (!bDone) {
		releaseConnection(connection);
		destroyCobolParser(parser);
	  }
	}

	  // Objects.toString with a null default keeps a missing field as null.
	  String error_code = Objects.toString(parser.get("BILL-PAYMENT-RETURN.BILL-PAYMENT-ERROR-CODE"), null);
	  // result receives the raw code text, for example "000" or "042", without mapping it to a
	  // return code.
	  out.add("result",error_code);

	  // This early return skips the cleanup at the end, so it releases both resources itself.
	  if(error_code == null) {
		releaseConnection(connection);
		destroyCobolParser(parser);
		return new BAnything(RC_AS400_SNA_SERVER_ERROR);
	  }

	  // Codes other than "000" add nothing else to out and still end in a null return, so callers
	  // must read result to tell success from failure.
	  if(error_code.equals("000")){
	    out.add("confirmno",parser.get("BILL-PAYMENT-RETURN."+
                                        "BILL-PAYMENT-CONFIRM-NO").toString());
	  } //end if

	  // This releases resources on the normal path; the finally block above handles only the
	  // exception path.
	  releaseConnection(connection);
	  destroyCobolParser(parser);

	return null;

  }//end execute
}//end class
