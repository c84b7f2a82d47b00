/*
 * Sends the list of installed non-system packages to gameIdForPkgUrl and passes the server's data
 * field back in a Bundle under RequestKeys.dataKey.
 */
package cn.selnemex.request;

import android.content.Context;
import android.os.Bundle;

import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.request.model.ApiResponse;

import org.json.JSONObject;

public class GameIdRequest extends BaseRequest {

    private Context context;

    public GameIdRequest(Context context) {
        this.context = context;
    }

    /**
     * The request body comes from AppLog.getRequestParams. On code 2000000 the "data" field, or ""
     * if absent, is passed on as a string. Exceptions are only logged, and the listener gets no
     * callback.
     */
    public void send(ResponseListener listener, JSONObject params) {
        try {
            // request() returns the response itself, so send blocks its calling thread until the
            // call ends.
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.gameIdForPkgUrl);
            request.setParams(AppLog.getRequestParams(context));
            ApiResponse resp = request.request();
            if (resp.getCode() == 2000000) {
                // The data text must be a JSON object; otherwise the constructor throws and the
                // catch below logs it.
                JSONObject obj = new JSONObject(resp.getData());
                Bundle bundle = new Bundle();
                Logger.debug(obj.optString(RequestKeys.dataKey));
                bundle.putString(RequestKeys.dataKey, obj.optString(RequestKeys.dataKey));
                listener.onSuccess(bundle);
            } else {
                // The server's code and message are passed on unchanged, with a null bundle.
                listener.onFailure(null, resp.getCode(), resp.getMsg());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
