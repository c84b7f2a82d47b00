/*
 * Receives download progress as a whole percent and a final success flag.
 */
package cn.selnemex.download;

public interface DownloadCallback {
    void onProgress(long percent);

    void onFinished(boolean success);
}
