/*
 * Callback given to the login page by UserCenterPresenter.openService; once the login succeeds it
 * opens the service page and reloads the user info.
 */
package cn.selnemex.settings;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.IResultListener;
import cn.selnemex.R;

class ServiceLoginResultListener extends IResultListener {
    final UserCenterPresenter presenter;

    ServiceLoginResultListener(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bundle resultData) {
        // A missing bundle or a "result" flag that is not true stops both steps.
        if (resultData != null && resultData.getBoolean("result")) {// is logined success
            presenter.openUrl(presenter.context.getResources().getString(R.string.user_center_service_url));
            presenter.loadUserInfo();
        }
    }
}
