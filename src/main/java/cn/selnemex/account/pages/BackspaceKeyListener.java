package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

/**
 * 键盘删除按键监听器
 * 
 * 
 */
class BackspaceKeyListener implements android.view.View.OnKeyListener {

    final AccountLoginPage fragment;

    BackspaceKeyListener(AccountLoginPage y1) {
        this.fragment = y1;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent kevent) {
        // Acts only on the first ACTION_DOWN (0) of a press. Code 4 is KEYCODE_BACK and is
        // skipped.
        if(kevent.getAction() == 0 && kevent.getRepeatCount() == 0) {
            if(kevent.getKeyCode() != 4)
                if(kevent.getKeyCode() == KeyEvent.KEYCODE_DEL){
                if(this.fragment.phoneMode)
                {
                    this.fragment.setPhoneMode(false);
                    this.fragment.setCredential("");
                }
                }else if(kevent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                	this.fragment.login();
                }
        }
       // Returns false so the key still reaches the field.
       return false;
    }
}
