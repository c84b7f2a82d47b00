/*
 * Styles the smart-login and signup text views at the bottom of the account pages from a start
 * type, a hint type and a legal-device flag. onFinishInflate looks up both child views by id, and
 * setBottomBehavior then wraps each view in a new styler and picks its normal, hint or game style.
 * Call setBottomBehavior only after inflation, since both view fields are null until then.
 */
package cn.selnemex.account.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.pages.entry.SmartLoginStyler;
import cn.selnemex.account.pages.entry.SignupStyler;

/**
 * 统一重新安排account相关页面的底部样式
 */
public class AccountBottomLayout extends RelativeLayout {

    private TextView smartLoginText;
    private TextView signupText;

    public AccountBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AccountBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 智能登录
        smartLoginText = (TextView) findViewById(R.id.account_smarticonlogin_textview);
        // 注册
        signupText = (TextView) findViewById(R.id.btn_signup);
    }

    /**
     * Login and signup are styled independently; for example, startType 2 with hint type 1 gives
     * login the game style and signup the hint style.
     */
    public void setBottomBehavior(int startType, int startLoginSmartHintType, boolean isLegalDeviceSmartLogin) {
        applyLoginStyle(startType, startLoginSmartHintType, isLegalDeviceSmartLogin);
        applySignupStyle(startType, startLoginSmartHintType, isLegalDeviceSmartLogin);
    }

    // startType: 1, 2 或 3；其它值不改变样式
    private void applyLoginStyle(int startType, int startLoginSmartHintType, boolean isLegalDeviceSmartLogin) {
        SmartLoginStyler smartLoginStyler = new SmartLoginStyler(smartLoginText);
        switch (startType) {
            case 1:
                if (startLoginSmartHintType == 2) {
                    smartLoginStyler.showHintStyle(isLegalDeviceSmartLogin);
                    break;
                }
                smartLoginStyler.showNormalStyle(isLegalDeviceSmartLogin);
                break;
            case 2:
            case 3:
                smartLoginStyler.showGameStyle(isLegalDeviceSmartLogin);
                break;
        }
    }

    /**
     * Types 1 and 3 use the normal style; type 2 uses the hint style only for hint type 1 and the
     * game style otherwise; any other type changes nothing.
     */
    private void applySignupStyle(int startType, int startLoginSmartHintType, boolean isLegalDeviceSmartLogin) {
        SignupStyler signupStyler = new SignupStyler(signupText);
        switch (startType) {
            case 1:
            case 3:
                signupStyler.showNormalStyle(isLegalDeviceSmartLogin);
                break;
            case 2:
                if (startLoginSmartHintType == 1) {
                    signupStyler.showHintStyle(isLegalDeviceSmartLogin);
                } else {
                    signupStyler.showGameStyle(isLegalDeviceSmartLogin);
                }
                break;
        }
    }


}
