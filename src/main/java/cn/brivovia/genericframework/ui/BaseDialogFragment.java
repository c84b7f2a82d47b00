/*
 * Dialog page shown through BaseActivity.showDialogFragment. It stores an environment, arguments
 * and a result listener through setters. When dismissed, it hands the listener whatever result was
 * stored.
 */
package cn.brivovia.genericframework.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.IResultListener;

/**
 * A dialog page shown by BaseActivity.showDialogFragment; its result listener is called when it
 * is dismissed.
 */
public class BaseDialogFragment extends DialogFragment {

    private Environment mEnvironment;

    private Bundle mBundleArguments;

    private IResultListener mResultListener;

    public void setEnviroment(Environment environment) {
        mEnvironment = environment;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle;
    }

    public void setResultListener(IResultListener resultListener) {
        mResultListener = resultListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass dismissal runs first, so the listener sees the dialog already closing.
        super.onDismiss(dialog);
        if (mResultListener != null) {
            // Runs on every dismissal, including cancel. When no result was stored, onResult gets
            // null.
            mResultListener.performOnResult();
        }
    }

}
