/*
 * Looks up package information for a game on pkgByGidUrl, with the caller's params as the body.
 * The data field of the result is handed back as a string in a Bundle.
 */
package cn.selnemex.request;

import android.content.Context;
import android.os.Bundle;

import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.request.model.ApiResponse;

import org.json.JSONObject;

public class GamePackageRequest extends BaseRequest {

    private Context context;

    public GamePackageRequest(Context context) {
        this.context = context;
    }

    /**
     * Sends params as given. Code 2000000 means success: the "data" field, or "" if absent, goes
     * to onSuccess under the same key. Other codes call onFailure with a null bundle; exceptions
     * are logged and reach onFailure with code -1.
     */
    public void send(ResponseListener listener, JSONObject params) {
        try {
            // request() returns the response directly, so send does not return before the call
            // ends.
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.pkgByGidUrl);
            request.setParams(params);
            ApiResponse resp = request.request();
            if (resp.getCode() == 2000000) {
                // data that is not JSON object text throws here and ends in onFailure with -1.
                JSONObject obj = new JSONObject(resp.getData());
                Bundle bundle = new Bundle();
                Logger.debug(obj.optString(RequestKeys.dataKey));
                bundle.putString(RequestKeys.dataKey, obj.optString(RequestKeys.dataKey));
                listener.onSuccess(bundle);
            } else {
                listener.onFailure(null, resp.getCode(), resp.getMsg());
            }
        } catch (Exception e) {
            Logger.error(e);
            // e.getMessage() may be null, so the message given to onFailure can be null.
            listener.onFailure(null, -1, e.getMessage());
        }
    }
}
