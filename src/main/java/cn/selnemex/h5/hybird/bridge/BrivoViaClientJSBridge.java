/*
 * Static handlers that page code reaches through the bridge: two send a fixed notification name
 * through the framework environment so listeners can react to a finished password change or phone
 * binding, and one opens the system dialer for a number taken from the page's JSON.
 */
package cn.selnemex.h5.hybird.bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.framework.SelnemexClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivoViaClientJSBridge {

    public static void finishResetPassword(WebView webView) {
        FrameworkFacade.getInstance().getEnvironment().sendNotification(
                Notification.obtain("change_password_success"));
    }

    public static void finishBindingPhone(WebView webView) {
        FrameworkFacade.getInstance().getEnvironment().sendNotification(
                Notification.obtain("reset_bind_password_success"));
    }

    public static void callPhone(WebView webView, JSONObject jsonObject) {
        if(jsonObject != null) {
            try {
                String mobilePhone = jsonObject.getString("mobile_phone");
                // ACTION_DIAL only fills in the dialer; a null object starts nothing, and a
                // missing "mobile_phone" key just prints the exception.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + mobilePhone));
                // The application object is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SelnemexClientApplication.getInstance().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
