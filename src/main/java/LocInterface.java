import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This interface must be implemented by all the classes used for Localization.
 */

public interface LocInterface {

    /**
     * Standard AS400 date format
     */
    public final String strGlblAS400DateFormat = "yyyyMMdd";
    /**
     * Standard alternate AS400 date format
     */
    public final String strGlblAlternateAS400DateFormat = "dd/MM/yyyy";
    /**
     * Standard date format
     */
    public final String strGlblStandardDateFormat = "dd.MM.yyyy";
    /**
     * Standard time-date format
     */
    public final String strGlblStandardDateTimeFormat = "dd.MM.yyyy HH:mm:ss";
    /**
     * Standard short date format 
     */
    public final String strGlblFrontEndShortDateFormat = "dd/MM/yyyy";
    /**
     * Standard short time-date format 
     */ 
	public final String strGlblFrontEndShortDateTimeFormat = "dd/MM/yyyy @ HH:mm";
    /**
     * Standard long date format 
     */
    public final String strGlblFrontEndLongDateFormat = "EEEE d MMMM, yyyy";
	/**
	 * Standard long time-date format 
	 */
	public final String strGlblFrontEndLongDateTimeFormat = "EEEE d MMMM, yyyy @ HH:mm:ss";

	/**
	 * This method returns the resource file with locale
	 *
	 * @param   aLocale  The locale of the system
	 * @param   bankCode The code indicating the bank
	 * @param   fileName The name of the file
	 * @return  A resourceBundle with locale information
	 */
	public ResourceBundle getMessageBundle(Locale aLocale, String bankCode, String fileName) throws Exception;

    /**
     * Load initial localization parameters
     * @param  language  The 2 letter language code
     * @param  country   The 2 letter country code
     * @param  encoding  The encoding
     * @param  bank      The bank
     * @param  align     The direction which language is read (i.e. right to left) [optional]
     */
    public void loadParams(String language, String country, String encoding, String bank) throws Exception;
    /**
     * The five-argument form takes the same arguments as the four-argument form, plus align, the
     * direction the language is read in, such as right to left. The date pattern constants above
     * are SimpleDateFormat patterns. The alternate AS400 format and the front-end short format are
     * the same pattern, dd/MM/yyyy. Only the AS400 format yyyyMMdd has no separators.
     */
    public void loadParams(String language, String country, String encoding, String bank, String align) throws Exception;

    /**
     * Change the resource file associated with the messages file
     * @param  messages  The messages file to be changed to
     */
    public void changeFile(String messages) throws Exception;

    /**
     * Return the specified message
     * @param  message  The requested message
     * @return          The desired or an error message
     */
    public String getString(String message) throws Exception;

    /**
     * Set language
     * @param language The new language
     */
    public void setLanguage(String language);

    /**
     * Set country
     * @param country The new country
     */
    public void setCountry(String country);

    /**
     * Set encoding
     * @param encoding The new encoding
     */
    public void setEncoding(String encoding);

    /**
     * Set bank
     * @param bank The new bank
     */
    public void setBank(String bank);

    /**
     * Set alignment
     * @param align The new align value
     */
    public void setAlign(String align);

    /**
     * Set new current locale
     * @param cl current Locale consisting of Language+"_"+Country
     */
    public void setCurrentLocale(String cl);

    /**
     * Set new messages file
     */
    public void setFileName(String messages) throws Exception;

    /**
     * Sets the messages file name key
     * @param messages The message file name/key
     */
	public void setMessages(String messages) throws Exception;

    /**
     * Get the current language
     * @return the language
     */
    public String getLanguage();

    /**
     * Get the current country
     * @return the country
     */
    public String getCountry();

    /**
     * Get the current encoding
     * @return the encoding
     */
    public String setEncoding();

    /**
     * Get the current bank
     * @return the bank
     */
    public String getBank();

    /**
     * Get the current alignment
     * @return the alignment
     */
    public String getAlign();

    /**
     * Get current locale
     * @return the current locale
     */
    public Locale getCurrentLocale();

	/**
	 * Get the current messages file name
	 * @returns the messages file
	 */
	public String getFileName() throws Exception;

    /**
     * Change the bank number of the resource file
     * @param bank  the bank to be loaded
     */
    public void changeBank(String bank) throws Exception;

    /**
     * Return the specified message using a format string containing the messageformat
     * @param message  The message with format
     * @return The desired or an error message
     */
    public String getString(String message, Object[] arguments) throws Exception;

	/**
	 * Returns a formated currency
	 * @param currency	A Double value to be formated
	 * @return A String containing the amount in currency format
	 */ 
	public String getCurrency(Double currency) throws Exception;

	/**
	 * Returns a formated currency
	 * @param currency	A double value to be formated
	 * @return A String containing the amount in currency format
	 */ 
	public String getCurrency(double currency) throws Exception;

	/**
	 * Returns a formated currency
	 * @param currency	A Integer value to be formated
	 * @return A String containing the amount in currency format
	 */ 
	public String getCurrency(Integer currency) throws Exception;

	/**
	 * Returns a formated currency
	 * @param currency	A integer value to be formated
	 * @return A String containing the amount in currency format
	 */ 
	public String getCurrency(int currency) throws Exception;

	/**
	 * Returns a formated number
	 * @param number	A Double value to be formated
	 * @return A String containing the number in text format
	 */ 
	public String getNumber(Double number) throws Exception;

	/**
	 * Returns a formated number
	 * @param number	A double value to be formated
	 * @return A String containing the number in text format
	 */ 
	public String getNumber(double number) throws Exception;

	/**
	 * Returns a formated number
	 * @param number	A Integer value to be formated
	 * @return A String containing the number in text format
	 */ 
	public String getNumber(Integer number) throws Exception;

	/**
	 * Returns a formated number
	 * @param number	A integer value to be formated
	 * @return A String containing the number in text format
	 */ 
	public String getNumber(int number) throws Exception;

	/**
	 * Returns a formated percentage
	 * @param percentage	A double value to be formated
	 * @return A String containing the percentage in text format
	 */ 
	public String getPercentage(Double percentage) throws Exception;

	/**
	 * Returns a formated percentage
	 * @param percentage	A double value to be formated
	 * @return A String containing the percentage in text format
	 */ 
	public String getPercentage(double percentage) throws Exception;

    /**
     * Returns a formated date
     * @param date	A date to be formated
     * @return A String containing the date in text format
     */ 
    public String getDate(Date date) throws Exception;

    /**
     * Returns a formated date
     * @param date	A date to be formated
     * @return A String containing the date in text format
     */ 
    public String getDate(int style, Date date) throws Exception;

    /**
     * Returns a formated date
     * @param date	A date string to be formated
     * @return A String containing the date in text format
     */ 
    public String getDate(int style, String date) throws Exception;

    /**
     * Returns a formated time
     * @param date	A time to be formated
     * @return A String containing the time in text format
     */ 
    public String getTime(Date date) throws Exception;

    /**
     * Returns a formated time
     * @param date	A time to be formated
     * @return A String containing the time in text format
     */ 
    public String getTime(int style, Date date) throws Exception;

    /**
     * Returns a formated time
     * @param date	A time string to be formated
     * @return A String containing the time in text format
     */ 
    public String getTime(int style, String date) throws Exception;

    /**
     * Returns a formated dateTime
     * @param date	A dateTime to be formated
     * @return A String containing the date in text format
     */ 
    public String getDateTime(Date date) throws Exception;

    /**
     * Returns a formated dateTime
     * @param date	A dateTime to be formated
     * @return A String containing the date in text format
     */ 
    public String getDateTime(int dateStyle, int timeStyle, Date date) throws Exception;

    /**
     * Returns a formated dateTime
     * @param date	A dateTime string to be formated
     * @return A String containing the date in text format
     */ 
    public String getDateTime(int dateStyle, int timeStyle, String date) throws Exception;

	/**
	 * Formats a date according to a standard java format
	 * Sample formats:
	 * dd.MM.yyyy
	 * dd MMMM, yyyy
	 * dd MMMM, yyyy @ HH:mm:ss
	 * @param date
	 * @return The string representation of the date
	 */ 
	public String formatStandardDate(Date date) throws Exception;

    /**
     * Transforms a date string from one java date format into another
     * @param aInDate    The date string
     * @param aInFormat  The format of the date string
     * @param aOutFormat The format to transform into
     * @return The string representation of the date
     */
    public String transformDateString(String aInDate, String aInFormat,
            String aOutFormat) throws Exception;
}
