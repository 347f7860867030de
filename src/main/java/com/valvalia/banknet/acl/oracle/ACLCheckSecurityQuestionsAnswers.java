/*
 * Checks a user's answers to security questions and keeps a failed-attempt count. uid is required,
 * along with questioncode and answertext lists of equal, non-zero length. Each pair goes to
 * selectpkg.checkSecurityAnswers, and its result, desc and question code are added to pOut. After
 * the loop, updatepkg.checkSecurityAnswers stores the outcome. When any answer was wrong, the
 * stored count rises by one and reaching 5 sends status "2" and returns
 * RC_USER_LOGIN_STATUS_DISABLED. When all answers were right, a non-zero count is reset to 0 with
 * status "1". A non-OK update throws.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckSecurityQuestionsAnswers extends ACLSQLBase {

	public ACLCheckSecurityQuestionsAnswers()
	{}
	
	public BAnything realExecute(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{
		logTrace("ACLCheckSecurityQuestionsAnswers: execute starting", "Debug",3);
		return checkSecurityAnswers(pIn, pOut);
	}

/*
	Check the security question answers for a UID 
*/
	
	private BAnything checkSecurityAnswers(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{
		String uid 			= null;
		String failedattempts 	= null;
		String status 		= null;
		String result 		= null;
		BAnything bException 	= null;
		int failedNow 			= 0;
		String desc			= null;
		int failedCount			= 0;

		if(pIn.existsAttribute("uid"))
		{
			uid = pIn.getString("uid");	
		}
		else
		{
			throwMissingAttributeException("uid");	
		}
		
		int num_qc = pIn.numberOfElements("questioncode");
		int num_at = pIn.numberOfElements("answertext");
		
		// Example: two question codes with one answer text throws here, before any procedure call.
		if ((num_qc == 0) || (num_at == 0) || (num_qc!= num_at))
		{
			throw new TwisterApplicationException(RC_RDO_MANDATORY_ATTRIBUTE_MISSING, "A mandatory attribute is missing.","Check the list of attributes for that RDO and make sure all mandatory ones are sent.", "The number of elements for attribute questioncode and answertext don't match or are null.");
		}
		
		BAnythingPool pin_stp = new BAnythingPool();
		BAnythingPool pout_stp = new BAnythingPool();
		String new_uid = sqlQuote(uid);

		// The index is 1-based, and the seven argument positions are overwritten on each pass.
		for(int i=1; i<= num_qc ;i++)
		{
			pout_stp.reset();
			String qc = pIn.getString("questioncode",i);
			String at = pIn.getString("answertext",i);	
			pin_stp.set("arg",1,new_uid);
			pin_stp.set("arg",2,sqlQuote(qc));
			pin_stp.set("arg",3,sqlQuote(at));
			pin_stp.set("arg",4,":failedattempts");
			pin_stp.set("arg",5,":status");
			pin_stp.set("arg",6,":result");
			pin_stp.set("arg",7,":desc");
			procedure("selectpkg.checkSecurityAnswers",pin_stp,pout_stp);

			if(pout_stp.existsAttribute("result"))
			{
				result = pout_stp.getString("result");
				// result and desc are appended on each pass, so pOut holds one entry per question
				// in input order.
				pOut.add("result",result);
			}
			else
				throwMissingAttributeException("result");

			if(pout_stp.existsAttribute("desc"))
			{
				desc = pout_stp.getString("desc");
				pOut.add("desc",desc);
			}
			else
				throwMissingAttributeException("desc");

			if(pout_stp.existsAttribute("failedattempts"))
			{
				failedattempts = pout_stp.getString("failedattempts");	
			}
			else
				throwMissingAttributeException("failedattempts");

			if(pout_stp.existsAttribute("status"))
			{
				status = pout_stp.getString("status");	
			}
			else
				throwMissingAttributeException("status");
			// The count is taken from each call, so after the loop it holds the value returned for
			// the last pair; a non-numeric value keeps the previous one, starting from 0.
			try
			{
				failedCount = (Integer.parseInt(failedattempts));
			}
			catch(NumberFormatException nfe)
		  	{
		  	}
			pOut.add("questioncode",qc);
			// Once set, bException stays non-null for the rest of the loop, even if later answers
			// are right.
			if(!result.equals("OK"))
			{
				bException = new BAnything((RC_CHECK_SEC_QUESTION_ANSWER_FAILED));
			}
		}
		if(bException != null)
		{
			// failedNow is 0 or 1: a round with any number of wrong answers adds one.
			failedNow++;
		}

		// Example: a stored count of 4 and a wrong answer give f = 5, which sends status "2" and
		// switches the return code to disabled.
		int f = failedCount+failedNow;
		if(bException != null)
		{
			String nf = Integer.toString(f);
			pin_stp.reset();
			pout_stp.reset();
			pin_stp.add("arg",new_uid);
			pin_stp.add("arg",nf);
			if(f >= 5)
			{
				pin_stp.add("arg","2");
				bException = new BAnything((RC_USER_LOGIN_STATUS_DISABLED));
			}
			else
			{
				// Below the limit, the status just returned for the last question is sent back
				// unchanged.
				pin_stp.add("arg",status);
			}
			pin_stp.add("arg",":result");
			pin_stp.add("arg",":desc");
		  	procedure("updatepkg.checkSecurityAnswers",pin_stp,pout_stp);//check update to record no. of loginAttempts if loginAttempts >= 5 LUS = 2 -> Locked
		  	if(pout_stp.existsAttribute("result"))
		  	{
			  	result = pout_stp.getString("result");
		  	}
		  	else
			  this.throwMissingAttributeException("result");

			if(pout_stp.existsAttribute("desc"))
			{
				desc = pout_stp.getString("desc");
			}
			else
				throwMissingAttributeException("desc");

		  	if(result.equals("OK"))
		  	{
			}
		  	else
		  	{
				// A failed update throws, so the answer-failure code is never returned in that
				// case.
				throw new TwisterApplicationException(RC_ACL_PASSWD_STATUS_UPDATE_FAILED, "Update of status in password table failed.","Check the sanity of the table.", "Password table failed to update");
		  	}
		}
		else
		{
			// When all answers were right, the update runs only if the stored count is non-zero,
			// setting it to "0" and the status to "1".
			if(failedCount != 0)
			{
				String nf = "0";
				pin_stp.reset();
				pout_stp.reset();
				pin_stp.add("arg",new_uid);
				pin_stp.add("arg",nf);
				pin_stp.add("arg","1");
				pin_stp.add("arg",":result");
				pin_stp.add("arg",":desc");
				procedure("updatepkg.checkSecurityAnswers",pin_stp,pout_stp);//check update to record no. of loginAttempts if loginAttempts >= 5 LUS = 2 -> Locked
				if(pout_stp.existsAttribute("result"))
				{
					result = pout_stp.getString("result");
				}
				else
					this.throwMissingAttributeException("result");

				if(pout_stp.existsAttribute("desc"))
				{
					desc = pout_stp.getString("desc");
				}
				else
					throwMissingAttributeException("desc");

				if(result.equals("OK"))
				{
				}
				else
				{
					throw new TwisterApplicationException(RC_ACL_PASSWD_STATUS_UPDATE_FAILED, "Update of status in password table failed.","Check the sanity of the table.", "Password table failed to update");
				}
			}
		}
		return bException;
	}

	// quotes a value as an SQL string literal, doubling embedded quotes
	private static String sqlQuote(String value)
	{
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}

}
