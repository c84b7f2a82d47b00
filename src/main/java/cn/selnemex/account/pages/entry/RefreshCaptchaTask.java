/*
 * Background half of a captcha refresh: it fetches the image through CaptchaController.getCaptcha,
 * which also feeds the callback. It then passes the result, null on failure, to onCaptchaLoaded,
 * which schedules the main-thread update.
 */
package cn.selnemex.account.pages.entry;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class RefreshCaptchaTask
    implements Runnable
{

    RefreshCaptchaTask(CaptchaController controller, String userName, ResultCallback callback)
    {
        this.controller = controller;
        this.userName = userName;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        Drawable drawable = controller.getCaptcha(userName, callback);
        controller.onCaptchaLoaded(drawable);
    }

    private final ResultCallback callback;
    private final CaptchaController controller;
    private final String userName;
}
