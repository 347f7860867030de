package com.mitalin.banknet.web;

/**
 * Helpers of the web tier.
 */
public class Utils
{
	/**
	 * HTML-escapes a request value (&amp; &lt; &gt; &quot; and '); null stays null.
	 */
	public static String encodeXSS(String value)
	{
		if (value == null)
			return null;
		StringBuilder encoded = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': encoded.append("&amp;"); break;
				case '<': encoded.append("&lt;"); break;
				case '>': encoded.append("&gt;"); break;
				case '"': encoded.append("&quot;"); break;
				case '\'': encoded.append("&#39;"); break;
				default: encoded.append(c);
			}
		}
		return encoded.toString();
	}
}
