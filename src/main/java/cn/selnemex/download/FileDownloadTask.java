/*
 * Downloads one URL to a file on an AsyncTask worker thread and reports whole-percent progress and
 * the outcome through a DownloadCallback. downloadFile publishes byte counts paired with the total
 * length; onProgress, on the main thread, turns them into percents and forwards only increases;
 * onPostExecute forwards the final flag.
 */
package cn.selnemex.download;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends AsyncTask<Void, Long, Boolean> {
    private String url = "file_url";
    private DownloadCallback callback;
    private String filePath;
    /**
     * Highest percent reported so far; it starts at 0, so a 0 percent update is never forwarded.
     */
    private long lastPercent;

    public FileDownloadTask(String url, String filePath,
            DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        this.filePath = filePath;
    }

    protected Boolean downloadFile(Void... params) {
        OkHttpClient client = new OkHttpClient();
        Request req = new Request.Builder().url(url).get().build();
        Call call = client.newCall(req);
        try {
            Response response = call.execute();
            // Only status 200 writes a file; any other code, including other 2xx codes, returns
            // false.
            if (response.code() == 200) {
                FileOutputStream output = new FileOutputStream(filePath);
                InputStream input = null;
                try {
                    input = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    long total = 0;
                    // contentLength is -1 when the server sends no length.
                    long totalLength = response.body().contentLength();
                    publishProgress(0L, totalLength);
                    while (true) {
                        read = input.read(buffer);
                        if (read == -1) {
                            break;
                        } else {
                            output.write(buffer, 0, read);
                            total += read;
                            publishProgress(total, totalLength);
                        }
                        // Checked after each read of up to 4096 bytes, so a cancelled download
                        // leaves a partial file; a cancelled AsyncTask calls onCancelled instead
                        // of onPostExecute, so the callback hears nothing.
                        if (isCancelled()) {
                            return false;
                        }
                    }
                    // Unknown content length: the body is complete once the stream ends
                    if (totalLength < 0) {
                        publishProgress(total, total);
                        return true;
                    }
                    // A stream that ends short of the announced length counts as failure even
                    // though the file was written.
                    return total == totalLength;
                } catch (IOException e) {
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    output.close();
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        onProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFinished(result);
    }

    protected void onProgress(Long... values) {
        // Unknown content length: no percentage can be computed
        if (values[1] <= 0) {
            return;
        }
        // Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25; integer division rounds
        // down, so 100 is reached only when every byte has arrived.
        long percent = values[0] * 100 / values[1];
        if (percent > lastPercent) {
            callback.onProgress(percent);
            lastPercent = percent;
        }
    }

    protected void onFinished(Boolean result) {
        callback.onFinished(result);
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        return downloadFile(params);
    }
}
