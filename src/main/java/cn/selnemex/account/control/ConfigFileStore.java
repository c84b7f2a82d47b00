/*
 * Persists the operator configuration array between runs. writeLocalConfig replaces a JSON file in
 * a conf directory beside the app's files directory. readLocalConfig reads that file back, or a
 * bundled asset while the file does not exist yet. SystemConfigCtrl chooses between the two and
 * keeps the result in the shared operatorConfig field.
 */
package cn.selnemex.account.control;

import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

/*本地运营商配置文件的存储*/

public class ConfigFileStore {

    /**
     * Starts as an empty array; SystemConfigCtrl.parseOperatorConfig replaces it and may leave it
     * null when no readable copy exists.
     */
    public static JSONArray operatorConfig = new JSONArray();

    private static final String relativeConfigPath = "ucgamesdk" + File.separator +
            "config" + File.separator + "operatorConfig.json";
    /**
     * Resolved when the class loads, so AccountConfig.appContext must already be set by then.
     */
    private final static String configDir = AccountConfig.appContext.getFilesDir().getParent()
            + File.separator + "ucgamesdk" + File.separator + "conf";
    private final static String configFilePath = configDir + File.separator + "operatorConfig.json";

    /**
     * Synchronized on the class so concurrent writers do not interleave. Any existing file is
     * deleted and recreated before the text is written, and failures are logged, not thrown.
     */
    public static synchronized void writeLocalConfig(JSONArray config) {
        FileOutputStream fos = null;
        try {
            File confPathFile = new File(configDir);
            if (!confPathFile.exists()) {
                confPathFile.mkdirs();
            }
            File fileJson = new File(configFilePath);
            if (fileJson.exists()) {
                fileJson.delete();
            }
            fileJson.createNewFile();
            fos = new FileOutputStream(configFilePath);
            fos.write(config.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Logger.error("%s SendUpSmsCtrl readLocalFile \u65e0\u6cd5\u5c06%s \u5199\u5165\u5230 %s", "account#", config.toString(), configFilePath);
        } finally {
            AppLog.closeQuietly(fos);
        }
    }


    /**
     * Returns null if the source cannot be opened, read or parsed as a JSON array;
     * SystemConfigCtrl stores that null as it is.
     */
    public static JSONArray readLocalConfig() {
        InputStream fis = null;
        BufferedReader br = null;
        JSONArray config = null;
        try {
            File operatorConfig = new File(configFilePath);
            StringBuilder json = new StringBuilder();
            if (!operatorConfig.exists()) {
                fis = UiHelper.openAsset(relativeConfigPath);
            } else {
                fis = new FileInputStream(new File(configFilePath));
            }

            br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are rejoined with a newline, which the JSON parser treats as whitespace.
                json.append(line + "\n");
            }
            config = new JSONArray(json.toString());
        } catch (FileNotFoundException e) {
            Logger.error("%s SendUpSmsCtrl readLocalFile %s \u6587\u4ef6\u4e0d\u5b58\u5728 %s", "account#", "operatorConfig.json", e.getMessage());
        } catch (IOException e) {
            Logger.error("%s SendUpSmsCtrl readLocalFile %s \u6587\u4ef6\u4e0d\u5b58\u5728 %s", "account#", "operatorConfig.json", e.getMessage());
        } catch (JSONException e) {
            Logger.warn(e);
        } finally {
            AppLog.closeQuietly(fis);
            AppLog.closeQuietly(br);
        }

        return config;
    }
}
