/*
 * Gives the RemotePage WebView focus when it is touched, on both press and release, so it can take
 * key input.
 */
package cn.selnemex.ui.web;

import android.view.MotionEvent;
import android.view.View;

class TabTouchFocusListener implements View.OnTouchListener {
    final RemotePage page;

    TabTouchFocusListener(RemotePage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the WebView still scrolls and handles
        // clicks.
        return false;
    }
}
