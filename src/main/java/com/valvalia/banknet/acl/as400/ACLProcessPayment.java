/*
 * Sends a bill payment request to the bank's host and reports the outcome. execute reads five
 * required input attributes, builds zero-prefixed 19-character product reference and consumer code
 * fields, normalizes the amount and fills a BILL-PAYMENT-CALL record in a COBOL parser. It writes
 * that record over an Lu62Connection, then switches the same parser to the BILL-PAYMENT-RETURN
 * layout and fills it from a 1760-byte read. The connection and parser taken at the start are
 * released on every exit path, whether the method returns or write or read throws.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLProcessPayment extends ACLLu62Base {
  public BAnything execute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
    // Each field stays null until its attribute is read; prodref and consumercode are dereferenced
    // below, so the code only gets that far if both were set here.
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


	// Each of these fields gets a getBlankString('0', n) prefix with n = 19 minus the input
	// length, so a 7-character reference gets n = 12.
	int sup_length = 19 - prodref.length();
	String sup_field = getBlankString('0', sup_length)+prodref;

	int con_length = 19 - consumercode.length();
	String con_field = getBlankString('0', con_length)+consumercode;

	// Unlike the registration class, which zero-prefixes the amount to 17 characters, this class
	// passes it through getPreciseAmount.
	amount = getPreciseAmount(amount);

	String trans_no = getNextTransactionKey();


    // Both are acquired before the try block, so if either call fails there is nothing to release
    // here.
    BCobolParser parser = getCobolParser("BILL-PAYMENT");
    Lu62Connection connection = getConnection(bank, 0);
    // Only this block is guarded: any RuntimeException or TwisterApplicationException releases the
    // connection and parser and is rethrown unchanged, while success falls through with both still
    // held for reading the response.
    try {
	  logTrace("ACLProcessPayment.execute() aclLu62Handler.write()", "Debug", 3);
	  parser.useStructure("BILL-PAYMENT-CALL");
	  parser.set("BILL-PAYMENT-CALL.BP-RESERVE","RR");
	  parser.set("BILL-PAYMENT-CALL.BP-CODE","NW/PAY");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-NO",trans_no+"/001");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-DATE","20000812");
	  parser.set("BILL-PAYMENT-CALL.BP-TRANS-TIME","10:10:10");
	  // BP-SUP-CODE and BP-FR-ACCNO both receive the same padded product reference.
	  parser.set("BILL-PAYMENT-CALL.BP-SUP-CODE",sup_field);
      parser.set("BILL-PAYMENT-CALL.BP-FR-ACCNO",sup_field);
	  parser.set("BILL-PAYMENT-CALL.BP-PAYEE-CODE",payeecode);
	  parser.set("BILL-PAYMENT-CALL.BP-CONSUMER-CODE",con_field);
	  parser.set("BILL-PAYMENT-CALL.BP-AMOUNT",amount);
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
	  logTrace("ACLProcessPayment.execute() aclLu62Handler.read()", "Debug", 3);
	  // Switching to the return layout before reading lets the 1760-byte response be parsed into
	  // BILL-PAYMENT-RETURN fields of this same parser.
	  parser.useStructure("BILL-PAYMENT-RETURN");
	  connection.read(1760L,parser);
    } catch (RuntimeException e) {
      releaseConnection(connection);
      destroyCobolParser(parser);
      throw e;
    } catch (TwisterApplicationException e) {
      releaseConnection(connection);
      destroyCobolParser(parser);
      throw e;
    }

	  // trxonoff is set to "1" as soon as a response was read, before the error code is examined.
	  out.add("trxonoff","1");

	  // Objects.toString with a null default keeps an absent field as null rather than turning it
	  // into text.
	  String error_code = Objects.toString(parser.get("BILL-PAYMENT-RETURN."+
                                          "BILL-PAYMENT-ERROR-CODE"), null);
      BAnything additional_return_code = null;

      // This early return skips the cleanup at the end, so it releases the connection and parser
      // itself and reports RC_AS400_SNA_SERVER_ERROR.
      if(error_code==null) {
        releaseConnection(connection);
        destroyCobolParser(parser);
        return new BAnything( RC_AS400_SNA_SERVER_ERROR );
      }

      // "000" counts as success: confirmno is copied to out and the method returns null.
      if(error_code.equals("000")){
        out.add("confirmno",parser.get("BILL-PAYMENT-RETURN.BILL-PAYMENT-CONFIRM-NO").toString());
        additional_return_code = null;
      } else {
        // Other codes become RC_AS400_CODE_BASE minus the numeric code, so "042" gives base - 42;
        // a non-numeric code counts as 0 and yields the base itself.
        int error_id;
        try{
          error_id = Integer.parseInt(error_code);
        }catch(NumberFormatException ex){
          error_id = 0;
        }
        additional_return_code = new BAnything(RC_AS400_CODE_BASE -
                                                 error_id);
      } //end if
	  releaseConnection(connection);
	  destroyCobolParser(parser);
      return additional_return_code;
  } //end execute()

} //end class
