/*
 * Checks whether the newpassword in pIn is acceptable for uid. It first fetches the current
 * password through selectpkg.checkpasswordchange and then applies four rules in a fixed order. The
 * rules are: not equal to the uid, not equal to the old password, no character occurring three or
 * more times, and at least one letter and one digit. The first rule that fails returns its code.
 * When all pass, OK and "PASS IS VALID" go into pOut and null is returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckPasswordChange extends ACLSQLBase
{
	public ACLCheckPasswordChange()
	{}

	public BAnything realExecute(BAnythingPool pIn,BAnythingPool pOut)
		throws TwisterApplicationException
	{
	  logTrace("ACLCheckPasswordChange: execute starting", "Debug",3);
	  return checkPasswordChange(pIn,pOut);
	}

	private BAnything checkPasswordChange(BAnythingPool pIn,BAnythingPool pOut)
		  throws TwisterApplicationException
	{
	  BAnything bException = null;
	  String uid = null;
	  String newpassword = null;
	  String result = null;
	  String desc = null;
	  String oldpassword = null;

	  if(pIn.existsAttribute("uid"))
	  {
		uid = pIn.getString("uid");
	  }
	  else
	  {
		throwMissingAttributeException("uid");
	  }
	  if(pIn.existsAttribute("newpassword"))
	  {
		newpassword = pIn.getString("newpassword");
	  }
	  else
	  {
		throwMissingAttributeException("newpassword");
	  }

	  String new_uid = sqlQuote(uid);

	  BAnythingPool pin_stp = new BAnythingPool();
	  BAnythingPool pout_stp = new BAnythingPool();
	  pin_stp.add("arg",new_uid);
	  pin_stp.add("arg",":result");
	  pin_stp.add("arg",":desc");
	  pin_stp.add("arg",":password");


	  procedure("selectpkg.checkpasswordchange",pin_stp,pout_stp);

	  if(pout_stp.existsAttribute("result"))
	  {
		result = pout_stp.getString("result");
	  }
	  else
	  {
		throwMissingAttributeException("result");
	  }

	  if(pout_stp.existsAttribute("desc"))
	  {
		desc = pout_stp.getString("desc");
	  }
	  else
	  {
		throwMissingAttributeException("desc");
	  }

	  // A non-OK lookup passes its result and desc through to pOut and returns RC_SELECT_FAILED;
	  // the stored password is read only on the OK path.
	  if(!result.equals("OK"))
	  {
		fillBOut(result,desc,pOut);
		bException = new BAnything((RC_SELECT_FAILED));
		return bException;
	  }
	  else
	  {
		if(pout_stp.existsAttribute("password"))
		{
		  oldpassword = pout_stp.getString("password");	
		}
		else
		throwMissingAttributeException("password");

		// The order of the checks decides which code the caller sees when several rules fail,
		// since each one returns at once.
		if(newpassword.equals(uid))
		{
		  bException = new BAnything((RC_SAME_PASS_UID));
		  return bException;
		}

		if(newpassword.equals(oldpassword))
		{
		  bException = new BAnything((RC_SAME_OLDPASS_NEWPASS));
		  return bException;
		}

		if(repetitiveCharacter(newpassword))
		{
		  bException = new BAnything((RC_PASS_REPETITIVE_CHARACTER));
		  return bException;
		}

		if(!alphaNumeric(newpassword))
		{
		  bException = new BAnything((RC_PASS_NOT_ALPHANUMERIC));
		  return bException;
		}
	  }

	  fillBOut("OK","PASS IS VALID",pOut);
	  return bException;
	}

	/**
	 * Counts each character's occurrences anywhere in the string, not only side by side: "banana"
	 * has three 'a' and returns true, while "aabb" returns false. Strings shorter than 3 return
	 * false at once.
	 */
	public boolean repetitiveCharacter(String pwd)
	{
	  if(pwd.length() < 3)
		return false;
	  int[] repetChar = new int[65535];

	  for(int i =0;i < pwd.length() ;i++)
	  {
		repetChar[pwd.charAt(i)] = repetChar[pwd.charAt(i)] + 1;
	  }

	  // The whole count table is scanned after counting, so the first character code with three or
	  // more hits decides.
	  for(int i=0;i < repetChar.length;i++)
	  {
		if(repetChar[i] >= 3)
		  return true;
	  }

	  return false;
	}

	/**
	 * True only when the string holds at least one ASCII letter a to z, in either case, and at
	 * least one character Character.isDigit accepts: "abc1" returns true, "abcd" returns false,
	 * and the empty string returns false.
	 */
	public boolean alphaNumeric(String pwd)
	{
	  boolean isalpha = false;
	  boolean isnum = false;
	  for(int i =0;i < pwd.length();i++)
	  {
		 isalpha |= Character.toLowerCase(pwd.charAt(i)) >= 'a' & Character.toLowerCase(pwd.charAt(i)) <= 'z' ;
		  isnum |= Character.isDigit(pwd.charAt(i));
	  }
	  isalpha = (isalpha==true)?true:false;
	  isnum = (isnum==true)?true:false;
	  isalpha&=isnum;

	  isalpha = (isalpha==true)?true:false;
	  return isalpha;
	}

	// quotes a value as an SQL string literal, doubling embedded quotes
	private static String sqlQuote(String value)
	{
	  return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}
}
