/*
 * Click handler for the license link in the registration agreement text. The clicked link string
 * is ignored, and a RemotePage is started with the license URL from resources.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.library.util.LinkClickListener;
import cn.selnemex.ui.web.RemotePage;

class LicenseLinkListener implements LinkClickListener {
    final SmsCodeLoginRegisterFragment fragment;

    LicenseLinkListener(SmsCodeLoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLinkClick(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("url", fragment.context.getResources().getString(R.string.account_license_url));
        // Navigation goes through the framework environment rather than through this fragment.
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
    }
}
