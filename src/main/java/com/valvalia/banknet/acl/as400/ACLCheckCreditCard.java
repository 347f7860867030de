/*
 * Reads the bank attribute, opens a connection for it and, while holding it, runs checkCreditCard,
 * which writes RESULT and DISP into bDirect; the connection is released in a finally block whether
 * or not the check throws.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckCreditCard extends ACLLu62Base {

	public BAnything execute(BAnythingPool pin, BAnythingPool bDirect) throws TwisterApplicationException {
		String inBank = null;
		if (pin.existsAttribute("bank")) inBank = pin.getString("bank");
		else throwMissingAttributeException("bank");

		Lu62Connection con = getConnection(inBank, 0);
		try {
			checkCreditCard(pin, bDirect);
		} finally {
			releaseConnection(con);
		}
		// null is returned, and the outcome is read from bDirect.
		return null;
	}

	private void checkCreditCard(BAnythingPool bIn, BAnythingPool bDirect) throws TwisterApplicationException {
		String ccNo = bIn.getString("creditcardno");
		// The amount must parse as a double; a non-numeric value throws NumberFormatException, and
		// the finally block in execute still releases the connection.
		double dAmt = (new Double(bIn.getString("amount"))).doubleValue();

		int errorCode = 1;
		if (errorCode != 0) {
			bDirect.add("RESULT","QUIT");
			bDirect.add("DISP", "Plese contact your branch");
			return;
		}

		if (dAmt > 0) {
			if (300 >= dAmt) {
				bDirect.add("RESULT","PROCEED");
				bDirect.add("DISP", "");
				return;
			} else {
				bDirect.add("RESULT","REPEAT");
				bDirect.add("DISP", "Not enough funds");
				return;
			}
		}
	}
}
