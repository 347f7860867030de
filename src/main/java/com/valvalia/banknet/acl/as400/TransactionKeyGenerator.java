/*
 * Hands out transaction keys as decimal strings, each a node offset plus a sequence number that
 * cycles below a modulus. The constructor reads both values from this host's repository record,
 * and getNextKey adds the shared counter to the offset and then advances it.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.BObjectSkelBanknet;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BRepEntry;
import com.valvalia.twister.BStdLib;

import java.text.DecimalFormat;

public class TransactionKeyGenerator extends BObjectSkelBanknet
{
	private static final String strGlblCfgClassName = "AS400KeyGenerator";
	private static final String strGlblCfgNodeAttName = "Node";
	private static final String strGlblCfgKeyAttName = "Key"; 
	private static final String strGlblCfgModulusAttName = "Modulus";
	private static final int iGlblDefaultModulus = 1000;
	private static final int iGlblDefaultNodeId = 0;


	private DecimalFormat dfClOutput;
	private int iClModulus;
	private int iClNodeId;
	private int iClSeqNr; 

	public TransactionKeyGenerator()
	{
		BRepEntry rec;
		// Matched by hostname first, then by IP address; with no record the defaults give keys 0
		// to 999.
		rec = RepositoryEngine.search(strGlblCfgClassName,strGlblCfgNodeAttName,BStdLib.ownHostname());
		if (rec == null)
			rec = RepositoryEngine.search(strGlblCfgClassName,strGlblCfgNodeAttName,BStdLib.ownIPAsString());
		String str;
		
		iClModulus=iGlblDefaultModulus;
		// Read before the node key, since the offset below is scaled by the modulus; an unparsable
		// value leaves 1000.
		if (rec != null && rec.existsAttribute(strGlblCfgModulusAttName))
		{
			str = rec.attribute(strGlblCfgModulusAttName).value();
			iClModulus = iGlblDefaultModulus;
			try
				{iClModulus=Integer.parseInt(str);}
			catch (NumberFormatException e)
				{}
		}
		
		iClNodeId= iGlblDefaultNodeId;
		if (rec != null && rec.existsAttribute(strGlblCfgKeyAttName))
		{
			str = rec.attribute(strGlblCfgKeyAttName).value();
			iClNodeId = iGlblDefaultNodeId;

			//
			// Die Knotennummer wird nur bis auf 9 reduziert.
			//
			try
				{iClNodeId=Integer.parseInt(str);}
			catch (NumberFormatException e)
				{iClNodeId=iGlblDefaultNodeId;}
			// Key 13 with Modulus 1000 gives offset 3000, so keys run from 3000 to 3999.
			iClNodeId = (iClNodeId % 10) * iClModulus;
		}
		
		logTrace("Setting that decimal format","Debug",9);
		dfClOutput = new DecimalFormat("0");
		iClSeqNr = 0;
	}		

	public BAnything getNextKey(	BAnythingPool ptInput,
									BAnythingPool ptOutput	)
	{
		
		String str;
		str = dfClOutput.format(iClNodeId+iClSeqNr);
		iClSeqNr++;
		// Wraps to zero, so after 3999 the next key is 3000 again.
		if (iClSeqNr >= iClModulus)
			iClSeqNr=0;
		return new BAnything (str);
	}

}
