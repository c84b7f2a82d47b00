package cn.brivovia.genericframework.basic;

import android.os.Bundle;

/**
 * Receives the result bundle of a page started for result (or of a message). The page stores its
 * result here with setResultBundle; performOnResult hands it to onResult.
 */
public abstract class IResultListener {

    private Bundle mResultBundle;

    public void setResultBundle(Bundle resultBundle) {
        mResultBundle = resultBundle;
    }

    public void performOnResult() {
        onResult(mResultBundle);
    }

    public abstract void onResult(Bundle resultData);

}
