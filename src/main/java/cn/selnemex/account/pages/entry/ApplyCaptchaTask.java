/*
 * Main-thread step that ends a captcha refresh: it clears the typed code and shows the new image
 * as the text view's background, or a fixed message when the image is null. It then stops the
 * rotation on the image view and puts focus and the keyboard back on the input field.
 */
package cn.selnemex.account.pages.entry;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.callback.AccountUiHelper;

class ApplyCaptchaTask
    implements Runnable
{

    ApplyCaptchaTask(CaptchaController controller, Drawable drawable)
    {
        this.controller = controller;
        this.drawable = drawable;
    }

    @Override
    public void run()
    {
        controller.captchaEdit.setText("");
        if (drawable != null)
        {
            controller.captchaText.setText("");
        } else
        {
            controller.captchaText.setText("\u5237\u65B0\u5931\u8D25");
        }
        controller.captchaText.setBackgroundDrawable(drawable);
        AccountUiHelper.stopRotateAnimation(controller.captchaImage);
        controller.captchaEdit.setFocusable(true);
        controller.captchaEdit.setFocusableInTouchMode(true);
        controller.captchaEdit.requestFocus();
        AccountUiHelper.showKeyboard(controller.captchaEdit);
    }

    private final CaptchaController controller;
    private final Drawable drawable;
}
