/*
 * Runnable that empties the SMS code field of the fragment held by the login result callback.
 */
package cn.selnemex.account.pages;

class ClearSmsInputTask implements Runnable {
    final SmsLoginResultCallback callback;

    ClearSmsInputTask(SmsLoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.smsCodeInput.setText("");
    }
}
