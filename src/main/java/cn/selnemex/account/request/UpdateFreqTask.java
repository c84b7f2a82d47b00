/*
 * Runnable that SdkResponse starts on its own thread to pass a reply's updateFreq to the listener,
 * reading the field at run time rather than when the task is created.
 */
package cn.selnemex.account.request;

class UpdateFreqTask implements Runnable {

    final SdkResponse response;
    final UpdateFreqListener listener;

    UpdateFreqTask(SdkResponse response, UpdateFreqListener freqListener) {
        this.response = response;
        this.listener = freqListener;
    }

    @Override
    public void run() {
        listener.onUpdateFreq(response.updateFreq);
    }
}
