/*
 * Blocking call to the user basic info endpoint. A code of 2000000 is success: the inner data
 * field is placed as a string in a bundle under RequestKeys.dataKey. Any other code, or any
 * exception, reaches onFailure with a null bundle.
 */
package cn.selnemex.usercenter.userinfo.net;

import android.content.Context;
import android.os.Bundle;

import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.request.BaseRequest;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.ResponseListener;
import cn.selnemex.request.model.ApiResponse;

import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest{

    private Context context;

    public UserInfoRequest(Context context){
        this.context = context;
    }

    public void execute(ResponseListener callback, JSONObject params) {
        // fetch from net
        try {
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.userBasicInfoUrl);
            request.setParams(params);
            ApiResponse resp = request.request();
            // Only this exact code counts as success; the response's own message goes with any
            // other code.
            if (resp.getCode()==2000000){
                JSONObject obj = new JSONObject(resp.getData());
                Bundle bnd = new Bundle();
                Logger.debug(obj.optString(RequestKeys.dataKey));
                // The response body's inner data field is passed on as a string;
                // UserInfoResponseHandler parses it again.
                bnd.putString(RequestKeys.dataKey, obj.optString(RequestKeys.dataKey));
                // onSuccess runs inside the try, so a runtime exception thrown by the listener is
                // also caught below and reported as a failure.
                callback.onSuccess(bnd);
            }else{
                callback.onFailure(null,resp.getCode(),resp.getMsg());
            }

        } catch (Exception e) {
            // Any exception is logged and reported as a failure with code -1.
            Logger.error(e);
            callback.onFailure(null, -1, e.getMessage());
        }
    }
}
