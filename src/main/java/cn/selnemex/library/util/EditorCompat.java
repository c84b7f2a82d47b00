package cn.selnemex.library.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EditorCompat {
	// Editor.apply 方法，获取不到时为 null
	private static final Method applyMethod = lookupApplyMethod();

	/**
	 * 通过反射查找 Editor.apply 方法
	 */
	private static Method lookupApplyMethod() {
		try {
			// Looked up once, when the class loads.
			return SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			// 没有 apply 方法，返回 null
		}
		return null;
	}

	/**
	 * 有 apply 方法就调用 apply，否则调用 commit
	 */
	public static void applyOrCommit(SharedPreferences.Editor editor) {
		// 如果调用apply方法成功就return
		try {
			if (applyMethod != null) {
				// apply writes in the background; if it is missing or the call fails, the
				// synchronous commit runs instead.
				applyMethod.invoke(editor);
				return;
			}
		} catch (IllegalArgumentException e) { // 异常直接pass
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		// 否则执行commit
		editor.commit();
	}
}
