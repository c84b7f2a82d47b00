/*
 * Template base: start simply delegates to onStart, where each subclass puts its startup work.
 */
package cn.selnemex.startup;

import android.content.Context;

/**
 * Base class of initializers
 */
public abstract class Initializer {

    public void start(Context context) {
        onStart(context);
    }

    protected abstract void onStart(Context context);
}
