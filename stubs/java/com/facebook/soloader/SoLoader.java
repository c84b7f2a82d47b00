package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for Facebook's SoLoader (com.facebook.soloader:soloader), the native-library loader that
 * Fresco calls. The real one unpacks .so files from the app's native library directory, which does
 * not exist on the JVM host (Robolectric leaves ApplicationInfo.nativeLibraryDir null), so
 * Fresco.initialize failed there. Only the members Fresco calls: init has nothing to unpack, and
 * loadLibrary loads the library from java.library.path.
 */
public class SoLoader {

    public static void init(Context context, int flags) {
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        // This always returns true, while SoLoader returns false for a library that was already
        // loaded.
        return true;
    }
}
