/*
 * Login-page callback used when the avatar is tapped while logged out. On a successful login it
 * only reloads the user info and opens no page.
 */
package cn.selnemex.settings;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.IResultListener;

class LoginSuccessListener extends IResultListener {
    final UserCenterPresenter presenter;

    LoginSuccessListener(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bundle resultData) {
        if (resultData != null && resultData.getBoolean("result")) {// is logined success
            presenter.loadUserInfo();
        }
    }
}
