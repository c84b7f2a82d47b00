/*
 * Abstract one-shot holder that stores a result bundle until performOnResult passes it to the
 * subclass's onResult.
 */
package cn.brivovia.genericframework.basic;

import android.os.Bundle;

/**
 * Receives the result bundle of a page started for result (or of a message). The page stores its
 * result here with setResultBundle; performOnResult hands it to onResult.
 */
public abstract class IResultListener {

    /**
     * Null until a page stores a result. It is null again after performOnResult, so onResult must
     * accept null when nothing was stored.
     */
    private Bundle mResultBundle;

    public void setResultBundle(Bundle resultBundle) {
        mResultBundle = resultBundle;
    }

    /**
     * Hands the stored result to onResult once; a later call (e.g. when the page is popped after
     * delivering its result itself) gets null.
     */
    public void performOnResult() {
        // The field is cleared before onResult runs, so a performOnResult called again from inside
        // onResult also sees null.
        Bundle resultBundle = mResultBundle;
        mResultBundle = null;
        onResult(resultBundle);
    }

    public abstract void onResult(Bundle resultData);

}
