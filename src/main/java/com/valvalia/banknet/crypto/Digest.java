package com.valvalia.banknet.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class implements static digest methods by using the message digest
 * algorithms from the JCM.
 */
public class Digest {

    // Default algorithm used when none is given
    private static final String strGlblDigestAlgorithm = "MD5";
    private static ByteArrayEncoder baeGlblHashEncoder = new UUEncoder();

    public static String digest (String [] saSource)
    {
        return (digest (saSource, strGlblDigestAlgorithm));
    }

    public static String digest (String [] saSource, String strAlgorithm) {
        MessageDigest digest=null;

        try {
            digest = MessageDigest.getInstance(strAlgorithm);
        }
        catch (NoSuchAlgorithmException e) {
            return (null);
        }

        for (int i=0; i<saSource.length; i++)
            digest.update(saSource[i].getBytes());
        
        return (baeGlblHashEncoder.encode(digest.digest()));
    }

}
