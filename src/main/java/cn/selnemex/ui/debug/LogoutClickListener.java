/*
 * Click handler that builds a MessageBoxDialog asking whether to log out, with LogoutCallback
 * receiving the result.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.R;
import cn.selnemex.ui.dialog.MessageBoxDialog;

class LogoutClickListener implements View.OnClickListener {
    final TestNetPage page;

    LogoutClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Passing true selects the dialog_message_box layout.
        MessageBoxDialog dialog = new MessageBoxDialog(page.getActivity(), true);
        dialog.setTitleText(page.getResources().getString(R.string.logout));
        dialog.setMessageTag("EXIT");
        // The labels are swapped: the confirm button shows the cancel string and the cancel button
        // shows the confirm string, which is why LogoutCallback logs out from onCancel.
        dialog.setConfirmText(page.getResources().getString(R.string.cancel));
        dialog.setCancelText(page.getResources().getString(R.string.confirm));
        dialog.setMessageText(page.getResources().getString(R.string.logout_message));
        dialog.setCallback(new LogoutCallback(this));
        // Shows the cancel button and hides the check box, so both callbacks receive false.
        dialog.showSafely(true, false);
    }
}
