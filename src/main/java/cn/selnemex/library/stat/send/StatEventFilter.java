/*
 * Decides which stat event names may be reported, using a fixed table of thirteen names filled
 * once in the static initializer. isReportable checks membership only: any listed name passes
 * whatever level it maps to, and unknown names or null return false.
 */
package cn.selnemex.library.stat.send;

import java.util.HashMap;
import java.util.Map;

class StatEventFilter {
	/**
	 * Maps each event name to a level; every entry holds 2, and isReportable never reads the
	 * level.
	 */
	private static final Map eventLevels = new HashMap();

    static {
        eventLevels.put("startup", Integer.valueOf(2));
        eventLevels.put("err_uuid", Integer.valueOf(2));
        eventLevels.put("activate", Integer.valueOf(2));
        eventLevels.put("msg_request", Integer.valueOf(2));
        eventLevels.put("btn_down", Integer.valueOf(2));
        eventLevels.put("btn_delete", Integer.valueOf(2));
        eventLevels.put("downsuccess", Integer.valueOf(2));
        eventLevels.put("downloadfailed", Integer.valueOf(2));
        eventLevels.put("breakdown", Integer.valueOf(2));
        eventLevels.put("jnibreakdown", Integer.valueOf(2));
        eventLevels.put("btn_play", Integer.valueOf(2));
        eventLevels.put("detail_game", Integer.valueOf(2));
        eventLevels.put("ipc_conn", Integer.valueOf(2));
    }

    public static boolean isReportable(String event) {
        return eventLevels.get(event) != null;
    }
}
