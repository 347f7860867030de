/*
 * Stand-in for the bank's DES encryption library (ae.ebg.banknet.crypto), which cannot be had
 * here: real DES (ECB, PKCS5 padding) with javax.crypto, the result in hex.
 */
package ae.ebg.banknet.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESEncryption
{
	/** Encrypts plain with the first eight bytes of key (zero-padded when shorter). */
	public static String encrypt(String key, String plain)
	{
		try
		{
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.ISO_8859_1), 8);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.ISO_8859_1));
			StringBuilder hex = new StringBuilder();
			for (byte b : encrypted)
				hex.append(String.format("%02X", b & 0xff));
			return hex.toString();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new IllegalStateException("DES encryption failed", e);
		}
	}
}
