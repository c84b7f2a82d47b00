/*
 * Runnable that sends each saved crash report in CrashHandler.crashDir to the error-log URL and
 * deletes a file only when the reply code matches the expected value, so unsent reports stay for a
 * later launch. It uses the handler only for its application, which ApiRequest needs.
 */
package cn.selnemex.library.crash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import cn.selnemex.account.security.Base64Codec;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.util.crypto.AesCipher;

class CrashUploader implements Runnable {
    final CrashHandler handler;

    CrashUploader(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = new File(CrashHandler.crashDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Any exception ends the whole loop, so the files after the failing one wait for the
            // next run, while files already sent have been deleted.
            if (files.length > 0) {
                try {
                    for (int i = 0; i < files.length; i++) {
                        InputStream is = new FileInputStream(files[i]);
                        String content = "";
                        if (is != null) {
                            InputStreamReader inputreader = new InputStreamReader(is);
                            BufferedReader buffreader = new BufferedReader(inputreader);
                            String line;
                            while ((line = buffreader.readLine()) != null) {
                                // Lines are joined with no separator, which restores the single
                                // Base64 string that writeFile saved.
                                content += line;
                            }
                            is.close();
                        }
                        ApiRequest apiRequest = new ApiRequest(handler.application);
                        apiRequest.setUrl(ApiUrls.errorLogUrl);
                        JSONObject params = new JSONObject();
                        Logger.verbose(content);
                        // The stored text is Base64-decoded and AES-decrypted with keyText, then
                        // the plaintext's UTF-8 bytes are Base64-encoded again. The server
                        // therefore receives the report in Base64 without encryption.
                        params.put(
                                "msg",
                                Base64Codec.encode(new String(AesCipher.decrypt(Base64Codec.decode(content), AesCipher.keyText))
                                        .getBytes("utf-8")));
                        apiRequest.setParams(params);
                        if (apiRequest.request().getCode() == 2000000) // 发送成功，删除这个日志文件
                            files[i].delete();
                    }
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                } catch (IOException e) {
                    Logger.error(e);

                } catch (JSONException e) {
                    Logger.error(e);

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

}
