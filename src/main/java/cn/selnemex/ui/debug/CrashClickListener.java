/*
 * Click handler whose every click throws an uncaught ArithmeticException from integer division by
 * zero.
 */
package cn.selnemex.ui.debug;

import android.view.View;

class CrashClickListener implements View.OnClickListener {
    final TestNetPage page;

    CrashClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        int a = 2 / 0;
    }
}
