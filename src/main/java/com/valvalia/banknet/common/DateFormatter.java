package com.valvalia.banknet.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Name:        DateFormatter.java

 * <P>Description:
 * This class provides several functions to format and parse dates and times.
 * It also defines the standard formats used in the application.
 */
public class DateFormatter
{
    // constants
    public static final String strGlblAS400DateFormat 			  = "yyyyMMdd";
    public static final String strGlblAlternateAS400DateFormat = "dd/MM/yyyy";

    public static final String strGlblStandardDateFormat 		  = "dd.MM.yyyy";
    public static final String strGlblStandardDateTimeFormat 	  = "dd.MM.yyyy HH:mm:ss";

    public static final String strGlblFrontEndShortDateFormat 	  = "dd/MM/yyyy";
    public static final String strGlblFrontEndShortDateTimeFormat = "dd/MM/yyyy 'at' HH:mm";
    /**
     * EEEE and MMMM produce full day and month names in the default locale.
     */
    public static final String strGlblFrontEndLongDateFormat 	  = "EEEE d MMMM, yyyy";
    public static final String strGlblFinLongDateTimeFormat 	  = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String strGlblFinDateTimeFormat 	      = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String strGlblFinDateFormat 		      = "yyyy-MM-dd";
    public static final String strGlblFinStandardDateFormat 	  = "dd-MM-yyyy";

    public static final String strGlblFrontEndLongDateTimeFormat  = "EEEE d MMMM, yyyy 'at' HH:mm:ss";

    /**
     * This method parses a date string in as400  format.
     * The first digit is the century offset from 19.
     * @param strAS400Date  date to be parsed
     * @return Date parsedDate
     */
    public static Date parseFromAS400(String strAS400Date)
    {
        // Expects a digit followed by yyMMdd. An empty string throws, and a non-digit first
        // character yields a meaningless century.
        char c = strAS400Date.charAt(0);
        int i = c - '0';

        // Century digit 0 gives 19 and 1 gives 20, so 1YYMMDD becomes 20YYMMDD before parsing.
        String aux = Integer.toString(19 + i);
        aux += strAS400Date.substring(1);

        SimpleDateFormat formatter = new SimpleDateFormat(strGlblAS400DateFormat);
        Date date = null;
        try
        {
            date = formatter.parse(aux);
        } catch(ParseException e)
        {
        }

        // null when the pattern cannot parse the string, so callers must check for it.
        return date;
    }


    /**
     * Takes CYYMMDD or YYMMDD digits: the last four are month and day, and everything before them
     * is years since 1900.
     */
    public static String convFromAS400(String date, String strFormat)
    {
        int day, month, year;

        day = Integer.parseInt(date.substring(date.length() - 2, date.length()));
        // Minus one because java.util.Date months run from 0 to 11.
        month = Integer.parseInt(date.substring(date.length() - 4, date.length() - 2)) - 1;
        // the leading part is taken as years since 1900
        year = Integer.parseInt(date.substring(0, date.length() - 4));
        // The deprecated constructor adds 1900 to the year, so a leading 99 means 1999 and a
        // leading 1 plus YY means 20YY; the date is built in the default time zone.
        Date as400Date = new Date(year, month, day);
        SimpleDateFormat fmt = new SimpleDateFormat(strFormat);
        return fmt.format(as400Date);
    }


     /**
     * This method formats a date in standard format.
     * @param date  date to be formatted
     * @return String standard formatted date
     */
    public static String formatStandardDate(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(strGlblStandardDateFormat);
        return formatter.format(date);
    }


     /**
     * This method transforms a date string from one pattern to another.
     * @param strDate  date string to be transformed
     * @param strSourcePattern  source date format
     * @param strTargetPattern  target date format
     * @return String the transformed date string
     */
    public static String transformDateString(String strDate, String strSourcePattern, String strTargetPattern)
    {
            // Any input under eight characters yields a single space, not null, whatever the
            // patterns are.
            if (strDate.length() < 8)
                return " ";

            String strTargetDateString = null;

            try
            {
                    SimpleDateFormat sourceFormatter = new SimpleDateFormat(strSourcePattern);
                    SimpleDateFormat targetFormatter = new SimpleDateFormat(strTargetPattern);
                    Date parsedDate = sourceFormatter.parse(strDate);
                    strTargetDateString = targetFormatter.format(parsedDate);
            } catch(ParseException e)
            {
            }

            // null when parsing fails, so callers see three outcomes: a formatted string, a single
            // space or null.
            return strTargetDateString;
    }

    /**
     * This method converts a date string to as400 format.
     * @param strDate  date to be converted
     * @return String converted date
     */
    public static String parseToAS400(String strDate)
    {
        String prefix = "";
        // Needs at least two characters. Only a leading 19 maps to century digit 0; every other
        // prefix maps to 1, so 18 and 20 both become 1.
        if ((strDate.substring(0, 2)).equals("19"))
            prefix = "0";
        else
            prefix = "1";

        strDate = prefix + strDate.substring(2);
        return strDate;
    }

    // should be used only for testing
    public static void main(String[] args){

        Date date = new Date();
        SimpleDateFormat fmt = null;

        fmt = new SimpleDateFormat(strGlblAS400DateFormat);

        fmt = new SimpleDateFormat(strGlblStandardDateFormat);
        System.out.println(fmt.format(date));

        fmt = new SimpleDateFormat(strGlblStandardDateTimeFormat);
        System.out.println(fmt.format(date));

        fmt = new SimpleDateFormat(strGlblFrontEndShortDateFormat);
        System.out.println(fmt. format(date));

        fmt = new SimpleDateFormat(strGlblFrontEndShortDateTimeFormat);
        System.out.println(fmt.format(date));

        fmt = new SimpleDateFormat(strGlblFrontEndLongDateFormat);
        System.out.println(fmt.format(date));

        fmt = new SimpleDateFormat(strGlblFrontEndLongDateTimeFormat);
        System.out.println(fmt.format(date));

}

}
