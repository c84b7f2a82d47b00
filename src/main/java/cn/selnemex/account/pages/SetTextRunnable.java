/*
 * Runnable that, when run, writes the given text into the login page's account field.
 */
package cn.selnemex.account.pages;

class SetTextRunnable implements Runnable {

    final AccountLoginPage fragment;
    final String text;

    SetTextRunnable(AccountLoginPage fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // 从新加载账号
        this.fragment.accountEdit.setText(this.text);
    }
}
