/*
 * Static getters for device details: IMEI, IMSI and MAC come from AppUtils, the device ID from
 * AccountUtils, and the mobile info from the manufacturer.
 */
package cn.selnemex.account.sysinfo;

import android.content.Context;
import android.os.Build;

import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.library.util.AppUtils;

public class DeviceIdProvider {

    public static String getImei(Context context) {
        return AppUtils.getDeviceId(context);
    }

    public static String getImsi(Context context) {
        return AppUtils.getSubscriberId(context);
    }

    public static String getMobileInfo(Context context) {
        // The context is not used; the value is Build.MANUFACTURER.
        return Build.MANUFACTURER;
    }

    public static String getMacAddress(Context context) {
        return AppUtils.getMacAddress(context);
    }

    public static String getDeviceId(Context context) {
        // The context is not used; AccountUtils supplies the ID.
        return AccountUtils.getDeviceId();
    }
}
