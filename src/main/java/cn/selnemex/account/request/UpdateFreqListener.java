/*
 * Callback that receives a parsed reply's updateFreq value, always invoked on a newly started
 * thread.
 */
package cn.selnemex.account.request;

public interface UpdateFreqListener {

    public void onUpdateFreq(int freq);
}
