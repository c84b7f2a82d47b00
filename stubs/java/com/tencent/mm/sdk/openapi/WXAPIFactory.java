package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's API factory (WXAPIFactory): createWXAPI(context, appId,
 * checkSignature) makes the API object.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The checkSignature argument is ignored here, while the SDK uses it to check WeChat's
        // signing.
        return new IWXAPI(context, appId);
    }
}
