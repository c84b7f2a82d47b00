package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API: registerApp tells the Weibo client (package
 * com.sina.weibo) about the app by broadcast, sendRequest hands the message to the client's share
 * activity by intent.
 */
public class IWeiboShareAPI {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context context;
    private final String appKey;

    IWeiboShareAPI(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** An intent with the action for the Weibo client, carrying this app's package and key. */
    private Intent weiboIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("_weibo_appPackage", context.getPackageName());
        intent.putExtra("_weibo_appKey", appKey);
        return intent;
    }

    public boolean registerApp() {
        context.sendBroadcast(weiboIntent("com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER"));
        return true;
    }

    public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
        Intent intent = weiboIntent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
        intent.putExtra("_weibo_transaction", request.transaction);
        if (request.multiMessage.textObject != null) {
            intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
        }
        if (request.multiMessage.imageObject != null) {
            intent.putExtra("_weibo_message_image", request.multiMessage.imageObject.imageData);
            intent.putExtra("_weibo_message_image_path", request.multiMessage.imageObject.imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
