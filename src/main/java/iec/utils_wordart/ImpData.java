package iec.utils_wordart;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of text sent to the server (ECB, PKCS5 padding, UTF-8 text); the result is
 * Base64 without line breaks, so it can travel inside XML.
 */
public class ImpData {

	private SecretKey secretKey;

	public ImpData(String key) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when there are
		// fewer.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// PKCS5 padding always adds 1 to 8 bytes. For example, 10 bytes of text become 16 before
		// Base64.
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
