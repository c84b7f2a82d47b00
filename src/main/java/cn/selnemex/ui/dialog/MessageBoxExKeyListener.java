/*
 * Key hook for MessageBoxExDialog; returning true stops the dialog's default onKeyDown handling.
 */
package cn.selnemex.ui.dialog;

import android.view.KeyEvent;

public interface MessageBoxExKeyListener {
	boolean onKeyPressed(int keyCode, KeyEvent event);
}
