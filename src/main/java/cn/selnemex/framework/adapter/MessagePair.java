/*
 * Serializable holder for two arbitrary values in public mutable fields. Serializing it works only
 * when both values are serializable or null, and toString labels them o1 and o2.
 */
package cn.selnemex.framework.adapter;

import java.io.Serializable;

public class MessagePair implements Serializable {

    public Object first;

    public Object second;

    public MessagePair(Object o1, Object o2) {
        this.first = o1;
        this.second = o2;
    }

    public MessagePair() {
        super();
    }

    @Override
    public String toString() {
        return "MessageData2 [o1=" + first + ", o2=" + second + "]";
    }

}
