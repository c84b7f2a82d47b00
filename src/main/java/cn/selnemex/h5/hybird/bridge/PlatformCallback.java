/*
 * Reports a platform authorization outcome to the page as a bridge callback for callbackId, with
 * the payload {platform, success}. The stored WebView must be a BrowserTab, or the cast throws
 * ClassCastException.
 */
package cn.selnemex.h5.hybird.bridge;

import android.webkit.WebView;

import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.web.BrowserTab;

import org.json.JSONException;
import org.json.JSONObject;

final class PlatformCallback
    implements AuthListener
{

    PlatformCallback(WebView webview, String callbackId)
    {
        view = webview;
        this.callbackId = callbackId;
    }

    @Override
    public void onError(String platform)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject();
            jsonobject.put("platform", platform);
            jsonobject.put("success", false);
            // The callback result is true on error as well. The page learns of the failure only
            // from the payload, e.g. {"platform":"p","success":false}.
            SelnemexClientJSBridge.callbackJS((BrowserTab)view, callbackId, true, "", jsonobject);
        }
        catch (JSONException e){
            Logger.error(e);
        }
        return;
    }

    @Override
    public void onSuccess(String platform)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject();
            jsonobject.put("platform", platform);
            jsonobject.put("success", true);
            // Same call as onError; only success true in the payload differs.
            SelnemexClientJSBridge.callbackJS((BrowserTab)view, callbackId, true, "", jsonobject);
        }
        catch (JSONException e){
            Logger.error(e);
        }
        return;
    }

    final String callbackId;
    final WebView view;
}
