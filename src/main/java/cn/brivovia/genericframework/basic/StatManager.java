/*
 * Holds a single process-wide IStat in a static field that EnvironmentImpl sets and reads; it is
 * null until setStat is called. The nested Constant interface names a performance category and the
 * map keys for message, notification and jank entries.
 */
package cn.brivovia.genericframework.basic;

class StatManager {

    public static final long ANR_INTERVAL = 2000L;

    private static IStat mStat;

    public static void setStat(IStat stat) {
        mStat = stat;
    }

    public static IStat getStat() {
        return mStat;
    }

    interface Constant {
        public static final String CATEGORY_PERFORMANCE = "ctPerf";
        public static final String KEY_MSG_ID = "key_msg_id";
        public static final String KEY_MSG_CLASS = "key_msg_class";
        public static final String KEY_MSG_JANK = "key_msg_jank";
        public static final String KEY_NOTIFICATION_ID = "key_ntf_id";
        public static final String KEY_NOTIFICATION_CLASS = "key_ntf_class";
        public static final String KEY_NOTIFICATION_JANK = "key_ntf_jank";
        public static final String KEY_JANK_TYPE = "key_jank_type";
        public static final String KEY_JANK_INTERVAL = "key_jank_interval";
    }

}
