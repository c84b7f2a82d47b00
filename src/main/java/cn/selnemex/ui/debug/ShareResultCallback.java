/*
 * Share result listener that logs success or failure, with the platform name appended, to both
 * Logger.verbose and AppLog.d.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

class ShareResultCallback implements AuthListener {
    final ShareClickListener owner;

    ShareResultCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String platform) {
        // The same message goes to both log facilities.
        Logger.verbose("分享成功" + platform);
        AppLog.d("分享成功" + platform);
    }

    @Override
    public void onError(String platform) {
        Logger.verbose("分享失败" + platform);
        AppLog.d("分享失败" + platform);
    }
}
