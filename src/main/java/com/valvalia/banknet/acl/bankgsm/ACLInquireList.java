package com.valvalia.banknet.acl.bankgsm;

import com.valvalia.banknet.common.Common;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a customer's broadcast list and reshapes the REC records into one pool grouped by mobile
 * number.
 */
public class ACLInquireList extends ACLBankGsmBase implements Common
{

	//--- Begin - constants and class variables - Begin ---
	private static final String strGlblPage = "/banknet/getbroadcastlist.asp";
	BAnythingPool tempPool = new BAnythingPool();
	/**
	 * Set by checkInput and read by putIntoPool, so checkInput must run first on the same
	 * instance.
	 */
	String customerid;
	
	private static final String[] strGlblArgList = {	
														"bank",
														"customerid",
														};


	//--- End - constants and class variables - End


	protected String getPage() throws TwisterApplicationException
	{
		return strGlblPage;
	}
	protected BAnything checkInput(BAnythingPool anyPIn)
		throws TwisterApplicationException
	{
		for (int i=0;i<strGlblArgList.length;i++)
			if (!anyPIn.existsAttribute( strGlblArgList[i] ))
				throwMissingAttributeException(strGlblArgList[i]);
				
		if (anyPIn.existsAttribute("customerid"))
		{
			customerid = anyPIn.getString("customerid");
			// The customer id must have at least ten characters. Characters 4 to 9 replace the
			// sent value: "ABCD123456XY" becomes "123456". The field keeps the full value.
			anyPIn.set("customerid",1,customerid.substring(4, 10));
		}
				
		return null;

	}
	protected BAnything checkOutput(BAnythingPool anyPOut)
		throws TwisterApplicationException
	{
		String		strAttName	= null;
		String		strAttValue	= null;
		int			numOfAtt	= 0;
		boolean		error				= false;


		numOfAtt = anyPOut.numberOfAttributes();
		// The first attribute whose name starts with ER fails the whole call with -36006.
		for (int i=1; i<=numOfAtt; i++)
		{
			strAttName = anyPOut.attributeName(i);
			if (strAttName.startsWith("ER"))
			{
				strAttValue = anyPOut.getString(strAttName);
				error=true;
				break;
			}
		}


		if (error) //are there any attributes starting with ER..
		{
			logTrace(new StringBuffer("attrname")
				.append(strAttName)
				.append("eratrvalue")
				.append(strAttValue).toString(),"Debug",9);
			return new BAnything(RC_BANKGSM_ERROR_IN_OUTPUT_STREAM);
		}

		try
		{
			// An exception while reshaping fails the call like an error in the output.
			putIntoPool(anyPOut);
		}
		catch(Exception e) { return new BAnything(RC_BANKGSM_ERROR_IN_OUTPUT_STREAM); }

		return null;
	}

	/** putIntoPool()
	* Splits each REC record (fields separated by '>') into the
	* entries frequency, time, type, accountno and mobile.
	*/
	 protected void putIntoPool(BAnythingPool anyP)
		throws TwisterApplicationException
	{
		Vector mobiles 		= new Vector();
		Vector accountNos	= new Vector();		
		Vector records = new Vector();
		String delims	= ">";
		String token	= null;
		String attributes[] = new String[]{	"frequency",
											"time",
											"type",
											"accountno",
											"mobile",
											};

		String strAttName	= null;
		int			numOfAtt	= 0;

		//---Get the records in a Vector--
		numOfAtt = anyP.numberOfAttributes();
		// REC values are collected before reset, which empties the pool.
		for (int i=1; i<=numOfAtt; i++)
		{
			strAttName = anyP.attributeName(i);
			if (strAttName.startsWith("REC"))
				records.addElement(anyP.getString(strAttName));
		}
		
		//---Remove all elements from the pool
		anyP.reset();
		for (int i=0;i<records.size();i++)
		{
			String recString = records.elementAt(i).toString();
		    StringTokenizer st = new StringTokenizer(recString,delims);

			int tokCount = st.countTokens();
			// A record of another account of the same BankGSM customer is skipped whole; the
			// account is the fourth field, as in the loop below.
			StringTokenizer accountSt = new StringTokenizer(recString,delims);
			for (int k=0;k<3&&accountSt.hasMoreTokens();k++) accountSt.nextToken();
			if (!accountSt.hasMoreTokens() || !customerid.equals(accountSt.nextToken().substring(3))) continue;
			// Fields are named by position. Short records fill only the leading names, and extra
			// tokens are ignored. Empty fields vanish, because StringTokenizer skips repeated '>',
			// which shifts later fields left.
			for (int j=0;j<attributes.length&&j<tokCount;j++)
			{
				token = st.nextToken();
				if (attributes[j].equals("accountno"))
				{
					// The first three characters are dropped. An account is kept only if it equals
					// the full customer id, and only once.
					String acc = token.substring(3);
					if (customerid.equals(acc))
					{
						//--Check for duplicate account nos
						if (accountNos.indexOf(acc) == -1) 
						{
							accountNos.addElement(acc);
							tempPool.add(attributes[j], acc);	
						}
					}
				}
				else
				{
					if (attributes[j].equals("mobile"))
					{
						// Drops the first three characters and the last one, so the token needs at
						// least four: "abc12345z" becomes "12345". Mobiles keep their first-seen
						// order.
						token = token.substring(3, (token.length()-1));
						if (mobiles.indexOf(token) == -1) //--Check for duplicate mobile
							mobiles.addElement(token);	
					}
					tempPool.add(attributes[j], token);
				}
			}			
		}
		
		//--Merge the entries belonging to the same mobile number
		BAnythingPool cleanPool = new BAnythingPool();
		cleanPool = poolSorter(tempPool,mobiles);
		tempPool.copyFrom(cleanPool);
		anyP.copyFrom(tempPool);
		
	 }	
	 
	//--Look for similar Mobile Nos,Conacatenate type belong.
	private BAnythingPool poolSorter(BAnythingPool anyP, Vector vMobilenos)
	{
		BAnythingPool		sortedPool = new BAnythingPool();
		String				typeString= "";
		// This relies on the mobile, type, frequency and time entries at the same index coming
		// from one record.
		int					poolCount = anyP.numberOfElements("mobile");
		int					j=1;

		sortedPool.add("accountno",anyP.getString("accountno"));
		for (int i=0;i<vMobilenos.size();i++)
		{
			String mobile = (String)vMobilenos.elementAt(i);
			sortedPool.add("mobile",mobile);
			typeString = "";

			for (j=1; j<=poolCount; j++)
			{
				String poolMobile = anyP.getString("mobile", j);
				if (poolMobile.equals(mobile))
				{
					String poolType = anyP.getString("type",j);
					// Only entries whose type starts with "0" contribute frequency and time.
					if (poolType.startsWith("0"))
					{
						sortedPool.add("frequency", anyP.getString("frequency", j)); 
						sortedPool.add("time", anyP.getString("time", j));
					}
					typeString = new StringBuffer(typeString)
									.append(",")
									.append(poolType).toString();
				}
			}
			typeString = typeString.substring(1, (typeString.length()-1));
			
			sortedPool.add("type", typeString);	
		}
		return sortedPool;
	}
	
}
