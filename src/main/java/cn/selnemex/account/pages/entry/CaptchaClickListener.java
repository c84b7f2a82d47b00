package cn.selnemex.account.pages.entry;

import android.view.View;

class CaptchaClickListener
    implements android.view.View.OnClickListener
{

    public CaptchaClickListener(CaptchaController controller, String userName)
    {
        this.controller = controller;
        this.userName = userName;
    }

    /**
     * Ignores clicks while a refresh is pending. The new captchaId goes to the callback of the last
     * show.
     */
    @Override
    public void onClick(View view)
    {
        if (!controller.refreshing)
            controller.refreshCaptcha(userName, controller.callback);
    }

    private final CaptchaController controller;
    private String userName;
}
