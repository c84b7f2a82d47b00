/*
 * Connection kinds, each with a fixed type name plus network and operator names set by
 * package-private setters. Because enum constants are single shared instances, those names are
 * shared by every user of the constant.
 */
package cn.selnemex.library.net;

/**
 * The kind of connection NetworkMonitor finds, with the network and operator names of the last
 * detection.
 */
public enum NetworkType {
    UNAVAILABLE("unavailable"), WIFI("wifi"), NET_2G("2g"), NET_2G_WAP("2g_wap"), NET_3G("3g");

    private final String typeName;
    /**
     * Mutable state on an enum constant: a later setter call overwrites the value for all readers.
     */
    private String networkName;
    private String operatorName;

    NetworkType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
