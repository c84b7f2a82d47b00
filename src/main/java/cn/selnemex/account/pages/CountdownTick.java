/*
 * One countdown step, run on the main thread: it shows the remaining seconds on the send button
 * and then decrements them; at zero it ends the countdown instead.
 */
package cn.selnemex.account.pages;

class CountdownTick implements Runnable {
    final SmsCodeLoginRegisterFragment fragment;

    CountdownTick(SmsCodeLoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.countdownSeconds <= 0) {
            fragment.stopCountdown();
        } else {
            fragment.sendSmsButton.setText(String.format("重新发送(%d)", Integer.valueOf(fragment.countdownSeconds)));
            fragment.countdownSeconds--;
        }
    }
}
