/*
 * Single click listener shared by both MessageBoxDialog buttons; it picks the handler by comparing
 * the clicked view with each button by reference and ignores any other view.
 */
package cn.selnemex.ui.dialog;

import android.view.View;

final class MessageBoxClickListener implements View.OnClickListener {
	final MessageBoxDialog dialog;
	MessageBoxClickListener(MessageBoxDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view){
		// Reference comparison works because setupViews stores these same Button objects in the
		// dialog's fields.
		if (dialog.confirmButton == view) {
			dialog.onConfirmClicked();
		}else if(dialog.cancelButton == view){
			dialog.onCancelClicked();
		}
	}
}
