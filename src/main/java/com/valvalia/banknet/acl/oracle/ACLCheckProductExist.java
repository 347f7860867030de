/*
 * Sorts the prodrefid accounts in pIn into existing and invalid ones, asking
 * selectpkg.checkProdExists about each in turn. For each existing account, the account and its
 * parallel attributes at the same index are copied from pIn into pOut. Each invalid account is
 * collected in btemp with an error code, together with any invalidAccount entries pIn already
 * carried. btemp is appended after the loop. The result is OK only when pOut has at least one
 * prodrefid and no invalidAccount. With no valid account at all, RC_ALL_ACCOUNT_NOT_VALID is also
 * returned.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLCheckProductExist extends ACLSQLBase{

	public ACLCheckProductExist()
	{}
	
	public BAnything realExecute(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{
		logTrace("ACLCheckProductExist: execute starting", "Debug",3);
		return checkProductExist(pIn, pOut);
	}
	
	private BAnything checkProductExist(BAnythingPool pIn, BAnythingPool pOut)
		throws TwisterApplicationException
	{
		String bank = null;
		BAnything bException = null;
		String result =null;
		// Holds invalidAccount and errorcode pairs, so that they are appended to pOut after all
		// valid entries.
		BAnythingPool btemp = new BAnythingPool();

		BAnythingPool pin_stp = new BAnythingPool();
		BAnythingPool pout_stp = new BAnythingPool();


		//check pIn
		if(pIn.existsAttribute("bank"))
		{
			bank = pIn.getString("bank");	
		}
		else
		{
			throwMissingAttributeException("bank");	
		}

		if(pIn.existsAttribute("invalidAccount"))
		{
			int num_invalid =pIn.numberOfElements("invalidAccount");
			// Indexes are 1-based, and invalidAccount and errorcode are read as parallel lists at
			// the same index.
			for(int i=1;i<= num_invalid ;i++)
			{
				btemp.add("invalidAccount",pIn.getString("invalidAccount",i));
				btemp.add("errorcode",pIn.getString("errorcode",i));
			}	
		}

		
//	call proc checkProdExists for each product

		String new_bank = sqlQuote(bank);
		int num_prodrefid = pIn.numberOfElements("prodrefid");	
		for(int i=1;i<= num_prodrefid ;i++)
		{
		// pout_stp is cleared on each pass so the previous account's result cannot be read, and
		// pin_stp.set overwrites its three positions in place.
		pout_stp.reset();
			String prodrefid = pIn.getString("prodrefid",i);
			String new_prodrefid = sqlQuote(prodrefid);
	
		pin_stp.set("arg",1,new_bank);
		pin_stp.set("arg",2,new_prodrefid);
		pin_stp.set("arg",3,":result");
		procedure("selectpkg.checkProdExists",pin_stp,pout_stp);
		if(pout_stp.existsAttribute("result"))
		{
			result = pout_stp.getString("result");
		}
		else
			throwMissingAttributeException("result");
	
		if(!result.equals("OK"))
		{
			// The error code is stored as the string "-305005".
			btemp.add("invalidAccount",pIn.getString("prodrefid",i));
			btemp.add("errorcode",String.valueOf(-305005));
		}
		else
		{
			// Every attribute is read at the same index i, so all of these lists in pIn must line
			// up with prodrefid.
			pOut.add("prodrefid",pIn.getString("prodrefid",i));
			pOut.add("prodcode",pIn.getString("prodcode",i));
			pOut.add("proddesc",pIn.getString("proddesc",i));
			pOut.add("ACCTYPE",pIn.getString("ACCTYPE",i));
			pOut.add("ACCSHORTNAME",pIn.getString("ACCSHORTNAME",i));
			pOut.add("ACCCURRENCY",pIn.getString("ACCCURRENCY",i));
			pOut.add("ACCBALANCE",pIn.getString("ACCBALANCE",i));
			pOut.add("ACCLASTSTMTDATE",pIn.getString("ACCLASTSTMTDATE",i));
			pOut.add("ACCOPENINGDATE",pIn.getString("ACCOPENINGDATE",i));
			pOut.add("ACCCLOSED",pIn.getString("ACCCLOSED",i));
			pOut.add("FULLNAME",pIn.getString("FULLNAME",i));
		}
		} 

		pOut.appendFrom(btemp);

		// Example: three accounts with one rejected leaves two prodrefid and one invalidAccount,
		// so the result is NOTOK but null is returned; an empty prodrefid list gives NOTOK plus
		// the exception code.
		if(pOut.numberOfElements("prodrefid") > 0 )
		{
			if( pOut.numberOfElements("invalidAccount") == 0)
			{
				pOut.add("result","OK");
			}
			else
			{
				pOut.add("result","NOTOK");
			}

		}
		else
		{
			pOut.add("result","NOTOK");
			 bException = new BAnything(RC_ALL_ACCOUNT_NOT_VALID);
		}
		return bException;


	}

	// quotes a value as an SQL string literal, doubling embedded quotes
	private static String sqlQuote(String value)
	{
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}

}
