package cn.selnemex.ui.dialog;

/**
 * MessageBoxExDialog 的回调接口。
 *
 */
public interface MessageBoxExCallback {
	/**
	 * 确定
	 */
	void onConfirm(boolean checked);

	/**
	 * 取消
	 */
	void onCancel(boolean checked);
}
