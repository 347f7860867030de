/*
 * Both fields are static, so a value set through any instance is what every instance's getter
 * returns.
 */
package com.valvalia.twister.jsp;

public class supportBean
{
	public static String text = "welcome";
	public static String password = "value";

	public void setText(String t) 
	{
		text = t;
		
	}
	 

	public String getText() 
	{
		  return text;
	}
	
	public void setPassword(String t) 
	{
		password = t;
	}

	public String getPassword() 
	{
		  return password;
	}

	public int getNumber() 
	{
		  return 10;
	}
	
}
