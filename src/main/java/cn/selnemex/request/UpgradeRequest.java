/*
 * Posts the caller's params to upgradeUrl and hands the data field of a successful reply to the
 * listener, as a string in a Bundle under RequestKeys.dataKey.
 */
package cn.selnemex.request;

import android.content.Context;
import android.os.Bundle;

import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.request.model.ApiResponse;

import org.json.JSONObject;

public class UpgradeRequest extends BaseRequest {

    private Context context;

    public UpgradeRequest(Context context) {
        this.context = context;
    }

    /**
     * Follows the same contract as the other requests. Only code 2000000 counts as success, and
     * any other code reaches onFailure with a null bundle. A thrown exception is logged and
     * reported to onFailure with code -1.
     */
    public void send(ResponseListener listener, JSONObject params) {
        try {
            // A new ApiRequest is made on each call, so nothing carries over between sends.
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.upgradeUrl);
            request.setParams(params);
            ApiResponse resp = request.request();
            if (resp.getCode() == 2000000) {
                // Throws when data is not JSON object text; the catch turns that into onFailure
                // with -1.
                JSONObject obj = new JSONObject(resp.getData());
                Bundle bundle = new Bundle();
                Logger.debug(obj.optString(RequestKeys.dataKey));
                bundle.putString(RequestKeys.dataKey, obj.optString(RequestKeys.dataKey));
                listener.onSuccess(bundle);
            } else {
                // The server's own code and message pass through unchanged.
                listener.onFailure(null, resp.getCode(), resp.getMsg());
            }
        } catch (Exception e) {
            Logger.error(e);
            // onFailure runs on the calling thread in every path, just as onSuccess does.
            listener.onFailure(null, -1, e.getMessage());
        }
    }
}
