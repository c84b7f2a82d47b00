/*
 * Builds a title-less dialog with a title, a message that can carry a colored tail, a check box
 * and two buttons, and reports button presses to a MessageBoxExCallback. The constructor picks
 * dialog_message_box_ex or message_box_ex and looks up every view, so the setters rely on those
 * lookups. A shared MessageBoxExClickListener routes clicks to onConfirmClicked or
 * onCancelClicked, which pass the visible-and-checked state to the callback and then dismiss.
 * showSafely sets button, spacer and check-box visibility before showing; key presses go to an
 * optional MessageBoxExKeyListener before the default handling.
 */
package cn.selnemex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.library.diagnostics.log.Logger;

/**
 * 通用对话框组件
 *
 */
public class MessageBoxExDialog extends Dialog {
	/**
	 * Package-private so MessageBoxExClickListener can compare the clicked view with them.
	 */
	Button confirmButton;
	Button cancelButton;

	private TextView titleText;
	private TextView messageText;
	private TextView secondaryMessageText;
	private CheckBox checkBox;
	private LinearLayout checkBoxWrapper;
	private View leftSpacer;
	private View rightSpacer;
	/**
	 * While null, button clicks only dismiss the dialog.
	 */
	private MessageBoxExCallback callback = null;
	private MessageBoxExKeyListener keyListener = null;

	/**
	 * forcedShow true selects dialog_message_box_ex and false selects message_box_ex; null texts
	 * leave the layout's own texts.
	 */
	public MessageBoxExDialog(Context context, boolean forcedShow) {
		this(context, forcedShow, null, null, null);
	}


	private MessageBoxExDialog(Context context, boolean isUpdate, String title, String confirmText, String cancelText) {
		// The title-less platform theme is used; the layout supplies its own title view.
		super(context, android.R.style.Theme_NoTitleBar);
		if (isUpdate) {
			setupViews(R.layout.dialog_message_box_ex, title, confirmText, cancelText);
		} else {
			setupViews(0, title, confirmText, cancelText);
		}

	}

	/**
	 * resid 0 means the default message_box_ex layout. Every id below must exist in the chosen
	 * layout, since a missing button gives null and a NullPointerException at setOnClickListener.
	 * In 0x99000000 the alpha byte 0x99 = 153 of 255 gives about 60% opaque black behind the
	 * dialog.
	 */
	private void setupViews(int resid, String title, String confirmText, String cancelText) {
		//设置背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		if (resid == 0) {
			setContentView(R.layout.message_box_ex);
		} else {
			setContentView(resid);
		}


		checkBox = (CheckBox) findViewById(R.id.checkbox);
		titleText = (TextView) findViewById(R.id.tvTitle);
		rightSpacer = findViewById(R.id.ll_right_spacer);
		leftSpacer = findViewById(R.id.ll_left_spacer);
		if (title != null) {
			titleText.setText(title);
		}

		// One listener instance serves both buttons and tells them apart by reference.
		MessageBoxExClickListener clickListener = new MessageBoxExClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_messagebox1);
		confirmButton.setOnClickListener(clickListener);
		// Each button's tag holds the owning dialog.
		confirmButton.setTag(this);
		if (confirmText != null) {
			confirmButton.setText(confirmText);
		}

		cancelButton = (Button) findViewById(R.id.btn_messagebox2);
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setTag(this);
		if (cancelText != null) {
			cancelButton.setText(cancelText);
		}

		messageText = (TextView) findViewById(R.id.tvMsg);
		secondaryMessageText = (TextView) findViewById(R.id.tvMsg2);

		checkBoxWrapper = (LinearLayout) findViewById(R.id.checkboxwrapper);
	}


	/**
	 * 设置回调
	 */
	public void setCallback(MessageBoxExCallback callback) {
		this.callback = callback;
	}

	/**
	 * 获取回调
	 */
	private MessageBoxExCallback getCallback() {
		return callback;
	}

	/**
	 * 响应
	 */
	final void onConfirmClicked() {
		MessageBoxExCallback tempCallback = getCallback();
		if (tempCallback != null) {
			// True only when the wrapper and the box are both visible and the box is ticked, so a
			// box hidden by showSafely(..., false) always gives false.
			tempCallback.onConfirm(isCheckBoxVisible() && isCheckBoxChecked());
		}

		// The dialog is dismissed only after the callback returns, so the callback sees it still
		// showing.
		dismissSafely();
	}

	/**
	 * 取消
	 */
	final void onCancelClicked() {
		MessageBoxExCallback tempCallback = getCallback();
		if (tempCallback != null) {
			tempCallback.onCancel(isCheckBoxVisible() && isCheckBoxChecked());
		}

		dismissSafely();
	}

	public void setConfirmText(String text) {
		// The button exists from construction on, so this can be called before or after showing.
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setMessageText(String message) {
		// HTML in the message is parsed into styling, unlike setMessageColor, which sets the text
		// as given.
		messageText.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
	}

	/**
	 * 设置显示信息，从 start 开始到末尾的部分使用指定颜色
	 */
	public void setMessageColor(String message, int start, int color) {
		// The message is kept as plain text, so any HTML tags stay visible.
		SpannableStringBuilder builder = new SpannableStringBuilder(message);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

		// Colors from start to the end of the text, e.g. "Total: 5" with start 7 colors only "5".
		// start must lie between 0 and the length, or setSpan throws IndexOutOfBoundsException;
		// EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncolored.
		builder.setSpan(colorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		messageText.setText(builder);
	}

	public void setMessageTag(Object object) {
		// Stored on the message view for callers to read back; the dialog does not use it.
		messageText.setTag(object);
	}

	public boolean isCheckBoxVisible() {
		// Reads the check box's own visibility and that of checkBoxWrapper, which showSafely
		// toggles.
		return checkBoxWrapper.getVisibility() == View.VISIBLE && checkBox.getVisibility() == View.VISIBLE;
	}

	public boolean isCheckBoxChecked() {
		return checkBox.isChecked();
	}

	/**
	 * Dismiss the dialog if it is showing.
	 *
	 * @return true if it is dismissed.
	 */
	public boolean dismissSafely() {
		// Returns true only if the dialog was showing and dismiss() did not throw; an exception
		// is logged.
		boolean dismissed = false;
		// Returns false without calling dismiss when the dialog is not showing.
		if (isShowing()) {
			try {
				dismiss();
				dismissed = true;
			} catch (Exception ex) {
				// A failing dismiss is logged rather than thrown, and false is returned.
				Logger.warn(ex);
			}
		}

		return dismissed;
	}

	/**
	 * 显示对话框
	 *
	 * @param showCancel   是否显示取消按钮
	 */
	public boolean showSafely(boolean showCancel, boolean showCheckBox) {
		boolean showed = false;
		// A call while the dialog is already showing changes no visibility and returns false.
		if (!isShowing()) {
			if (showCancel) {
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				cancelButton.setVisibility(View.GONE);
			}
			// The spacers are the inverse of the cancel button, e.g. showCancel true gives cancel
			// VISIBLE and both spacers GONE.
			int visibility = (showCancel ? View.GONE : View.VISIBLE);
			rightSpacer.setVisibility(visibility);
			leftSpacer.setVisibility(visibility);
			// The wrapper's visibility is what isCheckBoxVisible reads, so this decides whether
			// callbacks can receive true.
			if (showCheckBox) {
				this.checkBoxWrapper.setVisibility(View.VISIBLE);
			} else {
				this.checkBoxWrapper.setVisibility(View.GONE);
			}

			try {
				show();

			} catch (Exception ex) {
				// An exception from show() is logged instead of reaching the caller.
				Logger.warn(ex);
			}

			showed = true;
		}

		return showed;
	}

	/**
	 * 获取按键监听事件
	 */
	private MessageBoxExKeyListener getKeyListener() {
		return keyListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The key listener gets the event first; the default handling runs only when it returns
		// false.
		return dispatchKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	private boolean dispatchKey(int keyCode, KeyEvent event) {
		boolean consumed = false;

		MessageBoxExKeyListener tempKeyListener = getKeyListener();
		if (tempKeyListener != null) {
			// With no key listener set, consumed stays false and the key falls through to the
			// default handling.
			consumed = tempKeyListener.onKeyPressed(keyCode, event);
		}

		return consumed;
	}

}
