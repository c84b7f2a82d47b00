package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's API factory (old libammsdk, obfuscated name "n", i.e.
 * WXAPIFactory): a(context, appId, checkSignature) makes the API object.
 */
public class n {
    public static e a(Context context, String appId, boolean checkSignature) {
        return new e(context, appId);
    }
}
