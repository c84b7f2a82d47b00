/*
 * Account helpers: an eleven-digit phone check, plus pass-throughs to the session id stored in
 * SdkPreference and the device id that AppUtils derives from the application instance.
 */
package cn.selnemex.account.callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.util.AppUtils;

public class AccountUtils {

    public static boolean isValidPhone(String phone) {
        // Empty input returns false before any regex work, so a blank phone never reaches the
        // pattern.
        if(StringUtils.isEmpty(phone)) return false;
        // Anchored at both ends, so only exactly eleven digits pass.
        String regex = "^\\d{11}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.find();
    }

    public static String getSessionKey() {
        return SdkPreference.getSessionId();
    }

    public static String getDeviceId() {
        return AppUtils.getUniqueId(SelnemexClientApplication.getInstance());
    }
}
