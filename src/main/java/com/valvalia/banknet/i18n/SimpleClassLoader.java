/*
 * Loads classes by name and caches them in a static table. A cached class is returned until the
 * modification time of props/LastModified.txt in the intprops.pDir directory advances past the
 * last time recorded. Otherwise the system class loader is asked first, and failing that the bytes
 * of name.class are read from the intprops.propertiesDirectory directory and defined. Resources
 * are opened as plain files under intprops.pDir.
 */
package com.valvalia.banknet.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;

public class SimpleClassLoader extends ClassLoader {

/**
 * Maps a class name to its defined Class, shared by every loader instance, including those created
 * for reloads.
 */
private static Hashtable classes = new Hashtable();
/**
 * The last modification time seen for the marker file; it starts at 0, so the first request for a
 * name that is not cached always loads it.
 */
private static long lstMdfd = 0;
/**
 * Reads the bytes of the named class file from the properties directory.
 * Returns null if the file cannot be read.
 */
private byte[] getClassImplFromDataBase(String classname) {
	
	System.out.println(">>>>>> Fetching the implementation of " + classname);
	
	try
	{
		String propertiesDirectory = System.getProperty("intprops.propertiesDirectory");
		
		System.out.println(">>>>>> Printing the path " + propertiesDirectory);
		File f = new File(propertiesDirectory, classname + ".class");

		System.out.println(">>>>>> Printing the file " + propertiesDirectory + classname);
		FileInputStream propIn = new FileInputStream(f);
		try {

		byte rtn[] = new byte[propIn.available()];
		propIn.read(rtn);
		
		return rtn;
		
		} finally {
			propIn.close();
		}
		}catch(Exception e){
		    System.out.println("$$$" + "Exception " + e.toString());
		} 
			
		return null;
	}

	public Class loadClass(String name) throws ClassNotFoundException {
		return (loadClass(name, true));
	}

	/**
	 * Loads the class. Returns the cached class unless LastModified.txt has changed,
	 * otherwise tries the system class loader and then the properties directory.
	 */
	public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		
		Class c = (Class) classes.get( name );
		
		String propertiesDirectory = System.getProperty("intprops.pDir");
		File g = new File(propertiesDirectory, "props/LastModified.txt");
		
		// File.lastModified returns 0 for a missing file, so without the marker file a cached
		// class is always returned.
		if( c != null && g.lastModified() <= lstMdfd )
			return c;
			
			// This is recorded before loading, so after one change only the first name requested
			// reloads, and other cached names then pass the check above.
			lstMdfd = g.lastModified();
		
		try {	//Try the system class loader
			return(super.findSystemClass(name));
		} catch (ClassNotFoundException e) {

			byte data[] = getClassImplFromDataBase(name);

			if (data == null) {
				throw new ClassNotFoundException();
			}

			// A cached name is defined again in a fresh loader, since one loader defines a name
			// only once; a first load uses this loader.
			c = (c != null ? new SimpleClassLoader() : this).defineClass( data, 0, data.length );

			if (c == null) {
				throw new ClassFormatError();
			}

			if (resolve) {
				resolveClass(c);
			}
			
			classes.put( name, c );

			return(c);
		}
    }
    
    public InputStream getResourceAsStream (String fileName)
    {
        try{
		String propertiesDirectory = System.getProperty("intprops.pDir");
		File f = new File(propertiesDirectory, fileName);
        return new FileInputStream(f);
		}
		catch(FileNotFoundException e)
		{}
		// A missing file gives null rather than an exception.
		return null;
	}
  
}
