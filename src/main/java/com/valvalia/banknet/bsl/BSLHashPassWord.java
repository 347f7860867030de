/*
 * Rewrites stored passcodes as digests, whatever method name it is given. It reads every userid
 * with its passcode through the Oracle accessor, digests the two values together with
 * Digest.digest, and writes the result back to that userid's customer-password row before
 * destroying the accessor.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.banknet.crypto.Digest;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLAccessor;


public class BSLHashPassWord extends BSLBase
{

    private BSQLAccessor bobjSQLAccessor;

    public BAnything body(String sMethod, BAnythingPool in, BAnythingPool out) throws TwisterApplicationException {
	    
   	String sSql = "select U.userid, P.passcode from user-login U, customer-password P where U.acrefid = P.acrefid";
        bobjSQLAccessor = new BSQLAccessor("C++:twaOra80.Oracle");
        bobjSQLAccessor.configure();
        BAnything r = bobjSQLAccessor.execute(sSql, out);
        String[] list = new String[2];
	int max = out.numberOfElements("userid");
	// Rows are indexed from 1 to the userid count, and the reused list holds the userid followed
	// by the passcode of the current row.
	for (int i=1; i<=max; i++) {
		list[0] = out.getString("userid", i);
		list[1] = out.getString("passcode", i);
		String hashpass = Digest.digest(list);
		StringBuffer udpatesql = new StringBuffer();
		udpatesql.append("update customer-password set passcode=\"");
		udpatesql.append(quoteValue(hashpass));
		udpatesql.append("\" where acrefid= (select acrefid from user-login where userid =\"");
		udpatesql.append(quoteValue(list[0]));
		udpatesql.append(" \")");
		bobjSQLAccessor.execute(udpatesql.toString(), out);
	}

        bobjSQLAccessor.destroy();
        // The result returned is the select's, not that of any update.
        return r;
   }

    /**
     * Doubles each double quote so the value can sit inside the double-quoted SQL literals built
     * above; a null value is returned as null.
     */
    private static String quoteValue(String value) {
	if (value == null) return null;
	StringBuffer sb = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
		if (c == '"') sb.append('"');
		sb.append(c);
	}
	return sb.toString();
    }
}
