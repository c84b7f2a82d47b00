/*
 * Worker job started by UserInfoProviderImpl. It packs ucid and sid into a JSON body, runs
 * UserInfoRequest on the current thread, and routes the result through UserInfoCallbackAdapter to
 * the stored callback.
 */
package cn.selnemex.usercenter.userinfo;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.request.ResponseListener;
import cn.selnemex.usercenter.userinfo.net.UserInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class FetchUserInfoTask implements Runnable {
    final UserInfoProviderImpl provider; // parent
    final long ucid;
    final String sid;
    final ResponseListener callback;

    /*package*/ FetchUserInfoTask(UserInfoProviderImpl provider, long ucid, String sid, ResponseListener callback) {
        this.provider = provider;
        this.ucid = ucid;
        this.sid = sid;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject params = new JSONObject();
            params.put("ucid",ucid);
            params.put("sid",sid);
            // The request runs in this call, so the callback fires on this worker thread, not the
            // main thread.
            new UserInfoRequest(SelnemexClientApplication.getInstance()).execute(
                    new UserInfoCallbackAdapter(this),params);
        } catch (JSONException e) {
            // If building the params fails, the error is only logged, and the callback receives
            // neither success nor failure.
            Logger.error(e);
        }
    }
}
