/*
 * Base64 helpers over android.util.Base64. decode turns malformed input into SecurityKeyException,
 * and encode writes a single line with no line breaks.
 */
package cn.selnemex.account.security;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decode(String text) throws SecurityKeyException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new SecurityKeyException(e.getMessage());
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
