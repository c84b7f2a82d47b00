/*
 * Treats the user as logged in exactly when a login.dat file exists in the application's files
 * directory, and holds a shared one-decimal number format.
 */
package cn.selnemex.library.util;

import cn.selnemex.framework.SelnemexClientApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class UserSession {
	public static boolean isLoggedIn() {
		File file = new File(SelnemexClientApplication.getInstance().getFilesDir(),
				"login.dat");
		return file.exists();
	}

	/**
	 * Formats with one fractional digit, e.g. 3.14 becomes "3.1".
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

	private static final Map cache = new HashMap<>(0);

}
