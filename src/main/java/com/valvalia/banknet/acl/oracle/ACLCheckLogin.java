/*
 * Checks a login attempt for the uid and password in pIn, against the record the
 * selectpkg.checkLogin procedure returns: the stored password, two status codes, a failed-attempt
 * count and an account reference. A NOTOK lookup or any status other than "1" ends the check early
 * with a BAnything carrying the matching return code. Only when both statuses are "1" are the
 * passwords compared, and then updatepkg.updateLoginStatus writes the new attempt count back. A
 * wrong password returns RC_PASSWORD_NOT_VALID, while a match writes OK into pOut and returns
 * null, so a null return means the login succeeded.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckLogin extends ACLSQLBase{

	public ACLCheckLogin()
	{}
	
	/**
	 * Entry point: logs the start and hands both pools to checkLogin, returning its result
	 * unchanged.
	 */
	public BAnything realExecute(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{
		logTrace("ACLCheckLogin: execute starting", "Debug",3);
		return checkLogin(pIn, pOut);
	}

	private BAnything checkLogin(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{	
		String uid 			= null;
		String password		= null;
		String result		= null;
		String pwd			= null;
		String cpstatus		= null;
		String ulstatus		= null;
		String acrefid		= null;
		String faildattempts	= null;
		BAnything bException  = null;
		//check pIn
		if(pIn.existsAttribute("uid"))
		{
			uid = pIn.getString("uid");	
		}
		else
		{
			throwMissingAttributeException("uid");	
		}
		if(pIn.existsAttribute("password"))
		{
			password = pIn.getString("password");
		}
		else
		{
			throwMissingAttributeException("password");
		}

		
		//	check the validity of UID in the DataBase Table
		BAnythingPool pin_stp = new BAnythingPool();
		BAnythingPool pout_stp = new BAnythingPool();
		// The uid travels as a quoted SQL literal, followed by six colon-prefixed names in a fixed
		// order; the code reads each of those outputs back from pout_stp under the same name.
		String new_uid = sqlQuote(uid);
		pin_stp.add("arg",new_uid);
		pin_stp.add("arg",":acrefid");
		pin_stp.add("arg",":ulstatus");
		pin_stp.add("arg",":cpstatus");
		pin_stp.add("arg",":failedattempts");
		pin_stp.add("arg",":password");
		pin_stp.add("arg",":result");
		procedure("selectpkg.checkLogin",pin_stp,pout_stp);
		if(pout_stp.existsAttribute("result"))
		{
			result = pout_stp.getString("result");
		}
		else
			throwMissingAttributeException("result");
		
		// The lookup result is the only output read before this test, so a NOTOK answer returns
		// before any status field is required.
		if(result.equals("NOTOK"))
		{
			bException = new BAnything(RC_PASSWORD_NOT_VALID);
			return bException;
		}
		else
		{
			if(pout_stp.existsAttribute("ulstatus"))
			{
				ulstatus = pout_stp.getString("ulstatus");
			}
			else
				throwMissingAttributeException("ulstatus");
			
			if(pout_stp.existsAttribute("cpstatus"))
			{
				cpstatus = pout_stp.getString("cpstatus");
			}
			else
				throwMissingAttributeException("cpstatus");
			
			if(pout_stp.existsAttribute("password"))
			{
				pwd = pout_stp.getString("password");
			}
			else
				throwMissingAttributeException("password");
			
			if(pout_stp.existsAttribute("acrefid"))
			{
				acrefid = pout_stp.getString("acrefid");
			}
			else
				throwMissingAttributeException("acrefid");
			
			if(pout_stp.existsAttribute("failedattempts"))
			{
				faildattempts = pout_stp.getString("failedattempts");
			}
			else
				throwMissingAttributeException("failedattempts");
		}

		// The user status is tested before the password status: "2" gives RC_CP_STATUS_DISABLED,
		// "10" gives RC_UL_STATUS_BLOCKED, and any other value but "1" gives
		// RC_UL_STATUS_NOT_ACTIVE.
		if(ulstatus.equals("2"))
		{
			bException = new BAnything((RC_CP_STATUS_DISABLED));
			return bException;
		}
		else if (ulstatus.equals("10"))
		{
			bException = new BAnything((RC_UL_STATUS_BLOCKED));
			return bException;
		}
		else if (!ulstatus.equals("1"))
		{
			bException = new BAnything((RC_UL_STATUS_NOT_ACTIVE));
			return bException;
		}
		else
		{
			// With the user status at "1", the password status "10" gives the locked code and "11"
			// the expired code, and any other value but "1" returns RC_UL_STATUS_NOT_ACTIVE.
			if(cpstatus.equals("10"))
			{
				bException = new BAnything((RC_CP_STATUS_LOCKED));
				return bException;
			}
			else if (cpstatus.equals("11"))
			{
				bException =new BAnything((RC_CP_STATUS_EXPIRED));
				return bException;
			}
			else if (!cpstatus.equals("1"))
			{
				bException = new BAnything((RC_UL_STATUS_NOT_ACTIVE));
				return bException;
			}
		}
		

		// A missing or non-numeric count makes Integer.parseInt throw NumberFormatException, which
		// is swallowed, so the count counts as 0.
		int failedattempts = 0;
		try
		{
			failedattempts = (Integer.parseInt(faildattempts));
		}
		catch(NumberFormatException nfe)
		{
		}
	

		// An exact, case-sensitive comparison of the supplied password with the stored one.
		if (!password.equals(pwd))
		{
			String newpassword = "N";
			// Worked case: a stored count of 4 becomes 5, which meets the limit of 5, so "2" is
			// sent in place of the current password status.
			failedattempts = failedattempts + 1;
			String newstatus = null;
			pin_stp.reset();
			pout_stp.reset();
			
			// Arguments to updateLoginStatus, in order: account reference, new count, password
			// status, a quoted one-letter flag, and the result output.
			pin_stp.add("arg",acrefid);
			pin_stp.add("arg",Integer.toString(failedattempts));
			if(failedattempts >= 5)
			{
				newstatus = "BADPWDLOCKED";
				pin_stp.add("arg","2");
			}
			else
			{
				newstatus = "BADPWD";
				pin_stp.add("arg",cpstatus);
			}
			// The flag is wrapped in quotes by hand, so the procedure receives the literal 'N'.
			pin_stp.add("arg","'"+newpassword+"'");
			pin_stp.add("arg",":result");
			
			procedure("updatepkg.updateLoginStatus",pin_stp,pout_stp);
			if(pout_stp.existsAttribute("result"))
			{
				result = pout_stp.getString("result");
				
			}
			else
				this.throwMissingAttributeException("result");
			
			// Even a successful update still reports the bad password; only a failed update
			// throws.
			if(result.equals("OK"))
			{
				bException = new BAnything((RC_PASSWORD_NOT_VALID));
				return bException;
			}
			else
			{
				throw new TwisterApplicationException(RC_ACL_PASSWD_STATUS_UPDATE_FAILED, "Update of status in password table failed.","Check the sanity of the table.", "Password table failed to update");
			}
		}
		else
		{
			
			// A correct password resets the count to "0" and sends the password status unchanged,
			// with the flag 'Y'.
			String newpassword = "Y";
			pin_stp.reset();
			pout_stp.reset();
			
			pin_stp.add("arg",acrefid);
			pin_stp.add("arg","0");
			pin_stp.add("arg",cpstatus);
			pin_stp.add("arg","'"+newpassword+"'");
			pin_stp.add("arg",":result");
			procedure("updatepkg.updateLoginStatus",pin_stp,pout_stp);
			if(pout_stp.existsAttribute("result"))
			{
				result = pout_stp.getString("result");
				
			}
			else
				this.throwMissingAttributeException("result");
			
			if(result.equals("OK"))
			{
			}
			else
			{
				throw new TwisterApplicationException(RC_ACL_PASSWD_STATUS_UPDATE_FAILED, "Update of status in password table failed.","Check the sanity of the table.", "Password table failed to update");
			}
			
			fillBOut("OK","Login is successfull",pOut);
		}
		
		// Reached only on the success path, after pOut has been filled with OK.
		return null;
	}

	// quotes a value as an SQL string literal, doubling embedded quotes
	private static String sqlQuote(String value)
	{
		// Doubles each single quote, so O'Brien becomes 'O''Brien'; a null value is concatenated
		// as the text null, which gives 'null'.
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}
}
