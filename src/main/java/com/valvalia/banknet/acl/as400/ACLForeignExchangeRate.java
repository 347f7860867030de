/*
 * Requests foreign exchange rates for a product from the host over an LU 6.2 conversation and
 * copies the rates into the out pool. execute reads bank and prodrefid from the in pool and fills
 * the FX-RATE-CALL record in a pooled COBOL parser. It writes that record on a connection for the
 * bank, then switches the same parser to FX-RATE-RETURN and reads the reply into it. A non-"000"
 * error code becomes a return code; otherwise the rate rows go to out and null is returned. The
 * connection and parser are released before each return.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;
import java.util.Objects;

public class ACLForeignExchangeRate extends ACLLu62Base
{
	public BAnything execute(BAnythingPool in, BAnythingPool out) throws TwisterApplicationException
	{
		String bank = null;
		String prodRefId = null;

		// Both bank and prodrefid must be present; an absent one is reported by name through
		// throwMissingAttributeException.
		if (in.existsAttribute("bank"))
		{
			bank = in.getString("bank");
		}
		else
		{
			throwMissingAttributeException("bank");
		}

		if (in.existsAttribute("prodrefid"))
		{
			prodRefId = in.getString("prodrefid");
		}
		else
		{
			throwMissingAttributeException("prodrefid");
		}

		Lu62Connection connection = null;
		BCobolParser cobolParser = null;
		String reserve = null, transCode = null, filler = null, transSuffix = null, transDate = null, transTime = null, supCode = null;
		int padLength = 0;

		logTrace("ACLLu62Test.execute() createCobolParser()","Debug",3);
		cobolParser = getCobolParser("FX-RATE");

		logTrace("Before getting the connection","Debug",3);
		connection = getConnection(bank,0);
		logTrace("After getting the connection","Debug",3);

		// fill the request record
		cobolParser.useStructure("FX-RATE-CALL");

		reserve="RR";
		transCode="NW/FXR";
		filler=null;

		transSuffix="/001";
		transDate="20000808";
		transTime="10:10:10";

		// Pads to 19 characters: prodRefId "12345" gives padLength 14, so supCode is fourteen
		// zeros followed by 12345.
		padLength = 19 - prodRefId.length();
		// Pad the product number with leading zeros to 19 digits
		supCode = new StringBuffer(String.valueOf(getBlankString('0',padLength))).append(prodRefId).toString();

		String transeq = getNextTransactionKey();

		logTrace("ACLForeignExchangeRate.execute() aclLu62Handler.write()","Debug",3);
		cobolParser.set("FX-RATE-CALL.FX-RATE-RESERVE",reserve);
		cobolParser.set("FX-RATE-CALL.FX-RATE-TRANS-CODE",transCode);
		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER1"," ");

		// The transaction number is the next key from getNextTransactionKey with "/001" appended.
		cobolParser.set("FX-RATE-CALL.FX-RATE-TRANS-NO",new StringBuffer(String.valueOf(transeq)).append(transSuffix).toString());
		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER2"," ");
		cobolParser.set("FX-RATE-CALL.FX-RATE-TRANS-DATE",transDate);
		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER3"," ");
		cobolParser.set("FX-RATE-CALL.FX-RATE-TRANS-TIME",transTime);
		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER4"," ");
		cobolParser.set("FX-RATE-CALL.FX-RATE-SUP-CODE",supCode);
		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER5"," ");

		cobolParser.set("FX-RATE-CALL.FX-RATE-FILLER6",getBlankString(' ',6125));

		// exchanged becomes true only after both write and read succeed. The finally block
		// therefore frees the connection and parser only when an exception escapes. On success
		// they stay open so the reply fields can be read below.
		boolean exchanged = false;
		try
		{
		// Write the message to the two-way conversation
		connection.write(cobolParser);

		logTrace("ACLForeignExchangeRate.execute() aclLu62Handler.read()","Debug",3);
		cobolParser.useStructure("FX-RATE-RETURN");
		connection.read(6200L,cobolParser);
		exchanged = true;
		}
		finally
		{
			if (!exchanged)
			{
				releaseConnection(connection);
				destroyCobolParser(cobolParser);
			}
		}

		// Now the cobolParser is the destination of the inbound stream.
		String errorCode = Objects.toString(cobolParser.get("FX-RATE-RETURN.FX-RATE-ERROR-CODE"), null);
		// A missing error code field is reported as a server error rather than as a host error
		// code.
		if (errorCode == null)
		{
			releaseConnection(connection);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AS400_SNA_SERVER_ERROR);
		}

		// A host error code is subtracted from RC_AS400_CODE_BASE: "012" gives RC_AS400_CODE_BASE
		// - 12. A non-numeric code leaves errorValue at 0 and yields RC_AS400_CODE_BASE itself.
		if (!errorCode.equals("000"))
		{
			int errorValue = 0;

			try
			{
				errorValue = Integer.parseInt(errorCode);
			}
			catch (NumberFormatException e)
			{
				// error code is no integer
			}

			releaseConnection(connection);
			destroyCobolParser(cobolParser);
			return new BAnything(RC_AS400_CODE_BASE-errorValue);
		}

		// successful answer, set out values

		out.add("no",cobolParser.get("FX-RATE-RETURN.FX-RATE-CCY-NOS").toString());
		out.add("more",cobolParser.get("FX-RATE-RETURN.FX-RATE-OUT-MORE").toString());

		// Scans table entries 1 through 39. An entry counts only when its currency starts with a
		// letter, so blank or numeric slots are skipped. Each counted entry adds currency, bid,
		// ask and description, which keeps the four lists aligned by position.
		for (int i = 1; i < 40; i++)
		{
			String currency = cobolParser.get("FX-RATE-RETURN.FX-RATE-RATES-TABLE(" + i + ").FX-RATE-OUT-CCY").toString();

			if (currency!=null && currency.length() >0 && Character.isLetter(currency.charAt(0)))
			{
				out.add("currency", currency);

				out.add("bid", cobolParser.get("FX-RATE-RETURN.FX-RATE-RATES-TABLE(" + i + ").FX-RATE-OUT-BUY-RATE").toString());
				out.add("ask", cobolParser.get("FX-RATE-RETURN.FX-RATE-RATES-TABLE(" + i + ").FX-RATE-OUT-SALE-RATE").toString());
				out.add("description", cobolParser.get("FX-RATE-RETURN.FX-RATE-RATES-TABLE(" + i + ").FX-RATE-OUT-CCY-DESC").toString());
			}
		}

		releaseConnection(connection);
		destroyCobolParser(cobolParser);
		// Results travel in out, so null signals success; error paths return a BAnything return
		// code instead.
		return null;
	}
}
