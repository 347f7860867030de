package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.acl.ACLBase;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BSharedObject;
import com.valvalia.twister.accessor.BCobolParser;

/**
 * Base class for all ACLs communicating with AS/400.
 * implements methods for handling connections.
 */
public abstract class ACLLu62Base extends ACLBase
{
	/**
	 * Shared by every ACL in the process. It is set once by getConnectionHandler and never reset
	 * here.
	 */
	private static Lu62Handler l6hGlblConnectionHandler = null;
	private String TwisterDirectory;

	private static final String strGlblAS400HandlerClassAttributeName = "AS400HandlerClass";

	public ACLLu62Base()
	{
		// read twister dir
		// .. from repository
		String strTwisterDir = null;
		// The repository value wins over the built-in directory, and every parser file path is
		// built from it.
		strTwisterDir = RepositoryEngine.search("TwisterConfiguration", "Name", "Standard", "TwisterDir");
		// .. or take default
		if(strTwisterDir == null)
			strTwisterDir = "/twister/twister-2.3.5";

		TwisterDirectory = strTwisterDir;
	}

	/**
	 * generates a cobol parser
	 */
	protected BCobolParser getCobolParser(String pstrStructureName) throws TwisterApplicationException
	{
		BCobolParser bcpGlblCobolParser = null;
		logTrace("ACLLu62Base.getCobolParser()", "Debug", 0);
		// create cobol parser
		logTrace("ACLLu62Base.getCobolParser(): creating parser", "Debug", 0);
		bcpGlblCobolParser = new BCobolParser("C++:twaCobolParser.CobolParser");
		if(bcpGlblCobolParser == null)
		{
			// didn't throw exception
			logTrace("ACLLu62Base.getCobolParser(): unable to create parser, throwing exception", "Debug", 0);
			throw new TwisterApplicationException(RC_COBOL_CANNOT_CREATE, "RS_COBOL_CANNOT_CREATE", null);
		}
			// create pool for cobol parser configuration
		logTrace("ACLLu62Base.getCobolParser(): creating configuration pool", "Debug", 0);
		BAnythingPool bapCobolParserConf = new BAnythingPool();

		// add file names to configuration pool
		String strConversionFile = TwisterDirectory + "/etc/convtab.txt";
		String strDefinitionFile = null;

		// A null structure name loads the combined definition file. Otherwise one file per
		// structure is used, so "H56HSR-H38HMR" loads
		// TwisterDir/etc/CobolStructures/H56HSR-H38HMR.def.
		if (pstrStructureName == null)
		{
			strDefinitionFile = new StringBuffer(TwisterDirectory).append("/etc/AllCobolStructs.def").toString();
		}
		else
		{
			strDefinitionFile = new StringBuffer(TwisterDirectory).append("/etc/CobolStructures/").append(pstrStructureName).append(".def").toString();
		}
		bapCobolParserConf.add("DefFile", strDefinitionFile);
		bapCobolParserConf.add("ConvFile", strConversionFile);
        
		// configure cobol parser
		logTrace("ACLLu62Base.getCobolParser(): configuring parser", "Debug", 0);
		// The caller owns the returned parser and frees it with destroyCobolParser.
		bcpGlblCobolParser.configure(bapCobolParserConf);
		logTrace("ACLLu62Base.getCobolParser(): returning", "Debug", 0);
		return bcpGlblCobolParser;
	}
	/**
	 * destroys an custom parser
	 * @param bcpParser a cobol parser
	 */
	protected void destroyCobolParser(BCobolParser bcpParser)
	{
		// Accepts null so cleanup paths can call it without checking.
		if(bcpParser != null)
			bcpParser.destroy();
	}

	/**
	 * returns the connection handler, creating it on first use
	 */
	public static synchronized Lu62Handler getConnectionHandler()
	{
		// A configured class is used only if it can be found, has an accessible no-arg constructor
		// and implements Lu62Handler. Any failure quietly falls back to Lu62VolatileHandler.
		if(l6hGlblConnectionHandler == null)
		{
			String strHandlerClass = null;
			// must we use an own clas for handling connections?
			try { strHandlerClass = RepositoryEngine.getCurrentConfigAttribute(strGlblAS400HandlerClassAttributeName); }
			catch(TwisterApplicationException taeExc) { strHandlerClass = null; /* inspected later on */ }
			if(strHandlerClass != null)
			{
				// try if we can use that class by reflection
				Class clasHandlerClass = null;
				try { clasHandlerClass = Class.forName(strHandlerClass); }
				catch(ClassNotFoundException cnfExc) { clasHandlerClass = null; /* inspected later on */ }
				if(clasHandlerClass != null)
				{
					// try creating an object
					Object objHandler = null;
					try { objHandler = clasHandlerClass.newInstance(); }
					catch(InstantiationException ieExc) { objHandler = null; /* inspected later on */ }
					catch(IllegalAccessException iaeExc) { objHandler = null; /* inspected later on */ }
					if(objHandler != null && objHandler instanceof Lu62Handler)
					{
						// we finally know this was a valid class name
						l6hGlblConnectionHandler = (Lu62Handler)objHandler;
					}
				}
			}
			// need to use the default handler?
			if(l6hGlblConnectionHandler == null)
				l6hGlblConnectionHandler = new Lu62VolatileHandler();
		}
		return l6hGlblConnectionHandler;
	}
	/**
	 * gets a connection from aahandler
	 */
	protected Lu62Connection getConnection(String strBank, int iWhich) throws TwisterApplicationException
	{
		return getConnectionHandler().getConnection(strBank, iWhich, getStatus());
	}

	/**
	 * releases a connection
	 * @param aclConnection1 a connection to be released
	 */
	protected void releaseConnection(Lu62Connection aclConnection1) throws TwisterApplicationException
	{
		getConnectionHandler().releaseConnection(aclConnection1);
	}
	
	/** Provides the next transaction key from the global key generator */
	private static BSharedObject bsoGlblTransactionKeyGenerator = null;
	private static final String strGlblTrxKeyGeneratorKey = "TrxKeyGenerator";
	private static final String strGlblTrxKeyGeneratorUrl = "RDO:TransactionKeyGenerator";
	private static final String strGlblTrxKeyGeneratorMethod = "getNextKey";

	protected String getNextTransactionKey()
	{
		BSharedObject bsoGenerator = null;
		synchronized(ACLLu62Base.class)
		{
			// must we create the sho?
			if(bsoGlblTransactionKeyGenerator == null)
			{
				// try reading obj
				bsoGlblTransactionKeyGenerator = BSharedObject.get(strGlblTrxKeyGeneratorKey);
				// must we create it?
				if(bsoGlblTransactionKeyGenerator == null)
				{
					bsoGlblTransactionKeyGenerator = BSharedObject.create(new String(strGlblTrxKeyGeneratorKey), new String(strGlblTrxKeyGeneratorUrl), 0);
				}
			}
			bsoGenerator = bsoGlblTransactionKeyGenerator;
		}
		// call sho to generate next number
		BAnythingPool bapCallData = new BAnythingPool();
		// The same pool is passed as both input and output. Only the string form of the result is
		// returned.
		Object banResult = bsoGenerator.process(new String(strGlblTrxKeyGeneratorMethod), bapCallData, bapCallData);
		// done
		return banResult.toString();
	}

	/** "Blanck" the String in 13 chars + threedecimal */
	protected String getPreciseAmount(String pstrAmount) 
	{
		String c1 = null;
		String c2 = null;
		int dotPos = 0;
		String amount = pstrAmount;

		// A null amount fails here with NullPointerException.
		dotPos = amount.indexOf(".");
		// is there no decimal digit?
		if (dotPos == -1) 
		{
			c2 = ".000";
			int size = 13 - amount.length();
			c1 = new StringBuffer(this.getBlankString('0', size)).append(amount).append(c2).toString();
		}
		else 
		{
			c1 = amount.substring(0, dotPos);
			// Fill the character before the decimal digit with '0'
			int size = 13 - c1.length();
			// c2 keeps the dot, so a length of 4 means the dot plus three digits.
			c2 = amount.substring(dotPos);
			// Fill the characters after the decimal digit with '0'
			if (c2.length() < 4)
				c2 = new StringBuffer(c2).append(this.getBlankString('0', 4 - c2.length())).toString();
			else
				c2 = c2.substring(0, 4);

			c1 = new StringBuffer(this.getBlankString('0', size)).append(c1).append(c2).toString();
		}

		return c1;
	}
	/** take a string and put a decimal in it */
	protected String getDecimal(String pstAmount, String decimalplaces)
	{
		// Puts a dot that many characters from the end, so ("12345", "2") gives "123.45". A count
		// that is not a number throws NumberFormatException, and a count longer than the string
		// throws StringIndexOutOfBoundsException.
		int nrOfDecimal = Integer.parseInt(decimalplaces);
		StringBuffer amount = new StringBuffer(pstAmount);

		amount.insert(amount.length() - nrOfDecimal, '.');
		return amount.toString();
	}
}
