/*
 * Encrypts a byte array with an RSA public key given as X.509 SubjectPublicKeyInfo DER bytes,
 * using PKCS#1 v1.5 padding in a single block. All failures propagate to the caller as checked
 * exceptions.
 */
package cn.selnemex.account.security;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密
 */
public class RsaCipher {

	/**
	 * 用公钥加密。
	 * 
	 * @param dataBytes
	 *            待加密的数据
	 * @param keyBytes
	 *            密钥
	 * @return 加密后的数据
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encrypt(byte[] dataBytes, byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey key = keyFactory.generatePublic(x509KeySpec);

		// A single doFinal means the data must fit one block: with a 2048-bit key, at most 245
		// bytes (256 minus 11 padding bytes), and the output is 256 bytes; larger input throws
		// IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(dataBytes);
	}
}
