/*
 * Click handler that opens RemotePage on a fixed test page address.
 */
package cn.selnemex.ui.debug;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.ui.web.RemotePage;

class OpenUrlClickListener implements View.OnClickListener {
    final TestNetPage page;

    OpenUrlClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The address goes under the "url" key, the same key CustomUrlClickListener fills from the
        // EditText.
        bundle.putString("url", "http://203.0.113.10/test/html/task/h5menu.html");
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
    }
}
