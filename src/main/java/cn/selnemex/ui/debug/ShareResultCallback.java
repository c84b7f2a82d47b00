package cn.selnemex.ui.debug;

import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

/**
 * Both outcomes are only logged, to Logger.verbose and AppLog.d, with the returned string
 * appended.
 */
class ShareResultCallback implements AuthListener {
    final ShareClickListener owner;

    ShareResultCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        Logger.verbose("分享成功" + s);
        AppLog.d("分享成功" + s);
    }

    @Override
    public void onError(String s) {
        Logger.verbose("分享失败" + s);
        AppLog.d("分享失败" + s);
    }
}
