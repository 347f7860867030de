/*
 * Wraps one Locale, built from language, country and bank as the variant, and uses it to look up
 * messages in a ResourceBundle and to format currencies, numbers, percentages, dates and times.
 * The bundle is loaded only by loadParams, setMessages, changeBank or changeFile, each naming it
 * dir followed by fileName; until one succeeds, messages is null and the getString methods cannot
 * work. The setters for language, country and bank do not rebuild the locale, so setCurrentLocale
 * and then setMessages must follow them. Formatted results pass through conUnicode, which encodes
 * the text and widens each byte into its own char.
 */
package com.valvalia.banknet.i18n;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nBean
{

	/**
	 * Language, country and bank are the three parts of currentLocale; bank becomes the locale
	 * variant, so bundle lookup can pick a bank-specific file before falling back to country and
	 * language.
	 */
	private String language;
	private String country;
	private String bank;
	/**
	 * Charset used by conUnicode; null until set, and conUnicode fills in UTF-8 on its first call
	 * if still null.
	 */
	private String encoding;
	private Locale currentLocale;
	private ResourceBundle messages;
	/**
	 * Holds DIR=RTL or DIR=LTR once setAlign or getAlign has run.
	 */
	private String align;
	/**
	 * Placed directly before fileName to form the bundle base name, with no separator added
	 * between them.
	 */
	private String dir;
	private String fileName;
	/**
	 * Patterns for SimpleDateFormat, usable as in_format or out_format in transformDateString; the
	 * EEEE and MMMM ones print full day and month names, so their text depends on currentLocale.
	 */
	public static final String strGlblAS400DateFormat = "yyyyMMdd";
	public static final String strGlblAlternateAS400DateFormat = "dd/MM/yyyy";
	public static final String strGlblStandardDateFormat = "dd.MM.yyyy";
	public static final String strGlblStandardDateTimeFormat = "dd.MM.yyyy HH:mm:ss";
	public static final String strGlblFrontEndShortDateFormat = "dd/MM/yyyy";
	public static final String strGlblFrontEndShortDateTimeFormat = "dd/MM/yyyy @ HH:mm";
	public static final String strGlblFrontEndLongDateFormat = "EEEE d MMMM, yyyy";
	public static final String strGlblFrontEndLongDateTimeFormat = "EEEE d MMMM, yyyy @ HH:mm:ss";

	public I18nBean()
	{
	}

	/**
	 * Builds the locale but loads no bundle, so messages stays null; the three parts are also
	 * printed to standard output.
	 */
	public I18nBean(String directoryName, String strLanguage, String strCountry, String strBank)
	{
		dir = directoryName;
		language = strLanguage;
		country = strCountry;
		bank = strBank;
		System.out.println(new StringBuffer().append(language).append(" ").append(country).append(" ").append(bank)
				.toString());
		currentLocale = new Locale(language, country, bank);
	}

	/**
	 * Every argument is stored and the locale built before loading, so if getBundle fails the
	 * fields already hold the new values while messages keeps the previous bundle; the exception
	 * is printed and rethrown.
	 */
	public void loadParams(String directoryName, String fileName, String language, String country, String bank)
			throws Exception
	{
		dir = directoryName;
		this.fileName = fileName;
		this.language = language;
		this.country = country;
		this.bank = bank;
		currentLocale = new Locale(this.language, this.country, this.bank);
		try
		{
			messages = ResourceBundle.getBundle(new StringBuffer().append(dir).append(this.fileName).toString(),
					currentLocale);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setBank(String bank)
	{
		this.bank = bank;
	}

	public void setAlign(String align)
	{
		// Matching ignores case and any other value falls back to DIR=LTR; a null argument fails
		// on this call.
		if (align.equalsIgnoreCase("DIR=RTL") || align.equalsIgnoreCase("DIR=LTR"))
		{
			this.align = align;
		}
		else
		{
			this.align = "DIR=LTR";
		}
	}

	/**
	 * The argument is ignored; the locale is rebuilt from whatever language, country and bank
	 * currently hold.
	 */
	public void setCurrentLocale(String dummy)
	{
		currentLocale = new Locale(language, country, bank);
	}

	public void setFileName(String name) throws Exception
	{
		fileName = name;
	}

	/**
	 * The argument is ignored; loading uses dir, fileName and currentLocale, so setCurrentLocale
	 * should run first when the locale parts have changed.
	 */
	public void setMessages(String dummy) throws Exception
	{
		try
		{
			messages = ResourceBundle.getBundle(new StringBuffer().append(dir).append(fileName).toString(),
					currentLocale);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getLanguage()
	{
		return language;
	}

	public String getCountry()
	{
		return country;
	}

	/**
	 * Despite its name this returns the encoding field, which stays null until setEncoding(String)
	 * or conUnicode sets it.
	 */
	public String setEncoding()
	{
		return encoding;
	}

	public String getBank()
	{
		return bank;
	}

	public String getAlign()
	{
		if (align == null)
			align = "DIR=LTR";
		return align;
	}

	public Locale getCurrentLocale()
	{
		return currentLocale;
	}

	public String getFileName() throws Exception
	{
		return fileName;
	}

	public ResourceBundle getMessages()
	{
		return messages;
	}

	/**
	 * Rebuilds the locale with the new variant and reloads the bundle; as in loadParams, a failed
	 * load leaves bank and currentLocale changed but messages as before.
	 */
	public void changeBank(String newBank) throws Exception
	{
		try
		{
			bank = newBank;
			currentLocale = new Locale(language, country, bank);
			messages = ResourceBundle.getBundle(new StringBuffer().append(dir).append(fileName).toString(),
					currentLocale);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * Also rebuilds currentLocale, so pending language or country changes made through the setters
	 * take effect here.
	 */
	public void changeFile(String newFileName) throws Exception
	{
		try
		{
			fileName = newFileName;
			currentLocale = new Locale(language, country, bank);
			messages = ResourceBundle.getBundle(new StringBuffer().append(dir).append(fileName).toString(),
					currentLocale);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * A missing key is logged with the key, file name, language and country, then rethrown
	 * unchanged.
	 */
	public String getString(String key) throws MissingResourceException
	{
		try
		{
			return messages.getString(key);
		}
		catch (MissingResourceException e)
		{
			System.err.println(new StringBuffer().append("while looking for :").append(key).append(": in ")
					.append(fileName).append(language).append(country).toString());
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getString(String key, Object args[]) throws Exception
	{
		try
		{
			// The locale is set before applyPattern because subformats such as {0,number} or
			// {0,date} are created while the pattern is parsed and take the locale in force then.
			MessageFormat mf = new MessageFormat("");
			mf.setLocale(currentLocale);
			mf.applyPattern(messages.getString(key));
			return mf.format(args);
		}
		catch (Exception e)
		{
			System.err.println(new StringBuffer().append("while looking for :").append(key)
					.append(": with object array").append(": in ").append(fileName).append(language).append(country)
					.toString());
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getCurrency(Double num) throws Exception
	{
		// Symbol, grouping and decimals come from currentLocale; the Integer and int overloads
		// convert to double and land in the double version.
		NumberFormat cf = NumberFormat.getCurrencyInstance(currentLocale);
		return conUnicode(cf.format(num));
	}

	public String getCurrency(double num) throws Exception
	{
		NumberFormat cf = NumberFormat.getCurrencyInstance(currentLocale);
		return conUnicode(cf.format(num));
	}

	public String getCurrency(Integer num) throws Exception
	{
		return getCurrency(num.doubleValue());
	}

	public String getCurrency(int num) throws Exception
	{
		return getCurrency((new Integer(num)).doubleValue());
	}

	public String getNumber(Double num) throws Exception
	{
		NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);
		return conUnicode(nf.format(num));
	}

	public String getNumber(double num) throws Exception
	{
		NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);
		return conUnicode(nf.format(num));
	}

	public String getNumber(Integer num) throws Exception
	{
		return getNumber(num.doubleValue());
	}

	public String getNumber(int num) throws Exception
	{
		return getNumber((new Integer(num)).doubleValue());
	}

	public String getPercentage(Double num) throws Exception
	{
		// Percent formats multiply by 100, so 0.25 prints as 25% in a US-English locale.
		NumberFormat pef = NumberFormat.getPercentInstance(currentLocale);
		return conUnicode(pef.format(num));
	}

	public String getPercentage(double num) throws Exception
	{
		NumberFormat pef = NumberFormat.getPercentInstance(currentLocale);
		return conUnicode(pef.format(num));
	}

	public String getDate(Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getDate(int style, Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateInstance(style, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getDate(int style, String dt) throws ParseException, Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateInstance(style, currentLocale);
			// The string must already be in this locale's format for the given style; it is parsed
			// and reformatted, so a mismatch raises ParseException.
			return conUnicode(df.format(df.parse(dt)));
		}
		catch (ParseException pe)
		{
			pe.printStackTrace(System.out);
			throw pe;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getTime(Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getTimeInstance(DateFormat.FULL, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getTime(int style, Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getTimeInstance(style, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getTime(int style, String dt) throws ParseException, Exception
	{
		try
		{
			DateFormat df = DateFormat.getTimeInstance(style, currentLocale);
			return conUnicode(df.format(df.parse(dt)));
		}
		catch (ParseException pe)
		{
			pe.printStackTrace(System.out);
			throw pe;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getDateTime(Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getDateTime(int dateStyle, int timeStyle, Date dt) throws Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, currentLocale);
			return conUnicode(df.format(dt));
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	public String getDateTime(int dateStyle, int timeStyle, String dt) throws ParseException, Exception
	{
		try
		{
			DateFormat df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, currentLocale);
			return conUnicode(df.format(df.parse(dt)));
		}
		catch (ParseException pe)
		{
			pe.printStackTrace(System.out);
			throw pe;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * Encodes s with encoding and turns each byte into a char from 0 to 255 through getConvChar,
	 * giving one char per byte; with UTF-8, e.g., é becomes the two chars U+00C3 and U+00A9.
	 */
	private String conUnicode(String s) throws Exception
	{
		try
		{
			if (encoding == null)
			{
				encoding = "UTF-8";
			}
			byte[] inp = s.getBytes(encoding);
			char outp[] = new char[inp.length];
			for (int i = 0; i < inp.length; i++)
			{
				outp[i] = getConvChar(inp[i]);
			}
			return new String(outp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	private char getConvChar(byte b)
	{
		// Masking with 0xff keeps bytes above 127 from sign-extending into chars near 0xFFFF; e.g.
		// the byte -61 becomes U+00C3.
		return (char) (b & 0xff);
	}

	public String formatStandardDate(Date currDate) throws Exception
	{
		try
		{
			// Same pattern as strGlblStandardDateFormat: two-digit day and month and four-digit
			// year joined by dots.
			SimpleDateFormat stFormat = new SimpleDateFormat("dd.MM.yyyy", currentLocale);
			return conUnicode(stFormat.format(currDate));
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public String transformDateString(String s, String in_format, String out_format) throws ParseException, Exception
	{
		SimpleDateFormat inFormat = null;
		try
		{
			// Both formats use currentLocale, so day or month names in either pattern must match
			// that locale's language; e.g. yyyyMMdd input becomes dd.MM.yyyy output by reordering
			// the parts and adding dots.
			inFormat = new SimpleDateFormat(in_format, currentLocale);
			SimpleDateFormat outFormat = new SimpleDateFormat(out_format, currentLocale);
			return conUnicode(outFormat.format(inFormat.parse(s)));
		}
		catch (ParseException e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}
}
