/*
 * Base class for the listeners that StatSender notifies. onFlush is called on each pass of its
 * loop, and onFlushMode is called from FlushTask with a send mode.
 */
package cn.selnemex.library.stat.send;

import android.content.Context;

public abstract class StatListener {

    protected final Context context;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    StatListener(Context context) {
        this.context = context;
    }
    
    protected abstract void onFlush();

    protected abstract void onFlushMode(int mode);

}
