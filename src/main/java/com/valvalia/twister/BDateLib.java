package com.valvalia.twister;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date functions of the Twister runtime.
 */
public class BDateLib
{
	/**
	 * Today's date as YYYYMMDD, the format of the other date arguments of the procedures.
	 */
	public static String currentDate()
	{
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
