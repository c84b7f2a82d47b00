/*
 * Forwards encoding and decoding to native calls. Both methods synchronize on the class, so at
 * most one native call of either kind runs at a time.
 */
package cn.selnemex.library.util.crypto;

import cn.selnemex.library.util.NativeUtil;

public class NativeCodec {
	public static synchronized byte[] encode(byte[] payload) {
		return NativeUtil.m9Encode(payload);
	}

	public static synchronized byte[] decode(byte[] value) {
		return NativeUtil.m9Decode(value);
	}
}
