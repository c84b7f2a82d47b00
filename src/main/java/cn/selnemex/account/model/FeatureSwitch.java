/*
 * Stores named on/off feature switches in a static map. setSwitch overwrites any earlier value for
 * a key, and isSwitchOn returns false for an empty or never-set key.
 */
package cn.selnemex.account.model;

import cn.selnemex.account.sysinfo.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端功能开关
 */

public class FeatureSwitch {

    private static ConcurrentHashMap switches = new ConcurrentHashMap();

    public static synchronized void setSwitch(String key, boolean on) {
        switches.put(key, on);
    }

    public static synchronized boolean isSwitchOn(String key) {
        if (StringUtils.isNotEmpty(key) && switches.containsKey(key)) {
            return (boolean) switches.get(key);
        }
        return false;
    }

}
