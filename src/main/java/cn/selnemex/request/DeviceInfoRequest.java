/*
 * Collects device identifiers and hardware details into a JSON body, posts it to the register URL
 * and stores the returned udid on success. The request runs synchronously inside send. In this
 * program it is invoked from DeviceInfoTask, which AccountInitializer hands to TaskScheduler.
 */
package cn.selnemex.request;

import android.content.Context;

import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.request.model.ApiResponse;

import org.json.JSONObject;

/**
 * 上报设备信息请求
 */
public class DeviceInfoRequest extends BaseRequest {

    private Context context;

    public DeviceInfoRequest(Context context) {
        this.context = context;
    }

    /**
     * Only code 2000000 counts as success: the response data string is parsed as JSON and its data
     * field is saved as the udid, with no call to the listener. Any other code is reported through
     * onFailure with a null bundle. An exception anywhere, including one thrown from the listener,
     * is logged and swallowed, so the listener hears nothing in that case.
     */
    public void send(ResponseListener listener, JSONObject params) {
        try {
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.registerUrl);

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("ucid", null);
            deviceInfo.put("imei", AppUtils.getDeviceId(context));
            deviceInfo.put("imsi", AppUtils.getSubscriberId(context));
            deviceInfo.put("mac", AppUtils.getMacAddress(context));
            deviceInfo.put("cid", AppUtils.getEmmcCid());
            deviceInfo.put("csd", AppUtils.getEmmcCsd());
            deviceInfo.put("serialNumber", AppUtils.getEmmcSerial());
            deviceInfo.put("sim", AppUtils.getSimSerial(context));
            deviceInfo.put("cpu", AppUtils.getCpuInfo());
            deviceInfo.put("freq", AppUtils.getCpuMaxFreq());
            deviceInfo.put("aid", AppUtils.getAndroidId(context));
            deviceInfo.put("bluetooth", AppUtils.getBluetoothMac());

            // The device fields are nested under a single deviceInfo key to form the request body.
            JSONObject di = new JSONObject();
            di.put("deviceInfo", deviceInfo);
            request.setParams(di);
            ApiResponse resp = request.request();
            if (resp.getCode() == 2000000) {
                JSONObject obj = new JSONObject(resp.getData());
                UdidStorage.getInstance().saveUdid(obj.optString(RequestKeys.dataKey));
            } else {
                listener.onFailure(null, resp.getCode(), resp.getMsg());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
