/*
 * Recognizes and decodes payloads. It checks bytes for a two-character header or text for a fixed
 * prefix, and turns Base64 text into a String through the native decoder.
 */
package cn.selnemex.library.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

public class PayloadCodec {
	public static boolean hasMagicHeader(byte[] payload) {
		if (payload == null || payload.length < 2) {
			return false;
		}
		return payload[0] == 'm' && payload[1] == '9';
	}
	public static boolean isEncoded(String value) {
		return !TextUtils.isEmpty(value) && value.startsWith("bTkwB");
	}
	public static String decodeText(String encoded) {
		if (!TextUtils.isEmpty(encoded)) {
			// Base64.decode throws IllegalArgumentException on malformed text, and nothing here
			// catches it.
			byte[] fromPayload = decodeBytes(Base64.decode(encoded, 0));
			if (fromPayload != null) {
				return new String(fromPayload);
			}
		}
		return null;
	}
	public static String toText(byte[] payload) {
		return "";
	}

	// Only payloads carrying the value 10 at index 3 are passed to the native decoder.
	public static synchronized byte[] decodeBytes(byte[] input) {
        // A null input, or one shorter than four bytes, throws instead of returning null.
        // Otherwise null means the byte test failed or the decoder returned null.
        byte[] decoded = null;
		if (10 == input[3])
            decoded = NativeCodec.decode(input);
        return decoded;
	}
}
