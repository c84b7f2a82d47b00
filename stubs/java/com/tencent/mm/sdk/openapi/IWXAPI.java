package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's API object (IWXAPI): registerApp(appId) registers the app with
 * WeChat, sendReq(req) hands a send-message request to WeChat. Both go to the installed WeChat app
 * (package com.tencent.mm) by intent; without it they return false.
 */
public class IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    private boolean installed() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        if (!installed()) {
            return false;
        }
        Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        intent.putExtra("_wxapi_appid", appId);
        context.sendBroadcast(intent);
        return true;
    }

    /** The message request goes to WeChat's entry activity. */
    public boolean sendReq(SendMessageToWX.Req req) {
        // This stub only checks that WeChat is installed and that the request and its message are
        // not null, unlike the WeChat SDK, whose sendReq also validates the request through its
        // checkArgs (for example, rejecting an oversized thumbnail) and returns false when that
        // check fails.
        if (!installed() || req == null || req.message == null) {
            return false;
        }
        WXMediaMessage msg = req.message;
        Intent intent = new Intent();
        intent.setClassName(WECHAT_PACKAGE, "com.tencent.mm.plugin.base.stub.WXEntryActivity");
        intent.putExtra("_wxapi_appid", appId);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        intent.putExtra("_wxapi_basereq_transaction", req.transaction);
        intent.putExtra("_wxapi_sendmessagetowx_req_scene", req.scene);
        intent.putExtra("_wxobject_title", msg.title);
        intent.putExtra("_wxobject_description", msg.description);
        intent.putExtra("_wxobject_thumbdata", msg.thumbData);
        if (msg.mediaObject instanceof WXWebpageObject) {
            intent.putExtra("_wxwebpageobject_webpageUrl", ((WXWebpageObject) msg.mediaObject).webpageUrl);
        } else if (msg.mediaObject instanceof WXImageObject) {
            intent.putExtra("_wximageobject_imagePath", ((WXImageObject) msg.mediaObject).imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }
}
