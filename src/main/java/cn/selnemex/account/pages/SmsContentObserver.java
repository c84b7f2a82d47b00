/*
 * Observer on the SMS content provider. On its first change while the fragment is attached, it
 * unregisters itself and reads the latest message through SmsUtil with an SmsVerifyCallback.
 */
package cn.selnemex.account.pages;

import android.database.ContentObserver;
import android.os.Handler;

import cn.selnemex.account.sysinfo.SmsUtil;

public class SmsContentObserver extends ContentObserver {
    final SmsCodeLoginRegisterFragment fragment;

    public SmsContentObserver(SmsCodeLoginRegisterFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // When the fragment is detached, nothing happens and the observer stays registered.
        if (fragment.getActivity() != null) {
            fragment.getActivity().getContentResolver().unregisterContentObserver(fragment.smsObserver);
            SmsUtil.readLatestSms(fragment.getActivity(), new SmsVerifyCallback(this));
        }
    }
}
