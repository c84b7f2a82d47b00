/*
 * Encrypts and decrypts bytes with AES in CBC mode and PKCS5 padding, using a key supplied by the
 * caller and an IV read once when the class initializes. Every failure comes back as null,
 * including a key that is not 16 characters, and the Base64 wrapper passes that null on.
 */
package cn.selnemex.library.util.crypto;

import android.util.Base64;

import cn.selnemex.library.util.NativeUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC helpers; the IV text comes from the native library.
 */
public class AesCipher {
	/**
	 * Built once at class initialization from the native call with argument 0 and decoded with the
	 * platform default charset.
	 */
	public static final String keyText = new String(
			NativeUtil.AbTlEZWNvZGUAry(0));
	public static final String ivText = new String(
			NativeUtil.AbTlEZWNvZGUAry(1));
	public static String encryptToBase64(byte[] src, String key) {
		// Flag 0 is Base64.DEFAULT, which wraps output lines and ends with a newline.
		return encryptToBase64(src, key, 0);
	}
	public static String encryptToBase64(byte[] src, String key, int flag) {
		byte[] result = encrypt(src, key);
		if (result == null) {
			return null;
		}
		return Base64.encodeToString(result, flag);
	}
	public static byte[] encrypt(byte[] src, String key) {
		byte[] result = null;
		// The check counts characters, so an ASCII key gives the 16 bytes of AES-128; a key of any
		// other length skips the cipher and returns null.
		if (key != null && key.length() == 16) {
			try {
				byte[] raw = key.getBytes();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// Each call builds its own Cipher, so concurrent calls share no cipher state. The
				// IV bytes must number 16, or init throws and the catch returns null.
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
						new IvParameterSpec(ivText.getBytes()));
				result = cipher.doFinal(src);
			} catch (Exception e) {
				result = null;
			}
		}

		return result;
	}
	public static byte[] decrypt(byte[] src, String key) {
		byte[] result = null;
		if (key != null && key.length() == 16) {
			try {
				byte[] raw = key.getBytes();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec,
						new IvParameterSpec(ivText.getBytes()));
				// doFinal throws when the length is not a multiple of 16, the padding fails to
				// check out, or src is null; the catch turns each of these into null.
				result = cipher.doFinal(src);
			} catch (Exception e) {
				result = null;
			}
		}

		return result;
	}
}
