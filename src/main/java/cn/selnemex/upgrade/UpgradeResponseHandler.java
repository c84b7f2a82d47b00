/*
 * Interprets the upgrade-check reply: a parseable data object leads to the upgrade dialog being
 * posted to the main thread, an unparseable one to the latest-version message, and a request
 * failure to the server's error text.
 */
package cn.selnemex.upgrade;

import android.content.Context;
import android.os.Bundle;

import cn.selnemex.R;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeResponseHandler implements ResponseListener {
    final UpgradeChecker checker;
    final UpgradeMessageListener uiListener;
    final Context context;
    
    UpgradeResponseHandler(UpgradeChecker checker, UpgradeMessageListener uiListener, Context context) {
        this.checker = checker;
        this.uiListener = uiListener;
        this.context = context;
    }
    
    @Override
    public void onSuccess(Bundle response) {
        JSONObject result = null;
        try { 
            result = new JSONObject(response.getString(RequestKeys.dataKey));
        } catch (JSONException e) {
            // Unparseable data is read as having no newer version; result stays null and the
            // method returns.
            uiListener.onMessage(context.getResources().getString(R.string.is_last_version));
        }
        if (result == null) {
            return;
        }
        
        // optString returns an empty string for missing keys, so the dialog still appears with
        // empty fields.
        String downloadUrl = result.optString("downloadUrl");
        String description = result.optString("description");
        String versionName = result.optString("versionName");
        TaskScheduler.postToMain(new UpgradeDialogTask(this, versionName, description, downloadUrl));
    }
    
    @Override
    public void onFailure(Bundle response, int errCode, String errStr) {
        uiListener.onMessage(errStr);
    }
}
