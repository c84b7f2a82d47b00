package cn.selnemex.ui.dialog;

/**
 * MessageBoxDialog 的回调接口。
 *
 */
public interface MessageBoxCallback {
	/**
	 * 确定
	 */
	void onConfirm(boolean checked);

	/**
	 * 取消
	 */
	void onCancel(boolean checked);
}
