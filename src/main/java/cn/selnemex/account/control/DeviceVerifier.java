/*
 * Checks whether the stored verify code still equals an MD5 hex digest of the app's first-install
 * time. On a mismatch it clears the saved login state and the history stores reached through
 * DbHolder, then stores the fresh code. verify is the only entry point, and the private helpers
 * compute and compare the digest from AccountConfig.appContext. A feature switch turns the whole
 * check off, and when no code is stored yet the current one is simply recorded.
 */
package cn.selnemex.account.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.security.Md5Util;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.StringUtils;

public class DeviceVerifier {

    public static void verify() {
        boolean disableDeviceVerify = FeatureSwitch.isSwitchOn("disableDeviceVerify");
        if(!disableDeviceVerify) {
            String verifyCode = SdkPreference.getVerifyCode();
            if(StringUtils.isNotEmpty(verifyCode)) {
                boolean verified = matchesDeviceId(verifyCode);
                if(!verified) {
                    // The digest differs once the package's first-install time differs, so
                    // everything saved under the old install is cleared before the new code is
                    // written.
                    SdkPreference.clearLoginState();
                    DbHolder.getGameUserHistoryStore().deleteAll();
                    DbHolder.getUserInfoStore().reset();
                    DbHolder.getUcidGameStore().deleteAll();
                    DbHolder.getAccountHistoryStore().deleteAll();
                    String installTimeId = getInstallTimeId(AccountConfig.appContext);
                    if (StringUtils.isNotEmpty(installTimeId)) {
                        SdkPreference.setVerifyCode(installTimeId);
                    }
                }
            }
            else {
                // First run, with nothing to compare: the current digest is stored. An empty
                // digest is never saved, so the next call takes this branch again.
                String installTimeId = getInstallTimeId(AccountConfig.appContext);
                if (StringUtils.isNotEmpty(installTimeId)) {
                    SdkPreference.setVerifyCode(installTimeId);
                }
            }
        }
    }


    private static boolean matchesDeviceId(String verifyCode) {
        return StringUtils.isEmpty(verifyCode) ? false : verifyCode.equals(getInstallTimeId(AccountConfig.appContext));
    }


    @TargetApi(value=9)
    private static String getInstallTimeId(Context context){
        // SDK_INT below 9, or any failure in the lookup, leaves the result empty, and callers then
        // store nothing.
        int version = Build.VERSION.SDK_INT;
        PackageManager pm = context.getPackageManager();
        String installTimeId = "";
        if (version >= 9)
            try{
                PackageInfo pkgInfo =  pm.getPackageInfo(context.getPackageName(), 0);

                String firstInstallTime = "" + pkgInfo.firstInstallTime;

                installTimeId = Md5Util.md5Hex(firstInstallTime);
            }catch (PackageManager.NameNotFoundException e) {
                Logger.warn("VerifyCodeCtrl", "generateVerifyCode", "verifyCode 生成错误");
            }catch (Throwable e) {
            }
        return installTimeId;
    }

}
