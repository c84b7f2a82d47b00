/*
 * Receives statistics as maps grouped by a category string, and flushes them.
 */
package cn.brivovia.genericframework.basic;

import java.util.HashMap;

public abstract interface IStat {
    public abstract void addStat(String category, HashMap map);

    public abstract void flush();
}
