/*
 * Stores and reads single typed values in one private preferences file, with the runtime type of
 * the value or default choosing the typed call. put saves through EditorCompat, which uses apply
 * when present and commit otherwise, and get mirrors put's five type branches.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	/**
	 * All values go to the private "selnemex_share_data" file; types other than the five listed are
	 * stored as their toString text.
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences share = context.getSharedPreferences("selnemex_share_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		if (object instanceof String) {
			edit.putString(key, (String) object);
		} else if (object instanceof Integer) {
			edit.putInt(key, ((Integer) object).intValue());
		} else if (object instanceof Boolean) {
			edit.putBoolean(key, ((Boolean) object).booleanValue());
		} else if (object instanceof Float) {
			edit.putFloat(key, ((Float) object).floatValue());
		} else if (object instanceof Long) {
			edit.putLong(key, ((Long) object).longValue());
		} else {
			// A null object reaches this branch, and its toString call throws.
			edit.putString(key, object.toString());
		}

		EditorCompat.applyOrCommit(edit);
	}

	/**
	 * The default's runtime type picks the getter, so a value stored as Integer is read back with
	 * an Integer default such as 0; any other default, including null, returns null without
	 * reading the file.
	 */
	public static Object get(Context context, String key, Object object) {
		SharedPreferences pf = context.getSharedPreferences("selnemex_share_data", Context.MODE_PRIVATE);
		Object o = null;

		if (object instanceof String) {
			o = pf.getString(key, (String) object);
		} else if (object instanceof Integer) {
			o = Integer.valueOf(pf.getInt(key, ((Integer) object).intValue()));
		} else if (object instanceof Boolean) {
			o = Boolean.valueOf(pf.getBoolean(key, ((Boolean) object).booleanValue()));
		} else if (object instanceof Float) {
			o = Float.valueOf(pf.getFloat(key, ((Float) object).floatValue()));
		} else if (object instanceof Long) {
			o = Long.valueOf(pf.getLong(key, ((Long) object).longValue()));
		}

		return o;
	}
}
