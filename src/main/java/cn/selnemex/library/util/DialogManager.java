/*
 * Holds a lazily created shared instance that can dismiss a popup menu window; getInstance is
 * unsynchronized and creates the instance on its first call.
 */
package cn.selnemex.library.util;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.title.MenuPopupWindow;

public class DialogManager {
	private static DialogManager instance;
	private boolean dialogShowing = false;
	private MenuPopupWindow dialog;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}

		return instance;
	}

	/**
	 * Does nothing unless the window exists and is showing; a dismiss failure is only logged, and
	 * the reference is cleared either way.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Logger.warn(e);
			}
			dialog = null;
			dialogShowing = false;
		}
	}

}
