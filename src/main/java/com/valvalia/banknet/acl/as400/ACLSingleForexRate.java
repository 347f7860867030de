/*
 * Looks up the buy and sell rate for one currency on the bank's host. execute reads the bank and
 * currency and answers dirham requests locally with a rate of 1. For any other currency it fills
 * an FX-RATE2-CALL record, writes it over an Lu62Connection and reads a 6200-byte FX-RATE2-RETURN
 * into the same parser. A successful lookup puts bid, ask and description in out, and a failure
 * becomes a return code. Once the connection and parser are acquired, a finally block releases
 * them on every path.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLSingleForexRate extends ACLLu62Base {

  public BAnything execute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
	String bank = null;
    String ccy = null;

    if (in.existsAttribute("bank"))
      bank = in.getString("bank");
    else
      throwMissingAttributeException("bank");

    if (in.existsAttribute("currency"))
      ccy = in.getString("currency");
    else
	  throwMissingAttributeException("currency");

	//specialhandling for UAE-Dirham:
	if(ccy.equalsIgnoreCase("AED") ||
		ccy.equalsIgnoreCase("DH") ||
		ccy.equalsIgnoreCase("DH ")){
	  // Matching ignores case and accepts "AED", "DH" and "DH" with a trailing space; these
	  // requests return null before any parser or connection is acquired, so there is nothing to
	  // release.
	  out.add("bid","1");
	  out.add("ask","1");
	  out.add("description","UAE Dirham");
	  return null;
	} //end if this is UAE-Dirham

    BCobolParser parser = getCobolParser("FX-RATE2");
	Lu62Connection connection = getConnection(bank, 0);
	try {
	  parser.useStructure("FX-RATE2-CALL");
	  // The request values are prepared as locals first, and the single-space fillers are reused,
	  // so res_filler2 fills both FX-RATE-FILLER3 and FX-RATE-FILLER5.
	  String res_reserve = "RR";
	  String res_trans_code = "NW/FXS";
	  String res_filler1 = getBlankString(' ', 1);
	  String res_trans_suffix = "/001";
	  String res_trans_date = "20000808";
	  String res_trans_time = "10:10:10";
    String res_filler1c = getBlankString(' ', 1);
	  // The supplier code is always sent as getBlankString('0', 19) and is not taken from the
	  // input.
	  String res_sup_code = getBlankString('0', 19);
  	String res_filler2 = getBlankString(' ', 1);
    String res_ccy = ccy;
    String res_filler3 = getBlankString(' ', 1);
      // The transaction number is the next key from getNextTransactionKey with "/001" appended.
      String rest_trans_no = getNextTransactionKey()+res_trans_suffix;
	  String res_filler_end = getBlankString(' ', 6141);

	  parser.set("FX-RATE2-CALL"+".FX-RATE-RESERVE",res_reserve);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-TRANS-CODE",res_trans_code);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER1",res_filler1);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-TRANS-NO",rest_trans_no);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER2",res_filler1c);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-TRANS-DATE",res_trans_date);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER3",res_filler2);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-TRANS-TIME",res_trans_time);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER4",res_filler3);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-SUP-CODE",res_sup_code);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER5",res_filler2);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-CCY",res_ccy);
	  parser.set("FX-RATE2-CALL"+".FX-RATE-FILLER6",res_filler_end);

	  logTrace("ACLForeignExchangeRate.execute() aclLu62Handler.write()", "Debug", 3);
	  connection.write(parser);

	  //read
	  logTrace("ACLForeignExchangeRate.execute() aclLu62Handler.read()", "Debug", 3);
	  // The parser switches to the return layout so the 6200-byte read is parsed into
	  // FX-RATE2-RETURN fields.
	  parser.useStructure("FX-RATE2-RETURN");
	  connection.read(6200L,parser);
      String error_code = Objects.toString(parser.get("FX-RATE2-RETURN.FX-RATE-ERROR-CODE"), null);
      BAnything return_code = null;

      // A missing code maps to RC_AS400_SNA_SERVER_ERROR, and "000" fills out and leaves
      // return_code null. Any other code becomes RC_AS400_CODE_BASE minus its numeric value, so
      // "007" gives base - 7, and a non-numeric code counts as 0.
      if( error_code==null ){
        return_code = new BAnything(RC_AS400_SNA_SERVER_ERROR);
      } else {
        if(error_code.equals("000")){
          out.add("bid",parser.get("FX-RATE2-RETURN.FX-RATE-OUT-BUY-RATE").toString());
          out.add("ask",parser.get("FX-RATE2-RETURN.FX-RATE-OUT-SALE-RATE").toString());
          out.add("description",parser.get("FX-RATE2-RETURN.FX-RATE-OUT-CCY-DESC").toString());
        } else {
          int error_id;
          try{
            error_id = Integer.parseInt(error_code);
          }catch(NumberFormatException ex){
            error_id = 0;
          }
          return_code = new BAnything( RC_AS400_CODE_BASE -
                                         error_id );
        } //end if
      } //end if
      // The finally block still runs after this return, so resources are released alike after
      // success, after an error code and after an exception.
      return return_code;
	} finally {
	  releaseConnection(connection);
	  destroyCobolParser(parser);
	}
  }
} //end class
