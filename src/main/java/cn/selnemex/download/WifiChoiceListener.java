/*
 * Receives the outcome of the network check before a download starts.
 */
package cn.selnemex.download;

public interface WifiChoiceListener {
    void onWifiChoice(boolean proceed);
}
