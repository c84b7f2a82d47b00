/*
 * Computes MD5 digests as lowercase hexadecimal text, for a string or for the bytes of an input
 * stream. Both paths yield 32 characters for the 16-byte digest. The string path pads each byte
 * itself, while the stream path uses the lookup table in toHex.
 */
package cn.selnemex.account.security;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5Hex(String input)
	{
		byte mdBytes[];
		String hash;

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder hexString = new StringBuilder();

			hash = "";

			md.reset();
			// Encodes with the platform default charset; a null input throws NullPointerException.
			md.update(input.getBytes());
			mdBytes = md.digest();

			hexString.setLength(0);
			for (int i = 0; i < mdBytes.length; i++)
			{
				int v = mdBytes[i] & 0xFF;

				// Pads single-digit bytes, e.g. 0x0a becomes "0a" rather than "a", keeping two
				// characters per byte.
				if (v < 16)
					hexString.append('0');

				hexString.append(Integer.toHexString(v));
			}

			hash = hexString.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return "";
		}
		return hash;
	}
	/**
	 * 计算输入流的md5
	 * 
	 * @param input
	 *            输入流
	 * @return 返回md5值，如果计算过程遇到异常，则返回null
	 */
	public static String md5OfStream(InputStream input) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[1024];
			int len = 0;
			// Reads in 1024-byte chunks until read reports no more data; the stream is left open
			// for the caller to close.
			while ((len=input.read(buf))>0) {
				digest.update(buf,0,len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String toHex(byte[] data) {
		char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		char[] buf = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask undoes sign extension: byte 0xAB (-85) shifts to 0x0FFFFFFA, which is
			// masked to 0xA, so the pair written is "a" then "b".
			buf[i*2] = hexDigits[(data[i] >>> 4) & 0x0f];
			buf[i*2+1] = hexDigits[data[i] & 0x0f];
		}
		return new String(buf);
	}
}
