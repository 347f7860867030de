/*
 * Replaces each of the characters < > & " ' in a string with its HTML entity, so the text can be
 * placed in markup or attribute values.
 */
package com.valvalia.twister.jsp;

import java.io.Serializable;

public class HTML_Format implements Serializable
{



    public String HTML_Encode(String data)
    {
	int l = data.length();
	StringBuffer sb = new StringBuffer(l + l / 10);
	for (int i = 0; i < l; i++)
	{
	    String s = String.valueOf(data.charAt(i));
	    // Each test compares one input character, so an inserted entity such as "&lt;" never
	    // matches the later & test and is not escaped twice.
	    if (s.equals("<"))
	    {
		s = "&lt;";
	    }
	    if (s.equals(">"))
	    {
		s = "&gt;";
	    }
	    if (s.equals("&"))
	    {
		s = "&amp;";
	    }
	    if (s.equals("\""))
	    {
		s = "&quot;";
	    }
	    if (s.equals("'"))
	    {
		s = "&#39;";
	    }
	    sb.append(s);
	}

	return sb.toString();
    }



    public HTML_Format()
    {
    }
}
