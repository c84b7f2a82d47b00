/*
 * Timer task run once a second on the Timer's own thread; it only hands the work to the fragment's
 * updateCountdown.
 */
package cn.selnemex.account.pages;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final SmsCodeLoginRegisterFragment fragment;

    CountdownTask(SmsCodeLoginRegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateCountdown();
    }
}
