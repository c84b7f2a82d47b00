/*
 * Handles a tap on a share channel. It builds the task through ShareFactory and starts it with the
 * dialog as its callback. The dialog is dismissed only when startShare returns true. It also
 * assembles tracking tags from the share id and the params' "from" value and reads the label and
 * position of the params' content object.
 */
package cn.selnemex.library.share;

import android.view.View;
import android.widget.AdapterView;

import cn.selnemex.library.stat.ShareInfo;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialog dialog;

    ShareItemClickListener(final ShareDialog dialog_) {

        dialog = dialog_;
    }

    public void onItemClick(AdapterView adapterview, View view, int index, long id) {

        ShareContent content = ((ShareItemAdapter) adapterview.getAdapter()).getContent(index);

        // getOwnerActivity() is null when the dialog was created with a non-Activity context;
        // ShareFactory then maps "sina" to MoreShare.
        dialog.shareTask = ShareFactory.create(dialog.getOwnerActivity(), dialog.params, content.channel, content.mode,
                dialog.listener);
        boolean result = dialog.shareTask.startShare(dialog);
        /** 分享渠道行为埋点 **/
        String otherShareBuilder = "all_fxqdtc-" + dialog.shareTask.getShareId();
        // The tag prefix depends on "from": "self" gives "all_fxqdtc-" and "activity" gives
        // "hd_fxqdtc_". For share id "qq", these give "all_fxqdtc-qq" or "hd_fxqdtc_qq".
        if ("self".equals(dialog.params.getString("from"))) {
            String shareBuilder = "all_fxqdtc-" + dialog.shareTask.getShareId();
        }
        if ("activity".equals(dialog.params.getString("from"))) {
            String shareBuilder = "hd_fxqdtc_" + dialog.shareTask.getShareId();
        }
        ShareInfo sinfo = dialog.params.getContentObject();
        String label = "";
        // A missing content object leaves both the label and the position as empty strings.
        if (sinfo != null) {
            label = sinfo.label;
        }
        String position = "";
        if (sinfo != null) {
            position = sinfo.position;
        }

        // When startShare returns false, the dialog stays open so the user can pick another
        // channel.
        if (result) {
            dialog.dismiss();
        }
    }
}
