/*
 * A popup menu that finds the clicked MenuItem by its list position and, for share,
 * open-in-browser and refresh, calls the matching listener from the actions bundle. Other item
 * types only close the popup. Every click ends in a dismiss whose exceptions are logged instead of
 * thrown. showAsDropDown runs the onShown hook after the popup is shown.
 */
package cn.selnemex.ui.title;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import cn.selnemex.library.diagnostics.log.Logger;

public class MenuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ArrayList<MenuItem> items;
	private MenuActionListeners actions;

	private void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	public void onShown() {
	};

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		onShown();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rawId) {

		// The adapter position is used directly as an index, so items must be in the same order as
		// the rows shown.
		MenuItem item = items.get(position);
		switch (item.type) {
		case SHARE:
			actions.shareListener.onShare();
			break;
		case OPEN_BY_BROWSER:
			actions.openInBrowserListener.openInBrowser();
			break;
		case REFRESH:
			actions.refreshListener.onRefresh(item);
			break;
		}
		// Runs for every item type, including those with no case in the switch.
		dismissSafely();
	}
}
