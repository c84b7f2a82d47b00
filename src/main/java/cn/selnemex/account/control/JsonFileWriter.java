/*
 * Background task that writes a JSON object to the system-config path held by SystemConfigCtrl. It
 * then reads the written file back, so the MD5 stored in SdkPreference describes the bytes on disk
 * rather than the in-memory string.
 */
package cn.selnemex.account.control;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.security.Md5Util;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.FileIo;

final class JsonFileWriter implements Runnable {

    final JSONObject json;

    JsonFileWriter(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        FileInputStream fileStream = null;
        try {
            FileIo.writeFile(SystemConfigCtrl.systemConfigPath, json.toString());
            fileStream = new FileInputStream(new File(SystemConfigCtrl.systemConfigPath));
            SdkPreference.setSystemConfigFileMd5(Md5Util.md5OfStream(fileStream));
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, the stored digest is left unchanged. The file is
            // therefore deleted rather than kept without a matching recorded digest, and a failed
            // delete is only logged.
            if (!new File(SystemConfigCtrl.systemConfigPath).delete()) {
                Logger.error("SystemConfigCtrl", "writeToLocalFile", SystemConfigCtrl.systemConfigPath + "文件删除失败 " + e.getMessage());
            }
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    Logger.warn("SystemConfigCtrl", "writeToLocalFile", "关闭文件流时出现异常");
                }
            }
        }
    }
}
