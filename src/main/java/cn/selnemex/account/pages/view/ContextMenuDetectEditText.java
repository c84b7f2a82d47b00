/*
 * EditText that reports cut, copy and paste choices from its text context menu to a LoginListener,
 * reusing its three methods as signals: onSuccess for cut, onCancel for copy and onFailure for
 * paste. It also keeps a local list of the text watchers added to it.
 */
package cn.selnemex.account.pages.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.selnemex.account.callback.LoginListener;

import java.util.ArrayList;

public class ContextMenuDetectEditText extends EditText {

    private LoginListener contextMenuCallback;
    private ArrayList textWatchers = new ArrayList();

    public ContextMenuDetectEditText(Context context) {
        super(context);
    }

    public ContextMenuDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuDetectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContextMenuSelectedCallback(LoginListener callback) {
        contextMenuCallback = callback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The callback fires before the superclass performs the action, and the action runs
        // whether or not a callback is set.
        if (contextMenuCallback != null)
            switch (id) {
                case android.R.id.cut:
                    contextMenuCallback.onSuccess();
                    break;

                case android.R.id.copy:
                    contextMenuCallback.onCancel();
                    break;

                case android.R.id.paste:
                    contextMenuCallback.onFailure();
                    break;

                default:
                    break;
            }

        return super.onTextContextMenuItem(id);
    }

    /**
     * Each add is also recorded locally, so adding one watcher twice records it twice.
     */
    @Override
    public void addTextChangedListener(TextWatcher addwatcher) {
        ArrayList watchers = getTextWatcherListener();
        watchers.add(addwatcher);
        super.addTextChangedListener(addwatcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher removewatcher) {
        ArrayList watchers = getTextWatcherListener();
        // Only the first matching entry is dropped from the local list; a watcher that was never
        // added is still passed on to the superclass.
        int index = watchers.indexOf(removewatcher);
        if (index >= 0)
            watchers.remove(index);
        super.removeTextChangedListener(removewatcher);
    }

    private ArrayList getTextWatcherListener() {
        if (textWatchers == null)
            textWatchers = new ArrayList();
        return textWatchers;
    }
}
