/*
 * Starts an upgrade check by sending the installed version code and channel id to the server;
 * UpgradeResponseHandler handles the reply and may show the upgrade dialog.
 */
package cn.selnemex.upgrade;

import android.content.Context;

import cn.selnemex.library.util.AppUtils;
import cn.selnemex.request.UpgradeRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用升级检查类。<br>
 * 
 */
public class UpgradeChecker {
    private static UpgradeChecker instance;
    
    public static UpgradeChecker getInstance() {
        // Creates the single instance on first use and stores it.
        return instance == null ? (instance = new UpgradeChecker()) : instance;
    }
    
    public void checkUpdate(Context context, UpgradeMessageListener uiListener) throws JSONException {
        UpgradeRequest request = new UpgradeRequest(context);
        JSONObject json = new JSONObject();
        json.put("versionCode", AppUtils.getVersionCode(context));
        json.put("chCode", AppUtils.getChannelId(context));
        request.send(new UpgradeResponseHandler(this, uiListener, context), json);
    }
}
