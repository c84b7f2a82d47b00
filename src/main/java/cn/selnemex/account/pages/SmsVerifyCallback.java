/*
 * Callback given to SmsUtil that keeps a reference to the SMS observer that triggered the read.
 */
package cn.selnemex.account.pages;

import cn.selnemex.library.util.Callback;

class SmsVerifyCallback implements Callback {
    final SmsContentObserver observer;

    SmsVerifyCallback(SmsContentObserver observer) {
        this.observer = observer;
    }
}
