package com.valvalia.banknet.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Holds one locale built from language, country and bank (the bank is the locale variant) and a
 * bundle loaded from dir + fileName. Numbers, currency and dates are formatted in that locale, and
 * every date formatter gets the time zone configured for the bank.
 */
public class I18nBeanTest implements LocInterface {
	
  /**
   * language part of the locale, has to be specified on loading this class
   */
  private String language;

  /**
   * country part of the locale, has to be specified on loading this class
   */
  private String country;

  /**
   * encoding type of the file
   */
  private String encoding;

  /**
   * Variant part of the locale, determines the bank.
   */
  private String bank;

  /**
   * Direction part of the locale, determines the direction of the page.
   */
  private String align;

  /**
   * instance of the currentLocale
   */
  private Locale currentLocale;

  /**
   * path, from which the resource bundle is loaded, has to be specified.
   */
  private String dir;

  /**
   * Name of the resource which holds all the context specific stuff (i.e. message.properties)
   */
  private String fileName;

    /**
   * The resource bundle loaded from dir and fileName.
   */
  private ResourceBundle messages;


 	  public static final String strGlblAS400DateFormat = "yyyyMMdd" ;
	
	public static final String strGlblAlternateAS400DateFormat = "dd/MM/yyyy" ;
	public static final String strGlblStandardDateFormat = "dd.MM.yyyy";
	public static final String strGlblStandardDateTimeFormat = "dd.MM.yyyy HH:mm:ss" ;
	
	public static final String strGlblFrontEndShortDateFormat = "dd/MM/yyyy" ;
	public static final String strGlblFrontEndShortDateTimeFormat = "dd/MM/yyyy @ HH:mm" ;
	
	public static final String strGlblFrontEndLongDateFormat = "EEEE d MMMM, yyyy" ;
	public static final String strGlblFrontEndLongDateTimeFormat = "EEEE d MMMM, yyyy @ HH:mm:ss" ;
	
	public static final String KSA_LOCALE = "Asia/Riyadh";
	public static final String KSA_TIME_PATTERN = "MM d, yyyy h:mm:ss a z";


  	/**
  	 * Shared by all instances and loaded once, when the class is initialised. If loading fails it
  	 * stays empty, and setTimeZone then falls back to Asia/Dubai for every bank.
  	 */
  	private static Properties propSettings = new Properties();
  	
  	static {
	  try{
		// If this system property is unset the directory is null, and File(null, name) resolves
		// gwhtml.properties against the working directory.
		String propertiesDirectory = System.getProperty("gwhtml.propertiesDirectory");
		
		File f = new File(propertiesDirectory, "gwhtml.properties");
		FileInputStream propIn = new FileInputStream(f);
		try {
			propSettings.load(propIn);
		} finally {
			propIn.close();
		}
		
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Could not load GWHTML properties");
		}
  
  	}


    /**
   * allows the bank to be changed on the fly.
	 */
	public void changeBank( String strBank )
		throws Exception
	{
		try
		{
			// The bank is assigned before the bundle loads. If getBundle throws, bank and
			// currentLocale already hold the new value while messages still holds the previous
			// bundle.
			bank = strBank;

			currentLocale = new Locale(this.language, this.country, this.bank );
			// dir and fileName are concatenated without a separator, so dir must already end with
			// the separator the base name needs.
			messages = ResourceBundle.getBundle(dir + fileName, currentLocale);
		}catch (Exception mre)
		{
			mre.printStackTrace(System.out);
			throw mre;
		}
	}

	/**
	 * allows to change the filename assigned to this object. you can eg. switch from messages
	 * to errors.
	 */
	public void changeFile(String strFilename) throws Exception {
		try
			{
		    fileName = strFilename;

			currentLocale = new Locale(this.language, this.country, this.bank);
		    messages = ResourceBundle.getBundle(dir + fileName, currentLocale);
		} catch (Exception mre)
			{
			mre.printStackTrace(System.out);
		    throw mre;
			}
	}

   	/**
   	 * Encodes with the configured encoding, then widens each byte to one char in the range 0–255.
   	 * For example, "é" in UTF-8 is bytes C3 A9, which become the two chars U+00C3 U+00A9.
   	 */
   	private String conUnicode( String str)
		throws Exception{
		try{
			// This stores the default in the field, so setEncoding() returns "UTF-8" from then on.
			if(encoding == null) encoding = "UTF-8";
			
			byte[] b = str.getBytes(encoding);
			char [] ch = new char[b.length];
			for(int i= 0; i < b.length; i++) ch[i] = getConvChar(b[i]);
			
			return new String(ch);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Formats a Java Date object to a string of the following format:
	 *
	 * dd.MM.yyyy
	 * Example:
	 * 20.06.2001
	 *
	 * This method is always locale independent but may have timezone influence.
	 * This takes one parameter that needs interfacing: java.util.Date
	 */
	public String formatStandardDate( java.util.Date date ) throws Exception
	{
		try
		{
			final String strFormat = strGlblStandardDateFormat;

			SimpleDateFormat parser = new SimpleDateFormat(strFormat, currentLocale);

			// The pattern is fixed, but the day printed depends on the bank's zone. The same
			// instant can come out as 20.06.2001 for one bank and 21.06.2001 for another.
			setTimeZone(parser);

			return parser.format( date );
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * returns the direction of the page
	 */
	public String getAlign(){

		if (this.align == null){
			this.align="DIR=LTR";
		}
		return align;
	}

	/**
	 * returns the variant part of the current locale(=the bank id)
	 */
	public String getBank(){

		return bank;
	}

	private char getConvChar( byte b){
		
		// Masking stops sign extension. Byte -87 (0xA9) becomes char U+00A9, not U+FFA9.
		return (char)(b &  0xff) ;
	}

	/**
	 * returns the current country part of the current locale
	 */
	public String getCountry(){
	return this.country;
	}

	/**
	 * returns the formatted currency
	 */
	public String getCurrency(double dblCurrency) throws Exception {
	NumberFormat fmt =
	NumberFormat.getCurrencyInstance(currentLocale);


		return fmt.format(dblCurrency);
	}

	/**
	 * returns the formatted currency
	 */
	public String getCurrency(int intCurrency) throws Exception {
	// Every int is exactly representable as a double, so no value is rounded before formatting.
	return this.getCurrency(new Integer(intCurrency).doubleValue());
	}

	/**
	 * returns the formatted currency
	 */
	public String getCurrency(Double dblCurrency) throws Exception {
	NumberFormat fmt =
	NumberFormat.getCurrencyInstance(currentLocale);

	return fmt.format( dblCurrency );
	}

	/**
	 * returns the formatted currency
	 */
	public String getCurrency(Integer intCurrency) throws Exception {
	return this.getCurrency(intCurrency.doubleValue());
	}

	/**
	 * returns the current locale
	 */
	public Locale getCurrentLocale(){
	return this.currentLocale;
	}

	/**
	 * returns a string version of the date for a specified locale
	 */
	public String getDate(int style, String strDate) throws ParseException, Exception {
		try{
		DateFormat df = null;

			// style is a DateFormat style constant (FULL, LONG, MEDIUM, SHORT or DEFAULT).
			// strDate must already be in that style for the current locale, because the same
			// formatter parses it and prints it again.
			df = DateFormat.getDateInstance( style ,currentLocale);

			// Parsing and formatting share the bank zone, so the round trip does not shift the
			// day.
			setTimeZone(df);
			
			return df.format( df.parse(strDate) );
		}catch(ParseException pe ){
			pe.printStackTrace(System.out);
			throw  pe;
		}catch(Exception e ) {
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the date for a specified locale
	 */
	public String getDate(int style, java.util.Date dateDate) throws Exception {
		try{
		DateFormat df = null;

			df = DateFormat.getDateInstance( style ,currentLocale);
			setTimeZone(df);
			
			return df.format( dateDate);
		}catch(Exception e ) {
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the date for a specified locale
	 */
	public String getDate(java.util.Date dateDate) throws Exception {
		try{
		DateFormat df = null;
			df = DateFormat.getDateInstance( DateFormat.DEFAULT ,currentLocale);
			setTimeZone(df);
			
			return df.format( dateDate);
		}catch(Exception e ) {
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the date and time for a specified locale
	 */
	public String getDateTime(int dateStyle, int timeStyle, String strDate) throws ParseException, Exception {
		try{
			System.out.println("Changed in the correct class of I18nBeanTest.java...............................");
		DateFormat df = null;


			df = DateFormat.getDateTimeInstance( dateStyle , timeStyle,currentLocale);
			setTimeZone(df);
			
		return df.format( df.parse(strDate) );
		}catch(ParseException pe ){
			pe.printStackTrace(System.out);
			throw  pe;
		}catch(Exception e ){
		e.printStackTrace(System.out);
		throw e;
		}
	}

	/**
	 * returns a string version of the date and time for a specified locale
	 */
	public String getDateTime(int dateStyle, int timeStyle, java.util.Date dateDate) throws Exception {
		try
		{
			DateFormat df = null;

			// For Arabic a fixed 12-hour pattern replaces both style arguments, so dateStyle and
			// timeStyle have no effect.
			if (("ar").equals(language))
			{
				df = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss a", currentLocale);
			}
			else
			{
				df = DateFormat.getDateTimeInstance( dateStyle , timeStyle,currentLocale);
			}
			setTimeZone(df);
			return df.format( dateDate);
		}
		catch(Exception e ) {
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the date and time for a specified locale
	 */
	public String getDateTime( java.util.Date dateDate) throws Exception {
	try{	
		final int type = DateFormat.DEFAULT;
		DateFormat df = null;
			df = DateFormat.getDateTimeInstance( type , type,currentLocale);
			setTimeZone(df);
			
		return df.format( dateDate);
	}catch(Exception e ) {
		e.printStackTrace(System.out);
		throw e;
	}
	}

	public String getFileName() throws Exception {
		return fileName;
	}

	/**
	 * returns the current  language part of the current locale
	 */
	public String getLanguage(){
		
		return this.language;
	}

	/**
         * provides access to the messagebundle that is loaded from File File with locale locale
         */
        public ResourceBundle getMessageBundle(Locale myLocale, String myFileName, String myDir) throws Exception
		{
		        // myLocale must not be null, because toString is called before the try. This
		        // method does not change the bean's own fields.
		        System.out.println("Loaded with locale=" + myLocale.toString());
				 try
				 {
			            return ResourceBundle.getBundle(myDir + myFileName, myLocale);
				}
				catch (Exception mre)
				{
				 mre.printStackTrace(System.out);
				 throw mre;
				}
        }
  
	/**
	 * accessor to the messages that this object is working with
	 */
	public ResourceBundle getMessages(){

		return this.messages;
	}

	// NUMBER, CURRENCY AND PERCENTAGE METHODS

	/**
	 * returns the formatted number
	 */
	public String getNumber(double dblNumber) throws Exception {
		NumberFormat fmt =
		NumberFormat.getNumberInstance(currentLocale);

		return fmt.format(dblNumber);
	}

	/**
	 * returns the formatted number
	 */
	public String getNumber(int intNumber) throws Exception {
		return this.getNumber(new Integer(intNumber).doubleValue());
	}

	/**
	 * returns the formatted number
	 */
	public String getNumber(Double dblNumber) throws Exception {
		NumberFormat fmt =
		NumberFormat.getNumberInstance(currentLocale);

		return fmt.format( dblNumber );
	}

	/**
	 * returns the formatted number
	 */
	public String getNumber(Integer intNumber) throws Exception {
		return this.getNumber(intNumber.doubleValue());
	}

	/**
	 * returns the formatted percentage
	 */
	public String getPercentage(double dblPercentage) throws Exception {
		NumberFormat fmt =
		NumberFormat.getPercentInstance(currentLocale);

		return fmt.format(dblPercentage);
	}

	/**
	 * returns the formatted percentage
	 */
	public String getPercentage(Double dblPercentage) throws Exception {
		NumberFormat fmt =
		NumberFormat.getPercentInstance(currentLocale);

		return fmt.format( dblPercentage );
	}



  
	/**
	 * this method returns the string of the element named sKey. It throws an exception
	 * if the returned element is not valid.
	 */
	public String getString(String sKey) throws MissingResourceException{  
		try{
			String str; 
			// messages is only set by the five-argument loadParams, changeFile, changeBank or
			// setMessages. After only the four-argument loadParams it is null, and a
			// NullPointerException escapes this handler.
			str = messages.getString(sKey);
				// Bundle files must be stored as UTF-8. For example, "ü" saved as bytes C3 BC is
				// read as two Latin-1 chars and decoded back to one char here.
				try {
					// bundle values are read as ISO-8859-1, reinterpret them as UTF-8
					str = new String(str.getBytes("ISO-8859-1"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If the charset is unavailable, the value is returned as read, without
					// re-decoding.
					System.err.println("UnsupportedEncoding - Key : " + sKey);
				}
			return str;
					}catch(MissingResourceException mre ){
			System.err.println("while looking for :" +sKey +": in " +fileName + language + country);
			mre.printStackTrace(System.out);
			throw mre;
		}
	}

	/**
	 * this method returns the string of the element named sKey. It throws an exception
	 * if the returned element is not valid.
	 */
	public String getString(String sKey, Object args[]) throws Exception{  
		try{
			MessageFormat mf = new MessageFormat("");
			// The locale must be set before applyPattern so that number and date subformats in the
			// pattern use it. Apostrophes in bundle text act as quotes.
			mf.setLocale(currentLocale);
			mf.applyPattern(this.getString(sKey));

			return mf.format(args);
		}catch(Exception e ){
			System.err.println("while looking for :" + sKey +": with object array"+ ": in " +fileName + language + country);
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the time
	 */
	public String getTime(int style, String strDate) throws ParseException, Exception {
		try{
		DateFormat df = null;


			df = DateFormat.getTimeInstance( style,currentLocale);
			setTimeZone(df);
			

		return df.format( df.parse(strDate) );
		}catch(ParseException pe ){
			pe.printStackTrace(System.out);
			throw  pe;
		}catch(Exception e ){
		e.printStackTrace(System.out);
		throw e;
		}
	}

	/**
	 * returns a string version of the time
	 */
	public String getTime(int style, java.util.Date dateDate) throws Exception {
		try{
		DateFormat df = null;
		df = DateFormat.getTimeInstance( style ,currentLocale);
			setTimeZone(df);
		
			return df.format( dateDate);
		}catch( Exception e){
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * returns a string version of the time
	 */
	public String getTime( java.util.Date dateDate) throws  Exception {
		try{
		final int type = DateFormat.DEFAULT;
		DateFormat df = null;
			df = DateFormat.getTimeInstance( type , currentLocale);
			setTimeZone(df);
			return df.format( dateDate);
		}catch( Exception e){
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * initialise the locale
	 * has to be called first after creating the bean. (Paramter names are self-explanatory)
	 */
	public void loadParams(String myDir, String myLanguage, String myCountry, String myBank) throws Exception {
		// This overload does not load a bundle. fileName and messages keep whatever they held
		// before.
		dir = myDir;
		language=myLanguage;
		country=myCountry;
		bank=myBank;

		currentLocale=new Locale(language,country,bank);
		System.out.println("Loaded with locale=" + currentLocale.toString());
	}

	/**
	 * initialise the locale
	 * has to be called first after creating the bean. (Paramter names are self-explanatory)
	 */
	public void loadParams(String myDir, String myFilename, String myLanguage, String myCountry, String myBank) throws Exception {

		dir = myDir;
		fileName = myFilename;
		language=myLanguage;
		country=myCountry;
		bank=myBank;

		currentLocale=new Locale(language,country,bank);
			try{
					messages = ResourceBundle.getBundle(dir + fileName, currentLocale);
			}catch (Exception e){
				e.printStackTrace(System.out);
				throw e;
			}
	}

	/**
	 * this allows to define the direction of the page. When the language specified is
	 * Hebrew or Arabic use RTL, otherwise LTR.
	 *
	 * default is DIR=LTR
	 */
	public void setAlign(String strDir){
		// strDir must not be null. A matching value is kept in the caller's case, and anything
		// else becomes "DIR=LTR".
		if (strDir.equalsIgnoreCase("DIR=RTL") || strDir.equalsIgnoreCase("DIR=LTR")){
			this.align = strDir;
		} else {
			this.align = "DIR=LTR";
		}
	}

	/**
	 * sets the current variant part of the current locale
	 */
	public void setBank(String strBank){

		// This only stores the value. currentLocale and messages stay unchanged until changeBank,
		// changeFile or setCurrentLocale is called.
		this.bank = strBank;
	}

	/**
	 * sets the current country part of the current locale
	 */
	public void setCountry(String strCountry){
	this.country = strCountry;
	}

	/**
	 * sets the locale part of this object
	 */
	public void setCurrentLocale(String strLocale){

		// The locale is rebuilt from the language, country and bank fields, so call this after the
		// setters. The bundle is not reloaded.
		currentLocale = new Locale(this.language, this.country, this.bank );
	}

	/**
	 * Despite the name this returns the encoding. It is null until setEncoding(String) or
	 * conUnicode has run.
	 */
	public String setEncoding(){
		return encoding;
	}

	public void setEncoding(String encoding){
		this.encoding = encoding;
	}

	/**
	 * accessor to set the filename of the bundle this bean is dealing with
	 * you have to reload the bundle by changeFile(..) with the file you've set with this method.
	 *
	 */
	public void setFileName(String value) throws Exception {
	this.fileName = value;
	}

	/**
	 * accessor to the languagepart of the locale that is used
	 */
	public void setLanguage(String strLanguage){

		this.language = strLanguage;
	}

	/**
	 * reloads the message bundle from dir and fileName with the current locale
	 */
	public void setMessages(String strBundle) throws Exception {
	try{
		// The bundle is reloaded from the dir and fileName fields with currentLocale.
		messages = ResourceBundle.getBundle(dir + fileName, currentLocale);
	}catch (Exception e){
		e.printStackTrace(System.out);
		throw e;
		}
	}
  

	private void setTimeZone(DateFormat df){
	// The key is "gwhtml.locale." + bank, so bank "X1" reads gwhtml.locale.X1 and a null bank
	// reads gwhtml.locale.null. TimeZone.getTimeZone maps an unknown ID to GMT.
	String tzStr = propSettings.getProperty("gwhtml.locale." + bank);
	System.out.println("<===Now printing tzStr===>"  + tzStr);

	if (tzStr == null) {
		tzStr = "Asia/Dubai";
	}
	
	df.setTimeZone(TimeZone.getTimeZone(tzStr));
	}

	/**
	 * transformes a date string from one format to another, using the current locale
	 * and the timezone configured for the bank. For Arabic a fixed target format is used.
	 *
	 */
	public String transformDateString(String strDate, String strFromFormat, String strToFormat) throws ParseException, Exception {
		SimpleDateFormat parser, df;
		parser = null;
		String strResult;
	
		try{
			// Parser and formatter use the same bank zone, so wall-clock fields carry over
			// unchanged. For example, "20010620" converted from yyyyMMdd to dd/MM/yyyy gives
			// "20/06/2001".
			parser = new SimpleDateFormat(strFromFormat, currentLocale);
			setTimeZone(parser);

			// For Arabic the caller's target format is replaced by this fixed pattern.
			if (("ar").equals(language))
			{
				strToFormat = "EEEE d MMMM yyyy @ HH:mm:ss";
			}
			df  = new SimpleDateFormat(strToFormat, currentLocale);

			setTimeZone(df);

			strResult = "";
			strResult =  df.format( parser.parse(strDate) );
			System.out.println("Current Locale =" + currentLocale.toString());
			System.out.println("strResult =" + strResult);

			return strResult;
		}catch(ParseException pe){
			pe.printStackTrace(System.out);
			throw pe;
		}catch(Exception e){
			e.printStackTrace(System.out);
			throw e;
		}
	}

}
