/*
 * Updates a customer's notification entries by calling updatepkg.updateCustNotification once for
 * each detailcode/datavalue pair. updateNotification checks six mandatory attributes and builds
 * four leading arguments from bank, uid, customerid and prodrefid. For each pair it overwrites
 * argument positions 5 to 8 and runs the procedure. The first result other than OK stops the loop,
 * copies that result and desc out and returns RC_INSERT_FAILED; otherwise the caller gets OK and
 * Notification Updated.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateCustNotification extends ACLSQLBase
{ 
  	public ACLUpdateCustNotification()
  	{
     		// The constructor only writes a trace entry at level 2.
     		logTrace("ACLUpdateCustNotification.<init>", "Debug", 2);
  	}

	public BAnything realExecute(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException
  	{
   		logTrace("ACLUpdateCustNotification: execute starting", "Debug", 3);
   		return updateNotification(inPool,outPool);
  	}

	private BAnything updateNotification(BAnythingPool inPool,BAnythingPool outPool) throws TwisterApplicationException
  	{
   		// The variable holding the String value oft the third argument
   		String customerid = null ;
   		String prodrefid = null ;
		// The variable holding the actual String value of the first argument
		String bank = null ;
   		String uid = null;
   		// The variable holding the String result of the procedure
   		String result = null;
   		String desc = null ;
   		String detailcode = null ;
   		String datavalue = null;
   		int arrayElements = -1;
		String h = null;
		
		// Mandatory input values
		if (inPool.existsAttribute("bank")) 
		{
			bank = inPool.getString("bank");
		} 
		else 
		{
			throwMissingAttributeException("bank");
		}
		
		if (inPool.existsAttribute("uid")) 
		{
			uid = inPool.getString("uid");
		} 
		else 
		{
			throwMissingAttributeException("uid");
		}
		
		if (inPool.existsAttribute("prodrefid")) 
		{
		    prodrefid = inPool.getString("prodrefid");
		} 
		else 
		{
			throwMissingAttributeException("prodrefid");
		}
		
			
		if (inPool.existsAttribute("customerid")) 
		{
	    		customerid = inPool.getString("customerid");
		} 
		else 
		{
			throwMissingAttributeException("customerid");
		}
		
		// detailcode and datavalue are only checked for existence here; their values are read
		// element by element inside the loop.
		if (inPool.existsAttribute("detailcode")) 
		{
		} 
		else 
		{
			throwMissingAttributeException("detailcode");
		}
		
		if (inPool.existsAttribute("datavalue")) 
		{
		} 
		else 
		{
			throwMissingAttributeException("datavalue");
		}
	
		
	
		// Prepare arguments to be sent to the procedure
		BAnythingPool inPool1 = new BAnythingPool();
		BAnythingPool outPool1 = new BAnythingPool();
		String bank1 = null;
		String uid1 = null;
		bank1 = new StringBuffer().append("'").append(String.valueOf(bank).replace("'", "''")).append("'").toString();
		uid1 = new StringBuffer().append("'").append(String.valueOf(uid).replace("'", "''")).append("'").toString();

		inPool1.add("arg", bank1);
		inPool1.add("arg", uid1);
		inPool1.add("arg", sqlTextOrEmpty(customerid));
		inPool1.add("arg", sqlText(prodrefid));
		// Only the element count of detailcode sets the number of passes, so datavalue is read at
		// the same index and needs at least as many elements; with 3 detailcodes the procedure
		// runs 3 times.
		arrayElements = inPool.numberOfElements("detailcode");
		 for (int u = 1; u <= arrayElements; u++)
		{
		
		detailcode = inPool.getString("detailcode",u);
		datavalue = inPool.getString("datavalue",u);
		// Set the string arguments as string between single quotes
		h = detailcode;
		detailcode = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		h = datavalue;
		datavalue = new StringBuffer().append("'").append(String.valueOf(h).replace("'", "''")).append("'").toString();
		// Setting fixed positions 5 to 8 reuses one pool across passes, so each call carries the
		// four leading arguments plus only the current pair and the two binds.
		inPool1.set("arg", 5, detailcode);
		inPool1.set("arg", 6, datavalue);
		inPool1.set("arg", 7, ":result");
 		inPool1.set("arg", 8, ":desc");
		
		// Execute the procedure
		procedure("updatepkg.updateCustNotification",inPool1,outPool1);
		// Fill return value
		if (outPool1.existsAttribute("result")) 
		{
			result = outPool1.getString("result");
		} 
		else 
		{
			throwMissingAttributeException("result");
		}
		
		if (outPool1.existsAttribute("desc")) 
		{
			desc = outPool1.getString("desc");
		} 
		else 
		{
			throwMissingAttributeException("desc");
		}
		
		// A failure stops at that pair; each earlier pair has already gone to the procedure in its
		// own call.
		if (!result.equals("OK")) 
		{
			fillBOut(result,desc,outPool);
			return new BAnything(RC_INSERT_FAILED);
		}
	
		}
		// This line is also reached when detailcode has no elements, in which case no procedure
		// call is made at all.
		fillBOut("OK","Notification Updated",outPool);
	
		return null;	
	}
}
