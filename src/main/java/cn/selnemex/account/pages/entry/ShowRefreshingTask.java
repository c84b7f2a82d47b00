/*
 * Main-thread step that starts a captcha refresh: it clears the input, removes the old image from
 * the text view, shows a fixed in-progress text and starts the rotation on the image view.
 */
package cn.selnemex.account.pages.entry;

import android.os.Build;

import cn.selnemex.account.callback.AccountUiHelper;

class ShowRefreshingTask
    implements Runnable
{

    ShowRefreshingTask(CaptchaController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.captchaEdit.setText("");
        // setBackground exists only from API level 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
        {
            controller.captchaText.setBackground(null);
        } else
        {
            controller.captchaText.setBackgroundDrawable(null);
        }
        controller.captchaText.setText("\u5237\u65B0\u4E2D");
        AccountUiHelper.startRotateAnimation(controller.captchaImage);
    }

    private final CaptchaController controller;
}
