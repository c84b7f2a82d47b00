/*
 * Loads captcha images for a login view and shows them in its text view, sharing the refreshing
 * flag and the last show callback with CaptchaClickListener. A refresh runs in order:
 * prepareRefresh sets the flag and posts ShowRefreshingTask to the main thread. RefreshCaptchaTask
 * then runs through TaskScheduler.execute and calls getCaptcha. Finally onCaptchaLoaded clears the
 * flag and posts ApplyCaptchaTask one second later.
 */
package cn.selnemex.account.pages.entry;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.session.ResultCallback;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.model.LoginType;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.DeviceInfo;
import cn.selnemex.account.request.SdkHttpWorker;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.security.SecurityKeyException;
import cn.selnemex.account.security.Base64Codec;
import cn.selnemex.library.thread.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import org.json.JSONObject;

public class CaptchaController
{

    /**
     * One listener serves both the text and the image, so tapping either starts a refresh with the
     * user name given here.
     */
    public CaptchaController(View view, String userName, LoginType loginType)
    {
        refreshing = false;
        this.loginType = loginType;
        this.userName = userName;
        this.view = view;
        captchaEdit = (EditText)view.findViewById(R.id.account_captcha_edittext);
        captchaText = (TextView)view.findViewById(R.id.account_captcha_textview);
        captchaImage = (ImageView)view.findViewById(R.id.account_captcha_imageview);
        CaptchaClickListener listener = new CaptchaClickListener(this, userName);
        captchaText.setOnClickListener(listener);
        captchaImage.setOnClickListener(listener);
    }

    public void show(ResultCallback callback)
    {
        // 0 is View.VISIBLE. The callback is kept for later click refreshes.
        this.callback = callback;
        view.setVisibility(0);
        refreshCaptcha(userName, callback);
        captchaEdit.requestFocus();
        AccountUiHelper.scheduleShowKeyboard();
    }

    public LoginType getLoginType()
    {
        return loginType;
    }

    public void setRefreshing(boolean flag)
    {
        refreshing = flag;
    }

    /**
     * With a null view nothing happens. The flag is set before the load task is queued, so taps
     * arriving in between start no second refresh.
     */
    public void refreshCaptcha(String userName, ResultCallback callback)
    {
        Logger.debug("AccountCaptchaGarnisher", "refreshCaptcha", "refresh captcha");
        if (view != null)
        {
            prepareRefresh();
            TaskScheduler.execute(new RefreshCaptchaTask(this, userName, callback));
        }
    }

    @SuppressLint("NewApi")
    private void prepareRefresh()
    {
        setRefreshing(true);
        TaskScheduler.postToMain(new ShowRefreshingTask(this));
    }

    public void onCaptchaLoaded(Drawable drawable)
    {
        // The flag clears as soon as the request returns, before the delayed update, so a tap
        // within that second can start another refresh.
        setRefreshing(false);
        // the loaded image is shown after a short delay
        TaskScheduler.postToMainDelayed(1000L, new ApplyCaptchaTask(this, drawable));
    }

    /**
     * Synchronized on the controller, so overlapping refreshes send their requests one after
     * another. The action type is the login type's enum name lower-cased with Locale.US, so a
     * constant ABC is sent as abc. With a null view it returns null and sends no request.
     */
    public synchronized Drawable getCaptcha(String userName, ResultCallback callback)
    {
        Logger.debug("AccountCaptchaGarnisher", "getCaptcha", "get Captcha");
        return view != null ? requestCaptcha(userName, getLoginType().name().toLowerCase(Locale.US), null, callback) : null;
    }

    /**
     * Posts the JSON body and decodes the img field from Base64 into a bitmap. An unsuccessful
     * response or any decode failure gives a null drawable, and captchaId stays empty unless the
     * response succeeded. The callback, if any, gets both values before the drawable is returned.
     */
    @TargetApi(5)
    private Drawable requestCaptcha(String userName, String actionType, String sizeType, ResultCallback callback)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("userName", userName);
            object.put("actionType", actionType);
            if (StringUtils.isNotEmpty(sizeType))
            {
                object.put("sizeType", sizeType);
            }
        } catch (Exception e)
        {
            // A failure while filling the JSON is only logged; the request is still sent with the
            // fields already put.
            Logger.warnWithCause("AccountCaptchaGarnisher", "toJsonObject", "", e);
        }
        SdkResponse response = SdkHttpWorker.postJson(null, "auth.getCaptchaForIos", object.toString(),
                DeviceInfo.userAgent);
        String captchaId = "";
        BitmapDrawable drawable;
        if (response.isSuccess())
        {
            String image = response.getDataJson().optString("img");
            captchaId = response.getDataJson().optString("captchaId");
            try
            {
                drawable = new BitmapDrawable(AccountConfig.appContext.getResources(),
                        new ByteArrayInputStream(Base64Codec.decode(image)));
            } catch (SecurityKeyException e)
            {
                e.printStackTrace();
                drawable = null;
            } catch (Exception e)
            {
                e.printStackTrace();
                drawable = null;
            }
        } else
        {
            drawable = null;
        }
        if (callback != null)
        {
            callback.onResult(captchaId, drawable);
        }
        return drawable;
    }

    ResultCallback callback;
    EditText captchaEdit;
    ImageView captchaImage;
    TextView captchaText;
    private LoginType loginType;
    boolean refreshing;
    private String userName;
    private View view;
}
