/*
 * Result listener for the phone-number page's code request. Only a non-null bundle with "result"
 * true opens the next page, using the page and phone number held by the SendCodeCallback.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.IResultListener;

class PhoneCaptchaResultListener extends IResultListener {
    /**
     * Supplies the page and the phone number that are passed on to openNextPage.
     */
    final SendCodeCallback callback;

    PhoneCaptchaResultListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle resultBundle) {
        // Continues only when the bundle is non-null and "result" is true. "resultCode" defaults
        // to 0 when absent. Otherwise the user stays on the phone page.
        if (resultBundle != null && resultBundle.getBoolean("result")) {
            this.callback.page.openNextPage(this.callback.phone, resultBundle.getInt("resultCode"));
        }
    }
}
