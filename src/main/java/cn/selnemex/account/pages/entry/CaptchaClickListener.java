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
     * Ignores clicks while a refresh is pending. It passes a null callback, so the captchaId of a
     * click refresh is reported nowhere.
     */
    @Override
    public void onClick(View view)
    {
        if (!controller.refreshing)
            controller.refreshCaptcha(userName, null);
    }

    private final CaptchaController controller;
    private String userName;
}
