/*
 * Receives the user info response on the request's thread. It parses the JSON text stored under
 * RequestKeys.dataKey. A positive ucid posts an AvatarNameCoinUpdater to the main thread; a
 * missing or non-positive ucid, or any failure, goes to the presenter's scheduleRetry.
 */
package cn.selnemex.settings;

import android.os.Bundle;

import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseHandler implements ResponseListener {
    final UserCenterPresenter presenter;

    UserInfoResponseHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Bundle data) {
        String jsons = (String) data.get(RequestKeys.dataKey);
        try {
            JSONObject json = new JSONObject(jsons);
            if (json != null) {
                String img = json.getString("avatarUrl");
                String name = json.getString("nickName");
                int gcoin = json.getInt("goldCoin");
                // optInt gives 0 when "ucid" is absent, so such a reply goes to the retry branch.
                int ucid = json.optInt("ucid");
                if (ucid > 0) {
                    TaskScheduler.postToMain(new AvatarNameCoinUpdater(this, img, name, gcoin));
                } else {
                    // retry
                    presenter.scheduleRetry();
                }
            }
        } catch (JSONException e) {
            // A missing avatarUrl, nickName or goldCoin, or unparsable text, lands here. It is
            // only printed and no retry is scheduled.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Bundle data, int code, String errorString) {
        // retry
        presenter.scheduleRetry();
    }
}
