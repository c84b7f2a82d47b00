/*
 * Click handler that does nothing; TestNetPage attaches it to the btn_upload_crash button.
 */
package cn.selnemex.ui.debug;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final TestNetPage page;

    EmptyClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {

    }
}
