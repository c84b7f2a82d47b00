/*
 * Gives the touched view focus on press and release when it lacks it. It returns false, so the
 * touch still reaches the view's own handling, such as scrolling and taps.
 */
package cn.selnemex.ui;

import android.view.MotionEvent;
import android.view.View;

class EarnCoinsTouchListener implements View.OnTouchListener {
    final EarnCoinsFragment owner;

    EarnCoinsTouchListener(EarnCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
        }
        return false;
    }
}
