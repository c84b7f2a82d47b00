/*
 * Passes the request result from UserInfoRequest unchanged to the callback held by the
 * FetchUserInfoTask that created it.
 */
package cn.selnemex.usercenter.userinfo;

import android.os.Bundle;

import cn.selnemex.request.ResponseListener;

/*package*/ class UserInfoCallbackAdapter implements ResponseListener {
    final FetchUserInfoTask task;

    /*package*/ UserInfoCallbackAdapter(FetchUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bundle data) {
        this.task.callback.onSuccess(data);
    }

    @Override
    public void onFailure(Bundle data, final int reasonCode, final String description) {
        this.task.callback.onFailure(data, reasonCode, description);
    }
}
