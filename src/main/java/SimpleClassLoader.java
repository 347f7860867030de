import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Simple Class Loader class that loads classes relative to the project path
 *
 */

public class SimpleClassLoader extends ClassLoader {

/**
 * Hashtable with classes already loaded
 * But not found in system folders
 */
    private static Hashtable classes = new Hashtable();

/**
 * Last seen modification time of props/LastModified.txt
 */
    private static long lstMdfd = 0;

    /**
     * Reads the raw bytes of a class file from the directory named by the system property
     * intprops.propertiesDirectory. This is a different property from the intprops.pDir used by
     * loadClass. If the property is unset, File treats the parent as absent and the path is
     * relative to the working directory.
     */
    private byte[] getClassImplFromDataBase(String className) {
        byte[] clsData = null;

        try {
            // Open the file that contains the class
    		String propertiesDirectory = System.getProperty("intprops.propertiesDirectory");
            File classFile = new File(propertiesDirectory, className + ".class");
            try (FileInputStream in = new FileInputStream(classFile)) {

                // Get the size of the class file
                // Reading the entire file at once may not be the
                // fastest approach but it will do for our purposes
                int size = in.available();

                // Create a buffer of that size to read the bytes.
                clsData = new byte[size];

                // Read the class.
                in.read(clsData);
            }

        } catch (Exception e) {
            // An exception occured, getClassImplFromDatabase
            // should return null to show failure
            clsData = null;
        }
        // Null means the class could not be read for any reason, such as a missing file or an I/O
        // error.
        return clsData;
    }

    /**
     * Always resolves, so a class defined from disk is linked before it is returned.
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, true);
    }

    /**
     * Asks the system loader first and falls back to class files on disk. Only classes defined
     * from disk go into the static cache. Classes found by the system loader are looked up again
     * on every call.
     */
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // See if we have this class already
        Class cls = (Class) classes.get(name);

		String propertiesDirectory = System.getProperty("intprops.pDir");
        File propertiesFile = new File(propertiesDirectory, "props/LastModified.txt");

        // A cached class is reused only while props/LastModified.txt is no newer than the last
        // time seen. If the file is missing, lastModified is 0, which never exceeds the starting
        // value 0, so cached classes keep being reused.
        if ((cls != null) && (propertiesFile.lastModified() <= lstMdfd)) {
        //return the previous loaded class
            return cls;
        }
        // read in the last time invoked resources was updated
        lstMdfd = propertiesFile.lastModified();

        try {
    		// Called to execute the finding of class in system folder
            cls = super.findSystemClass(name);
        } catch (ClassNotFoundException e) {


            // Not found on the CLASSPATH, so try getting the class
            // implementation from the properties directory on the local disk
            byte[] data = getClassImplFromDataBase(name);

            // Could not load class from local disk either.
            if (data == null) {
                // Thrown without a message, so the caller cannot see which name failed.
                throw new ClassNotFoundException();
            }

            // The class did exist in the local disk, so
            // 'define' the class

            cls = (cls != null ? new SimpleClassLoader() : this).defineClass(data, 0, data.length);
            
            // If defineClass could not 'define' the class then
            // notify with an error
            if (cls == null) {
                throw new ClassFormatError();
            }

            if (resolve) {
                resolveClass(cls);
            }

            // Cached under the requested name, which is the key checked at the start of this
            // method.
            classes.put(name, cls);
        }
        return cls;
    }


    /**
     * Looks only in the intprops.pDir directory, never on the classpath. Returns null when the
     * file does not exist. The caller owns the returned stream and must close it.
     */
    public InputStream getResourceAsStream(String name) {
        try {
		    String propertiesDirectory = System.getProperty("intprops.pDir");
            File resourceFile = new File(propertiesDirectory, name);
            InputStream in = new FileInputStream(resourceFile);
            return in;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
