package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboAuthException;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Stand-in for the Weibo SDK's single sign-on: authorize opens the Weibo client's SSO activity
 * (package com.sina.weibo) for a result; the host activity hands that result to authorizeCallBack,
 * which reports it to the listener.
 */
public class SsoHandler {
    private static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private final WeiboAuth weiboAuth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
        this.weiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent();
        intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", weiboAuth.appKey);
        intent.putExtra("redirectUri", weiboAuth.redirectUrl);
        intent.putExtra("scope", weiboAuth.scope);
        intent.putExtra("packagename", activity.getPackageName());
        intent.putExtra("key_hash", Utility.getSign(activity, activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            // Without the Weibo client, this stub reports an exception, unlike the SDK's
            // SsoHandler, which falls back to authorising in a web dialog.
            listener.onWeiboException(new WeiboException("Weibo client not found"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String error = data.getStringExtra("error");
            if (error == null) {
                listener.onComplete(data.getExtras());
            } else {
                listener.onWeiboException(new WeiboAuthException(data.getStringExtra("error_code"), error,
                        data.getStringExtra("error_description")));
            }
        } else {
            listener.onCancel();
        }
    }
}
