/*
 * A plain mutable holder for one stat entry: a type, a payload buffer with a separate length
 * field, and a timestamp, plus an optional priority and tag.
 */
package cn.selnemex.library.stat.send;

public class StatRecord {

    public int type;
    public byte[] payload;
    public int length;
    public long timestamp;
    public int priority;
    public String tag;

    public StatRecord(int type, byte[] payload, int length, long timestamp) {
        this.type = type;
        this.payload = payload;
        this.length = length;
        this.timestamp = timestamp;
    }

    /**
     * The four-argument constructor leaves priority at 0 and tag null; this one delegates to it
     * and then sets both.
     */
    public StatRecord(int type, byte[] payload, int length, long timestamp, int priority, String tag) {
        this(type, payload, length, timestamp);
        this.priority = priority;
        this.tag = tag;
    }
}
