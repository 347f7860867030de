/*
 * Serves string values from named resource bundles, keeping one loader per bundle name in a static
 * map so each bundle is read once and then answered from memory. While loading, every value is
 * re-decoded from ISO-8859-1 bytes as UTF-8. A key missing from the held copy triggers one reload
 * before null is returned. The locale overload bypasses the map and reads a file from disk on each
 * call.
 */
package com.valvalia.banknet.util;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * load Properties easily.
 */
public class PropertyLoader {

    /**
     * Bundle name to PropertyLoader; filled by getPropertyLoader and never emptied.
     */
    private static final HashMap propertyMap = new HashMap();

    private Properties properties;
    private String propertyName;

    private PropertyLoader(String propertyName) {
        this.propertyName = propertyName;
        properties = load(this.propertyName);
    }

    private Properties load(String propertyName) {
        this.propertyName = propertyName;
        ResourceBundle r_bundle = null;

        r_bundle = ResourceBundle.getBundle(this.propertyName);
        Enumeration e = r_bundle.getKeys();

        Properties newProps = new Properties();
        while(e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String keyValue = r_bundle.getString(key);
            String newKeyValue = null;
            try
            {
                // Treats each char as one ISO-8859-1 byte and decodes the bytes as UTF-8, so a
                // value read as the two chars Ã© from bytes C3 A9 becomes é.
                newKeyValue = new String( keyValue.getBytes("ISO-8859-1"), "UTF-8" );
            }
             catch (UnsupportedEncodingException uee)
             {
                System.err.println("UnsupportedEncoding - Key : "+uee);
                newKeyValue = keyValue;
             }
            finally
            {
                newProps.put(key, newKeyValue);
            }
        }
        return newProps;
    }

    public static PropertyLoader getPropertyLoader(String name) {
        PropertyLoader loader = null;
        if(propertyMap.containsKey(name))
            loader = (PropertyLoader) propertyMap.get(name);
        else {
            loader = new PropertyLoader(name);
            propertyMap.put(name, loader);
        }
        return loader;
    }

    public static String getProperty(String name, String key)
    {
    	String value = null;
    	value = getPropertyLoader(name).getProperty(key);
        return value;		
    }
    public static String getProperty(String name, Locale locale, String key)
    {
        String value = null;
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append("_");
        // A null locale throws NullPointerException here, before the try block.
        System.out.println("Locale is " + locale.toString());
        sb.append(locale.toString());

		String dname = sb.toString();
		String prop = System.getProperty("intprops.pDir");
                System.out.println("Prop is " + prop + "clc/" + dname + ".properties");	
		// No separator is inserted after intprops.pDir, so it must end with one: pDir conf/, name
		// msg and locale en_US give conf/clc/msg_en_US.properties.
		dname = prop + "clc/" + sb.toString() + ".properties";

		try {
			value = null;
			Properties p = new Properties();
											 
			FileInputStream in = new FileInputStream(dname);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			value = p.getProperty(key);
	   		// A missing key leaves value null and getBytes throws; that and any file error are
	   		// swallowed, so the method returns null.
	   		value = new String( value.getBytes("ISO-8859-1"), "UTF-8" );
		} 
	   	catch (Exception propFileError) {
		}		

        return value;		
    }
	

    public String getProperty(String key) {
        String value = null;
        value = properties.getProperty(key);
        // On a miss the bundle is loaded again and the key looked up once more; a key still
        // missing yields null.
        if(value == null) {
            reload();
            value = properties.getProperty(key);
        }
        return value;
    }

    private void reload() {
        properties = load(propertyName);
    }
}
