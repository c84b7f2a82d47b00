/*
 * Key listener that acts only on the first key-down of a key, skipping auto-repeat. Delete leaves
 * saved-password mode and clears the credential, but only while that mode is on. Enter starts
 * login.
 */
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

    BackspaceKeyListener(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == 0 && event.getRepeatCount() == 0) {
            // Key code 4 is KEYCODE_BACK, which is excluded here. Returning false lets the event
            // continue to normal handling.
            if(event.getKeyCode() != 4)
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                if(this.fragment.savedPasswordMode)
                {
                    this.fragment.setSavedPasswordMode(false);
                    this.fragment.setCredential("");
                }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                	this.fragment.login();
                }
        }
       return false;
    }
}
