/*
 * Callback pair that reports a share's outcome, each call carrying the platform name.
 */
package cn.selnemex.library.share.listener;

/**
 * Told how a share ended, with the platform's name (AbstractShare.notifySuccess / notifyError).
 */
public interface AuthListener {
    void onSuccess(String platform);

    void onError(String platform);
}
