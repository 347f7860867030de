package com.valvalia.banknet.i18n;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Contract for the locale bean. loadParams must be called before any lookup or formatting.
 * I18nBeanTest redeclares the constants below with the same names, which hides these, so any
 * change has to be made in both places to keep them equal.
 */
public interface LocInterface {

	/**
	 * Compact form without separators: 20 June 2001 becomes "20010620".
	 */
	public static final String strGlblAS400DateFormat = "yyyyMMdd" ;
	
	/**
	 * Same pattern as strGlblFrontEndShortDateFormat, so the two currently produce identical text.
	 */
	public static final String strGlblAlternateAS400DateFormat = "dd/MM/yyyy" ;
	/**
	 * Dot-separated day first: 20 June 2001 becomes "20.06.2001". formatStandardDate uses this
	 * pattern.
	 */
	public static final String strGlblStandardDateFormat = "dd.MM.yyyy";
	public static final String strGlblStandardDateTimeFormat = "dd.MM.yyyy HH:mm:ss" ;
	
	public static final String strGlblFrontEndShortDateFormat = "dd/MM/yyyy" ;
	/**
	 * Literal " @ " between date and time: "20/06/2001 @ 14:30". Minutes only, in 24-hour form.
	 */
	public static final String strGlblFrontEndShortDateTimeFormat = "dd/MM/yyyy @ HH:mm" ;
	
	/**
	 * Day and month names come from the formatter's locale. In English, 20 June 2001 becomes
	 * "Wednesday 20 June, 2001", and the day of month has no leading zero.
	 */
	public static final String strGlblFrontEndLongDateFormat = "EEEE d MMMM, yyyy" ;
	/**
	 * Adds seconds after " @ ", for example "Wednesday 20 June, 2001 @ 14:30:05".
	 */
	public static final String strGlblFrontEndLongDateTimeFormat = "EEEE d MMMM, yyyy @ HH:mm:ss" ;
	
	
	/** provides access to the message bundle loaded from dir + filename with the given locale */
	public ResourceBundle getMessageBundle(Locale locale, String filename, String dir) throws Exception;

	/**
	* initialise the locale
	* has to be called first after creating the bean.
	*/
	public void loadParams(String dir, String language, String country, String bank) throws Exception;

	/**
	* initialise the locale
	* has to be called first after creating the bean.
	*/
	public void loadParams(String dir, String filename, String language, String country, String bank) throws Exception;

	/**
	* allows to change the filename assigned to this object. you can eg. switch from messages
	* to errors.
	*/
	public void changeFile(String filename) throws Exception;

	/**
	* this method returns the string of the element named sKey. It throws an exception
	* if the returned element is not valid.
	*/
	public String getString(String sKey) throws Exception;
			  
	/** sets the language part of the current locale */
	public void setLanguage(String language);

	/** sets the country part of the current locale */
	public void setCountry(String country);

	/** sets the encoding */
	public void setEncoding(String encoding);
	
	/** sets the variant part of the current locale */
	public void setBank(String bank);
	
	/**
	* this allows to define the direction of the page. When the language specified is
	* Hebrew or Arabic use RTL, otherwise LTR.
	*/
	public void setAlign(String align);
	
	/** sets the locale part of this object */
	public void setCurrentLocale(String locale);

	/**
	* accessor to set the filename of the bundle this bean is dealing with
	* you have to reload the bundle by changeFile(..) with the file you've set with this method.
	*
	*/
	public void setFileName(String value) throws Exception;
	
	/** sets the current bundle */
	public void setMessages(String bundle) throws Exception;		

	/** accessor to the languagepart of the locale that is used */
	public String getLanguage();

	/** returns the current country part of the current locale */
	public String getCountry();

	/** returns the current encoding of the file.*/
	public String setEncoding();
	
	/** returns the variant part of the current locale(=the bank id) */
	public String getBank();
	
	/** returns the direction of the page */
	public String getAlign();

	/** returns the current locale */
	public Locale getCurrentLocale();

	/** allows to get the current filename that is used by the bean */
	public String getFileName() throws Exception;
	
	/**
	* allows the bank to be changed on the fly.
	*/
	public void changeBank( String bank ) throws Exception;

	  
	/**
	* this method returns the string of the element named sKey. It throws an exception
	* if the returned element is not valid.
	*/
	public String getString(String sKey, Object args[]) throws Exception;
			
	// NUMBER, CURRENCY AND PERCENTAGE METHODS
			
	/** returns the formatted currency */
	public String getCurrency(Double dblCurrency)  throws Exception;
			
	/** returns the formatted currency */
	public String getCurrency(double dblCurrency)  throws Exception;
			  
	/** returns the formatted currency */
	public String getCurrency(Integer intCurrency)  throws Exception;
			
	/** returns the formatted currency */
	public String getCurrency(int intCurrency)  throws Exception;

	/** returns the formatted number */
	public String getNumber(Double dblNumber)  throws Exception;
			  
	/** returns the formatted number */
	public String getNumber(double dblNumber)  throws Exception;
			  
	/** returns the formatted number */
	public String getNumber(Integer intNumber)  throws Exception;
			  
	/** returns the formatted number */
	public String getNumber(int intNumber)  throws Exception;
			
	/** returns the formatted percentage */
	public String getPercentage(Double dblPercentage)  throws Exception;
			  
	/** returns the formatted percentage */
	public String getPercentage(double dblPercentage)  throws Exception;
			
	/** returns the formatted date */
	public String getDate(Date dateDate)  throws Exception;
			  
	/** returns the formatted date */
	public String getDate( int style, Date dateDate)  throws Exception;
			  
	/** returns the formatted date */
	public String getDate( int style, String strDate)  throws Exception;
			  
	/** returns the formatted time */
	public String getTime(Date dateDate)  throws Exception;
			  
	/** returns the formatted time */
	public String getTime( int style, Date dateDate)  throws Exception;
			  
	/** returns the formatted time */
	public String getTime( int style, String strDate)  throws Exception;
			 
	/** returns the formatted dateTime */
	public String getDateTime(Date dateDate)  throws Exception;
			  
	/** returns the formatted dateTime */
	public String getDateTime( int dateStyle,int timeStyle, Date dateDate)   throws Exception;
			  
	/** returns the formatted dateTime */
	public String getDateTime( int dateStyle,int timeStyle, String strDate)  throws Exception;


	/**
	* Formats a Java Date object to a string of the following format:
	*
	* dd.MM.yyyy
	*
	* This method is always locale independent but may have timezone influence.
	* This takes one parameter that needs interfacing: java.util.Date
	*/
	public String formatStandardDate( java.util.Date date ) throws Exception;

	/**
	* Transformes a date string to a different format based on the locale.
	* 
	* Example format: yyyyMMdd HHmmss
	*
	*/
	public String transformDateString( String strDate, String strFromFormat, String strToFormat) throws Exception;

   }
