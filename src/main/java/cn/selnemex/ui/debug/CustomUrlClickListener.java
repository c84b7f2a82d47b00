/*
 * Click handler that opens RemotePage with whatever URL is currently typed in the given EditText.
 */
package cn.selnemex.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.ui.web.RemotePage;

class CustomUrlClickListener implements View.OnClickListener {
    final TestNetPage page;
    final EditText urlInput;

    CustomUrlClickListener(TestNetPage page, EditText url) {
        this.page = page;
        this.urlInput = url;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The text is read at click time, not at construction, so edits made after the page is
        // built are picked up.
        bundle.putString("url", urlInput.getText().toString());
        // RemotePage receives the address under the "url" key, the same key OpenUrlClickListener
        // uses.
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
    }
}
