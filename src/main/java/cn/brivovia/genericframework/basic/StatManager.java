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

}
