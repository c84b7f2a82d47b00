/*
 * Builds a JSON request envelope from device, account and network details plus caller-set data,
 * gzips it, encodes it with NativeCodec, and posts it synchronously with OkHttp. Callers set the
 * URL with setUrl and the data with setParams before calling request, because request reads both
 * fields. On an HTTP success the reply is decoded, gunzipped and parsed, and the code and message
 * come from its state object. On an HTTP failure the status code and reason phrase are reported
 * instead. The device part of the envelope is built once per instance and cached in commonInfo,
 * while the session fields are refreshed on every call.
 */
package cn.selnemex.library.net;

import android.content.Context;
import android.os.Build;

import cn.selnemex.library.net.params.RequestParams;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.crypto.NativeCodec;
import cn.selnemex.request.RequestKeys;
import cn.selnemex.request.model.ApiResponse;
import cn.selnemex.startup.AccountInitializer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Cached device envelope; null until the first buildCommonInfo call, after which later calls
     * only overwrite its client ucid, sid and udid entries.
     */
    public RequestParams commonInfo = null;
    protected boolean autoRetry = true;
    protected boolean cacheEnabled = false;
    protected boolean debugMode = false;
    protected boolean canceled = false;
    protected String tag = null;

    private Context context = null;
    private JSONObject params;
    private String url;
    OkHttpClient client;

    public ApiRequest(Context context) {
        this.context = context;
        client = new OkHttpClient();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * execute() blocks the calling thread until the reply arrives, and throws IOException if the
     * call itself fails.
     */
    public ApiResponse request() throws IOException, JSONException {
        // The JSON is compressed first and then encoded; decodeBody and gzipDecompress undo these
        // steps in reverse order for the reply.
        byte[] body = gzipCompress(buildCommonInfo(context).toString().getBytes("UTF-8"));
        byte[] postBody = NativeCodec.encode(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, postBody);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response httpResponse = client.newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse();
        // isSuccessful covers HTTP 200 to 299 only. A 200 reply whose state object carries an
        // error code still yields success true, so callers must check code as well as success.
        if(httpResponse.isSuccessful()){
            // bytes() reads the whole body into memory and closes it, so this branch needs no
            // explicit close.
            byte[] bytes = httpResponse.body().bytes();
            byte[] decodedBody = decodeBody(bytes);
            String result = gzipDecompress(decodedBody);
            JSONObject resultJson = new JSONObject(result);
            JSONObject state = resultJson.optJSONObject(RequestKeys.stateKey);
            int code = state.optInt(RequestKeys.codeKey);
            String msg = state.optString(RequestKeys.msgKey);
            // data holds the full decompressed JSON text, not only the state part.
            apiResponse.setData(result);
            apiResponse.setSuccess(true);
            apiResponse.setCode(code);
            apiResponse.setMsg(msg);
        }else{
            apiResponse.setData(null);
            apiResponse.setSuccess(false);
            apiResponse.setCode(httpResponse.code());
            apiResponse.setMsg(httpResponse.message());
            // The body is not read here, so closing it hands the connection back to the pool.
            httpResponse.close();
        }
        return apiResponse;
    }

    public byte[] decodeBody(byte[] body) {
        byte[] result = NativeCodec.decode(body);
        return result;
    }

    /**
     * 对请求内容进行压缩
     *
     * @param data
     * @return
     * @throws IOException
     */
    private static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream os = new GZIPOutputStream(bos);
        os.write(data);
        os.flush();
        // Closing the GZIP stream writes the trailer, so bos must be read only after close or the
        // output is incomplete.
        os.close();
        return bos.toByteArray();
    }

    /**
     * Lines are joined with no separator, so newline characters from the payload are dropped from
     * the returned string.
     */
    private String gzipDecompress(byte[] bytes) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        InputStream is = new GZIPInputStream(bis);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the streams under it. The explicit closes below still
            // release the streams when the reader was never created, for example when the
            // InputStreamReader constructor throws.
            if (reader != null) {
                reader.close();
            }
            is.close();
            bis.close();
        }
    }

    /**
     * 默认的请求实体组装
     *
     * @param context 上下文
     */
    public synchronized RequestParams buildCommonInfo(Context context) {
        // Synchronized on this instance so concurrent callers neither build commonInfo twice nor
        // interleave updates of its client entries.
        RequestParams rq = null;
        JSONObject jsonExtra = new JSONObject();
        try {
            // Device details such as screen size, brand, model, MAC, IMSI and the emulator flag
            // are gathered only on the first call, because they don't change while the app runs.
            if (commonInfo == null) {
                commonInfo = new RequestParams("native", "android", AppUtils.getVersionName(context), AppUtils.getUniqueId(context), AppUtils.getChannelId(context), AppUtils.getDeviceId(context), "");
                jsonExtra.put("width", String.valueOf(AppLog.getScreenWidth(context)));
                jsonExtra.put("height", String.valueOf(AppLog.getScreenHeight( context)));
                jsonExtra.put("brand", Build.BRAND);
                jsonExtra.put("model", Build.MODEL);
                jsonExtra.put("mac", AppUtils.getMacAddress(context));
                jsonExtra.put("imsi", AppUtils.getSubscriberId(context));
                jsonExtra.put("isvm", AppUtils.isEmulator());
                commonInfo.setExtra(jsonExtra);
            }
            // Account and udid values are refreshed on every call, because the session can change
            // between requests.
            commonInfo.getJSONObject("client").put("ucid", AccountInitializer.getInstance().getAccountSession().getLastUcid());
            commonInfo.getJSONObject("client").put("sid", AccountInitializer.getInstance().getAccountSession().getSid());
            commonInfo.getJSONObject("client").put("udid", UdidStorage.getInstance().loadUdid());

            // rq is a fresh copy parsed from commonInfo's text, so the per-request network, id and
            // data entries go into the copy and never build up in the cached commonInfo.
            rq = new RequestParams(commonInfo.toString());
            // The network type name is read at send time, because connectivity can change between
            // calls.
            rq.putExtra("network", NetworkMonitor.getNetworkState().getTypeName());
            rq.setId(AppLog.createId());
            rq.setData(params);
        } catch (JSONException e) {
            // A JSONException is only logged. rq is returned as it stands: null if the failure
            // came before the copy was made.
            Logger.warn(e);
        }
        return rq;
    }
}
